/*
 * Shows an alert titled and worded from the app's voice-not-installed strings and finishes the
 * activity as soon as the alert goes away, so the activity lasts only as long as its dialog.
 */
package obtemex.tamil.input.keyboard.voiceime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import obtemex.tamil.input.keyboard.R;

/**
 * Tells the user that no voice input is installed, then closes.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceInputNotInstalledActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.voice_not_installed_title)
                .setMessage(R.string.voice_not_installed)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Dismissal covers the OK button, back and every other way the dialog closes, so each of
        // them ends the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
