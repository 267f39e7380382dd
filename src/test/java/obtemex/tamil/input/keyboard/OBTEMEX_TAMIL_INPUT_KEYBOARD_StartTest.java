/*
 * Robolectric check that the launcher helper starts the first-step activity, and that the keyboard
 * service it starts on a text field is this app's IME and commits a key's text into that field.
 */
package obtemex.tamil.input.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import obtemex.tamil.input.keyboard.actvity.OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity;
import obtemex.tamil.input.keyboard.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its manifest: the launcher activity, and the input method on a field. */
@RunWith(RobolectricTestRunner.class)
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_StartTest {

    @Test
    public void launcherIsSetupAndTheManifestKeyboardTypesIntoAField() throws Exception {
        Activity launcher = OBTEMEX_TAMIL_INPUT_KEYBOARD_Launcher.startLauncher();
        assertTrue(launcher instanceof OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity);

        EditText field = OBTEMEX_TAMIL_INPUT_KEYBOARD_Launcher.textField();
        EditorInfo editorInfo = new EditorInfo();
        // The same EditorInfo goes to the helper, which hands back the running service for the
        // field.
        InputMethodService ime = OBTEMEX_TAMIL_INPUT_KEYBOARD_Launcher.startKeyboard(field, editorInfo);
        assertTrue(ime instanceof OBTEMEX_TAMIL_INPUT_KEYBOARD_IME);

        ((OBTEMEX_TAMIL_INPUT_KEYBOARD_IME) ime).onKey(0x0B95, null);
        // onKey was given the code point this string holds, so a letter key's code is committed as
        // its own character.
        assertEquals("\u0B95", field.getText().toString());
    }
}
