/*
 * Covers cloud sign-in end to end under Robolectric against a local CloudServer: the server's
 * dynamic form, field validation, sign-out, silent token renewal and its failure, login links,
 * password reset, login settings with a company code, and sign-in through SAML, AppAuth and the
 * Azure path. Each test gets a new server and a cleared ORMLite helper. openLogin points the login
 * screen at the server through its login settings, and email, form, field and type drive the form
 * the server sends back. Because much of the work finishes on other threads, until polls a
 * condition while idling the main looper, and dialogMessage reads the dialog an attempt ends on.
 */
package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.XrxSecurity.XSLoginActivity;
import com.cymelia.XrxSecurity.XSLoginSettingsActivity;
import com.cymelia.XrxSecurity.views.DetailViewController;
import com.cymelia.XrxSecurity.views.DynamicItem;
import com.cymelia.XrxSecurity.views.DynamicLayout;
import com.cymelia.standin.cloud.CloudServer;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Sign in to the cloud service, stay signed in, sign out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Created anew for each test; its addresses go into the login settings, and some tests change
     * its password or token lifetime mid-test.
     */
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // ORMLite keeps its helper in a static: a new app (a new data folder) gets a new one.
        OpenHelperManager.setHelper(null);
        server = new CloudServer(0);
        CloudServer.installTrust();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Checks done first and returns at once if it already holds; otherwise it idles the main
     * looper so posted callbacks run, sleeps 20 ms so other threads progress, and fails with
     * AssertionError once 20 seconds have passed.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The drawer's Log in: the login screen, its server set in its login settings. */
    private XSLoginActivity openLogin(HomeActivity home) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login_logout, 0);
        // The drawer item only records an Intent, so the test builds XSLoginActivity from it, then
        // builds the settings screen from the Intent that the settings button records.
        XSLoginActivity login = Robolectric.buildActivity(XSLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.XSLoginSettingsButton).performClick();
        XSLoginSettingsActivity settings = Robolectric.buildActivity(XSLoginSettingsActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) settings.findViewById(R.id.server_url_textview)).setText(server.loginUrl());
        settings.findViewById(R.id.save_button).performClick();
        // Saving completes asynchronously, so the helper waits for the settings screen to finish
        // before returning the login screen.
        until(settings::isFinishing);
        return login;
    }

    /** Types the e-mail address and taps Next. */
    private static void email(XSLoginActivity login, String address) {
        ((EditText) login.findViewById(R.id.XSEmailTextInputEditText)).setText(address);
        // Idling after the click lets the validation error or the next step post before the caller
        // inspects the screen.
        login.findViewById(R.id.XSNextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's sign-in form, once it shows. */
    private static DetailViewController form(XSLoginActivity login) throws InterruptedException {
        ViewFlipper flipper = login.findViewById(R.id.XSLoginFlipper);
        // The flipper shows a DetailViewController once the server's form arrives; until waits for
        // it and fails after 20 seconds.
        until(() -> flipper.getCurrentView() instanceof DetailViewController);
        return (DetailViewController) flipper.getCurrentView();
    }

    private static DynamicItem field(DetailViewController form, String name) {
        // Searches only the layout's required items and ignores case, so asking for password
        // matches an item whose dictionary name is Password.
        for (DynamicItem item : ((DynamicLayout) form.findViewById(R.id.XSDynamicParamLayout)).getRequiredItems()) {
            if (name.equalsIgnoreCase(item.getDictionaryName())) {
                return item;
            }
        }
        // A missing field fails the test with its name instead of returning null.
        throw new AssertionError("no field " + name);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has shown or the latest one is closed, so until with
        // dialogMessage() != null waits for a visible dialog; the text comes from the platform
        // message view.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signInWithTheServersFormAndStaySignedIn() throws Exception {
        HomeActivity home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");

        // After AppHost.signIn, the app-wide user is a cloud user, and the drawer offers log out
        // and shows the e-mail address.
        assertTrue(AppContainer.getInstance().getApplication().getCloudUser().isCloudUser());
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals(home.getString(R.string.SDE_LOGOUT), nav.getMenu().findItem(R.id.nav_login_logout).getTitle().toString());
        assertEquals("alice@example.com", ((TextView) nav.getHeaderView(0).findViewById(R.id.textViewUserEmail)).getText().toString());
        // The login settings kept the server's own addresses.
        assertEquals(server.baseUrl(), new com.cymelia.XrxSecurity.AuthSettings(home).getPublicPrintServerUrl());
    }

    @Test
    public void aWrongPasswordAndEmptyFieldsShowTheCodesMessages() throws Exception {
        XSLoginActivity login = openLogin(AppHost.startPastEula());
        TextInputLayout emailLayout = login.findViewById(R.id.XSEmailTextInputLayout);
        // An empty address and a partial one each put a different error on the e-mail field.
        email(login, "");
        assertEquals(login.getString(R.string.SDE_PLEASE_ENTER_EMAIL2), emailLayout.getError().toString());
        email(login, "alice@");
        assertEquals(login.getString(R.string.SDE_ENTER_EMAIL_ADDRESS10), emailLayout.getError().toString());

        email(login, "alice@example.com");
        DetailViewController form = form(login);
        // Pressing Next with the password empty puts the fill-all error on the password field's
        // parent TextInputLayout, not in a dialog.
        form.findViewById(R.id.XSNextButton).performClick();
        TextInputLayout password = field(form, "password").findViewById(R.id.parentTextInputLayout);
        assertEquals(login.getString(R.string.SDE_PLEASE_FILL_ALL), password.getError().toString());

        ((EditText) field(form, "password").findViewById(R.id.childTextInputEditText)).setText("wrong");
        form.findViewById(R.id.XSNextButton).performClick();
        // A wrong password reaches the server, and its message shows in a dialog while the login
        // screen stays open and no cloud user is set.
        until(() -> dialogMessage() != null);
        assertEquals("The e-mail address or password is incorrect.", dialogMessage());
        assertFalse(login.isFinishing());
        assertFalse(AppContainer.getInstance().getApplication().getCloudUser().isCloudUser());
    }

    @Test
    public void signOutClearsTheSessionAndTheCachedData() throws Exception {
        HomeActivity home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
        // Opening the printer search fills the cache database with the server's devices, so
        // sign-out has cached rows to clear.
        home.findViewById(R.id.btn_printers).performClick();
        Robolectric.buildActivity(SearchDevicesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        until(() -> cachedPrinters() > 0);

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login_logout, 0);
        // After sign-out there is no cloud user, no cached printers and an empty stored e-mail
        // address.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppContainer.getInstance().getApplication().getCloudUser().isCloudUser());
        assertEquals(0, cachedPrinters());
        assertEquals("", new com.cymelia.XrxSecurity.AuthSettings(home).getUserEmail());
        Intent next = shadowOf(home).getNextStartedActivity();
        // The signed-out home is built from the Intent that sign-out started, so its drawer
        // reflects the cleared session and offers log in.
        HomeActivity signedOut = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        NavigationView nav = signedOut.findViewById(R.id.nav_view);
        assertEquals(home.getString(R.string.SDE_LOGIN), nav.getMenu().findItem(R.id.nav_login_logout).getTitle().toString());
    }

    private static long cachedPrinters() {
        try {
            // countOf throws the checked SQLException, which is rethrown as AssertionError so that
            // this helper can be called inside until's BooleanSupplier.
            return AppContainer.getInstance().getCacheDbHelper().getDeviceDao().countOf();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in with a token that lives ten minutes: the signed-in home asks for re-authentication. */
    private Intent signInExpiring(HomeActivity[] home) throws Exception {
        // Both flags are set before sign-in so that the home screen, given a short-lived token, is
        // free to start re-authentication.
        AppContainer.getInstance().setCanReAuthenticate(true);
        AppContainer.getInstance().setReauthenticationFinished(false);
        // 10 * 60 * 1000L is 600,000 ms, or ten minutes; the L keeps the product a long.
        server.setTokenLifetime(10 * 60 * 1000L);
        // Home is returned through a one-element array because the method's return value is
        // already the re-authentication Intent.
        home[0] = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
        // Advances the main looper's clock by five seconds so any delayed check that home posted
        // has run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent reauth = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(ReAuthenticationActivity.class.getName(), reauth.getComponent().getClassName());
        return reauth;
    }

    private static void handBack(HomeActivity home, android.app.Activity screen) {
        // Delivers the finished screen's result code and data to home as a returned activity
        // result, then idles so home acts on it.
        shadowOf(home).receiveResult(new Intent(home, screen.getClass()), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTokenAboutToExpireIsRenewedSilently() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        Intent expiring = signInExpiring(home);
        // Captured before renewal so the test can show that the renewed token id differs.
        String old = AppContainer.getInstance().getUser().getTokenId();
        ReAuthenticationActivity reauth = Robolectric.buildActivity(ReAuthenticationActivity.class, expiring).setup().get();
        until(reauth::isFinishing);
        // RESULT_OK marks a silent renewal; once home receives it, the user stays signed in with a
        // new token id.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(reauth).getResultCode());
        handBack(home[0], reauth);
        String renewed = AppContainer.getInstance().getUser().getTokenId();
        assertFalse(old.equals(renewed));
        assertTrue(AppContainer.getInstance().getUser().isCloudUser());
    }

    @Test
    public void whenRenewalFailsTheUserIsSignedOutToSignInAgain() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        Intent expiring = signInExpiring(home);
        // Changing the password on the server makes renewal with the stored credentials fail.
        server.setPassword("alice@example.com", "changed");
        ReAuthenticationActivity reauth = Robolectric.buildActivity(ReAuthenticationActivity.class, expiring).setup().get();
        until(reauth::isFinishing);
        // Renewal ends with code 101 instead of RESULT_OK; once home receives it, the user is
        // signed out and a home offering log in is started.
        assertEquals(101, shadowOf(reauth).getResultCode());
        handBack(home[0], reauth);
        assertFalse(AppContainer.getInstance().getUser().isCloudUser());
        HomeActivity signedOut = Robolectric.buildActivity(HomeActivity.class, shadowOf(home[0]).getNextStartedActivity()).setup().get();
        assertEquals(signedOut.getString(R.string.SDE_LOGIN), ((NavigationView) signedOut.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_login_logout).getTitle().toString());
    }

    @Test
    public void aLoginLinkSignsInAgainstItsServer() throws Exception {
        AppHost.startPastEula();
        // Uri.encode escapes the login URL's colons and slashes so the whole URL survives as a
        // single value of the login query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("xrx-xmpc://signin?login=" + android.net.Uri.encode(server.loginUrl())));
        android.content.pm.ResolveInfo target = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Resolving the link against the manifest shows that it reaches AutoLoginActivity before
        // the test starts that activity explicitly.
        assertEquals(AutoLoginActivity.class.getName(), target.activityInfo.name);

        AutoLoginActivity auto = Robolectric.buildActivity(AutoLoginActivity.class, link.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
        // AutoLoginActivity finishes at once and hands on to home, which opens a login screen
        // already set to the link's server.
        assertTrue(auto.isFinishing());
        HomeActivity home = CloudSession.next(auto, HomeActivity.class);
        XSLoginActivity login = CloudSession.next(home, XSLoginActivity.class);
        assertEquals(server.loginUrl(), new com.cymelia.XrxSecurity.AuthSettings(login).getServerUrl());
        email(login, "alice@example.com");
        type(form(login), "password", "secret");
        form(login).findViewById(R.id.XSNextButton).performClick();
        until(login::isFinishing);
        // CloudSession.returnResult hands the login result to home, which then starts a new home
        // whose drawer offers log out.
        CloudSession.returnResult(home, login);
        NavigationView nav = CloudSession.next(home, HomeActivity.class).findViewById(R.id.nav_view);
        assertEquals(home.getString(R.string.SDE_LOGOUT), nav.getMenu().findItem(R.id.nav_login_logout).getTitle().toString());
    }

    @Test
    public void theFormOffersAPasswordReset() throws Exception {
        XSLoginActivity login = openLogin(AppHost.startPastEula());
        email(login, "alice@example.com");
        android.widget.Button reset = form(login).findViewById(R.id.XSResetPasswordButton);
        assertEquals("Forgot your password?", reset.getText().toString());
        reset.performClick();
        until(() -> dialogMessage() != null);
        // The confirmation dialog names the address that was entered before the reset was
        // requested.
        assertEquals("A password reset link has been sent to alice@example.com.", dialogMessage());
    }

    /**
     * Fills a required field's inner EditText; field fails the test if no item has that name.
     */
    private static void type(DetailViewController form, String field, String text) {
        ((EditText) field(form, field).findViewById(R.id.childTextInputEditText)).setText(text);
    }

    @Test
    public void loginSettingsCheckTheServerUrlAndTheFormThenAsksForTheCompanyCode() throws Exception {
        HomeActivity home = AppHost.startPastEula();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login_logout, 0);
        XSLoginActivity login = Robolectric.buildActivity(XSLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.XSLoginSettingsButton).performClick();
        XSLoginSettingsActivity settings = Robolectric.buildActivity(XSLoginSettingsActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) settings.findViewById(R.id.server_url_textview)).setText("not a server");
        // Text that is not a URL is refused on save: the server field shows the enter-URL error
        // and the screen stays open.
        settings.findViewById(R.id.save_button).performClick();
        assertEquals(settings.getString(R.string.SDE_ENTER_URL), ((TextInputLayout) settings.findViewById(R.id.server_til)).getError().toString());
        assertFalse(settings.isFinishing());

        ((EditText) settings.findViewById(R.id.server_url_textview)).setText(server.loginUrl());
        ((android.widget.CompoundButton) settings.findViewById(R.id.prompt_company_code_switch)).setChecked(true);
        // With the company-code prompt on, the server's form includes a companyid field that is
        // checked at sign-in.
        settings.findViewById(R.id.save_button).performClick();
        until(settings::isFinishing);

        email(login, "alice@example.com");
        DetailViewController form = form(login);
        type(form, "password", "secret");
        type(form, "companyid", "OTHER");
        form.findViewById(R.id.XSNextButton).performClick();
        until(() -> dialogMessage() != null);
        // A wrong company code gives its own dialog, which is dismissed before the form is used
        // again.
        assertEquals("The company code is not correct.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // The code example is accepted, so login finishes with RESULT_OK.
        type(form, "companyid", "example");
        form.findViewById(R.id.XSNextButton).performClick();
        until(login::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** The page the WebView loaded, fetched as the WebView would, with its hidden inputs as JSON. */
    private static String hiddenInputs(String url) throws Exception {
        // The cast needs an https URL, since an http URL would yield a connection that is not an
        // HttpsURLConnection and throw ClassCastException.
        javax.net.ssl.HttpsURLConnection page = (javax.net.ssl.HttpsURLConnection) new java.net.URL(url).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        org.json.JSONObject hidden = new org.json.JSONObject();
        // Matches only inputs written as type, name, value in that order with double quotes; for
        // instance type="hidden" name="a" value="b" adds the pair a:b to the JSON.
        java.util.regex.Matcher input = java.util.regex.Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (input.find()) {
            hidden.put(input.group(1), input.group(2));
        }
        // Returns JSON text, the form passed to the bridge's receiveSamlHiddenData.
        return hidden.toString();
    }

    @Test
    public void samlSignInCapturesTheResponseTheIdentityProviderPosts() throws Exception {
        HomeActivity home = AppHost.startPastEula();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login_logout, 0);
        Intent loginIntent = shadowOf(home).getNextStartedActivity();
        XSLoginActivity login = Robolectric.buildActivity(XSLoginActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.XSLoginSettingsButton).performClick();
        XSLoginSettingsActivity settings = Robolectric.buildActivity(XSLoginSettingsActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) settings.findViewById(R.id.server_url_textview)).setText(server.loginUrl());
        // The SAML switch must be clickable once the server URL is typed, and SAML sign-in also
        // needs the domain entered next.
        assertTrue(settings.findViewById(R.id.saml_login_switch).isClickable());
        settings.findViewById(R.id.saml_login_switch).performClick();
        ((EditText) settings.findViewById(R.id.domain_textview)).setText("saml.example");
        settings.findViewById(R.id.save_button).performClick();
        until(settings::isFinishing);

        // An address in the domain saved above sends login to a web view instead of the server's
        // form.
        email(login, "dave@saml.example");
        Intent[] started = new Intent[1];
        // Each call consumes one recorded Intent, so those with no component are dropped until an
        // explicit one comes; the one-element array carries it out of the lambda.
        until(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null && started[0].getComponent() != null);
        Intent webIntent = started[0];
        com.cymelia.XrxSecurity.LoginWebViewActivity web = Robolectric.buildActivity(com.cymelia.XrxSecurity.LoginWebViewActivity.class, webIntent).setup().get();
        android.webkit.WebView webView = web.findViewById(R.id.webView);
        String idp = shadowOf(webView).getLastLoadedUrl();
        // The web view first loads the server's SSO page, and the URL doubles as the failure
        // message.
        assertTrue(idp, idp.startsWith(server.baseUrl() + "/saml/sso"));
        // The identity provider's page posts to the login service's ACS endpoint: the app keeps
        // the WebView there and its script hands the page's hidden inputs to the bridge.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.loginUrl() + "Authenticate"));
        // The bridge is the object registered under the name Android; its method is looked up by
        // reflection, made accessible in case its class is not public, and called with the page's
        // hidden inputs.
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        java.lang.reflect.Method receive = bridge.getClass().getMethod("receiveSamlHiddenData", String.class);
        receive.setAccessible(true);
        receive.invoke(bridge, hiddenInputs(idp));
        // Receiving the data finishes the web screen; its result is handed to login, then login's
        // result to home, in the order they were started.
        assertTrue(web.isFinishing());

        shadowOf(login).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        until(login::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(home).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppContainer.getInstance().getUser().isCloudUser());
        // The stored login type records which path signed the user in, here saml.
        assertEquals("saml", new com.cymelia.XrxSecurity.AuthSettings(home).getCurrentLoginType());
    }

    /** A browser on the phone (AppAuth opens the identity provider's page in one). */
    private static void installBrowser() {
        // Installs a package with one activity filtered for VIEW of http and https in the default
        // and browsable categories, so implicit browser intents resolve to it.
        android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.PackageInfo browser = new android.content.pm.PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(pm).installPackage(browser);
        android.content.ComponentName activity = new android.content.ComponentName(browser.packageName, "org.example.browser.Browser");
        shadowOf(pm).addActivityIfNotPresent(activity);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(pm).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void oktaSignInThroughAppAuth() throws Exception {
        // Installed before the login flow starts, so a browser already exists when the login
        // screen opens the identity provider's page.
        installBrowser();
        HomeActivity home = AppHost.startPastEula();
        XSLoginActivity login = openLogin(home);
        email(login, "carol@okta.example");
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null && started[0].getComponent() != null);
        // The browser shows the identity provider's page, which sends it back to the app's
        // redirect URI with a code; AppAuth hands that back to the login screen.
        Intent browser = started[0].getParcelableExtra("authIntent");
        javax.net.ssl.HttpsURLConnection page = (javax.net.ssl.HttpsURLConnection) new java.net.URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        // Redirects are not followed, so the response is the 302 whose Location holds the redirect
        // URI with the code.
        assertEquals(302, page.getResponseCode());
        // The request AppAuth stored in the started Intent is rebuilt so that the response built
        // from the Location URI matches it.
        net.openid.appauth.AuthorizationRequest request = net.openid.appauth.AuthorizationRequest.jsonDeserialize(started[0].getStringExtra("authRequest"));
        Intent redirect = new net.openid.appauth.AuthorizationResponse.Builder(request)
                .fromUri(android.net.Uri.parse(page.getHeaderField("Location"))).build().toIntent();
        // Delivering the response as that Intent's result does what the browser round trip would;
        // login then finishes with RESULT_OK and login type oauth2.
        shadowOf(login).receiveResult(started[0], android.app.Activity.RESULT_OK, redirect);
        until(login::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("oauth2", new com.cymelia.XrxSecurity.AuthSettings(login).getCurrentLoginType());
    }

    @Test
    public void azureSignInThroughMsal() throws Exception {
        XSLoginActivity login = openLogin(AppHost.startPastEula());
        email(login, "bob@azure.example");
        // No browser or web view is driven here: entering the address alone lets login finish,
        // storing login type azure and an AzureOAuthInfo.
        until(login::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("azure", new com.cymelia.XrxSecurity.AuthSettings(login).getCurrentLoginType());
        assertTrue(new com.cymelia.XrxSecurity.AuthSettings(login).getOAuthInfo() instanceof AzureOAuthInfo);
    }
}
