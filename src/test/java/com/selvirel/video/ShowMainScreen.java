/*
 * Starts the launcher activity in a sandbox and lets simulated and real time pass together, so
 * delayed posts run and the servers in StandIns can answer. It then prints the fragments and the
 * visible view tree to standard output and renders the decor view into a PNG. Native graphics mode
 * makes the drawing produce real pixels, and the qualifier fixes a 360x640 dp xhdpi screen.
 */
package com.selvirel.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app starts from its manifest (QkdApplication, then the launcher MainActivity)
 * against the stand-in servers; prints what the screen shows and writes target/screen.png.
 * Left out of the plain test run; run it with -Dtest=ShowMainScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowMainScreen {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the looper alone would not wait for the servers' threads. The real sleep in each
        // round gives their answers time to arrive before the next round runs what they posted.
        for (int i = 0; i < 60; i++) {   // about six seconds pass: delayed posts run and the stand-ins answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen of " + activity.getClass().getName());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("fragment " + f.getTag() + " " + f.getClass().getSimpleName() + (f.isHidden() ? " (hidden)" : " (shown)"));
        }
        print(root, "");
        // The bitmap takes its size from the laid-out decor view, so the image covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // PNG is lossless, so the quality argument has no effect. The relative path resolves
        // against the working directory, and FileOutputStream fails if the target folder does not
        // exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * Walks the tree depth first, adding two spaces of indent per level. A view that is not
     * VISIBLE is skipped together with its whole subtree. A view with neither id nor text prints
     * no line, but its children are still visited.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID is -1, so a resource name is looked up only for views that have an id
        // assigned.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
