package com.cymelia.mobileprint;

import static com.cymelia.mobileprint.Screens.back;
import static com.cymelia.mobileprint.Screens.message;
import static com.cymelia.mobileprint.Screens.next;
import static com.cymelia.mobileprint.Screens.nextScreen;
import static com.cymelia.mobileprint.Screens.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.cardemulation.HostApduService;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Base64;
import android.util.Size;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.cymelia.mobileprint.app.apdu.CloudHostApduService;
import com.cymelia.mobileprint.identifyPrinter.GetIpOnlyNFCActivity;
import com.cymelia.mobileprint.identifyPrinter.GetIpOnlyQRActivity;
import com.cymelia.mobileprint.identifyPrinter.NFCActivity;
import com.cymelia.mobileprint.identifyPrinter.PrintByXeroxQRCodeActivity;
import com.cymelia.mobileprint.identifyPrinter.QRCodeScanActivity;
import com.cymelia.mobileprint.identifyPrinter.RequiredQrCodeActivity;
import com.cymelia.mobileprint.identifyPrinter.UnlockDeviceActivity;
import com.cymelia.mobileprint.identifyPrinter.UnlockQrCodeActivity;
import com.cymelia.mobileprint.models.user.CloudPrintUser;
import com.cymelia.mobileprint.scanner.ScanDetailActivity;
import com.cymelia.mobileprint.scanner.ScanDeviceDiscoveryActivity;
import com.cymelia.standin.cloud.CloudServer;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Identifying a printer by QR code or NFC; unlocking and logging in at the printer.
 * The camera and the NFC radio are the edge: a QR code comes in as a camera frame made by the
 * test, handed to the app's own analyzer (CameraX can't deliver frames here); an NFC tag comes in
 * as the NDEF intent Android delivers to the foreground screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

    /**
     * Runs once for the class, so the property is already set when Robolectric builds the
     * Application for the first test.
     */
    @BeforeClass
    public static void services() {
        DeviceHost.bindRealServices();
    }

    /**
     * Camera, permission and NFC state is set up again before every test, so each test finds the
     * same phone whatever an earlier test changed.
     */
    @Before
    public void phone() {
        // Sends the app's Log output to the test's standard output, so a failing run shows what
        // the app logged.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // A phone with a back camera the app may use, and an NFC radio that is on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // A synthetic characteristics object. Only the keys set on the next lines carry values for
        // the code that reads this camera's capabilities.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        // Its sizes by the camera's own format numbers: YUV_420_888, BLOB (JPEG) and IMPLEMENTATION_DEFINED (PRIVATE).
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(320, 240)).addOutputSize(0x21, new Size(320, 240))
                .addOutputSize(0x22, new Size(320, 240)).build());
        // Registers the characteristics under camera id "0", so CameraManager lists one camera for
        // the scanner screens to open.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        // Granting CAMERA up front keeps the scanner screens from stopping at a runtime permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Must come before getDefaultAdapter on the next line, whose result depends on whether NFC
        // hardware is reported.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    @Test
    public void aPrintersQrCodeOrNfcTagAddsItOverIpp() throws Exception {
        DeviceHost.start().setSoapEnabled(false);
        // openScan clicks home's scan button, builds the screen that home started, and lets the
        // looper run its posted work.
        ActivityController<ScanDetailActivity> scan = openScan(AppHost.startPastEula());

        // The scanner's picker: its QR code gives the address, and the printer there is added.
        scan.get().findViewById(R.id.default_device_layout).performClick();
        ActivityController<ScanDeviceDiscoveryActivity> picker = nextScreen(scan, ScanDeviceDiscoveryActivity.class);
        shadowOf(picker.get()).clickMenuItem(R.id.menu_qr_code);
        GetIpOnlyQRActivity scanner = next(picker, GetIpOnlyQRActivity.class);
        showQrCode(scanner, "printerid=;ipv4=" + DeviceHost.ADDRESS + ";ipv6=;mac=;fqdn=;displayname=Device Printer;");
        // The scanner finishes as soon as it reads a usable code. Adding the printer comes later,
        // from network threads, which is why the picker's finishing is polled with waitFor.
        assertTrue(scanner.isFinishing());
        back(picker, scanner);
        DeviceHost.waitFor("the printer added", picker.get()::isFinishing);
        back(scan, picker.get());
        // The scan screen's second description line shows the chosen device's address, which
        // proves the picker handed back the added printer.
        assertEquals(DeviceHost.ADDRESS, ((TextView) scan.get().findViewById(R.id.mdf_description2_tv)).getText().toString());

        // The same by its NFC tag.
        scan.get().findViewById(R.id.default_device_layout).performClick();
        picker = nextScreen(scan, ScanDeviceDiscoveryActivity.class);
        shadowOf(picker.get()).clickMenuItem(R.id.menu_nfc);
        ActivityController<GetIpOnlyNFCActivity> reader = nextScreen(picker, GetIpOnlyNFCActivity.class);
        tapTag(reader, new byte[]{127, 0, 0, 1}, null);
        assertTrue(reader.get().isFinishing());
        back(picker, reader.get());
        DeviceHost.waitFor("the printer added", picker.get()::isFinishing);
        // RESULT_OK from the picker shows that the NFC path also added the printer and returned
        // it.
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
    }

    @Test
    public void aCloudPrintersQrCodeOrNfcTagFindsItByIdOrMacAddress() throws Exception {
        CloudServer server = new CloudServer(0);
        try {
            HomeActivity home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
            ActivityController<SearchDevicesActivity> printers = openPrinters(home);

            // A code that is not a printer's: the code's message.
            shadowOf(printers.get()).clickMenuItem(R.id.menu_scan_qr_code);
            QRCodeScanActivity scanner = next(printers, QRCodeScanActivity.class);
            // A plain web link is not in the printer field format, so the app reports its QR error
            // message instead of looking up a printer.
            showQrCode(scanner, "https://www.example.org/lunch-menu");
            back(printers, scanner);
            // (Over the favourites' loading, which may show and go away meanwhile.)
            String error = printers.get().getString(R.string.corea_qr_error_message);
            // The message may be hidden behind the favourites' progress dialog for a while, so its
            // text is polled rather than asserted once.
            DeviceHost.waitFor("the code's message", () -> error.equals(message()));
            favouritesLoaded();

            // The printer's code names its id: found in the cloud, and made the default printer.
            shadowOf(printers.get()).clickMenuItem(R.id.menu_scan_qr_code);
            scanner = next(printers, QRCodeScanActivity.class);
            showQrCode(scanner, "printerid=dev-1001;ipv4=;ipv6=;mac=;fqdn=;displayname=Lobby Colour MFP;");
            QRCodeScanActivity found = scanner;
            DeviceHost.waitFor("the printer found", found::isFinishing);
            back(printers, scanner);
            favouritesLoaded();
            // The default printer id is read from the user held by AppContainer, which the QR
            // lookup updated.
            assertEquals("dev-1001", AppContainer.getInstance().getCurrentUser().getDefaultPrinterId());
            // The user saved with it keeps the server's device unlock for the next start.
            assertTrue(CloudPrintUser.getUser(home).getDeviceLockSupport().isEnabled());

            // Its NFC tag gives its MAC address.
            shadowOf(printers.get()).clickMenuItem(R.id.menu_tap_nfc);
            ActivityController<NFCActivity> reader = nextScreen(printers, NFCActivity.class);
            tapTag(reader, null, new byte[]{0, 0x11, 0x22, 0x33, 0x44, 0x02});
            DeviceHost.waitFor("the printer found", reader.get()::isFinishing);
            back(printers, reader.get());
            favouritesLoaded();
            assertEquals("dev-1002", AppContainer.getInstance().getCurrentUser().getDefaultPrinterId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLockedCloudPrinterIsUnlockedByItsQrCodeNfcTagOrLink() throws Exception {
        CloudServer server = new CloudServer(0);
        try {
            HomeActivity home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
            // The user's device lock support arrives from the server after sign-in, off the main
            // thread. The unlock screen is opened only once that support reports supported.
            DeviceHost.waitFor("the printer lock setting", () -> AppContainer.getInstance().getUser().getDeviceLockSupport().isSupported());
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_unlock_printer, 0);
            // The unlock screen is built from the intent the navigation item made home start.
            ActivityController<UnlockDeviceActivity> unlock = Robolectric.buildActivity(UnlockDeviceActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();

            // Its code carries a link to the app naming the printer's id.
            String payload = Base64.encodeToString("{\"printerid\":\"dev-1003\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            // The inner app URL ends in the Base64 of {"printerid":"dev-1003"}. NO_WRAP keeps line
            // breaks out of that path, and Uri.encode escapes the inner URL so it stays a single
            // link query value.
            Uri link = Uri.parse("https://example.page.link/?link=" + Uri.encode("https://app.example.test/" + payload));
            shadowOf(unlock.get()).clickMenuItem(R.id.qr_code);
            // Picking the QR menu item on the unlock screen starts its scanner, which is built
            // here.
            UnlockQrCodeActivity scanner = next(unlock, UnlockQrCodeActivity.class);
            showQrCode(scanner, link.toString());
            DeviceHost.waitFor("the printer unlocked", scanner::isFinishing);
            back(unlock, scanner);
            assertTrue(shows(unlock.get(), unlock.get().getString(R.string.SDE_UNLOCK_SUCCESSFUL)));
            // takeUnlock should report the user of a fresh unlock each time, so the same printer
            // is checked after the QR code, the tag and the link in turn.
            assertEquals("alice@example.com", server.takeUnlock("dev-1003"));

            // A second unlock screen is built directly from an explicit intent, for the NFC path.
            unlock = Robolectric.buildActivity(UnlockDeviceActivity.class, new Intent(home, UnlockDeviceActivity.class)).setup();
            // This MAC ends 0x03 and names dev-1003, the same printer as the link, so the server
            // should record a second unlock by alice.
            tapTag(unlock, null, new byte[]{0, 0x11, 0x22, 0x33, 0x44, 0x03});
            UnlockDeviceActivity screen = unlock.get();
            DeviceHost.waitFor("the printer unlocked", () -> shows(screen, screen.getString(R.string.SDE_UNLOCK_SUCCESSFUL)));
            assertEquals("alice@example.com", server.takeUnlock("dev-1003"));

            // The link opened from the phone's camera app: the app starts with it and unlocks the printer.
            Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW, link).setClass(home, HomeActivity.class)).setup();
            // When started from a link, no screen result is waited on. The server's record of the
            // unlock is polled instead.
            DeviceHost.waitFor("the printer unlocked", () -> "alice@example.com".equals(server.takeUnlock("dev-1003")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theUserLogsInAtAPrinterByTheCodeItsPanelShows() throws Exception {
        CloudServer server = new CloudServer(0);
        try {
            HomeActivity home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_print_by_xerox, 0);
            // Runs the looper so the dialog opened by the menu action is showing before its button
            // is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            // Asked whether this should be the home screen: not now; the QR code screen opens.
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Home may have started other screens before the QR screen. The loop skips the started
            // intents until one names the print-by QR screen, and an intent with no component
            // counts as a mismatch.
            Intent scan = shadowOf(home).getNextStartedActivity();
            while (!PrintByXeroxQRCodeActivity.class.getName().equals(scan.getComponent() == null ? null : scan.getComponent().getClassName())) {
                scan = shadowOf(home).getNextStartedActivity();
            }
            PrintByXeroxQRCodeActivity scanner = Robolectric.buildActivity(PrintByXeroxQRCodeActivity.class, scan).setup().get();
            // Besides id and MAC, this code carries a pbxid field, the value the printer's panel
            // showed for the login.
            showQrCode(scanner, "printerid=dev-1003;ipv4=;ipv6=;mac=00:11:22:33:44:03;fqdn=;displayname=Warehouse Printer;pbxid=4321");
            DeviceHost.waitFor("the login", scanner::isFinishing);
            assertEquals("alice@example.com", server.takeUnlock("dev-1003"));
            // The success text is the login string formatted with two arguments, the second being
            // the code's displayname.
            assertTrue(shows(scanner, scanner.getString(R.string.SDE_PCTLOGIN_SUCCESSFUL_PCT, "@PrintByXerox", "Warehouse Printer")));
            // After a successful login the screen goes back to HomeActivity.
            assertEquals(HomeActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
            // On a phone whose smart scanner has failed before, the legacy camera scans: a code
            // that is not a printer's is reported and the screen stays, the camera scanning on.
            home.getSharedPreferences("smart_scanner", Context.MODE_PRIVATE).edit().putBoolean("allow_smart_scanner", false).commit();
            // Registers camera 0 for the legacy android.hardware.Camera API, which the legacy
            // scanner opens.
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
            // The same intent builds a new screen. With allow_smart_scanner now false, it is
            // expected to use the legacy scanner.
            PrintByXeroxQRCodeActivity legacy = Robolectric.buildActivity(PrintByXeroxQRCodeActivity.class, scan).setup().get();
            ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) legacy.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
            // The surface callbacks and a 1080x1920 size change play the lifecycle that the legacy
            // preview waits for before it starts.
            surface.getCallbacks().forEach(callback -> callback.surfaceCreated(surface));
            surface.emitSurfaceChanged(0, 1080, 1920);
            // The scanner keeps its Camera in a private field, read by reflection to get the
            // preview size and to deliver a frame.
            Camera camera = ReflectionHelpers.getField(legacy.getLegacyScanner(), "camera");
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The code is half the preview size in each dimension. For a 640x480 preview it would
            // be 320x240.
            BitMatrix code = new QRCodeWriter().encode("https://www.example.org/lunch-menu", BarcodeFormat.QR_CODE, size.width / 2, size.height / 2);
            // width × height × 3 / 2 is the byte size of a YUV 4:2:0 preview frame. For 640x480
            // that is 460800 bytes, the first 307200 of them luminance.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            // White everywhere first, so the only dark pixels in the luminance plane are the
            // code's modules.
            Arrays.fill(frame, (byte) 255);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // Offsetting by a quarter of the width and height centres the code. For
                    // 640x480 it spans from (160,120) to (480,360).
                    frame[(y + size.height / 4) * size.width + x + size.width / 4] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
            // Hands the frame to the preview callback, as if the camera had produced it.
            shadowOf(camera).invokePreviewCallback(frame);
            // The message may come some frames later, so the looper runs on until it shows.
            CloudSession.await(() -> shows(legacy, legacy.getString(R.string.SDE_PRINTER_INFORMATION_NOT1)));
            // A code that is not a printer's leaves the screen open, so the user can scan again.
            assertFalse(legacy.isFinishing());
            assertTrue(shadowOf(camera).isPreviewing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheQrCodeRequiredPrintingAsksForThePrintersCodeFirst() throws Exception {
        CloudServer server = new CloudServer(0);
        try {
            // Set before sign-in, so the policy comes with the user's data from the server.
            server.setQrRequiredToPrint(true);
            AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
            DeviceHost.waitFor("the company's policy", () -> AppContainer.getInstance().getUser().isQRRequiredToPrint());
            // A document shared into the app: with no printer chosen, the printer's code is asked for.
            Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(CloudSession.pdf("memo.pdf", 1)))
                    .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
            // A document shared to HomeActivity leads on to the print screen, which nextScreen
            // builds.
            ActivityController<PrintJobActivity> print = nextScreen(Robolectric.buildActivity(HomeActivity.class, share).setup(), PrintJobActivity.class);
            // With the policy on and no printer chosen, the print screen starts the required-code
            // scanner straight away.
            RequiredQrCodeActivity scanner = next(print, RequiredQrCodeActivity.class);
            // A code that is not a printer's: the print screen says so; tapping its printer asks again.
            showQrCode(scanner, "https://www.example.org/lunch-menu");
            back(print, scanner);
            assertTrue(shows(print.get(), print.get().getString(R.string.corea_qr_error_message)));
            // Tapping the printer area asks for the code again, which opens a new scanner.
            print.get().findViewById(R.id.device_information).performClick();
            scanner = next(print, RequiredQrCodeActivity.class);
            showQrCode(scanner, "printerid=dev-1004;ipv4=;ipv6=;mac=;fqdn=;displayname=Lakeside Mono;");
            DeviceHost.waitFor("the printer found", scanner::isFinishing);
            // The scanner returns RESULT_OK to the print screen once the printer is found in the
            // cloud.
            assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
            assertEquals("dev-1004", AppContainer.getInstance().getCurrentUser().getDefaultPrinterId());
            // Back on the print screen, auto-print (on unless unticked) prints it there.
            back(print, scanner);
            DeviceHost.waitFor("the document printed", () -> "memo.pdf".equals(server.history("alice@example.com").get(0).get("Name")));
            assertEquals("Lakeside Mono", server.history("alice@example.com").get(0).get("DeviceName"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCardReadersCommandGetsThePhonesIdentity() throws Exception {
        AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // Set before the service is created, so the answer below has to carry this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A reader selects the app's card: Android binds the service declared for card emulation.
        List<ResolveInfo> cards = app.getPackageManager().queryIntentServices(
                new Intent(HostApduService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        // The query finds the card-emulation service through its manifest declaration, as Android
        // would when a reader selects the card.
        assertEquals(CloudHostApduService.class.getName(), cards.get(0).serviceInfo.name);
        // Android binds card-emulation services only when they require BIND_NFC_SERVICE.
        assertEquals(Manifest.permission.BIND_NFC_SERVICE, cards.get(0).serviceInfo.permission);
        HostApduService card = Robolectric.buildService(CloudHostApduService.class).create().get();

        // An ISO 7816 SELECT by name: CLA 00, INS A4, P1 04, P2 00, then Lc 06 and six name bytes.
        byte[] select = {0x00, (byte) 0xA4, 0x04, 0x00, 0x06, (byte) 0xF0, 0x43, 0x4C, 0x4F, 0x55, 0x44};
        byte[] answer = card.processCommandApdu(select, null);
        String text = new String(answer, StandardCharsets.UTF_8);
        // The answer text begins with "NFC;" and the ANDROID_ID set above.
        assertTrue(text, text.startsWith("NFC;a1b2c3d4e5f60718"));
        // It ends with the status word 90 00 (command completed).
        assertEquals((byte) 0x90, answer[answer.length - 2]);
        assertEquals(0x00, answer[answer.length - 1]);
        // The id is kept: the next command gets the same answer.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffffffffffffff");
        // A READ BINARY command (INS B0) gets the very same bytes after ANDROID_ID changed, so the
        // service keeps the id it read earlier.
        assertArrayEquals(answer, card.processCommandApdu(new byte[]{0x00, (byte) 0xB0, 0x00, 0x00, 0x00}, null));
    }

    private static ActivityController<ScanDetailActivity> openScan(HomeActivity home) {
        home.findViewById(R.id.btn_home_scan).performClick();
        ActivityController<ScanDetailActivity> scan = Robolectric.buildActivity(ScanDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Lets work posted during the scan screen's setup run before the test clicks on it.
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    /** Opens the printers screen from home, on its favourites tab. */
    private static ActivityController<SearchDevicesActivity> openPrinters(HomeActivity home) {
        home.findViewById(R.id.btn_printers).performClick();
        ActivityController<SearchDevicesActivity> printers = Robolectric.buildActivity(SearchDevicesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Selects the favourites tab explicitly, whatever tab the screen would otherwise open on.
        printers.get().viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        return printers;
    }

    /**
     * Waits while the favourites load (their progress dialog, the one without a message, shows):
     * a list fetched before a new default printer was chosen drops it when it arrives.
     */
    private static void favouritesLoaded() throws InterruptedException {
        // Polls until no showing dialog has an empty message view. A dialog with text, such as the
        // QR error, does not hold up the wait.
        DeviceHost.waitFor("the favourites loaded", () -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> {
            TextView message = dialog.findViewById(android.R.id.message);
            return dialog.isShowing() && message != null && message.length() == 0;
        }));
    }

    /**
     * The camera sees the QR code: the frame goes to the analyzer the scanner screen's camera
     * fragment uses (ML Kit's, decoding through ZXing here), which hands what it reads to the
     * fragment, as CameraX's frames would.
     */
    static void showQrCode(QRCodeScanActivity scanner, String text) throws Exception {
        // The code is drawn into a square 240×240 frame, one luminance byte per pixel.
        int size = 240;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] luminance = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become 0 and light ones 255, the luminance the decoder reads.
                luminance[y * size + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The fragment found by this tag is the one the analyzer hands its result to, as it would
        // with CameraX frames.
        ScannerFragment camera = (ScannerFragment) scanner.getSupportFragmentManager().findFragmentByTag("Tag_SmartScanner");
        // The analyzer is run directly on the synthetic frame. Results reach the screen through
        // the main looper, which the next line runs.
        new MlKitBarcodeAnalyzer(scanner, Barcode.FORMAT_QR_CODE).analyze(frame(luminance, size), camera);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera frame whose first plane holds the given luminance. */
    private static ImageProxy frame(byte[] luminance, int size) {
        // The plane's buffer wraps the luminance bytes and its pixel stride is 1. Any other call,
        // such as the row stride, returns size, so each row is size bytes.
        ImageProxy.PlaneProxy plane = (ImageProxy.PlaneProxy) Proxy.newProxyInstance(IdentifyTest.class.getClassLoader(),
                new Class<?>[]{ImageProxy.PlaneProxy.class}, (p, method, args) ->
                        method.getName().equals("getBuffer") ? ByteBuffer.wrap(luminance) : method.getName().equals("getPixelStride") ? 1 : size);
        // Image info is all zeroes, which includes a rotation of 0, so the frame is decoded as
        // drawn.
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(IdentifyTest.class.getClassLoader(),
                new Class<?>[]{ImageInfo.class}, (p, method, args) -> method.getReturnType() == int.class ? 0 : null);
        // Only planes, width, height and image info carry values. Any other method gives 0 for an
        // int result and null otherwise.
        return (ImageProxy) Proxy.newProxyInstance(IdentifyTest.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (p, method, args) -> {
                    switch (method.getName()) {
                        case "getPlanes":
                            return new ImageProxy.PlaneProxy[]{plane};
                        case "getWidth":
                        case "getHeight":
                            return size;
                        case "getImageInfo":
                            return info;
                        default:
                            return method.getReturnType() == int.class ? 0 : null;
                    }
                });
    }

    /**
     * The phone touches a printer's NFC tag: Android hands the foreground screen the tag, with
     * the tag's NDEF message (version, flags, then type 3: the IPv4 address, type 5: the MAC).
     */
    static void tapTag(ActivityController<? extends NFCActivity> screen, byte[] ipv4, byte[] mac) {
        // The buffer is 2 header bytes, plus each present field's type byte, length byte and data.
        // With IPv4 only that is 2 + 2 + 4 = 8 bytes, and with a MAC only it is 2 + 2 + 6 = 10.
        ByteBuffer payload = ByteBuffer.allocate(2 + (ipv4 == null ? 0 : 2 + ipv4.length) + (mac == null ? 0 : 2 + mac.length));
        payload.put((byte) 1).put((byte) 0);
        if (ipv4 != null) {
            // Each field is written as type byte, then length byte, then data, so the reader can
            // skip a field it does not use.
            payload.put((byte) 3).put((byte) ipv4.length).put(ipv4);
        }
        if (mac != null) {
            payload.put((byte) 5).put((byte) mac.length).put(mac);
        }
        // The payload travels as one MIME record of type application/octet-stream.
        NdefMessage message = new NdefMessage(NdefRecord.createMime("application/octet-stream", payload.array()));
        // These extras are what android.nfc.tech.Ndef reads from a tag for its NDEF technology,
        // with the message as the tag's cached content.
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 512);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        // createMockTag is a hidden static factory, so it is called by reflection. The tag gets id
        // bytes 1, 2, 3, 4, a technology list whose single entry is matched by position to the one
        // extras bundle, and a cookie of 0.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{6}),
                ClassParameter.from(Bundle[].class, new Bundle[]{ndef}),
                ClassParameter.from(long.class, 0L));
        // newIntent delivers the tag to the screen already showing, as NFC foreground dispatch
        // does. The screen gets both the tag and the NDEF messages extra.
        screen.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message}));
        // Runs the work the screen posted while handling the tag, so the caller can check
        // isFinishing or the shown result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
