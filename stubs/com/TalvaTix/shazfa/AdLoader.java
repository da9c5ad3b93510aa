/*
 * Stand-in for the ad network, which is not rebuilt here: it loads no ad and leaves the ad
 * layout as it is.
 */
package com.TalvaTix.shazfa;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }
}
