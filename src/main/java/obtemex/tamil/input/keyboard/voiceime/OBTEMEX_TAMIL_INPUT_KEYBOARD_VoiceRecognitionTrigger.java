package obtemex.tamil.input.keyboard.voiceime;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;

/**
 * Starts the installed speech-recognition activity for the IME. An input method service can't
 * take activity results, so the results come back by a PendingIntent to a receiver registered
 * here, and the first text is committed when the IME's view comes back.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceRecognitionTrigger implements OBTEMEX_TAMIL_INPUT_KEYBOARD_Trigger {

    private static final String ACTION_RESULTS = "obtemex.tamil.input.keyboard.voiceime.RESULTS";

    private final InputMethodService mInputMethodService;
    private String mRecognized;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                mRecognized = results.get(0);
            }
            mInputMethodService.unregisterReceiver(this);
            mRegistered = false;
        }
    };

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceRecognitionTrigger(InputMethodService inputMethodService) {
        mInputMethodService = inputMethodService;
    }

    /** True when an activity answers RecognizerIntent.ACTION_RECOGNIZE_SPEECH. */
    public boolean isInstalled() {
        return !mInputMethodService.getPackageManager()
                .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
    }

    /** Starts recognition in the language given as "ta_IN" or "en_US". */
    @Override
    public void startVoiceRecognition(String language) {
        if (!mRegistered) {
            mInputMethodService.registerReceiver(mReceiver, new IntentFilter(ACTION_RESULTS));
            mRegistered = true;
        }
        Intent results = new Intent(ACTION_RESULTS).setPackage(mInputMethodService.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(mInputMethodService, 0, results,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.replace('_', '-'));
        intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, pending);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mInputMethodService.startActivity(intent);
    }

    /** Commits the first recognised text, once, into the field now being edited. */
    @Override
    public void onStartInputView() {
        InputConnection ic = mInputMethodService.getCurrentInputConnection();
        if (mRecognized != null && ic != null) {
            ic.commitText(mRecognized, 1);
            mRecognized = null;
        }
    }
}
