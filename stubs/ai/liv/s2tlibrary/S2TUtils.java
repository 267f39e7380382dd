/*
 * Stand-in for ai.liv.s2tlibrary.S2TUtils, the sign-in helper of the speech service's library,
 * which no registry serves. The library keeps its values (such as the signed-in user id) in the
 * app's default shared preferences; nothing here signs anyone in, so a read gives the default
 * unless a value was stored there.
 */
package ai.liv.s2tlibrary;

import android.content.Context;
import android.preference.PreferenceManager;

public class S2TUtils {

    public static int getFromSharedPref(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
}
