/*
 * Launches the app the way its launcher entry does and reports the first screen a user would see.
 * The test grants the start permissions, builds the launcher activity from the package's launch
 * intent, and advances fake time so that activity can route on. It then builds whichever activity
 * was started, if any. The visible text is printed and the screen is drawn into a PNG file.
 */
package com.zalvovel.qural;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its host does (README: "Start the app"): MyApp from the manifest, the launcher
 * activity, the permissions granted as a user grants them, then the screen the launcher routes to.
 * Prints that screen's text and writes a picture of it to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Graphics mode NATIVE lets the final draw produce real pixels. The qualifiers fix the screen
     * at 360×640 dp at xhdpi (2×), so the picture is 720×1280 px.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
        // The launch intent comes from the manifest's launcher entry, so the test follows the
        // app's own routing.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Two seconds of fake time let the launcher activity's delayed work run and start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // If nothing was started, the launcher activity itself is the screen that gets reported.
        if (next != null) {
            // The next intent must name an explicit component; its class is loaded by name and
            // built with that same intent.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        View decor = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.err.println("First screen: " + screen.getClass().getSimpleName() + "\n" + text);

        // The bitmap takes the decor's laid-out size, so the view must already be laid out by
        // setup and idling.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png");
        // Creates the target directory if it is missing, so opening the output stream does not
        // fail.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.err.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. Any view that is not VISIBLE is skipped along
     * with its whole subtree, and each non-empty TextView, including buttons, adds one line
     * indented by two spaces.
     */
    static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), out);
        }
    }
}
