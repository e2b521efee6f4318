/*
 * Runs start-up end to end under Robolectric. It prepares the server, permissions and SIM through
 * TestHost, builds StartActivity and waits for the activity it launches. It then builds that
 * activity from the same intent. The new screen's visible texts are printed, and its rendering is
 * written to a PNG.
 */
package com.cyvidex.messenger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidex.messenger.ui.startup.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part (permissions, the SIM's number, the stand-in server), opens the
 * app as a user would, lets start-up run to the next screen, prints it and saves target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must run first, since it also clears static state left by earlier tests.
        TestHost.startServer();
        TestHost.grantStartPermissions();
        TestHost.setSimNumber("+1 555 123 4567");

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Start-up launches its next screen only after background work, so the main looper is
        // idled repeatedly until an intent is recorded.
        TestHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        android.content.Intent next = shadowOf(start).peekNextStartedActivity();
        // Robolectric records the intent without following it, so the next activity is built here,
        // with that intent as its launch intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();

        View root = screen.getWindow().getDecorView();
        // The same 480 by 800 size as the bitmap below, so layout and drawing agree.
        TestHost.layOut(root, 480, 800);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nTexts:" + texts);

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with its whole subtree. TextViews with
        // empty text add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
