/*
 * Shows a help page for either workplace scanning or workplace copying, chosen by a boolean extra
 * that defaults to scanning. The flag is read before super.onMAMCreate, so setupView, which builds
 * the message text, and the setActionbar override, which picks the title, both see the chosen
 * mode.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

public class ScanHelpActivity extends BaseActivity {

    /**
     * Intent extra key; true or missing selects the scan help, false selects the copy help.
     */
    public static final String BUNDLE_SCAN_OR_COPY = "scan_or_copy";

    private boolean isScan = true;

    private void setupView() {
        String msg;
        // Each message is an intro, a blank line, a troubleshooting sentence, then three lines
        // starting with a bullet character and a trailing newline.
        if (isScan) {
            msg = getString(R.string.SDE_WORKPLACE_SCANNING_FEATURE2)
                    + "\n\n" + getString(R.string.SDE_IF_HAVE_TROUBLE)
                    + "\n\n\u2022 " + getString(R.string.SDE_MAKE_SURE_USING)
                    + "\n\u2022 " + getString(R.string.SDE_MAKE_SURE_MOBILE)
                    + "\n\u2022 " + getString(R.string.SDE_MAKE_SURE_IPP)
                    + "\n";

        } else {
            msg = getString(R.string.SDE_WORKPLACE_COPY_FEATURE)
                    + "\n\n" + getString(R.string.SDE_IF_HAVING_TROUBLE1)
                    + "\n\n\u2022 " + getString(R.string.SDE_BOTH_MOBILE_DEVICE1)
                    + "\n\u2022 " + getString(R.string.SDE_PRINTER_IPP_EIP)
                    + "\n\u2022 " + getString(R.string.SDE_CHECK_SSL_PREFERENCE) + " "
                    + getString(R.string.SDE_IF_SET_USE)
                    + "\n";
        }
        TextView contentTV = (TextView) findViewById(R.id.content_tv);
        contentTV.setText(msg);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.scan_help_layout;
    }

    @Deprecated
    @Override
    public void onMAMCompanyPortalRequired(String managingAccount) {
        CompanyPortalHelper.onCompanyPortalRequired(this, managingAccount);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {

        // Read before super.onMAMCreate so the mode is set before base creation runs.
        isScan = getIntent().getBooleanExtra(BUNDLE_SCAN_OR_COPY, true);
        super.onMAMCreate(savedInstanceState);

        setupView();
    }

    @Override
    protected void setActionbar() {
        super.setActionbar();

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            int titleId;
            if (isScan) {
                titleId = R.string.SDE_WORKPLACE_SCANNING;
            } else {
                titleId = R.string.SDE_WORKPLACE_COPY;
            }
            // The same resource is used for both the activity title and the action bar title.
            setTitle(titleId);
            bar.setTitle(titleId);
        }
    }

    @Override
    public void onMAMCompanyPortalRequired(String s, String s1) {
        CompanyPortalHelper.onCompanyPortalRequiredForAccount(this, s, s1);
    }
}
