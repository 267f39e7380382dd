/*
 * Builds the theme list in code, with one full-width image per entry of Helper.THEME_BACKGROUNDS,
 * added to theme_list in array order. Each image keeps its 1-based theme number, and a tap passes
 * that number to the Helper's intent call to open PreviewActivity.
 */
package obtemex.tamil.input.keyboard.actvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import obtemex.tamil.input.keyboard.R;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper;

/**
 * Lists themes 1 to 9 by their backgrounds. Choosing one opens it in PreviewActivity, where it is
 * applied.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_ThemeActivity extends Activity {

    OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.obtemex_tamil_input_keyboard_activity_theme);
        helper = new OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper(OBTEMEX_TAMIL_INPUT_KEYBOARD_ThemeActivity.this);

        LinearLayout themeList = (LinearLayout) findViewById(R.id.theme_list);
        // 8 dp converted to pixels, for example 16 px at density 2.0, used as top and bottom
        // padding between images.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper.THEME_BACKGROUNDS.length; i++) {
            // Array index 0 is theme 1; the copy is final so the anonymous click listener can
            // capture it.
            final int theme = i + 1;
            ImageView image = new ImageView(this);
            image.setImageResource(OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper.THEME_BACKGROUNDS[i]);
            image.setAdjustViewBounds(true);
            image.setPadding(0, gap, 0, gap);
            // Gives screen readers a label built from the theme_number string and this number.
            image.setContentDescription(getString(R.string.theme_number, theme));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helper.intent(OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity.class, theme);
                }
            });
            themeList.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
