package com.TalvaTix.shazfa;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The base of the app's screens: each screen names its content view, title and ads through these
 * hooks, and setupLayout applies them.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract boolean hasNavigationDrawer();

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityName();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdEnabled();

    protected abstract void setupContentView();

    /**
     * Empty by default; setupLayout calls it only when isAdEnabled returns true.
     */
    public void initAds() {
    }

    /**
     * The content view is set before the title and the ads, so both act on a screen that already
     * has its views.
     */
    protected void setupLayout() {
        setupContentView();
        setTitle(getActivityTitle());
        if (isAdEnabled()) {
            initAds();
        }
    }

    public static class PreferenceHelper {

        /**
         * Reads the switch stored under key in the default preferences; an unset key is off.
         */
        public boolean isEnabled(Context context, String key) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        }
    }
}
