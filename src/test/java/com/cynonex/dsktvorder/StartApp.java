package com.cynonex.dsktvorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonex.dsktvorder.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Start command (README "Start"): the stand-in on a loopback port (StandInTest), the app pointed at
 * it through its own setting, then the login screen under Robolectric; prints what the screen shows
 * and draws it to target/login-screen.png. Kept out of the default test run (pom excludes).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StandInTest {

    @Test
    public void start() throws Exception {
        // Shows the URL the app will call, with this run's port.
        System.out.println("Back-office stand-in: " + app.getServerURL());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View decor = login.getWindow().getDecorView();
        System.out.println("Login screen shows:");
        print(decor);

        // Needs the decor laid out by setup: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory; if target is missing there, opening the stream fails.
        File png = new File("target/login-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality argument has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** Texts and hints of the visible views, in layout order. */
    private static void print(View v) {
        // Hidden or gone views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String kind = v.getClass().getSimpleName();
            if (tv.getText().length() > 0) {
                System.out.println("  " + kind + ": " + tv.getText());
            } else if (tv.getHint() != null) {
                System.out.println("  " + kind + " (hint): " + tv.getHint());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
