/*
 * Stand-in: the support library's permission check under the short name that Gallery157844 calls.
 * The served support library has no class of this name; this one hands on to ContextCompat.
 */
package android.support.v4.content;

import android.content.Context;

public final class a_2 {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
