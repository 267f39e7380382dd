/*
 * Wraps Android SharedPreferences to store typed key–value pairs in a private store named
 * "settings". Each save and read reopens that store through the held context. A save writes one
 * key and commits it before returning. A read returns the caller's default when the key is absent.
 * Overloads are chosen by value type, so a key must be read with the same type it was saved with;
 * the typed getters throw ClassCastException on a mismatch.
 */
package obtemex.tamil.input.keyboard.my_utils;

import android.content.Context;
import android.content.SharedPreferences;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_SharedPreference {

    private Context mContext;
    /**
     * Every method shares this store name, so changing it would leave values saved under the old
     * name unread.
     */
    private String MyPREFERENCES = "settings";

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_SharedPreference(Context context) {
        this.mContext = context;
    }

    /*
    Save
     */

    public void save(String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is not passed back to the caller.
        editor.commit();
    }

    public void save(String key, long value) {
        SharedPreferences sp = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void save(String key, float value) {
        SharedPreferences sp = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void save(String key, String value) {
        SharedPreferences sp = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void save(String key, boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /*
    Read
     */

    public String read(String key, String defValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // This returns defValue when the key is missing, including a null default if the caller
        // passes one.
        return prefs.getString(key, defValue);
    }

    public int read(String key, int defValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }

    public long read(String key, long defValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }

    public float read(String key, float defValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return prefs.getFloat(key, defValue);
    }

    public boolean read(String key, boolean defValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Booleans follow the same pattern: the default covers keys that were never saved.
        return prefs.getBoolean(key, defValue);
    }


}
