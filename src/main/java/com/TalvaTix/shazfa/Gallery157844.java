/*
 * Shows the photo assets of one gallery as a grid of square thumbnails, opens a detail screen on
 * tap, and offers a long-press menu to share a photo or set it as wallpaper. PhotoAdapter binds
 * asset paths from a string array to thumbnails through ImageCache and reports taps back to the
 * activity through ItemClickListener. The wallpaper action runs from onContextItemSelected through
 * a storage permission check, possibly via onRequestPermissionsResult, to setAsWallpaper.
 * setAsWallpaper copies the asset to public storage with exportPhoto, registers it in MediaStore
 * and hands it to a chooser. The menu item id carries the adapter position, and pendingPosition
 * keeps it across the permission request.
 */
package com.TalvaTix.shazfa;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own ItemClickListener, so taps in the grid's holders arrive at onItemClick.
 */
public class Gallery157844 extends AndromoActivity implements ItemClickListener {

    /**
     * -1 means not yet known; onCreate then fills it from GalleryHelper, so a value set before
     * onCreate is kept.
     */
    int galleryId = -1;

    private int lastIndex = -1;
    /**
     * True only from the start of a direct WallpaperManager.setStream call until the next
     * wallpaper-changed broadcast or a failure; it decides whether WallpaperChangeReceiver shows
     * the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Static and computed once when the class loads; it gates the wallpaper menu entry, the
     * context-menu listener in the holder and setAsWallpaper itself.
     */
    private static boolean allowWallpaper = !DeviceFeatures.isWallpaperDisabled();
    private static boolean allowShare = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for as long as the
     * activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private static AndromoActivity.PreferenceHelper preferenceHelper = new AndromoActivity.PreferenceHelper();

