/*
 * Lets the user pick a scan device and returns the choice to the caller through the activity
 * result. On create it sets the action bar title and shows a `ScanDeviceDiscoveryFragment`,
 * passing along the caller's `bundle_copy_flow` flag as a fragment argument. The fragment calls
 * back through `OnAddDeviceListener`. Both callbacks return the device as a `LocalDevice` under
 * `bundle_extra_add_device` with `RESULT_OK`; a manually added device also carries
 * `bundle_extra_manual_discovery` set to true. The up button returns `RESULT_CANCELED` with no
 * data.
 */
package com.cymelia.mobileprint.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cymelia.mobileprint.BaseActivity;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;

public class ScanDeviceDiscoveryActivity extends BaseActivity
    implements ScanDeviceDiscoveryFragment.OnAddDeviceListener {

  @Override
  public void onMAMCreate(Bundle savedInstanceState) {
    super.onMAMCreate(savedInstanceState);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getString(R.string.SDE_SELECT_DEVICE));
    }
    showAddDeviceFragment();
  }

  @Override
  public void onMAMDestroy() {
    super.onMAMDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      setResult(RESULT_CANCELED);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDeviceAdded(DisplayableDevice device) {
    Intent i = new Intent();
    // The cast throws `ClassCastException` unless the fragment hands over a `LocalDevice`. The
    // caller reads the device back under this key.
    i.putExtra("bundle_extra_add_device", (LocalDevice) device);
    // This flag is the only thing that sets an added device apart from a selected one in the
    // returned intent.
    i.putExtra("bundle_extra_manual_discovery", Boolean.TRUE);

    setResult(RESULT_OK, i);
    finish();
  }

  @Override
  public void onDeviceSelected(DisplayableDevice device) {
    Intent i = new Intent();
    i.putExtra("bundle_extra_add_device", (LocalDevice) device);

    setResult(RESULT_OK, i);
    finish();
  }

  private void showAddDeviceFragment() {
    boolean isCopyFlow = false;

    // When the extra is missing, the flag stays false, so the fragment always receives an explicit
    // boolean.
    if (getIntent() != null && getIntent().hasExtra("bundle_copy_flow")) {
      isCopyFlow = getIntent().getBooleanExtra("bundle_copy_flow", false);
    }

    FragmentManager fm = getSupportFragmentManager();
    Bundle args = new Bundle();
    args.putBoolean("bundle_copy_flow", isCopyFlow);

    Fragment fragment = new ScanDeviceDiscoveryFragment();
    fragment.setArguments(args);
    fm.beginTransaction().replace(R.id.content_frame, fragment, "tag_add_device").commit();
  }
}
