/*
 * Hosts the scan detail screen. On create it places a `ScanDetailFragment` in `content_frame`
 * under the tag "_scan", hands the launch intent to the application helper and logs a screen view.
 * The options menu adds a help entry that opens `ScanHelpActivity`. The action bar shows an up
 * arrow only when the launch extras contain `bundle_launch_from_client_app`. When the activity
 * restarts, the fragment is looked up again by its tag and marked to retain its instance.
 */
package com.cymelia.mobileprint.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.BaseActivity;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ScanDetailFragment;
import com.cymelia.mobileprint.ScanHelpActivity;
import com.cymelia.mobileprint.app.MobilePrintApplication;

public class ScanDetailActivity extends BaseActivity {

  private void initContent() {
    invalidateOptionsMenu();
    // Using `replace` puts exactly one fragment in `content_frame`, whatever was there before. The
    // "_scan" tag is the key that `onRestart` uses to find the fragment again.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, new ScanDetailFragment(), "_scan")
        .commit();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.scan_details_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onMAMCreate(Bundle savedInstanceState) {
    super.onMAMCreate(savedInstanceState);
    initContent();
    MobilePrintApplication mApp = (MobilePrintApplication) getApplication();
    mApp.getHelper().handleIntent(getIntent(), ScanDetailActivity.this);
    AppContainer.getInstance().getTracker().logScreen("screen_scan_job_page", ScanDetailActivity.class.getSimpleName());
  }

  @Override
  public void onMAMNewIntent(Intent intent) {
    super.onMAMNewIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.scan_help) {
      Intent intent = new Intent(ScanDetailActivity.this, ScanHelpActivity.class);
      // `scan_or_copy` is sent as true so the help screen knows which variant to show.
      intent.putExtra("scan_or_copy", true);
      startActivity(intent);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void setActionbar() {
    boolean launchedFromClient = false;

    final Bundle args = getIntent().getExtras();
    // Only the presence of the key is tested, so an extra stored as false still turns on the up
    // arrow.
    if (args != null && args.containsKey("bundle_launch_from_client_app")) {
      launchedFromClient = true;
    }

    ActionBar actionbar = getSupportActionBar();
    if (actionbar != null) {
      actionbar.setTitle(R.string.SDE_SCAN);
      actionbar.setDisplayHomeAsUpEnabled(launchedFromClient);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    ScanDetailFragment frag = (ScanDetailFragment)
        getSupportFragmentManager().findFragmentByTag("_scan");
    // `findFragmentByTag` returns null if no fragment with the tag is attached, so the retain call
    // is skipped in that case.
    if (frag != null) {
      frag.setRetainInstance(true);
    }
  }
}
