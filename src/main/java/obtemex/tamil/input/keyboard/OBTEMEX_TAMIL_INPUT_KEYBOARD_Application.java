/*
 * At app start, before any screen is created, hands three asset fonts to the font override helper,
 * one each for the DEFAULT, MONOSPACE and SERIF typeface names.
 */
package obtemex.tamil.input.keyboard;

import android.app.Application;

import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_FontsOverride;

public final class OBTEMEX_TAMIL_INPUT_KEYBOARD_Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OBTEMEX_TAMIL_INPUT_KEYBOARD_FontsOverride.setDefaultFont(this, "DEFAULT", "fonts/Roboto-Regular.ttf");
        OBTEMEX_TAMIL_INPUT_KEYBOARD_FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/Roboto-Medium.ttf");
        OBTEMEX_TAMIL_INPUT_KEYBOARD_FontsOverride.setDefaultFont(this, "SERIF", "fonts/Roboto-Bold.ttf");
    }
}
