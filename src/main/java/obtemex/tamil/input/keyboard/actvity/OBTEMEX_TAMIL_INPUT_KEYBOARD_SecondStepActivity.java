package obtemex.tamil.input.keyboard.actvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import obtemex.tamil.input.keyboard.OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity;
import obtemex.tamil.input.keyboard.R;

/**
 * Setup step two: the user picks this keyboard as the default input method, then the home screen
 * opens.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_SecondStepActivity extends Activity {

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.obtemex_tamil_input_keyboard_activity_second_step);
        mContext = OBTEMEX_TAMIL_INPUT_KEYBOARD_SecondStepActivity.this;
    }

    public void selectIt(View view) {
        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.showInputMethodPicker();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The picker is a dialog over this screen, so this screen gets the focus back once the
        // user has chosen. Like the first step, this activity is not finished.
        if (hasFocus) {
            String mime_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (mime_id != null && mime_id.contains("obtemex.tamil.input.keyboard/.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME"))
                startActivity(new Intent(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.class));
        }
    }
}
