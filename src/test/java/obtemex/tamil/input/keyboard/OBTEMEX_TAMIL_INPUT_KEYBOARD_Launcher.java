/*
 * Brings up the app under Robolectric the way the system would, finding both entry points by
 * resolving intents against the app's own manifest rather than naming classes. The static helpers
 * are shared with other tests: one resolves and starts the launcher activity, one gives a focused
 * text field in a plain host activity, and one drives the keyboard service through the host's
 * start calls on that field. The drawing helper turns any laid-out view into a PNG, and the single
 * test chains these to save the home screen and the keyboard.
 */
package obtemex.tamil.input.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android would: the manifest's launcher activity, and the
 * manifest's input method on a text field. Saves a screenshot of each to target/.
 * Run: mvn -B -q test -Dtest=OBTEMEX_TAMIL_INPUT_KEYBOARD_Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_Launcher {

    /** Resolves MAIN/LAUNCHER in the manifest and starts that activity. */
    public static Activity startLauncher() throws Exception {
        // setPackage limits the query to this app, so only its own manifest can answer; get(0)
        // throws when nothing matches and takes the first when several do.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException when the manifest's class is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // attached to a window and can be drawn.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /** Resolves the manifest's input method and runs the host's part of starting it on field. */
    public static InputMethodService startKeyboard(EditText field, EditorInfo editorInfo) throws Exception {
        // android.view.InputMethod is the action an input method service declares in its intent
        // filter.
        Intent action = new Intent("android.view.InputMethod")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(action, 0).get(0);
        Class<? extends InputMethodService> type = Class.forName(info.serviceInfo.name).asSubclass(InputMethodService.class);
        // Only create() is run by the controller; the rest of starting an input method is called
        // by hand below, in order: initialise, make the view, bind the field's connection, start
        // input, start the input view, then attach and show the view.
        InputMethodService ime = Robolectric.buildService(type).create().get();
        ime.onInitializeInterface();
        View input = ime.onCreateInputView();
        ((InputMethod) ime.onCreateInputMethodInterface())
                .bindInput(new InputBinding(field.onCreateInputConnection(editorInfo), null, 0, 0));
        // The binding comes first so that getCurrentInputConnection already returns the field's
        // connection during onStartInput; false means a fresh start, not a restart.
        ime.onStartInput(editorInfo, false);
        ime.onStartInputView(editorInfo, false);
        ime.setInputView(input);
        ime.updateInputViewShown();
        // 1080 pixels is the screen width of the class's w360dp at xxhdpi (360 × 3); the
        // unspecified height lets the keyboard choose its own, and layout then gives it that size
        // so it can be drawn.
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        // Runs work posted to the main looper while the keyboard started, before the service is
        // handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return ime;
    }

    /** An activity holding one text field, standing in for the app the user types into. */
    public static EditText textField() {
        // The host activity gives the field a window, which it needs to take focus and to create
        // an input connection.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(host);
        host.setContentView(field);
        field.requestFocus();
        return field;
    }

    /**
     * The view must already be laid out, since createBitmap throws on a zero width or height; the
     * relative target directory is resolved against the working directory and has to exist for the
     * stream to open.
     */
    static String screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void launch() throws Exception {
        Activity launcher = startLauncher();
        System.out.println("Screen: " + screenshot(launcher.getWindow().getDecorView(), "screen.png"));

        EditText field = textField();
        EditorInfo editorInfo = new EditorInfo();
        // TYPE_CLASS_TEXT describes a plain text field; the same EditorInfo goes to the field's
        // connection and to both start calls.
        editorInfo.inputType = EditorInfo.TYPE_CLASS_TEXT;
        InputMethodService ime = startKeyboard(field, editorInfo);
        // The view drawn is the one the keyboard holds in v, so the cast requires the manifest's
        // input method to be this IME class.
        View input = ((obtemex.tamil.input.keyboard.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME) ime).v;
        System.out.println("Keyboard: " + screenshot(input, "keyboard.png"));
    }
}
