/*
 * Drives the app's settings, support, error-log, print-preference and push-notification screens
 * end to end under Robolectric against a local CloudServer. Before each test, startServer gives
 * the app a fresh process and a managed policy that points login at that server, and stopServer
 * stops the server afterwards. Tests reach settings through the home drawer via openSettings,
 * follow each screen the app launches with CloudSession.next, and read view text with the text
 * helper. Server-side effects such as sign-in data or push registration arrive asynchronously, so
 * tests poll for them with await before asserting.
 */
package com.cymelia.mobileprint;

import static com.cymelia.mobileprint.CloudSession.await;
import static com.cymelia.mobileprint.CloudSession.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.cymelia.XrxSecurity.XsSupportActivity;
import com.cymelia.mobileprint.app.LogIntentService;
import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Settings, support, logs, print preferences and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Created anew in startServer for each test and stopped in stopServer; tests read its
     * addresses and its registry of push clients.
     */
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        AppStartTest.newProcess();
        // The server must exist before the policy Bundle is built, because the policy's server_url
        // is taken from its loginUrl.
        server = CloudSession.startServer();
        // The login server is the stand-in, as an administrator's managed configuration names it.
        Bundle policy = new Bundle();
        policy.putString("server_url", server.loginUrl());
        AppStartTest.setPolicy(policy);
        // As on Android 10 and later, the phone's hardware id is not given to the app.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setReadPhoneStatePermission(false);
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, failed ones included, so each test's startServer
        // begins with a new server.
        server.stop();
    }

    @Test
    public void settingsShowTheAccountTurnAnalyticsOffAndOnAndOpenTheLegalPagesAndSupport() throws Exception {
        HomeActivity home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
        // The company name arrives from the server after sign-in, so the test waits for it before
        // opening settings and checking both account rows.
        await(() -> !CompanyUtils.getCompanyName(home).isEmpty());
        SettingsActivity settings = openSettings(home);
        assertEquals("alice@example.com", text(settings, R.id.user_email));
        assertEquals("Example Corp", text(settings, R.id.company_name));

        SwitchCompat analytics = settings.findViewById(R.id.analytics_switch);
        // Analytics starts on; each click flips both the switch and the application-wide flag,
        // which is checked after each click.
        assertTrue(analytics.isChecked());
        analytics.performClick();
        assertFalse(home.application.isAnalyticsEnabled());
        analytics.performClick();
        assertTrue(home.application.isAnalyticsEnabled());

        settings.findViewById(R.id.terms_of_use).performClick();
        // Both legal rows open EulaWebViewActivity, and only the page-type extra tells the licence
        // page from the privacy page.
        assertEquals("web_view_intent_value_licence_agr", next(settings, EulaWebViewActivity.class).getIntent().getStringExtra("web_view_intent_arg_page_type"));
        settings.findViewById(R.id.privacy_statement).performClick();
        assertEquals("web_view_intent_value_privacy", next(settings, EulaWebViewActivity.class).getIntent().getStringExtra("web_view_intent_arg_page_type"));
        settings.findViewById(R.id.go_to_support).performClick();
        // The version row is the SDE_VERSION label followed by a space and 1.0.
        XsSupportActivity support = next(settings, XsSupportActivity.class);
        assertEquals("+1 555 0199", text(support, R.id.phone_support));
        assertEquals("support@print.example.com", text(support, R.id.feedback_email));
        assertEquals(support.getString(R.string.SDE_VERSION) + " 1.0", text(support, R.id.version));
    }

    @Test
    public void aManagedPolicyTurnsAnalyticsOffWhileSettingsAreOpen() throws Exception {
        SettingsActivity settings = openSettings(AppHost.startPastEula());
        SwitchCompat analytics = settings.findViewById(R.id.analytics_switch);
        // The switch is confirmed enabled and checked before the policy changes, so the later
        // assertion shows that the broadcast turned it off.
        assertTrue(analytics.isEnabled() && analytics.isChecked());

        Bundle policy = new Bundle();
        policy.putString("server_url", server.loginUrl());
        // The always_off value forces analytics off; the switch is then expected to be disabled as
        // well as unchecked, so the user cannot turn it back on.
        policy.putString("google_analytics", "always_off");
        AppStartTest.setPolicy(policy);
        // The restrictions-changed broadcast is how the open settings screen hears of the new
        // policy; idling the main looper lets its receiver run before the switch is read again.
        settings.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The switch is looked up again rather than reused, so the check still holds if the screen
        // rebuilt its views.
        SwitchCompat forced = settings.findViewById(R.id.analytics_switch);
        assertFalse(forced.isEnabled() || forced.isChecked());
        assertFalse(settings.application.isAnalyticsEnabled());
    }

    @Test
    public void theNotificationsSwitchRegistersAndUnregistersAndAPushMessageShows() throws Exception {
        // Signing in registers the device for push notifications (on by default).
        HomeActivity home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
        // Registration reaches the server asynchronously, so the test polls until exactly one push
        // client exists and then reads that client's UserIdentifier.
        await(() -> server.pushClients().size() == 1);
        Map<String, Object> client = server.pushClients().values().iterator().next();
        assertEquals("alice@example.com", client.get("UserIdentifier"));

        SettingsActivity settings = openSettings(home);
        SwitchCompat notifications = settings.findViewById(R.id.notifications_switch);
        assertTrue(notifications.isChecked());
        // Switching off must remove the server-side registration, and switching back on must add
        // exactly one again; await polls for each state in turn.
        notifications.performClick();
        await(() -> server.pushClients().isEmpty());
        notifications.performClick();
        await(() -> server.pushClients().size() == 1);

        // A message from the push service (which Firebase hands to the declared service) is posted
        // as a notification; the user allowed notifications when home asked.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName());
        // Resolving the Firebase messaging action against the manifest confirms that
        // XrxFirebaseMessagingService is the declared receiver before the test calls it directly.
        assertEquals(XrxFirebaseMessagingService.class.getName(), home.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // The permission is granted before the message arrives so the service may post; the text
        // travels under the message key of the data Bundle.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Bundle data = new Bundle();
        data.putString("message", "Your job has printed");
        Robolectric.setupService(XrxFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("push", data, null));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification and only checks that its content text contains the
        // message, so wording added around it still passes.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(posted).getContentText().toString().contains("Your job has printed"));
    }

    @Test
    public void myPrintPreferencesLoadFromTheServer() throws Exception {
        HomeActivity home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // The My preferences entry must be visible in a signed-in drawer before it is opened
        // through performIdentifierAction.
        assertTrue(drawer.findItem(R.id.nav_my_preferences).isVisible());
        drawer.performIdentifierAction(R.id.nav_my_preferences, 0);
        UserPrintPreferencesActivity preferences = next(home, UserPrintPreferencesActivity.class);
        // Preferences load from the server, so the test waits until the sides row has text; the
        // colour and staple rows read as label, colon, space, then yes or no.
        await(() -> text(preferences, R.id.pref_sides_tv).length() > 0);
        assertEquals(preferences.getString(R.string.SDE_COLOR) + ": " + preferences.getString(R.string.SDE_YES), text(preferences, R.id.pref_color_tv));
        assertEquals(preferences.getString(R.string.SDE_STAPLE) + ": " + preferences.getString(R.string.SDE_NO), text(preferences, R.id.pref_staple_tv));
        // The sides row holds only the two-sided string, with no label in front.
        assertEquals(preferences.getString(R.string.SDE_2_SIDED), text(preferences, R.id.pref_sides_tv));
    }

    @Test
    public void withNotificationsBlockedTheSwitchSendsTheUserToTheSystemSettings() throws Exception {
        HomeActivity home = AppHost.startPastEula();
        // Notifications are blocked at system level before settings opens, so the error message
        // shows from the start.
        shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SettingsActivity settings = openSettings(home);
        assertTrue(settings.findViewById(R.id.notification_error_message).isShown());

        SwitchCompat notifications = settings.findViewById(R.id.notifications_switch);
        // The first click hides the error; the second, with notifications still blocked, opens a
        // dialog whose positive button leads to the system settings.
        notifications.performClick();
        assertFalse(settings.findViewById(R.id.notification_error_message).isShown());
        notifications.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the next started activity must be this package's notification settings
        // screen, named through EXTRA_APP_PACKAGE.
        Intent system = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(settings.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void errorLogsRecordUntilTheAlarmListAndShareByMail() throws Exception {
        SettingsActivity settings = openSettings(AppHost.startPastEula());
        // With no logs the detail row reads 0, a space and the recorded label.
        assertEquals("0 " + settings.getString(R.string.SDE_RECORDED), text(settings, R.id.error_logs_cell_detail));
        settings.findViewById(R.id.error_logs_cell).performClick();
        LogListActivity logs = next(settings, LogListActivity.class);
        // An empty log folder shows the no-log layout in place of the list.
        assertTrue(logs.findViewById(R.id.no_log_layout).isShown());

        // Record: the help dialog's OK starts an eight-hour recording that an alarm ends.
        long start = System.currentTimeMillis();
        logs.findViewById(R.id.record_new_log_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs.findViewById(R.id.now_recording_layout).isShown());
        AlarmManager alarms = (AlarmManager) logs.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Expected time is the clock read just before the click plus 8 hours (28,800,000 ms), with
        // a 5000 ms tolerance for the time the click and dialog take.
        assertEquals(start + TimeUnit.HOURS.toMillis(8), alarm.getTriggerAtMs(), 5000);

        // The alarm starts the log service, which writes the log and ends the recording.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's PendingIntent carries the service Intent, so running LogIntentService with
        // it directly does here what the alarm would do at trigger time.
        Robolectric.buildIntentService(LogIntentService.class, service).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = logs.findViewById(R.id.logs_list_view);
        // That single recording yields exactly one log, and the list now shows in place of the
        // empty layout.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.isShown());

        // Share the ticked log by e-mail, through the FileProvider.
        shadowOf(list).populateItems();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.log_file_checkbox)).setChecked(true);
        // populateItems creates the list's child views so the first row's checkbox exists and can
        // be ticked before sharing.
        logs.findViewById(R.id.share_logs_button).performClick();
        // The share button starts a chooser; the mail Intent is the chooser's EXTRA_INTENT, sent
        // as ACTION_SEND_MULTIPLE to the logs support address.
        Intent mail = shadowOf(logs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("logs-support@help-center.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri log = mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("com.cymelia.mobileprint.fileprovider", log.getAuthority());
        // read returns -1 only at end of stream, so a value of 0 or more shows that the shared log
        // holds at least one byte.
        assertTrue(logs.getContentResolver().openInputStream(log).read() >= 0);
    }

    @Test
    public void finishingARecordingKeepsTheFiveNewestLogs() throws Exception {
        SettingsActivity settings = openSettings(AppHost.startPastEula());
        // Six old logs, aged one to six days by last-modified time, are written to the cache logs
        // folder before the log list opens.
        File folder = new File(settings.getCacheDir(), "logs");
        folder.mkdirs();
        long day = TimeUnit.DAYS.toMillis(1);
        for (int age = 1; age <= 6; age++) {
            File old = new File(folder, "Log_old" + age + ".log");
            Files.write(old.toPath(), "old".getBytes());
            // day is a long, so age * day is long arithmetic; six days is 518,400,000 ms.
            old.setLastModified(System.currentTimeMillis() - age * day);
        }
        settings.findViewById(R.id.error_logs_cell).performClick();
        LogListActivity logs = next(settings, LogListActivity.class);
        // Before any recording, the list counts 5 of the 6 files.
        assertEquals(5, ((ListView) logs.findViewById(R.id.logs_list_view)).getAdapter().getCount());

        logs.findViewById(R.id.record_new_log_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ending the recording with the button rather than the alarm still writes a new log and
        // prunes the folder by age.
        logs.findViewById(R.id.finish_recording_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only ages 1 to 4 remain: with the new log that makes five files, so the two oldest, ages
        // 5 and 6, were deleted.
        assertEquals(Arrays.asList("Log_old1.log", "Log_old2.log", "Log_old3.log", "Log_old4.log"),
                Arrays.stream(folder.list()).filter(name -> name.startsWith("Log_old")).sorted().collect(Collectors.toList()));
        // This counts every file in the folder, so no file beyond those five is left behind.
        assertEquals(5, folder.list().length);
        assertFalse(logs.findViewById(R.id.now_recording_layout).isShown());
    }

    @Test
    public void theSupportScreenShowsTheServersContactsAndHandsOnMailAndCall() throws Exception {
        SettingsActivity settings = openSettings(AppHost.startPastEula());
        settings.findViewById(R.id.go_to_support).performClick();
        XsSupportActivity support = next(settings, XsSupportActivity.class);
        // Contacts load from the server, so the test waits for the phone row; the company_name
        // view here holds the support hours.
        await(() -> support.findViewById(R.id.phone_support_layout).isShown());
        assertEquals("Mon-Fri 8:00-18:00", text(support, R.id.company_name));
        assertEquals(server.baseUrl() + "/help/faq", text(support, R.id.faq));
        assertEquals("support@print.example.com", text(support, R.id.support_email));
        // The contact-us row shows the built-in default URL string even when the server answers.
        assertEquals(support.getString(R.string.contact_url_default), text(support, R.id.contact_us));

        // Feedback: an e-mail to the server's feedback address, through the chooser.
        support.findViewById(R.id.feedback_layout).performClick();
        // The feedback row starts a chooser whose wrapped Intent is an ACTION_SEND to the feedback
        // address, not to the support address shown on screen.
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@print.example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Call: the permission first, then the dialler with the server's number.
        support.findViewById(R.id.phone_support_layout).performClick();
        // Without CALL_PHONE the first tap only requests the permission; once it is granted in the
        // shadow, a second tap starts ACTION_DIAL.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(support).getNextStartedActivity().getAction());
        shadowOf(support.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        support.findViewById(R.id.phone_support_layout).performClick();
        Intent call = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The tel: Uri carries the number as shown, spaces included.
        assertEquals("tel:+1 555 0199", call.getData().toString());
    }

    @Test
    public void withoutTheServerTheSupportScreenOffersTheDefaultContact() throws Exception {
        SettingsActivity settings = openSettings(AppHost.startPastEula());
        // The server stops after settings opens but before support opens, so the support screen's
        // contact fetch fails.
        server.stop();
        settings.findViewById(R.id.go_to_support).performClick();
        XsSupportActivity support = next(settings, XsSupportActivity.class);
        // When the fetch fails, the contact-us row still appears with the default URL and the
        // phone row stays hidden.
        await(() -> support.findViewById(R.id.contact_us_layout).isShown());
        assertFalse(support.findViewById(R.id.phone_support_layout).isShown());
        assertEquals(support.getString(R.string.contact_url_default), text(support, R.id.contact_us));
    }

    /**
     * Selects the drawer's Settings item on home and returns the SettingsActivity that
     * CloudSession.next yields for home.
     */
    static SettingsActivity openSettings(HomeActivity home) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        return next(home, SettingsActivity.class);
    }

    /**
     * Returns the view's text as a String; a missing id gives NullPointerException, and a view
     * that is not a TextView gives ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
