package com.cymelia.mobileprint;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.app.MobileUploadApp;
import com.cymelia.mobileprint.app.MobileUploadService;
import com.cymelia.standin.cloud.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocket;

/**
 * The signed-in start of the cloud job tests: the stand-in cloud server on a port of its choosing,
 * the app's login setting pointed at it, and a user signed in through the app's own token task,
 * handed back to the home screen as the login screen hands it (until AppHost gets a sign-in).
 */
final class CloudSession {
    private CloudSession() {
    }

    /**
     * Android starts each run in a new process; the tests share one JVM. The singletons that
     * hold the previous run's Application (and through it the previous server) start empty.
     */
    static void freshProcess() throws Exception {
        PrintJobHistory old = (PrintJobHistory) set(PrintJobHistory.class, "instance", null);
        if (old != null) {
            old.stopPollers();
        }
        set(SiteService.class, "instance", null);
        // The cache database is opened afresh in the new process's data directory.
        set(com.j256.ormlite.android.apptools.OpenHelperManager.class, "helper", null);
        set(com.j256.ormlite.android.apptools.OpenHelperManager.class, "instanceCount", 0);
        java.lang.reflect.Field cache = AppContainer.class.getDeclaredField("cacheDbHelper");
        cache.setAccessible(true);
        cache.set(AppContainer.getInstance(), null);
        set(NotificationHelper.class, "instance", new java.lang.ref.WeakReference<>(null));
    }

