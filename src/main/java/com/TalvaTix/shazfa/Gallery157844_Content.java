package com.TalvaTix.shazfa;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the photo at the position in the extra "index_position" across the whole screen.
 */
public class Gallery157844_Content extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        setContentView(photo);
        // A missing extra gives 0, the first photo; a position past the array's end throws
        // ArrayIndexOutOfBoundsException.
        int position = getIntent().getIntExtra("index_position", 0);
        // The same asset path that Gallery157844.getPhotoPath builds.
        String path = "Gallery157844" + "/" + "gallery_820167_656757_157844" + "/"
                + getResources().getStringArray(R.array.Gallery157844_photo_files)[position];
        // The tag is set before the lookup so the callback can match this view; a cache hit clears
        // it, as nothing is awaited then.
        photo.setTag(path);
        BitmapDrawable cachedImage = ImageCache.getInstance(this).getBitmap(path, new ImageLoadCallback(photo, path));
        if (cachedImage != null) {
            photo.setImageDrawable(cachedImage);
            photo.setTag(null);
        }
    }
}
