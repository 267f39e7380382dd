/*
 * Runs a soft keyboard service that types English or Tamil text. It switches among letter, number
 * and symbol layouts on special key codes, and keeps a static caps state that handleShift pushes
 * onto the visible keyboard view. onStartInput picks a layout from the editor's input class,
 * onCreateInputView binds the views and starts LoadWords to pull both word lists into memory, and
 * updateInputViewShown reapplies the saved preferences, theme and caps before each showing. Keys
 * go through onKey to the current input connection; each release in onRelease refreshes prefix
 * suggestions through LoadSuggestion and, for English with auto-correction on, asks a
 * spell-checker session whose results arrive in onGetSentenceSuggestions. Swipes are resolved by
 * BestMatch against the same lists, and voice input either binds a speech service whose listener
 * commits the first hypothesis or falls back to a system recognizer.
 */
package obtemex.tamil.input.keyboard.ims;

import ai.liv.s2tlibrary.S2TUtils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import obtemex.tamil.input.keyboard.OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity;
import obtemex.tamil.input.keyboard.R;
import obtemex.tamil.input.keyboard.adapter.OBTEMEX_TAMIL_INPUT_KEYBOARD_WordAdapter;
import obtemex.tamil.input.keyboard.emoji.Helper.OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconGridView;
import obtemex.tamil.input.keyboard.emoji.Helper.OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconsPopup;
import obtemex.tamil.input.keyboard.emoji.emoji.OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon;
import obtemex.tamil.input.keyboard.livai.OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperEnglish;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperTamil;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_DatabaseHelper;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_SP;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_SwipeMatcher;
import obtemex.tamil.input.keyboard.voiceime.OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceInputNotInstalledActivity;
import obtemex.tamil.input.keyboard.voiceime.OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceRecognitionTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This instance fills both listener roles: setupKeyboard registers it with the keyboard view, and
 * every spell-checker session opened in onCreate or onRelease reports back to it.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_IME extends InputMethodService
		implements KeyboardView.OnKeyboardActionListener, SpellCheckerSession.SpellCheckerSessionListener {

	private static final int PAGE_START = 0;

	/**
	 * Layout in use; onStartInput, the layout keys and the language switch each replace it with a
	 * new object built from an XML layout, and it only reaches the screen once setupKeyboard is
	 * called with it.
	 */
	public OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard mCurKeyboard;
	public OBTEMEX_TAMIL_INPUT_KEYBOARD_SP sp;
	public boolean isRecording = false;
	/**
	 * Static so the static handleShift can reach it; it stays null until bindViews runs, so
	 * handleShift and hidePreview need the input view to exist first.
	 */
	public static OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView keyboardview;
	ImageView img_switch, img_recorder, image;
	Context mContext;
	OBTEMEX_TAMIL_INPUT_KEYBOARD_WordAdapter adapter;
	private OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperEnglish dbHelperEng;
	OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperTamil dbHelperTamil;
	OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper helper;
	public View v;
	RecyclerView recyclerView;
	TextView txt_suggestion;
	/**
	 * Last word sent to the spell checker; setSuggestions hands it to the adapter together with
	 * the results for that word.
	 */
	String MyWord;
	int PAGE_SIZE = 25;

	private OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceRecognitionTrigger mVoiceRecognitionTrigger;
	private LinearLayout top_panel;
	private FrameLayout frame_main;
	/**
	 * True for 200 ms after a first shift tap; a second tap inside that window locks caps instead
	 * of toggling it.
	 */
	boolean isDoubleClick = false;
	/**
	 * Set by a double tap on shift; while it is true, typing a letter does not clear mCapsLock.
	 */
	public static boolean mCapsLocked;
	/**
	 * First suggestion from the spell checker or a swipe match; onRelease swaps it in for the word
	 * just typed when space is released with auto-correction on.
	 */
	String suggest_word = null;
	/**
	 * Filled by LoadWords off the UI thread; until that finishes both lists are empty, so
	 * LoadSuggestion and BestMatch find no words.
	 */
	ArrayList<String> englishWords = new ArrayList<String>(), tamilWords = new ArrayList<String>();
	/**
	 * False for number, date/time and phone fields; those skip auto-capitalization and get the
	 * shorter keyboard without the top panel.
	 */
	public static boolean isNormal;
	/**
	 * Set by updateInputViewShown from the theme; onKey uses it to pick dark or light shift icons.
	 */
	boolean isDark = true;

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateInputView() {

		// bindViews must run before setKeyboard and setLanguageSwitchListener, since both use
		// views that bindViews looks up.
		mContext = this;
		helper = new OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper(mContext);
		sp = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(mContext);

		v = getLayoutInflater().inflate(R.layout.obtemex_tamil_input_keyboard_keyboard_view, null);

		mComposing.setLength(0);

		bindViews(v);

		setKeyboard();

		// These helpers are read only by LoadWords, which closes them once both lists are loaded.
		dbHelperTamil = new OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperTamil(mContext);
		dbHelperEng = new OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperEnglish(mContext);

		new LoadWords().execute();

		// A placeholder that is never executed, so onRelease can call getStatus on it before the
		// first real suggestion task exists.
		suggestionTask = new LoadSuggestion();

		setLanguageSwitchListener();

		return v;

	}

	// Loads the English and Tamil word lists from the databases into memory.

	class LoadWords extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Assigns whatever the helpers return to the shared fields, so readers see either the
			// earlier empty lists or the loaded ones.
			englishWords = dbHelperEng.getSuggestions();
			tamilWords = dbHelperTamil.getSuggestions();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after both queries have returned, so neither helper is still
			// in use when it is closed.
			dbHelperEng.close();
			dbHelperTamil.close();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Opens a session with no locale; it is null when no spell checker is enabled, and
		// onRelease checks for that before using it.
		mScs = ((TextServicesManager) getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE)).newSpellCheckerSession(null, null, this, true);

		mVoiceRecognitionTrigger = new OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceRecognitionTrigger(this);

	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();

		mComposing.setLength(0);

	}

	/**
	 * Flips the saved Tamil flag, shows the same switch icon that updateInputViewShown uses for
	 * the new state, and loads that language's main layout; caps is cleared first so the new
	 * layout starts unshifted.
	 */
	private void setLanguageSwitchListener() {
		img_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCapsLock = false;
				handleShift();

				if (sp.isTamil()) {
					img_switch.setImageResource(R.drawable.marathi_white);
					sp.saveTamil(false);
				} else {
					img_switch.setImageResource(R.drawable.english_white);
					sp.saveTamil(true);
				}
				if (sp.isTamil())
					mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_tamil_main);
				else
					mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_eng_main);

				setupKeyboard(mCurKeyboard);
			}
		});
	}

	OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconsPopup popup;
	private ImageView iv_keyboard;
	private TextView tv_voice;
	private ImageView iv_v_stop;
	private ImageView iv_clear;
	private ImageView iv_v_record;
	private RelativeLayout rel_voice;

	/**
	 * Looks up each view once and wires the voice panel's buttons; the speech service is bound
	 * only while that panel is showing.
	 */
	private void bindViews(View rootView) {
		popup = new OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconsPopup(rootView, mContext, false);
		keyboardview = (OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboardView) rootView.findViewById(R.id.keyboardView);
		img_switch = (ImageView) rootView.findViewById(R.id.img_switch);
		img_recorder = (ImageView) rootView.findViewById(R.id.img_recorder);
		image = (ImageView) rootView.findViewById(R.id.image);
		// Auto suggestion
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView); // recycler

		// A horizontal strip, so suggestions scroll sideways above the keys.
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(false);

		txt_suggestion = (TextView) rootView.findViewById(R.id.txt_suggestion);

		top_panel = (LinearLayout) rootView.findViewById(R.id.top_panel);
		frame_main = (FrameLayout) rootView.findViewById(R.id.frame_main);

		rel_voice = (RelativeLayout) rootView.findViewById(R.id.rel_main_voice);
		// voice Layout
		iv_keyboard = (ImageView) rootView.findViewById(R.id.btnKeaybord);
		tv_voice = (TextView) rootView.findViewById(R.id.tapTextView);
		iv_v_stop = (ImageView) rootView.findViewById(R.id.btnStop);

		iv_clear = (ImageView) rootView.findViewById(R.id.clear);
		iv_v_record = (ImageView) rootView.findViewById(R.id.button1);
		rel_voice.setVisibility(View.GONE);
		// Online, the button toggles the voice panel, binding the speech service on open
		// (BIND_AUTO_CREATE creates it if needed) and unbinding on close, with recording started
		// from s2tConnection once the bind completes. Offline, the installed system recognizer
		// runs with ta_IN or en_US by the saved language; with none installed, an explanatory
		// activity opens in a new task, which a start from a service needs.
		img_recorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Voice Recorder
				if (helper.isOnline()) {
					if (rel_voice.getVisibility() == View.VISIBLE) {
						rel_voice.setVisibility(View.GONE);
						if (s2tConnection != null)
							try {
								// Unbinding a connection that is not bound throws; the catch keeps
								// closing the panel working in that case.
								unbindService(s2tConnection);
							} catch (Exception e) {

							}
					} else {
						rel_voice.setVisibility(View.VISIBLE);
						bindService(new Intent(getApplicationContext(), OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService.class),
								s2tConnection, Context.BIND_AUTO_CREATE);
					}
				} else if (mVoiceRecognitionTrigger.isInstalled()) {

					if (sp.isTamil())
						mVoiceRecognitionTrigger.startVoiceRecognition("ta_IN");
					else
						mVoiceRecognitionTrigger.startVoiceRecognition("en_US");

				} else {
					Intent intent = new Intent(getApplicationContext(),
							OBTEMEX_TAMIL_INPUT_KEYBOARD_VoiceInputNotInstalledActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			}
		});

		// voice recoder listner
		iv_keyboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only acts while the voice panel is open, so updateInputViewShown can click it on
				// every showing without side effects when the panel is closed.
				if (rel_voice.getVisibility() == View.VISIBLE) {
					rel_voice.setVisibility(View.GONE);
					Log.w("msg", "unbindService");
					if (s2tConnection != null)
						try {
							unbindService(s2tConnection);
						} catch (Exception e) {

						}
				}
			}
		});

		iv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearVoice(getCurrentInputConnection());

			}
		});

		// Toggles recording and the button image together; isRecording is also reset when a
		// transcript arrives.
		iv_v_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isRecording) {
					isRecording = false;
					iv_v_record.setImageResource(R.drawable.sound_startbig_up);
					stopRec();
				} else {
					isRecording = true;
					iv_v_record.setImageResource(R.drawable.stop);
					tv_voice.setText(R.string.listening);
					startRec();
				}
			}
		});

	}

	/**
	 * Needs s2TService, which exists only after onServiceConnected has run; the stop button's
	 * listener is attached anew each time recording starts.
	 */
	private void startRec() {
		if (sp.isTamil()) {

			// Tamil sends SET_LANGUAGE and English sends EN, overriding the language set when the
			// service connected.
			s2TService.setLanguage(SET_LANGUAGE);

		} else {
			s2TService.setLanguage("EN");
		}

		s2TService.startRec();

		iv_v_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopRec();
			}
		});

	}

	/**
	 * Shows the recognising text while the service finishes; the transcript arrives later through
	 * S2TListener.onResponseTextReceived. Any failure, such as calling this with no bound service,
	 * is only printed.
	 */
	public void stopRec() {

		try {
			tv_voice.setText(R.string.recognising);
			s2TService.stopRec();
			iv_v_record.setImageResource(R.drawable.sound_startbig_up);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Deletes the last word (or the last run of separators) before the cursor.
	private final void clearVoice(InputConnection ic) {
		CharSequence charBeforeCursor = ic.getTextBeforeCursor(1, 0);

		// An empty field, or the cursor at the start, leaves nothing to delete.
		if (charBeforeCursor.length() == 0) {
			return;
		}

		boolean isSeparator = separators.indexOf(charBeforeCursor.charAt(0)) != -1;

		// Each pass reads a window 100 chars larger and counts back from the cursor over chars of
		// the same kind as the last one; the loop repeats only when the run filled the whole
		// window. For hello world the first pass gets 11 chars, counts d, l, r, o, w, stops at the
		// space with length 5, and 5 chars are deleted.
		int length = 0;
		int size = 0;
		while (length == size) {
			size = size + 100;

			CharSequence charSequence = ic.getTextBeforeCursor(size, 0);

			int charSequenceLength = charSequence.length();
			for (length = 0; length < charSequenceLength && length < size; length++) {
				if ((separators.indexOf(charSequence.charAt(charSequenceLength - 1 - length)) != -1) == isSeparator) {
					continue;
				}
				break;
			}
		}

		// A count of 0 still deletes one char.
		int value = 1;
		if (length != 0) {
			value = length;
		}

		ic.deleteSurroundingText(value, 0);
	}

	/**
	 * Static caps state read by handleShift; onKey, updateInputViewShown, the layout keys and the
	 * language switch all set it, and letters are upper-cased while it is true.
	 */
	public static boolean mCapsLock;
	OBTEMEX_TAMIL_INPUT_KEYBOARD_DatabaseHelper dbHelper = null;
	LoadSuggestion suggestionTask;

	/**
	 * Creates sp and helper here as well, so code that reads them has them even when it runs
	 * before onCreateInputView.
	 */
	@Override
	public void onInitializeInterface() {
		mContext = this;
		helper = new OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper(mContext);
		sp = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(mContext);
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);

		if (mVoiceRecognitionTrigger != null)
			mVoiceRecognitionTrigger.onStartInputView();

	}

	@Override
	public void updateInputViewShown() {
		// Reapplies each preference before the keyboard shows: suggestion strip, voice button,
		// caps, theme colors, the layout from onStartInput, background image and height.
		super.updateInputViewShown();

		int txt_color;

		// Leaves the voice panel as its keyboard button does, which also unbinds the speech
		// service and so ends any recording.
		iv_keyboard.callOnClick();

		// With auto-suggestion on, the hint text shows until a suggestion task fills the list;
		// with it off, both the hint and the list stay hidden.
		if (sp.readAutoSuggestion()) {

			txt_suggestion.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			txt_suggestion.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
		}

		if (sp.readVoice()) {
			img_recorder.setVisibility(View.VISIBLE);
		} else {
			img_recorder.setVisibility(View.GONE);
		}

		// Caps turns on for a null, empty or one-char field, or when the text ends with a space:
		// hi plus a space gives caps on, hi alone gives caps off, and a gives caps on.
		if (sp.readCapitalization() && isNormal) {
			String extractedText = getExtractText();
			if (extractedText != null && extractedText.length() > 1)
				if (extractedText.substring(extractedText.length() - 1).equals(" ")) {
					mCapsLock = true;
				} else {
					mCapsLock = false;
				}
			else
				mCapsLock = true;
		} else {
			mCapsLock = false;
		}

		handleShift();

		// Themes 1 to 4, 6 to 9 and 11 take the key_text_dark color and the unpressed mic icon;
		// every other value, 5 included, takes key_text_light.
		if (sp.readTheme() == 1 || sp.readTheme() == 11 || sp.readTheme() == 2 || sp.readTheme() == 3
				|| sp.readTheme() == 4 || sp.readTheme() == 6 || sp.readTheme() == 7
				|| sp.readTheme() == 8 || sp.readTheme() == 9) {
			isDark = true;
			txt_color = mContext.getResources().getColor(R.color.key_text_dark);
			img_recorder.setImageResource(R.drawable.microphone_unpress);
		} else {
			isDark = false;
			txt_color = mContext.getResources().getColor(R.color.key_text_light);
			img_recorder.setImageResource(R.drawable.microphone_press);
		}

		// Shows the layout onStartInput chose, which is how each new field gets its layout.
		setupKeyboard(mCurKeyboard);

		if (sp.isTamil()) {
			img_switch.setImageResource(R.drawable.english_white);
		} else
			img_switch.setImageResource(R.drawable.marathi_white);

		// MULTIPLY tints the white switch icon with the theme's text color.
		img_switch.setColorFilter(txt_color, PorterDuff.Mode.MULTIPLY);

		txt_suggestion.setTextColor(txt_color);

		setKeyboard();

		hidePreview();

		// An open emoji popup is closed so each showing starts on the keys.
		if (popup.isShowing()) {
			popup.dismiss();
		}

		// Text fields keep the top panel and the full height; other fields lose the panel and get
		// the height2 dimension plus a top margin on the key view.
		if (isNormal) {
			top_panel.setVisibility(View.VISIBLE);

			image.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.key_board_height);
			frame_main.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.key_board_height);

		} else {
			top_panel.setVisibility(View.GONE);
			image.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.key_board_height2);
			frame_main.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.key_board_height2);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_7);
			keyboardview.setLayoutParams(layoutParams);

		}

	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {

		// Sound and vibration play before the key is handled; keylist is read once for the shift
		// icon updates below.
		final InputConnection ic = getCurrentInputConnection();
		if (sp.readSound())
			playClick(primaryCode);

		if (sp.readVibration()) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(20);
		}

		List<Keyboard.Key> keylist = mCurKeyboard.getKeys();

		switch (primaryCode) {

		case Keyboard.KEYCODE_DELETE:
			deleteIt(ic);

			// Once the field is empty, caps goes back to the auto-capitalization default. An editor
			// that gives no extracted text keeps the caps state.
			String extractText = getExtractText();
			if (extractText != null && extractText.length() < 1) {
				if ((sp.readCapitalization() && isNormal))
					mCapsLock = true;
				else
					mCapsLock = false;
				handleShift();
			}

			break;

		case Keyboard.KEYCODE_SHIFT:
			// From caps off: a tap turns caps on and opens the 200 ms window; a second tap inside
			// it toggles back, so caps stays on and is locked; a later third tap turns caps off
			// and unlocked.
			mCapsLock = !mCapsLock;

			// A second tap within 200 ms turns on caps lock.
			if (isDoubleClick) {

				// This second toggle undoes the first, so caps stays on as the earlier tap left
				// it, and mCapsLocked marks it as locked.
				mCapsLock = !mCapsLock;
				isDoubleClick = false;
				mCapsLocked = true;
			} else {
				isDoubleClick = true;
				mCapsLocked = false;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						isDoubleClick = false;

					}
				}, 200);
			}

			handleShift();

			// Finds the shift key and sets its icon: on or off by mCapsLock and by theme, with the
			// locked icon overriding both when a double tap has locked caps.
			for (int index = 0; index < keylist.size() - 1; ++index) {
				Keyboard.Key key = keylist.get(index);

				if (key.codes[0] == primaryCode) {
					if (mCapsLock) {
						if (isDark) {
							key.icon = getResources().getDrawable(R.drawable.ic_key_caps_on_dark);
						} else {
							key.icon = getResources().getDrawable(R.drawable.ic_key_caps_on_light);

						}

					} else {
						if (isDark) {
							key.icon = getResources().getDrawable(R.drawable.ic_key_caps_off_dark);
						} else {
							key.icon = getResources().getDrawable(R.drawable.ic_key_caps_down_light);
						}

					}
					if (mCapsLocked && mCapsLock) {
						if (isDark) {
							key.icon = getResources().getDrawable(R.drawable.ic_key_caps_on_on_dark);
						} else {
							key.icon = getResources().getDrawable(R.drawable.ic_key_caps_on_on_light);

						}
					}
					break;
				}
			}
			break;

		// Each layout key clears caps and loads its layout; -2211 and -11223355 both load the
		// Tamil main layout.
		case -2211:
			mCapsLock = false;
			handleShift();
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_tamil_main);
			setupKeyboard(mCurKeyboard);
			break;

		case -23456:
			mCapsLock = false;
			handleShift();
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_eng_main);
			setupKeyboard(mCurKeyboard);
			break;

		case -112233:
			mCapsLock = false;
			handleShift();
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_tamil_number);
			setupKeyboard(mCurKeyboard);
			break;

		case -123455:
			mCapsLock = false;
			handleShift();
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_eng_main_number);
			setupKeyboard(mCurKeyboard);
			break;

		case -1122:
			mCapsLock = false;
			handleShift();
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_tamil_sub);
			setupKeyboard(mCurKeyboard);
			break;

		case -11223355:
			mCapsLock = false;
			handleShift();
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_tamil_main);
			setupKeyboard(mCurKeyboard);
			break;

		case -11223344:
			mCapsLock = false;
			handleShift();
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_tamil_symbol);
			setupKeyboard(mCurKeyboard);
			break;

		case -929292:
			mCapsLock = false;
			handleShift();
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_eng_symbols);
			setupKeyboard(mCurKeyboard);
			break;

		// Opens the app's main activity through the helper.
		case -8992:
			helper.intentNew(OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.class);
			break;

		// Opens the emoji popup at full size; chosen emoji and the popup's backspace act on ic,
		// the connection captured when this key was pressed.
		case -308992:

			popup.setSize(-1, -1);

			popup.showAtBottom();
			popup.setOnEmojiconClickedListener(new OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconGridView.OnEmojiconClickedListener() {

				@Override
				public void onEmojiconClicked(OBTEMEX_TAMIL_INPUT_KEYBOARD_Emojicon emojicon) {

					ic.commitText(emojicon.getEmoji(), 1);
				}
			});

			// Setting on backspace button click listener.
			popup.setOnEmojiconBackspaceClickedListener(new OBTEMEX_TAMIL_INPUT_KEYBOARD_EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

				@Override
				public void onEmojiconBackspaceClicked(View v) {

					deleteIt(ic);
				}
			});

			popup.setBackground();
			mCapsLock = false;
			handleShift();
			break;

		case Keyboard.KEYCODE_DONE:
			// The mask keeps the editor action bits. GO, SEARCH, SEND and NEXT go to the
			// editor. Any other action, including DONE, sends a raw Enter key press and release.
			switch (getCurrentInputEditorInfo().imeOptions & EditorInfo.IME_MASK_ACTION) {
			case EditorInfo.IME_ACTION_GO:
				sendDefaultEditorAction(true);
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				sendDefaultEditorAction(true);
				break;
			case EditorInfo.IME_ACTION_SEND:
				sendDefaultEditorAction(true);
				break;
			case EditorInfo.IME_ACTION_NEXT:
				sendDefaultEditorAction(true);
				break;
			default:
				ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
				break;
			}
			break;
		default:
			char code;

			// isMoving and swipeText are shared static state; after the swipe goes to BestMatch
			// the flag flips and the text clears so the next tap types normally. A failure here,
			// such as a null swipeText, is caught and types nothing.
			if (OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.isMoving && sp.isGestureType()) {

				try {
					new BestMatch(OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.swipeText).execute();

					OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.isMoving = !OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.isMoving;
					OBTEMEX_TAMIL_INPUT_KEYBOARD_Constant.swipeText = null;
				} catch (Exception e) {

				}
			} else {
				// A single shift upper-cases one char and then drops caps, resetting the shift
				// icon to off; when caps is locked it stays on.
				if (mCapsLock) {
					code = (char) (Character.toUpperCase(primaryCode));

					if (!mCapsLocked) {
						mCapsLock = false;
						handleShift();
						for (int index = 0; index < keylist.size() - 1; ++index) {
							Keyboard.Key key = keylist.get(index);

							if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
								if (isDark)
									key.icon = getResources().getDrawable(R.drawable.ic_key_caps_off_dark);
								else
									key.icon = getResources().getDrawable(R.drawable.ic_key_caps_down_light);
								break;
							}
						}
					}

				} else {
					code = (char) primaryCode;
				}
				ic.commitText(String.valueOf(code), 1);
			}

			// Space also runs after a swipe; it restores caps only with auto-capitalization on in
			// a text field.
			if (primaryCode == 32) { // SPACE pressed
				if ((sp.readCapitalization() && isNormal)) {
					mCapsLock = true;
				} else {
					mCapsLock = false;
				}
				handleShift();
			}

			break;
		}
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);

		mComposing.setLength(0);

		Log.d("INPUT_TYPE", attribute.inputType + "");

		// Only TYPE_CLASS_TEXT and classes not listed here follow the saved language; number,
		// date/time and phone fields always get the English layouts made for them.
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_NUMBER:
			isNormal = false;
			// Numbers get the number keyboard.
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_eng_number);
			break;

		case InputType.TYPE_CLASS_DATETIME:
			isNormal = false;
			// Dates and times get the date/time keyboard.
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_eng_datetime);
			break;

		case InputType.TYPE_CLASS_PHONE:
			isNormal = false;
			// Phone numbers get the dedicated phone keyboard.
			mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_eng_phone);
			break;

		case InputType.TYPE_CLASS_TEXT:
			isNormal = true;
			// Normal text,
			if (sp.isTamil())
				mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_tamil_main);
			else
				mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_eng_main);
			break;

		default:
			isNormal = true;
			// For all unknown input types, default to the alphabetic
			// keyboard with no special features.
			if (sp.isTamil())
				mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_tamil_main);
			else
				mCurKeyboard = new OBTEMEX_TAMIL_INPUT_KEYBOARD_My_LatinKeyboard(mContext, R.xml.kbd_eng_main);

		}

		mCurKeyboard.setImeOptions(
				getResources(), 
				attribute.imeOptions);

	}

	private StringBuilder mComposing = new StringBuilder();
	/**
	 * Chars clearVoice treats as word separators.
	 */
	private String separators = " \t\n\r`~!@#$%^&*()÷×•+-–—=[]{}|\\;:…'\"“”„<>,./?";

	private void playClick(int keyCode) {

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

		switch (keyCode) {
		case Keyboard.KEYCODE_DONE:
		// Keycode 10, a newline, shares the return sound with KEYCODE_DONE.
		case 10:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
			break;
		case Keyboard.KEYCODE_DELETE:

			am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
			break;
		case 32:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
			break;
		default:
			am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
			break;
		}

	}

	/**
	 * Returns the editor's whole extracted text, with 10 lines and 10000 chars as size hints, or
	 * null when there is no connection or no extracted text, since every exception is caught;
	 * callers must treat null as unknown rather than empty.
	 */
	private String getExtractText() {

		try {
			ExtractedTextRequest request = new ExtractedTextRequest();
			request.token = 0;
			request.flags = InputConnection.GET_EXTRACTED_TEXT_MONITOR;
			request.hintMaxLines = 10;
			request.hintMaxChars = 10000;
			InputConnection ic = getCurrentInputConnection();

			return ic.getExtractedText(request, InputConnection.GET_EXTRACTED_TEXT_MONITOR).text.toString();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The character before the cursor decides how much is deleted. Any exception, including no
	 * text before the cursor, leaves the text unchanged.
	 */
	private void deleteIt(InputConnection ic) {

		try {

			CharSequence before = ic.getTextBeforeCursor(1, 0);

			// before holds at most one char, so this reads that char.
			char n = before.charAt(before.length() - 1);

			// A high surrogate before the cursor deletes three chars, a low surrogate two, and
			// anything else one.
			if (Character.isHighSurrogate(n)) {
				ic.deleteSurroundingText(3, 0);

			} else if (Character.isLowSurrogate(n)) {
				ic.deleteSurroundingText(2, 0);

			} else {
				ic.deleteSurroundingText(1, 0);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeLeft() {
		Log.d("OBTEMEX_TAMIL_INPUT_KEYBOARD_IME", "Swipe left");
	}

	/**
	 * Key previews are disabled for every key on press, as they are again on release and in
	 * updateInputViewShown.
	 */
	public void onPress(int primaryCode) {

		hidePeriew(primaryCode);

	}

	private void hidePeriew(int primaryCode) {
		if (primaryCode == -88888 || primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == -308992 || primaryCode == 32
				|| primaryCode == -789 || primaryCode == -456 || primaryCode == -1234 || primaryCode == Keyboard.KEYCODE_DONE
				|| primaryCode == -8992 || primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == -123455
				|| primaryCode == -929292 || primaryCode == -23456) {
			hidePreview();

		} else {
			hidePreview();
		}
	}

	private void hidePreview() {
		keyboardview.setPreviewEnabled(false);
	}

	/**
	 * Set only in onRelease, as updateInputViewShown uses a local of the same name; every
	 * suggestion adapter is built with this value, which is 0 until the first release.
	 */
	int txt_color;

	public void onRelease(int primaryCode) {

		// Suggestion work runs on release, after onKey has changed the text, so the extracted text
		// already includes the key.
		hidePreview();
		if (sp.readTheme() == 1 || sp.readTheme() == 2 || sp.readTheme() == 3 || sp.readTheme() == 4
				|| sp.readTheme() == 11 || sp.readTheme() == 6 || sp.readTheme() == 7 || sp.readTheme() == 8
				|| sp.readTheme() == 9)
			txt_color = mContext.getResources().getColor(R.color.key_text_dark);
		else
			txt_color = mContext.getResources().getColor(R.color.key_text_light);

		txt_suggestion.setTextColor(txt_color);

		if (sp.readAutoSuggestion()) {

			if (sp.isTamil()) {

				try {

					// Takes the last word: good mor gives mor, while text ending in a space gives
					// an empty word and the hint. A null text throws and is caught, leaving the
					// strip unchanged.
					String extractText = getExtractText();
					if (extractText.contains(" ")) {
						extractText = substringAfterLast(extractText, " ");
					}

					if (extractText.length() > 0) {

						// A running task is cancelled so its results are not shown over the new
						// word's; stop is read only at the start of doInBackground.
						if (suggestionTask.getStatus() == AsyncTask.Status.RUNNING) {

							stop = true;
							suggestionTask.cancel(true);
						}

						suggestionTask = new LoadSuggestion(true, extractText);
						stop = false;

						suggestionTask.execute();

					} else {

						txt_suggestion.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
				} catch (Exception e) {

				}

			} else {

				try {

					String extractText = getExtractText();
					if (extractText.contains(" ")) {
						extractText = substringAfterLast(extractText, " ");
					}

					if (extractText.length() > 0) {
						if (suggestionTask.getStatus() == AsyncTask.Status.RUNNING) {
							suggestionTask.cancel(true);
							stop = true;
						}

						// English goes through the same prefix search as Tamil; only English then
						// runs the auto-correction and spell-checker steps below.
						suggestionTask = new LoadSuggestion(false, extractText);
						stop = false;
						suggestionTask.execute();

					} else {

						txt_suggestion.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}

				} catch (Exception e) {

				}

				// Auto correnction

				if (sp.readAutoCorrection()) {

					// Fires only on a space release when a correction longer than one char is
					// pending from the previous spell check.
					if (32 == primaryCode && Keyboard.KEYCODE_DELETE != primaryCode && suggest_word != null && suggest_word != ""
							&& suggest_word != " ") {
						try {

							if (suggest_word.length() > 1) {
								String extractText = getExtractText();

								// Only runs when the text ends with the space that was just typed,
								// right after a word.
								if (isSpace(extractText) && !extractText.endsWith("  ")) {
									// For good helo plus space with suggest_word hello, substring
									// is helo, five chars (the word and its space) are deleted,
									// and hello plus a space is committed.
									String substring = extractText.substring(0, extractText.length() - 1);
									if (substring.contains(" "))
										substring = (substringAfterLast(substring, " "));

									getCurrentInputConnection().deleteSurroundingText(substring.length() + 1, 0);
									getCurrentInputConnection().commitText(suggest_word + " ", 1);
									suggest_word = null;
								}
							}
						} catch (Exception e) {

						}

					}
				}

				// END

				if (sp.readAutoCorrection()) {

					// The correction found for the previous word does not apply to the word being
					// typed now.
					suggest_word = null;

					// Opens an English spell-checker session on each release, closing the previous
					// one. A null session means no spell checker is enabled.
					if (mScs != null)
						mScs.close();
					mScs = ((TextServicesManager) getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE)).newSpellCheckerSession(null,
							Locale.ENGLISH, this, true);

					if (mScs != null) {
						String extractText = getExtractText();

						if (extractText != null && extractText.contains(" ")) {
							extractText = substringAfterLast(extractText, " ");
						}

						// MyWord is the word the adapter receives from setSuggestions. No word, or
						// an empty one, is not sent, as a TextInfo cannot hold empty text.
						MyWord = extractText;

						if (extractText == null || extractText.length() <= 0) {

							txt_suggestion.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);

						} else
							mScs.getSentenceSuggestions(new TextInfo[] { new TextInfo(extractText) }, 5);
					} else if (!spellCheckerAsked) {

						// Sends the user to the system spell-checker settings, once for the life of
						// this service. The settings screen's absence is ignored.
						spellCheckerAsked = true;
						Toast.makeText(this, "Please turn on the spell checker from setting", Toast.LENGTH_LONG).show();
						ComponentName cn = new ComponentName("com.android.settings",
								"com.android.settings.Settings$SpellCheckersSettingsActivity");
						Intent t_intent = new Intent();
						t_intent.addCategory("android.intent.category.LAUNCHER");
						t_intent.setComponent(cn);
						t_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(t_intent);
						} catch (ActivityNotFoundException localActivityNotFoundException) {
						}

					}

				}
			}

		}

	}

	public void swipeUp() {
	}

	public void swipeDown() {
	}

	public void onText(CharSequence text) {

	}

	/**
	 * Replaced on each English release by onRelease, which closes the previous session first.
	 */
	private SpellCheckerSession mScs;
	/**
	 * Keeps the spell-checker settings prompt to one per service lifetime.
	 */
	private boolean spellCheckerAsked;
	/**
	 * Language code sent to the speech service on connect and for Tamil recording; startRec sends
	 * EN for English.
	 */
	public static String SET_LANGUAGE = "TA";
	boolean isServiceBound = false;
	/**
	 * Shared with LoadSuggestion; onRelease sets it around cancelling a running task.
	 */
	private boolean stop;

	/**
	 * Owns the speech service link: once bound it sets the language and opus audio format, starts
	 * recording at once when a user ID other than the -1 default is saved, and installs the
	 * listener that commits results.
	 */
	private ServiceConnection s2tConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder localBinder) {

			s2TService = ((OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService.MyLocalBinder) localBinder).getService();
			isServiceBound = true;
			s2TService.setLanguage(SET_LANGUAGE);
			s2TService.setAudioFormat("opus");

			// if user already login then start to rec audio
			if (S2TUtils.getFromSharedPref(getApplicationContext(), "s2t_pref_app_user_ID", -1) != -1) {
				isRecording = true;
				iv_v_record.setImageResource(R.drawable.stop);
				startRec();
			}

			s2TService.setServiceUpdateListener(new S2TListener());

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			isServiceBound = false;
		}

		// Receives the service's callbacks: init picks the prompt text by its flag, and a response
		// commits into whichever editor is current at that moment.
		class S2TListener implements OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService.S2TServiceUpdateListener {

			@Override
			public void init(boolean check) {
				if (check) {

					tv_voice.setText(R.string.tap_to_rec);
				} else {
					tv_voice.setText(R.string.internet);
				}

			}

			@Override
			public void onRecStopped() {
			}

			@Override
			public void onResponseTextReceived(String[] hypothesis, JSONObject result, double[] confidence) {
				// Only the first hypothesis is committed; an empty array commits nothing but still
				// ends the recording state.
				if (hypothesis.length > 0) {

					getCurrentInputConnection().commitText(hypothesis[0] + "", 1);

					tv_voice.setText(R.string.tap_to_rec);

				}
				isRecording = false;
				iv_v_record.setImageResource(R.drawable.sound_startbig_up);

			}
		}

	};

	OBTEMEX_TAMIL_INPUT_KEYBOARD_S2TService s2TService;
	LinearLayoutManager layoutManager;

	@Override
	public KeyEvent.DispatcherState getKeyDispatcherState() {

		return super.getKeyDispatcherState();
	}

	/**
	 * Sets the background image by theme; 11 uses the bitmap read by helper, and a value not
	 * listed here leaves the image as it was.
	 */
	private void setKeyboard() {

		if (sp.readTheme() == 1)
			image.setImageResource(R.drawable.theme_bg_1);
		else if (sp.readTheme() == 2)
			image.setImageResource(R.drawable.theme_bg_2);
		else if (sp.readTheme() == 3)
			image.setImageResource(R.drawable.theme_bg_3);
		else if (sp.readTheme() == 4)
			image.setImageResource(R.drawable.theme_bg_4);
		else if (sp.readTheme() == 5)
			image.setImageResource(R.drawable.theme_bg_5);
		else if (sp.readTheme() == 6)
			image.setImageResource(R.drawable.theme_bg_6);
		else if (sp.readTheme() == 7)
			image.setImageResource(R.drawable.theme_bg_7);
		else if (sp.readTheme() == 8)
			image.setImageResource(R.drawable.theme_bg_8);
		else if (sp.readTheme() == 9)
			image.setImageResource(R.drawable.theme_bg_9);
		else if (sp.readTheme() == 11)
			image.setImageBitmap(helper.readBitmap());

	}

	/**
	 * Re-registers this service as the listener each time a layout is set; before bindViews has
	 * found the view, nothing happens.
	 */
	private void setupKeyboard(final Keyboard currentKeyboard) {
		if (keyboardview != null) {

			keyboardview.setKeyboard(currentKeyboard);
			keyboardview.setOnKeyboardActionListener(this);
		}
	}

	/**
	 * Returns the text after the last separator: a b c gives c; text ending in the separator, or
	 * with no separator, gives an empty string; a str that helper.isEmpty accepts comes back as it
	 * is.
	 */
	public String substringAfterLast(String str, String separator) {
		if (helper.isEmpty(str)) {
			return str;
		}
		if (helper.isEmpty(separator)) {
			return "";
		}
		int pos = str.lastIndexOf(separator);
		if (pos == -1 || pos == (str.length() - separator.length())) {
			return "";
		}
		return str.substring(pos + separator.length());
	}

	/**
	 * True when the last char is a space; an empty or null string throws, which the catch in
	 * onRelease absorbs.
	 */
	public boolean isSpace(String extractText) {
		return extractText.substring(extractText.length() - 1).equals(" ");

	}

	// Applies the current caps state to the visible keyboard.
	public static void handleShift() {
		// A hidden view is left alone; the state reaches it the next time handleShift runs while
		// it is visible.
		if (keyboardview.getVisibility() == View.VISIBLE) {
			keyboardview.setShifted(mCapsLock);
			keyboardview.invalidateAllKeys();
		}
	}

	/**
	 * Only logs each result as its comma-joined suggestions and their count; the UI is fed from
	 * onGetSentenceSuggestions, the callback that getSentenceSuggestions in onRelease leads to.
	 */
	@Override
	public void onGetSuggestions(SuggestionsInfo[] results) {

		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < results.length; ++i) {
			final int len = results[i].getSuggestionsCount();
			sb.append('\n');

			for (int j = 0; j < len; ++j) {
				sb.append("," + results[i].getSuggestionAt(j));
			}
			sb.append(" (" + len + ")");
		}
		Log.d("OBTEMEX_TAMIL_INPUT_KEYBOARD_IME", "SUGGESTIONS: " + sb.toString());

	}

	/**
	 * Adds each suggestion for one word in the checker's order.
	 */
	private void dumpSuggestionsInfoInternal(final List<String> sb, final SuggestionsInfo si, int offset,
			int length) {
		// Returned suggestions are contained in SuggestionsInfo
		final int len = si.getSuggestionsCount();

		for (int j = 0; j < len; ++j) {
			sb.add(si.getSuggestionAt(j));
		}
	}

	/**
	 * Flattens every sentence's suggestions into one list, first result first, and passes it to
	 * setSuggestions, which takes its head as the pending correction.
	 */
	@Override
	public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
		Log.d("OBTEMEX_TAMIL_INPUT_KEYBOARD_IME", "onGetSentenceSuggestions");
		final List<String> sb = new ArrayList<String>();

		for (int i = 0; i < results.length; ++i) {
			final SentenceSuggestionsInfo ssi = results[i];
			for (int j = 0; j < ssi.getSuggestionsCount(); ++j) {
				dumpSuggestionsInfoInternal(sb, ssi.getSuggestionsInfoAt(j), ssi.getOffsetAt(j), ssi.getLengthAt(j));
			}
		}

		Log.d("OBTEMEX_TAMIL_INPUT_KEYBOARD_IME", "SUGGESTIONS: " + sb.toString());

		setSuggestions(sb, true, true);

	}

	/**
	 * Needs an ArrayList, since any other List throws in the cast and is ignored. An empty list
	 * leaves the strip as it was; otherwise the first entry becomes suggest_word and a new adapter
	 * shows all entries for MyWord.
	 */
	public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) {

		try {

			ArrayList<String> s = (ArrayList<String>) suggestions;

			if (s.size() > 0) {
				suggest_word = suggestions.get(0);

				txt_suggestion.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);

				adapter = new OBTEMEX_TAMIL_INPUT_KEYBOARD_WordAdapter(mContext, getCurrentInputConnection(),
						MyWord, s, txt_suggestion, recyclerView, txt_color);
				recyclerView.setAdapter(adapter);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Filters one in-memory word list on a background thread and shows up to 50 matches; the
	 * no-argument form serves only as the placeholder stored in onCreateInputView.
	 */
	private class LoadSuggestion extends AsyncTask<Void, Void, Void> {

		String word;
		boolean isTamil;
		ArrayList<String> list = new ArrayList<>();
		ArrayList<String> filteredList = new ArrayList<>();

		public LoadSuggestion() {

		}

		public LoadSuggestion(boolean isTamil, String word) {
			this.word = word;
			this.isTamil = isTamil;

		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!stop) {
				// list points at the shared field, not a copy, so the loop sees whatever LoadWords
				// last assigned.
				if (isTamil)
					list = tamilWords;
				else
					list = englishWords;

				// Case-insensitive prefix match against the in-memory list. isTamil true selects
				// tamilWords, otherwise englishWords.
				for (String s : list) {
					if (s.toLowerCase().startsWith(word.toLowerCase())) {
						filteredList.add(s);
					}
				}

				// Keeps the first 50 matches by copying them into a new list.
				if (filteredList.size() > 50) {
					List<String> result = filteredList.subList(0, 50);
					filteredList = new ArrayList<>(result);
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (filteredList.size() > 0) {

				txt_suggestion.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);

				// The first adapter is reused for later words by swapping its list; BestMatch and
				// setSuggestions put new adapters in its place.
				if (adapter == null) {
					adapter = new OBTEMEX_TAMIL_INPUT_KEYBOARD_WordAdapter(mContext, getCurrentInputConnection(),
							word, filteredList, txt_suggestion, recyclerView, txt_color);
					recyclerView.setAdapter(adapter);

				} else {

					adapter.setWordList(filteredList);
				}
			} else {
				txt_suggestion.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turns a swipe's traced chars into a word: candidates sharing its first and last letter go to
	 * the swipe matcher, the best one is committed with a space, and all candidates fill the strip
	 * with the first as suggest_word.
	 */
	class BestMatch extends AsyncTask<Void, Void, Void> {

		ArrayList<String> listOfWords;
		OBTEMEX_TAMIL_INPUT_KEYBOARD_SwipeMatcher mMatcher;
		String characters = null;
		int word_length = 0;
		String suggested_word = null;

		BestMatch(String s) {
			characters = s;
			// A null swipe text throws here, inside the try in onKey, so no task runs.
			word_length = characters.length();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				if (sp.isTamil()) {

					listOfWords = getSwipeSuggestion(characters, tamilWords);

				} else {
					listOfWords = getSwipeSuggestion(characters, englishWords);
				}
				// With no candidates the matcher is skipped and nothing is committed, though the
				// empty list still reaches onPostExecute.
				String[] wordsFromUser = listOfWords.toArray(new String[listOfWords.size()]);

				if (wordsFromUser.length > 0) {

					mMatcher = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SwipeMatcher(wordsFromUser);
					suggested_word = mMatcher.getBestMatch(listOfWords, characters.length(),
							characters.toLowerCase().toCharArray());

				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (suggested_word != null) {
					getCurrentInputConnection().commitText(suggested_word + " ", 1);
				}

				if (listOfWords.size() > 0) {
					suggest_word = listOfWords.get(0);

					txt_suggestion.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);

					adapter = new OBTEMEX_TAMIL_INPUT_KEYBOARD_WordAdapter(mContext, getCurrentInputConnection(),
							characters, listOfWords, txt_suggestion, recyclerView, txt_color);
					recyclerView.setAdapter(adapter);

				}
			} catch (Exception e) {

			}

		}

	}

	public ArrayList<String> getSwipeSuggestion(String word, ArrayList<String> words) {

		// For "hwllo", the words kept start with "h" and end with "o", such as "hello".
		String firstCharacter = word.substring(0, 1).toLowerCase();
		// An empty word throws here, before the try, and the catch in BestMatch absorbs it; a
		// one-char word a keeps words that start and end with a.
		String lastCharacter = word.substring(word.length() - 1).toLowerCase();

		ArrayList<String> suggestedWord_list = new ArrayList<String>();
		try {
			for (int i = 0; i < words.size(); i++) {

				if (firstCharacter.length() >= 1 && lastCharacter.length() >= 1) {

					if ((words.get(i).toLowerCase()).startsWith(firstCharacter.toLowerCase())
							&& (words.get(i).toLowerCase()).endsWith(lastCharacter.toLowerCase())) {

						suggestedWord_list.add(words.get(i));
					}
				}

				else if (firstCharacter.length() >= 1 && lastCharacter.length() <= 0) {
					if ((words.get(i).toLowerCase()).startsWith(firstCharacter.toLowerCase())) {

						suggestedWord_list.add(words.get(i));
					}
				} else {
					if ((words.get(i).toLowerCase()).endsWith(lastCharacter.toLowerCase())) {

						suggestedWord_list.add(words.get(i));
					}
				}
			}
		} catch (Exception e) {
			Log.d("main", "Exxxxxxxxxxxxxxxxxx");
		}

		return suggestedWord_list;

	}

}
