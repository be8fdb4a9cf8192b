package com.samsung.sec.android.inputmethod.axt9;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.voice.VoiceInput;
import com.cylazo.dhwr.sec.kor.DioHWRService;
import com.samsung.sec.android.inputmethod.axt9.util.SmileyParser;
import com.samsung.sec.android.inputmethod.axt9.widget.DioPopup;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AxT9IME extends InputMethodService implements VoiceInput.UiListener,
		AxT9KeyboardView.OnKeyboardActionListener {
	public static int WINDOW_WIDTH = 800;
	public static int WINDOW_HEIGHT = 480;

	public static boolean IS_CORE_INIT = false;

	public static enum PopupType {
		NONE, INPUTMETHOD, LANGUAGE
	};

	public static enum EnglishCapsMode {
		NONE, SHIFTED, CAPSLOCK, UNKNOWN
	}

	public static enum Capitalize {
		NONE, SENTENCES, WORDS, CHARACTERS
	};

	static boolean VOICE_INSTALLED = true;

	public AxT9Config mConf;

	private AxT9IME mContext;
	private CompletionInfo[] mCompletions;

	private AxT9KeyboardHwrView mKeyboardView;

	private AxT9CandidateViewMgr mCandidateViewMgr;
	private StringBuilder mComposing = new StringBuilder();

	private boolean mPredictionOn;

	private boolean mCompletionOn;

	private boolean mAutoSubstitutionOn;
	private boolean mVoiceInputOn;
	private boolean mAutoAppendOn;

	private boolean mRecaptureOn;
	private boolean mCorrectionOn;
	private boolean mRegionalCorrectionOn;
	private long mVibrateDuration = 0;
	boolean mIsTextSelected;
	boolean mIsStartSelectTextReset;

	public int mPortInputViewHeight;
	public int mLandInputViewHeight;

    private VoiceInput mVoiceInput;

    private boolean mAfterVoiceInput;


    private AxT9SipMgr mSipMgr;
	private boolean mRestartRequested;
	private boolean mChangeConfigRequested;
	private boolean mRestartInGSearch;
	private boolean mConfigurationChanging;
	private boolean mIsLandscapeBeforeConfigChanged;
	private boolean mExtractEditTextChanged;

	boolean mDeleteCharRequested;

	private Capitalize mAutoCapMode;

	private PopupType mPopupType;

	private short mInputLanguage;

	private boolean mHWCapsLockOn;



	private DioHWRService mHwrService;

	private Hints mHints;

	private Locale mOldLocale;

	private CharSequence[] mInputMethodOptionList;
	private int[] mInputModeOptionListNumberT9Text;
	private int[] mInputModeOptionListNumberText;
	private int[] mInputModeOptionListQWERTYNumSymT9Text;
	private int[] mInputModeOptionListQWERTYNumSymText;
	private int[] mInputModeOptionListQWERTYT9Text;
	private int[] mInputModeOptionListQWERTYText;
	private int[] mInputModeOptionListSymbolT9Text;
	private int[] mInputModeOptionListSymbolText;
	private int[] mInputModeOptionListT9Text;
	private int[] mInputModeOptionListText;
	private AxT9KeyIconMgr mKeyIconMgr;


	private AlertDialog mOptionDlg;
	private DioPopup mDioPopup;

	final AxT9Language mLanguage;


	private int mSelectLanguage;


	AxT9CoreService mXT9Service;

	private void setHWCapsLockState() {
		if (mHWCapsLockOn){
			this.setCapsLockOn();
		}
		else {
			this.setNonShiftMode();
		}
	}

	boolean mIsDicBind = false;
	private ServiceConnection mConnection;
	private Run multitap;

	private BroadcastReceiver mmsContentComposing;

	private BroadcastReceiver activityresult;

	private BroadcastReceiver reqReceiver;

	private BroadcastReceiver mDioDictConfigReceiver;

	private BroadcastReceiver mEmoditonInfoReceiver;

	private BroadcastReceiver mIncomingCallReceiver;

	private BroadcastReceiver mReceiver;

	private BroadcastReceiver mScreenLockReceiver;

	private BroadcastReceiver mScreenUnlockReceiver;

	private BroadcastReceiver mShutdownReceiver;

	private BroadcastReceiver mHideSoftInputReceiver;

	private BroadcastReceiver mConnectBTKeyboard;

	public void onDownUpKeyEvent(int keyEventCode) {
		long eventTime = SystemClock.uptimeMillis();
		// The down and up events share eventTime as their down time, and the up event takes a
		// fresh event time. Both go to the superclass handlers, so the BACK, space and Hangul
		// handling in this class's onKeyDown/onKeyUp is not applied to these synthetic keys.
		KeyEvent downKeyEvent = new KeyEvent(eventTime, eventTime,
				KeyEvent.ACTION_DOWN, keyEventCode, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		KeyEvent upKeyEvent = new KeyEvent(SystemClock.uptimeMillis(),
				eventTime, KeyEvent.ACTION_UP, keyEventCode, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		super.onKeyDown(keyEventCode, downKeyEvent);
		super.onKeyUp(keyEventCode, upKeyEvent);
	}

	private boolean bindService() {
		Intent intent = new Intent();
		intent.setClassName("com.sec.android.EDictionary",
				"com.sec.android.EDictionary.service.DioDictService");
		intent.putExtra("service_mode", 1001);
		// The flag is set whatever bindService returns. unbindService() unbinds only while both
		// this flag is true and mConnection is non-null.
		mIsDicBind = true;

		return bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindService() {
		if (mIsDicBind && (mConnection != null)) {
			unbindService(mConnection);
			// Clearing both the flag and the connection makes a second call do nothing.
			mIsDicBind = false;
			mConnection = null;
		}
	}

	/**
	 * This decides whether shift survives a committed multitap character. When auto caps is on and
	 * capitalization is CHARACTERS, caps lock is turned on. Otherwise a one-shot shift is dropped
	 * unless the preceding text calls for it. Without an input connection, both strings stay
	 * empty.
	 */
	private void onMultitapShiftModeProc() {

		if (mAutoCapMode == Capitalize.CHARACTERS && getFlagIsAutoCapsOn()) {
			setCapsLockOn();
		} else {
			if (getIsShiftMode() && !getIsCapsLockOn()) {
				String lastOneChar = "";
				String lastTwoChar = "";
				InputConnection ic = getCurrentInputConnection();
				if (ic != null) {
					lastOneChar = (String) ic.getTextBeforeCursor(1, 0);
					lastTwoChar = (String) ic.getTextBeforeCursor(2, 0);
				}
				if (!isShouldSetShifted(lastOneChar, lastTwoChar)) {
					setNonShiftMode();
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			Display d = wm.getDefaultDisplay();
			int currentWidth = d.getWidth();
			int currentHeight = d.getHeight();
			// This keeps WINDOW_HEIGHT as the longer side and WINDOW_WIDTH as the shorter one,
			// whatever the orientation at creation. For example, an 800x480 landscape display
			// gives a height of 800 and a width of 480. A square display counts as landscape.
			if (currentHeight > currentWidth) {
				WINDOW_HEIGHT = currentHeight;
				WINDOW_WIDTH = currentWidth;
				mIsLandscapeBeforeConfigChanged = false;
			} else {
				WINDOW_HEIGHT = currentWidth;
				WINDOW_WIDTH = currentHeight;
				mIsLandscapeBeforeConfigChanged = true;
			}
		}

		mKeyIconMgr = AxT9KeyIconMgr.getInstance();

		mOldLocale = Locale.getDefault();

		mPortInputViewHeight = (int) getResources().getDimension(R.dimen.input_view_height_port_with_candidate);
		mLandInputViewHeight = (int) getResources().getDimension(R.dimen.input_view_height_land_with_candidate);

		mConf = AxT9Config.getInstance();

		mSipMgr = new AxT9SipMgr(this);
		mXT9Service = new AxT9CoreService(getApplicationContext());

		mHwrService = new DioHWRService();
		mHwrService.setContext(this);

		mContext = this;
		initSounds();
		SmileyParser.init(this);

		mInputModeOptionListT9Text = new int[] {1, 2, 3, 7, 8, 10};
		mInputModeOptionListText = new int[] {4, 5, 6, 7, 8, 10};
		mInputModeOptionListNumberT9Text = new int[] {1, 2, 3, 8, 10};
		mInputModeOptionListNumberText = new int[] {4, 5, 6, 8, 10};
		mInputModeOptionListSymbolT9Text = new int[] {1, 2, 3, 7, 10};
		mInputModeOptionListSymbolText = new int[] {4, 5, 6, 7, 10};

		mInputModeOptionListQWERTYText = new int[] {4, 5, 6, 9, 10};
		mInputModeOptionListQWERTYT9Text = new int[] {1, 2, 3, 9, 10};
		mInputModeOptionListQWERTYNumSymT9Text = new int[] {1, 2, 3, 10};
		mInputModeOptionListQWERTYNumSymText = new int[] {4, 5, 6, 10};

		mInputMethodOptionList = new CharSequence[mSipMgr.getInputMethodListSize()];
		for (int i = 0; i < mSipMgr.getInputMethodListSize(); i++) {
			int currentType = (Integer) mSipMgr.getInputMethodList().get(i);
			mInputMethodOptionList[i] = getImTypeString(currentType);
		}
		mVibrateDuration = getResources().getInteger(R.integer.vibration_lenth_feedback);

		registerReceiver(activityresult, new IntentFilter(
				"com.samsung.sec.android.inputmethod.axt9.AxT9IME"));
		registerReceiver(reqReceiver, new IntentFilter("RequestAxT9Info"));
		registerReceiver(mDioDictConfigReceiver, new IntentFilter(
				"com.cylazo.diodict.lang"));

		registerReceiver(mReceiver, new IntentFilter(
				AudioManager.RINGER_MODE_CHANGED_ACTION));
		registerReceiver(mScreenLockReceiver, new IntentFilter(
				"android.intent.action.SCREEN_OFF"));
		registerReceiver(mScreenUnlockReceiver, new IntentFilter(
				"android.intent.action.SCREEN_ON"));
		registerReceiver(mShutdownReceiver, new IntentFilter(
				"android.intent.action.ACTION_SHUTDOWN"));
		registerReceiver(mIncomingCallReceiver, new IntentFilter(
				"android.intent.action.PHONE_STATE"));
		
		registerReceiver(mEmoditonInfoReceiver, new IntentFilter(
				"android.intent.action.MMS_WRITE_CHANGE"));
		
		registerReceiver(mHideSoftInputReceiver, new IntentFilter(
				"intent.action.ime.hide"));
		
		registerReceiver(mmsContentComposing, new IntentFilter(
				"mmsContentFinishComposing"));
		registerReceiver(mConnectBTKeyboard, new IntentFilter(
				"com.broadcom.bt.service.hid.action.STATE_CHANGED"));

		getSettingValues();

		short[] languageDBIds = null;

		// index 0 holds the default local language, the rest follow the language info list
		languageDBIds = new short[mLanguage.getLanguageInfoListSize() + 1];

		languageDBIds[0] = getDefaultLocalLanguge();

		int size = mLanguage.getLanguageInfoListSize();
		for (int i = 0; i < size; i++) {
			languageDBIds[i + 1] = ((AxT9Language.LanguageInfo) mLanguage.getLanguageInfoList().get(i))
					.getLangDBId();
		}
		if (mSelectLanguage == 0)
			mInputLanguage = getDefaultLocalLanguge();
		else
			mInputLanguage = languageDBIds[mSelectLanguage];
		setAutoLangOn(mSelectLanguage == 0);

		// The feature flags are pushed before initCore, and the input mode is applied only after
		// the init flag is cleared.
		if (mXT9Service != null) {
			initXT9Settings();
			mXT9Service.initCore(mInputLanguage);
			mXT9Service.clearAlreadyInitFlag();
			mXT9Service.setInputMode(mSipMgr.getInputMode());
		}
		// This is static, so once set it stays true for the whole process, across service
		// instances.
		IS_CORE_INIT = true;

		getWindow().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Stopping the timer and clearing the composing text keeps a pending multitap from
				// committing after the window is gone.
				stopTimer(multitap);
				mComposing.setLength(0);
			}
		});

		if (VOICE_INSTALLED) {
			mVoiceInput = new VoiceInput(this, this);
			mHints = new Hints(this, new Hints.Display() {
				@Override
				public void showHint(int viewResource) {
				}
			});
		}

		if (isBTPeripheralConnected())
			settingHWKeyboardConnection(true);
	}

	public void initXT9Settings() {
		mXT9Service.setWordCompletionEnabled(mCompletionOn);
		mXT9Service.setNextWordPredictionEnabled(mPredictionOn);
		mXT9Service.setCorrectionEnabled(mCorrectionOn);
		mXT9Service.setAutoAppendEnabled(mAutoAppendOn);
		mXT9Service.setAutoSubstitutionEnabled(mAutoSubstitutionOn);
		mXT9Service.setRegionalCorrectionEnabled(mRegionalCorrectionOn);
		mXT9Service.setRecaptureEnabled(mRecaptureOn);
	}

	public String getStirngWithID(final int _id) {
		return getResources().getString(_id);
	}

	@Override
	public View onCreateCandidatesView() {
		if (mCandidateViewMgr != null) {
			mCandidateViewMgr.freeVariables();
			mCandidateViewMgr = null;
		}
		mCandidateViewMgr = (AxT9CandidateViewMgr) getLayoutInflater().inflate(
				R.layout.candidate, null);
		mCandidateViewMgr.setService(this);
		mCandidateViewMgr.initViews();
		return mCandidateViewMgr;
	}

	@Override
	public View onCreateInputView() {
		// The input view can be rebuilt, for example from onStartInput, so the old view is freed
		// first.
		if (mKeyboardView != null) {
			mKeyboardView.freeVariables();
			mKeyboardView = null;
		}
		mKeyboardView = (AxT9KeyboardHwrView) getLayoutInflater().inflate(
				R.layout.keyboard, null);
		mSipMgr.setInputView(mKeyboardView);
		mSipMgr.destroyCurrentRequestedKeyboard(mSipMgr.getInputMode());
		mKeyboardView.setOnKeyboardActionListener(this);
		// In landscape, both the previous and the current input method type are forced to 2.
		if (isLandscapeMode()) {
			mSipMgr.setPreInputMethodType(2);
			mSipMgr.setInputMethodType(2);
		}
		return mKeyboardView;
	}

	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {

		// Input type 5 takes the same path as editor auto-completion.
		boolean isMMSRecipient = mSipMgr.getInputType() == 5;
		if (getFlagIsEditorAutoCompletion() || isMMSRecipient) {
			if (isLandscapeMode() && mCandidateViewMgr != null) {
				mCompletions = completions;
				// Null completions clear the suggestions and hide the candidate strip.
				if (completions == null) {
					setSuggestions(null, true, true, (byte) 0);
					setCandidatesViewShown(false);
					return;
				}

				List<CharSequence> stringList = new ArrayList<CharSequence>();
				for (int i = 0; i < (completions != null ? completions.length
						: 0); i++) {
					CompletionInfo ci = completions[i];
					if (ci != null && ci.getText() != null) {
						stringList.add(ci.getText());
					}
				}

				// Candidates are shown only in landscape, with the input and extract views
				// visible, outside password mode, and with at least one non-null completion text.
				boolean showCandidate = stringList.size() > 0 && isInputViewShown()
						&& !getIsPasswordMode()
						&& (getFlagIsEditorAutoCompletion() || isMMSRecipient)
						&& isExtractViewShown() && isLandscapeMode();

				if (showCandidate) {
					setSuggestions(stringList, true, true, (byte) 0);
				}
				setCandidatesViewShown(showCandidate);

			}
		}
	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();

		// Voice input is neither flushed nor cancelled during a configuration change.
		if (mVoiceInputOn && VOICE_INSTALLED && !mConfigurationChanging) {
			if (mAfterVoiceInput) {
				mVoiceInput.flushAllTextModificationCounters();
				mVoiceInput.logInputEnded();
			}
			mVoiceInput.flushLogs();
			mVoiceInput.cancel();
		}

		if (mDioPopup != null && mDioPopup.isShowing()) {
			mDioPopup.dismiss();
		}
		if ((mOptionDlg != null) && mOptionDlg.isShowing()) {
			mOptionDlg.dismiss();
		}

		if (mKeyboardView != null) {
			mKeyboardView.closing();
			mSipMgr.destroyAllKeyboards();
		}
		setLastEngCapsMode(EnglishCapsMode.UNKNOWN);
		mSipMgr.setSymbolModeEnabled(true);
		setPopupMenuShown(false);
		mPopupType = PopupType.NONE;
		setDefaultTextInputMode();
		// These per-input flags are reset so that nothing carries over into the next editor.
		mRestartRequested = false;
		mChangeConfigRequested = false;
		mExtractEditTextChanged = false;
		mDeleteCharRequested = false;
		mRestartInGSearch = false;
		mComposing.setLength(0);
		initSuggestionList();
		// mIsStartSelectTextReset works once. When it is set, the selection state is kept for this
		// finish and the flag is cleared.
		if (!mIsStartSelectTextReset)
			mIsTextSelected = false;
		else
			mIsStartSelectTextReset = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventConsumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The InputMethodService already takes care of the back
			// key for us, to dismiss the input method if it is shown.
			// However, our keyboard could be showing a pop-up window
			// that back should dismiss, so we first allow it to do that.
			if (event.getRepeatCount() == 0 && mKeyboardView != null) {
				// If the keyboard view consumes BACK, for example by closing its own popup, the
				// IME stays open.
				if (mKeyboardView.handleBack()) {
					return true;
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
			
		case KeyEvent.KEYCODE_BUTTON_R1:
			// toggles the hardware caps lock state
			mHWCapsLockOn = !mHWCapsLockOn;
			setHWCapsLockState();
			return true;

		case KeyEvent.KEYCODE_SPACE:
			 // With a hardware keypad, shift+space sends -138, the same code as BUTTON_X. Plain
			 // space goes through onKey.
			 if (isUsingHWKeypad()) {
                 if (event.isShiftPressed()) {
                         onKey(-138, new int[] { -138 });
                 } else {
                         onKey(' ', new int[] { ' ' });
                 }
			 return true;
			 }
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			if (isUsingHWKeypad()) {
				onKey(-138, new int[] { -138 });
				return true;
			}
			break;
		default:
			// Hardware Hangul input covers only A-Z and DEL. These are remapped and sent through
			// onKey with no code array, and every other key falls through to the superclass.
			if (isUsingHWKeypad() && isHangulInputMode()) {
				if ((keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
						|| keyCode == KeyEvent.KEYCODE_DEL) {
					if (event.isShiftPressed()) {
						setShiftOn();
					}
					keyCode = getKeycodeFromKeyEvent(keyCode);
					onKey(keyCode, null);
					eventConsumed = true;
				} else {
					eventConsumed = false;
				}
			} else {
				eventConsumed = false;
			}
		}

		if (eventConsumed) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keygode, KeyEvent event) {
		switch (keygode) {
		case KeyEvent.KEYCODE_BACK:
			setPopupMenuShown(false);
			if (isStartedTimer(multitap))
				stopTimer(multitap);
			break;
		case KeyEvent.KEYCODE_MENU:
			// finish a pending multitap input before the menu is handled
			if (getIsVisibleWindow() && isStartedTimer(multitap)) {
				clearLastKey();
				onMultitapTimeOut();
				commitAndInitComposing();
				onMultitapShiftModeProc();
				stopTimer(multitap);
			}
			break;
		default:
			break;
		}
		return super.onKeyUp(keygode, event);
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {

		// This is true only when the editor restarts after a configuration change was requested.
		// The input view is created first if it does not exist yet.
		mRestartRequested = restarting && mChangeConfigRequested;
		if (mKeyboardView == null) {
			onCreateInputView();
		}
		super.onStartInput(attribute, restarting);
	}
}