    private Uri exportPhoto(int position, boolean asWallpaper) {
        String path = getPhotoPath(position);
        if (path != "") {
            Uri parsedUri = Uri.parse(path);
            if (parsedUri != null) {
                String fileName = parsedUri.getLastPathSegment();
                // The extension keeps its dot: for a last segment photo.png it is .png.
                String ext = fileName.substring(fileName.lastIndexOf("."));
                if (asWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }
                File pictures = null;
                // Before API level 8 there is no lookup for the public Pictures directory, so its
                // path is built by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Livery Bus ID Simulator");
                } else {
                    pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Livery Bus ID Simulator");
                }
                // mkdirs also creates missing parents; its result is not checked, so a folder that
                // cannot be made surfaces as an IOException from the copy below.
                if (!pictures.exists()) {
                    pictures.mkdirs();
                }
                String uniqueFileUrl = pictures.getAbsolutePath();
                if (uniqueFileUrl != null) {
                    uniqueFileUrl = uniqueFileUrl(uniqueFileUrl, fileName, ext);
                }
                File exportFile = null;
                Uri fileUri = null;
                if (uniqueFileUrl != null) {
                    fileUri = Uri.parse(uniqueFileUrl);
                    if (fileUri != null) {
                        exportFile = new File(fileUri.getPath());
                    }
                }
                if (exportFile != null) {
                    try {
                        // openFd opens the asset by the same relative path getPhotoPath built;
                        // copyAssetToFile closes both streams before it returns or throws.
                        copyAssetToFile(getResources().getAssets().openFd(path), exportFile);

                        // Asks the media scanner to index the new file so gallery apps can list
                        // it; setAsWallpaper still inserts a MediaStore row itself when its lookup
                        // finds none.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(intent);
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // Without an export file there is no URI: null is returned, as when the copy
                // threw, and setAsWallpaper shows the failure.
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Returns a file URL for a name in the given folder that is not in use yet.
     * This transforms a name like "somefile.jpg" by some rules:
     * 1. If there's already a file with that name, add a "1" at the end,
     * before '.', like "somefile1.jpg".
     * 2. If that also exists, add a "2", then "3", etc.
     *
     *
     * @param url The path of the folder to search in.
     * @param oldName The filename you want a not-in-use variation
     * @param oldExt The extension you want to tack on
     * @return A "file://" URL of the folder plus a new, not conflicting filename consisting of oldName, maybe a number, and oldExt
     */
    private static String uniqueFileUrl(String url, String oldName, String oldExt)
    {
        // Counter appended to the name; 0 means the plain name is tried first. Example: with
        // image.png and image1.png already in the folder, the loop stops at 2 and the result is
        // the folder URL ending in /image2.png.
        int uniquify = 0;
        String newName = oldName + oldExt;
        File path = new File(url, newName);
        while (path.exists()) {
            uniquify++;
            newName = oldName + uniquify + oldExt;
            path = new File(url, newName);
        }
        return "file://" + url + File.separator + newName;
    }

    /**
     * Copies the data of the asset to destFile. I/O errors are printed and rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File destFile)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            // Copies in 8 KB chunks until read returns -1 at end of stream; the buffered output is
            // flushed when it is closed in the finally block.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Request code for the storage permission; the wallpaper action sets it to 2, the only value
     * onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo awaiting the permission result, stored before the request and
     * read back in onRequestPermissionsResult.
     */
    private int pendingPosition;

    /**
     * Maps an adapter position to the asset path of the full photo under the same folder prefix
     * the adapter uses for thumbnails. The photo_files array needs an entry for every position the
     * index array shows, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery157844_photo_files);
        if (photoFiles[position] != "") {
            return "Gallery157844" + "/" + "gallery_820167_656757_157844" + "/" + photoFiles[position];
        }
        return "";
    }

    /**
     * On API 9 and up, or when DeviceCompat forces it, exports the photo and offers it through a
     * chooser to apps that accept ACTION_ATTACH_DATA. If no activity can take the chooser, it
     * falls back to DeviceCompat's own chooser or sets the wallpaper directly. Older versions set
     * the wallpaper straight from the asset stream without exporting.
     */
    private void setAsWallpaper(final int position) {
        if (!allowWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceCompat.forceChooser()) {
            if (allowWallpaper) {
                String path = getPhotoPath(position);
                if (path != "") {
                    Uri uri = exportPhoto(position, allowWallpaper);
                    if (uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    final File exportedFile = new File(uri.getPath());
                    String filePath = exportedFile.getAbsolutePath();
                    Uri mediaUri = null;

                    // Looks up an existing MediaStore row whose DATA column equals the exported
                    // file's path; a hit becomes a content URI by appending its _ID to the
                    // external images URI.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app read and write the MediaStore entry
                        // through the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException anfe) {
                            if (DeviceCompat.hasChooserFallback()) {
                                DeviceCompat.showChooserFallback(this);
                            } else {
                                // no chooser available: set the wallpaper directly
                                try {
                                    if (path != "") {
                                        try {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast that follows finds the flag and shows the
                                            // success toast; it is cleared again if the asset
                                            // cannot be read or set.
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(path);
                                            try {
                                                WallpaperManager wallmgr = WallpaperManager.getInstance(this);
                                                wallmgr.setStream(is);
                                            } finally {
                                                // Closing in finally releases the asset stream
                                                // whether or not setStream succeeds.
                                                is.close();
                                            }
                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Below API 9 without a forced chooser there is no export: the asset stream goes
            // straight to WallpaperManager, with the same pending flag and failure toast as the
            // fallback above.
            final String altPath = getPhotoPath(position);
            if (altPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(altPath);
                    try {
                        WallpaperManager wallmgr = WallpaperManager.getInstance(this);
                        wallmgr.setStream(is);
                    } finally {
                        is.close();
                    }
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> detailClass = Class.forName("com.TalvaTix.shazfa.Gallery157844_Content");
            Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * thumbnailSize and spanCount stay 0 until onCreate computes them from the display.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing, 0 a single-column list; any other value also gives a list.
     */
    private int layoutMode = 1;

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED: any wallpaper change while wallpaperPending is true
     * counts as success, and clearing the flag makes one set produce one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected final boolean hasNavigationDrawer() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        // The class names come from the activity_000_classes resource array and are handed to the
        // AndromoActivity base.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery157844_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        return preferenceHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void initAds() {
        super.initAds();
        // Ads are placed into the contentAdLayout view of the photo_index_main layout.
        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds thumbnail asset names from photo_index_files to grid cells; the item count is the
     * length of that array, read once in the constructor. Holders pass taps to the listener given
     * here.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        Resources resources;
        int indexFilesArrayId = R.array.Gallery157844_photo_index_files;
        String[] fileNames;
        private int thumbSize;
        private ItemClickListener listener;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(indexFilesArrayId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) h;
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails share the folder prefix with getPhotoPath but come from the separate
                // index array.
                String fullPath = "Gallery157844" + "/" + "gallery_820167_656757_157844" + "/" + fileNames[position];
                ImageLoadCallback loadImageCallback = new ImageLoadCallback(holder.thumbnail, fullPath);
                // The view is tagged with its path before the lookup; if the cache returns a
                // drawable at once it is shown and the tag cleared, otherwise loadImageCallback,
                // holding the same view and path, is left to supply it.
                holder.thumbnail.setTag(fullPath);
                BitmapDrawable cachedImage = imageLoader.getBitmap(fullPath, loadImageCallback);
                if (cachedImage != null) {
                    holder.thumbnail.setImageDrawable(cachedImage);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbSize, listener);
        }

        /**
         * Sizes the thumbnail to a square of thumbSize and forwards taps and long-press menus for
         * its item.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // With neither wallpaper nor share allowed there is nothing to offer, so no
                // context menu is registered.
                if (allowWallpaper || allowShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The current adapter position, not the one at bind time, is passed on.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes each entry's item id, and the group id names the action, 1
                // for wallpaper and 3 for share; onContextItemSelected decodes both.
                int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (allowWallpaper) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (allowShare) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int groupId = item.getGroupId();
        int id = item.getItemId();

        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (groupId) {
            case 1:
                if (allowWallpaper) {
                    // Saved before the permission check, because the grant arrives later in
                    // onRequestPermissionsResult carrying only the request code.
                    permissionRequestCode = 2;
                    pendingPosition = id;

                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String rationale = getString(R.string.file_save_permission_request);
                            // Both dialog buttons share this listener; only the positive button
                            // requests the permission, so cancel ends the flow with nothing done.
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;

                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery157844.this,
                                                    new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener);
                            builder.create().show();
                            return true;
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    2);
                            return true;
                        }
                    } else {
                        // Permission already granted: the wallpaper is set at once for the stored
                        // position.
                        setAsWallpaper(pendingPosition);
                        return true;
                    }
                }
                break;
            case 2:
                // nothing
                break;
            case 3:
                if (allowShare) {
                    Intent shareIntent = null;
                    if (allowShare) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is image/jpeg here whatever extension the asset has.
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(id);
                        if (photoPath != "") {
                            // The stream is a content URI under the app's FileAssetProvider
                            // authority followed by the asset path, so the receiving app reads the
                            // asset through that provider, not from an exported file.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.TalvaTix.shazfa.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            // An empty path leaves shareIntent null, so nothing is started and the
                            // method still returns true after the switch.
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Registers the wallpaper receiver first, then sizes the grid from the display. The thumbnail
     * starts as a third of the shorter side, the column count is the width divided by it, rounded
     * up, and the final size is the width divided by that count so the columns fill the width.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (galleryId == -1) {
            galleryId = GalleryHelper.getGalleryId(this);
        }

        setupLayout();

        recyclerView = findViewById(R.id.recycler);
        Display display = null;
        WindowManager wm = null;
        if (recyclerView != null) {
            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
            // Example: a 1920x1080 display gives min(640, 360) = 360, then 1920/360 = 5 columns,
            // which rises to 6 below, and a final size of 1920/6 = 320. At 1080x1920 the first
            // guess 360 divides the width exactly, giving 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            // Comparing against the exact quotient detects a remainder, which rounds the integer
            // division up.
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this,
                        4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu _menu)
    {
        return super.onCreateOptionsMenu(_menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver in onCreate; a receiver still registered when the activity
        // is destroyed is reported by Android as leaked.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem _menuItem)
    {
        return super.onOptionsItemSelected(_menuItem);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 is handled here: a grant resumes the wallpaper action for the saved
        // pendingPosition, and a denial drops it without any message.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
