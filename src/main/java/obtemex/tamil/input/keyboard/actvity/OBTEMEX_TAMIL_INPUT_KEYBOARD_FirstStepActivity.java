/*
 * First setup step for enabling the keyboard. On creation it checks whether this package's input
 * method is enabled: if so, it moves on to the main screen when the keyboard is already the
 * default, and to the second step otherwise. When it is not enabled, enableIt opens the system
 * input settings and starts a one-second poll. The poll and the settings result each forward the
 * user once the keyboard shows up as enabled.
 */
package obtemex.tamil.input.keyboard.actvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import obtemex.tamil.input.keyboard.OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity;
import obtemex.tamil.input.keyboard.R;

import java.util.List;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity extends Activity {

    Context mContext;
    /**
     * Poll interval in milliseconds, used for the first post and for each repeat.
     */
    private int mDelay = 1000;
    private Runnable mRunnable;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.obtemex_tamil_input_keyboard_activity_first_step);

        mContext = OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity.this;
        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledImes = imeManager.getEnabledInputMethodList();
        boolean found = false;
        // The match relies on the fixed package name and the IME's relative class path inside each
        // InputMethodInfo's text.
        for (InputMethodInfo imi : enabledImes)
            if (imi.toString().contains("obtemex.tamil.input.keyboard/.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME")) {
                found = true;
                break;
            }

        // When the keyboard is not enabled, the screen simply stays and waits for the user to
        // press the enable button.
        if (found) {
            String mime_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (mime_id.contains("obtemex.tamil.input.keyboard/.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME")) {
                startActivity(new Intent(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.class));
            } else {
                startActivity(new Intent(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_SecondStepActivity.class));
            }

        }
        // Polls until the keyboard is enabled, then restarts this activity in a fresh task. The
        // poll ends when this screen is destroyed.
        mRunnable = new Runnable() {
            public void run() {
                // Repeats the enabled check from onCreate with fresh data from the input method
                // manager on every tick.
                InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                List<InputMethodInfo> enabledImes = imeManager.getEnabledInputMethodList();
                boolean found = false;
                for (InputMethodInfo imi : enabledImes)
                    if (imi.toString().contains("obtemex.tamil.input.keyboard/.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME")) {
                        found = true;
                        break;
                    }
                if (found) {
                    // The relaunched instance runs onCreate again, which now finds the keyboard
                    // enabled and forwards to the main screen or the second step.
                    Intent intent = new Intent(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    mHandler.postDelayed(mRunnable, mDelay);
                }
            }
        };
    }

    /**
     * Button handler that opens the system list of input methods, where the user can switch this
     * keyboard on.
     */
    public void enableIt(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // 101 is the code onActivityResult checks when the user returns from settings.
        startActivityForResult(intent, 101);
        // Polling starts as settings opens, so the app returns as soon as the keyboard is switched
        // on, without waiting for the user to press back. A poll already running is replaced.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, mDelay);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs when the user comes back from the input settings. Only enabling is checked here;
        // whether the keyboard is the default is not checked before moving to the second step.
        if (requestCode == 101) {
            InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> enabledImes = imeManager.getEnabledInputMethodList();
            boolean found = false;
            for (InputMethodInfo imi : enabledImes)
                if (imi.toString().contains("obtemex.tamil.input.keyboard/.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME")) {
                    found = true;
                    break;
                }
            if (found) {
                // This forwards instead of the poll, which would open setup again.
                mHandler.removeCallbacks(mRunnable);
                startActivity(new Intent(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_SecondStepActivity.class));
            } else {
                Toast.makeText(mContext, "please enable JNP obtemex_tamil_input_keyboard_keyboard_view", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
