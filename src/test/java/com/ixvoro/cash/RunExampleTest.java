/*
 * Runs the app end to end under Robolectric. Backend.start brings up the local server and resets
 * the singletons. The launcher intent builds the splash, and a click on its start button records
 * the next intent, which is built the same way. The test then waits for the balance and the Earn
 * tab's task list before drawing the decor view into a PNG. The server is stopped in finally, so a
 * failed wait does not leave it running.
 */
package com.ixvoro.cash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.earn.giftbox.R;
import com.ixvoro.cash.task.widget.TaskFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

/**
 * Runs the program as a user would: the replacement server, then the app started the way Android
 * starts it from the manifest's launcher entry; one tap on Start; the screen reached is saved as
 * target/run-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExampleTest {

    @Test
    public void launchFromTheLauncherAndSaveTheScreen() throws Exception {
        // Started before any activity, so server_url already points at the test server when the
        // app first reads it.
        BackendServer server = Backend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            final Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // The button exists before the splash is ready and gets its listener only afterwards,
            // so a click any sooner would do nothing; await gives up after 10 seconds.
            Backend.await(() -> splash.findViewById(R.id.btn_start).hasOnClickListeners());
            splash.findViewById(R.id.btn_start).performClick();

            // Robolectric only records the intent the click started, so start builds that activity
            // itself.
            final Activity home = start(shadowOf(app).getNextStartedActivity());
            Backend.await(() -> !((TextView) home.findViewById(R.id.balance)).getText().toString().isEmpty());
            // The Earn tab it opens on has loaded its task list.
            Backend.await(() -> {
                // Returns false until a TaskFragment is attached, so the loop keeps idling the
                // looper until the tab is in place.
                for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                    if (f instanceof TaskFragment) {
                        return f.getView().findViewById(R.id.loading).getVisibility() != View.VISIBLE
                                && ((ListView) f.getView().findViewById(R.id.listview)).getCount() > 0;
                    }
                }
                return false;
            });
            // A relative path, resolved against the test's working directory.
            File png = new File("target/run-example.png");
            save(home.getWindow().getDecorView(), png);
            assertTrue(png.length() > 0);
        } finally {
            server.stop();
        }
    }

    /** What Android does with an activity intent: creates, starts, resumes and shows the activity it names. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // Needs an explicit component in the intent; both the launcher intent and the started
        // intent used here carry one.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, as the system
        // would.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void save(View decor, File file) throws Exception {
        DisplayMetrics dm = decor.getResources().getDisplayMetrics();
        // Measured and laid out at full screen size with EXACTLY specs before drawing, so the view
        // tree fills the bitmap created below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
