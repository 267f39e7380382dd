/*
 * Full-screen activity whose only job is to inflate and show the privacy policy layout.
 */
package obtemex.tamil.input.keyboard.actvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import obtemex.tamil.input.keyboard.R;

/**
 * Shows the privacy policy shipped with the app.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window, as the settings and theme screens also do.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.obtemex_tamil_input_keyboard_activity_privacy_policy);
    }
}
