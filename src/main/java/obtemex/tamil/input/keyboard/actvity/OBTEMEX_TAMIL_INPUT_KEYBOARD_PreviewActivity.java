/*
 * Shows a sample of the keyboard over a theme background. The theme number comes from the
 * int_value1 extra and defaults to 1. -1 means the saved theme is shown read-only, with the apply
 * button and its neighbouring view hidden. Tapping apply saves the shown number as the theme. The
 * layout's keyboard view is kept in a static field and flagged through the view class's static
 * isPreview while this screen is in front. Back shows an interstitial ad if one has loaded and
 * finishes after it closes.
 */
package obtemex.tamil.input.keyboard.actvity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import obtemex.tamil.input.keyboard.R;
import obtemex.tamil.input.keyboard.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard;
import obtemex.tamil.input.keyboard.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_SP;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity extends Activity {

    Context mContext;
    /**
     * Theme number being shown: 1 to 9 pick built-in backgrounds, and 11 picks the bitmap read
     * from the helper.
     */
    int my_theme;
    ImageView set_theme, iv_theme, img_switch, img_recorder;
    /**
     * This field is public and static, so it is cleared in onDestroy to let the activity go.
     * isPreview is set in onResume and cleared in onPause and onDestroy.
     */
    public static OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView keyboardview;
    public OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard mCurKeyboard;
    public OBTEMEX_TAMIL_INPUT_KEYBOARD_SP sp;
    View view;
    TextView txt_suggestion;
    /**
     * Becomes -1 only when the screen is opened with -1; bindViews reads it to hide the apply
     * controls.
     */
    int theme = 0;
    OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper helper;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.obtemex_tamil_input_keyboard_activity_preview_main);

        // Loading starts on creation; if it has not finished by the time back is pressed, the
        // screen just closes.
        initFullScreenAd();

        mContext = OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity.this;
        helper = new OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper(mContext);
        sp = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(mContext);
        my_theme = getIntent().getIntExtra("int_value1", 1);
        // Replaces -1 with the saved theme but keeps -1 in theme, so the current background is
        // shown while the apply controls stay hidden.
        if (my_theme == -1) {
            theme = -1;
            my_theme = sp.readTheme();
        }
        // Order matters here: bindViews reads theme, which must already be set, and
        // setupBackground needs the views bound.
        bindViews();
        setupBackground();
        set_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.toast("Theme applied successfully...");
                sp.saveTheme(my_theme);
            }
        });

        // The keyboard view may be absent from the layout, hence the null check. Its action
        // listener is cleared, and previewTheme carries the shown theme number to the view.
        mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_tamil_main);
        if (keyboardview != null) {
            keyboardview.setKeyboard(mCurKeyboard);
            keyboardview.setOnKeyboardActionListener(null);
            keyboardview.isPreview = true;
            keyboardview.previewTheme = my_theme;
        }

        int text_clr = 0;
        // Theme 5 gets light key text with the pressed microphone and black switch icons; every
        // other theme gets dark text with the unpressed and white icons.
        if (my_theme == 5) {
            text_clr = mContext.getResources().getColor(R.color.key_text_light);
            img_recorder.setImageResource(R.drawable.microphone_press);
            img_switch.setImageResource(R.drawable.english_black);
        } else {
            text_clr = mContext.getResources().getColor(R.color.key_text_dark);
            img_recorder.setImageResource(R.drawable.microphone_unpress);
            img_switch.setImageResource(R.drawable.english_white);
        }
        txt_suggestion.setTextColor(text_clr);
    }

    /**
     * Numbers outside 1 to 9 and 11, such as 10, leave the layout's default image in place.
     */
    private void setupBackground() {
        if (my_theme == 1) {
            iv_theme.setImageResource(R.drawable.theme_bg_1);
        } else if (my_theme == 2) {
            iv_theme.setImageResource(R.drawable.theme_bg_2);
        } else if (my_theme == 3) {
            iv_theme.setImageResource(R.drawable.theme_bg_3);
        } else if (my_theme == 4) {
            iv_theme.setImageResource(R.drawable.theme_bg_4);
        } else if (my_theme == 5) {
            iv_theme.setImageResource(R.drawable.theme_bg_5);
        } else if (my_theme == 6) {
            iv_theme.setImageResource(R.drawable.theme_bg_6);
        } else if (my_theme == 7) {
            iv_theme.setImageResource(R.drawable.theme_bg_7);
        } else if (my_theme == 8) {
            iv_theme.setImageResource(R.drawable.theme_bg_8);
        } else if (my_theme == 9) {
            iv_theme.setImageResource(R.drawable.theme_bg_9);
        } else if (my_theme == 11) {
            iv_theme.setImageBitmap(helper.readBitmap());
        }
    }

    private void bindViews() {
        set_theme = (ImageView) findViewById(R.id.btn_set_theme);
        iv_theme = (ImageView) findViewById(R.id.theme);
        keyboardview = (OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView) findViewById(R.id.keyboardView);
        txt_suggestion = (TextView) findViewById(R.id.txt_suggestion);
        img_recorder = (ImageView) findViewById(R.id.img_recorder);
        img_switch = (ImageView) findViewById(R.id.img_switch);
        view = findViewById(R.id.view);

        if (theme == -1) {
            set_theme.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    public void backpress(View view) {
        onBackPressed();
    }

    /**
     * Does not call super, so the screen closes only through finish in showFullScreenAD.
     */
    @Override
    public void onBackPressed() {
        showFullScreenAD();
    }

    private void initFullScreenAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_ad_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showFullScreenAD() {
        // The listener is attached just before showing. On close it requests the next ad and then
        // finishes, while an ad that has not loaded yet means finishing right away.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    finish();
                }
            });
            mInterstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView.isPreview = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause as well as destroy, so leaving without finishing, for example with the
        // home button, also ends preview mode until the screen resumes.
        OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView.isPreview = false;
    }

    @Override
    protected void onDestroy() {
        OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView.isPreview = false;
        keyboardview = null;
        super.onDestroy();
    }
}
