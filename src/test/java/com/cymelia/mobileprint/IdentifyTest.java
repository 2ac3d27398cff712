package com.cymelia.mobileprint;

import static com.cymelia.mobileprint.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.cymelia.mobileprint.identifyPrinter.GetIpOnlyQRActivity;
import com.cymelia.mobileprint.scanner.ScanDetailActivity;
import com.cymelia.mobileprint.scanner.ScanDeviceDiscoveryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** Identifying a printer by QR code or NFC; unlocking and logging in at the printer (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

    @BeforeClass
    public static void services() {
        DeviceHost.bindRealServices();
    }

    @Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void explore() throws Exception {
        DeviceHost.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.CAMERA);
        HomeActivity home = AppHost.startPastEula();
        home.findViewById(R.id.btn_home_scan).performClick();
        ActivityController<ScanDetailActivity> screen = Robolectric.buildActivity(ScanDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.default_device_layout).performClick();
        ScanDeviceDiscoveryActivity picker = next(screen, ScanDeviceDiscoveryActivity.class);
        shadowOf(picker).clickMenuItem(R.id.menu_qr_code);
        shadowOf(Looper.getMainLooper()).idle();
        Intent qr = shadowOf(picker).peekNextStartedActivity();
        System.out.println("QR " + qr);
        GetIpOnlyQRActivity scanner = Robolectric.buildActivity(GetIpOnlyQRActivity.class, qr).setup().get();
        for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        System.out.println("FINISHING " + scanner.isFinishing());
        androidx.fragment.app.Fragment f = scanner.getSupportFragmentManager().findFragmentByTag("Tag_SmartScanner");
        System.out.println("FRAG " + f + " analyzer " + org.robolectric.util.ReflectionHelpers.getField(f, "barcodeAnalyzer") + " provider " + org.robolectric.util.ReflectionHelpers.getField(f, "cameraProvider"));
    }
}
