/*
 * Wraps one platform SpeechRecognizer and reports to a single listener. A client binds, gets the
 * service through MyLocalBinder, sets the listener, picks a language, then calls startRec. Results
 * reach the inner Listener as up to five hypotheses with confidences, also packed into a JSON
 * object. stopRec ends listening and notifies the listener, and onDestroy releases the recogniser.
 */
package obtemex.tamil.input.keyboard.livai;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Bound service that turns speech into text through the platform SpeechRecognizer, in the
 * language set by setLanguage ("TA" or "EN").
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService extends Service {

    public interface S2TServiceUpdateListener {
        void init(boolean ready);

        void onRecStopped();

        void onResponseTextReceived(String[] hypotheses, JSONObject result, double[] confidences);
    }

    public class MyLocalBinder extends Binder {
        public OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService getService() {
            return OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService.this;
        }
    }

    /**
     * The same binder is returned for every bind; getService hands clients this object directly,
     * which works only within one process.
     */
    private final IBinder binder = new MyLocalBinder();
    private SpeechRecognizer recognizer;
    private S2TServiceUpdateListener listener;
    /**
     * A language tag, Tamil (India) until setLanguage changes it.
     */
    private String language = "ta-IN";

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** "TA" gives Tamil (India); anything else gives English (US). */
    public void setLanguage(String code) {
        language = "TA".equalsIgnoreCase(code) ? "ta-IN" : "en-US";
    }

    /** Kept for callers; the platform recogniser chooses its own audio encoding. */
    public void setAudioFormat(String format) {
    }

    /** Reports at once whether speech recognition is available on this device. */
    public void setServiceUpdateListener(S2TServiceUpdateListener listener) {
        this.listener = listener;
        // The listener must be non-null, because init is called on it before this method returns.
        listener.init(SpeechRecognizer.isRecognitionAvailable(this));
    }

    public void startRec() {
        // Created on the first startRec and reused afterwards, so its listener is attached only
        // once.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(this);
            recognizer.setRecognitionListener(new Listener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        // Asks for at most five alternatives; fewer may come back.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        recognizer.startListening(intent);
    }

    public void stopRec() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        // onRecStopped fires on every stopRec, even if recognition never started.
        if (listener != null) {
            listener.onRecStopped();
        }
    }

    @Override
    public void onDestroy() {
        if (recognizer != null) {
            recognizer.destroy();
        }
        super.onDestroy();
    }

    private class Listener implements RecognitionListener {

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            float[] scores = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
            // Missing results give zero hypotheses, so the listener is still called, with empty
            // arrays.
            String[] hypotheses = texts == null ? new String[0] : texts.toArray(new String[0]);
            double[] confidences = new double[hypotheses.length];
            JSONObject result = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < hypotheses.length; i++) {
                    // Missing or short scores become 0. For example, texts [a, b] with scores
                    // [0.9] give [0.9, 0.0].
                    confidences[i] = scores != null && i < scores.length ? scores[i] : 0;
                    array.put(new JSONObject().put("text", hypotheses[i]).put("confidence", confidences[i]));
                }
                result.put("language", language).put("hypotheses", array);
            } catch (Exception e) {
                Log.e("S2TService", "" + e.getMessage());
            }
            if (listener != null) {
                listener.onResponseTextReceived(hypotheses, result, confidences);
            }
        }

        @Override
        public void onError(int error) {
            Log.w("S2TService", "recognition error " + error);
            if (listener != null) {
                // An error arrives as an empty result, not as a separate callback.
                listener.onResponseTextReceived(new String[0], new JSONObject(), new double[0]);
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
