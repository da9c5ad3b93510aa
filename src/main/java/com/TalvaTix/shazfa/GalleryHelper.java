package com.TalvaTix.shazfa;

import android.content.Context;

public final class GalleryHelper {

    /**
     * Returns the number in the gallery's class name, so Gallery157844 gives 157844, or -1 when
     * the name has none.
     */
    public static int getGalleryId(Context context) {
        // All digits in the name are joined, so A1B2 gives 12; more than ten digits overflow int
        // and throw NumberFormatException.
        String digits = context.getClass().getSimpleName().replaceAll("[^0-9]", "");
        return digits.length() > 0 ? Integer.parseInt(digits) : -1;
    }
}
