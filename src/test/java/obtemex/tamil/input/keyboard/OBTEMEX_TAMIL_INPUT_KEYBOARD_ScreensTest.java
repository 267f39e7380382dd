/*
 * Walks the app's screens under Robolectric as the system starts them: each screen is started from
 * the intent the previous one recorded, after checking that intent names the expected class. Which
 * keyboards are enabled and which is default is set through the InputMethodManager shadow and the
 * secure settings, and the setup and home screens react to that state. Saved choices are read back
 * through the app's preferences helper, and what the keyboard draws is checked by starting the
 * manifest's IME on a text field through the launcher helpers. Fonts that app start replaces are
 * restored after every test because they are static.
 */
package obtemex.tamil.input.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import obtemex.tamil.input.keyboard.actvity.*;
import obtemex.tamil.input.keyboard.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME;
import obtemex.tamil.input.keyboard.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_SP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Setup, home, themes, custom background, settings, preview, more menu and fonts, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_ScreensTest {

    /**
     * Package/.class short form, the form the default input method setting holds; tests write this
     * or another keyboard's name to choose the default.
     */
    static final String IME = "obtemex.tamil.input.keyboard/.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application object the screens run in, so it reads back what they save.
     */
    final OBTEMEX_TAMIL_INPUT_KEYBOARD_SP sp = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(app);

    /**
     * enabled makes this IME either the only enabled method or leaves none enabled; defaultIme is
     * written as the default setting, and null stores no default.
     */
    void keyboard(boolean enabled, String defaultIme) {
        InputMethodInfo info = new InputMethodInfo(app.getPackageName(), app.getPackageName() + ".ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME", "Tamil", null);
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                enabled ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultIme);
    }

    /**
     * A null intent lets Robolectric build a default intent for the class.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts what the activity asked for, checking that it is the expected screen. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes what it returns, so each started screen is taken once;
        // when nothing was started the next line fails with a NullPointerException rather than an
        // assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Clicks the view showing the string. */
    static void click(View root, int text) {
        // performClick returns true only when a click listener ran, so a label with no handler
        // fails; a label that is not found throws a NullPointerException instead.
        assertTrue(find(root, root.getContext().getString(text)).performClick());
    }

    static View find(View view, String text) {
        // Depth first, children in index order: the first TextView, buttons included, whose text
        // has the same characters wins, even when that text is styled.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity home() {
        // This IME is made enabled and default first; with another keyboard default, home forwards
        // to setup instead, as the end of homeOpensScreensAndBackLeaves shows.
        keyboard(true, IME);
        return start(OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.class, null);
    }

    /** The background the keyboard draws, as Android starts it on a text field. */
    static ImageView keyboardBackground() throws Exception {
        EditorInfo info = new EditorInfo();
        info.inputType = EditorInfo.TYPE_CLASS_TEXT;
        // R.id.image is looked up inside the view the IME keeps in v once a text field has started
        // input.
        return ((OBTEMEX_TAMIL_INPUT_KEYBOARD_IME) OBTEMEX_TAMIL_INPUT_KEYBOARD_Launcher.startKeyboard(
                OBTEMEX_TAMIL_INPUT_KEYBOARD_Launcher.textField(), info)).v.findViewById(R.id.image);
    }

    @Test
    public void setupStepOneWaitsForEnableThenForwards() throws Exception {
        Activity first = OBTEMEX_TAMIL_INPUT_KEYBOARD_Launcher.startLauncher();
        // The first setup step starts nothing on its own; only the user's click does.
        assertNull(shadowOf(first).getNextStartedActivity());
        click(root(first), R.string.first_step_enable);
        click(root(first), R.string.first_step_enable);
        // Two clicks gave two intents, read back in order, and each opens the input method
        // settings.
        for (int i = 0; i < 2; i++)
            assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(first).getNextStartedActivity().getAction());
        // While the keyboard is still not enabled, two seconds of waiting start nothing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(first).getNextStartedActivity());

        // Enabled but not default: within a second the step starts exactly one intent, which is
        // kept and reused to start the step again.
        keyboard(true, "other.keyboard/.Ime");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertNull(shadowOf(first).getNextStartedActivity());
        // Started from that intent, the step forwards to step two while another keyboard is
        // default, and to home once this IME is default.
        next(start(OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity.class, restart), OBTEMEX_TAMIL_INPUT_KEYBOARD_SecondStepActivity.class);
        keyboard(true, IME);
        next(start(OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity.class, restart), OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.class);

        // A setup screen that is closed polls no more.
        keyboard(false, null);
        // A step whose settings button was clicked is then destroyed; after the keyboard becomes
        // enabled, two seconds pass and the destroyed step starts nothing.
        ActivityController<OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity> closed =
                Robolectric.buildActivity(OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity.class).setup();
        click(root(closed.get()), R.string.first_step_enable);
        // Takes the settings intent from the click, so that only a later start could make the
        // final assertion fail.
        shadowOf(closed.get()).getNextStartedActivity();
        closed.pause().stop().destroy();
        keyboard(true, IME);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void setupStepTwoGoesHomeOnceDefault() {
        keyboard(true, "other.keyboard/.Ime");
        ActivityController<OBTEMEX_TAMIL_INPUT_KEYBOARD_SecondStepActivity> second =
                Robolectric.buildActivity(OBTEMEX_TAMIL_INPUT_KEYBOARD_SecondStepActivity.class).setup();
        click(root(second.get()), R.string.step_two_button);
        // Losing and regaining window focus is when step two checks the default keyboard; while
        // another keyboard is default it stays.
        second.windowFocusChanged(false).windowFocusChanged(true);
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        keyboard(true, IME);
        second.windowFocusChanged(false).windowFocusChanged(true);
        next(second.get(), OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.class);
    }

    @Test
    public void homeOpensScreensAndBackLeaves() {
        OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity home = home();
        assertNotNull(home.findViewById(R.id.adView));
        click(root(home), R.string.home_themes);
        next(home, OBTEMEX_TAMIL_INPUT_KEYBOARD_ThemeActivity.class);
        click(root(home), R.string.home_settings);
        next(home, OBTEMEX_TAMIL_INPUT_KEYBOARD_SettingsActivity.class);
        click(root(home), R.string.home_preview);
        next(home, OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity.class);
        click(root(home), R.string.home_custom_bg);
        // With storage not granted, the custom background click asks for permission with request
        // code 1 before any picker opens.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        click(root(home), R.string.home_more);
        // The more button shows a popup window on the application.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        keyboard(true, "other.keyboard/.Ime");
        // A fresh home started while another keyboard is default goes to the first setup step.
        next(start(OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.class, null), OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity.class);
    }

    @Test
    public void chosenThemeIsAppliedAndDrawnByKeyboard() throws Exception {
        Activity themes = start(OBTEMEX_TAMIL_INPUT_KEYBOARD_ThemeActivity.class, null);
        ViewGroup list = themes.findViewById(R.id.theme_list);
        // Nine entries, one per built-in background; the child at index 3 opens the preview with
        // theme 4, so theme N sits at index N - 1, and applying it saves 4.
        assertEquals(9, list.getChildCount());
        list.getChildAt(3).performClick();
        Activity preview = next(themes, OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity.class);
        assertEquals(4, preview.getIntent().getIntExtra("int_value1", 0));
        preview.findViewById(R.id.btn_set_theme).performClick();
        assertEquals(4, sp.readTheme());
        // The keyboard then draws the theme_bg_4 resource.
        assertEquals(R.drawable.theme_bg_4, shadowOf(keyboardBackground().getDrawable()).getCreatedFromResId());
    }

    /** A 200x100 picture in the gallery: red, green and blue thirds. */
    Uri picture() {
        // Columns below x = 30 are red, from 170 up blue, and between them green: 30, 140 and 30
        // pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++)
                bitmap.setPixel(x, y, x < 30 ? Color.RED : x < 170 ? Color.GREEN : Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content URI is served the PNG bytes, so the crop reads a real picture from it.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** Runs the crop the home screen asked for and hands its result back, as Android does. */
    static UCropActivity crop(Activity home) {
        // The crop intent is the one home started for a result; the crop screen must finish as
        // soon as it is set up, and its result code and data go back to home as a returned result.
        Intent cropIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        UCropActivity crop = start(UCropActivity.class, cropIntent);
        assertTrue(crop.isFinishing());
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return crop;
    }

    /** Answers the storage request the screen made, as the system's permission screen does. */
    static void answerPermission(Activity activity, int result) {
        // The permission request appears as an activity started for a result with request code 1;
        // the reply lists the STORAGE names with one result per name, -1 meaning denied and 0
        // granted.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    @Test
    public void galleryPictureIsCroppedPreviewedAndDrawnByKeyboard() throws Exception {
        OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity home = home();
        click(root(home), R.string.home_custom_bg);
        // A denial starts no picker; OK in the dialog that follows asks again, and the granted
        // answer this time opens the gallery pick.
        answerPermission(home, -1);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        // Granting here makes the later permission check pass, matching the granted answer given
        // next.
        shadowOf(app).grantPermissions(OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.STORAGE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        answerPermission(home, 0);

        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        crop(home);

        Activity preview = next(home, OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity.class);
        // A cropped gallery picture is previewed as theme 11, and applying it saves 11.
        assertEquals(11, preview.getIntent().getIntExtra("int_value1", 0));
        preview.findViewById(R.id.btn_set_theme).performClick();
        assertEquals(11, sp.readTheme());
        Bitmap shown = ((BitmapDrawable) keyboardBackground().getDrawable()).getBitmap();
        // The 200 by 100 picture comes back 133 by 100: height kept, width cut. Green at x = 2 and
        // at x = 130 shows that the red band at the left and the blue band at the right were both
        // cut off, since neither position falls in them after the crop.
        assertEquals(Arrays.asList(133, 100), Arrays.asList(shown.getWidth(), shown.getHeight()));
        for (int x : new int[]{2, 130})
            assertTrue(Color.green(shown.getPixel(x, 50)) > 200 && Color.red(shown.getPixel(x, 50)) < 60);
    }

    @Test
    public void eachSettingSwitchSavesTheSettingTheKeyboardReads() {
        // Voice is saved as on beforehand, so the voice switch's first state is checked true
        // against the saved value.
        sp.saveVoice(true);
        Activity settings = start(OBTEMEX_TAMIL_INPUT_KEYBOARD_SettingsActivity.class, null);
        int[] switches = {R.id.sw_sound, R.id.sw_vibration, R.id.sw_popup, R.id.sw_capitalization,
                R.id.sw_suggestion, R.id.sw_correction, R.id.sw_voice, R.id.sw_gesture};
        // For each switch, its starting state must match the saved setting at the same index, and
        // one click must flip exactly that setting and none of the others.
        for (int i = 0; i < switches.length; i++) {
            boolean[] before = settings();
            CompoundButton button = settings.findViewById(switches[i]);
            assertEquals(before[i], button.isChecked());
            button.performClick();
            boolean[] after = settings();
            for (int j = 0; j < switches.length; j++)
                assertEquals("setting " + i + " switch changed setting " + j, i == j, before[j] != after[j]);
        }
    }

    boolean[] settings() {
        // Same order as the switches array, index for index.
        return new boolean[]{sp.readSound(), sp.readVibration(), sp.readPopup(), sp.readCapitalization(),
                sp.readAutoSuggestion(), sp.readAutoCorrection(), sp.readVoice(), sp.isGestureType()};
    }

    @Test
    public void previewOfSavedThemeHasNoApplyAndBackCloses() {
        // Theme 7 is saved before home opens, so the preview reached from home shows the saved
        // theme.
        sp.saveTheme(7);
        OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity home = home();
        click(root(home), R.string.home_preview);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity> shown =
                Robolectric.buildActivity(OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity.class, intent).setup();
        Activity preview = shown.get();
        // Previewing the already saved theme hides the apply button and shows the theme_bg_7
        // resource.
        assertEquals(View.GONE, preview.findViewById(R.id.btn_set_theme).getVisibility());
        assertEquals(R.drawable.theme_bg_7, shadowOf(((ImageView) preview.findViewById(R.id.theme)).getDrawable()).getCreatedFromResId());
        // Home pressed, then back to the preview: the keyboard still shows the previewed theme.
        shown.pause().stop().restart().start().resume();
        // isPreview is a static flag on the keyboard view and is still true after the preview is
        // paused, stopped and resumed.
        assertTrue(OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView.isPreview);
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    /**
     * Opens the more menu, clicks the item in the popup's content, and checks that the click
     * closed the menu.
     */
    void more(Activity home, int item) {
        click(root(home), R.string.home_more);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        click(menu.getContentView(), item);
        assertFalse(menu.isShowing());
    }

    @Test
    public void moreMenuSharesRatesAndShowsPrivacyPolicy() {
        OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity home = home();
        String page = "details?id=" + app.getPackageName();
        more(home, R.string.more_share);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(page));
        more(home, R.string.more_rate);
        assertEquals("market://" + page, shadowOf(home).getNextStartedActivity().getDataString());
        more(home, R.string.more_privacy);
        // The privacy item opens a screen that shows the privacy_policy_text string.
        Activity policy = next(home, OBTEMEX_TAMIL_INPUT_KEYBOARD_PrivacyPolicyActivity.class);
        assertNotNull(find(root(policy), app.getString(R.string.privacy_policy_text)));
    }

    @After
    public void restoreFonts() {
        // Typeface fields are static and outlive a test while app start replaces them, so the
        // platform faces are put back after each test.
        ReflectionHelpers.setStaticField(Typeface.class, "DEFAULT", Typeface.defaultFromStyle(Typeface.NORMAL));
        ReflectionHelpers.setStaticField(Typeface.class, "MONOSPACE", Typeface.create("monospace", Typeface.NORMAL));
        ReflectionHelpers.setStaticField(Typeface.class, "SERIF", Typeface.create("serif", Typeface.NORMAL));
    }

    @Test
    public void appStartPutsRobotoInPlace() {
        // Starting the application alone, with no screen opened, points DEFAULT, MONOSPACE and
        // SERIF at Roboto Regular, Medium and Bold.
        assertEquals("fonts/Roboto-Regular.ttf", shadowOf(Typeface.DEFAULT).getFontDescription().getFamilyName());
        assertEquals("fonts/Roboto-Medium.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());
        assertEquals("fonts/Roboto-Bold.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
    }

    // Rules the screens rest on.

    @Test
    public void cropOfMissingPictureReturnsErrorAndNothingIsPreviewed() throws Exception {
        OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity home = home();
        // Granted up front, so the click goes straight to the gallery pick.
        shadowOf(app).grantPermissions(OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.STORAGE);
        click(root(home), R.string.home_custom_bg);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data shows the toast; the same pick is then answered OK with a
        // file URI that does not exist.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled image load", ShadowToast.getTextOfLatestToast());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
        UCropActivity crop = crop(home);
        // The crop of the missing file finishes with RESULT_ERROR and an error in its result
        // intent.
        assertEquals(UCrop.RESULT_ERROR, shadowOf(crop).getResultCode());
        assertNotNull(UCrop.getError(shadowOf(crop).getResultIntent()));
        // The most recent start is still the crop: no preview followed.
        assertEquals(UCropActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateFallsBackToWebPageWithoutStoreApp() {
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity home = home();
        more(home, R.string.more_rate);
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }
}
