package com.TalvaTix.shazfa;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded image to the view that asked for it, unless the view was recycled for another
 * path meanwhile: the view's tag names the path it waits for.
 */
public final class ImageLoadCallback {

    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // Clearing the tag marks the view as no longer waiting, so a later load for the same path
        // is dropped.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
