/*
 * Hosts the sign-in screens. It inflates a layout that contains a ViewFlipper, adds an
 * EmailViewController to the flipper as child 0, and turns the terms and privacy sentence into two
 * clickable links. Callers move through the screens with getFlipperScreenCount, getCurrentView and
 * resetCurrentView, and they can replace the login listener later, which is then handed down to
 * the email screen. The fields must be assigned before initLayout runs, because initLayout passes
 * them to the EmailViewController it creates.
 */
package com.cymelia.XrxSecurity.views;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.microsoft.intune.mam.client.widget.MAMRelativeLayout;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.appconfig.Restrictions;
import com.cymelia.mobileprint.AuthorizationHandler;
import com.cymelia.mobileprint.AzureAuthHelper;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.LaunchActivityListener;
import com.cymelia.mobileprint.LoginCompleteListener;

public class LoginLayoutViewController extends MAMRelativeLayout implements LaunchActivityListener {

	private Context hostContext;
	private LoginCompleteListener loginListener;
	private ViewFlipper flipper;
	private AzureAuthHelper authHelper;
	private AuthorizationHandler tokenHandler;
	private Restrictions restrictions;
	private LaunchActivityListener launchListener;

	/**
	 * The fields are assigned before inflation and initLayout, so the email screen receives the
	 * real listener, helpers and restrictions.
	 */
	public LoginLayoutViewController(Activity context, LoginCompleteListener loginListener, AzureAuthHelper authHelper,
									 AuthorizationHandler tokenHandler, Restrictions restrictions) {
		super(context);
		this.hostContext = context;
		this.restrictions = restrictions;
		this.loginListener = loginListener;
		this.authHelper = authHelper;
		this.tokenHandler = tokenHandler;
		LayoutInflater.from(context).inflate(DialogUtils.getResourceId(getContext(),"xs_login_layout", "layout"), this, true);

		initLayout();
	}

	/**
	 * Layout inflation path. The listener, helpers and restrictions stay null, and
	 * the email screen is built with those nulls.
	 */
	public LoginLayoutViewController(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.hostContext = context;
		LayoutInflater.from(context).inflate(DialogUtils.getResourceId(getContext(),"xs_login_layout", "layout"), this, true);
		initLayout();
	}

	private void setupTermsText() {

		TextView termsView = (TextView)findViewById(DialogUtils.getResourceId(getContext(), "terms_and_privacy_policy", "id"));

		String TermsText = getContext().getString(DialogUtils.getResourceId(getContext(), "SDE_TERMS_SERVICE1", "string"));
		String PrivacyText = getContext().getString(DialogUtils.getResourceId(getContext(), "SDE_PRIVACY_POLICY", "string"));

		String kMessage = getContext().getString(DialogUtils.getResourceId(getContext(), "SDE_I_AGREE_PCT", "string"), TermsText, PrivacyText);
		SpannableString spannableMessage = new SpannableString(kMessage);

		ClickableSpan termsTextClick = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				int closeButtonId = DialogUtils.getResourceId(getContext(), "SDE_OK", "string");
				Intent EulaIntent = new Intent();
				// An explicit component opens the EULA screen as a read-only view. It has no
				// negative button and no agreement is required, and the close button label is
				// passed as a string resource id.
				EulaIntent.setComponent(new ComponentName("com.cymelia.mobileprint", "com.cymelia.mobileprint.EulaActivity"));
				EulaIntent.putExtra("negativeButton", false);
				EulaIntent.putExtra("_user_has_to_agree", false);
				EulaIntent.putExtra("is_from_login", true);
				EulaIntent.putExtra("_agree_button_text", closeButtonId);
				EulaIntent.putExtra("SHOW_HOME_AS_UP", true);
				ActivityOptions options = ActivityOptions.makeScaleUpAnimation(widget, 0, 0,
						widget.getWidth(), widget.getHeight());
				getContext().startActivity(EulaIntent, options.toBundle());
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
			}
		};
		// The terms span runs from the first occurrence to the end of the last occurrence. When
		// the text appears only once, the span covers just that text.
		spannableMessage.setSpan(termsTextClick, spannableMessage.toString().indexOf(TermsText), spannableMessage.toString().lastIndexOf(TermsText) + TermsText.length() , 0);

		ClickableSpan privacyTextClick = new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				//open the privacy policy in a web browser
				if(AuthSettings.isBrowserAvailable(hostContext)){
					String url = getContext().getString(DialogUtils.getResourceId(getContext(), "PRIVACY_URL", "string"));
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));

					ActivityOptions options = ActivityOptions.makeScaleUpAnimation(widget, 0, 0,
							widget.getWidth(), widget.getHeight());
					getContext().startActivity(i, options.toBundle());
				}
				else
				{
					String text = hostContext.getString(DialogUtils.getResourceId(getContext(), "SDE_UNABLE_FIND_INTERNET1", "string"));

					DialogUtils.showSnackbar((Activity) hostContext, text, (DialogUtils.getResourceId(getContext(), "root_layout", "id")));
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
			}
		};

		spannableMessage.setSpan(privacyTextClick, spannableMessage.toString().indexOf(PrivacyText), spannableMessage.toString().indexOf(PrivacyText) + PrivacyText.length(), 0);

		termsView.setText(spannableMessage);
		// LinkMovementMethod lets the clickable spans receive taps.
		termsView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initLayout() {

		setupTermsText();
		// The flipper is kept in a field because all the public methods below act on it.
		ViewFlipper flipper = (ViewFlipper) findViewById(DialogUtils.getResourceId(getContext(),"XSLoginFlipper", "id"));
		this.flipper = flipper;
		EmailViewController view = new EmailViewController(getContext(), flipper, loginListener, authHelper, tokenHandler, restrictions);
		flipper.addView(view);
	}

	public final int getFlipperScreenCount() {

		return flipper.getChildCount();
	}

	/**
	 * This assumes the current flipper child is a BaseViewController and calls its goBack.
	 */
	public final void resetCurrentView() {

		BaseViewController view = (BaseViewController) flipper.getCurrentView();
		view.goBack();
	}
	public final View getCurrentView() {
		return flipper.getCurrentView();
	}
	/**
	 * The name is applied only while the email screen is the current child. On any other screen
	 * the call has no effect.
	 */
	public final void setAppName(String appName){
		ViewFlipper flipper = this.flipper;
		if (appName != null && flipper != null) {
			View currentView = flipper.getCurrentView();
			if (currentView instanceof EmailViewController) {
				((EmailViewController) currentView).setAppName(appName);
			}
		}
	}

	public final void setOnLaunchActivityListener(LaunchActivityListener launchListener) {
		this.launchListener = launchListener;
	}

	/**
	 * Also hands the listener to the email screen, which passes it on to the screens it adds.
	 */
	public final void setOnLoginCompleteListener(LoginCompleteListener loginListener) {
		// Child 0 is the EmailViewController added in initLayout. Passing the listener to it lets
		// later screens it creates use the new listener.
		this.loginListener = loginListener;
		((BaseViewController) flipper.getChildAt(0)).setOnLoginCompleteListener(loginListener);
	}
}
