/*
 * Builds an Intent from system properties and launches the named activity through Robolectric's
 * activity controller. It then follows at most five activities, each one started by the current
 * top activity, and draws the last of them into a PNG. The main looper is idled after every setup
 * so that work posted during creation runs before the next started intent is read. save measures
 * and lays out the window itself when the window has no size yet.
 */
package com.cymelia.mobileprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app as Android would under Robolectric (the
 * manifest's Application, then the launcher activity or the one named), follows the activities it
 * opens, and saves a PNG of the window on top. Not a test: surefire runs it only when named with
 * -Dtest=AppStarter. Settings, all optional:
 *   -Dstart.activity=com.cymelia.mobileprint.HomeActivity  (a declared activity)
 *   -Dstart.action=android.intent.action.VIEW -Dstart.data=URI -Dstart.type=MIME
 *   -Dstart.extras=key=value,key2=value2                     (string extras)
 *   -Dstart.png=target/start.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

    @Test
    public void start() throws Exception {
        AppHost.start();
        String name = System.getProperty("start.activity", "com.cymelia.mobileprint.HomeActivity");
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        // The component is set explicitly, so the class named by start.activity is always the one
        // built; the action only changes what that activity reads from its intent.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        String data = System.getProperty("start.data");
        String type = System.getProperty("start.type");
        if (data != null || type != null) {
            // Either property alone is enough, and the missing one is passed as null;
            // setDataAndType is used because setData and setType each clear the other.
            intent.setDataAndType(data == null ? null : Uri.parse(data), type);
        }
        // Only the default MAIN action gets the launcher category; with start.action set to VIEW,
        // for example, the intent has no category.
        if (intent.getAction().equals(Intent.ACTION_MAIN)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // With start.extras unset, the split yields one empty string whose indexOf is -1, so no
        // extra is added; "=x" is skipped (equals at 0), and "a=b=c" gives key "a" and value
        // "b=c".
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            int equals = extra.indexOf('=');
            if (equals > 0) {
                intent.putExtra(extra.substring(0, equals), extra.substring(equals + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type0 = (Class<? extends Activity>) Class.forName(name);
        Activity top = Robolectric.buildActivity(type0, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Follow what the app opens, as the system would, a few steps at most.
        for (int step = 0; step < 5; step++) {
            // getNextStartedActivity removes the intent from the shadow's queue, so only the first
            // activity each top starts is followed.
            Intent next = shadowOf(top).getNextStartedActivity();
            // An intent without a component, such as an implicit VIEW, names no class to build, so
            // the walk stops there.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("AppStarter: " + top.getClass().getName() + " opened " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextType = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The new activity becomes top; the previous one is left as it was, neither finished
            // nor destroyed.
            top = Robolectric.buildActivity(nextType, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        save(top.getWindow().getDecorView(), png);
        System.out.println("AppStarter: " + top.getClass().getName() + " on top; window saved to " + png.getAbsolutePath());
    }

    private static void save(View view, File png) throws Exception {
        int width = view.getWidth();
        int height = view.getHeight();
        // A zero size means the window was never laid out, so the display size is forced on it
        // with EXACTLY specs before drawing.
        if (width == 0 || height == 0) {
            width = view.getResources().getDisplayMetrics().widthPixels;
            height = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        // ARGB_8888 takes four bytes a pixel: 1080×1920 is 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates the missing folders, such as target/ for the default path.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
