/*
 * Callbacks for starting voice recognition and for when the input view starts.
 */
package obtemex.tamil.input.keyboard.voiceime;

interface OBTEMEX_TAMIL_INPUT_KEYBOARD_Trigger {

    public void startVoiceRecognition(String identifier);

    public void onStartInputView();

}
