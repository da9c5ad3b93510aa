package com.TalvaTix.shazfa;

import android.os.Build;

public final class DeviceFeatures {

    /**
     * WallpaperManager came with API 5; older platforms can't set a wallpaper from the app.
     */
    public static boolean isWallpaperDisabled() {
        // True only on API levels 1 to 4.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
