/*
 * Exposes the keyboard's user settings as typed getters and setters. Each setting pairs a fixed
 * key string with a default that is returned when nothing has been stored under that key. Every
 * save and read goes through the single helper created in the constructor, which writes to and
 * reads from one shared preferences store. A read needs no earlier save, because it falls back to
 * the setting's own default, so the order of calls does not matter.
 */
package obtemex.tamil.input.keyboard.my_utils;

import android.content.Context;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_SP {
    Context mContext;
    OBTEMEX_TAMIL_INPUT_KEYBOARD_SharedPreference sp;

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(Context mContext) {
        this.mContext = mContext;
        // The helper keeps only the context and reopens the "settings" store on each call, so this
        // class holds no cached preference values.
        sp = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SharedPreference(mContext);
    }

    /**
     * These are the fallback values the private typed helpers below pass to the store when their
     * key is absent.
     */
    private final int DEFAULT_INTEGER = -1;
    private final long DEFAULT_LONG = 0;
    private final float DEFAULT_FLOAT = 1.0f;

    private final String _INTEGER = "INTEGER_";
    private final String _LONG = "LONG_";
    private final String _FLOAT = "FLOAT_";
    /**
     * This is the theme default: readTheme returns 1 until saveTheme has stored a value.
     */
    private final int DEFAULT_INTEGER_1 = 1;
    private final String INTEGER_THEME = "INTEGER_THEME";
    private String _BOOLEAN = "BOOLEAN_";

    private void saveBoolean(boolean value) {
        sp.save(_BOOLEAN, value);
    }

    private String _STRING = "STRING_";

    private boolean readBoolean() {
        return sp.read(_BOOLEAN, DEFAULT_BOOLEAN);
    }

    private boolean DEFAULT_BOOLEAN = false;
    private String DEFAULT_STRING = null;

    private void saveString(String value) {
        sp.save(_STRING, value);
    }

    private String readString() {
        return sp.read(_STRING, DEFAULT_STRING);
    }

    private void saveInt(int value) {
        sp.save(_INTEGER, value);
    }

    private int readInt() {
        return sp.read(_INTEGER, DEFAULT_INTEGER);
    }

    private void saveLong(long value) {
        sp.save(_LONG, value);
    }

    private long readLong() {
        return sp.read(_LONG, DEFAULT_LONG);
    }

    private void saveFloat(long value) {
        sp.save(_FLOAT, value);
    }

    private float readFloat() {
        return sp.read(_FLOAT, DEFAULT_FLOAT);
    }

    private String BOOLEAN_SOUND = "BOOLEAN_SOUND";
    private boolean DEFAULT_TRUE = true;
    private boolean DEFAULT_FALSE = false;

    public void saveSound(boolean value) {
        sp.save(BOOLEAN_SOUND, value);
    }

    public boolean readSound() {
        // Sound is on by default: with no stored value, readSound returns true.
        return sp.read(BOOLEAN_SOUND, DEFAULT_TRUE);
    }

    private String BOOLEAN_VOICE = "BOOLEAN_VOICE";

    public void saveVoice(boolean value) {
        sp.save(BOOLEAN_VOICE, value);
    }

    public boolean readVoice() {
        // Voice input is off by default, unlike sound, vibration and popup.
        return sp.read(BOOLEAN_VOICE, DEFAULT_FALSE);
    }

    private String BOOLEAN_VIBRATION = "BOOLEAN_VIBRATION";

    public void saveVibration(boolean value) {
        sp.save(BOOLEAN_VIBRATION, value);
    }

    public boolean readVibration() {
        return sp.read(BOOLEAN_VIBRATION, DEFAULT_TRUE);
    }

    private String BOOLEAN_POPUP = "BOOLEAN_POPUP";

    public void savePopup(boolean value) {
        sp.save(BOOLEAN_POPUP, value);
    }

    public boolean readPopup() {
        return sp.read(BOOLEAN_POPUP, DEFAULT_TRUE);
    }

    /**
     * The theme is stored as a plain int with no range check, so readTheme returns whatever int
     * was last passed in.
     */
    public void saveTheme(int value) {
        sp.save(INTEGER_THEME, value);
    }

    public int readTheme() {
        return sp.read(INTEGER_THEME, DEFAULT_INTEGER_1);
    }

    private String BOOLEAN_LANGUAGE = "BOOLEAN_LANGUAGE";

    public void saveTamil(boolean value) {
        sp.save(BOOLEAN_LANGUAGE, value);
    }

    /**
     * This returns true when no language choice has been saved, so the Tamil flag starts out set.
     */
    public boolean isTamil() {
        return sp.read(BOOLEAN_LANGUAGE, DEFAULT_TRUE);
    }

    private String BOOLEAN_CAPITALIZATION = "BOOLEAN_CAPITALIZATION";

    public void saveCapitalization(boolean value) {
        sp.save(BOOLEAN_CAPITALIZATION, value);
    }

    public boolean readCapitalization() {
        return sp.read(BOOLEAN_CAPITALIZATION, DEFAULT_TRUE);
    }

    private String SAVE_LANGUAGE = "SAVE_LANGUAGE";

    public void saveLang(int language) {
        sp.save(SAVE_LANGUAGE, language);
    }

    /**
     * This falls back to 0 when nothing is stored. saveLang and saveTamil write different keys,
     * and neither one updates the other.
     */
    public int readLang() {
        return sp.read(SAVE_LANGUAGE, 0);
    }

    private String BOOLEAN_AUTO_SUGGESTION = "BOOLEAN_AUTO_SUGGESTION";

    public void saveAutoSuggestion(boolean value) {
        sp.save(BOOLEAN_AUTO_SUGGESTION, value);
    }

    public boolean readAutoSuggestion() {
        return sp.read(BOOLEAN_AUTO_SUGGESTION, DEFAULT_TRUE);
    }

    private String BOOLEAN_AUTO_CORRECTION = "BOOLEAN_AUTO_CORRECTION";

    public void saveAutoCorrection(boolean value) {
        sp.save(BOOLEAN_AUTO_CORRECTION, value);
    }

    public boolean readAutoCorrection() {
        return sp.read(BOOLEAN_AUTO_CORRECTION, DEFAULT_TRUE);
    }


    private String BOOLEAN_SOFT_KEYS = "BOOLEAN_SOFT_KEYS";

    public void saveSoftKeys(boolean value) {
        sp.save(BOOLEAN_SOFT_KEYS, value);
    }

    public boolean hasSoftKeys() {
        // Soft keys default to false when never saved.
        return sp.read(BOOLEAN_SOFT_KEYS, DEFAULT_FALSE);
    }

    private String BOOLEAN_GESTURE_TYPE = "BOOLEAN_GESTURE_TYPE";

    public void saveGestureType(boolean value) {
        sp.save(BOOLEAN_GESTURE_TYPE, value);
    }

    public boolean isGestureType() {
        // Gesture typing defaults to true when never saved.
        return sp.read(BOOLEAN_GESTURE_TYPE, DEFAULT_TRUE);
    }


}
