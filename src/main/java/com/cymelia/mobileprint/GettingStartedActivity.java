/*
 * Shows a swipeable set of help pages in a ViewPager2, whose content HowToPagerAdapter picks from
 * the page type passed as an int extra. The page type also decides whether the circular page
 * indicator is shown and whether a get-started button returning RESULT_OK appears. It further
 * decides which glyph the header image shows as each page is selected. The class extends
 * MAMAppCompatActivity directly, so it sets its own layout, toolbar, orientation lock and night
 * mode before using them.
 */
package com.cymelia.mobileprint;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import com.microsoft.intune.mam.client.app.MAMAppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import controls.CircularPageIndicator;

/**
 * Activity to show help guide pages
 */
public class GettingStartedActivity extends MAMAppCompatActivity {
    private static final String TAG = "GettingStartedActivity";

    /**
     * Intent extra holding a PageType value. A missing extra yields DEFAULT.
     */
    public static final String BUNDLE_HELP_TYPE = "bundle_help_type";

    private ImageView howToImage;

    // Member
    int mPageType = 0;

    /**
     * Restricts int values annotated with PageType to these six constants, so lint can flag other
     * numbers used as a help type.
     */
    @IntDef({
            PageType.DEFAULT,
            PageType.STARTUP,
            PageType.SSL_HELP,
            PageType.LOCAL_PRINTING_TROUBLESHOOT,
            PageType.SCAN_TROUBLESHOOT,
            PageType.COPY_TROUBLESHOOT,
    })
    public @interface PageType {
        int DEFAULT = 0;
        int STARTUP = 1;
        int SSL_HELP = 2;
        int LOCAL_PRINTING_TROUBLESHOOT = 3;
        int SCAN_TROUBLESHOOT = 4;
        int COPY_TROUBLESHOOT = 5;
    }

    @Override
    public void onMAMCreate(@Nullable Bundle savedInstanceState) {
        // Unless the allowLandscape resource permits it, orientation is locked to portrait before
        // the window is created.
        if (!getResources().getBoolean(R.bool.allowLandscape)) {
            Log.i(TAG, String.format("XWA: %s", "Locking HelpAct to Portrait"));
            AppUtils2.setPortraitOrientation(this, TAG);
        }

        // Applied before super.onMAMCreate so the night mode is in effect when the views inflate.
        AppUtils2.applyDefaultNightMode();
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.getting_started_main);

        howToImage = findViewById(R.id.how_to_image);

        // Makes the toolbar the support action bar, so the getSupportActionBar calls below find
        // it.
        initActionbar();

        if (getIntent() != null) {
            mPageType = getIntent().getIntExtra(BUNDLE_HELP_TYPE, PageType.DEFAULT);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setElevation(0);
        }

        final ViewPager2 viewPager = findViewById(R.id.getting_started_viewpager);
        CircularPageIndicator circularPageIndicator = findViewById(R.id.page_indicator);

        // Every type except DEFAULT and STARTUP hides the indicator.
        if (mPageType == PageType.SSL_HELP || mPageType == PageType.LOCAL_PRINTING_TROUBLESHOOT ||
                mPageType == PageType.SCAN_TROUBLESHOOT || mPageType == PageType.COPY_TROUBLESHOOT) {
            circularPageIndicator.setVisibility(View.GONE);
        }
        //Show get started button
        if (mPageType == PageType.STARTUP) {
            // Only the STARTUP flow gets this button. Tapping it reports RESULT_OK, so the caller
            // can tell it apart from leaving with back.
            findViewById(R.id.get_started_button).setVisibility(View.VISIBLE);
            findViewById(R.id.get_started_button).setOnClickListener(v -> {
                setResult(RESULT_OK);
                finish();
            });
        }

        HowToPagerAdapter adapter = new HowToPagerAdapter(this, mPageType);
        viewPager.setAdapter(adapter);
        circularPageIndicator.setView(viewPager);
        circularPageIndicator.setViewColor(Color.TRANSPARENT);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the header glyph for the newly selected position before calling the
                // superclass.
                setCurrentHowToImage(position);
                super.onPageSelected(position);
            }
        });
        AppContainer.getInstance().getAnalytics().trackEvent("screen_getting_started_page", GettingStartedActivity.class.getSimpleName());
    }

    private void initActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Set current how-to image based on position.
     *
     * @param position of current item
     */
    private void setCurrentHowToImage(int position) {

        // Cloud users on the DEFAULT guide follow an eight-position table with no plain device
        // page. Position 6 shows the scan glyph, and positions 3 and 4 show secure-direct and
        // share. Positions outside a switch's cases leave the previous image in place.
        if (mPageType == PageType.DEFAULT && AppContainer.getInstance().getUser().isCloudUser()) {
            switch (position) {
                case 0:
                case 5:
                    howToImage.setImageResource(R.drawable.xglyph_mfd_direct_128);
                    break;
                case 1:
                case 6:
                    howToImage.setImageResource(R.drawable.xglyph_scan_128);
                    break;
                case 2:
                case 7:
                    howToImage.setImageResource(R.drawable.xglyph_copy_128);
                    break;
                case 3:
                    howToImage.setImageResource(R.drawable.xglyph_mfd_secure_direct_128);
                    break;
                case 4:
                    howToImage.setImageResource(R.drawable.xglyph_share_128);
                    break;
                default:
                    break;
            }
        } else {
            // The four topic-specific types show one fixed glyph whatever the position. Other
            // types, including STARTUP and DEFAULT for non-cloud users, use the position table
            // below.
            if (mPageType == PageType.SSL_HELP) {
                howToImage.setImageResource(R.drawable.xglyph_mfd_secure_direct_128);
            } else if (mPageType == PageType.LOCAL_PRINTING_TROUBLESHOOT) {
                howToImage.setImageResource(R.drawable.xglyph_mfd_direct_128);
            } else if (mPageType == PageType.SCAN_TROUBLESHOOT) {
                howToImage.setImageResource(R.drawable.xglyph_scan_128);
            } else if (mPageType == PageType.COPY_TROUBLESHOOT) {
                howToImage.setImageResource(R.drawable.xglyph_copy_128);
            } else {
                // Here position 0 shows the device glyph and the table is shifted by one against
                // the cloud table. So position 6 shows the direct glyph rather than scan, and 9 or
                // more changes nothing.
                switch (position) {
                    case 0:
                        howToImage.setImageResource(R.drawable.xglyph_mfd_128);
                        break;
                    case 1:
                    case 6:
                        howToImage.setImageResource(R.drawable.xglyph_mfd_direct_128);
                        break;
                    case 2:
                    case 7:
                        howToImage.setImageResource(R.drawable.xglyph_scan_128);
                        break;
                    case 3:
                    case 8:
                        howToImage.setImageResource(R.drawable.xglyph_copy_128);
                        break;
                    case 4:
                        howToImage.setImageResource(R.drawable.xglyph_mfd_secure_direct_128);
                        break;
                    case 5:
                        howToImage.setImageResource(R.drawable.xglyph_share_128);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow behaves like the system back key, closing this screen with no result
            // set.
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String upn) {
        // Delegates to CompanyPortalHelper, as the other activities do.
        CompanyPortalHelper.requireCompanyPortal(this, upn);
    }

    @Override
    public void onMAMCompanyPortalRequired(String upn, String resourceId) {
        CompanyPortalHelper.requireCompanyPortal(this, upn, resourceId);
    }
}
