/*
 * Draws every key itself over the base KeyboardView, with the key background, label colour and
 * icons chosen from a saved or preview theme number. It shows a short-lived preview popup when a
 * key is pressed and, on long press of certain keys, a horizontal list popup of that key's
 * popupCharacters. When gesture typing is on, touch events extend a smoothed trail path and
 * collect the keys the finger passes over; on lift, their labels become the shared swipe text.
 * onDraw refreshes keyList, and the touch code hit-tests against it, so touches only find keys
 * after a draw. Both popups share a window offset that the first showKey call caches. A character
 * picked in the list popup is committed 750 ms after the finger lifts.
 */
package obtemex.tamil.input.keyboard.ims;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import obtemex.tamil.input.keyboard.R;
import obtemex.tamil.input.keyboard.adapter.OBTEMEX_TAMIL_INPUT_KEYBOARD_PopupAdapter;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_SP;

import java.util.ArrayList;
import java.util.List;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView extends KeyboardView {

    static final int KEYCODE_LANGUAGE_SWITCH = -101;
    /**
     * Static, so all instances share it; when true, onDraw takes its theme from previewTheme and
     * showPreview never opens a key preview.
     */
    public static boolean isPreview;
    public PopupWindow popup;
    public int height;
    public int width;
    /**
     * Read only while isPreview is set; values 1 to 9 pick a style, and any other value falls to
     * the transparent square background with dark colours.
     */
    public static int previewTheme;
    /**
     * Replaced on each long press; the delayed runnable in ACTION_UP reads its selected item to
     * decide what to commit.
     */
    OBTEMEX_TAMIL_INPUT_KEYBOARD_PopupAdapter adapter;
    RecyclerView recyclerView;
    LayoutInflater inflater;

    OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper helper;
    OBTEMEX_TAMIL_INPUT_KEYBOARD_SP sp;
    FrameLayout popupFrame;
    Context mContext;
    /**
     * Lazily filled by whichever showKey overload runs first, then reused by both popups; nothing
     * here clears it.
     */
    int[] mOffsetInWindow = null;
    int mPreviewOffset = 0;
    public PopupWindow previewPopup;
    private TextView previewText;
    /**
     * Added to the cached window offset; nothing here assigns them, so they add 0.
     */
    int mPopupPreviewOffsetX, mPopupPreviewOffsetY;
    /**
     * Screen Y of this view, used to test whether a popup would start above the top of the screen.
     */
    int mWindowY;
    /**
     * Set when the list popup is shown and cleared only when dismissPreviewPopUp finds it showing;
     * ACTION_UP uses it to schedule the commit of the picked character.
     */
    boolean isLongpress = false;
    /**
     * Keys crossed during a gesture, in first-visit order and without duplicates; setSwipeText
     * turns them into text.
     */
    ArrayList<Keyboard.Key> chars = new ArrayList<Keyboard.Key>();
    /**
     * Down position, compared with later move positions to tell a drag from a still press.
     */
    float initialX;
    float initialY;
    /**
     * Recomputed on every onDraw; true gives white labels and dark icon variants, false gives
     * black labels and light icons.
     */
    boolean isDark = true;

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView(Context context, AttributeSet attrs,
                                                             int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** Sets up the helpers, the popups and the paint for the gesture trail. */
    private void init(Context context) {

        // The context must be stored before the helpers and the inflater are built, because
        // setRecyclePopup and showPopup both inflate through that inflater.
        mContext = context;

        helper = new OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper(mContext);
        sp = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(mContext);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setRecyclePopup();

        setOnClickListener(new OnClickListener() {

            public void onClick(View view) {

            }
        });

        // Trail paint: a cyan, anti-aliased, 20 px stroke with round joins, drawn over the keys at
        // the end of onDraw.
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.CYAN);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(20f);

        // Builds the key preview popup once here so showPreview can reuse it on every press.
        showPopup();
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {

        // For keys whose first code is in this fixed set, the popup characters are shown in the
        // list popup and the long press is consumed. Returning true stops the base class from
        // handling it; any other key gets the default behaviour.
        if (key.codes[0] == 113
                || key.codes[0] == 119 || key.codes[0] == 101 || key.codes[0] == 114
                || key.codes[0] == 116 || key.codes[0] == 121 || key.codes[0] == 117
                || key.codes[0] == 105 || key.codes[0] == 111 || key.codes[0] == 112
                || key.codes[0] == 97 || key.codes[0] == 115 || key.codes[0] == 99
                || key.codes[0] == 110 || key.codes[0] == 49 || key.codes[0] == 50
                || key.codes[0] == 51 || key.codes[0] == 48 || key.codes[0] == 8377
                || key.codes[0] == 43 || key.codes[0] == 40 || key.codes[0] == 41
                || key.codes[0] == 42 || key.codes[0] == 34 || key.codes[0] == 39
                || key.codes[0] == 33 || key.codes[0] == 63) {

            CharSequence popupKey = key.popupCharacters;

            ArrayList<String> arrayList = new ArrayList<String>();

            // Each popup character becomes a one-character string, so "abc" gives ["a","b","c"].
            // If popupCharacters is null, length() throws and the exception is swallowed, leaving
            // the list empty, and an empty popup is still shown.
            try {
                for (int i = 0; i < popupKey.length(); i++) {
                    char ch = popupKey.charAt(i);
                    String name = ch + "";

                    arrayList.add(name);

                }

            } catch (Exception ex) {
            }

            // isMoving is set while a swipe is in progress, so no popup opens mid-gesture; the
            // press is still reported as handled.
            if (!OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.isMoving) {

                showLongPressPreviewPopup(key, arrayList);

            }

            return true;
        } else {
            return super.onLongPress(key);
        }

    }

    private void showLongPressPreviewPopup(Keyboard.Key key, ArrayList<String> arrayList) {

        // The frame background follows the saved theme, and a fresh adapter replaces the previous
        // list on each long press.
        setPopupBackground(popupFrame);

        adapter = new OBTEMEX_TAMIL_INPUT_KEYBOARD_PopupAdapter(mContext, arrayList);

        recyclerView.setAdapter(adapter);

        isLongpress = true;

        // Portrait adds 20 px of height and 25 px of width around the key; landscape adds 40 and
        // 15.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            showKey(recyclerView, key, 20, 25);

        } else {

            showKey(recyclerView, key, 40, 15);
        }

    }

    /**
     * Sizes the list popup and places it centred above the key, with its bottom at the key's top
     * edge.
     */
    private void showKey(RecyclerView view, Keyboard.Key key, int padh, int padw) {
        if (key == null)
            return;


        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Width is the larger of the list's natural width and the key width plus padding, plus
        // padw. For example, key width 80, list width 200 and padw 25 give 225, placing x at
        // 100-(145/2)=28 for a key at x 100.
        int popupWidth = Math.max(view.getMeasuredWidth(), key.width
                + view.getPaddingLeft() + view.getPaddingRight()) + padw;
        final int popupHeight = key.height + padh;

        int popupPreviewX = key.x - (popupWidth - key.width) / 2;
        int popupPreviewY = key.y - popupHeight + mPreviewOffset;

        // The window offset and screen Y are looked up only once and cached; later calls reuse
        // them for both popups.
        if (mOffsetInWindow == null) {
            mOffsetInWindow = new int[2];
            getLocationInWindow(mOffsetInWindow);

            mOffsetInWindow[0] += mPopupPreviewOffsetX;
            mOffsetInWindow[1] += mPopupPreviewOffsetY;
            int[] windowLocation = new int[2];
            getLocationOnScreen(windowLocation);
            mWindowY = windowLocation[1];
        }
        popupPreviewX += mOffsetInWindow[0];
        popupPreviewY += mOffsetInWindow[1];

        // If the popup would begin above the screen, it moves sideways by 2.5 key widths toward
        // the middle (200 px for an 80 px key) and down by its own height, so it sits beside the
        // key instead of above it.
        if (popupPreviewY + mWindowY < 0) {
            if (key.x + key.width <= getWidth() / 2) {

                popupPreviewX += (int) (key.width * 2.5);
            } else {
                popupPreviewX -= (int) (key.width * 2.5);
            }
            popupPreviewY += popupHeight;
        }

        // An already showing popup is moved with offsets of -5 and -20; a fresh one is shown with
        // no x shift and a -18 y shift.
        if (popup.isShowing()) {

            popup.update(popupPreviewX - 5, popupPreviewY - 20, popupWidth, popupHeight);

        } else {
            popup.setWidth(popupWidth);
            popup.setHeight(popupHeight);
            popup.showAtLocation(this, Gravity.NO_GRAVITY, popupPreviewX, popupPreviewY - 18);
        }
        isLongpress = true;
    }

    public void setRecyclePopup() {

        // Inflated without a parent, so the popup window supplies the layout size.
        View view = inflater.inflate(R.layout.obtemex_tamil_input_keyboard_key_popup_recycle, null);

        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupFrame = (FrameLayout) view.findViewById(R.id.frame);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Horizontal with reverseLayout true, so the first character sits at the end edge and the
        // rest run back from it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.bringToFront();
        view.bringToFront();

        view.invalidate();

        popup.update();
        // No background drawable and no outside-touch handling, so touches keep reaching the
        // keyboard while the popup is open.
        popup.setBackgroundDrawable(null);
        popup.setOutsideTouchable(false);

    }
    /**
     * Empty until the first onDraw fills it, so touch hit tests before then match nothing.
     */
    private List<Keyboard.Key> keyList = new ArrayList<Keyboard.Key>();

    /**
     * Gesture and preview handling run first, then the event always goes on to the base class for
     * normal key input; any exception is swallowed and the event is reported as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    // With gestures on, lifting the finger finishes the trail, wipes it, and
                    // either turns the collected keys into swipe text if a drag was detected or
                    // discards them.
                    if (sp.isGestureType()) {
                        upTouch();
                        invalidate();
                        clearCanvas();
                        OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.isSwipe = false;
                        if (OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.isMoving) {

                            setSwipeText();

                        } else {
                            OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.isMoving = false;
                            chars.removeAll(chars);
                        }
                    }

                    if (!OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.isMoving) {

                        // The commit waits 750 ms and sends the picked character's value as the
                        // key code, with no key codes array; the popup is closed whether or not
                        // anything was picked.
                        if (isLongpress) {

                            // Commit the character picked in the long-press popup, then close it
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (adapter.getSelectedItem() != null) {

                                        char ch = adapter.getSelectedItem().charAt(0);

                                        getOnKeyboardActionListener().onKey(ch, null);

                                    }

                                    dismissPreviewPopUp();
                                }
                            }, 750);

                        }

                    }
                    chars.remove(chars);
                    break;
                case MotionEvent.ACTION_DOWN:

                    // Down position is kept to compare with moves; the trail also starts here.
                    initialX = event.getX();
                    initialY = event.getY();

                    if (sp.isGestureType()) {
                        startTouch(x, y);
                    }
                    invalidate();

                    // With the preview preference on, every key in the last drawn list that
                    // contains the touch point gets a preview.
                    if (sp.readPopup()) {
                        for (Keyboard.Key key : keyList) {

                            if (key.isInside((int) event.getX(), (int) event.getY())) {

                                showPreview(key);

                            }

                        }
                    }

                    break;
                // Each move extends the trail and adds the key under the finger once. Crossing h,
                // e, l, o and back over l leaves chars as h, e, l, o.
                case MotionEvent.ACTION_MOVE:

                    if (sp.isGestureType()) {
                        moveTouch(x, y);

                        for (Keyboard.Key key : keyList) {

                            if (key.isInside((int) event.getX(), (int) event.getY())) {

                                if (!chars.contains(key) && key != null) {
                                    chars.add(key);
                                }

                            }

                        }

                        // Any difference from the down point counts as movement, but a swipe is
                        // flagged only after at least two keys have been collected, so sliding
                        // within one key stays a tap.
                        if ((initialX < x || initialX > x || initialY < y || initialY > y) && chars.size() > 1) {
                            OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.isMoving = true;
                        }

                        invalidate();
                    }

                    break;
            }

            return super.onTouchEvent(event);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Joins the labels of the collected keys in visit order, skipping unlabelled icon keys, so
     * keys "h" and "i" give "hi". Clears the list afterwards so the next gesture starts empty.
     */
    private void setSwipeText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.size(); i++) {

            if (chars.get(i).label != null) {
                sb.append(chars.get(i).label);
            }
        }
        OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.swipeText = sb.toString();

        chars.removeAll(chars);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base class draws first; every key is then painted over it, and the trail is drawn
        // last so it stays on top.
        super.onDraw(canvas);

        try {

            // Refreshed on every draw so touch hit-testing matches the current keyboard; a failure
            // is only logged and the old list is kept.
            keyList = getKeyboard().getKeys();

        } catch (Exception ex) {

            Log.e("ERROR", ex.toString());
        }

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setTextSize(mContext.getResources().getDimension(R.dimen.keyTextSize));

        paint.setFakeBoldText(true);

        // Saved theme numbers 1 to 9 each pick a key background, and only theme 5 is light. Any
        // other value, such as 11, gets the transparent square background and dark colours.
        int ID = R.drawable.key_back_circle;
        if (sp.readTheme() == 1) {

            isDark = true;

            ID = R.drawable.key_back_dark;

        } else if (sp.readTheme() == 2) {

            isDark = true;

            ID = R.drawable.round_try;

        } else if (sp.readTheme() == 3) {

            isDark = true;

            ID = R.drawable.round_try_try;

        } else if (sp.readTheme() == 4) {

            isDark = true;

            ID = R.drawable.key_square_trans;
        } else if (sp.readTheme() == 5) {

            isDark = false;

            ID = R.drawable.key_back_circle;
        } else if (sp.readTheme() == 6) {

            isDark = true;

            ID = R.drawable.key_square_trans;
        } else if (sp.readTheme() == 7) {

            isDark = true;

            ID = R.drawable.round_try_try;
        } else if (sp.readTheme() == 8) {

            isDark = true;

            ID = R.drawable.key_square_trans;
        } else if (sp.readTheme() == 9) {

            isDark = true;

            ID = R.drawable.key_back_circle;
        } else {

            isDark = true;

            ID = R.drawable.key_square_trans;
        }

        if (isPreview) {

            // The preview theme starts from the default background, not the saved theme's
            ID = R.drawable.key_back_circle;

            // Themes 5 and 9 set no background here, so they keep the circle default assigned just
            // above.
            if (previewTheme == 1) {
                isDark = true;
                ID = R.drawable.key_back_dark;

            } else if (previewTheme == 2) {
                isDark = true;
                ID = R.drawable.round_try;

            } else if (previewTheme == 3) {
                isDark = true;
                ID = R.drawable.round_try_try;

            } else if (previewTheme == 4) {
                isDark = true;
                ID = R.drawable.key_square_trans;
            } else if (previewTheme == 5) {

                isDark = false;
            } else if (previewTheme == 6) {
                isDark = true;
                ID = R.drawable.key_square_trans;

            } else if (previewTheme == 7) {
                isDark = true;
                ID = R.drawable.round_try_try;

            } else if (previewTheme == 8) {
                isDark = true;
                ID = R.drawable.key_square_trans;

            } else if (previewTheme == 9) {
                isDark = true;

            } else {
                isDark = true;
                ID = R.drawable.key_square_trans;

            }

        }

        if (isDark) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }

        // Every key first gets the theme background with its pressed state. Labelled keys matching
        // a function label get an icon; other labels are drawn as text; unlabelled keys draw their
        // own icon.
        for (Keyboard.Key key : getKeyboard().getKeys()) {

            drawKeyBackground(ID, canvas, key);

            if (key.label != null) {

                if (key.label.equals(getString(R.string.space))) {

                    int drawableID = R.drawable.btn_space20;
                    if (isDark) {

                        drawableID = R.drawable.space_dark;

                    } else {
                        drawableID = R.drawable.btn_space20;
                    }

                    // The space bar uses a nine-patch inset by 15 px on every side.
                    draw9PatchDrawable(canvas, key, drawableID, 15);

                } else if (key.label.equals(getString(R.string.enter))) {

                    int drawableID = R.drawable.ic_key_enter_light;
                    if (isDark) {

                        drawableID = R.drawable.ic_key_enter_dark;

                    } else {
                        drawableID = R.drawable.ic_key_enter_light;
                    }

                    Drawable drawable = this.getResources().getDrawable(drawableID);
                    // The enter icon is inset 30 px horizontally and 5 px vertically so it keeps a
                    // narrow shape on wide keys.
                    drawable.setBounds(key.x + 30, key.y + 5, key.x + key.width - 30, key.y + key.height - 5);
                    drawable.draw(canvas);

                } else if (key.label.equals(getString(R.string.emoji))) {

                    int drawableID = R.drawable.ic_emoji_people_focus_light;

                    if (isDark) {

                        drawableID = R.drawable.ic_emoji_people_focus_dark;

                    } else {

                        drawableID = R.drawable.ic_emoji_people_focus_light;
                    }

                    drawDrawable(canvas, key, drawableID, 15);

                } else if (key.label.equals(getString(R.string.settings))) {

                    int drawableID = 0;

                    if (isDark) {

                        drawableID = R.drawable.ic_ley_setting_dark;

                    } else {

                        drawableID = R.drawable.ic_key_setting_light;
                    }

                    drawDrawable(canvas, key, drawableID, 15);

                } else if (key.label.equals(getString(R.string.delete))) {

                    int drawableID = 0;
                    if (isDark) {

                        drawableID = R.drawable.ic_key_backspace_dark;

                    } else {

                        drawableID = R.drawable.ic_key_backspace_light;
                    }

                    // Backspace uses no inset, so its icon fills the whole key.
                    drawDrawable(canvas, key, drawableID, 0);

                } else if (key.label.equals(getString(R.string.shift))) {

                    // The shift icon shows caps on or off; in the light theme the off state uses
                    // the caps-down icon.
                    if (OBTEMEX_TAMIL_INPUT_KEYBOARD_IME.mCapsLock) {

                        int drawableID = R.drawable.ic_key_caps_on_light;
                        if (isDark) {

                            drawableID = R.drawable.ic_key_caps_on_dark;

                        } else {
                            drawableID = R.drawable.ic_key_caps_on_light;
                        }

                        Drawable drawable = this.getResources().getDrawable(drawableID);
                        drawable.setBounds(key.x + 30, key.y + 5, key.x + key.width - 30, key.y + key.height - 5);
                        drawable.draw(canvas);

                    } else {

                        int drawableID = R.drawable.ic_key_caps_off_dark;
                        if (isDark) {

                            drawableID = R.drawable.ic_key_caps_off_dark;

                        } else {
                            drawableID = R.drawable.ic_key_caps_down_light;
                        }

                        Drawable drawable = this.getResources().getDrawable(drawableID);
                        drawable.setBounds(key.x + 30, key.y + 5, key.x + key.width - 30, key.y + key.height - 5);
                        drawable.draw(canvas);

                    }

                    // When caps is both locked and on, a third icon is drawn in the same bounds
                    // over the one just drawn.
                    if (OBTEMEX_TAMIL_INPUT_KEYBOARD_IME.mCapsLocked) {
                        if (OBTEMEX_TAMIL_INPUT_KEYBOARD_IME.mCapsLock) {

                            int drawableID = R.drawable.ic_key_caps_on_on_light;
                            if (isDark) {

                                drawableID = R.drawable.ic_key_caps_on_on_dark;

                            } else {
                                drawableID = R.drawable.ic_key_caps_on_on_light;
                            }

                            Drawable drawable = this.getResources().getDrawable(drawableID);
                            drawable.setBounds(key.x + 30, key.y + 5, key.x + key.width - 30, key.y + key.height - 5);
                            drawable.draw(canvas);
                        }

                    }

                } else if (key.label.equals(getString(R.string.next))) {

                    // posX is keyW minus keyW/2, which rounds half up: a width of 81 centres text
                    // at 41. The baseline sits at a fixed dimension below the key top, not at the
                    // key's vertical centre.
                    int keyW = key.width;
                    int halfW = keyW / 2;
                    int posX = keyW - halfW;
                    // The next label is always upper case, whatever the caps state.
                    canvas.drawText(key.label.toString().toUpperCase(), key.x + posX,
                            key.y + getResources().getDimension(R.dimen.ypos), paint);

                } else {

                    // Other labels follow mCapsLock only; the preview text follows isShifted
                    // instead.
                    if (OBTEMEX_TAMIL_INPUT_KEYBOARD_IME.mCapsLock) {

                        int keyW = key.width;
                        int halfW = keyW / 2;
                        int posX = keyW - halfW;
                        canvas.drawText(key.label.toString().toUpperCase(), key.x + posX,
                                key.y + getResources().getDimension(R.dimen.ypos), paint);
                    } else {
                        int keyW = key.width;
                        int halfW = keyW / 2;
                        int posX = keyW - halfW;
                        canvas.drawText(key.label.toString(), key.x + posX,
                                key.y + getResources().getDimension(R.dimen.ypos), paint);
                    }

                }

            } else {
                // Unlabelled keys draw their own icon inset 24 px on every side.
                key.icon.setBounds(key.x + 24, key.y + 24, key.x + key.width - 24, key.y + key.height - 24);
                key.icon.draw(canvas);
            }

        }

        canvas.drawPath(mPath, mPaint);

    }

    /**
     * Last accepted trail point; each new curve segment starts from here.
     */
    private float mX, mY;

    /**
     * Starts a new subpath at the down point without clearing the path; clearCanvas empties it on
     * lift.
     */
    private void startTouch(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Points less than TOLERANCE px away on both axes are ignored, and since mX and mY stay put,
     * small steps accumulate. From (100,100), a move to (110,104) adds a curve with control point
     * (100,100) ending at the midpoint (105,102), which smooths the trail.
     */
    private void moveTouch(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOLERANCE || dy >= TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    public void clearCanvas() {
        // Emptying the path and redrawing removes the trail from the keyboard.
        mPath.reset();
        invalidate();
    }

    private void upTouch() {
        // The last curve ends at a midpoint, so this line carries the trail on to the final
        // accepted point.
        mPath.lineTo(mX, mY);
    }

    /**
     * <p>Use this method to dismiss any keyboard previews that are currently
     * showing as popups.</p>
     */
    public void dismissPreviewPopUp() {

        // Only the list popup is closed here; the key preview closes on its own timer in
        // showPreview.
        try {

            if (popup.isShowing()) {
                popup.dismiss();
                isLongpress = false;
            }

        } catch (Exception ex) {

        }

        // Runs even if nothing was showing, so pressed-state backgrounds are always repainted.
        invalidateAllKeys();
    }

    /**
     * Minimum movement in pixels, on either axis, before the trail grows.
     */
    private static final float TOLERANCE = 5;
    private Paint mPaint;
    private Path mPath;

    /**
     * Theme 1 and theme 11 each have their own popup frame background; every other theme uses the
     * dark preview background.
     */
    private void setPopupBackground(FrameLayout frame) {

        if (sp.readTheme() == 1) {
            // setBackground exists only from API 16, so older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                frame.setBackground(getResources().getDrawable(R.drawable.key_popup_dark));
            } else {
                frame.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_popup_dark));
            }

        }else if (sp.readTheme() == 11) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                frame.setBackground(getResources().getDrawable(R.drawable.key_11_popup));
            } else {
                frame.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_11_popup));
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frame.setBackground(getResources().getDrawable(R.drawable.key_preview_dark));
        } else {
            frame.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_preview_dark));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resolves through the stored context's resources; onDraw and showPreview use it to compare
     * key labels with string resources.
     */
    public String getString(int resID) {
        return mContext.getResources().getString(resID);
    }

    public void drawDrawable(Canvas canvas, Keyboard.Key key, int resID, int pad) {
        Drawable drawable = this.getResources().getDrawable(resID);
        // Shrinks the drawable's bounds by pad on all four sides of the key.
        drawable.setBounds(key.x + pad, key.y + pad, key.x + key.width - pad, key.y + key.height - pad);
        drawable.draw(canvas);
    }

    public void draw9PatchDrawable(Canvas canvas, Keyboard.Key key, int resID, int pad) {
        // The cast needs the resource to be a nine-patch, or it throws ClassCastException; alpha
        // is forced to fully opaque.
        NinePatchDrawable drawable = (NinePatchDrawable) this.getResources().getDrawable(resID);
        drawable.setBounds(key.x + pad, key.y + pad, key.x + key.width - pad, key.y + key.height - pad);
        drawable.setAlpha(255);
        drawable.draw(canvas);
    }

    /**
     * <p>Draws the background of a key.</p>
     *
     * @param mKeyBackground Nine-patch drawable used as key background.
     * @param canvas         Given Canvas.
     * @param key            Given key.
     */
    private void drawKeyBackground(int mKeyBackground, Canvas canvas, Keyboard.Key key) {

        // Stretches the nine-patch to fill the whole key with no inset.
        NinePatchDrawable npd = (NinePatchDrawable) mContext.getResources().getDrawable(mKeyBackground);

        int[] state = key.getCurrentDrawableState();

        // Keys whose first code is 0 keep the default drawable state; all others show their
        // current pressed or normal state.
        if (key.codes[0] != 0) {
            npd.setState(state);
        }
        npd.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        npd.draw(canvas);

    }

    @SuppressLint("NewApi")
    void showPopup() {

        // The popup and its text view are made only once; the setup lines below run on every call
        // and reapply the same settings.
        if (previewPopup == null) {
            previewPopup = new PopupWindow(mContext);

        }
        if (previewText == null) {
            previewText = (TextView) inflater.inflate(R.layout.obtemex_tamil_input_keyboard_keyboard_key_preview,
                    null);
        }
        previewText.setPadding(0, 13, 0, 0);
        previewPopup.setContentView(previewText);
        // This fixed height holds only until showKey sets a size from the key.
        previewPopup.setHeight(100);
        previewPopup.setBackgroundDrawable(null);
        // The preview takes no touches, so the keyboard still gets the press under it.
        previewPopup.setTouchable(false);
        previewPopup.setAnimationStyle(R.style.PreviewPopupAnimation);

    }

    public void showPreview(Keyboard.Key key) {

        // The preview appears only for keys with a label that matches none of these function
        // labels. It never appears in preview mode, and only while the IME is in its normal mode.
        if (key.label != null && !(key.label.equals(getString(R.string.settings)) || key.label.equals(getString(R.string.eng_number))
                || key.label.equals(getString(R.string.space)) || key.label.equals(getString(R.string.oneoftwo))
                || key.label.equals(getString(R.string.twooftwo)) || key.label.equals(getString(R.string.key_abc))
                || key.label.equals(getString(R.string.key_kbc)) || key.label.equals(getString(R.string.emoji))
                || key.label.equals(getString(R.string.delete)) || key.label.equals(getString(R.string.Tamil_number))
                || key.label.equals(getString(R.string.Tamil_key)) || key.label.equals(getString(R.string.shift))
                || key.label.equals(getString(R.string.enter)) || key.label.equals(getString(R.string.tamil_number))
                || key.label.equals(getString(R.string.next))
                || key.label.equals(" ")) && (!isPreview)) {

            if (OBTEMEX_TAMIL_INPUT_KEYBOARD_IME.isNormal) {

                showKey(key, 40, 10);
            }

        }

        // A dismissal is scheduled on every call, even when no preview was opened. An earlier
        // key's timer can therefore close the preview of a key pressed within 350 ms after it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (previewPopup.isShowing()) {
                    previewPopup.dismiss();
                    invalidateAllKeys();
                }


            }
        }, 350);

    }

    /**
     * Uses the same centring as the list popup, but starts 50 px lower and then shows the popup
     * 100 px narrower and 20 px shorter, moved right by 50 and down by 10 so it stays centred. For
     * a 160 px key, 60 px text and padw 10: width 170 becomes 70, placed at key.x+45, whose centre
     * is key.x+80.
     */
    private void showKey(Keyboard.Key key, int padh, int padw) {

        if (key == null)
            return;

        // The preview follows the keyboard's shifted flag, not the IME caps flag used when drawing
        // labels.
        if (isShifted()) {
            previewText.setText(key.label.toString().toUpperCase());
        } else {
            previewText.setText(key.label.toString());
        }

        previewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int popupWidth = Math.max(previewText.getMeasuredWidth(), key.width
                + previewText.getPaddingLeft() + previewText.getPaddingRight()) + padw;
        final int popupHeight = key.height + padh;

        int popupPreviewX = key.x - (popupWidth - key.width) / 2;
        int popupPreviewY = key.y - popupHeight + mPreviewOffset + 50;

        // Shares the cached offset with the list popup, so whichever popup opens first fixes it
        // for both.
        if (mOffsetInWindow == null) {
            mOffsetInWindow = new int[2];
            getLocationInWindow(mOffsetInWindow);

            mOffsetInWindow[0] += mPopupPreviewOffsetX;
            mOffsetInWindow[1] += mPopupPreviewOffsetY;
            int[] windowLocation = new int[2];
            getLocationOnScreen(windowLocation);
            mWindowY = windowLocation[1];
        }
        popupPreviewX += mOffsetInWindow[0];
        popupPreviewY += mOffsetInWindow[1];

        if (popupPreviewY + mWindowY < 0) {
            if (key.x + key.width <= getWidth() / 2) {

                popupPreviewX += (int) (key.width * 2.5);
            } else {
                popupPreviewX -= (int) (key.width * 2.5);
            }
            popupPreviewY += popupHeight;
        }


        // Moving a visible preview and showing a new one use the same position and size.
        if (previewPopup.isShowing()) {

            previewPopup.update(popupPreviewX + 50, popupPreviewY + 10, popupWidth - 100, popupHeight - 20);

        } else {
            previewPopup.setWidth(popupWidth - 100);
            previewPopup.setHeight(popupHeight - 20);
            previewPopup.showAtLocation(this, Gravity.NO_GRAVITY, popupPreviewX + 50, popupPreviewY + 10);
        }


    }

}
