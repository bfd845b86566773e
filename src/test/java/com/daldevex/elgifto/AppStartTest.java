/*
 * Starts a local ElgiftoServer, points the app's server address at it through Elgifto_Constants,
 * then finds the launcher activity through the package manager and takes it to its resumed state
 * with Robolectric. Once the main looper has run its queued work, the window's decor view is drawn
 * into a bitmap and its visible texts are gathered depth-first. The test passes only if at least
 * one text or hint is found. The server is stopped in a finally block, so a failure does not leave
 * it running.
 */
package com.daldevex.elgifto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.server.ElgiftoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;

/**
 * The start: the backend stand-in on this machine, then the manifest's launcher activity, as a
 * user opens the app. It writes what the screen shows to target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsItsScreen() throws Exception {
        ElgiftoServer server = ElgiftoServer.start(0);
        try {
            // The address must be set before the activity is built, or requests made during its
            // start-up would go elsewhere.
            Elgifto_Constants.setServerUrl(server.url());
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class name comes from the manifest's launch intent, so the test follows
            // whichever activity is declared as the launcher.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, and the launch intent
            // gives it the same intent a launcher tap would.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs work the activity posted to the main looper during start-up, so the drawn
            // screen includes it.
            ShadowLooper.idleMainLooper();

            View root = activity.getWindow().getDecorView();
            // Uses the decor view's laid-out size; createBitmap throws if either size is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println(launcher.getSimpleName() + " shows: " + texts);
            assertFalse(texts.isEmpty());
        } finally {
            server.stop();
        }
    }

    /**
     * Invisible and gone views are skipped together with all their children. A TextView adds its
     * text, or its hint in square brackets when the text is empty, so an empty field with the hint
     * Email adds "[Email]".
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
