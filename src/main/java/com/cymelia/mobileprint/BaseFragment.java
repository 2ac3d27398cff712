package com.cymelia.mobileprint;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cymelia.mobileprint.models.user.CloudPrintUser;

/**
 * Base of the app's fragments: a log tag, the app-wide container and user, a context that
 * outlives the fragment's attachment, and one progress dialog.
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    private AlertDialog progressDialog;

    protected AppContainer getAppServices() {
        return AppContainer.getInstance();
    }

    protected CloudPrintUser getUserSession() {
        return AppContainer.getInstance().getCurrentUser();
    }

    protected Context getAppContext() {
        return AppContainer.getInstance().getAppContext();
    }

    /**
     * The fragment's context while attached, else the application's.
     */
    protected Context getSafeContext() {
        Context context = getContext();
        return context != null ? context : getAppContext();
    }

    protected void showProgress() {
        if (progressDialog == null && getActivity() != null) {
            progressDialog = DialogHelper.createProgressDialog(getActivity(), null);
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
