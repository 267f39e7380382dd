/*
 * Robolectric tests that drive the keyboard service the way the framework does and check the text
 * that reaches the field. open builds a focused activity with an EditText, creates the service,
 * and binds, starts and shows input. It then draws the keyboard view so its keys have touch
 * positions; tests often save settings through sp before calling it. tap and touch send
 * one-pointer touch events at key centres, later advances the main looper's clock for holds and
 * timeouts, and waitTasks lets background tasks and their results finish.
 */
package obtemex.tamil.input.keyboard.ims;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.GridView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SuggestionsInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;

import obtemex.tamil.input.keyboard.OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity;
import obtemex.tamil.input.keyboard.R;
import obtemex.tamil.input.keyboard.livai.OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService;
import obtemex.tamil.input.keyboard.voiceime.OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceInputNotInstalledActivity;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The keyboard driven as Android drives it on a text field of an activity. */
@RunWith(RobolectricTestRunner.class)
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_KeyboardTest {
    EditText field;
    OBTEMEX_TAMIL_INPUT_KEYBOARD_IME ime;
    InputMethod im;
    InputConnection ic;
    EditorInfo info;

    /**
     * A new settings object over the application on each call; tests save through it before open
     * so the new keyboard sees the values.
     */
    static OBTEMEX_TAMIL_INPUT_KEYBOARD_SP sp() {
        return new OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(RuntimeEnvironment.getApplication());
    }

    /** Static state as a new process has it; other test classes may have left it set. */
    @Before
    public void freshProcessState() {
        OBTEMEX_TAMIL_INPUT_KEYBOARD_IME.mCapsLocked = false;
        OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView.isPreview = false;
    }

    /**
     * Each call starts from nothing: a new focused activity, a field with the given type, options
     * and text, and a new service taken through bind, start and show in the framework's order. The
     * looper is drained so work posted while showing has run before the keys are drawn.
     */
    void open(int inputType, int imeOptions, String text) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        field.setText(text);
        // Cursor at the end, so tapped keys append; tests that need another place move the
        // selection afterwards.
        field.setSelection(text.length());
        activity.setContentView(field);
        field.requestFocus();
        info = new EditorInfo();
        // The field fills info from its input type and IME options, and the same info goes to
        // startInput, so the keyboard sees the field's kind and enter action.
        ic = field.onCreateInputConnection(info);
        ime = Robolectric.buildService(OBTEMEX_TAMIL_INPUT_KEYBOARD_IME.class).create().get();
        im = (InputMethod) ime.onCreateInputMethodInterface();
        // The window token that the host hands over in attachToken.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, info);
        im.showSoftInput(InputMethod.SHOW_EXPLICIT, null);
        idle();
        // The keys as the display draws them; the view takes its touch targets from drawing.
        ime.keyboardview.draw(new Canvas(Bitmap.createBitmap(ime.keyboardview.getWidth(), ime.keyboardview.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    void open() {
        open(InputType.TYPE_CLASS_TEXT, 0, "");
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by ms and runs what falls due; this is how tests wait out
     * long presses, key repeat and popup timeouts.
     */
    void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the background tasks started so far (they run one after another). */
    void waitTasks() throws Exception {
        // execute queues on the serial executor, so this empty task ends only after earlier ones;
        // get throws after 20 seconds, and later(20) runs the results they posted.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute().get(20, TimeUnit.SECONDS);
        later(20);
    }

    String text() {
        return field.getText().toString();
    }

    /**
     * First key whose primary code matches, or null when the shown layout has none; walk reads
     * null as an absent key, while touch needs a key that exists.
     */
    Keyboard.Key key(int code) {
        for (Keyboard.Key k : ime.keyboardview.getKeyboard().getKeys())
            if (k.codes[0] == code) return k;
        return null;
    }

    /**
     * Passing the same down time for down, moves and up makes the view treat them as one gesture;
     * the event time is the current clock.
     */
    void touch(int action, int code, long down) {
        Keyboard.Key k = key(code);
        ime.keyboardview.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                k.x + k.width / 2f, k.y + k.height / 2f, 0));
    }

    /**
     * Down and up carry the same time, so no key is held; draining the looper after each key
     * finishes its handling before the next, keeping sequences like shift then letter in order.
     */
    void tap(int... codes) {
        for (int c : codes) {
            long t = SystemClock.uptimeMillis();
            touch(MotionEvent.ACTION_DOWN, c, t);
            touch(MotionEvent.ACTION_UP, c, t);
            idle();
        }
    }

    /** The started activity with this class name or action, if any. */
    static Intent started(String what) {
        // Pops started activities until one matches by action or component class name; skipped
        // ones are dropped, so a second call finds a start only if it happened again.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) return i;
        return null;
    }

    List<Integer> codes(Keyboard keyboard) {
        List<Integer> codes = new ArrayList<>();
        for (Keyboard.Key k : keyboard.getKeys()) codes.add(k.codes[0]);
        return codes;
    }

    /**
     * Two layouts count as equal when their keys' primary codes match in order, compared against a
     * new keyboard built from the xml resource.
     */
    boolean layoutIs(int xml) {
        return codes(ime.keyboardview.getKeyboard()).equals(codes(new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(ime, xml)));
    }

    /**
     * After 20 ms the list has laid out; only rows attached as children are read, which can be
     * fewer than the adapter holds.
     */
    List<String> shownWords() {
        later(20);
        assertEquals(View.VISIBLE, ime.recyclerView.getVisibility());
        List<String> words = new ArrayList<>();
        for (int i = 0; i < ime.recyclerView.getChildCount(); i++)
            words.add(((TextView) ime.recyclerView.getChildAt(i)).getText().toString());
        return words;
    }

    // Typing in Tamil, the language button, English, space, and the settings key.
    @Test
    public void typesTamilThenEnglishAndOpensHome() {
        open();
        assertTrue(layoutIs(R.xml.kbd_tamil_main));
        // Key 2965 gives the first character of the expected text; the space stays when the
        // language button swaps layouts, then h and i follow.
        tap(2965, ' ');
        ime.img_switch.performClick();
        assertTrue(layoutIs(R.xml.kbd_eng_main));
        tap('h', 'i');
        assertEquals("க hi", text());
        tap(-8992);
        assertNotNull(started(OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.class.getName()));
    }

    @Test
    public void autoCapsShiftOnceAndCapsLock() {
        sp().saveTamil(false);
        open();
        // Traced: the empty field makes a into A, so "Ab"; after the space c comes out as C; one
        // shift makes d into D and e stays lower, giving "Ab CDe".
        tap('a', 'b', ' ', 'c', -1, 'd', 'e');
        assertEquals("Ab CDe", text());
        later(300);
        // Two shift taps in a row lock caps, so both f and g come out upper case where one shift
        // would cover only f.
        tap(-1, -1, 'f', 'g');
        assertEquals("Ab CDeFG", text());
        sp().saveCapitalization(false);
        open();
        tap('a', ' ', 'b');
        assertEquals("a b", text());
    }

    @Test
    public void deleteTakesOneCharacterOrAWholeEmojiAndEmptyFieldTurnsCapsOn() {
        sp().saveTamil(false);
        // The text ends with one emoji stored as a surrogate pair, so the field is four chars long
        // before any delete.
        open(InputType.TYPE_CLASS_TEXT, 0, "ab\uD83D\uDE00");
        field.setSelection(2);
        tap(-5);
        assertEquals("a\uD83D\uDE00", text());
        // Cursor after the emoji, three chars in: one delete takes both halves of the pair,
        // leaving "a" (the delete before took b alone).
        field.setSelection(3);
        tap(-5);
        assertEquals("a", text());
        tap(-5);
        assertEquals("", text());
        assertTrue(OBTEMEX_TAMIL_INPUT_KEYBOARD_IME.mCapsLock);

        // An editor that gives no extracted text: delete held down repeats.
        field.setText("xyz");
        field.setSelection(3);
        im.startInput(new InputConnectionWrapper(field.onCreateInputConnection(info), false) {
            public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
                return null;
            }
        }, info);
        im.showSoftInput(InputMethod.SHOW_EXPLICIT, null);
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, -5, t);
        // Held for 420 ms, delete must take exactly two characters, "xyz" to "x", so it repeats at
        // least once in that time.
        later(420);
        touch(MotionEvent.ACTION_UP, -5, t);
        assertEquals("x", text());
    }

    @Test
    public void enterFollowsTheFieldsAction() {
        String next = RuntimeEnvironment.getApplication().getString(R.string.next);
        String enter = RuntimeEnvironment.getApplication().getString(R.string.enter);
        // The enter key reads next only for NEXT, and tapping it must send that same action id to
        // the field's listener.
        for (int action : new int[]{EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND}) {
            open(InputType.TYPE_CLASS_TEXT, action, "");
            assertEquals(action == EditorInfo.IME_ACTION_NEXT ? next : enter, key(-4).label);
            final int[] got = {0};
            field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int id, KeyEvent e) {
                    got[0] = id;
                    return true;
                }
            });
            tap(-4);
            assertEquals(action, got[0]);
        }
        // Multi-line with DONE: the key reads enter, and tapping it appends a newline after "a"
        // and delivers exactly one ENTER key up to the field.
        open(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_ACTION_DONE, "a");
        assertEquals(enter, key(-4).label);
        final int[] ups = {0};
        field.setOnKeyListener((v, code, e) -> {
            if (code == KeyEvent.KEYCODE_ENTER && e.getAction() == KeyEvent.ACTION_UP) ups[0]++;
            return false;
        });
        tap(-4);
        assertEquals("a\n", text());
        assertEquals(1, ups[0]);
    }

    /**
     * Each pair is a switch key code and the layout that tapping it must show; two different codes
     * both lead to the Tamil main layout.
     */
    static final int[][] SWITCHES = {{-2211, R.xml.kbd_tamil_main}, {-11223355, R.xml.kbd_tamil_main},
            {-1122, R.xml.kbd_tamil_sub}, {-112233, R.xml.kbd_tamil_number}, {-11223344, R.xml.kbd_tamil_symbol},
            {-23456, R.xml.kbd_eng_main}, {-123455, R.xml.kbd_eng_main_number}, {-929292, R.xml.kbd_eng_symbols}};

    /** From each language's main layout, every layout of that language is reached by keys and left again. */
    @Test
    public void everyLayoutIsReachedAndLeftByItsKeys() {
        open();
        walk(R.xml.kbd_tamil_main, R.xml.kbd_tamil_sub, R.xml.kbd_tamil_number, R.xml.kbd_tamil_symbol);
        ime.img_switch.performClick();
        walk(R.xml.kbd_eng_main, R.xml.kbd_eng_main_number, R.xml.kbd_eng_symbols);
    }

    /**
     * Breadth-first search over layouts: paths maps each reached layout to the key codes leading
     * there from main, and edges records every switch seen. For each dequeued layout and switch
     * pair, the keyboard restarts, the path is replayed and the switch key tapped if present.
     */
    void walk(int main, int... others) {
        Map<Integer, List<Integer>> paths = new HashMap<>();
        paths.put(main, new ArrayList<Integer>());
        List<int[]> edges = new ArrayList<>();
        Deque<Integer> todo = new ArrayDeque<>(paths.keySet());
        while (!todo.isEmpty()) {
            int from = todo.poll();
            for (int[] s : SWITCHES) {
                // Restart and show must bring back the main layout, since every stored path starts
                // there; the assert below checks the replay ended on from.
                im.restartInput(ic, info);
                im.showSoftInput(InputMethod.SHOW_EXPLICIT, null);
                for (int c : paths.get(from)) tap(c);
                assertTrue(layoutIs(from));
                if (key(s[0]) == null) continue;
                tap(s[0]);
                assertTrue(layoutIs(s[1]));
                edges.add(new int[]{from, s[1]});
                // Only the first path found is kept, so in breadth-first order each layout's path
                // is a shortest one.
                if (!paths.containsKey(s[1])) {
                    List<Integer> p = new ArrayList<>(paths.get(from));
                    p.add(s[0]);
                    paths.put(s[1], p);
                    todo.add(s[1]);
                }
            }
        }
        for (int x : others) {
            assertTrue(paths.containsKey(x));
            // Backward reach: seen grows along recorded edges from x. Each round over all edges
            // extends reach by at least one hop, and SWITCHES names seven distinct layouts, so
            // eight rounds cover every path.
            Set<Integer> seen = new HashSet<>(Collections.singleton(x));
            for (int i = 0; i < SWITCHES.length; i++)
                for (int[] e : edges) if (seen.contains(e[0])) seen.add(e[1]);
            assertTrue(seen.contains(main));
        }
    }

    // With vibration, key preview, suggestions, autocorrection, voice and gesture typing off.
    @Test
    public void settingsSwitchedOffAreObeyed() throws Exception {
        OBTEMEX_TAMIL_INPUT_KEYBOARD_SP sp = sp();
        sp.saveTamil(false);
        sp.saveVibration(false);
        sp.savePopup(false);
        sp.saveAutoSuggestion(false);
        sp.saveAutoCorrection(false);
        sp.saveGestureType(false);
        open();
        waitTasks();
        assertEquals(View.GONE, ime.img_recorder.getVisibility());
        touch(MotionEvent.ACTION_DOWN, 'h', SystemClock.uptimeMillis());
        assertFalse(ime.keyboardview.previewPopup.isShowing());
        touch(MotionEvent.ACTION_UP, 'h', SystemClock.uptimeMillis());
        tap('e', 'l', 'o');
        waitTasks();
        assertEquals(0, shadowOf((android.os.Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.GONE, ime.recyclerView.getVisibility());
        assertEquals(View.GONE, ime.txt_suggestion.getVisibility());
        // A spell-checker result offering "hello" for the four chars at offset 0, delivered by
        // hand before the space.
        ime.onGetSentenceSuggestions(new SentenceSuggestionsInfo[]{new SentenceSuggestionsInfo(
                new SuggestionsInfo[]{new SuggestionsInfo(0, new String[]{"hello"})}, new int[]{0}, new int[]{4})});
        tap(' ');
        // The word stays "Helo": auto caps gave the H, and nothing replaced the word on space.
        assertEquals("Helo ", text());
        // With gesture typing off, the swipe that commits "hero" in the swipe test must add no
        // such word.
        swipeHeroKeys();
        waitTasks();
        assertFalse(text().contains("hero"));
    }

    @Test
    public void numberDateAndPhoneFieldsGetTheirLayouts() {
        // Each pair is a field input class and the English layout it must get; in each, caps are
        // off and the top panel hidden.
        int[][] cases = {{InputType.TYPE_CLASS_NUMBER, R.xml.kbd_eng_number},
                {InputType.TYPE_CLASS_DATETIME, R.xml.kbd_eng_datetime}, {InputType.TYPE_CLASS_PHONE, R.xml.kbd_eng_phone}};
        for (int[] c : cases) {
            open(c[0], 0, "");
            assertTrue(layoutIs(c[1]));
            assertFalse(OBTEMEX_TAMIL_INPUT_KEYBOARD_IME.mCapsLock);
            assertEquals(View.GONE, ime.v.findViewById(R.id.top_panel).getVisibility());
        }
    }

    @Test
    public void longPressTypesTheCharacterPickedInThePopup() {
        sp().saveTamil(false);
        open(InputType.TYPE_CLASS_TEXT, 0, "xy");
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 'e', t);
        // Holding e for 800 ms opens the popup of alternative characters; lifting the finger
        // leaves it open for a pick.
        later(800);
        assertTrue(ime.keyboardview.popup.isShowing());
        touch(MotionEvent.ACTION_UP, 'e', t);
        RecyclerView list = (RecyclerView) ime.keyboardview.popup.getContentView().findViewById(R.id.recycler_view);
        later(20);
        // Rows are read after 20 ms of layout; the one showing é is clicked, then after 800 ms
        // "xy" has é appended and the popup is closed.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i)).getText().toString().equals("é")) list.getChildAt(i).performClick();
        later(800);
        assertEquals("xyé", text());
        assertFalse(ime.keyboardview.popup.isShowing());
    }

    @Test
    public void keyPreviewShowsThePressedKeyBriefly() {
        sp().saveTamil(false);
        open(InputType.TYPE_CLASS_TEXT, 0, "xy");
        // On touch down the preview shows the pressed key's label at once; 400 ms later it is
        // gone.
        touch(MotionEvent.ACTION_DOWN, 'k', SystemClock.uptimeMillis());
        assertTrue(ime.keyboardview.previewPopup.isShowing());
        assertEquals("k", ((TextView) ime.keyboardview.previewPopup.getContentView()).getText().toString());
        later(400);
        assertFalse(ime.keyboardview.previewPopup.isShowing());

        // A key that shows only an icon still takes the touch.
        Keyboard.Key shift = key(-1);
        // key returns the shown keyboard's live key, so this edit changes the shift key the next
        // tap hits.
        shift.label = null;
        shift.icon = new ColorDrawable(Color.WHITE);
        tap(-1);
        assertTrue(ime.keyboardview.isShifted());
    }

    // Suggestions from the Tamil and the English lists; a tap puts the word in place.
    @Test
    public void suggestionsFromBothListsReplaceTheWordWhenTapped() throws Exception {
        open();
        waitTasks();
        tap(2965);
        waitTasks();
        List<String> words = shownWords();
        assertFalse(words.isEmpty());
        for (String w : words) assertTrue(w, w.startsWith("க"));
        String tamil = words.get(0) + " ";
        // Tapping the first word replaces the typed letter with that word plus a space and hides
        // the list.
        ime.recyclerView.getChildAt(0).performClick();
        assertEquals(tamil, text());
        assertEquals(View.GONE, ime.recyclerView.getVisibility());

        ime.img_switch.performClick();
        tap('h', 'e');
        waitTasks();
        words = shownWords();
        // The adapter holds 50 words for the prefix he; only on-screen rows are read, and each
        // must start with he in any case.
        assertEquals(50, ime.recyclerView.getAdapter().getItemCount());
        for (String w : words) assertTrue(w, w.toLowerCase().startsWith("he"));
        ime.recyclerView.getChildAt(1).performClick();
        String first = tamil + words.get(1) + " ";
        assertEquals(first, text());

        // A second field: a tap puts the word there, and the first field stays as it is.
        EditText second = new EditText(field.getContext());
        // Input moves to a new field with its own EditorInfo; the assert below shows the earlier
        // connection gets nothing more.
        im.startInput(second.onCreateInputConnection(info = new EditorInfo()), info);
        im.showSoftInput(InputMethod.SHOW_EXPLICIT, null);
        tap('h', 'e', 'l');
        waitTasks();
        String word = shownWords().get(0);
        ime.recyclerView.getChildAt(0).performClick();
        assertEquals(word + " ", second.getText().toString());
        assertEquals(first, text());
    }

    // The spell checker's first suggestion replaces the word when space is typed.
    @Test
    public void spellCheckerSuggestionCorrectsTheWordOnSpace() {
        sp().saveTamil(false);
        open();
        tap('h', 'e', 'l', 'o');
        // No spell checker is on: its settings open once, not at every key.
        String settings = "com.android.settings.Settings$SpellCheckersSettingsActivity";
        // The first lookup finds the settings start; the second is null because started removed it
        // and the later keys started none.
        assertNotNull(started(settings));
        assertNull(started(settings));
        // A likely-typo result with "hello" then "halo" for offset 0, length 4, which covers
        // "helo"; space puts the first in place.
        ime.onGetSentenceSuggestions(new SentenceSuggestionsInfo[]{new SentenceSuggestionsInfo(
                new SuggestionsInfo[]{new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO,
                        new String[]{"hello", "halo"})}, new int[]{0}, new int[]{4})});
        tap(' ');
        assertEquals("hello ", text());
    }

    /** A swipe from h over e, r and the top row to o. */
    void swipeHeroKeys() {
        // All events share down time t; eight moves 60 ms apart span 480 ms, the first over h
        // itself, before the lift on o.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 'h', t);
        for (char c : "hertyuio".toCharArray()) {
            later(60);
            touch(MotionEvent.ACTION_MOVE, c, t);
        }
        touch(MotionEvent.ACTION_UP, 'o', t);
    }

    // A swipe from h over e, r and the top row to o commits "hero" and lists the other h..o words.
    @Test
    public void swipeCommitsTheBestMatchAndListsTheOthers() throws Exception {
        sp().saveTamil(false);
        open();
        waitTasks();
        swipeHeroKeys();
        waitTasks();
        assertEquals("hero ", text());
        List<String> words = shownWords();
        assertTrue(words.contains("hello"));
        for (String w : words) assertTrue(w, w.startsWith("h") && w.endsWith("o"));
        // A space, then a word typed after the swipe, stay as typed.
        tap(' ', 'c', 'a', 't', ' ');
        // The tapped space adds a second one after the swipe's, and c after a space comes out
        // capital as in the auto-caps test.
        assertEquals("hero  Cat ", text());
    }

    // The emoji key opens the panel; taps commit emoji, backspace takes one, ABC goes back.
    @Test
    public void emojiPanelCommitsDeletesAndGoesBackToTheKeys() {
        open();
        tap(-308992);
        assertTrue(ime.popup.isShowing());
        View panel = ime.popup.getContentView();
        GridView grid = (GridView) panel.findViewById(R.id.emoji_grid);
        later(20);
        // Grid items 0 and 1 commit one surrogate-pair emoji each, four chars in all; the panel's
        // backspace then takes both chars of the last.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("\uD83D\uDE00\uD83D\uDE01", text());
        panel.findViewById(R.id.emoji_backspace).performClick();
        assertEquals("\uD83D\uDE00", text());
        panel.findViewById(R.id.emoji_keyboard).performClick();
        assertFalse(ime.popup.isShowing());
        tap(-308992);
        // The panel is opened again, and showing the keyboard once more must close it.
        im.showSoftInput(InputMethod.SHOW_EXPLICIT, null);
        assertFalse(ime.popup.isShowing());
    }

    /**
     * Registered as a speech recognition service in the online test and as a recognise-speech
     * activity in the offline one.
     */
    static final ComponentName RECOGNISER = new ComponentName("org.example.speech", "org.example.speech.Recogniser");

    // Voice input online: the microphone opens the voice panel bound to the speech service.
    @Test
    public void voicePanelTypesWhatTheSpeechServiceRecognises() {
        sp().saveVoice(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(RECOGNISER);
        shadowOf(app.getPackageManager()).addIntentFilterForService(RECOGNISER, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService service = Robolectric.buildService(OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService.class).create().get();
        // Binding to the app's speech service returns the binder of a service built here, so the
        // keyboard talks to a real instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService.class), service.onBind(null));
        open();
        ime.img_recorder.performClick();
        idle();
        View panel = ime.v.findViewById(R.id.rel_main_voice);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(app.getString(R.string.tap_to_rec), ((TextView) ime.v.findViewById(R.id.tapTextView)).getText().toString());
        say("hello world");
        // Clear leaves "hello " from the first result, and the next result "again" follows it
        // directly.
        ime.v.findViewById(R.id.clear).performClick();
        assertEquals("hello ", text());
        say("again");
        assertEquals("hello again", text());
        ime.v.findViewById(R.id.btnKeaybord).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // The microphone closes the open panel.
        ime.img_recorder.performClick();
        idle();
        ime.img_recorder.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Signed in, recording starts with the panel, so record stops it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("s2t_pref_app_user_ID", 7).commit();
        ime.img_recorder.performClick();
        idle();
        ime.v.findViewById(R.id.button1).performClick();
        assertEquals(app.getString(R.string.recognising), ((TextView) ime.v.findViewById(R.id.tapTextView)).getText().toString());
        // Keys shown again: the panel is gone and the service unbound.
        im.hideSoftInput(0, null);
        im.showSoftInput(InputMethod.SHOW_EXPLICIT, null);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /** Record, the recogniser's answer, then stop. */
    void say(String words) {
        // button1 starts recording; the shadow's latest recognizer is the one the panel created,
        // and its intent must ask for ta-IN.
        ime.v.findViewById(R.id.button1).performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("ta-IN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        // Two candidates with confidences 0.9 and 0.1; the tests then find the first one, not
        // "other", in the field.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words, "other")));
        results.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, new float[]{0.9f, 0.1f});
        shadowOf(recognizer).triggerOnResults(results);
        ime.v.findViewById(R.id.btnStop).performClick();
        idle();
    }

    // Voice input offline: with no recogniser the not-installed screen; with one, its result is typed.
    @Test
    public void offlineVoiceSaysNotInstalledOrTypesTheRecognisersResult() throws Exception {
        sp().saveVoice(true);
        Application app = RuntimeEnvironment.getApplication();
        // No active network, so the microphone takes the offline voice path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        ime.img_recorder.performClick();
        // With no recognise-speech activity installed, the microphone starts the not-installed
        // screen, built next from that intent.
        Intent screen = started(OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceInputNotInstalledActivity.class.getName());
        Activity notInstalled = Robolectric.buildActivity(OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceInputNotInstalledActivity.class, screen).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(notInstalled.isFinishing());

        shadowOf(app.getPackageManager()).addActivityIfNotPresent(RECOGNISER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(RECOGNISER, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        ime.img_recorder.performClick();
        // With a recogniser activity present, the microphone starts it with language ta-IN and a
        // pending intent for the reply.
        Intent recognise = started(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        assertEquals("ta-IN", recognise.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        PendingIntent reply = recognise.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
        // The reply carries two results in the extra the keyboard reads; only the first reaches
        // the field.
        reply.send(app, 0, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("vanakkam", "other"))));
        idle();
        // The assert runs after the keys are hidden and shown again; the field then holds the
        // first result alone.
        im.hideSoftInput(0, null);
        im.showSoftInput(InputMethod.SHOW_EXPLICIT, null);
        assertEquals("vanakkam", text());
    }
}
