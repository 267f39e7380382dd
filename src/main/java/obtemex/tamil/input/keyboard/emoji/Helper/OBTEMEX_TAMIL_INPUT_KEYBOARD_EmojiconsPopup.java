/*
 * PopupWindow that inflates the emoji layout and wires its three controls. The grid reports emoji
 * to a listener set through this class, backspace calls a separate listener, and the keyboard
 * button dismisses the popup. Callers set a size, may call setBackground to match the saved theme,
 * then call showAtBottom. rootView serves only as the anchor and as the height source when the
 * height is MATCH_PARENT.
 */
package obtemex.tamil.input.keyboard.emoji.Helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import obtemex.tamil.input.keyboard.R;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_SP;

/**
 * The emoji panel, shown over the keyboard: a grid of emoji, a backspace button and a button
 * back to the keys, which closes the panel.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconsPopup extends PopupWindow {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private final View rootView;
    private final Context mContext;
    private final ImageView background;
    private final OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconGridView grid;
    private OnEmojiconBackspaceClickedListener backspaceListener;

    /** Emoji are drawn as text in the system font; useSystemDefault is kept for callers. */
    public OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconsPopup(View rootView, Context context, boolean useSystemDefault) {
        super(context);
        this.rootView = rootView;
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.obtemex_tamil_input_keyboard_emojicons, null);
        setContentView(view);
        // Alpha FF makes this dark grey fully opaque, so nothing beneath shows through.
        setBackgroundDrawable(new ColorDrawable(0xFF222222));
        background = (ImageView) view.findViewById(R.id.emoji_bg);
        grid = (OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconGridView) view.findViewById(R.id.emoji_grid);
        view.findViewById(R.id.emoji_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (backspaceListener != null) {
                    backspaceListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        view.findViewById(R.id.emoji_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /** A height of MATCH_PARENT covers the keyboard's own view. */
    public void showAtBottom() {
        // MATCH_PARENT is -1, not a pixel count, so it is replaced by the root view's height. If
        // the root has not been laid out yet (height 0), -1 is kept and passed to showAtLocation
        // as is.
        if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT && rootView.getHeight() > 0) {
            setHeight(rootView.getHeight());
        }
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public void setOnEmojiconClickedListener(OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconGridView.OnEmojiconClickedListener listener) {
        grid.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.backspaceListener = listener;
    }

    /** Shows the saved theme's background: theme_bg_1 to 9, or the stored picture for 11. */
    public void setBackground() {
        int theme = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(mContext).readTheme();
        // Values below 1 or above the array length leave the current image unchanged. For example,
        // theme 3 shows THEME_BACKGROUNDS[2].
        if (theme == 11) {
            background.setImageBitmap(new OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper(mContext).readBitmap());
        } else if (theme >= 1 && theme <= OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper.THEME_BACKGROUNDS.length) {
            background.setImageResource(OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper.THEME_BACKGROUNDS[theme - 1]);
        }
    }
}
