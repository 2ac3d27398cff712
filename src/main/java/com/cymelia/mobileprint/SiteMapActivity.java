/*
 * Hosts the site map, either as Workplace and Public tabs or as a single fragment, and feeds it
 * the device's location. Before the base class builds its UI, the launching extra fixes mapType:
 * "printers_site" selects the private map and "public_site" the public one. Tabs appear only when
 * neither extra is given and the user has public print enabled. On create it checks that map
 * services exist and that location permission is held, requests the permission if needed, and
 * starts location updates once allowed. The first fix is stored and pushed to every attached
 * SiteMapFragment, and a back press goes to the visible fragment first.
 */
package com.cymelia.mobileprint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class SiteMapActivity extends TabLayoutBasicActivity
    implements LocationServiceUtils.LocationListener {

  private static final String TAG = SiteMapActivity.class.getSimpleName();
  private LocationServiceUtils locationServiceUtils;
  /**
   * Read from the "select_device_mode" extra; when true, a result for request code 114 is passed
   * back as this activity's result.
   */
  private boolean onSelectMode;
  /**
   * The first fix received; later fixes are ignored, and this one is sent again when location
   * service comes back on.
   */
  private Location location;
  /**
   * Stays null when neither site extra is given, and that null is what lets tabs show.
   */
  private AppUtils.JobFilter mapType;

  private void locationPermissionEnabled() {
    // Updates start only if device location is switched on; otherwise nothing starts here.
    if (locationServiceUtils.isLocationEnabled()) {
      locationServiceUtils.startLocationUpdates(this, true);
    }
  }

  private void handleLocationPermissionsResult(int requestCode, final String[] permissions,
          final int[] grantResults) {
    // The fine-location slot is looked up by name because the request from S onward also includes
    // coarse location. A fine grant that is absent or denied goes to PermissionHelper.
    int fineLocationPermsIdx = PermissionHelper.indexOfFineLocation(permissions);
    if (grantResults.length > fineLocationPermsIdx &&
            grantResults[fineLocationPermsIdx] == PackageManager.PERMISSION_GRANTED) {
      locationPermissionEnabled();
    } else {
      PermissionHelper.handlePermissionResult(this, requestCode);
    }
  }

  private void initLocationSvc() {
    if (MapUtils.isMapServiceAvailable(this)) {
      int build = Build.VERSION.SDK_INT;
      // Before M, no runtime check is made and updates start at once. From M on, a denied coarse
      // permission triggers a request: fine and coarse under code 8 from S onward, fine alone
      // under code 3 earlier. Both codes lead to handleLocationPermissionsResult.
      if (build >= Build.VERSION_CODES.M &&
              PermissionHelper.isPermissionDenied(this,
              Manifest.permission.ACCESS_COARSE_LOCATION)) {
        if (build >= Build.VERSION_CODES.S) {
          requestPermissions(
                  new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                  8);
        } else {
          requestPermissions(
                  new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                  3);
        }
      } else {
        locationPermissionEnabled();
      }
    } else {
      // Without map services, location updates never start and only a message is shown.
      SnackbarHelper.showShortResourceSnackbar(this, R.string.SDE_MAP_SERVICE_NOT);
    }
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch(requestCode) {
      case 3:
      case 8:
        handleLocationPermissionsResult(requestCode, permissions, grantResults);
        break;
      default:
        break;
    }
  }

  @Override
  public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
    // Code 114 is forwarded in select mode whatever its resultCode. Code 9000 with OK reruns the
    // whole location setup, and otherwise reports that location services are off. Code 1009 with
    // OK starts updates directly.
    switch (requestCode) {
      case 114: {
        if (onSelectMode) {
          setResult(Activity.RESULT_OK, data);
          finish();
        }
        break;
      }
      case 9000: {
        if (resultCode == Activity.RESULT_OK) {
          initLocationSvc();
        } else {
          SnackbarHelper.showShortResourceSnackbar(this, R.string.SDE_LOCATION_SERVICES_DISABLED);
        }
        break;
      }
      case 1009: {
          if (resultCode == Activity.RESULT_OK) {
            locationPermissionEnabled();
          }
          break;
      }
      default: {
        super.onMAMActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  @Deprecated
  public void onMAMCompanyPortalRequired(final String errorMessage) {
    CompanyPortalHelper.requestCompanyPortal(this, errorMessage);
  }

  @Override
  public void onMAMCompanyPortalRequired(String activityName, String errorMessage) {
    CompanyPortalHelper.requestCompanyPortalWithAccount(this, activityName, errorMessage);
  }

  @Override
  public void onMAMCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    // mapType must be set before super.onMAMCreate, because TabLayoutBasicActivity calls
    // isTabEnabled and initActOnlyIfTabDisabled there, and both read it.
    if (getIntent().hasExtra("printers_site")) {
      this.mapType = AppUtils.JobFilter.PRIVATE;
    } else if (getIntent().hasExtra("public_site")) {
      this.mapType = AppUtils.JobFilter.PUBLIC;
    }
    super.onMAMCreate(savedInstanceState);
    // Built after the super call, and initLocationSvc below depends on it.
    locationServiceUtils = new LocationServiceUtils(SiteMapActivity.this);
    if (getIntent().getExtras() != null) {
      onSelectMode = getIntent().getExtras().getBoolean("select_device_mode", false);
    }
    initLocationSvc();
    MapsInitializer.initialize(getApplicationContext());
  }

  @Override
  protected void setActionbar() {
    super.setActionbar();
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setTitle(R.string.SDE_EXPLORE);
    }
  }

  @Override
  public void onMAMResume() {
    super.onMAMResume();
  }

  @Override
  public void onMAMDestroy() {
    // Stops the updates that locationPermissionEnabled may have started.
    locationServiceUtils.stopLocationUpdates();
    super.onMAMDestroy();
  }

  @Override
  public void onLocationReceived(final Location location) {
    if (this.location == null) { //only need to do this once.
      this.location = location;
      sendLocationUpdate(location);
    }
  }

  private void sendLocationUpdate(Location location) {
    // Only SiteMapFragment instances that are not detached get the fix; other fragments are
    // skipped.
    List<Fragment> frags = getAllFragments();
    for (Fragment frag : frags) {
      Log.i(TAG, "frag=" + frag.getTag());
      if (frag instanceof SiteMapFragment) {
        SiteMapFragment mapFrag = (SiteMapFragment) frag;
        if (!mapFrag.isDetached()) {
          mapFrag.updateLocation(location);
        }
      }
    }
  }

  @Override
  public void onLocationServiceStatusChange(boolean isEnabled) {
    // When location service is turned back on, the stored first fix is sent again; nothing is sent
    // if no fix has arrived yet.
    if (isEnabled && location != null) {
      sendLocationUpdate(location);
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Home goes through onBackPressed so the fragment can handle it; returning false leaves the
    // item to other handlers.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return false;
  }

  @Override
  protected boolean isTabEnabled() {
    //tabs are shown only when no site type extra was passed
    return application.getCloudUser().isPublicPrintEnabled() && mapType == null;
  }

  @Override
  protected void initActOnlyIfTabDisabled() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // Without tabs, a user with public print gets the public fragment unless the private map was
    // requested, and everyone else gets the workplace fragment. For example, public print on with
    // "printers_site" given gives WorkplaceSiteFragment.
    if (application.getCloudUser().isPublicPrintEnabled() && mapType != AppUtils.JobFilter.PRIVATE) {
      transaction.replace(R.id.content_frame, new PublicSiteFragment()).commit();
    } else {
      transaction.replace(R.id.content_frame, new WorkplaceSiteFragment()).commit();
    }
  }

  @Override
  protected void addTabs() {
    // Tabs are Workplace then Public, and updateTabIcons matches icons by fragment class, not by
    // position.
    adapter.addFragment(new WorkplaceSiteFragment(), getString(R.string.SDE_WORKPLACE));
    adapter.addFragment(new PublicSiteFragment(), getString(R.string.SDE_PUBLIC));
  }

  @Override
  protected void updateTabIcons() {
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      Fragment fragment = adapter.getItem(i);

      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab != null) {
        if (fragment instanceof WorkplaceSiteFragment) {
          tab.setIcon(R.drawable.xglyph_business_alt_48);
        } else if (fragment instanceof PublicSiteFragment) {
          tab.setIcon(R.drawable.xglyph_positioning_alt);
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    Fragment fragment;
    if (isTabEnabled()) {
      // In tab mode the current page's fragment is asked, otherwise the one in content_frame. It
      // must implement SitesCallback, and the activity closes only when handleBackPressed returns
      // true.
      fragment = adapter.getItem(viewPager.getCurrentItem());
    } else {
      fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
    if (fragment != null) {
      SitesCallback listener = (SitesCallback) fragment;
      boolean shouldCloseActivity = listener.handleBackPressed();
      if (shouldCloseActivity) {
        super.onBackPressed();
      }
    } else {
      super.onBackPressed();
    }
  }
}
