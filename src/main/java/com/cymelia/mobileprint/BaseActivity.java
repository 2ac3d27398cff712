package com.cymelia.mobileprint;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import com.microsoft.intune.mam.client.app.MAMAppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.app.MobilePrintApplication;

/**
 * Base class for activities which require support for progress bar and toolbar.
 */
@SuppressLint("Registered")
public class BaseActivity extends MAMAppCompatActivity implements AppProgressListener {

    public static final String BUNDLE_ID_INTERNAL_APP_LAUNCH = "bundle_launch_from_client_app";
    public static final String BUNDLE_COPY_FLOW = "bundle_copy_flow";
    /**
     * Counts open progress requests; the bar stays visible while more starts than stops have been
     * seen.
     */
    private int progCounter = 0;
    protected final String TAG = getClass().getSimpleName();
    protected AuthSettings xsManager;
    protected Toolbar toolbar;
    protected MobilePrintApplication application;

    /**
     * The value that indicates that this subclass has not provided a child layout to be inflated.
     */
    private static final int NO_LAYOUT_IMPLEMENTATION = -999;

    /**
     * Method to be overridden in the subclasses so that it can be specified that implementation for
     * the method is not provided.
     *
     * @return the child layout resource id, or NO_LAYOUT_IMPLEMENTATION
     */
    protected int getChildLayout() {
        return NO_LAYOUT_IMPLEMENTATION;
    }

    /**
     * Subclasses need not override this method for inflating their own layout was a base layout is
     * already provided by this super class.
     */
    protected void inflateChildActivityLayout() {

        // Inflates into content_frame of the base layout, so this must run after setContentView.
        if (getChildLayout() != NO_LAYOUT_IMPLEMENTATION) {

            ViewGroup viewGroup = findViewById(R.id.content_frame);
            getLayoutInflater().inflate(getChildLayout(), viewGroup, true);
        }
    }

    /**
     * Initialize parent's action bar and set a back button.
     */
    protected void initActionbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionbar();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        Log.i(TAG, String.format("XWA: %s", "HomeAct Oncreate Lifecycle events"));
        AppUtils2.applyDefaultNightMode();
        super.onMAMCreate(savedInstanceState);
        progCounter = 0;
        // Must be set before isLoggedIn can report a logged-in user.
        application = (MobilePrintApplication) getApplicationContext();
        application.setContext(BaseActivity.this);
        // The base layout must be in place before initActionbar and inflateChildActivityLayout
        // look up its views.
        setContentView(R.layout.base_activity_layout);

        xsManager = new AuthSettings(this);

        //initialize for the parent
        initActionbar();

        //inflate the child layout if it is not empty.
        inflateChildActivityLayout();

        // Only HomeActivity starts log session management.
        if (this instanceof HomeActivity) {
            application.manageLogSession();
        }
    }

    /**
     * Performs the following tasks: 1. Check for the back button item and handle the exit approach
     * by calling the onBackPressed callback.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button acts as back; the item is still passed to super and super's result is
        // returned.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Sets the parent action bar to display a back button on the left.
     */
    protected void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Deprecated
    @Override
    public void onMAMCompanyPortalRequired(String policyName) {
        CompanyPortalHelper.onCompanyPortalRequired(this, policyName);
    }

    @Override
    public void onMAMCompanyPortalRequired(String policyName, String userEmail) {
        CompanyPortalHelper.onCompanyPortalRequired(this, policyName, userEmail);
    }

    @Override
    public void onAppProgressStart() {
        // The count rises even while finishing, but the bar is only touched when not finishing.
        progCounter++;
        if ((progCounter > 0) && (!isFinishing())) {
            final View progressBar = findViewById(R.id.app_progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAppProgressStop() {
        progCounter--;
        // Resets to 0 so extra stops cannot leave a negative count, for example 2 starts and 3
        // stops give -1, then 0. While finishing this reset is skipped.
        if ((progCounter < 1) && (!isFinishing())) {
            final View progressBar = findViewById(R.id.app_progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            progCounter = 0;
        }
    }

    protected boolean isLoggedIn() {
        // False until onMAMCreate has set the application.
        return application == null ? false : application.getCloudUser().isCloudUser();
    }
}
