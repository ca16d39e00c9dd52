/*
 * Runs the app's launch path once under Robolectric with native graphics and records the result
 * rather than asserting on it. The server's base URL goes to ServiceGenerator before any activity
 * exists, and the splash is built and left to start its successor. The intent that successor was
 * started with is not run by Robolectric, so its class is built again as a fresh activity. That
 * activity's visible texts are printed and its decor view is rendered to a PNG.
 */
package com.gallanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallanix.util.ServiceGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * The app's start (README): the stand-in server on loopback, the launcher activity under Robolectric,
 * the splash timer, then the screen it reaches is printed and drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        // This must come before the splash is built, or the app's first requests would go to its
        // default address.
        ServiceGenerator.setBaseUrl(server.baseUrl());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // This advances the paused main looper's clock by two seconds, so delayed posts such as
        // the splash timer run. A timer longer than that leaves no started activity, and the next
        // line then fails on a null intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String next = shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
        // asSubclass throws ClassCastException if the started component is not an Activity. The
        // activity is built without the original intent's extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next).asSubclass(Activity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws
        // IllegalArgumentException when either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the view tree depth-first. A view that is not VISIBLE is skipped together with all its
     * children. An empty TextView, such as an unfilled EditText, prints its hint instead, and
     * String.valueOf turns a missing hint into "null".
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
