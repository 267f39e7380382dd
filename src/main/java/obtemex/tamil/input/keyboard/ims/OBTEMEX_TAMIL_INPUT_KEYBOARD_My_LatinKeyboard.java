package obtemex.tamil.input.keyboard.ims;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import obtemex.tamil.input.keyboard.R;

/**
 * A keyboard from a res/xml layout whose enter key (KEYCODE_DONE) is labelled for the field's action.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard extends Keyboard {

    private Key mEnterKey;

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        if (key.codes[0] == KEYCODE_DONE) {
            mEnterKey = key;
        }
        return key;
    }

    /**
     * Labels the enter key "next" for IME_ACTION_NEXT and "enter" for any other action; the view
     * draws the key by that label.
     */
    void setImeOptions(Resources res, int options) {
        if (mEnterKey == null) {
            return;
        }
        mEnterKey.icon = null;
        if ((options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT) {
            mEnterKey.label = res.getString(R.string.next);
        } else {
            mEnterKey.label = res.getString(R.string.enter);
        }
    }
}
