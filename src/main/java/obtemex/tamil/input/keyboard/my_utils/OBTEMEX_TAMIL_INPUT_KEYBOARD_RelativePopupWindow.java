package obtemex.tamil.input.keyboard.my_utils;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow shown at a place given relative to an anchor view.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_RelativePopupWindow extends PopupWindow {

    /**
     * Vertical places: 0 centred on the anchor, 1 above it, 2 below it, 3 top edges aligned,
     * 4 bottom edges aligned.
     */
    public static final int V_CENTER = 0, V_ABOVE = 1, V_BELOW = 2, V_ALIGN_BOTTOM = 4;
    /**
     * Horizontal places: 0 centred on the anchor, 1 left of it, 2 right of it, 3 right edges
     * aligned, 4 left edges aligned.
     */
    public static final int H_CENTER = 0, H_LEFT = 1, H_RIGHT = 2, H_ALIGN_RIGHT = 3;

    public void showOnAnchor(View anchor, int vertical, int horizontal) {
        View content = getContentView();
        content.measure(spec(getWidth()), spec(getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        if (vertical == V_CENTER) y += (anchor.getHeight() - height) / 2;
        else if (vertical == V_ABOVE) y -= height;
        else if (vertical == V_BELOW) y += anchor.getHeight();
        else if (vertical == V_ALIGN_BOTTOM) y += anchor.getHeight() - height;

        if (horizontal == H_CENTER) x += (anchor.getWidth() - width) / 2;
        else if (horizontal == H_LEFT) x -= width;
        else if (horizontal == H_RIGHT) x += anchor.getWidth();
        else if (horizontal == H_ALIGN_RIGHT) x += anchor.getWidth() - width;

        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * A size set in pixels measures exactly; WRAP_CONTENT and MATCH_PARENT (negative) let the
     * content choose.
     */
    private static int spec(int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
