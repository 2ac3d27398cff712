/*
 * Presents the license and privacy acceptance screen. It has two checkboxes, and both must be
 * ticked to enable the continue button. Two buttons open each legal document through
 * LegalDocumentLauncher. Continuing returns RESULT_OK and sets HomeActivity.IS_EULA_LOADED, while
 * the home button returns RESULT_CANCELED. Checkbox states are written to xsManager in onStop and
 * read back after the views are built in onMAMCreate. A nested background task reads streamed
 * content and drives the progress indicator through the ContentListener callbacks, and the
 * isDestroyed flag stops late callbacks from touching a destroyed screen.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EulaActivity extends BaseActivity
        implements View.OnClickListener, TaskListener3, ContentListener {
    private static final String TAG = "EulaActivity";
    /**
     * Intent extra read in onMAMCreate together with IS_ACK_NEEDED: when it is true and
     * acknowledgment is not needed, the license agreement opens and this screen finishes.
     */
    public static final String IS_FROM_LOGIN = "is_from_login";

    static String getLogTag() {
        return TAG;
    }

    // Intent extra: URL of the page to view
    public static final String EULA_URL = "_url_to_view";
    // Intent extra: whether the user has to agree
    public static final String IS_ACK_NEEDED = "_user_has_to_agree";
    // Intent extra: text of the agree button
    public static final String POSITIVE_BUTTON = "_agree_button_text";
    public static String NEGATIVE_BUTTON = "negativeButton";
    // Intent extra: alert text
    public static final String DIALOG_TEXT = "_alert_text";
    // Intent extra: REST service
    public static final String REST_SVC = "_rest_service";
    public static final String SHOW_HOME_AS_UP = "SHOW_HOME_AS_UP";
    private static final String TYPE_HTML = "text/html; charset=utf-8";

    /**
     * Set in onMAMDestroy. onCallFailed and onGetContent check it so that callbacks arriving after
     * destruction show no dialogs and start no work.
     */
    private boolean isDestroyed = false;

    /** whether the user has to acknowledge the terms before leaving */
    private boolean needAcknowledgment;
    private WebView webView;
    private int msgTextResource = R.string.SDE_NEED_AGREE_LICENSE;
    private CheckBox privacyCheckBox;
    private CheckBox eulaCheckBox;
    private Button reviewPrivacyStmtButton;
    private Button reviewLicenceAgrButton;

    @Override
    protected int getChildLayout() {
        return R.layout.eula_activity;
    }

    /**
     * Reads an InputStream into one String and reports back through a ContentListener. onStart
     * triggers onTaskStart, doRun does the reading, and onFinish calls onTaskFinish and then
     * onStringReceived with the text.
     */
    private class StreamReaderTask extends AsyncTaskBase {
        private InputStream inStream;
        private ContentListener caller;

        public StreamReaderTask(InputStream stream, ContentListener caller) {
            super();
            this.inStream = stream;
            this.caller = caller;
        }

        /**
         * Appends each line without its line break, so input "ab\ncd" yields "abcd". On an
         * IOException the error is logged and whatever was read before it is returned, so the
         * result is never null. Closing the reader in try-with-resources also closes the given
         * stream.
         */
        private String readToString(InputStream stream) {
            StringBuffer sb = new StringBuffer();
            try (BufferedReader reader =
                        new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException ioe) {
                Log.e(getLogTag(), "readToString ", ioe);
            }
            return sb.toString();
        }

        @Override
        protected void onStart() {
            if (caller != null)
                caller.onTaskStart();
        }

        @Override
        protected String doRun(Object... params) {
            return readToString(inStream);
        }

        @Override
        protected void onFinish(Object result) {
            // With no caller the text is dropped. The String cast matches what doRun returns.
            if (caller != null) {
                caller.onTaskFinish();
                caller.onStringReceived((String) result);
            }
        }
    }

    @Override
    public void onCallFailed(CallError status) {
        // Ignored once destroyed. Otherwise the progress indicator stops before ErrorDialogHelper
        // shows the error for this status.
        if (!isDestroyed) {
            onAppProgressStop();
            ErrorDialogHelper.showError(this, status);
        }
    }

    /**
     * Cancels and closes the activity.
     */
    private void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onStringReceived(String formattedText) {
        // The text itself is not used here. Receiving it only ends the progress shown while the
        // reader task ran.
        onAppProgressStop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.continue_btn) {
            // Clear the stored checkbox states before continuing.
            xsManager.setEulaAccepted(false, false);
            // Static flag that makes any later onMAMCreate of this activity call finish at once.
            // RESULT_OK then reports acceptance to the caller.
            HomeActivity.IS_EULA_LOADED = true;
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Handles clicks on the Do Not Agree button.
     */
    public void onClickDoNotAgree(View v) {
        onCancel();
    }

    /**
     * Hands the received content to a StreamReaderTask.
     */
    public void onGetContent(BufferedInputStream content) {
        if (!isDestroyed) {
            // Progress stops here and restarts through onTaskStart when the reader task begins,
            // with this activity as its listener.
            onAppProgressStop();
            new StreamReaderTask(content, this).executeTask();
        }
    }

    private void backPressed() {
        // When acknowledgment is required, the user is shown the msgTextResource message instead
        // of leaving.
        if (needAcknowledgment) {
            showAlertDialog();
        } else {
            onCancel();
        }
    }

    @Override
    public void onBackPressed() {

        super .onBackPressed();

    }

    @Override
    public void onTaskFinish() {
        onAppProgressStop();
    }

    @Override
    public void onTaskStart() {
        onAppProgressStart();
    }

    private void showAlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Alert);
        AlertDialog alertDialog;

        dialogBuilder.setTitle(R.string.SDE_TERMS_CONDITIONS)
                .setMessage(msgTextResource)
                .setPositiveButton(R.string.SDE_OK, (dialog, which) -> dialog.dismiss());
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {

        // Once the terms were accepted earlier in this process, the static flag makes the screen
        // close right away.
        if (HomeActivity.IS_EULA_LOADED) {
            finish();
        }
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onMAMCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onMAMCreate(savedInstanceState);

        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            // Coming from login with no acknowledgment required, the license agreement opens in
            // its own screen and this one finishes. A missing extra reads as false.
            if (!intentBundle.getBoolean(IS_ACK_NEEDED)
                    && intentBundle.getBoolean(IS_FROM_LOGIN)) {
                LegalDocumentLauncher.openLicenseAgreement(this);
                this.finish();
            }
        }
        AppContainer.getInstance().getAnalytics().trackEvent("screen_eula_page", EulaActivity.class.getSimpleName());
        // initView must run before restoreCheckBoxState. It looks up the checkboxes and attaches
        // the listeners that the restored states then trigger to update the continue button.
        initView();
        restoreCheckBoxState();
        setToolbarTitle();
        onAppProgressStop();
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        isDestroyed = true;
    }

    /**
     * Method: onOptionsItemSelected Description: Handle the back selection in the ActivityBar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow cancels, which reports RESULT_CANCELED. The item is still passed to the
            // superclass.
            onCancel();
        } else {
            Log.i(TAG, "Not handled MenuItem=" + item.getTitle());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving here captures both states whenever the screen leaves the foreground, ready for
        // restoreCheckBoxState on the next create.
        saveCheckBoxState();
    }

    private void initView() {
        Button agreeButton = findViewById(R.id.continue_btn);
        agreeButton.setOnClickListener(this);

        privacyCheckBox = findViewById(R.id.privacy_checkbox);
        eulaCheckBox = findViewById(R.id.eula_checkbox);
        // A change to either checkbox recomputes the button's enabled state from both boxes.
        privacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                agreeButton.setEnabled(enableContinueButton()));
        eulaCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                agreeButton.setEnabled(enableContinueButton()));

        reviewPrivacyStmtButton = findViewById(R.id.privacy_policy_btn);
        reviewLicenceAgrButton = findViewById(R.id.license_agreement_btn);
        reviewPrivacyStmtButton.setOnClickListener(view -> {
            LegalDocumentLauncher.openPrivacyPolicy(EulaActivity.this);
        });
        reviewLicenceAgrButton.setOnClickListener(view -> {
            LegalDocumentLauncher.openLicenseAgreement(EulaActivity.this);
        });

    }

    private boolean enableContinueButton() {
        // True only when both boxes are ticked. One ticked and one clear keeps continue disabled.
        return privacyCheckBox.isChecked() && eulaCheckBox.isChecked();
    }
    private void restoreCheckBoxState() {
        if (privacyCheckBox != null) {
            // setChecked notifies listeners only when the state changes, so restoring two
            // unchecked boxes leaves the continue button in its layout state.
            privacyCheckBox.setChecked(xsManager.isEulaPrivacyChecked());
        }
        if (eulaCheckBox != null) {
            eulaCheckBox.setChecked(xsManager.isEulaLicenseChecked());
        }
    }

    private void saveCheckBoxState() {
        if (privacyCheckBox != null && eulaCheckBox != null) {
            // Writes both states as one pair. Skipped when the views were never looked up.
            xsManager.setEulaAccepted(privacyCheckBox.isChecked(), eulaCheckBox.isChecked());
        }
    }

    private void setToolbarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Blank title and no up arrow, so the home item handled in onOptionsItemSelected is
            // not offered.
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private View getAgreeButton() {
        return findViewById(R.id.continue_btn);
    }

    private PrintClient getRestService(DisplayableDevice.DeviceType deviceType) {
        MobilePrintApplication app = AppUtils.getApplication(this);
        // A PublicPrintSite device gets the cloud client. Every other type, including null, gets
        // the alternate client.
        return deviceType == DisplayableDevice.DeviceType.PublicPrintSite ? app.createCloudClient() : app.createAlternateClient();
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String upn) {
        // Delegates to CompanyPortalHelper. The overload below also passes a resource id.
        CompanyPortalHelper.requireCompanyPortal(this, upn);
    }

    @Override
    public void onMAMCompanyPortalRequired(String upn, String resourceId) {
        CompanyPortalHelper.requireCompanyPortal(this, upn, resourceId);
    }
}
