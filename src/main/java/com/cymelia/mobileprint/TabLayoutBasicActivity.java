/*
 * Base activity that either lays out tabs in a ViewPager under the app bar or, when a subclass
 * turns tabs off, leaves the subclass to fill its content. isTabEnabled decides both the layout in
 * getChildLayout and the setup path in onMAMCreate, so its answer should not change between those
 * calls. In tab mode the tab strip is inflated into the app bar, and subclasses add their
 * fragments through addTabs and set icons afterwards. On each page change the selected fragment is
 * refreshed and every fragment hides its snackbar.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public abstract class TabLayoutBasicActivity extends WorkplaceActivity {

  protected TabPagerAdapter adapter;
  public ViewPager viewPager;
  protected TabLayout tabLayout;

  protected abstract boolean isTabEnabled();

  @Override
  public void onMAMCreate(Bundle savedInstanceState) {
    super.onMAMCreate(savedInstanceState);

    // The adapter is created in both modes, so getAllFragments has an adapter to read once create
    // has run.
    adapter = new TabPagerAdapter(getSupportFragmentManager());
    if (isTabEnabled()) {
      injectTabsIntoAppBar();
      viewPager = findViewById(R.id.viewpager);
      tabLayout = findViewById(R.id.tabLayout);
      tabLayout.setVisibility(View.VISIBLE);
      addTabs();
      // Setting the offscreen limit to the tab count keeps every tab's fragment alive, which is
      // why addTabs must run first.
      viewPager.setOffscreenPageLimit(adapter.getCount()); //fragments to keep alive
      viewPager.setAdapter(adapter);
      // updateTabIcons runs after setupWithViewPager because the tabs are created from the adapter
      // only at that point.
      tabLayout.setupWithViewPager(viewPager);
      updateTabIcons();
      viewPager.addOnPageChangeListener(pageChangeListener);
    } else {
      initActOnlyIfTabDisabled();
    }
  }

  @Override
  protected int getChildLayout() {
    return isTabEnabled() ? R.layout.viewpager_layout : super.getChildLayout();
  }

  protected void initActOnlyIfTabDisabled() {

  }

  /**
   * Called to add the tabs and their fragments.
   */
  protected abstract void addTabs();

  protected abstract void updateTabIcons();

  protected List<Fragment> getAllFragments() {
    return adapter.getFragments();
  }

  @Override
  public void onMAMSaveInstanceState(final Bundle outState) {
    super.onMAMSaveInstanceState(outState);
    // viewPager is null when tabs are off, so the selected tab is saved only in tab mode.
    if (viewPager != null) {
      outState.putInt("selectedTab", viewPager.getCurrentItem());
    }
  }

  protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      //not implemented
    }

    @Override
    public void onPageSelected(int position) {
      Log.e(getClass().getSimpleName(), String.format("onPageSelected %s", position));
      // The selected fragment is refreshed only if it implements RefreshListener and is resumed.
      Fragment fragment = getAllFragments().get(position);

      if (fragment != null &&
              fragment instanceof RefreshListener &&
              fragment.isResumed()) {
        ((RefreshListener) fragment).refreshState(); //notify the selected tab
      }

      //notify every tab of the page change
      List<Fragment> allFragments = getAllFragments();
      for (Fragment frag : allFragments) {
        if (frag instanceof RefreshListener) {
          ((RefreshListener) frag).hideSnackbar();
        }
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
  };

  @Override
  @Deprecated
  public void onMAMCompanyPortalRequired(String errorMessage) {
    CompanyPortalHelper.requestCompanyPortal(this, errorMessage);
  }

  @Override
  public void onMAMCompanyPortalRequired(String activityName,
          String errorMessage) {
    CompanyPortalHelper.requestCompanyPortalWithAccount(this, activityName, errorMessage);
  }

  private void injectTabsIntoAppBar() {
    // SiteMapActivity keeps a fixed toolbar; other subclasses get a toolbar that scrolls away and
    // comes back on any upward scroll.
    if (!(this instanceof SiteMapActivity)) {
      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
              AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }
    ViewGroup viewGroup = findViewById(R.id.app_bar);
    getLayoutInflater().inflate(R.layout.tab_layout, viewGroup, true);
  }
}
