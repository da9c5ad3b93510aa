/*
 * Drives the gallery screen under Robolectric with native graphics, so bitmaps really decode and
 * can be compared by pixel. Each test starts the activity and waits for its images. It then checks
 * the grid's geometry, the tap that opens a photo, the share item of the long-press menu, or the
 * rule by which ImageLoadCallback drops stale loads. The static helpers and FOLDER are
 * package-visible because WallpaperTest reuses them.
 */
package com.TalvaTix.shazfa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery157844Test {

    /**
     * Asset folder of the photos, with a trailing slash so file names append directly.
     */
    static final String FOLDER = "Gallery157844/gallery_820167_656757_157844/";

    static Gallery157844 startGallery() throws InterruptedException {
        Gallery157844 gallery = Robolectric.buildActivity(Gallery157844.class).setup().get();
        // Thumbnails decode on ImageCache's worker thread, so the main looper must run until their
        // callbacks land.
        Launch.awaitImages(gallery);
        return gallery;
    }

    /** Long-presses the cell at position and picks the menu item at index (0 wallpaper, 1 share). */
    static void longPressAndPick(Activity gallery, int position, int index) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // position is a child index of the grid, so it must name a laid-out cell.
        grid.getChildAt(position).performLongClick();
        // Runs the long-press handler so that its menu dialog exists.
        ShadowLooper.idleMainLooper();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(menu).performItemClick(index);
        // Runs whatever the picked item posts before the caller checks its effects.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the stream to its end and closes it, so callers can compare whole files byte by byte.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void assertShowsAsset(ImageView view, String file) throws IOException {
        InputStream asset = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + file);
        // sameAs compares pixels, so the check holds however the asset is encoded.
        assertTrue(file, ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(asset)));
    }

    /**
     * mdpi makes 1 dp one pixel, so the 1000 dp width is 1000 px.
     */
    @Test
    @Config(qualifiers = "w1000dp-h1600dp-mdpi")
    public void startShowsALoadedSquareCellPerIndexEntryInTheComputedColumns() throws Exception {
        Gallery157844 gallery = startGallery();
        assertEquals("Photo Index", gallery.getTitle());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // 1000 px wide: a third is 333, 1000 / 333 rounds up to 4 columns, each 1000 / 4 = 250.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] files = gallery.getResources().getStringArray(R.array.Gallery157844_photo_index_files);
        // One child per entry holds only while every cell fits on the 1600 px screen, since the
        // grid lays out only visible cells.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(250, thumbnail.getLayoutParams().width);
            assertEquals(250, thumbnail.getLayoutParams().height);
            assertShowsAsset(thumbnail, files[i]);
        }
    }

    @Test
    public void imageLoadedForARetaggedViewIsDropped() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(FOLDER + "green_circle.png");
        // The callback's path differs from the view's tag, so its empty drawable must be dropped
        // and the tag kept for the load still awaited.
        new ImageLoadCallback(view, FOLDER + "red_square.png").onImageLoaded(new BitmapDrawable());
        assertNull(view.getDrawable());
        assertEquals(FOLDER + "green_circle.png", view.getTag());
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Gallery157844 gallery = startGallery();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery157844_Content.class.getName(), open.getComponent().getClassName());
        // The intent carries the tapped position under the key that Gallery157844_Content reads.
        assertEquals(1, open.getIntExtra("index_position", -1));

        Activity content = Launch.startActivity(open);
        Launch.awaitImages(content);
        // The content activity's only view is its ImageView, which is the first child of the
        // content frame.
        ViewGroup contentRoot = content.findViewById(android.R.id.content);
        assertShowsAsset((ImageView) contentRoot.getChildAt(0), "green_circle.png");
    }

    @Test
    public void shareStreamsThatPhotoThroughTheAppsProvider() throws Exception {
        Gallery157844 gallery = startGallery();
        // Cell 2, menu item 1: share.
        longPressAndPick(gallery, 2, 1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must resolve through the app's provider to the exact bytes of the third
        // cell's asset.
        assertArrayEquals(read(gallery.getAssets().open(FOLDER + "blue_triangle.png")),
                read(gallery.getContentResolver().openInputStream(stream)));
        try {
            // A URI that names no asset must fail with FileNotFoundException instead of returning
            // a stream.
            gallery.getContentResolver().openInputStream(
                    Uri.parse("content://com.TalvaTix.shazfa.provider.FileAssetProvider/" + FOLDER + "none.png"));
            fail("a missing asset is served");
        } catch (FileNotFoundException expected) {
        }
    }
}
