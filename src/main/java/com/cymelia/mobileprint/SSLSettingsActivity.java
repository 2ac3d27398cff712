/*
 * Lets the user choose whether printer communication uses SSL always or only when available,
 * backed by xsManager's SSL-only setting. The two radio buttons keep each other mutually exclusive
 * through their change listeners, and tapping an option's title or detail text checks its button.
 * Each time a button becomes checked, updateSslSettings writes the choice. When SSL-only is on, it
 * also clears the user's default printer if that printer is a local device without a secure
 * service.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog.Builder;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

public class SSLSettingsActivity extends BaseActivity {

    /**
     * Mirrors the checked button: true for "use always", false for "use when available".
     */
    private boolean mUseSslAlways;

    private RadioButton mUseWhenAvailableRB;
    private TextView mUseWhenAvailTitleTV;
    private TextView mUseWhenAvailDetailTV;
    private RadioButton mUseAlwaysRB;
    private TextView mUseAlwaysTitleTV;
    private TextView mUseAlwaysDetailTV;

    private void initSettingsRadioGroup() {
        // The initial check is set before the listeners are attached, so showing the stored value
        // writes nothing.
        if (xsManager.isSslOnly()) {
            mUseAlwaysRB.setChecked(true);
        } else {
            mUseWhenAvailableRB.setChecked(true);
        }

        String useWhenAvailableDetail = getString(R.string.SDE_WHEN_SET_USE1,
                getString(R.string.systemName)) + " " + getString(R.string.SDE_IF_SSL_NOT);
        mUseWhenAvailDetailTV.setText(useWhenAvailableDetail);
        String useAlwaysDetail = getString(R.string.SDE_WHEN_SET_USE2) + " "
                + getString(R.string.SDE_PRINTERS_NEED_HAVE);
        mUseAlwaysDetailTV.setText(useAlwaysDetail);

        // Tapping "always" unchecks the other button, whose listener receives false and calls
        // setChecked(true) here again; that is already the state, so no further change event fires
        // and the loop stops. The setting is then saved once.
        mUseAlwaysRB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mUseWhenAvailableRB.setChecked(!isChecked);
            if (isChecked) {
                mUseSslAlways = true;
                updateSslSettings();
            }
        });
        mUseWhenAvailTitleTV.setOnClickListener(mUseSslWhenAvailableTextClickListener);
        mUseWhenAvailDetailTV.setOnClickListener(mUseSslWhenAvailableTextClickListener);
        mUseWhenAvailableRB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mUseAlwaysRB.setChecked(!isChecked);
            if (isChecked) {
                mUseSslAlways = false;
                updateSslSettings();
            }
        });
        mUseAlwaysTitleTV.setOnClickListener(mUseSslAlwaysTextClickListener);
        mUseAlwaysDetailTV.setOnClickListener(mUseSslAlwaysTextClickListener);
    }

    /**
     * Acts only when SSL-only is on, a user exists and that user's last printer type is Local. The
     * default printer id is looked up among the local devices, and the default is removed if its
     * service name and port are not a secure service.
     */
    private void removeNonSSLLocalDevice() {
        CloudPrintUser curUser = AppContainer.getInstance().getCurrentUser();
        if (xsManager.isSslOnly() && curUser != null) {
            if (curUser.getLastPrinterType() != null
                    && curUser.getLastPrinterType() == DisplayableDevice.DeviceType.Local) {
                LocalDevice localDevice = LocalDeviceStore.findLocalDevice(AppContainer.getInstance().getLocalDevices(),
                        curUser.getDefaultPrinterId());
                if (!AppUtils2.isSecureService(localDevice.getServiceName(),
                        localDevice.getPort())) {
                    curUser.removeDefault();
                }
            }
        }
    }

    /**
     * The text listeners only check the button; the button's change listener does the saving.
     */
    private final View.OnClickListener mUseSslWhenAvailableTextClickListener = view -> mUseWhenAvailableRB.setChecked(true);

    private final View.OnClickListener mUseSslAlwaysTextClickListener = view -> mUseAlwaysRB.setChecked(true);

    private void setupView() {

        mUseWhenAvailableRB = (RadioButton) findViewById(R.id.use_when_available_rb);
        mUseWhenAvailTitleTV = (TextView) findViewById(R.id.use_when_avail_title_tv);
        mUseWhenAvailDetailTV = (TextView) findViewById(R.id.use_when_avail_detail_tv);

        mUseAlwaysRB = (RadioButton) findViewById(R.id.use_always_rb);
        mUseAlwaysTitleTV = (TextView) findViewById(R.id.use_always_title_tv);
        mUseAlwaysDetailTV = (TextView) findViewById(R.id.use_always_detail_tv);

        initSettingsRadioGroup();
    }

    private void updateSslSettings() {
        // The setting is written only when it differs from the stored value.
        if (xsManager.isSslOnly() != mUseSslAlways) {
            xsManager.setSslOnly(mUseSslAlways);
        }

        // Runs after every selection, even when the stored value was unchanged.
        removeNonSSLLocalDevice();
    }

    @Override
    protected int getChildLayout() {
        return R.layout.ssl_settings_layout;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ssl_settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Deprecated
    @Override
    public void onMAMCompanyPortalRequired(String managingAccount) {
        CompanyPortalHelper.onCompanyPortalRequired(this, managingAccount);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.SDE_USE_SSL);
        }

        setupView();
        AppContainer.getInstance().getAnalytics().logScreen("screen_ssl_settings_page",
                SSLSettingsActivity.class.getSimpleName());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens an explanation dialog; the item is still passed to the base class
        // afterwards.
        if (item.getItemId() == R.id.help) {
            Builder alert = new Builder(this, R.style.AppTheme_Alert);
            alert.setTitle(R.string.SDE_SSL);
            String msg = getString(R.string.SDE_ENABLE_SSL_COMMUNICATE) + " " + getString(R.string.SDE_NOTE_PRINTERS_MUST);
            alert.setMessage(msg);
            alert.setPositiveButton(R.string.SDE_CLOSE, (dialog, which) -> dialog.dismiss());
            alert.create().show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMAMCompanyPortalRequired(String s, String s1) {
        CompanyPortalHelper.onCompanyPortalRequiredForAccount(this, s, s1);
    }
}
