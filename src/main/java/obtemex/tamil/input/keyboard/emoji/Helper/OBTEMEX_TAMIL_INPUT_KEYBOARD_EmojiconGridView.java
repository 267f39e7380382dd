/*
 * GridView that fills itself in its constructor with one Emojicon per string in Emojicon.COMMON.
 * It shows them through an ArrayAdapter whose cells are centred 26 sp TextViews. Item clicks are
 * forwarded to a single listener set later, and clicks before that are dropped.
 */
package obtemex.tamil.input.keyboard.emoji.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import obtemex.tamil.input.keyboard.emoji.emoji.OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon;

/**
 * A grid of the common emoji; a tap reports the emoji to the listener.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon emojicon);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops forwarding.
     */
    private OnEmojiconClickedListener listener;

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon[] emojicons =
                new OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon[OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon.COMMON.length];
        for (int i = 0; i < emojicons.length; i++) {
            emojicons[i] = new OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon(OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon.COMMON[i]);
        }
        // Resource id 0 is passed because getView is overridden and builds each cell itself, so no
        // layout is inflated.
        setAdapter(new ArrayAdapter<OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon>(context, 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled TextView or makes a new one. Gravity and size are set on every
                // call so both cases look the same.
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                view.setText(getItem(position).getEmoji());
                return view;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Returns the Emojicon built for that cell.
                    listener.onEmojiconClicked((OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon) parent.getItemAtPosition(position));
                }
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.listener = listener;
    }
}
