package com.TalvaTix.shazfa;

import android.app.Activity;
import android.content.Intent;

/**
 * Device quirks of the wallpaper chooser. No device is known to need one, so the standard path
 * is taken everywhere.
 */
public final class DeviceCompat {

    /**
     * Always false, so the chooser is never forced.
     */
    public static boolean forceChooser() {
        return false;
    }

    public static boolean hasChooserFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showChooserFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
