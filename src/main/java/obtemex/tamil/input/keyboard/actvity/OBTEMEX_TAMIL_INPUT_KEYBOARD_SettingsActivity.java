/*
 * Binds eight switches to stored preferences through the SP helper. onCreate first sets each
 * switch from its stored value and only then attaches this activity as the listener, so those
 * initial setChecked calls write nothing back. Later toggles reach onCheckedChanged, which picks
 * the save method by view id.
 */
package obtemex.tamil.input.keyboard.actvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CompoundButton;

import obtemex.tamil.input.keyboard.R;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_SP;

/**
 * One switch per keyboard setting. Each shows the stored value and saves a change at once; the
 * keyboard reads the setting the next time it needs it.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Created in onCreate before any listener is attached; onCheckedChanged depends on it.
     */
    OBTEMEX_TAMIL_INPUT_KEYBOARD_SP sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.obtemex_tamil_input_keyboard_activity_settings);
        sp = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(OBTEMEX_TAMIL_INPUT_KEYBOARD_SettingsActivity.this);

        // The two arrays are parallel, so ids[i] is shown with values[i]. A new switch needs an
        // entry at the same index in both; for example, index 7 pairs sw_gesture with
        // isGestureType.
        int[] ids = {R.id.sw_sound, R.id.sw_vibration, R.id.sw_popup, R.id.sw_capitalization,
                R.id.sw_suggestion, R.id.sw_correction, R.id.sw_voice, R.id.sw_gesture};
        boolean[] values = {sp.readSound(), sp.readVibration(), sp.readPopup(), sp.readCapitalization(),
                sp.readAutoSuggestion(), sp.readAutoCorrection(), sp.readVoice(), sp.isGestureType()};
        for (int i = 0; i < ids.length; i++) {
            CompoundButton button = (CompoundButton) findViewById(ids[i]);
            button.setChecked(values[i]);
            button.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean on) {
        // An id missing from this chain is ignored, so nothing is saved for it.
        int id = button.getId();
        if (id == R.id.sw_sound) sp.saveSound(on);
        else if (id == R.id.sw_vibration) sp.saveVibration(on);
        else if (id == R.id.sw_popup) sp.savePopup(on);
        else if (id == R.id.sw_capitalization) sp.saveCapitalization(on);
        else if (id == R.id.sw_suggestion) sp.saveAutoSuggestion(on);
        else if (id == R.id.sw_correction) sp.saveAutoCorrection(on);
        else if (id == R.id.sw_voice) sp.saveVoice(on);
        else if (id == R.id.sw_gesture) sp.saveGestureType(on);
    }
}
