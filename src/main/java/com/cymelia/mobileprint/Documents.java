/*
 * Hosts the uploaded-documents list. On creation it places a DocumentListFragment in the content
 * frame under a fixed tag, sets the toolbar title and logs a screen event. Back presses are passed
 * to that fragment first, so the list can handle them before the activity closes.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

public class Documents extends BaseActivity
{
	private static final String FRAGMENT = "_frag";

	/**
	 * Helper method used to initialize content
	 */
	private void initContent()
	{
		// The tag set here is what onBackPressed uses to find this fragment again.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DocumentListFragment(), FRAGMENT).commit();
	}

	@Override
	public void onBackPressed()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT);
		if(fragment != null)
		{
			SitesCallback sitesCallback = (SitesCallback) fragment;
			// The activity only goes back when the fragment returns true; on false the press is
			// left to the fragment.
			if(sitesCallback.handleBackPressed())
			{
				super.onBackPressed();
			}

		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onMAMCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onMAMCreate(savedInstanceState);
		initContent();

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(R.string.SDE_UPLOADED);
		}

		// Track screen event
		AppContainer analytics = AppContainer.getInstance().getAnalytics();
		analytics.trackEvent("screen_uploaded_documents_page", Documents.class.getSimpleName());
	}

	@Override
	public void onMAMResume()
	{
		super.onMAMResume();
	}

	@Override
	@Deprecated
	public void onMAMCompanyPortalRequired(String message)
	{
		CompanyPortalHelper.showCompanyPortalRequired(this, message);
	}

	@Override
	public void onMAMCompanyPortalRequired(String message, String intent)
	{
		CompanyPortalHelper.handleCompanyPortalRequired(this, message, intent);
	}
}
