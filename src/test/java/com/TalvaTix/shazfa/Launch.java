package com.TalvaTix.shazfa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, not a test: Robolectric stands in for the phone. Run by `mvn test -Dtest=Launch`,
 * it starts the launcher activity as the home screen would, lets the thumbnails load, prints what
 * the screen shows and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // The launcher activity from the manifest, the one the home screen starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.TalvaTix.shazfa");
        Activity activity = startActivity(launch);
        awaitImages(activity);
        System.out.println("Title: " + activity.getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The cast holds only while the gallery is the launcher activity.
        Gallery157844.PhotoAdapter adapter = (Gallery157844.PhotoAdapter) grid.getAdapter();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Children are read by index, which matches fileNames only while the grid shows its
            // cells from the first.
            System.out.println("Cell " + i + ": Gallery157844/gallery_820167_656757_157844/"
                    + adapter.fileNames[i] + (thumbnail.getDrawable() != null ? " (loaded)" : " (empty)"));
        }
        View decor = activity.getWindow().getDecorView();
        // The decor view must be laid out by now: a width or height of 0 makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // FileOutputStream creates no folders, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** Starts the activity that the intent names, through its whole start-up. */
    static Activity startActivity(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, as a launch intent does.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main thread until every image view of the activity shows an image, for 10 s at most. */
    static void awaitImages(Activity activity) throws InterruptedException {
        // Returns without an error at the deadline; the callers' asserts then show what is still
        // empty.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Runs the posted decode results, which put the drawables on the main looper.
            ShadowLooper.idleMainLooper();
            List<ImageView> empty = new ArrayList<>();
            collectEmpty(activity.getWindow().getDecorView(), empty);
            if (empty.isEmpty()) {
                return;
            }
            // Decodes run on a real thread, so this gives them time to finish before the next
            // idle.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void collectEmpty(View view, List<ImageView> empty) {
        // Hidden image views are skipped, so they can't hold the wait until the deadline.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() == null && view.isShown()) {
            empty.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEmpty(((ViewGroup) view).getChildAt(i), empty);
            }
        }
    }
}
