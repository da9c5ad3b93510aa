/*
 * Checks the wallpaper item of the gallery's long-press menu. With the storage permission granted,
 * the picked asset is copied into a folder of the public Pictures directory. It is then offered
 * through an ACTION_ATTACH_DATA chooser on a MediaStore URI. Without the permission, the gallery
 * asks for it with request code 2, after a rationale dialog when the platform wants one. Further
 * tests cover a failed copy, and the direct set used when no chooser can start.
 */
package com.TalvaTix.shazfa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static com.TalvaTix.shazfa.Gallery157844Test.FOLDER;
import static com.TalvaTix.shazfa.Gallery157844Test.longPressAndPick;
import static com.TalvaTix.shazfa.Gallery157844Test.read;
import static com.TalvaTix.shazfa.Gallery157844Test.startGallery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The permission the gallery asks for; tests that skip the request grant it directly.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * The place where the gallery's copies land; exported("") is the folder itself.
     */
    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Livery Bus ID Simulator/" + name);
    }

    @Test
    public void grantedCopiesUnderAFreeNameAndOffersTheSetAsChooser() throws Exception {
        Gallery157844 gallery = startGallery();
        // Granting before the pick makes the copy run at once, with no permission request.
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        longPressAndPick(gallery, 1, 0);
        // The folder starts empty, so the first copy takes the plain name wallpaper.png.
        assertArrayEquals(read(gallery.getAssets().open(FOLDER + "green_circle.png")),
                read(new FileInputStream(exported("wallpaper.png"))));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getDataString(), attach.getDataString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        final boolean[] closed = { false };
        // From here on, any images query yields one row whose id reads 7, and the second pick's
        // URI must carry that id. close records that the cursor was released.
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return 7; }
            @Override public void close() { closed[0] = true; }
        });
        longPressAndPick(gallery, 1, 0);
        // wallpaper.png exists from the first pick, so this copy is numbered wallpaper1.png.
        assertTrue(exported("wallpaper1.png").exists());
        Intent reused = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(reused.getDataString(), reused.getDataString().endsWith("/7"));
        assertTrue(closed[0]);
    }

    @Test
    public void aFailedCopyToastsTheFailureAndOffersNothing() throws Exception {
        Gallery157844 gallery = startGallery();
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        File folder = exported("");
        // A plain file where the folder should be makes the copy fail; the parent is made first so
        // that createNewFile can succeed.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        longPressAndPick(gallery, 0, 0);
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        // After the failure toast, no chooser or other activity may start.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void notGrantedAsksWithCode2AndCopiesOnlyOnceGranted() throws Exception {
        Gallery157844 gallery = startGallery();
        // Without the permission, the pick only requests it.
        longPressAndPick(gallery, 0, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // A denial leaves nothing copied; only the grant that follows does the copy.
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        assertFalse(exported("wallpaper.png").exists());
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(exported("wallpaper.png").exists());
    }

    @Test
    public void rationaleDialogsOkAsksForThePermission() throws Exception {
        Gallery157844 gallery = startGallery();
        // With the rationale flag set, the pick shows the explanation dialog before asking.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        longPressAndPick(gallery, 0, 0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage());
        // OK on the rationale must lead to the same request, with code 2.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyAndItsChangeToastsOnce() throws Exception {
        Gallery157844 gallery = startGallery();
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        // With activity checks on, Robolectric rejects started intents that no registered activity
        // handles, which is the case this test puts the gallery in.
        shadowOf(gallery.getApplication()).checkActivities(true);
        longPressAndPick(gallery, 2, 0);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(gallery);
        // The system wallpaper must show the pixels of the third cell's asset.
        assertTrue(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(BitmapFactory.decodeStream(gallery.getAssets().open(FOLDER + "blue_triangle.png"))));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast to the gallery's receiver.
        ShadowLooper.idleMainLooper();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        // A second change broadcast must not toast again.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