    private static Object set(Class<?> type, String field, Object value) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    static CloudServer startServer() throws Exception {
        freshProcess();
        if (System.getProperty("cloud.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        PhoneApps.clear();
        PhoneGeocoder.clear();
        // The phone's storage is mounted (Robolectric starts with it removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phone's MIME types, which Robolectric's MimeTypeMap starts without.
        String[][] types = {{"pdf", "application/pdf"}, {"txt", "text/plain"}, {"jpg", "image/jpeg"}, {"png", "image/png"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}};
        for (String[] type : types) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        }
        CloudServer.installTrust();
        CloudServer server = new CloudServer(0);
        trustAsThePlatform(server);
        return server;
    }

    /**
     * The app checks server certificates against the platform's trust store: the stand-in's
     * self-signed certificate goes into that store, as a device's managed CA would.
     */
    private static void trustAsThePlatform(CloudServer server) throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore") != null) {
            return;
        }
        SSLSocket socket = (SSLSocket) CloudServer.clientSslContext().getSocketFactory().createSocket("127.0.0.1", server.port());
        Certificate cert = socket.getSession().getPeerCertificates()[0];
        socket.close();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("cloud-standin", cert);
        File file = File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
    }

    /** Signs alice in from the home screen; returns the home screen the app shows then. */
    static HomeActivity signIn(HomeActivity home, CloudServer server) throws Exception {
        new AuthSettings(home).changeServerUrl(server.loginUrl());
        AppLauncher.launchLogin(home);
        Intent login = shadowOf(home).getNextStartedActivity();
        AtomicReference<LoginResult> token = new AtomicReference<>();
        String form = "[{\"Key\":\"Email\",\"Value\":\"alice@example.com\"},{\"Key\":\"Password\",\"Value\":\"secret\"}]";
        new AuthTokenTask(1, new AuthSettings(home).getServiceConfig(), server.loginUrl() + "Authenticate", form,
                new AuthTaskListener() {
                    public void onResult(LoginResult result) {
                        token.set(result);
                    }

                    public void onTaskStart(TaskType t) {
                    }

                    public void onTaskFailed(TaskType t, TaskError e) {
                        throw new AssertionError("sign-in failed: " + e);
                    }
                }).executeOnExecutor(new Void[0]);
        await(() -> token.get() != null);
        connectUploadService();
        Intent result = new Intent().putExtra("login_result", token.get()).putExtra("through_login", true);
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, result);
        idle();
        // Signed in, the app starts the home screen anew (and that one may restart itself once
        // more to take the signed-in state).
        home = next(home, HomeActivity.class);
        Intent restart = shadowOf(home).peekNextStartedActivity();
        while (restart != null && restart.getComponent() != null && HomeActivity.class.getName().equals(restart.getComponent().getClassName())) {
            home = next(home, HomeActivity.class);
            restart = shadowOf(home).peekNextStartedActivity();
        }
        return home;
    }

    /**
     * Android creates a bound service and hands its binder to the connection; Robolectric hands
     * null. The upload service the Application binds at its start is created here and connected.
     */
    static void connectUploadService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(MobileUploadService.class).create().get()
                .onBind(new Intent(app, MobileUploadService.class));
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection.getClass().getEnclosingClass() == MobileUploadApp.class) {
                connection.onServiceConnected(new ComponentName(app, MobileUploadService.class), binder);
            }
        }
    }

    /** A PDF of the given pages, written by the platform's PdfDocument, as a phone would hold it. */
    static File pdf(String name, int pages) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4\n".getBytes());
            StringBuilder body = new StringBuilder("1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Count " + pages + " >> endobj\n");
            for (int i = 0; i < pages; i++) {
                body.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R >> endobj\n");
            }
            out.write(body.append("%%EOF\n").toString().getBytes());
        }
        return file;
    }

    /**
     * Another app (a file manager) shares the document with this one: Android starts the home
     * screen with it; returns the print screen the app opens then.
     */
    static PrintJobActivity openPrintScreen(File document) throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(document))
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, share).setup().get();
        idle();
        Intent print = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PrintJobActivity.class, print).setup().get();
    }

    /** A phone with a camera: the print screen's printer row opens the picker only on one. */
    static void giveCamera() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf((android.hardware.camera2.CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /** The phone's location, as its GPS gives it, with the app allowed to read it. */
    static void placePhoneAt(double latitude, double longitude) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** The text of the app's upload notification now shown, or "". */
    static String notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? "" : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Runs the main looper a little way on, frames (layout of lists) included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for the text to show in the activity's window, then clicks the row that holds it. */
    static void click(Activity activity, String text) throws InterruptedException {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The same, for the text under the given view. */
    static void click(View root, String text) throws InterruptedException {
        await(() -> clickable(root, text) != null && clickable(root, text).isEnabled());
        clickable(root, text).performClick();
        idle();
    }

    private static View clickable(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits for the view to be shown and enabled, then clicks it. */
    static void click(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        try {
            await(() -> view.isShown() && view.isEnabled());
        } catch (AssertionError e) {
            throw new AssertionError(activity.getResources().getResourceEntryName(id) + " shown " + view.isShown() + " enabled " + view.isEnabled());
        }
        view.performClick();
        idle();
    }

    /** Clicks the first row of the printer list section with the given title. */
    static void clickFirstRowOf(Activity activity, String section) throws InterruptedException {
        await(() -> find(activity.getWindow().getDecorView(), section) != null);
        ViewGroup sectionView = (ViewGroup) find(activity.getWindow().getDecorView(), section).getParent();
        RecyclerView rows = sectionView.findViewById(R.id.item_recycler_view);
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        idle();
    }

    /** The text of the snackbar the activity shows now, or null. */
    static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The nearest view of the type that holds the view. */
    static <T> T ancestor(View view, Class<T> type) {
        while (view != null && !type.isInstance(view)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return type.cast(view);
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next intent the activity started, waited for; the system's permission dialogs skipped. */
    static Intent started(Activity caller) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent intent = shadowOf(caller).getNextStartedActivity();
            while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                intent = shadowOf(caller).getNextStartedActivity();
            }
            next.set(intent);
            return intent != null;
        });
        return next.get();
    }

    /** The next activity the caller started, created as Android would create it. */
    static <T extends Activity> T next(Activity caller, Class<T> type) throws InterruptedException {
        Intent intent = started(caller);
        if (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Runs the main looper until the condition holds (background work answers on it). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
