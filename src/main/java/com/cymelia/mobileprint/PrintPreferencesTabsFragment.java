/*
 * Fragment with three labels for colour, stapling and sides. Once its view exists it starts a
 * UserPreferencesTask on an alternate RestClient. Progress shows when the task starts and is
 * hidden on a result or on failure. A result fills the labels from a DeviceEvent's fields.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the user's print preferences (colour, staples, sides) as loaded from the server.
 */
public class PrintPreferencesTabsFragment extends BaseFragment implements TaskCallback {
    private TextView colorText;
    private TextView stapleText;
    private TextView sidesText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.print_preferences_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.colorText = view.findViewById(R.id.pref_color_tv);
        this.stapleText = view.findViewById(R.id.pref_staple_tv);
        this.sidesText = view.findViewById(R.id.pref_sides_tv);
        // The cast expects createAlternateClient to return a RestClient; when it returns null, no
        // task runs and the labels are not filled.
        RestClient client = (RestClient) getAppServices().getApplication().createAlternateClient();
        if (client != null) {
            new UserPreferencesTask(client, this).executeOnExecutor();
        }
    }

    @Override
    public void onResult(DeviceEvent preferences) {
        hideProgress();
        // Progress is hidden first in every case; a null result, or one that arrives after the
        // view is gone, then changes no label.
        if (preferences == null || getView() == null) {
            return;
        }
        // DeviceEvent holds ColorSetting as active, StapleSetting as locked, DuplexSetting as the count.
        this.colorText.setText(getString(R.string.SDE_COLOR) + ": " + getString(preferences.isActive() ? R.string.SDE_YES : R.string.SDE_NO));
        this.stapleText.setText(getString(R.string.SDE_STAPLE) + ": " + getString(preferences.isLocked() ? R.string.SDE_YES : R.string.SDE_NO));
        // A count of 0 shows one-sided; any other value, negative included, shows two-sided.
        this.sidesText.setText(preferences.getPausedCount() == 0 ? R.string.SDE_1_SIDED : R.string.SDE_2_SIDED);
    }

    @Override
    public void onTaskStart(ServiceRequestType type) {
        showProgress();
    }

    @Override
    public void onTaskFailed(ServiceRequestType type, TaskError2 error) {
        hideProgress();
    }
}
