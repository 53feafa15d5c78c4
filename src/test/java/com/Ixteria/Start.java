/*
 * Runs the app's launcher under Robolectric with native graphics and shows what it displays. It
 * starts the test host and resolves the launch intent to its activity class. It creates that
 * activity, then either drives it on to visible or, if it finished in onCreate, sets up the
 * activity it started instead. It then runs the main looper for three seconds so stub-server
 * replies reach the screen. Finally it prints the visible non-empty text views depth-first and
 * renders the decor view at 480x854 into a PNG.
 */
package com.Ixteria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (mvn -q -Pstart test): the stub server, the host's providers, then the launcher
 * activity as Android opens it; prints what the first screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TestHost.start();
        // The class comes from the manifest's launcher entry and is loaded by name, so the test
        // follows whatever screen the manifest names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.Ixteria");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create();
        Activity activity = controller.get();
        // Android goes no further with an activity that finishes in onCreate, such as the signed-out start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (!activity.isFinishing()) {
            // The remaining lifecycle steps attach and show the views, so the printout and the
            // picture have something to draw.
            controller.start().postCreate(null).resume().visible();
        } else if (next != null) {
            // setup() runs create through visible on the started screen. If the activity finished
            // without starting another, activity stays the finished one.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // This is a fixed wait rather than a condition: about 60 passes of idling every 50 ms, so
        // replies posted later from network threads still run.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The layout size is fixed to match the bitmap exactly, independent of Robolectric's
        // display size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 854);
        Bitmap bitmap = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree. Buttons and EditTexts are
     * TextViews too, so they print under their simple class name.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
