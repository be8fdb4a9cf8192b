package com.samsung.sec.android.inputmethod.axt9;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import com.android.inputmethod.voice.VoiceInput;
import com.cylazo.dhwr.sec.kor.DioHWRService;
import com.samsung.sec.android.inputmethod.axt9.widget.DioPopup;
import com.sec.android.EDictionary.service.IDioDictService;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.samsung.sec.android.inputmethod.axt9.util.ImageUtil;
import java.util.ArrayList;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;
import com.samsung.sec.android.inputmethod.axt9.util.SmileyParser;
import android.provider.Settings;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9Datatype;
import android.view.inputmethod.InputMethodManager;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;
import android.graphics.Color;
import android.view.Window;
import android.content.res.Configuration;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.view.inputmethod.ExtractedTextRequest;
import com.android.inputmethod.voice.EditingUtil;
import com.android.inputmethod.voice.FieldContext;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;

/**
 * The keyboard view reports presses, codes, releases, text and swipes through onPress, onKey,
 * onRelease, onText and the swipe methods, and VoiceInput reports back through onVoiceResults and
 * onCancelVoice, so both listener roles run on this one service instance.
 */
public class AxT9IME extends InputMethodService implements
        VoiceInput.UiListener, AxT9KeyboardView.OnKeyboardActionListener {

    /**
     * Static, so other classes can read it without a reference to the service; onCreate sets it to
     * true only after the core has been initialized with the starting language and input mode.
     */
    public static boolean IS_CORE_INIT = false;
    
    /**
     * onCreate overwrites both so that WINDOW_HEIGHT holds the longer display side and
     * WINDOW_WIDTH the shorter, whatever the orientation; an 800 by 480 landscape display gives
     * WINDOW_HEIGHT 800 and WINDOW_WIDTH 480. These defaults apply only until onCreate runs.
     */
    public static int WINDOW_HEIGHT = 480;
    public static int WINDOW_WIDTH = 800;
    
    private static final byte[] ivt = { 1, 0, 
    	1, 0, 
    	10, 0, 
    	20, 0, 
    	0, 0, 
    	32, 1, 
    	0, 0, 
    	127, 0, 
    	0, 66, 
    	0, 0, 
    	48, 0, 
    	49, 0, 
    	95, 0,
		48, -47, 
		88, -50, 
		-92, -62,
		-64, -48,
		-72, -46,
		0, 0 };
//---------------------------------------------------------------------
// class & interface definition
//---------------------------------------------------------------------
    
	private class Run implements Runnable {
		/**
		 * True from startTimer until stopTimer. The handler does not clear it when the runnable
		 * fires, so a subclass's run must call stopTimer itself, as the multitap run does at its
		 * end, or isStartedTimer keeps reporting a pending timer.
		 */
		private boolean bRunning = false;

		public void setRunning(boolean running) {
			bRunning = running;
		}

		public boolean isRunning() {
			return bRunning;
		}

		public void run() {
		}
	}
    /*
     * Voice
     */
    static boolean VOICE_INSTALLED = true;

    public AxT9Config mConf;
    

    /**
     * Remembers which option dialog is open, so onConfigurationChanged can dismiss it and reopen
     * the same kind of dialog for the new layout.
     */
    public enum PopupType{
        NONE,
        INPUTMETHOD,
        LANGUAGE,
    };
	
    
    /**
     * Caps modes for English.
     */
    public enum EnglishCapsMode {
        NONE,           // no caps
        SHIFTED,        // next character will be capitalized
        CAPSLOCK,       // all the characters will be capitalized
        UNKNOWN,        // mode is unknown
    }
    /**
     * Filled by setEditorType from the editor's capitalization flags into mAutoCapMode;
     * isShouldSetShifted and isShouldSetShiftedForEnter decide automatic shifting by it.
     */
    public enum Capitalize {
        NONE,
        SENTENCES,
        WORDS,
        CHARACTERS,
    }    

    /**
     * Set to this in onCreate; the receivers, dialogs and preference writers use it as their
     * Context.
     */
    private AxT9IME mContext;
    /**
    * For Ax T9
    */
    // The keyboard corresponding to this view    
    private AxT9KeyboardHwrView mKeyboardView;
    private AxT9CandidateViewMgr mCandidateViewMgr;
    AxT9KeyIconMgr  mKeyIconMgr;
	/**
	 * Manages the SIP and its soft keyboards.
	 */
    private AxT9SipMgr mSipMgr;
    /**
     * True only while super.onConfigurationChanged runs, so onFinishInput and hideWindow called
     * from inside it keep voice input alive, and switchToRecognitionStatusView tells voice input
     * about the new configuration.
     */
    private boolean mConfigurationChanging;

    /**
     * This and the other feature flags down to mAutoPeriodOn mirror preferences read by
     * getSettingValues; initXT9Settings and setSettingValues pass them on to the core.
     */
    private boolean mPredictionOn;

    private boolean mCorrectionOn;

    private boolean mVibrateOn;
    private boolean mSoundOn;
    private boolean mAutoCapsOn;
    private boolean mSweepingOn;
    private boolean mAutoSubstitutionOn;
    private boolean mAutoAppendOn;
    private boolean mRegionalCorrectionOn;
    private boolean mAutoSpace;
    private boolean mAutoPeriodOn;
    /**
     * True when the ringer is not in normal mode; updateRingerMode refreshes it on the ringer
     * broadcast and on each onStartInputView, and playKeyClick stays quiet while it is set.
     */
    private boolean mSilentMode;
    private AudioManager mAudioManager;
    private SoundPool mSoundPool;
    /**
     * Maps the codes 5 to 8 that playKeyClick picks to the sound ids initSounds loaded into
     * mSoundPool.
     */
    private HashMap<Integer, Integer> mSoundPoolMap;

    private Vibrator mVibrator;
    /**
     * Editor completions kept by onDisplayCompletions; pickSuggestionManually picks the entry at
     * the tapped candidate position and commits it with commitCompletion.
     */
    private CompletionInfo[] mCompletions;
    /**
     * Locale seen by the last onStartInputView; when the default locale differs, the keyboards are
     * rebuilt so their labels follow it.
     */
    private Locale mOldLocale;

    private boolean mRecaptureOn;

    private boolean mVoiceInputOn;
    private boolean mEnableArrow;
    private boolean mLocaleSupportedForVoiceInput;
    /**
     * Set for auto-complete editors and for the private option bits in setEditorType; while set,
     * the -114 and -122 keys cannot switch the predictive mode on.
     */
    private boolean mOnlyAbcMode;
    private boolean mShowingVoiceSuggestions;

    private boolean mImmediatelyAfterVoiceSuggestions;

    private boolean mHasUsedVoiceInput;

    private boolean mHasUsedVoiceInputUnsupportedLocale;

    /**
     * Set inside the runnables posted by switchToRecognitionStatusView and switchToKeyboardView,
     * so it changes on the next handler turn rather than at the call; onVoiceResults drops results
     * that arrive while it is false.
     */
    private boolean mRecognizing;

    /**
     * Set by handleVoiceResults; afterwards handleCharacter counts each typed character for voice
     * input and onFinishInput flushes its counters and logs.
     */
    private boolean mAfterVoiceInput;

    private boolean mImmediatelyAfterVoiceInput;

    private boolean mVoiceInputHighlighted;

    private VoiceInput mVoiceInput;

    private AlertDialog mVoiceWarningDialog;

    private boolean mCompletionOn;

    private boolean mTouchPopupOn;
    /**
     * Preference "xt9_enabled"; picks predictive mode 0 rather than multitap mode 1 when the
     * language or mode is reset, and setXt9SettingEnabled writes it back so the next
     * getSettingValues keeps the choice.
     */
    private boolean mXt9Enabled;
	
	/**
	 * Language chosen in the settings; 0 means automatic.
	 * This is a 1-based index into the language info list.
	 */
    private int mSelectLanguage;
    private int[] mInputModeOptionListText;
    private int[] mInputModeOptionListT9Text;
    private int[] mInputModeOptionListNumberText;
    private int[] mInputModeOptionListNumberT9Text;
    private int[] mInputModeOptionListSymbolText;
    private int[] mInputModeOptionListSymbolT9Text;
    private int[] mInputModeOptionListQWERTYText;
    private int[] mInputModeOptionListQWERTYNumSymText;
    private int[] mInputModeOptionListQWERTYT9Text;
    private int[] mInputModeOptionListQWERTYNumSymT9Text;

    private CharSequence[] mInputLanguageString;
    /**
     * One label per entry of the SIP's input method list, built in onCreate and rebuilt each time
     * the input method dialog opens; its length is fixed at onCreate to the list size at that
     * time.
     */
    private CharSequence[] mInputMethodOptionList;    
    
    private boolean mInputLangOptMenuEnabled;
    private boolean mInputMethodOptMenuEnabled;    
    
    private AlertDialog mOptionDlg;
    private DioPopup mDioPopup;
    
    private Drawable mExtractEditTextBgImage;
    
    private boolean mCustomExtractViewEnabled;    
    
    /**
     * Input method type last worked out by getSettingDefaultInputMethod; onStartInputView applies
     * it in portrait when the SIP reports no forced default method.
     */
    private int mCurrentInputMethodType;
    /**
     * Snapshot taken by the screen-off receiver together with mLockedLanguage, mLockedInputmode
     * and mLockedSymbolPageNum; onStartInputView puts them back on the next fresh start.
     */
    private EnglishCapsMode mLockedEngCapsMode;
    private EnglishCapsMode me2dayRotationCapsMode;

    private int mLockedInputmode;
    /**
     * Do locking settings.
     */
    private int mLockedLanguage;  
    private int mLockedSymbolPageNum;  
    /**
     * Input mode saved in onStartInputView when an editor with SIP input type 12 restarts after a
     * configuration change; restored once the keyboards are set up again.
     */
    private int me2dayRotationInputMode;
    /**
     * onRelease stores the last non-function key here and onUpdateSelection resets it to -255
     * after each call, so -255 there means the selection moved without a key from this keyboard,
     * which lets the update clear composing state that a key would have produced.
     */
    private int mLastInputKeyCodeForOnUpdateSelection;
    // Editor auto completion mode
    private boolean mEditorAutoComplete;
    private boolean mEditorMessage;
    private Hints mHints;
    private DioHWRService mHwrService;
    private int mHwrRecognitionTime;
    private int mHwrPenThickness;
    private int mHwrPenColor;
    private int mInputMethodKoreanDefault;
    private int mInputMethodAlphabetDefault;
    private int mInputMethodNumberSymbolsDefault;
    
    /**
     * Length of the last completion committed by pickSuggestionManually.
     */
    private int mCommitedLength;
    /**
     * Preference "word_completion_point", default 2; setSettingValues hands it to the core only
     * while word completion is on.
     */
    private short mAxT9WordCompletionCount;
    // password mode
    private boolean mPasswordMode;
    
    private class VoiceResults {
        Map<String, List<CharSequence>> alternatives;
        List<String> candidates;
    }
    private BroadcastReceiver mReceiver; 
    private BroadcastReceiver mScreenLockReceiver;
    private BroadcastReceiver mScreenUnlockReceiver;
    private BroadcastReceiver mShutdownReceiver;
    private BroadcastReceiver mHideSoftInputReceiver;
    private BroadcastReceiver mConnectBTKeyboard;

    DialogInterface.OnClickListener onPopupCancelListener;
    DialogInterface.OnDismissListener onPopupDismissListener;
    
    /**
     * Assigned in the constructor, since its callback writes an instance field;
     * onUpdateExtractingViews attaches it to the custom extract edit text.
     */
    private final TextWatcher mExtractEditTextWatcher;
   
    private final View.OnTouchListener mExtractEditTextTouchListener;
	
	/** Turns on/off debugging message. */
	private final boolean INFO = false;
	
	/** Input view height in portrait orientation. */
	public int mPortInputViewHeight = 0;
	/** Input view height in landscape orientation. */
	public int mLandInputViewHeight = 0;
	
	private final int POPUP_DIALOG_BUTTON_TEXT_SIZE = 24;
	private final int POPUP_DIALOG_TITLE_TEXT_SIZE = 24;
	private final int POPUP_DIALOG_FR_TITLE_TEXT_SIZE = 21;
	
	/**
	 * Applied by onUpdateExtractingViews through EditText.setTextSize(float), which takes scaled
	 * pixels.
	 */
	private final float EXTRACT_EDIT_TEXT_SIZE = 27.0f;
	final AxT9Language	mLanguage = AxT9Language.getInstance();

	/**
	 * Cleared at the start of every onUpdateSelection and set there only for the mail editors when
	 * the cursor did not move and there is no composing region; handleBackspace then clears the
	 * core and sends a real delete instead of redrawing the Hangul composition.
	 */
	boolean				mFinishComposing = false;
    // String for current composing word.
	/** Composing text at soft keyboard. */
	private StringBuilder mComposing = new StringBuilder(); // append input alphabets
  
	
		
	/** Current symbols page number. */
	private int currSymbolsPageNum = 1;
	
	private boolean mIsEmoticonUsable = true; // Flag to indicate Emoticon availability
	
	/**
	 * While set through setMiniKeyboardInput, onKey's default branch hands character codes
	 * straight to handleCharacter, bypassing the core and long-press handling.
	 */
	private boolean mIsMiniKeyboardInput = false;
	
	/** Whether it is loading a setting of a Korean or not. */
	private boolean	mIsSettingLangKorean = false;
	
	private boolean mIsSoftkeyShown = false;
	/** English Alpha Caps Lock State. */
	private boolean mCapsLock = false;
	
	/**
	 * With mCapsLock it forms the shift state: both false is lower case, shift alone is a one-shot
	 * capital, both true is caps lock. The private setters only change these flags; setShiftOn,
	 * setCapsLockOn and setNonShiftMode also update the keyboard view and the core.
	 */
	private boolean mSetShiftMode = false;
	
	/**
	 * Recomputed on every onUpdateSelection from whether the new selection is non-empty.
	 */
	boolean	mIsTextSelected = false;
	/** Input field has text. */
	boolean	mIsEditorHasText = false;
	
	/**
	 * While set, sendArrowKey holds shift around each arrow, and the space, enter and backspace
	 * keys of the selection keypad clear it.
	 */
	boolean mIsStartSelectText = false; // status is select text or not.
	
	/**
	 * Set by the screen-off receiver so that the next onFinishInput keeps mIsTextSelected once and
	 * clears this flag instead.
	 */
	boolean mIsStartSelectTextReset = false;
	
	/**
	 * True when the language follows the locale (setting 0); the language dialog then preselects
	 * its first row instead of the current language.
	 */
	private boolean mAutoLangOn = false;
	
	private boolean misUserDefineEditor = false;
	
	/**
	 * Guards both option dialogs against opening twice; the cancel and dismiss listeners, the back
	 * key release and onFinishInput clear it.
	 */
	private boolean mPopupMenuShown = false;

	private boolean mIsVisibleWindow = false;

	/**
	 * Set in onStartInput to restarting && mChangeConfigRequested, meaning the input restarted
	 * because the configuration changed; onStartInputView, setEditorType and getSettingValues then
	 * keep the current mode, language and shift state instead of resetting them.
	 */
	private boolean mRestartRequested = false;

	/**
	 * Set by onConfigurationChanged when the orientation flips and by the visible password case of
	 * setEditorType; onFinishInput clears it.
	 */
	private boolean mChangeConfigRequested = false;

	private boolean mRestartInGSearch = false;

	/**
	 * Set at the end of onStartInputView by comparing the editor's package name with the two
	 * constants below; onUpdateSelection treats those editors specially.
	 */
	private boolean mGmailEditor = false;
	private boolean mEmailEditor = false;
	final String GMAIL_PACKAGE_NAME = "com.google.android.gm";
	final String EMAIL_PACKAGE_NAME = "com.android.email";
	
	/** Whether in landscape mode before configuration change. */
	private boolean mIsLandscapeBeforeConfigChanged = false;

	/**
	 * Enter in sendKey runs onEnterKeyHandle for these editors, and the -120 key inserts a newline
	 * only while it is set.
	 */
	private boolean mEditorTypeMultiLine = false; // do not include the action buttons
	private boolean mEditorTypeSearch = false;

	/**
	 * Set by setEditorType for the unspecified, go, search, send, next and done actions; enter in
	 * sendKey then calls performEditorAction with the editor's action.
	 */
	private boolean mSpecialActionEditor = false; // this is multiline and have the
											// ACTION buttons
	
	private boolean mMenuKeyLongPressed = false;
	/**
	 * Two-step cancel of the double-space period. In "word. " a backspace sees ' ' before the
	 * cursor and sets this flag; the next backspace sees '.' and sets mDoubleSpaceCanceled. Typing
	 * two spaces after "word" then leaves both spaces instead of turning them into ". ", and
	 * doDoubleSpace clears the flag. onPress drops this flag on any key other than backspace.
	 */
	private boolean mDoubleSpaceCancelLv1 = false; // Set when a space is deleted by backspace
   
	/**
	 * onPress drops it on any key other than space, so the cancel only covers spaces typed right
	 * after the two backspaces.
	 */
	private boolean mDoubleSpaceCanceled = false; // Set when a period is deleted right after a space was deleted
	
	private String doubleSpaceAbleChars = "#)'\"%>";
	/**
	 * Holds imeOptions masked with the action mask and IME_FLAG_NO_ENTER_ACTION, so a field
	 * carrying that flag matches none of setEditorType's action cases.
	 */
	private int mEditorAction = EditorInfo.IME_NULL;
	
	/**
	 * The watcher sets it when an edit changes the text length, for example typing one character
	 * (count 0, after 1); replacing one character with one does not. Start, finish and hide clear
	 * it.
	 */
	private boolean mExtractEditTextChanged = false;
	/**
	 * Cursor position in mComposing.
	 **/
	private int mCursorPosition = -1;

	final int MAX_SPANS = 255;
	private int[] mColorSpanStart = new int[MAX_SPANS];
	private int[] mColorSpanEnd	= new int[MAX_SPANS];

	/**
	 * Set when the back key has requested deleting the character before the
	 * cursor, so that the character is not deleted twice.
	 */
	boolean mDeleteCharRequested = false;
    
    /*
     * Background color for extract edit text
     */
	private int mExtractEditTextBgColor = Color.BLACK;
    
    /*
     * Character color for extract edit text
     */
	private int mExtractEditTextCharColor = Color.WHITE;
	
    /** Capitalization mode */
	
	/** Internal implicit auto capitalized if it is setted. */
	private Capitalize mAutoCapMode = Capitalize.NONE;
	
	/**
	 * Set by the shift methods only in alphabet mode, and by setEditorType in Hangul mode to keep
	 * the caps wanted for English; saved at screen-off and on the input type 12 restart, and reset
	 * to UNKNOWN when input finishes or the window hides.
	 */
	private EnglishCapsMode mLastEngCapsMode = EnglishCapsMode.UNKNOWN;
	
	/**
	 * vibrate passes it to Vibrator.vibrate(long), which takes milliseconds, on the product
	 * configurations listed there.
	 */
	final int	VIBE_TOUCH	= 9;
	/** Keyboard sound scale. (0.0 - 1.0) */
	private final float FX_VOLUME = 1.0f;
	/** A type of popup of a candidate view, an initial state of popup is NONE. */
	private PopupType mPopupType = PopupType.NONE;

	/** Current input language. */
	private short mInputLanguage = 18;
	
	/**
	 * The number of entries per page in the candidates view.
	 */
	private final int mCountOfCompletionList = 7;
	
	/** The candidate list. */
	private List<CharSequence> mSuggestionList = new ArrayList<CharSequence>();
	/** The empty list to set candidate list. */
	private List<CharSequence> EMPTY_LIST = new ArrayList<CharSequence>();
	/** Emoticon info received with the message write change broadcast. */
	private List<Integer> mEmoticonInfoList = new ArrayList<Integer>();
	final int EMOTICON_CODE = 12644;
    /* last pressed key */
	/** Saves the last pressed key code. */
	private int mLastKey = 0;
	/** Saves the previous pressed key code. It use the multi tab in symbol mode. */
	private int mPrevKey = 0;
    /* last pressed Hangul key */
	
	/** The last key pressed in Hangul input. */
	private int mLastHangulKey = 0;
	
	/**
	 * License key of the haptic library.
	 */
	private String MY_VIBETONZ_LICENSE_KEY = "YOUR_VIBETONZ_LICENSE_KEY";
	/**
	 * Number of Hangul characters committed to the editor when the multitap timer expired while
	 * the core still holds their symbols; displayHangul deletes that many characters before
	 * writing the updated syllables, and zero means nothing is pending. Backspace and space treat
	 * text counted here as already in the editor rather than as composition.
	 */
	private int mTimeoutComposingLength = 0;
	
	/** Keeps the core's composing state when the screen is locked. */
	private boolean mDonotClearCore = false;
	
	/**
	 * Set by the screen-off receiver only when the input view is shown; onStartInputView restores
	 * the locked state on the next fresh start and then clears it unless a restart is under way.
	 */
	private boolean mIsScreenLocked = false;
	
	private int mCurrentPlayKeyCode = -255;
	
	private boolean mShiftLongKeyPressd = false;

	/**
	 * Set in onStartInputView for the input type 12 configuration restart; while set,
	 * getSettingValues leaves mSelectLanguage alone. Cleared after the restore and in hideWindow.
	 */
	private boolean	me2dayRotationFlag = false;
    /** For Multi-tap Timeout */
	private Run multitap = new Run() {
		// In Hangul mode onMultitapTimeOut leaves composing text only when the last Hangul key was
		// a digit and the core got a timeout; that text is committed and its length recorded, but
		// the core keeps its symbols so the next key can still change the syllable through
		// displayHangul. Other modes commit and clear everything.
		public void run() {
			clearLastKey();
			onMultitapTimeOut();
			if (isHangulInputMode() == true) {
				final InputConnection ic = getCurrentInputConnection();
				commitTextToIc(ic, mComposing);
				mTimeoutComposingLength = mComposing.length();
				mComposing.setLength(0);
			} else {
				commitAndInitComposing();
			}
			onMultitapShiftModeProc();
			stopTimer(multitap);
		}
	};
    
	/**
	 * Sent when the message content field wants its composition ended; the composing text is
	 * finished in place, so what the editor shows stays, and the core and both composition
	 * counters are cleared.
	 */
	private BroadcastReceiver mmsContentComposing = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final InputConnection ic = getCurrentInputConnection();
			if (ic != null && mComposing != null) {
				mXT9Service.clearAllSymbs();
				ic.finishComposingText();
				mComposing.setLength(0);
				mTimeoutComposingLength = 0;
			}
		}
	};

	/**
	 * The add-word and options activities answer through this one broadcast and are told apart by
	 * the "sendingActivity" extra; an added word is committed into the editor, and the options
	 * activity causes the keyboards and the selected language to be reloaded.
	 */
	private BroadcastReceiver activityresult = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final CharSequence addingWord = intent.getStringExtra("AddingWord");
			final String sendingActivity = intent.getStringExtra("sendingActivity");

			if (sendingActivity != null && sendingActivity.equals("AxT9AddWord")) {
				if (addingWord != null) {
					final InputConnection ic = mContext.getCurrentInputConnection();
					if(ic!= null)
						commitTextToIc(ic, addingWord);
				}
			} else if(sendingActivity != null && sendingActivity.equals("AxT9Option")) {
				mSipMgr.makeKeyboards();

				final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
				// 0 means follow the locale; any other value is the 1-based position in the
				// language info list, which setInputLanguage and setAutoLangOn expect.
				mSelectLanguage = Integer.parseInt(sp.getString("select_language", "0"));
				setInputLanguage(mSelectLanguage);
				setAutoLangOn(mSelectLanguage == 0);
			}
		}
	};
	
	/**
	 * Answers a RequestAxT9Info broadcast with whether the input window is visible, the same
	 * payload sendInputViewShownState sends on show and hide.
	 */
	private BroadcastReceiver reqReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final Intent respInt = new Intent();
			respInt.setAction("ResponseAxT9Info");
			respInt.putExtra("AxT9IME.isVisibleWindow", getIsVisibleWindow());
			sendBroadcast(respInt);
		}
	};
    /*
     * DioDict service
     */
	// Diodict
	boolean	mDioDictServiceEnabled = true;
	/**
	 * Switches the keyboard between English and Korean to match the language the dictionary
	 * service reports in "lang_str", turning symbol mode off first; a change is made only when the
	 * current mode differs from the reported one.
	 */
	private BroadcastReceiver mDioDictConfigReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.cylazo.diodict.lang".equals(action)) {
				mSipMgr.setSymbolModeEnabled(false);
				final String language = intent.getStringExtra("lang_str");
				if (language != null) {
					if (language.equals("eng")) {
						if (isHangulInputMode()) {
							final InputConnection ic = getCurrentInputConnection();
							if(ic != null && mComposing != null) {
								ic.finishComposingText();
								// Finishing first turns the composition into plain text, so
								// deleting mComposing.length() characters before the cursor
								// removes exactly the unfinished word before English takes over.
								ic.deleteSurroundingText(mComposing.length(), 0);
								mComposing.setLength(0);
							}
							mSipMgr.setInputMode(1);
							// Keeps the language switch below from being reported back to DioDict
							mDioDictServiceEnabled = false;
							onKey(-137, new int[] { -137 });
							mDioDictServiceEnabled = true;
						}
					} else if (language.equals("kor")) {
						if (isAlphabetInputMode()) {
							mDioDictServiceEnabled = false;
							onKey(-136, new int[] { -136 });
							mDioDictServiceEnabled = true;
						}
					}
				}
			}
		}
	};

	/** Takes the emoticon list and the extract edit text background from the message editor. */
	private BroadcastReceiver mEmoditonInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The array extra is read only when non-empty, so a broadcast without one keeps the
			// previous emoticon list.
			if ("android.intent.action.MMS_WRITE_CHANGE".equals(action)) {
				final int[] emoticonInfo = intent.getIntArrayExtra("ImageEmoticonArray");
				if (emoticonInfo != null && emoticonInfo.length > 0) {
					mEmoticonInfoList.clear();
					// The array holds pairs; the second entry of each pair is kept
					for (int i = 1; i < emoticonInfo.length; i += 2) {
						mEmoticonInfoList.add(emoticonInfo[i]);
					}
				}
				// The type picks the extract view background: 1 maps one of ten named wallpapers
				// to a drawable (an unknown name clears the image), 2 loads an image path through
				// ImageUtil with 1024 by 1024 and rotates it by the degree extra, 3 parses a
				// colour number from the string, and 4, also the default when the extra is
				// missing, uses black. Other types leave the background as it was.
				final int degree = intent.getIntExtra("DecoLetterDegree", 0);
				final int type = intent.getIntExtra("DecoLetterType", 4);
				final String value = intent.getStringExtra("DecoLetterInfo");
				switch (type) {
					case 1 :
						int resId = -1;
						if ("wallpaper01".equals(value)) {
							resId = 2130838521;
						} else if ("wallpaper02".equals(value)) {
							resId = 2130838522;
						} else if ("wallpaper03".equals(value)) {
							resId = 2130838523;
						} else if ("wallpaper04".equals(value)) {
							resId = 2130838524;
						} else if ("wallpaper05".equals(value)) {
							resId = 2130838525;
						} else if ("wallpaper06".equals(value)) {
							resId = 2130838526;
						} else if ("wallpaper07".equals(value)) {
							resId = 2130838527;
						} else if ("wallpaper08".equals(value)) {
							resId = 2130838528;
						} else if ("wallpaper09".equals(value)) {
							resId = 2130838529;
						} else if ("wallpaper10".equals(value)) {
							resId = 2130838530;
						}
						mExtractEditTextBgImage = (resId == -1) ? null : getResources().getDrawable(resId);
						break;
					case 2 :
						try {
							final Bitmap bm = ImageUtil.getImageThumbBitmap(value, 1024, 1024);
							if (bm != null) {
								mExtractEditTextBgImage = new BitmapDrawable(getResources(),
										ImageUtil.rotateBitmap(bm, degree));
							}
						} catch (OutOfMemoryError e) {
							// An image too large for memory leaves the previous background in
							// place.
							e.printStackTrace();
							Log.e("AxT9IME", "Out of meory: Can not set background image");
						}
						break;
					case 3 :
						mExtractEditTextBgImage = null;
						// The string holds the colour as a decimal int; "-16777216" is opaque
						// black.
						mExtractEditTextBgColor = Integer.parseInt(value);
						break;
					case 4 :
						mExtractEditTextBgImage = null;
						mExtractEditTextBgColor = Color.BLACK;
						break;
				}
				// The -1 default is 0xFFFFFFFF, opaque white, as an ARGB colour.
				mExtractEditTextCharColor = intent.getIntExtra("TextColor", -1);
			}
		}
	};

	/**
	 * Binds the dictionary service proxy and selects dictionary type 0, the type the English key
	 * also selects; the Korean key selects 1.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				mService = IDioDictService.Stub.asInterface(service);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				mService.changeDicType(0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/** The DioDict service. */
	IDioDictService	mService = null;
	/**
	 * Set in bindService before the bind is attempted; unbindService acts only while it is set.
	 */
	boolean				mIsDicBind = false;
	
	/**
	 * Message 1 plays the click for the key code in arg1 and message 2 vibrates, so feedback can
	 * be run from the handler's thread.
	 */
	private Handler mSoundNVibrateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					final int keyCode = msg.arg1;
					playKeyClick(keyCode);
					break;
				case 2 :
					vibrate();
					break;
			}
		}
	};

	/**
	 * Message 1 redraws the Hangul composition on a later turn, which handleBackspace uses in
	 * message fields so the delete key-up reaches the editor first; message 2 sends a down and up
	 * of the key code in arg1.
	 */
	private Handler mSendKeyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					final InputConnection ic = getCurrentInputConnection();
					if (ic != null) displayHangul(ic);
					break;
				case 2 :
					final int keyCode = msg.arg1;
					onKeyDownUpHandle(keyCode);
					break;
			}
		}
	};
	
	private VoiceResults mVoiceResults = new VoiceResults();
	private boolean mEnableVoice = true;
	
	/**
	 * Message 3 runs handleVoiceResults on this handler's thread; onVoiceResults obtains the
	 * message from mHandler, but sendMessage on this handler delivers it here.
	 */
	private Handler mVoiceHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3 :
				handleVoiceResults();
					break;
			}
		}
	};
	
	private Handler mHandler = new Handler();

	/**
	 * Alternatives for recognized words, added to by every voice result and never cleared in this
	 * class.
	 */
	private Map<String, List<CharSequence>> mWordToSuggestions = new HashMap<String, List<CharSequence>>();
	
	/**
	 * Bluetooth keyboard connection state.
	 */
	private final String BTKEYBOARD_ACTION_STATE_CHANGED = "com.broadcom.bt.service.hid.action.STATE_CHANGED";
	/**
	 * mConnectBTKeyboard counts the connecting state as connected and the disconnecting state as
	 * disconnected.
	 */
	private final String BTKEYBOARD_EXTRA_STATE = "com.broadcom.bt.service.hid.extra.STATE";
	private final int BTKEYBOARD_STATE_DISCONNECTED = 0;
	private final int BTKEYBOARD_STATE_CONNECTING = 1;
	private final int BTKEYBOARD_STATE_CONNECTED = 2;
	private final int BTKEYBOARD_STATE_DISCONNECTING = 3;
	
	private boolean mIsUmlautOn = false;

	/**
	 * Toggled by KEYCODE_BUTTON_R1 in onKeyDown and reset to false whenever the hardware keyboard
	 * connects or disconnects.
	 */
	private boolean mHWCapsLockOn = false; // to check HW keyboard caps lock
	private boolean mHWKeyboardConnected = false;
	
	/**
	 * Runs for the action button of the custom extract view: an editor with any of the private
	 * bits 0x1000000 to 0x8000000 set in inputType and a done action gets the private done
	 * command, the custom extract view gets a plain done action, and other editors go through
	 * doAction.
	 */
	final View.OnClickListener mActionClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final EditorInfo ei = getCurrentInputEditorInfo();
			final InputConnection ic = getCurrentInputConnection();
			if ((ei != null) && (ic != null)) {
				if (((ei.inputType & 0xf000000) != 0) &&
					(getCurrentEditorAction() == EditorInfo.IME_ACTION_DONE)) { 
					ic.performPrivateCommand("AxT9IMEPrivateActionDone", null);
				} else if (isCustomExtractViewEnabled()) {
					ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
				} else {
					doAction();
				}
			}
		}
	};

	/**
	 * The custom extract view's up and down buttons move the cursor as the D-pad keys would.
	 */
	final View.OnClickListener mExtractBtnUpClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onDownUpKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
		}
	};

	final View.OnClickListener mExtractBtnDnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onDownUpKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
		}
	};
	
	/**
	 * Closes the keyboard when the phone starts ringing while it is shown; a null intent is read
	 * as an empty state so nothing happens.
	 */
	private BroadcastReceiver mIncomingCallReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final String s = (intent == null) ? "" : intent.getStringExtra(TelephonyManager.EXTRA_STATE);				
			if (isInputViewShown() && TelephonyManager.EXTRA_STATE_RINGING.equals(s)) {
				handleClose();
			}
		}
	};
	
	/**
	 * sendKey refuses further core keys once mComposing is longer than this; with 64 characters
	 * one more key is still processed, with 65 it is logged and dropped.
	 */
	private final int MAX_KEY_EVENT_COUNT  = 64;

	/**
	 * Creates the receivers and listeners that must reach this instance; onCreate registers the
	 * receivers and onDestroy unregisters them.
	 */
	public AxT9IME() {
		// Any ringer mode change refreshes mSilentMode.
		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				updateRingerMode();
			}
		};
		
		// Stops extended touch handling while the screen is locked and keeps the input state
		mScreenLockReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				mIsStartSelectTextReset = true;
				setTSPExtendedMode(false);
				if (isInputViewShown()) {
					// Saves caps mode, selected language, input mode and symbol page for
					// onStartInputView to restore after unlock.
					mIsScreenLocked = true;
					mLockedEngCapsMode = mLastEngCapsMode;
					mLockedLanguage = mSelectLanguage;
					mLockedInputmode = mSipMgr.getInputMode();
					mLockedSymbolPageNum = getCurrentNumberSymbolsPageNumber();
					
					// Keeps a pending Hangul composition from hanging while the screen is locked
					if (isHangulInputMode() && mComposing.length() > 0 &&
						(isStartedTimer(multitap) || mTimeoutComposingLength > 0)) {
						// A running timer means the text about to be finished was not yet recorded
						// as committed, so its length is recorded now; mDonotClearCore keeps
						// initSuggestionList from clearing the core, and onStartInputView rebuilds
						// mComposing from the core's input words and resets the flag.
						if (isStartedTimer(multitap))
							mTimeoutComposingLength = mComposing.length();
						mDonotClearCore = true;					
					}				
					commitAndInitComposing();
				}
			}
		};
		
		mScreenUnlockReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (isInputViewShown()) {
					setTSPExtendedMode(true);
				}
			}
		};

		/*
		 * Closes the IME on shutdown.
		 */
		mShutdownReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				handleClose();
			}
		};
		
		/*
		 * Hides the soft input window.
		 */
		mHideSoftInputReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				requestHideSelf(0);
			}
		};
		
		// Either way of closing an option dialog clears mPopupMenuShown so the next dialog can
		// open.
		onPopupCancelListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				setPopupMenuShown(false);
			}
		};

		onPopupDismissListener = new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				setPopupMenuShown(false);
			}
		};

		/*
		 * Text watcher of the extract edit text.
		 *
		 * Sets mExtractEditTextChanged to true when the text is about to change.
		 */
		mExtractEditTextWatcher = new TextWatcher() {
			// count != after means the edit changes the length of the text; replacing one
			// character by one does not count.
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(count != after) {
					mExtractEditTextChanged = true;
				}
			}
		
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
			public void afterTextChanged(Editable s) {}
		};

		/*
		 * Touch listener of the extract edit text.
		 *
		 * Broadcasts the MotionEvent if its action is ACTION_DOWN.
		 */
		mExtractEditTextTouchListener = new View.OnTouchListener() {
			// Returning false lets the edit text still handle the touch after the broadcast.
			public boolean onTouch(View v, MotionEvent event) {
				if(event != null) {
					final int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN) {
						final Intent intent = new Intent();
						intent.setAction("ExtractEditTextMotionEvent");
						intent.putExtra("AxT9IME.eet.motionEvent", event);
						AxT9IME.this.sendBroadcast(intent);
					}
				}
				return false;
			}
		};

		// A state extra missing from the intent reads as -1 and changes nothing.
		mConnectBTKeyboard = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				final int state = intent.getIntExtra(BTKEYBOARD_EXTRA_STATE, -1);
				if (state == BTKEYBOARD_STATE_CONNECTED || state == BTKEYBOARD_STATE_CONNECTING) {
					settingHWKeyboardConnection(true);
				} else if (state == BTKEYBOARD_STATE_DISCONNECTED || state == BTKEYBOARD_STATE_DISCONNECTING) {
					settingHWKeyboardConnection(false);
				}
			}
		};
	}
	private long mVibrateDuration = 0;

	/**
	 * With the flag on, setCapsLockOn gives caps lock only in alphabet mode; in other modes it
	 * clears shift as setNonShiftMode does.
	 */
	private void setHWCapsLockState() {
		if (mHWCapsLockOn){
			this.setCapsLockOn();
		}
		else {
			this.setNonShiftMode();
		}
	}

	/**
	 * The synthetic events carry the soft-keyboard flags and go straight to InputMethodService's
	 * own key handling, skipping this class's onKeyDown and onKeyUp overrides; the up event shares
	 * the down time and takes a later event time.
	 */
	public void onDownUpKeyEvent(int keyEventCode) {
		long eventTime = SystemClock.uptimeMillis();
		KeyEvent downKeyEvent = new KeyEvent(eventTime, eventTime,
				KeyEvent.ACTION_DOWN, keyEventCode, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		KeyEvent upKeyEvent = new KeyEvent(SystemClock.uptimeMillis(),
				eventTime, KeyEvent.ACTION_UP, keyEventCode, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		super.onKeyDown(keyEventCode, downKeyEvent);
		super.onKeyUp(keyEventCode, upKeyEvent);
	}

	/**
	 * Binds to the dictionary service by explicit class name, passing 1001 as "service_mode";
	 * returns the bind result, and mConnection selects the dictionary type once the service
	 * connects.
	 */
	private boolean bindService() {
		Intent intent = new Intent();
		intent.setClassName("com.sec.android.EDictionary",
				"com.sec.android.EDictionary.service.DioDictService");
		intent.putExtra("service_mode", 1001);
		mIsDicBind = true;

		return bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * After unbinding, mConnection is dropped, so later calls do nothing.
	 */
	private void unbindService() {
		if (mIsDicBind && (mConnection != null)) {
			unbindService(mConnection);
			mIsDicBind = false;
			mConnection = null;
		}
	}

	/**
	 * Called after a multitap character is committed. With character caps and auto-caps on, caps
	 * lock is restored; otherwise a one-shot shift is used up unless the text before the cursor
	 * still calls for one, as in SENTENCES mode right after ". ".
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

		// Sizes are stored longer side first, and the orientation seen here seeds
		// mIsLandscapeBeforeConfigChanged for onConfigurationChanged.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			Display d = wm.getDefaultDisplay();
			int currentWidth = d.getWidth();
			int currentHeight = d.getHeight();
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

		// Input view heights with the candidate area included, read once from dimension resources.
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

		// The labels come from getImTypeString in the order of the SIP's input method list, the
		// same order the dialog and its positions use.
		mInputMethodOptionList = new CharSequence[mSipMgr.getInputMethodListSize()];
		for (int i = 0; i < mSipMgr.getInputMethodListSize(); i++) {
			int currentType = mSipMgr.getInputMethodList().get(i);
			mInputMethodOptionList[i] = getImTypeString(currentType);
		}
		mVibrateDuration = getResources().getInteger(R.integer.vibration_lenth_feedback);

		// Every receiver registered below is unregistered by name in onDestroy, so a receiver
		// added here needs a matching line there.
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
				BTKEYBOARD_ACTION_STATE_CHANGED));

		// Settings are read before the language is worked out, because getSettingValues sets
		// mSelectLanguage.
		getSettingValues();

		// index 0 holds the default local language, the rest follow the language info list
		short[] languageDBIds = new short[mLanguage.getLanguageInfoListSize() + 1];

		languageDBIds[0] = getDefaultLocalLanguge();

		int size = mLanguage.getLanguageInfoListSize();
		for (int i = 0; i < size; i++) {
			languageDBIds[i + 1] = mLanguage.getLanguageInfoList().get(i)
					.getLangDBId();
		}
		// The selected language must lie between 0 and the list size; "2" picks languageDBIds[2],
		// the DB id of the second list entry, and 0 picks the locale's language.
		if (mSelectLanguage == 0)
			mInputLanguage = getDefaultLocalLanguge();
		else
			mInputLanguage = languageDBIds[mSelectLanguage];
		setAutoLangOn(mSelectLanguage == 0);

		// The core gets its feature flags before initCore loads the language, then the SIP's input
		// mode; IS_CORE_INIT is raised only after that.
		if (mXT9Service != null) {
			initXT9Settings();
			mXT9Service.initCore(mInputLanguage);
			mXT9Service.clearAlreadyInitFlag();
			mXT9Service.setInputMode(mSipMgr.getInputMode());
		}
		IS_CORE_INIT = true;

		// Dismissing the input window drops any pending multitap character without committing it.
		getWindow().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				stopTimer(multitap);
				mComposing.setLength(0);
			}
		});

		// The hint display ignores every hint; only the voice result registration in
		// handleVoiceResults uses mHints.
		if (VOICE_INSTALLED) {
			mVoiceInput = new VoiceInput(this, this);
			mHints = new Hints(this, new Hints.Display() {
				@Override
				public void showHint(int viewResource) {
				}
			});
		}

		// The Bluetooth broadcast reports only changes, so a keyboard already paired at startup is
		// detected here.
		if (isBTPeripheralConnected())
			settingHWKeyboardConnection(true);
	}

	/**
	 * Called before each initCore so the core starts with the preference flags of the moment.
	 */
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
		// Each call inflates a new candidate manager; the old one frees its resources first, and
		// setService must come before initViews.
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
		// The old keyboard view frees its resources before a new one is inflated and handed to the
		// SIP.
		if (mKeyboardView != null) {
			mKeyboardView.freeVariables();
			mKeyboardView = null;
		}
		mKeyboardView = (AxT9KeyboardHwrView) getLayoutInflater().inflate(
				R.layout.keyboard, null);
		mSipMgr.setInputView(mKeyboardView);
		mSipMgr.destroyCurrentRequestedKeyboard(mSipMgr.getInputMode());
		mKeyboardView.setOnKeyboardActionListener(this);
		// Landscape starts with input method type 2, which getImTypeString labels with
		// R.string.Xt9Qwerty.
		if (isLandscapeMode()) {
			mSipMgr.setPreInputMethodType(2);
			mSipMgr.setInputMethodType(2);
		}
		return mKeyboardView;
	}

	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {

		// Input type 5 is the field the code names an MMS recipient; it shows editor completions
		// like an auto-complete editor, but only in landscape with a candidate view present.
		boolean isMMSRecipient = mSipMgr.getInputType() == 5;
		if (getFlagIsEditorAutoCompletion() || isMMSRecipient) {
			if (isLandscapeMode() && mCandidateViewMgr != null) {
				mCompletions = completions;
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

				// Completions are shown only when there is at least one, the input view and
				// extract view are up, the field is no password and the device is in landscape;
				// otherwise the candidate view is hidden.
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

		// A configuration change also finishes input; voice input is kept then so recognition
		// survives the rotation.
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

		// Keyboards are dropped so the next editor builds them for its own type.
		if (mKeyboardView != null) {
			mKeyboardView.closing();
			mSipMgr.destroyAllKeyboards();
		}
		setLastEngCapsMode(EnglishCapsMode.UNKNOWN);
		mSipMgr.setSymbolModeEnabled(true);
		setPopupMenuShown(false);
		mPopupType = PopupType.NONE;
		// The next editor starts from multitap text mode without shift unless its own setup says
		// otherwise.
		setDefaultTextInputMode();
		mRestartRequested = false;
		mChangeConfigRequested = false;
		mExtractEditTextChanged = false;
		mDeleteCharRequested = false;
		mRestartInGSearch = false;
		mComposing.setLength(0);
		initSuggestionList();
		// The screen-off receiver sets the reset flag so this finish keeps mIsTextSelected once.
		if (!mIsStartSelectTextReset)
			mIsTextSelected = false;
		else
			mIsStartSelectTextReset = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware keys: back lets the keyboard view close its popup first, R1 toggles caps lock,
		// space and BUTTON_X switch language on a hardware keyboard, and Hangul mode routes
		// letters and delete through onKey; everything else goes to the framework.
		boolean eventConsumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The InputMethodService already takes care of the back
			// key for us, to dismiss the input method if it is shown.
			// However, our keyboard could be showing a pop-up window
			// that back should dismiss, so we first allow it to do that.
			if (event.getRepeatCount() == 0 && mKeyboardView != null) {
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
			 // On a hardware keyboard shift+space sends -138, the language change, and plain space
			 // goes through onKey so composition and auto-caps apply.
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
			// Only Hangul mode on a hardware keyboard is handled here: letter keys become
			// lower-case character codes and delete becomes -5, so the core composes the
			// syllables.
			if (isUsingHWKeypad() && isHangulInputMode()) {
				if ((keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
						|| keyCode == KeyEvent.KEYCODE_DEL) {
					if (event.isShiftPressed()) {
						setShiftOn();
					}
					// KEYCODE_A is 29, so 29 + 68 gives 97, 'a', and KEYCODE_Z 54 gives 122, 'z'.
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
		// Releasing back closes the popup flag and stops the multitap timer without committing the
		// pending character.
		switch (keygode) {
		case KeyEvent.KEYCODE_BACK:
			setPopupMenuShown(false);
			if (isStartedTimer(multitap))
				stopTimer(multitap);
			break;
		// Pending multitap text is committed before the menu key reaches the framework.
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

		// Only a restart that follows an orientation change counts as a restart request; a plain
		// restart keeps mRestartRequested false.
		mRestartRequested = restarting && mChangeConfigRequested;
		if (mKeyboardView == null) {
			onCreateInputView();
		}
		super.onStartInput(attribute, restarting);
	}

    /**
     * True when nothing precedes the cursor; onUpdateSelection flips it and redraws the www key in
     * URL editors.
     */
    protected boolean mIsShouldwwwDisplayed = false;
    
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {

        // The input type 12 editor restarted by a configuration change keeps its input mode and
        // caps state, restored further down.
        if( mSipMgr.getInputType() == 12 && restarting == false
                && mRestartRequested) {
            me2dayRotationFlag = true;
            me2dayRotationInputMode = mSipMgr.getInputMode();
            me2dayRotationCapsMode = mLastEngCapsMode;
        }

        if (mKeyboardView == null)
            onCreateInputView();

        InputConnection ic = getCurrentInputConnection();

        if (ic != null) {
            String cs = (String) ic.getTextBeforeCursor(1, 0);
            if ( cs != null ) {
                mIsShouldwwwDisplayed = cs.length() == 0;
            }
        }

        // updateFullscreenMode saves the pre-landscape input method type here; back in portrait it
        // is restored, and -1 means nothing was saved.
        if( !isLandscapeMode() && mSipMgr.getBkInputMethodType() != -1) {
            mSipMgr.setInputMethodType(mSipMgr.getBkInputMethodType());
            mSipMgr.setBkInputMethodType(-1);
        }

        mSipMgr.destroyAllKeyboards();

        // A changed locale rebuilds the keyboards so their labels follow the new language.
        if(mOldLocale.equals(Locale.getDefault()) == false ){
        	mOldLocale = Locale.getDefault();
        	mSipMgr.makeKeyboards();
        }

        // Per-editor flags start cleared; getSettingValues rereads the preference-backed ones and
        // setEditorType sets those the new editor's attributes call for.
        setPredictionOn(false);
        setIsEditorAutoCompletion(false);
        setIsEditorMessage(false);
        setOnlyAbcMode(false);
        setInputMethodOptMenuEnabled(true);
        setInputLangOptMenuEnabled(true);
        setMultiLineEditorflag(false);
        setFlagIsSoftkeyShown(false);
        setSearchEditorflag(false);
        setSpecialActionflag(false);
        
        mCompletions = null;
        mAutoCapMode = Capitalize.NONE;
        mExtractEditTextChanged = false;
        mDeleteCharRequested = false;
        updateRingerMode();
        getSettingValues();

        // The SIP parses the private IME options; when it reports them set and this is a fresh
        // start, the default input mode they ask for is applied.
        if( setPrivateImeOptions(attribute.privateImeOptions) &&
                restarting == false  && mRestartRequested == false) {
            setDefaultInputmode();
        }

        // SIP input type 8 uses the dictionary service, bound here for the language switches.
        if( mSipMgr.getInputType() == 8 )
            bindService();


        // 0x400000ff keeps the action byte and IME_FLAG_NO_ENTER_ACTION (0x40000000), so a field
        // with that flag never equals the search or go action below.
        final int imeAction = attribute.imeOptions & 0x400000ff;

        final int inputType = attribute.inputType & InputType.TYPE_MASK_FLAGS;

        // Restarting in a search/go field with auto-complete keeps the current core state
        mRestartInGSearch = restarting && !isLandscapeMode() &&
                            (imeAction == EditorInfo.IME_ACTION_SEARCH || imeAction == EditorInfo.IME_ACTION_GO) &&
                            (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0;
        

        // A restart in a portrait search or go field with auto-complete keeps the core as it is;
        // any other start reloads its settings and language.
        if( mXT9Service != null && !mRestartInGSearch) {
            initXT9Settings();
            mXT9Service.initCore(mInputLanguage);
            mXT9Service.setInputMode(mSipMgr.getInputMode());
        }

        setEditorType(attribute, restarting);
        // The message editor's field edits in the framework's extract view with the up and down
        // buttons added; the other fields in the framework's own.
        if (isCustomExtractViewEnabled() != (getWindow().findViewById(R.id.extractBtnUp) != null)) {
            final ViewGroup extractView = (ViewGroup) onCreateExtractTextView();
            if (isCustomExtractViewEnabled()) {
                getLayoutInflater().inflate(R.layout.extract_buttons, extractView);
            }
            setExtractView(extractView);
        }
        // Pushes the feature flags into the core and the handwriting settings into the keyboard
        // view.
        setSettingValues();
        if( attribute.privateImeOptions != null ) {
            setInputType();
            if(restarting == false && mRestartRequested == false) {
            	setDefaultInputmode();
            }
        }

        // Key previews stay off in password fields when the system setting hides typed passwords;
        // the setting defaults to 1, shown.
        if( getIsPasswordMode() == true ) {
        	int isAutoShowPassword = Settings.System.getInt(getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD, 1);
        	boolean isShowPassword = 0 != isAutoShowPassword;
        	mKeyboardView.setPreviewEnabled(mTouchPopupOn && isShowPassword);        	
        }
        else
        	mKeyboardView.setPreviewEnabled(mTouchPopupOn);

        // Locked language 1 becomes DB id 18 and 2 becomes DB id 9, the same pairs
        // setDefaultInputmode uses; other values only restore mSelectLanguage.
        if (mIsScreenLocked && restarting == false && mRestartRequested == false) {
        	
        	switch(mLockedLanguage) {
            case 1:
                mInputLanguage = 18;
                mSelectLanguage = 1;
                break;
                
            case 2:
            	mInputLanguage = 9;
            	mSelectLanguage = 2;
            	mSipMgr.destroyCurrentRequestedKeyboard(mSipMgr.getInputMode());            	
            	mLastEngCapsMode = mLockedEngCapsMode;
            	break;
            	
        	default :
        		mSelectLanguage = mLockedLanguage;
        		break;
        	}
        	
            mSipMgr.setKeyboardInputMode(mLockedInputmode);
        }
        
        // The input type 12 editor gets back the mode and caps state saved at the top of this
        // method.
        if( me2dayRotationFlag == true && restarting == false && mRestartRequested == false ) {
            mSipMgr.setKeyboardInputMode(me2dayRotationInputMode);
            mLastEngCapsMode = me2dayRotationCapsMode;
        }
        
        // A fresh start applies the selected language and default input method; a restart only
        // reloads the current language into the core and the handwriting view.
        if( !mRestartInGSearch ) {
            if (!mRestartRequested && !restarting) {
            	setInputLanguage(mSelectLanguage);
            	mCurrentInputMethodType = getSettingDefaultInputMethod();
            }
            else {
                if( mXT9Service != null ) {
                    mXT9Service.setInputLanguageWithID(mInputLanguage, mSipMgr.getEditortype());
                }
                mKeyboardView.setHwrInputMode(mSipMgr.getInputMode());
            }

            // A restarted editor has its composition finished in place and the core cleared, so no
            // stale composing region survives.
            if (restarting && ic != null) {
                ic.finishComposingText();
                mComposing.setLength(0);
                mXT9Service.clearAllSymbs();
            }

            if(mRestartRequested)
                commitAndInitComposing();

            if( isStartedTimer(multitap) ) {
                stopTimer(multitap);
            }
        }

        // Popups and pending key state of the keyboard view are closed for every input method type
        // except 5.
        if (mSipMgr.getInputMethodType() != 5)
            mKeyboardView.closing();

        if( !mRestartInGSearch) {
            mComposing.setLength(0);
        }

        if (!restarting)
            setCandidatesViewShown(false);

        if (mCandidateViewMgr != null)
            setSuggestions(null, false, false, (byte) 0);

        // On a normal start the symbol keys are re-enabled, suggestions cleared and the core
        // context broken, so predictions do not follow words of the previous field.
        if (!mRestartRequested) {
            mRestartRequested = false;
            mSipMgr.setSymbolModeEnabled(true);
            if( !mRestartInGSearch) {
                initSuggestionList();
                mXT9Service.breakContext();
            }
        }

        // A hardware keyboard forces type 2; in portrait the SIP's forced default method wins over
        // the saved type; in landscape the current type is rebuilt for the mode.
        if(isUsingHWKeypad()) {
            mSipMgr.setInputMethodType(2);
            mSipMgr.setKeyboardInputMode(mSipMgr.getInputMode());
        } else if (!isLandscapeMode()) {
            if( mSipMgr.getDefaultInputmethod() != 0 )
                setDefaultInputmehtod();
                else
                    mSipMgr.setInputMethodType(mCurrentInputMethodType);
        } else {
            mSipMgr.setKeyboardInputMode(mSipMgr.getInputMode());
        }

        // Symbol and later modes (3 and up) also get their saved page back.
        if(mIsScreenLocked && restarting == false && mRestartRequested == false) {
        	if(mLockedInputmode >= 3) {
        		setCurrentNumberSymbolsPageNumber(mLockedSymbolPageNum);
        		mSipMgr.setKeyboardInputMode(mSipMgr.getInputMode());
        	}
        	
            mIsScreenLocked = false;
        }
        
        // The public shift setters are called so the keyboard view and the core match the flags
        // that setEditorType and the restores left.
        updateShiftKeyState(attribute);
        
        if( getIsShiftMode() ) {        
            if( getIsCapsLockOn() ) 
                setCapsLockOn();
            else
                setShiftOn();
        }
        else
            setNonShiftMode();
        
        // Rebuilds mComposing from the core after a screen lock that kept the core's symbols.
        if( mDonotClearCore ) {
            mComposing.setLength(0);
            mComposing.append(mXT9Service.getInputWords());

            mDonotClearCore = false;
        }

        if( me2dayRotationFlag == true && restarting == false && mRestartRequested == false )
            me2dayRotationFlag = false;
   
        mKeyboardView.initSymbolHistory();

        super.onStartInputView(attribute, restarting);
        // A screen-lock restore is finished unless a restart is still pending; mRestartRequested
        // lasts only until the next fresh start.
        if(mIsScreenLocked)
            mIsScreenLocked = mRestartRequested;
        if(restarting == false)
            mRestartRequested = false;

        // Compared only with the two package constants; all other editors get the general
        // selection handling.
        mGmailEditor = GMAIL_PACKAGE_NAME.equals(attribute.packageName);
        mEmailEditor = EMAIL_PACKAGE_NAME.equals(attribute.packageName);
    }

    /**
     * Any position other than 0,0 counts as text present; at 0,0 one character on either side of
     * the cursor is checked. An empty field gives false, and the cursor at the start of "abc"
     * gives true.
     */
    boolean isEditorHasText( int selStart, int selEnd ) {
        if( selStart == 0 && selEnd == 0 ) {
            boolean _isEditorHasText = false;
            InputConnection ic = getCurrentInputConnection();

            if( ic == null )
                return _isEditorHasText;

            CharSequence textBeforeCursor = ic.getTextBeforeCursor(1, 0);
            if (textBeforeCursor != null && textBeforeCursor.length() > 0)
                _isEditorHasText = true;
            else {
                CharSequence textAfterCursor = ic.getTextAfterCursor(1, 0);
                if (textAfterCursor != null && textAfterCursor.length() > 0)
                    _isEditorHasText = true;
                else
                    _isEditorHasText = false;
            }

            return _isEditorHasText;
        } else {
            return true;
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart,
            int candidatesEnd) {

        InputConnection ic = getCurrentInputConnection();

        // Only the mail editor case further down sets it again.
        mFinishComposing = false;

        // In text selection mode the keyboard is redrawn only when the selection or has-text state
        // flips, since its keys depend on both.
        if( mSipMgr.getInputMode() == 5 ) {
            if( mIsTextSelected) {
                if (newSelStart == newSelEnd) {
                    mIsTextSelected = false;
                    mKeyboardView.invalidateAll();
                }
            } else {
                if (newSelStart != newSelEnd) {
                    mIsTextSelected = true;
                    mKeyboardView.invalidateAll();
                }
            }

            if( mIsEditorHasText ) {
                if( isEditorHasText(newSelStart,newSelEnd) == false ) {
                    mIsEditorHasText = false;
                    mKeyboardView.invalidateAll();
                }
            } else {
                if( isEditorHasText(newSelStart, newSelEnd) ) {
                    mIsEditorHasText = true;
                    mKeyboardView.invalidateAll();
                }
            }
        }

        if( newSelStart != newSelEnd )
            mIsTextSelected = true;
        else
            mIsTextSelected = false;

        // In URL editors the www key is redrawn only when the cursor moves onto or away from
        // position 0.
        if( mSipMgr.getEditortype() == 2 ) {
            int cursorKeyIndex = -1;
            if( newSelStart == 0 && newSelEnd == 0 ) {
                if( mIsShouldwwwDisplayed == false ) {
                    mIsShouldwwwDisplayed = true;
                    cursorKeyIndex = mKeyboardView.getCurrentWwwdotKeyIndex();
                }
            } else {
                if( mIsShouldwwwDisplayed == true ) {
                    mIsShouldwwwDisplayed = false;
                    cursorKeyIndex = mKeyboardView.getCurrentWwwdotKeyIndex();
                }
            }

            if( cursorKeyIndex != -1 ) {
                mKeyboardView.invalidateKey(cursorKeyIndex);
            }
        }

        // A jump to 0,0 with no composing region, such as the app clearing the field, drops the
        // composition, stops the timer and finishes handwriting recognition or clears the core.
        if( oldSelStart != 0 && newSelStart == 0 && newSelEnd == 0 &&
                candidatesStart == -1 && candidatesEnd == -1) {
            mComposing.setLength(0);

            if( isStartedTimer(multitap) ) {
                stopTimer(multitap);
            }

            if( mSipMgr.isHandwriting() ) {
                if( mKeyboardView != null )
                    mKeyboardView.finishRecognition();
            } else
                mXT9Service.clearAllSymbs();
        } else if( isHangulInputMode() && oldSelStart == oldSelEnd && newSelEnd == oldSelEnd && candidatesStart != candidatesEnd && mContext.isLandscapeMode() ) {
            commitAndInitComposing();

            if( ic != null )
                ic.setSelection(newSelStart, newSelEnd);
        }

        
        // For the mail editors an update with an unchanged collapsed cursor and no composing
        // region means the editor ended the composition; handwriting-style types clear it, and
        // type 0 Hangul clears it unless the last two keys included '.' (46).
        if( mGmailEditor && oldSelStart == newSelStart && oldSelEnd == newSelEnd && oldSelStart == oldSelEnd
         && newSelStart == newSelEnd && candidatesStart == -1 && candidatesEnd == -1) {
            
            mFinishComposing = true;
                
            if( mSipMgr.getInputMethodType() != 0 ) {
               mXT9Service.clearAllSymbs();
               mComposing.setLength(0);
            }
            else {
               if(isHangulInputMode() && mPrevKey != 46 &&
            		  mLastKey != 46 ) {
                 if( ic != null )
                   ic.finishComposingText();

                 if( isStartedTimer(multitap) ) {
                   stopTimer(multitap);
                   mXT9Service.clearAllSymbs();
                   mComposing.setLength(0);
                 }
               }
            }
         }

         // Remembers the key before the next one, which the mail editor case above checks.
         mPrevKey = mLastKey;
        // The cursor left the end of the composing region: input type 10 lets the multitap timeout
        // run on the next handler turn and clears the core; others commit (Hangul) or time out and
        // break context, then restore the reported selection since committing can move it.
        if( candidatesEnd != -1 && newSelEnd != candidatesEnd) {
            if(mSipMgr.getInputType() == 10)
            {
                stopTimer(multitap);
                startTimer(multitap, 0);
                mTimeoutComposingLength = 0;
                mXT9Service.clearAllSymbs();
            }
            else {
                if( isHangulInputMode() )
                    commitAndInitComposing();
                else {
                    onMultitapTimeOut();                    
                    mXT9Service.breakContext();
                }

                if( ic != null)
                    ic.setSelection(newSelStart, newSelEnd);
            }
        } else if( candidatesEnd == -1 && newSelEnd == 0 ) {
            mXT9Service.breakContext();
            if( mLastInputKeyCodeForOnUpdateSelection == -255 ) {
                if( isStartedTimer(multitap) ) {
                    stopTimer(multitap);
                    mComposing.setLength(0);
                } else if ( mSipMgr.getInputMode() == 0 ) {
                    initSuggestionList();
                }
            }
        } else if ( candidatesStart == -1 && newSelEnd - oldSelEnd > mComposing.length() && mComposing.length() != 0 ) {
            if( getFlagIsEditorAutoCompletion() && isHangulInputMode() ) {
                mComposing.setLength(0);
                mTimeoutComposingLength = 0;
                mXT9Service.clearAllSymbs();
            }

            if( isStartedTimer(multitap) ) {
                stopTimer(multitap);
                mComposing.setLength(0);
            } else {
                mTimeoutComposingLength = 0;
                mXT9Service.clearAllSymbs();
            }
        } else if ( newSelStart != newSelEnd ) {
            if ( mSipMgr.getInputMode() == 0 && mComposing.length() > 0 ) {
                if ( ic != null ) {
                    if( mTimeoutComposingLength == 0 ) {
                        commitTextToIc(ic,mComposing);
                    }
                    initSuggestionList();
                    ic.setSelection(newSelStart, newSelEnd);
                }
            } else if( mSipMgr.getInputMode() == 1 ) {
                if( isStartedTimer(multitap) ) {
                    stopTimer(multitap);
                    if( ic != null ) {
                        ic.finishComposingText();
                    }

                    mComposing.setLength(0);
                }
                mTimeoutComposingLength = 0;
                mXT9Service.clearAllSymbs();
            }
        } else if (!mEmailEditor && candidatesStart == -1 && candidatesEnd == -1 && oldSelStart != newSelStart && oldSelEnd != newSelEnd) {
        	if(ic != null)
        		ic.finishComposingText();
        	if( isStartedTimer(multitap) ) {
				stopTimer(multitap);
				mComposing.setLength(0);
			}
        	mTimeoutComposingLength = 0;
        	mXT9Service.clearAllSymbs();

        }

        // Reset after each update, so the next one sees -255 unless onRelease records a key first.
        mLastInputKeyCodeForOnUpdateSelection = -255;
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);

        // Voice suggestions survive the first selection update after results and are dropped by
        // the next.
        if (mVoiceInputOn && VOICE_INSTALLED) {
            if (mShowingVoiceSuggestions) {
                if (mImmediatelyAfterVoiceSuggestions) {
                    mImmediatelyAfterVoiceSuggestions = false;
                } else {
                    mShowingVoiceSuggestions = false;
                }
            }
            if (VoiceInput.ENABLE_WORD_CORRECTIONS) {
            }
        }
        
    }

    /**
     * The flag is cleared as well as the posted callback, so isStartedTimer reports false right
     * away.
     */
    private void stopTimer( Run run ) {
        run.setRunning(false);
        mHandler.removeCallbacks(run);
    }
    
    /**
     * Sets the running flag before posting, so a timer with delay 0 still reads as started until
     * it runs.
     */
    private void startTimer( Run run, int msec) {
        run.setRunning(true);
        mHandler.postDelayed(run, msec);
    }

    /**
     * Ends the pending multitap character. In Hangul mode a digit key (3x4 keypad keys give
     * digits) lets the core finish the tap through invokeTimeOut, while other keys commit the
     * composition; other modes commit mComposing, clear the core and the suggestions.
     */
    private void onMultitapTimeOut () {
        InputConnection ic = getCurrentInputConnection();

        if( ic != null ) {
            if( isHangulInputMode() ) {
        	if(isNumericKey(mLastHangulKey) && (mLastKey == 0 || isNumericKey(mLastKey))) {
                    mXT9Service.invokeTimeOut();
                } else {
                    commitAndInitComposing();
                    mLastHangulKey = 0;
                }
            } else {
                commitTextToIc(ic, mComposing);                

                mXT9Service.clearAllSymbs();

                if( mComposing.length() == 1 && isSentenceSeparator(mComposing.toString()) )
                    swapPunctuationAndSpace();

                mComposing.setLength(0);

                initSuggestionList();
            }
        }
    }

    /**
     * Reads the Run's flag, not the handler queue, so it is only as correct as the startTimer and
     * stopTimer calls.
     */
    private boolean isStartedTimer( Run run ) {
        return run.isRunning();
    }

    /**
     * Character.isDigit and isLetter take code points, so digits of other scripts count and Hangul
     * syllables count as letters, while negative function codes count as neither.
     */
    private boolean isNumericKey( int inKey ) { return Character.isDigit(inKey); }
    private boolean isAlphaKey( int inKey ) { return Character.isLetter(inKey); }

	/**
	 * Both mode checks report false until the core exists.
	 */
	public boolean isHangulInputMode() {
		return mXT9Service == null ? false : mXT9Service.isHangulInputMode();
    }

    public boolean isAlphabetInputMode() {
        return mXT9Service == null ? false : mXT9Service.isAlphabetInputMode();
    }

    /**
     * Handles a long-pressed key. Enter behaves as a normal key; other codes are replaced
     * according to the field: phone fields map '*' to ',' and '0' and '#' to '+' and ';' (or keep
     * them under the product flag), date and time fields map ':' or '.' to '/', and number fields
     * send digits unchanged.
     */
    private void sendKeyLong(int primaryCode, int[] key) {
        InputConnection ic = getCurrentInputConnection();
        int substituteCode = 0;
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        int inputType = editorInfo.inputType;
        int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        int inputVariation = inputType & InputType.TYPE_MASK_VARIATION;
        int inputFlags = inputType & InputType.TYPE_MASK_FLAGS;

        if (primaryCode == 10) {
            sendKey(primaryCode, key);
        } else if ((mSipMgr.getInputMethodType() == 0) && mSipMgr.isTextMode()) {

            if (mKeyboardView.isKeyLongPressed()) {
                mKeyboardView.setKeyLongPressed(false);
            }

            // The long-press flag is cleared first so sendKey treats the key as a plain tap; '.'
            // is dropped while symbols are disabled.
            if (mSipMgr.isSymbolEnabled() || primaryCode != '.') {
                sendKey(primaryCode, key);
            }
        } else if (mSipMgr.getEditortype() == 1) {
            // Phone editor long presses: '*' (42) gives ',', '0' (48) gives '+', '#' (35) gives
            // ';', unless AxT9Config.PRODUCT_FOR_LGT keeps the last two as they are.
            switch (primaryCode) {
                case 42:
                        substituteCode = ',';
                    break;
                case 48:
                        if (AxT9Config.PRODUCT_FOR_LGT) {
                            substituteCode = '0';
                        } else {
                            substituteCode = '+';
                        }
                    break;
                case 35:
                        if (AxT9Config.PRODUCT_FOR_LGT) {
                            substituteCode = '#';
                        } else {
                            substituteCode = ';';
                        }
                    break;
                default:
                    break;
            }
            if (substituteCode != 0) {
                sendKey(substituteCode, new int[]{substituteCode});
            } else {
                sendKey(primaryCode, new int[]{primaryCode});
            }

        } else if (inputClass == InputType.TYPE_CLASS_DATETIME) {
            // Only the three date/time variations send anything; another variation drops the key.
            switch(inputVariation){
                case InputType.TYPE_DATETIME_VARIATION_NORMAL:
                    switch(primaryCode) {
                    case 58:
                        substituteCode = '/';    // '/' instead of ':'
                        break;
                    default:
                        break;
                    }
                    if (substituteCode != 0) {
                        sendKey(substituteCode, new int[]{substituteCode});
                    } else {
                        sendKey(primaryCode, new int[]{primaryCode});
                    }
                    break;
                case InputType.TYPE_DATETIME_VARIATION_DATE:
                    switch(primaryCode) {
                        case 46:
                            substituteCode = '/';    // '/' instead of '.'
                            break;
                        default:
                            break;
                    }
                    if (substituteCode != 0) {
                        sendKey(substituteCode, new int[]{substituteCode});
                    } else {
                        sendKey(primaryCode, new int[]{primaryCode});
                    }
                    break;
                case InputType.TYPE_DATETIME_VARIATION_TIME:
                    sendKey(primaryCode, new int[]{primaryCode});
                    break;
                default:
                    break;
                }
        } else if (inputClass == InputType.TYPE_CLASS_NUMBER) {
            // Number fields send the key when their flags are none, signed or decimal alone; any
            // other flag value sends nothing.
            switch(inputFlags) {
                case 0:
                case InputType.TYPE_NUMBER_FLAG_SIGNED:
                case InputType.TYPE_NUMBER_FLAG_DECIMAL:
                    sendKey(primaryCode, new int[]{primaryCode});
                    break;
                default:
                    break;
                }
        } else if ((mSipMgr.getInputMethodType() == 1) && ((primaryCode == 108) || (primaryCode == 109)) && (mSipMgr.getInputMode() == 0)) {
            // In predictive mode on input method type 1, codes 108 and 109 become "/" and "." in
            // URL editors, "@" and "." in email editors and "," and "." elsewhere.
            if( mSipMgr.getEditortype() == 2 ) {
                if(primaryCode == 108) {
                    sendKey('/', new int[]{'/'});
                } else if( primaryCode == 109 ) {
                    sendKey('.', new int[]{'.'});
                } else {
                    sendKey(primaryCode, new int[]{primaryCode});
                }
            }else if( mSipMgr.getEditortype() == 3 ) {
                if(primaryCode == 108) {
                    sendKey('@', new int[]{'@'});
                } else if( primaryCode == 109 ) {
                    sendKey('.', new int[]{'.'});
                } else {
                    sendKey(primaryCode, new int[]{primaryCode});
                }
            }else {
                if(primaryCode == 108) {
                    sendKey(',', new int[]{','});
                } else if( primaryCode == 109 ) {
                    sendKey('.', new int[]{'.'});
                } else {
                    sendKey(primaryCode, new int[]{primaryCode});
                }
            }

        } else if ((primaryCode == 48) && (mSipMgr.getInputMethodType() == 0) && (mSipMgr.getInputMode() == 2) ){
            // In numeric mode on type 0 a long '0' gives '+' (or '0' under the product flag) and
            // tells the editor through the "imeAction:longPress" private command.
            if (AxT9Config.PRODUCT_FOR_LGT) {
                sendKey('0', new int[]{'0'});
            } else {
                sendKey('+', new int[]{'+'});
            }
            if (ic != null) {
                Bundle extras = new Bundle();
                extras.putInt("imeAction:longPress", '+');
                ic.performPrivateCommand("imeAction:longPress", extras);
            }
        } else if (mSipMgr.isTextMode() && (isNumericKey(primaryCode) || isAlphaKey(primaryCode)) && (mSipMgr.getEditortype() != 1)) {
            // Text mode letters and digits go through sendKey unchanged outside phone editors.
            sendKey(primaryCode, key);
        } else if (mSipMgr.isSymbolEnabled()
           || isAlphaKey(primaryCode)
           || isNumericKey(primaryCode)) {
            sendKey(primaryCode, new int[]{primaryCode});
            if ((ic != null) && (mSipMgr.getInputMode() == 2)) {
                Bundle extras = new Bundle();
                extras.putInt("imeAction:longPress", primaryCode);
                ic.performPrivateCommand("imeAction:longPress", extras);
            }
        }

        // With no multitap pending, caps-characters mode keeps caps lock and a one-shot shift is
        // used up.
        if (isStartedTimer(multitap) == false) {
            if ((mAutoCapMode == Capitalize.CHARACTERS) && getFlagIsAutoCapsOn()) {
                setCapsLockOn();
            } else if (getIsShiftMode() == true && getIsCapsLockOn() == false) {
                setNonShiftMode();
            }
        }

        if (mKeyboardView.isKeyLongPressed()) {
            mKeyboardView.setKeyLongPressed(false);
        }
    }
    /**
     * Handles input of character.
     */
    private void sendKey(int primaryCode, int[] key) {
        // Type 2 is the input method getImTypeString labels qwerty; predictive (ambiguous) mode
        // and this type decide below how a key reaches the core.
        final InputConnection ic = getCurrentInputConnection();
        final boolean isHangulKeypad = (mSipMgr.getInputMethodType() == 2);
        boolean isAmbiguous = mXT9Service.isAmbiguousMode();

        // Recorded for every key, not only Hangul ones; onMultitapTimeOut checks whether it was a
        // digit.
        mLastHangulKey = primaryCode;

        // Enter key: finish the current word, then run the editor action or insert a new line
        if (primaryCode == 10) {
            String lastOneChar = "";
            String lastTwoChar = "";
            if(ic != null) {
                lastOneChar = (String)ic.getTextBeforeCursor(1, 0);
                lastTwoChar = (String)ic.getTextBeforeCursor(2, 0);
            }
            // if enter key is pressed, we need to check whether Shift OFF -> ON needed, after ENTER key is executed
            boolean shouldShiftBeSet = false;
            // Shift after enter is decided from the text before the newline; it is set only in
            // alphabet mode.
            if (lastOneChar != null && lastTwoChar != null) {
                shouldShiftBeSet = isShouldSetShiftedForEnter(lastOneChar, lastTwoChar);
                shouldShiftBeSet = shouldShiftBeSet && isAlphabetInputMode();
            }

            // A word being typed is learned as chosen and its composition ended before the enter
            // runs.
            if (mComposing.length() > 0 || mCandidateViewMgr.getSuggestionListNum() > 0) {
                    mXT9Service.noteWordDone(mXT9Service.getActiveWordIndexOfSelList());
                    mXT9Service.breakContext();
                    onMultitapTimeOut();
            }

                // Enter runs, in order of preference: the private done command, the action of
                // input type 5, a newline or default action in multi-line editors, the editor's
                // own action, and the default action or a newline key.
                EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
                int privateIMEOptions = currentInputEditorInfo.inputType & 0xf000000;
                int privateImeOptionsActionId = getCurrentEditorAction();
                if (privateIMEOptions != 0 && privateImeOptionsActionId == EditorInfo.IME_ACTION_DONE) {
                    if (ic != null) {
                        ic.performPrivateCommand("AxT9IMEPrivateActionDone", null);
                    }
                } else if (mSipMgr.getInputType() == 5) {
                    final EditorInfo editorInfo = getCurrentInputEditorInfo();
                    if (ic != null && editorInfo != null) {
                        ic.performEditorAction(editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
                    }
                } else if (getMultiLineEditorflag()) {
                    if (ic != null) {
                         onEnterKeyHandle();
                    }
                    mComposing.setLength(0);
                } else if (getSpecialActionflag()) {
                    final EditorInfo editorInfo = getCurrentInputEditorInfo();
                    if (ic != null && editorInfo != null) {
                        ic.performEditorAction(editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
                    }
                } else {
                    onEnterKeyHandle();
                }

            // With SENTENCES caps, "Hi." followed by enter turns shift on for the new line; an
            // unwanted one-shot shift is dropped unless the text ended in a space or newline.
            if (shouldShiftBeSet == true && getIsShiftMode() == false && getIsCapsLockOn() == false) {
                setShiftOn();
            } else if (shouldShiftBeSet == false && getIsShiftMode() == true && getIsCapsLockOn() == false) {
                if (lastOneChar != null) {
                    if (!lastOneChar.equals(" ") && !lastOneChar.equals("\n")) {
                        setNonShiftMode();
                    }
                }
            }
            return;
        }

        // Letters and digits go to the core in text mode outside phone editors, unless the
        // keyboard view is cycling a multitap key itself or a long press is handled on type 0.
        if (mSipMgr.isTextMode()
            && (isNumericKey(primaryCode) || isAlphaKey(primaryCode))
            && mSipMgr.getEditortype() != 1
            && !mKeyboardView.isInMultiTap()
            && (!mKeyboardView.isKeyLongPressed() || mSipMgr.getInputMethodType() != 0)) {

                // Refuses keys once the composition exceeds MAX_KEY_EVENT_COUNT characters.
                if (mComposing.length() > MAX_KEY_EVENT_COUNT) {
                    Log.e("AxT9IME", "AxT9IME.sendKey() : Max keyevent");
                    return;
                }
                // Predictive mode flushes a pending multitap tap; the qwerty Hangul type flushes
                // it and starts a new composition when a new key follows a non-letter; multitap
                // types restart the timer and commit the previous character when a different key
                // is pressed.
                if (isAmbiguous) {
                    if (isStartedTimer(multitap)) {
                        stopTimer(multitap);
                        onMultitapTimeOut();
                        onMultitapShiftModeProc();
                    }
                } else if (isHangulKeypad) {
                    if (isStartedTimer(multitap)) {
                        onMultitapTimeOut();
                        onMultitapShiftModeProc();
                    }
                    // mLastKey of 0 after onRelease counts as a non-letter, so the next letter
                    // commits the previous composition.
                    if (mLastKey != primaryCode) {
                        // a new key after a non-alpha key starts a fresh composition
                        if (isAlphaKey(mLastKey) == false) {
                            commitAndInitComposing();
                        }
                        mLastKey = primaryCode;
                    }
                } else {
                    // The timer restarts on every tap, so the character commits only after a full
                    // timeout without taps.
                    stopTimer(multitap);
                    startTimer(multitap, getMultitapTimeoutTime());
                    if (mLastKey != primaryCode) {
                        if ((mLastKey != 0) && mComposing.length() > 0 ) {
                            if (!mKeyboardView.isShiftPressing()) {
                                onMultitapShiftModeProc();
                            }
                        }
                        if (isStartedTimer(multitap)) {
                            onMultitapTimeOut();
                            stopTimer(multitap);
                            startTimer(multitap, getMultitapTimeoutTime());
                        }
                        mLastKey = primaryCode;
                    } else if ((mLastKey == primaryCode) && (getCurrentMultitapSequence().length() == 1)) {
                        // Same key again with a one-character multitap sequence ends that
                        // character before the tap goes to the core, so the key starts a new
                        // character.
                        onMultitapTimeOut();
                        onMultitapShiftModeProc();
                        stopTimer(multitap);
                        startTimer(multitap, getMultitapTimeoutTime());
                    } else if (mKeyboardView.isTapingBeforeTimeout() == false) {
                        // A tap after the view's own timeout lets the core end the cycle too.
                        onMultitapTimeOut();
                        mXT9Service.invokeTimeOut();
                    }
                }

                // The core processes the key first; mComposing is then rebuilt from its input
                // words so the two stay equal.
                mXT9Service.processKey((short)primaryCode);
                mXT9Service.updateSelectList();

                mComposing.setLength(0);
                mComposing.append(mXT9Service.getInputWords());
                if (ic != null) {
                    // On the qwerty Hangul type outside predictive mode, digits commit the
                    // composition and the digit at once, while letters redraw the syllables
                    // through displayHangul; in alphabet mode each letter is committed
                    // immediately.
                    if (isHangulKeypad && !isAmbiguous) {
                        if (isHangulInputMode()) {
                            if (isNumericKey(primaryCode)) {
                                mXT9Service.clearAllSymbs();
                                if (mTimeoutComposingLength == 0) {
                                    commitTextToIc(ic, mComposing);
                                }
                                commitTextToIc(ic, String.valueOf((char)primaryCode));
                            } else {
                                displayHangul(ic);
                            }

                            if (getIsShiftMode() && !getIsCapsLockOn() && mComposing.length() > 0) {
                                if (!mKeyboardView.isShiftPressing()) {
                                    setNonShiftMode();
                                }
                            }
                            if (mKeyboardView.isShiftPressing()) {
                                mXT9Service.setShiftMode((byte) 1);
                            }
                        } else {
                            if (isNumericKey(primaryCode)) {
                                commitTextToIc(ic, String.valueOf((char)primaryCode));
                            } else {
                                commitTextToIc(ic, mComposing);
                            }
                            mComposing.setLength(0);
                            mXT9Service.clearAllSymbs();

                             // Shift update
                            if (!mKeyboardView.isShiftPressing()) {
                                onMultitapShiftModeProc();
                            }
                        }
                    } else if (isHangulKeypad && isNumericKey(primaryCode)) {
                        // In predictive mode digits on the qwerty type are stored in the core as
                        // explicit symbols instead of key presses.
                        mXT9Service.explictSymb((short) primaryCode);
                        mXT9Service.updateSelectList();
                        mComposing.setLength(0);
                        mComposing.append(mXT9Service.getInputWords());
                        ic.setComposingText(mComposing, 1);
                    } else if (getCurrentInputEditorInfo().imeOptions != EditorInfo.IME_NULL) {
                        // Composing text is shown only when the editor's imeOptions differ from
                        // IME_NULL (0).
                        if (isHangulInputMode()) {
                            displayHangul(ic);
                        } else {
                            ic.setComposingText(mComposing, 1);
                        }
                    }
                }

                // Predictive mode refreshes the candidates and then applies caps-characters or
                // uses up a one-shot shift.
                if (isAmbiguous) {
                    setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
                    if ((mAutoCapMode == Capitalize.CHARACTERS) && getFlagIsAutoCapsOn()) {
                        setCapsLockOn();
                    } else if (getIsShiftMode() && !getIsCapsLockOn() && mComposing.length() > 0) {
                        setNonShiftMode();
                    }
                }

        } else if (canUseT9(primaryCode) && isCandidateViewShown() && mCandidateViewMgr.getSuggestionListNum() > 0 && isAmbiguous) {
            // While predictive candidates are shown, characters canUseT9 accepts join the current
            // word as explicit symbols instead of ending it.
            mXT9Service.explictSymb((short) primaryCode);
            mXT9Service.updateSelectList();

            mComposing.setLength(0);
            mComposing.append(mXT9Service.getInputWords());
            if (ic != null) {
                ic.setComposingText(mComposing, 1);
            }
            setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
        } else {
            // Everything else is inserted directly; caps-characters mode then stays in caps lock.
            handleCharacter(primaryCode, key);
            if ((mAutoCapMode == Capitalize.CHARACTERS) && getFlagIsAutoCapsOn()) {
                setCapsLockOn();
            }
        }
    }

    /**
     * Commits the syllables the core marks complete and leaves the rest composing; with a
     * three-character mComposing and wComplete 2, the first two are committed and the third stays
     * as composing text.
     */
    public void displayHangul(InputConnection ic) {
        if (ic != null) {
            Xt9Datatype.S_ET9KHangulWord hangulWord = mXT9Service.getHangulWord();

            // The whole update is one batch edit, so the editor never shows the half-applied
            // state.
            if (hangulWord.wComplete > 0) {
                ic.beginBatchEdit();
                // Text committed at a timeout is still in the editor: when its first character
                // equals the character before the cursor it is already right and only the
                // composition is finished, otherwise it is deleted and the completed part
                // committed again.
                if (mTimeoutComposingLength > 0) {
                    CharSequence prevChar = ic.getTextBeforeCursor(1, 0);
                    short prevCharCode = (short) ((!TextUtils.isEmpty(prevChar)) ? prevChar.charAt(0) : '\0');
                    if (hangulWord.sString[0] == prevCharCode ) {
                        ic.finishComposingText();
                    } else {
                        ic.deleteSurroundingText(mTimeoutComposingLength, 0);
                        commitTextToIc(ic, mComposing.subSequence(
                                0,
                                Math.min(mComposing.length(), hangulWord.wComplete)
                                ));
                    }
                    mTimeoutComposingLength = 0;
                } else {
                    commitTextToIc(ic, mComposing.subSequence(0,
                            Math.min(mComposing.length(), hangulWord.wComplete)));
                }
                // commit completed chars, and remain the rest
                CharSequence remainComposingChar = mComposing.subSequence(
                        Math.min(hangulWord.wComplete, mComposing.length()),
                        mComposing.length());
                mComposing.setLength(0);
                mComposing.append(remainComposingChar);

                ic.setComposingText(mComposing, 1);
                ic.endBatchEdit();
            } else if (mTimeoutComposingLength > 0) {
                // No completed syllable but timed-out text: that text is replaced by the current
                // composition.
                ic.beginBatchEdit();
                ic.deleteSurroundingText(mTimeoutComposingLength, 0);
                mTimeoutComposingLength = 0;
                ic.setComposingText(mComposing, 1);
                ic.endBatchEdit();
            } else {
                ic.setComposingText(mComposing, 1);
            }
        }
    }

    private boolean canUseT9(int primaryCode) {
        // Besides numeric keys, also allow '-', '%', '$', '#' and '\''
        return isNumericKey(primaryCode)
               || "-%$#'".contains(String.valueOf((char) primaryCode));
    }

    /**
     * Capslock off
     * Shift Off
     * SHIFT OFF : KEYPAD 소문자 모드
     */
    public void setNonShiftMode() {
        // Only the private setters change the flags; the view, keyboard and core are updated by
        // the calls that follow.
        setShiftMode(false);
        setCapsLockOn(false);
        mKeyboardView.setShifted(getIsCapsLockOn());
        AxT9Keyboard currentKeyboard = (AxT9Keyboard)mKeyboardView.getKeyboard();

        if (currentKeyboard != null) {
            currentKeyboard.setShiftLocked(getIsCapsLockOn());
        }

        if (isAlphabetInputMode()) {
            mLastEngCapsMode = EnglishCapsMode.NONE;
        }
        mXT9Service.setShiftMode((byte) 0);
        if (currentKeyboard != null) {
            mKeyboardView.invalidateAll();
        }
        // In predictive mode the candidates are re-cased with shift code 0 and the composition and
        // candidates are redrawn.
        if (mXT9Service.isAmbiguousMode()) {
            mXT9Service.updateSelectListPostShift((byte)0);
            mComposing.setLength(0);
            final CharSequence inputedText = mXT9Service.getInputWords();
            if (inputedText != null) {
                mComposing.append(mXT9Service.getInputWords());
            }
            final InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.setComposingText(mComposing, 1);
            }
            setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
        }
    }

    /**
     * CapsLockON
     * CAPSLOCK 모드
     */
    void setCapsLockOn() {
        // Caps lock exists only in alphabet mode; in any other mode this clears shift instead.
        AxT9Keyboard currentKeyboard = (AxT9Keyboard)mKeyboardView.getKeyboard();

        if (isAlphabetInputMode()) {
            setShiftMode(true);
            setCapsLockOn(true);
            mKeyboardView.setShifted(getIsCapsLockOn());
            if (currentKeyboard != null) {
                currentKeyboard.setShiftLocked(getIsCapsLockOn());
            }
            mLastEngCapsMode = EnglishCapsMode.CAPSLOCK;
            // The core takes 0 for no shift, 1 for one-shot shift and 2 for caps lock.
            mXT9Service.setShiftMode((byte) 2);
        } else {
            setShiftMode(false);
            setCapsLockOn(false);
            mKeyboardView.setShifted(getIsCapsLockOn());
            if (currentKeyboard != null) {
                currentKeyboard.setShiftLocked(getIsCapsLockOn());
            }
            mXT9Service.setShiftMode((byte) 0);
        }
        if (currentKeyboard != null) {
            mKeyboardView.invalidateAll();
        }

        if (mXT9Service.isAmbiguousMode()) {
            mXT9Service.updateSelectListPostShift((byte)2);
            mComposing.setLength(0);
            final CharSequence inputedText = mXT9Service.getInputWords();
            if (inputedText != null) {
                mComposing.append(mXT9Service.getInputWords());
            }
            final InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.setComposingText(mComposing, 1);
            }
            setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
        }
    }

    /**
     * SHIFTON
     * KEYPAD 대문자 모드
     */
    void setShiftOn() {
        setShiftMode(true);
        setCapsLockOn(false);
        mKeyboardView.setShifted(getIsCapsLockOn());
        final AxT9Keyboard currentKeyboard = (AxT9Keyboard)mKeyboardView.getKeyboard();
        if (currentKeyboard != null) {
            currentKeyboard.setShiftLocked(getIsCapsLockOn());
        }
        if (isAlphabetInputMode()) {
            mLastEngCapsMode = EnglishCapsMode.SHIFTED;
        }

        // Outside predictive and Hangul mode the core gets 2 even for a one-shot shift; the IME
        // itself drops the shift after the letter.
        byte shiftMode = 1;
        if (!mXT9Service.isAmbiguousMode() && !isHangulInputMode()) {
            shiftMode = 2;
        }
        mXT9Service.setShiftMode(shiftMode);

        if (currentKeyboard != null) {
            mKeyboardView.invalidateAll();
        }

        if (mXT9Service.isAmbiguousMode()) {

            mXT9Service.updateSelectListPostShift((byte)1);

            mComposing.setLength(0);
            final CharSequence inputedText = mXT9Service.getInputWords();
            if (inputedText != null) {
                mComposing.append(mXT9Service.getInputWords());
            }
            final InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.setComposingText(mComposing, 1);
            }
            setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
        }
    }

    /**
     * With invalidate false only the core's shift changes; the flags and the keyboard view stay as
     * they are.
     */
    public void setShiftOn(boolean invalidate) {
        if (invalidate) {
            setShiftOn();
        } else {
            byte shiftMode = 1;
            if (!mXT9Service.isAmbiguousMode() && !isHangulInputMode()) {
                shiftMode = 2;
            }
            mXT9Service.setShiftMode(shiftMode);
        }
    }

    /**
     * With invalidate false only the core is told; the flags and view keep their state.
     */
    public void setShiftOff(boolean invalidate) {
        if (invalidate) {
            setNonShiftMode();
        } else {
            mXT9Service.setShiftMode((byte) 0);
        }
    }

    /**
     * Sends only a key-up, used to finish the shift held by sendArrowKey and before Hangul deletes
     * in message fields.
     */
    private void onKeyUpHandle(int keyCode) {
        final InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /**
     * Sends a down and up through the InputConnection directly, so the editor sees a real key
     * rather than an IME edit.
     */
    private void onKeyDownUpHandle(int keyCode) {
        final InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(new KeyEvent(
                            KeyEvent.ACTION_DOWN, keyCode));
            inputConnection.sendKeyEvent(new KeyEvent(
                            KeyEvent.ACTION_UP, keyCode));
        }
    }

    /**
     * Sends an arrow key. While text is being selected, shift is held down around it, so the
     * editor extends the selection instead of moving the cursor.
     */
    private void sendArrowKey(int keyEventCode) {
        final InputConnection inputConnection = getCurrentInputConnection();
        if (mIsStartSelectText && inputConnection != null) {
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        }
        // sendDownUpKeyEvents is InputMethodService's helper that sends both events to the editor.
        sendDownUpKeyEvents(keyEventCode);
        if (mIsStartSelectText) {
            onKeyUpHandle(KeyEvent.KEYCODE_SHIFT_LEFT);
        }
    }

    /**
     * The editor's default action runs when it has one; otherwise a real enter key is sent.
     */
    private void onEnterKeyHandle() {
        if (!sendDefaultEditorAction(true)) {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
        }
    }

    @Override
    public void onKey(int keyCode, int[] keyCodes) {
        // -255 carries no key
        if (keyCode == -255) {
            return;
        }

        // Only the input class bits are kept, for the phone, number and date checks below.
        int currentInputType = getCurrentInputEditorInfo().inputType
                & InputType.TYPE_MASK_CLASS;
        InputConnection ic = getCurrentInputConnection();
        // Space, enter or backspace on the text selection keypad end the selection.
        if ((mSipMgr.getInputMode() == 5)
                && (keyCode == 32 || keyCode == 10 || keyCode == -5)) {
            if (mIsStartSelectText) {
                mIsStartSelectText = false;
                mKeyboardView.invalidateAll();
            }
        }

        // A non-character key ends the pending multitap character before it is handled, unless the
        // keyboard view is cycling a multitap key itself.
        if (isStartedTimer(multitap)
                && !isNumericKey(keyCode)
                && !isAlphaKey(keyCode) && !mKeyboardView.isInMultiTap()) {
            stopTimer(multitap);
            onMultitapTimeOut();
        }

        switch (keyCode) {

        // The same key starts and stops the editor's own text selection and tracks it in
        // mIsStartSelectText.
        case -304: // start or stop selecting text
            if (mIsStartSelectText) {
                ic.performContextMenuAction(android.R.id.stopSelectingText);
                mIsStartSelectText = false;
            } else {
                ic.performContextMenuAction(android.R.id.startSelectingText);
                mIsStartSelectText = true;
            }

            mKeyboardView.invalidateAll();
            break;

        case -300: // cut
            ic.performContextMenuAction(android.R.id.cut);
            mIsStartSelectText = false;
            mKeyboardView.invalidateAll();
            break;

        case -301: // copy
            ic.performContextMenuAction(android.R.id.copy);
            mIsStartSelectText = false;
            mKeyboardView.invalidateAll();
            break;

        case -302: // paste
            ic.performContextMenuAction(android.R.id.paste);
            mIsStartSelectText = false;
            mKeyboardView.invalidateAll();
            break;

        // Returns to the mode saved by -140 when the selection keypad was opened.
        case -303: // leave the text selection keypad
            if (mXT9Service.isHangulInputMode()) {
                this.commitAndInitComposing();
            }

            ic.performContextMenuAction(android.R.id.stopSelectingText);
            mSipMgr.setInputMode(mSipMgr.getpreInputMode());
            mSipMgr.setKeyboardInputMode(mSipMgr.getpreInputMode());

            mIsStartSelectText = false;
            break;

        // The composition is committed first, so moving the cursor does not drag the composing
        // region along.
        case -308: // Right Arrow
            commitAndInitComposing();
            sendArrowKey(KeyEvent.KEYCODE_DPAD_RIGHT);
            break;
        case -307: // Down Arrow
            commitAndInitComposing();
            sendArrowKey(KeyEvent.KEYCODE_DPAD_DOWN);
            break;
        case -306: // Left Arrow
            commitAndInitComposing();
            sendArrowKey(KeyEvent.KEYCODE_DPAD_LEFT);
            break;
        case -305: // Up Arrow
            commitAndInitComposing();
            sendArrowKey(KeyEvent.KEYCODE_DPAD_UP);
            break;

        case -203:
        case -126:
        case -100:
            // The system input method picker is offered everywhere except in phone, number and
            // date fields, input type 1, and for -100 on the landscape qwerty type.
            if (currentInputType != InputType.TYPE_CLASS_PHONE
                    && currentInputType != InputType.TYPE_CLASS_NUMBER
                    && currentInputType != InputType.TYPE_CLASS_DATETIME
                    && mSipMgr.getInputType() != 1
                    && !(keyCode == -100 && isLandscapeMode()
                    && mSipMgr.getInputMethodType() == 2)) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
            }
            break;

        case -140: // open the text selection keypad
            // The selection keypad needs both numeric and symbol keys enabled; the current mode is
            // saved for -303.
            if (this.mSipMgr.isNumericEnabled() && this.mSipMgr.isSymbolEnabled()) {
                if (this.mXT9Service.isHangulInputMode()) {
                    this.commitAndInitComposing();
                }

                mIsEditorHasText = isEditorHasText(0, 0);

                mSipMgr.setpreInputMode(mSipMgr.getInputMode());
                mSipMgr.setInputMode(5);
                mSipMgr.setKeyboardInputMode(5);

                mIsStartSelectText = false;
            }
            break;

        case -139: // next of text, numeric and symbol modes
            // Cycles modes: from text, type 2 goes to numbers, others to symbols when symbols were
            // last used (mode 3) and numbers otherwise; from numbers or symbols, type 2 returns to
            // Korean or English text, others switch numbers to symbols and anything else to
            // numbers.
            if (mSipMgr.isTextMode()) {
                if (mSipMgr.getInputMethodType() == 2) {
                    onKey(-109, new int[] { -109 });
                } else {
                    if (mSipMgr.getLatestNoneTextInputMode() == 3) {
                        onKey(-110, new int[] { -110 });
                    } else {
                        onKey(-109, new int[] { -109 });
                    }
                }
            } else if (mSipMgr.getInputMethodType() == 2) {
                if (isHangulInputMode()
                        && mSipMgr.isKoreanEnabled()) {
                    onKey(-136, new int[] { -136 });
                } else if (isAlphabetInputMode()
                        && mSipMgr.isEnglishEnabled()) {
                    onKey(-137, new int[] { -137 });
                } else {
                    if (mSipMgr.getInputMode() == 2) {
                        onKey(-110, new int[] { -110 });
                    } else if (mSipMgr.getInputMode() == 3) {
                        onKey(-109, new int[] { -109 });
                    } else {
                        onKey(-109, new int[] { -109 });
                    }
                }
            } else {
                if (mSipMgr.getInputMode() == 2) {
                    onKey(-110, new int[] { -110 });
                } else if (mSipMgr.getInputMode() == 3) {
                    onKey(-109, new int[] { -109 });
                } else {
                    onKey(-109, new int[] { -109 });
                }
            }
            break;

        case -138: // change language
            // In text mode this toggles between Korean and English.
            if (mSipMgr.isTextMode()) {
                if (isHangulInputMode()) {
                    onKey(-137, new int[] { -137 });
                } else {
                    onKey(-136, new int[] { -136 });
                }
                break;
            }
            // From numeric or symbol mode it returns to text mode: predictive mode 0 when XT9 is
            // enabled outside auto-complete and password editors, multitap mode 1 otherwise.
            if (!mSipMgr.isKoreanEnabled() && !mSipMgr.isEnglishEnabled()) {
                break;
            }
            // The keyboards are rebuilt for the new mode before the input method type is chosen.
            mSipMgr.destroyAllKeyboards();
            if (mXt9Enabled && !mEditorAutoComplete && !mPasswordMode) {
                mSipMgr.setInputMode(0);
                mSipMgr.setKeyboardInputMode(0);
                mKeyboardView.setHwrInputMode(0);
            } else {
                mSipMgr.setInputMode(1);
                mSipMgr.setKeyboardInputMode(1);
                mKeyboardView.setHwrInputMode(1);
            }
            if (isUsingHWKeypad()) {
                mSipMgr.setInputMethodType(2);
                break;
            }
            if (!isLandscapeMode() && mSipMgr.getDefaultInputmethod() != 0) {
                setDefaultInputmehtod();
            } else {
                mSipMgr.setInputMethodType(getSettingDefaultInputMethod());
            }
            mCurrentInputMethodType = getSettingDefaultInputMethod();
            break;

        case -136: { // Korean
            // Does nothing unless the SIP enables Korean; any shown candidates are ended first.
            if (mSipMgr.isKoreanEnabled()) {
                if (isCandidateViewShown()) {
                    if (mComposing.length() > 0)
                        commitCurrentComposing();
                    initSuggestionList();
                    setCandidatesViewShown(false);
                }

                mSipMgr.makeKeyboards();

                // selected Language setting
                int li, languageInfoListSize = mLanguage.getLanguageInfoListSize();
                // Finds the "ko" entry; mSelectLanguage becomes its 1-based position, and a list
                // without it leaves the language unchanged.
                for (li = 0; li < languageInfoListSize; ++li) {
                    if ("ko".equals(mLanguage.getLanguageInfoList().get(li).getLangCode()))
                        break;
                }
                if (li != languageInfoListSize)
                    setInputLanguage(mSelectLanguage = li+1);

                // Korean starts in multitap mode 1 without shift.
                setNextInputModeType(6);

                // The dictionary service follows with type 1 unless the language change came from
                // it.
                if (mSipMgr.getInputType() == 8 &&
                        mService != null &&
                        mDioDictServiceEnabled) {
                    try {
                        mService.changeDicType(1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                if (isUsingHWKeypad()) {
                    mSipMgr.setInputMethodType(2);
                } else {
                    if (mSipMgr.getDefaultInputmethod() == 0 || isLandscapeMode()) {
                        mSipMgr.setInputMethodType(getSettingDefaultInputMethod());
                        mCurrentInputMethodType = getSettingDefaultInputMethod();
                    } else {
                        setDefaultInputmehtod();
                        mCurrentInputMethodType = getSettingDefaultInputMethod();
                    }

                }
            }
            break;
        }

        case -137: { // English
            // Does nothing unless the SIP enables English; a Hangul composition is committed and
            // the core cleared first.
            if (mSipMgr.isEnglishEnabled()) {
                mSipMgr.makeKeyboards();
                if (isHangulInputMode()) {
                    commitAndInitComposing();
                    mXT9Service.clearAllSymbs();
                }

                // selected Language setting
                int li, languageInfoListSize = mLanguage.getLanguageInfoListSize();
                for (li = 0; li < languageInfoListSize; ++li) {
                    if ("en".equals(mLanguage.getLanguageInfoList().get(li).getLangCode()))
                        break;
                }
                if (li != languageInfoListSize)
                    setInputLanguage(mSelectLanguage = li+1);

                // The keyboard mode is set twice, and the second call, predictive 0 or the latest
                // text mode, is the one that stays.
                mSipMgr.setpreInputMode(mSipMgr.getInputMode());
                mKeyboardView.setHwrInputMode(mSipMgr.getLatestTextInputMode());
                mSipMgr.setKeyboardInputMode(mSipMgr.getLatestTextInputMode());

                if (mXt9Enabled && !mEditorAutoComplete && !mPasswordMode) {
                    mSipMgr.setKeyboardInputMode(0);
                } else {
                    mSipMgr.setKeyboardInputMode(mSipMgr.getLatestTextInputMode());
                }
                // Auto-caps is applied from the text before the cursor, then the public setters
                // redraw the shift state.
                restoreShiftInputMode();

                if (getIsShiftMode()) {
                    if (getIsCapsLockOn()) {
                        setCapsLockOn();
                    } else {
                        setShiftOn();
                    }
                }

                if (mSipMgr.getInputType() == 8 &&
                        mService != null &&
                        mDioDictServiceEnabled) {
                    try {
                        mService.changeDicType(0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                if (isUsingHWKeypad()) {
                    mSipMgr.setInputMethodType(2);
                } else if (mSipMgr.getDefaultInputmethod() == 0 || isLandscapeMode()) {
                    mSipMgr.setInputMethodType(getSettingDefaultInputMethod());
                    mCurrentInputMethodType = getSettingDefaultInputMethod();
                } else {
                    setDefaultInputmehtod();
                    mCurrentInputMethodType = getSettingDefaultInputMethod();
                }

            }
            break;
        }

        // -130 to -135 map to setNextInputModeType 1 to 6: predictive mode with shift, caps or
        // none, then multitap mode with shift, caps or none.
        case -135:
            setNextInputModeType(6);
            break;
        case -134:
            setNextInputModeType(5);
            break;
        case -133:
            setNextInputModeType(4);
            break;
        case -132:
            setNextInputModeType(3);
            break;
        case -131:
            setNextInputModeType(2);
            break;
        case -130:
            setNextInputModeType(1);
            break;

        case -124: // back to the latest text input mode
            mSipMgr.setpreInputMode(mSipMgr.getInputMode());
            mSipMgr.setInputMode(mSipMgr.getLatestTextInputMode());
            mKeyboardView.setHwrInputMode(mSipMgr.getLatestTextInputMode());
            mSipMgr.setKeyboardInputMode(mSipMgr.getLatestTextInputMode());
            // and to its input method type, which -109 and -110 set for numbers and symbols
            if (mSipMgr.getDefaultInputmethod() == 0 || isLandscapeMode()) {
                mSipMgr.setInputMethodType(getSettingDefaultInputMethod());
            } else {
                setDefaultInputmehtod();
            }
            mCurrentInputMethodType = getSettingDefaultInputMethod();
            break;

        case -123: // input method dialog
            showInputMethodSelectOptionMenu();
            break;

        case -122:
            // The predictive mode cannot be toggled in password, abc-only or Hangul editors.
            if (getIsInputMethodOptMenuEnabled() && !getIsPasswordMode()
                    && !getIsOnlyAbcMode()
                    && !isHangulInputMode()) {
                handleT9OnOff();
            }
            break;

        case -114: // 'T9 On/Off'
            if (getIsInputMethodOptMenuEnabled() && !getIsPasswordMode()
                    && !getIsOnlyAbcMode() && !isHangulInputMode()) {
                handleT9OnOff();
            }
            break;

        case -125: // settings
            if (currentInputType != InputType.TYPE_CLASS_PHONE
                    && currentInputType != InputType.TYPE_CLASS_NUMBER
                    && currentInputType != InputType.TYPE_CLASS_DATETIME
                    && mSipMgr.getInputType() != 1)
            {
                handleSettings();
            }

            break;

        case -120: // new line in a multi line editor
            if (getMultiLineEditorflag()) {
                onMultitapTimeOut();
                if (ic != null) {
                    commitTextToIc(ic, String.valueOf('\n'));
                }
                mComposing.setLength(0);
            }
            break;

        case -118:
            showInputLanguageSelectOptionMenu();
            break;

        case -116:
        case -115:
            // Do not commit composing text
            if (mComposing.length() > 0) {
                // Hangul text already committed at a timeout stays, so only the core and
                // composition are cleared; other compositions are committed before the cursor
                // moves.
                if (mTimeoutComposingLength > 0)
                {
                    mXT9Service.clearAllSymbs();
                    mComposing.setLength(0);
                } else {
                    commitAndInitComposing();
                }
            }
            // -115 moves the cursor left and -116 right.
            if (keyCode == -115) {
                // Left Arrow
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            } else {
                // Right Arrow
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            break;

        case -113:
            // Hides the window without the voice cancel and view reset of handleClose.
            hideWindow();
            break;

        case -310: // voice input
            // Korean text is committed before voice input
            if (isHangulInputMode()) {
                commitAndInitComposing();
            }
            if (mVoiceInputOn && VOICE_INSTALLED) {
                startListening(false);
            }
            break;

        case -110: // symbol mode
            if (isHangulInputMode()) {
                commitAndInitComposing();
            }
            // Symbol mode is entered when it is enabled with symbols, on any type but 2, or when
            // numbers are enabled; number and date fields stay in their mode but still get the
            // default input method type.
            if ((mSipMgr.isSymbolModeEnabled() && mSipMgr.isSymbolEnabled())
                    || mSipMgr.getInputMethodType() != 2
                    || mSipMgr.isNumericEnabled()) {
                // Symbol mode always opens at page 1.
                if (currentInputType != InputType.TYPE_CLASS_NUMBER
                        && currentInputType != InputType.TYPE_CLASS_DATETIME) {
                    setCurrentNumberSymbolsPageNumber(1);
                    mSipMgr.setpreInputMode(mSipMgr.getInputMode());
                    mSipMgr.setInputMode(3);
                    mKeyboardView.setHwrInputMode(3);
                    mSipMgr.setKeyboardInputMode(3);
                }
                mSipMgr.setInputMethodType(getSettingDefaultInputMethod());
                mCurrentInputMethodType = getSettingDefaultInputMethod();
            }
            break;

        case -109: // numeric mode
            if (isHangulInputMode()) {
                commitAndInitComposing();
            }
            // Number and date fields are already numeric, so only the input method type changes
            // for them.
            if (mSipMgr.isNumericEnabled()) {
                if (currentInputType != InputType.TYPE_CLASS_NUMBER
                        && currentInputType != InputType.TYPE_CLASS_DATETIME) {
                    mSipMgr.setpreInputMode(mSipMgr.getInputMode());
                    mSipMgr.setInputMode(2);
                    mKeyboardView.setHwrInputMode(2);
                    mSipMgr.setKeyboardInputMode(2);
                }
                mSipMgr.setInputMethodType(getSettingDefaultInputMethod());
                mCurrentInputMethodType = getSettingDefaultInputMethod();
            }
            break;

        case -108:
            // The email suffix keys work only in URL (2) and email (3) editors; -107 inserts the
            // suffix string with the space variant.
            if (mSipMgr.getEditortype() == 3
                    || mSipMgr.getEditortype() == 2)
                handleInputEmailAddress(-108);
            break;
        case -107:
            if (mSipMgr.getEditortype() == 3
                    || mSipMgr.getEditortype() == 2)
                handleInputEmailAddress(-107);
            break;

        case -106:
        case -105:
            // -105 and -106 go to the next symbol page, -104 to the previous one.
            if (mSipMgr.isSymbolEnabled()) {
                handleMoveSymbolPage(-105);
            }
            break;

        case -104:
            if (mSipMgr.isSymbolEnabled()) {
                handleMoveSymbolPage(-104);
            }

            break;

        case -103:
            if (currentInputType != InputType.TYPE_CLASS_PHONE
                    && currentInputType != InputType.TYPE_CLASS_NUMBER
                    && currentInputType != InputType.TYPE_CLASS_DATETIME
                    && mSipMgr.getInputType() != 1) {

                // Handwriting recognition is finished before the settings screen hides the
                // keyboard.
                if (mSipMgr.isHandwriting()) {
                    mKeyboardView.finishRecognition();
                }

                handleSettings();
            }

            break;

        case -102:
            // The mini keyboard is not offered in phone, number or date fields or input type 1.
            if (mSipMgr.getEditortype() != 1
                    && currentInputType != InputType.TYPE_CLASS_NUMBER
                    && currentInputType != InputType.TYPE_CLASS_DATETIME
                    && mSipMgr.getInputType() != 1) {
                mKeyboardView.popupMiniKeyboard(keyCode);
            }
            break;

        case -101: // caps lock
            // In alphabet mode this goes straight to caps lock; otherwise, or when caps lock is
            // already on, it cycles through handleShiftkey.
            if (mSipMgr.isTextMode()) {
                mShiftLongKeyPressd = true;
                if (isAlphabetInputMode() && !getIsCapsLockOn()) {
                    setCapsLockOn();
                } else {
                    handleShiftkey();
                }

                mKeyboardView.invalidateAll();
            }
            break;

        case -5:
            handleBackspace();
            break;

        case -3:
            // The close key does nothing while an option dialog is shown.
            if (mOptionDlg != null && mOptionDlg.isShowing()) {
                break;
            }
            handleClose();
            break;

        case -1:
            if (mSipMgr.isTextMode()) {
                handleShiftkey();
            }
            break;

        case 32:
            // With a composition on any type but 2, space only commits it and inserts nothing: a
            // pending multitap "c" becomes committed "c" with no space. Text already committed at
            // a timeout is just dropped from the core.
            if (mComposing.length() > 0 && mSipMgr.getInputMethodType() != 2) {
                if (mTimeoutComposingLength > 0) {
                    mXT9Service.clearAllSymbs();
                    mComposing.setLength(0);
                    break;
                }
                commitAndInitComposing();
                break;
            }
            // falls through
        case 10: {
            // The Hangul core is cleared before enter or space are inserted, and the timed-out
            // text is kept.
            if (isHangulInputMode()) {
                mXT9Service.clearAllSymbs();
                if (mTimeoutComposingLength > 0)
                    mComposing.setLength(0);
            }

            // Keeps only the top byte of inputType, where the private option bits live.
            int inputTypeFlags = getCurrentInputEditorInfo().inputType & ~0xffffff;
            // Learn the last word into the user dictionary, except in the fields skipped below.
            if (ic != null && this.getFlagIsAutoAppendOn() && mXT9Service.isMultitapMode()
                    && !getIsPasswordMode()
                    && !getFlagIsEditorAutoCompletion()
                    && (inputTypeFlags & 0x1000000) == 0
                    && (inputTypeFlags & 0x2000000) == 0
                    && (inputTypeFlags & 0x4000000) == 0
                    && currentInputType != InputType.TYPE_CLASS_DATETIME
                    && currentInputType != InputType.TYPE_CLASS_NUMBER
                    && currentInputType != InputType.TYPE_CLASS_PHONE) {

                // Learning needs a letter right before the cursor; otherwise nothing is added to
                // the user dictionary.
                CharSequence charBeforeCursor = ic.getTextBeforeCursor(1, 0);
                if (charBeforeCursor != null && charBeforeCursor.length() > 0
                        && isAlphaKey(charBeforeCursor.charAt(0))) {
                    // The word after the last space is passed to the core; on failure the user
                    // database is reinitialized and the word noted once more, and the data is then
                    // written out.
                    short[] langChars = convertStringtoShortArr(getLastWordBeforeCorsor());

                    short wStatus = Xt9core.ET9AWNoteWordDone(langChars,
                            (short) langChars.length);

                    if (wStatus != 0) {
                        Log.d("AxT9IME", "Xt9core.ET9AWNoteWordDone : "
                                + wStatus);
                        wStatus = mXT9Service.initRUDB();
                        if (wStatus != 0) {
                            Log.e("AxT9IME", "initRUDB= " + wStatus);
                        } // init RUDB and initialize error check
                        else  // if initialize ok, again append this language word
                        {
                            wStatus = Xt9core.ET9AWNoteWordDone(langChars,
                                    (short) langChars.length);
                            if (wStatus != 0) {
                                Log.e("AxT9IME",
                                        "Xt9core.ET9AWNoteWordDone:wStatus= "
                                                + wStatus);
                            }
                        }
                    }
                    mXT9Service.writeDBdataToFile((byte) 0);
                }// end if(ass != null ...
                else
                    Log.d("AxT9IME", "Auto Append can not Done");
            }
        }
            // falls through
        default:
            // Characters from the mini keyboard are inserted directly.
            if (mIsMiniKeyboardInput) {
                handleCharacter(keyCode, keyCodes);

            // Korean password input goes to the qwerty keypad directly.
            } else if (getIsPasswordMode()
                    && isHangulInputMode()
                    && (keyCode != 10)
                    && (getSettingDefaultKoreanInputMethod() == 2)) {
                // A Korean password with the qwerty Korean default is typed character by character
                // without the core, and a one-shot shift is used up after each character.
                handleCharacter(keyCode, keyCodes);
                if (getIsShiftMode() && !getIsCapsLockOn() && !mKeyboardView.isShiftPressing()) {
                    setNonShiftMode();
                }
            } else if (mKeyboardView.isKeyLongPressed()) { // if long press key
                // A long-pressed key takes the long-press substitutions instead.
                sendKeyLong(keyCode, keyCodes);
            } else {
                // in symbol mode with symbols disabled only numbers, space and enter are sent
                if (!mSipMgr.isSymbolMode()
                        || mSipMgr.isSymbolEnabled()
                        || isNumericKey(keyCode)
                        || keyCode == 32
                        || keyCode == 10) {
                    sendKey(keyCode, keyCodes);
                }
            }

            break;
        }

        // After a letter or digit, candidates become visible when the core has any, outside
        // auto-complete editors and Hangul mode.
        if (mSipMgr.isTextMode() && (isNumericKey(keyCode) || isAlphaKey(keyCode))
                && mCandidateViewMgr != null) {
            if (mCandidateViewMgr.getSuggestionListNum() > 0
                    && !getFlagIsEditorAutoCompletion() && !isHangulInputMode())
                setCandidatesViewShown(isInputViewShown()
                        && !getIsPasswordMode());
        }

        // Update keyboard view display
        if (mKeyboardView != null) {
            // A long-press flag left over from this key is cleared so the next key starts normal.
            mKeyboardView.invalidate();

            if (mKeyboardView.isKeyLongPressed())
                mKeyboardView.setKeyLongPressed(false);
        }
    }

    /**
     * Copies each UTF-16 unit into a short: 'A' becomes 65, and units above 0x7FFF keep their bits
     * as negative values.
     */
    private short[] convertStringtoShortArr(String string){

    	short[] shortarr = new short[string.length()];
    	for( int i = 0; i < string.length(); i++){
    		shortarr[i] = (short) (string.charAt(i));
    	}
    	return shortarr;
    }

	/**
	 * Switches text mode between predictive 0 and multitap 1 and stores the choice in
	 * "xt9_enabled"; leaving predictive mode commits the word being typed and clears the
	 * candidates.
	 */
	private void handleT9OnOff() {
		if (mSipMgr.isTextMode()) {
			if (mSipMgr.getInputMode() == 1) {
				mSipMgr.setInputMode(0);
				// Time Out
				onMultitapTimeOut();
				setXt9SettingEnabled(true);
				mSipMgr.setKeyboardInputMode(0);
			} else if (mSipMgr.getInputMode() == 0) {
				mSipMgr.setInputMode(1);
				setXt9SettingEnabled(false);
				if (isCandidateViewShown()) {
					if (mComposing.length() > 0)
						commitCurrentComposing();
					initSuggestionList();
				}
				mSipMgr.setKeyboardInputMode(1);
			}
			mKeyboardView.setShifted(getIsCapsLockOn());
		}
	}
	
	/**
	 * An AxT9 Core interface class.
	 */
//---------------------------------------------------------------------
// variables
//---------------------------------------------------------------------
    AxT9CoreService mXT9Service = null; // for support XT9
    
    // Moves to the next symbol page, wrapping to the first after the last page of the current layout
    private void increaseSymbolsPageNumber() {
    	// Page counts are 4 in landscape or on type 2, 10 on type 0 and 2 on type 1; type 0 goes
    	// from page 10 to page 1.
    	if(isLandscapeMode()) {
    		if(4 == currSymbolsPageNum) {
    			currSymbolsPageNum = 1;
    		} else {
    			currSymbolsPageNum++;
    		}
    	} else {
    		if( mSipMgr.getInputMethodType() == 2) {
    			if(4 == currSymbolsPageNum) {
    				currSymbolsPageNum = 1;
    			} else {
    				currSymbolsPageNum++;
    			}    		
    		} else if( mSipMgr.getInputMethodType() == 0) {
    			if(10 == currSymbolsPageNum) {
    				currSymbolsPageNum = 1;
    			} else {
    				currSymbolsPageNum++;
    			}    		
    		} else  if( mSipMgr.getInputMethodType() == 1) {
    				if(2 == currSymbolsPageNum) {
    					currSymbolsPageNum = 1;
    				} else {
    					currSymbolsPageNum++;
    				}    		
    		} else {
    			Log.e("AxT9IME", "increaseSymbolsPageNumber inputmethod error!");
    		}
    	}
    }
    
    // Moves to the previous symbol page, wrapping to the last page of the current layout
    private void decreaseSymbolsPageNumber() {
    	if(isLandscapeMode()) {
			if(1 == currSymbolsPageNum){
				currSymbolsPageNum = 4;
			} else {
				currSymbolsPageNum--;
			}
    	} else {
    		if( mSipMgr.getInputMethodType() == 2) {
    			if(1 == currSymbolsPageNum){
    				currSymbolsPageNum = 4;
    			} else {
    				currSymbolsPageNum--;
    			}
    		} else if( mSipMgr.getInputMethodType() == 0) {
    			if(1 == currSymbolsPageNum){
    				currSymbolsPageNum = 10;
    			} else {
    				currSymbolsPageNum--;
    			}
    		} else  if( mSipMgr.getInputMethodType() == 1) {
    			if(1 == currSymbolsPageNum){
    				currSymbolsPageNum = 2;
    			} else {
    				currSymbolsPageNum--;
    			}
    		} else {
    			Log.e("AxT9IME", "decreaseSymbolsPageNumber inputmethod error!");
    		}
    	}
    }       

	public int getCurrentNumberSymbolsPageNumber() {
		return currSymbolsPageNum;
	}
	
	public void setCurrentNumberSymbolsPageNumber(int Index) {
		currSymbolsPageNum = Index;
	}
    
	/**
	 * -104 goes back a page and any other code goes forward; reloading the keyboard for the same
	 * mode shows the new page.
	 */
	private void handleMoveSymbolPage(int Arrow) {
		
		if(Arrow == -104) {
			decreaseSymbolsPageNumber();
		}else {
			increaseSymbolsPageNumber();
		}
		mSipMgr.setKeyboardInputMode(mSipMgr.getInputMode());
		
	}
	
	public void handleAddWord() {  
		// Portrait hides the keyboard before the add-word activity opens.
		if(!isLandscapeMode())
			requestHideSelf(0);		
		Intent intent = new Intent();
		intent.setClass(this, AxT9AddWord.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The activity gets the composition as it is; the word it sends back is committed by the
		// activityresult receiver.
		intent.putExtra("AddingWord", mComposing.toString());		
		mComposing.setLength(0);
		setCandidatesViewShown(false);
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			commitTextToIc(ic, mComposing);
		}
		startActivity(intent);  
	}    

	protected void handleSettings() {       	
		// The keyboard is closed before the options activity opens, which clears activities above
		// it.
		handleClose();
		
		Intent intent = new Intent();
	    intent.setClass(this, AxT9Option.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	}
	
	/**
	 * Input Email Address
	 */
	private void handleInputEmailAddress(int keyCode) {
		String text = "";
		// -107 takes the suffix string with the space, any other code the plain one.
		if (keyCode == -107) {
			text = getResources().getString(R.string.iux_email_extension_space);
		} else {
			text = getResources().getString(R.string.iux_email_extension);
		}
		
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// The composition is committed first unless it was already committed at a timeout.
			if (mTimeoutComposingLength == 0)
				commitTextToIc(ic, mComposing);
			commitTextToIc(ic, text);
		}
		
		mComposing.setLength(0);
		
		if (mAutoCapMode == Capitalize.CHARACTERS && getFlagIsAutoCapsOn()) {
			setCapsLockOn();
		} else if (getIsShiftMode() && !getIsCapsLockOn())
			setNonShiftMode();
	}

	private void handleShiftkey(){ 
		
		// A pending multitap character is committed before the shift changes.
		if (isStartedTimer(multitap)) {
			onMultitapTimeOut();
			stopTimer(multitap);
		}

		AxT9Keyboard currentKeyboard = (AxT9Keyboard)mKeyboardView.getKeyboard();  

		// The value passed to updateSelectListPostShift: 0 off, 1 shift, 2 caps lock.
		byte ShiftMode = 0;

		// Caps lock turns everything off.
		if (getIsCapsLockOn()){
			setShiftMode(false);
			setCapsLockOn(false);
		
			mKeyboardView.setShifted(getIsCapsLockOn());
		
			if (currentKeyboard != null){ 
				currentKeyboard.setShiftLocked(getIsCapsLockOn()); 
			} 
		
			mXT9Service.setShiftMode((byte) 0);
			if (isAlphabetInputMode()) {
				mLastEngCapsMode = EnglishCapsMode.NONE;
			}
		} 
		else if (getIsShiftMode()) {
			// Shift goes to caps lock in alphabet mode and off in other modes.
			if (isAlphabetInputMode()) {
				setShiftMode(true);
				
				setCapsLockOn(true);
			
				mKeyboardView.setShifted(getIsCapsLockOn());
             
				if (currentKeyboard != null){ 
					currentKeyboard.setShiftLocked(getIsCapsLockOn());
				}

				mXT9Service.setShiftMode((byte) 2);
				ShiftMode = 2;
				mLastEngCapsMode = EnglishCapsMode.CAPSLOCK;
			}
			else { 
				setShiftMode(false);
			
				setCapsLockOn(false);
				
				
				mKeyboardView.setShifted(getIsCapsLockOn());
				if (currentKeyboard != null){
					currentKeyboard.setShiftLocked(getIsCapsLockOn()); 
				} 
				
				mXT9Service.setShiftMode((byte) 0);
				ShiftMode = 0;

			} 
		} 
		else{
			setShiftMode(true);			
			setCapsLockOn(false);
								
			if (isAlphabetInputMode())
				mLastEngCapsMode = EnglishCapsMode.SHIFTED;
			
			mKeyboardView.setShifted(getIsCapsLockOn());
			if (currentKeyboard != null){ 
				    currentKeyboard.setShiftLocked(getIsCapsLockOn());
			} 

			// Off goes to one-shot shift, sent to the core as 1 in predictive or Hangul mode and
			// as 2 otherwise.
			byte shiftMode = (!mXT9Service.isAmbiguousMode() && !isHangulInputMode()) ? (byte) 2 : (byte) 1;
			mXT9Service.setShiftMode(shiftMode);						
			ShiftMode = 1;
					
		}      

		if (currentKeyboard != null){
			mKeyboardView.invalidateAll();    	        
		}   
		// In predictive mode the candidates are re-cased and the composition redrawn for the new
		// shift.
		if (mXT9Service.isAmbiguousMode()){
			mXT9Service.updateSelectListPostShift(ShiftMode);
			mComposing.setLength(0);
			CharSequence inputWords = mXT9Service.getInputWords();
			if (inputWords != null)
				mComposing.append(mXT9Service.getInputWords());
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				ic.setComposingText(mComposing, 1);
			}
			setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
		}	
		
	}

    public void handleBackspace(){
    	// Special handling of the delete key: if we currently are
    	// composing text for the user, we want to modify that instead
    	// of letting the application to the delete itself.
    	boolean shouldShiftTemp = false;
    	// The character and two characters that will precede the cursor after the delete, used to
    	// decide shift afterwards.
    	String temp2CharbeforeCursor = "";
    	String temp3CharbeforeCursor = "";
    	char tempCharbeforeCursor = '\0';
    	final int length = mComposing.length();
    	final InputConnection ic = getCurrentInputConnection();
    	
    	if (ic == null) {
    		return;
    	}

    	// Null results read as empty strings so the lengths below are defined.
    	String textBeforeCursorLength2 = (String)ic.getTextBeforeCursor(2,0);
    	String textBeforeCursorLength3 = (String)ic.getTextBeforeCursor(3,0);
    	
    	if(textBeforeCursorLength2 == null)
    		textBeforeCursorLength2 = "";
    	
    	if(textBeforeCursorLength3 == null)
    		textBeforeCursorLength3 = "";

    	if (textBeforeCursorLength2 != null && textBeforeCursorLength2.length() > 0) {
    		tempCharbeforeCursor = textBeforeCursorLength2.charAt(textBeforeCursorLength2.length()-1);;
    	}

    	// Work out the text that will precede the cursor once one character is deleted
    	if (textBeforeCursorLength2 != null && textBeforeCursorLength3 != null) {
    		// Deleting 'y' from "x. y" gives ". y" and " y", so temp2 is " " and temp3 is ". ",
    		// which turns shift on in SENTENCES mode.
    		switch (textBeforeCursorLength3.length()) {
    		case 0:
    			temp3CharbeforeCursor = "";
    			temp2CharbeforeCursor = "";
    			break;
    		case 1:
    			temp3CharbeforeCursor = "";
    			temp2CharbeforeCursor = "";
    			break;
    		case 2:
    			// With only two characters before the cursor, temp3 and temp2 are both the first
    			// character.
    			temp2CharbeforeCursor = textBeforeCursorLength2.length() == 0 ? textBeforeCursorLength3.substring(0,1) : textBeforeCursorLength2;
    			temp3CharbeforeCursor = textBeforeCursorLength3.substring(0,1);
    			temp2CharbeforeCursor = temp2CharbeforeCursor.substring(0,1);
    			break;
    		case 3:
    			temp2CharbeforeCursor = textBeforeCursorLength2.length() == 0 ? textBeforeCursorLength3.substring(1,2) : textBeforeCursorLength2;
    			temp3CharbeforeCursor = textBeforeCursorLength3.substring(0,2);
    			temp2CharbeforeCursor = temp2CharbeforeCursor.substring(0,1);
    			break;
    		}						
    		shouldShiftTemp = isShouldSetShifted(temp2CharbeforeCursor,temp3CharbeforeCursor) && isAlphabetInputMode();
    	}
    	
    	// Input types 4 and 5 are the fields the code names message content and recipient.
    	boolean isMmsContent = mSipMgr.getInputType() == 4;
	    boolean isMmsRecipient = mSipMgr.getInputType() == 5;

    	// A composition longer than one character loses one core symbol and is redrawn, unless its
    	// text was already committed at a timeout.
    	if (length > 1 && mTimeoutComposingLength == 0) {
    		if (isHangulInputMode()) {
    			if (isMmsContent || isMmsRecipient) {
    				// MMS content and recipient fields get the delete key-up before the symbol is
    				// removed.
    				onKeyUpHandle(KeyEvent.KEYCODE_DEL);
    			}
    			// In message fields the redraw is posted to mSendKeyHandler so the delete key-up
    			// reaches the editor first.
    			mXT9Service.clearOneSymb();
    			mComposing.setLength(0);
    			mComposing.append(mXT9Service.getInputWords());
    			if (!isMmsContent && !isMmsRecipient) {
    				displayHangul(ic);
    			} else {
    				mSendKeyHandler.sendMessage(mSendKeyHandler.obtainMessage(1));						
    			}  
    		} else {
    			// A non-zero result from the core ends the composition instead of redrawing it.
    			if (mXT9Service.clearOneSymb() != 0) {
    				mComposing.setLength(0);  
    				ic.setComposingText(mComposing, 1);
    				initSuggestionList();
    			} else{
    				mXT9Service.updateSelectList();
    				mComposing.setLength(0);
    				mComposing.append(mXT9Service.getInputWords());
    				ic.setComposingText(mComposing, 1);
    				if (!mXT9Service.isMultitapMode()) {
    					setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
    				}
    			}
    		}
    	}else if( (length > 0 && mTimeoutComposingLength == 0 )){ 
    		// A one-character composition: Hangul mode redraws what the core keeps, unless the
    		// editor ended the composition, in which case a real delete is sent.
    		if (isHangulInputMode()) {
    			if (isMmsContent || isMmsRecipient) {
    				onKeyUpHandle(KeyEvent.KEYCODE_DEL);
    			}
    			mXT9Service.clearOneSymb();
    			mComposing.setLength(0);
    			CharSequence inputWords = mXT9Service.getInputWords();
    			if (!mFinishComposing) {
    				mComposing.append(inputWords);
    				if (!isMmsContent && !isMmsRecipient) {
    					displayHangul(ic);
    				} else {
    					mSendKeyHandler.sendMessage(mSendKeyHandler.obtainMessage(1));
    				}
    			} else {
    				mXT9Service.clearAllSymbs();
    				onKeyDownUpHandle(KeyEvent.KEYCODE_DEL);
    			}
    		}else {
    			// Alphabet mode commits an empty string, which replaces the composing region with
    			// nothing.
    			mXT9Service.breakContext();
    			mComposing.setLength(0);
    			commitTextToIc(ic, "");
    			mXT9Service.clearAllSymbs();
    			initSuggestionList();                			     				
    		}
    	}else if (mSipMgr.getInputMode() == 0 && getFlagIsRecaptureOn() && 
    			isAlphaKey(tempCharbeforeCursor) && mSipMgr.getInputMethodType() < 3) {
    		// Recapture the word before the cursor into the composing text
    		String text = (String)ic.getTextBeforeCursor(64, 0);

    		// Recapture: the word after the last space or newline in the last 64 characters is
    		// taken back into the core and shown as composing text. "see hello" gives "hello"; a
    		// single character before the cursor is deleted normally.
    		int lastSpacePos = text.lastIndexOf(32);
    		int lastNewLinePos = text.lastIndexOf(10);

    		int sepPos = lastSpacePos > lastNewLinePos ? lastSpacePos : lastNewLinePos;
    		String extra = "";
    		if(lastSpacePos == -1 && lastNewLinePos == -1) {
    			extra = text;
    		}else{
    			extra = text.substring(sepPos + 1);
    		}	    			
    		// Recapture needs at least two characters before the cursor and a non-empty word.
    		if(text.length() > 1 && extra.compareTo("") != 0) {

    			mComposing.append(extra);		    			

    			if(mComposing.length() != 0 && mComposing.charAt(mComposing.length() - 1) == ' ')		    		
    			{
    				mComposing.setLength(mComposing.length()-1);
    			}
    			if (ic != null) {
    				ic.beginBatchEdit();

    				// The core gets the word, the candidates are shown, the word is deleted from
    				// the editor and rewritten as the composition, all in one batch edit.
    				mXT9Service.doRecapture(mComposing.toString(), (short)mComposing.length());
    				setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
    				ic.deleteSurroundingText(extra.length(), 0);
    				updateComposerFromXT9();

    				ic.endBatchEdit();
    			}	                		
    		}else {
    			// Otherwise a plain delete key is sent.
    			onKeyDownUpHandle(KeyEvent.KEYCODE_DEL);
    		}
    	}else{
    		// A plain delete: the context is broken and the double-space cancel state is tracked
    		// from the character about to be deleted.
    		mXT9Service.breakContext();

    		// Double-space cancel tracking
    		if (ic != null) {
    			// Deleting a space arms the first cancel step; deleting '.' right after arms the
    			// full cancel.
    			CharSequence charBeforeCursor = ic.getTextBeforeCursor(1, 0);
    			if (mDoubleSpaceCancelLv1 && charBeforeCursor != null && charBeforeCursor.length() > 0 && charBeforeCursor.charAt(0) == '.') {
    				mDoubleSpaceCanceled = true;
    				mDoubleSpaceCancelLv1 = false;   					
    			} else if (charBeforeCursor != null && charBeforeCursor.length() > 0 && charBeforeCursor.charAt(0) == ' ') {
    				mDoubleSpaceCancelLv1 = true;
    			} 
    		}

    		// Deleting in Hangul mode drops any timed-out syllable state.
    		if(isHangulInputMode()) {
    			mTimeoutComposingLength = 0;
    			mXT9Service.clearAllSymbs();
    		}

    		onKeyDownUpHandle(KeyEvent.KEYCODE_DEL);
    	}
    	// Shift follows the text that will precede the cursor, except that a one-shot shift stays
    	// after a space or newline.
    	if (shouldShiftTemp && !getIsShiftMode() && !getIsCapsLockOn()){
    		setShiftOn();
    	}
    	else if(!shouldShiftTemp && getIsShiftMode() && !getIsCapsLockOn()){
    		if (temp2CharbeforeCursor.equals(" ") || temp2CharbeforeCursor.equals("\n")) {
    		} else
    			setNonShiftMode();
    	}
    }

   /**
    * Sets auto-caps from the text before the cursor by changing the flags and view directly,
    * without recomputing the composition as setShiftOn would.
    */
   private void restoreShiftInputMode() {

		boolean shouldShiftTemp = false;
		String charBeforeCursor = "";
		String twoCharsBeforeCursor = "";

		final InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			charBeforeCursor = (String) ic.getTextBeforeCursor(1, 0);
			twoCharsBeforeCursor = (String) ic.getTextBeforeCursor(2, 0);
		}

		if (charBeforeCursor != null
				&& twoCharsBeforeCursor != null) {

			// Skipped outside text mode, and when nothing precedes the cursor while shift is
			// already on.
			if (mSipMgr.isTextMode()
					&& (!charBeforeCursor.equals("") || !getIsShiftMode())) {

				shouldShiftTemp = isShouldSetShifted(
						charBeforeCursor, twoCharsBeforeCursor) && isAlphabetInputMode();

				if (shouldShiftTemp && !getIsShiftMode() && !getIsCapsLockOn()) {
					setShiftMode(true);

					setCapsLockOn(false);
					mKeyboardView.setShifted(false);

					((AxT9Keyboard) mKeyboardView.getKeyboard())
							.setShiftLocked(false);

					// The core gets 1 in predictive mode and 2 otherwise, as setShiftOn does.
					if (mXT9Service.isAmbiguousMode())
						mXT9Service.setShiftMode((byte) 1);
					else
						mXT9Service.setShiftMode((byte) 2);

					mKeyboardView.invalidateAll();
				} else if (!shouldShiftTemp && getIsShiftMode()
						&& !getIsCapsLockOn()) {

					// A one-shot shift stays after a space or newline.
					if (charBeforeCursor.equals(" ")
							|| charBeforeCursor.equals("\n")) {
					} else {
						setShiftMode(false);

						setCapsLockOn(false);
						mKeyboardView.setShifted(false);

						((AxT9Keyboard) mKeyboardView.getKeyboard())
								.setShiftLocked(false);

						mXT9Service.setShiftMode((byte) 0);
						mKeyboardView.invalidateAll();
					}
				}
			}
		} else {
			Log.e("AxT9IME", "ERROR : getTextBeforeCursor return null!!!");
		}
	}
    
    /**
     * Auto-caps rule: CHARACTERS always shifts, WORDS shifts after a space, newline or at the
     * start, SENTENCES after ". ", "? ", "! ", the same marks before a newline or at the start,
     * and NONE never.
     */
    private boolean isShouldSetShifted(String charBeforeCursor, String twoCharBeforeCursor) {
    	boolean shouldShift = false;
    	
    	if(!getFlagIsAutoCapsOn())
    		return false;
    	
    	if (charBeforeCursor == null || twoCharBeforeCursor == null) {
    		return false;
    	}
    	
    	switch (mAutoCapMode) {
        case CHARACTERS:
            shouldShift = true;
            break;

        case WORDS:
            if (charBeforeCursor.equals(" ") 
            		|| charBeforeCursor.equals("\n")
            		|| charBeforeCursor.equals("")) {
                shouldShift = true;
            }
            break;

        case SENTENCES:
            if (twoCharBeforeCursor.equals(". ") 
            		|| twoCharBeforeCursor.equals("? ") 
            		|| twoCharBeforeCursor.equals("! ") 
            		|| twoCharBeforeCursor.equals(".\n") 
            		|| twoCharBeforeCursor.equals("?\n") 
            		|| twoCharBeforeCursor.equals("!\n") 
            		|| charBeforeCursor.equals("")) {
                shouldShift = true;
            }
            break;
    	}
    	
    	return shouldShift;
    }
    
    /**
     * For enter the rule looks at the character before the newline: WORDS always shifts, SENTENCES
     * after '.', '?', '!' or at the start.
     */
    private boolean isShouldSetShiftedForEnter(String charBeforeCursor, String twoCharBeforeCursor) {
    	boolean shouldShift = false;
    	
    	if(!getFlagIsAutoCapsOn())
    		return false;
    	
    	switch (mAutoCapMode) {
        case CHARACTERS:
            shouldShift = true;
            break;

        case WORDS:
            shouldShift = true;
            break;

        // Unlike isShouldSetShifted, a null argument is not checked here; sendKey passes non-null
        // strings only.
        case SENTENCES:
            if (charBeforeCursor.equals(".")
            		|| charBeforeCursor.equals("?")
            		|| charBeforeCursor.equals("!")
            		|| charBeforeCursor.equals("")) {
                shouldShift = true;
            }
            break;
    	}
    	
    	return shouldShift;
    }

    /**
     * The active candidate is learned and selected in the core before its symbols are cleared.
     */
    public void updateUserSelWord() {

        final int ActiveIndex = mXT9Service.getActiveWordIndexOfSelList(); 
		
		mXT9Service.noteWordDone(ActiveIndex);

		mXT9Service.selectWord(ActiveIndex);

    	mXT9Service.clearAllSymbs();
    }
    
    /*=======================================================================
      =                    Setup the candidate view with new words          =
      ======================================================================= */ 
    public void setSuggestions(List<CharSequence> suggestions, boolean completions, boolean typedWordValid, byte bActiveWordIndex) {
    	// Needs the candidate manager, which exists once onCreateCandidatesView has run.
    	mCandidateViewMgr.setSuggestions(suggestions, completions, typedWordValid, bActiveWordIndex);
    }  
    
    /*=======================================================================
      =                    Update the Composing from XT9                    =
      ======================================================================= */
    public void updateComposerFromXT9() {      

        // With words available, the composition and candidates are refreshed and the candidate
        // view shown when it has entries; with none, suggestions are cleared.
        int vTotalWords = mXT9Service.updateSelectList();

        if(vTotalWords > 0){

        	
        	mComposing.setLength(0);
        	mComposing.append(mXT9Service.getInputWords());

        	InputConnection ic = getCurrentInputConnection();
        	if (ic != null) {


        		ic.setComposingText(mComposing, 1);
        	}


        	setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());


        	// The candidate view stays hidden in password fields and while the input view is
        	// hidden.
        	setCandidatesViewShown((mCandidateViewMgr.getSuggestionListNum() > 0 || isCandidateViewShown()) && isInputViewShown() && !getIsPasswordMode() );
        }else{      
        	initSuggestionList();

        }
    }

    /**
     * Inserts a character without the core, or cycles it when the keyboard view runs a multitap
     * key; it also clears suggestions, predicts the next word after a space and applies the
     * double-space period.
     */
    public void handleCharacter(int primaryCode, int[] keyCodes) {
        if (mAfterVoiceInput) {
            // Assume input length is 1.  This assumption fails for smiley computations.
            mVoiceInput.incrementTextModificationInsertCount(1);
        }
        
        // A null key list is treated as the one code pressed.
        if (null == keyCodes) {
            keyCodes = new int[] {primaryCode};
        }
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // Punctuation ends any timed-out Hangul text; '.' in Hangul mode also clears the core.
            if (primaryCode == (int)'.' || primaryCode == (int)',' || primaryCode == (int)'?' || primaryCode == (int)'!') {
                mTimeoutComposingLength = 0; // flush buffered word on each sentence separator
                if (primaryCode == (int)'.' && isHangulInputMode()) {
                    mTimeoutComposingLength = 0;
                    mXT9Service.clearAllSymbs();
                }
            }
            if (mKeyboardView.isInMultiTap()) {
                int i = 0;
                int foundKeyIndex = 0;

                // Find which current Key was pressed by the user
                while (i < keyCodes.length) {
                    // The list ends at -1; with {97,98,99,-1} and 98 pressed, foundKeyIndex is 1
                    // and i stops at 3.
                    if (primaryCode == keyCodes[i]) {
                        foundKeyIndex = i;
                    }
                    else if (keyCodes[i] == -1) {
                        break;
                    }
                    i++;
                }

                if (getIsShiftMode()) {
                    primaryCode = Character.toUpperCase(primaryCode);
                }
                // A key with more than one code cycles: the composition is replaced by the current
                // character and the timer restarted.
                if (i > 1) {
                    // In alphabet mode on input types 2 and 7, a key whose codes equal the
                    // special-characters array commits "!" at once.
                    if ((mContext.isAlphabetInputMode() && (mSipMgr.getInputType() == 2 || mSipMgr.getInputType() == 7)) && (compareIntArray(keyCodes, getResources().getIntArray(R.array.aplphabet_specialcharacters)))) 
                    {
                        stopTimer(multitap);
                        if (ic != null) {
                            ic.commitText("!", 1);
                        }
                        return;
                    }
                    // A first code after a different key means a new key, so the previous
                    // character is committed first.
                    if ((foundKeyIndex == 0) && (mLastKey != keyCodes[i - 1])) {
                        // the recently typed key is another key than the multitap one
                        onMultitapTimeOut();
                    }
                    mComposing.setLength(0);
                    mComposing.append((char) primaryCode);
                    if (ic != null) {
                        ic.setComposingText(mComposing, 1);
                    }
                    mLastKey = keyCodes[foundKeyIndex];
                    stopTimer(multitap);
                    startTimer(multitap, getMultitapTimeoutTime());
                    return;
                }
            } // isInMultitap
            // committed some multitap
            if (getIsShiftMode()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }

            // insert new char
            if (ic != null) {
                // flush current multitap or composing
                if (mTimeoutComposingLength == 0) {
                    // Text already committed at a timeout is not committed again.
                    commitTextToIc(ic, mComposing);
                }
                commitTextToIc(ic, String.valueOf((char) primaryCode));

                if (isSentenceSeparator(String.valueOf((char) primaryCode))) {
                    swapPunctuationAndSpace();
                }
                mComposing.setLength(0);
            }
            
            // In predictive mode the active candidate is learned and the list emptied; other modes
            // just clear the suggestions.
            if (mCandidateViewMgr.getSuggestionListNum() > 0) {
                if (mSipMgr.getInputMode() == 0) {
                    updateUserSelWord();

                    mSuggestionList = EMPTY_LIST;
                    setSuggestions(null, true, true, (byte)0);
                } else {
                    initSuggestionList();
                }
            }
            
            // Space in predictive mode with prediction on asks the core for next-word candidates.
            if (primaryCode == 32 && getFlagIsPredictionOn() && mSipMgr.getInputMode() == 0) { // space
                doNextWordPrediction();
            }
            
            if (primaryCode == 32) {
                EditorInfo ei = getCurrentInputEditorInfo();
                if (ei != null) {
                    int type = ei.inputType & InputType.TYPE_MASK_CLASS;
                    int variation = ei.inputType & InputType.TYPE_MASK_VARIATION;
                    // not a phone field and not a plain date/time field
                    if (type != InputType.TYPE_CLASS_PHONE && !(type == InputType.TYPE_CLASS_DATETIME
                            && variation == InputType.TYPE_DATETIME_VARIATION_NORMAL)) {
                        // Input types 11, 2 and 7 never get the period.
                        int curInputMethod = mSipMgr.getInputType();

                        // The double-space period needs the Auto_period preference, the qwerty
                        // type 2 and a text field.
                        if (mAutoPeriodOn
                                && (mSipMgr.getInputMethodType() == 2)
                                && (getEditorClass() == InputType.TYPE_CLASS_TEXT)
                                && (curInputMethod != 11) && (curInputMethod != 2) && (curInputMethod != 7)) {
                            doDoubleSpace();
                        }
                    }
                }
            }
            
            // After a space, auto-caps is reapplied from the text before the cursor.
            if (primaryCode == 32) {
                updateShiftKeyState(getCurrentInputEditorInfo());
                restoreShiftInputMode();
            }
        }
    }

    /**
     * Equal only when both arrays are non-null, have the same length and match element by element.
     */
    private boolean compareIntArray(int[] a1, int[] a2) {
        if(a1 == null || a2 == null) {return false;}
        if(a1.length != a2.length) {return false;}
        for(int i=0; i<a1.length; i++) {
                if(a1[i] != a2[i]) {return false;}
        }

        return true;
    }

    /**
     * After a space, the character before it decides whether to keep context: "a " keeps it, while
     * "5 " or ". " break it so the next prediction starts fresh; fewer than two characters also
     * break it.
     */
    private void doNextWordPrediction() {        
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            CharSequence cs_pos0 = ic.getTextBeforeCursor(2, 0);
            if (cs_pos0 != null && cs_pos0.length() > 1) {
                char c0 = cs_pos0.charAt(0);
                // isAlphaKey is used instead of Character.isLetter so that Hangul is handled too
                if(!isAlphaKey(c0)){
                    mXT9Service.breakContext();
                }                
            } else{
                mXT9Service.breakContext(); 
            }
            updateComposerFromXT9();
        }
    }

    private String getLastWordBeforeCorsor(){
        String strSelWord = new String();
        InputConnection ic = getCurrentInputConnection();
        if( ic == null ){
            Log.e("AxT9IME", "ERROR : InputConnection is null!!");
            return strSelWord;
        }
        // Takes the last 64 characters, strips trailing spaces and returns what follows the last
        // space: "foo bar  " gives "bar", "   " gives "". Newlines are not separators.
        strSelWord = ic.getTextBeforeCursor(64, 0).toString();
        int iLength = strSelWord.length();
        int lastIndex = strSelWord.lastIndexOf(0x20);     // 0x20 is one space
        if( iLength == 0 ){
            strSelWord = ""; 
        }else if( lastIndex != -1 ){                    // if the text has one space at least
              if( lastIndex == iLength-1 ){                      // if the last character is a space
                  lastIndex = strSelWord.lastIndexOf(0x20);
                  iLength = strSelWord.length();
                  while( iLength > 0 && lastIndex == iLength-1 ){              // remove spaces, in the end of the word
                      strSelWord = strSelWord.substring(0, lastIndex);
                      lastIndex = strSelWord.lastIndexOf(0x20);
                      iLength = strSelWord.length();
                 }                
                  // With no space left after stripping, the whole text is the word.
                  if (lastIndex==-1) {
                	  lastIndex = 0;
                  } else {
                	  lastIndex += 1;
                  }
                  strSelWord = strSelWord.substring(lastIndex);                    
             }else{
                  strSelWord = strSelWord.substring(lastIndex+1);        // lastIndex + 1 is not include space
             }
        }
         return strSelWord;
    }
    
     /**
      * Cancels voice recognition when it is running, hides the window, asks the framework to hide
      * and closes the keyboard view's popups.
      */
     private void handleClose() {
            if(mVoiceInputOn && VOICE_INSTALLED & mRecognizing) {
                mVoiceInput.cancel();
            }
 
            hideWindow();
            requestHideSelf(0);
            if(mKeyboardView != null){
                    mKeyboardView.closing();
            }
    }

    // Implement the KeyboardView touch interface
    @Override
    public void swipeDown() 
    {
        // A downward swipe closes the keyboard.
        handleClose();
    }
    
    @Override
    public void swipeLeft(){
        EditorInfo ei = getCurrentInputEditorInfo();
        int type = ei.inputType & InputType.TYPE_MASK_CLASS;
        // Swipes change the input mode only in text fields with the keypad_sweeping preference on.
        if (mSweepingOn && type == InputType.TYPE_CLASS_TEXT) {
        	mSipMgr.swipeInputModeLeft(mInputLanguage);         
        }
    }
    
    @Override
    public void swipeRight() {
        EditorInfo ei = getCurrentInputEditorInfo();
        int type = ei.inputType & InputType.TYPE_MASK_CLASS;
        if(mSweepingOn && type == InputType.TYPE_CLASS_TEXT) {
        	mSipMgr.swipeInputModeRight(mInputLanguage);        
        }
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onRelease(int primaryCode) {
        if (!isNumericKey(primaryCode) && !isAlphaKey(primaryCode)) {
            if (!mKeyboardView.isInMultiTap()) {
                // Releasing a function key other than shift, backspace or -114 in Hangul mode
                // clears mLastKey, so the next letter starts a new composition.
                if(isHangulInputMode() && primaryCode != -1 && primaryCode != -5 && primaryCode != -114) {
                    this.clearLastKey();
                }
            }
        }

        // Function keys are not recorded, so onUpdateSelection still sees the last character key.
        if (!isFunctionKey(primaryCode)) {
            mLastInputKeyCodeForOnUpdateSelection = primaryCode;
        }
    }

    // pre-routine for a key (sound, vibration, previous multitap timer)
    @Override
    public void onPress(int primaryCode)
    {
        // Every press clears the pending back-key delete request.
        mDeleteCharRequested = false;
        
        if (primaryCode != 0)
        {
            // Feedback is played only for keys the keyboard view reports enabled, never for -255.
            if ((primaryCode != -255) && mKeyboardView.isThisKeyEnable(primaryCode))
	        {
                playKeyClick(primaryCode);
                vibrate();
	        }
	        // Each key other than space ends the double-space cancel, and each key other than
	        // backspace ends its first step.
	        if (mDoubleSpaceCanceled && primaryCode != 32) {
	            mDoubleSpaceCanceled = false;
	        } else if (mDoubleSpaceCancelLv1 && primaryCode != -5) {
	            mDoubleSpaceCancelLv1 = false;
	        }

            // In multitap mode any press stops the timer; a function key with a pending character
            // commits it.
            if ((mXT9Service.isMultitapMode()) && isStartedTimer(multitap)) {
                stopTimer(multitap);
                
	            if (primaryCode < 0 && mComposing.length() > 0) {
	                onMultitapTimeOut();
	            }
	        }
        }
    }
    
    public StringBuilder getCurrentMultitapSequence() {

        StringBuilder MultitapSequence = new StringBuilder();
        if(mSipMgr.getInputMode() == 1)
        {
            short[] MTSBuff = new short[64];
            short[] TotalS = new short[1];
            byte[] CurrentS = new byte[1];
            
            // Fetches the core's current multitap sequence into a 64-unit buffer; only multitap
            // mode 1 returns characters, other modes return an empty builder.
            Xt9core.ET9KDB_GetMultiTapSequence(MTSBuff, (short)MTSBuff.length, TotalS, CurrentS);
            for(int i=0;i<TotalS[0];i++)
            {
                MultitapSequence.append((char)MTSBuff[i]);
            }
        }
        return MultitapSequence;
    }
    
    public void onChange(int arg0) {  
    }

    private void initSounds() {
        if (mSoundPool == null) {
            // Four streams on the system stream, so several key sounds can overlap.
            mSoundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
        }
        if (mSoundPoolMap == null) {

            mSoundPoolMap = new HashMap<Integer, Integer>();
            
            // Sound ids are keyed 5 to 8, the codes playKeyClick picks.
            mSoundPoolMap.put(5, mSoundPool.load(this, 2131099651, 1));
            mSoundPoolMap.put(6, mSoundPool.load(this, 2131099650, 1));
            mSoundPoolMap.put(7, mSoundPool.load(this, 2131099648, 1));
            mSoundPoolMap.put(8, mSoundPool.load(this, 2131099649, 1));
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            updateRingerMode();
        }
    }
    
    /**
     * Volume comes from the "keysound_volume" preference, default 0.6, for both channels.
     */
    private void playKeySound(int primaryCode) {
        float volume = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(this).getString("keysound_volume", "0.6"));
        if (mAudioManager != null) {
            mSoundPool.play(mSoundPoolMap.get(primaryCode), volume, volume, 1, 0, 1.0f);
        }
    }
    
    private void updateRingerMode() {
        if (mAudioManager != null) {
        	setSilentMode(mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
        }
    }
    
    /**
     * Backspace plays sound 7, enter 8, space 6 and every other key 5, only with sound on and the
     * ringer in normal mode.
     */
    public void playKeyClick(int primaryCode) {
       	 if (getFlagIsSoundOn() && !getIsSilentMode()) { 
                    int mappedCode = 5;
                    switch (primaryCode) {
                        case -5: 
                            mappedCode = 7;
                            break;
                        case 10: 
                            mappedCode = 8;
                            break;
                        case 32: 
                            mappedCode = 6;
                            break;
                        default:
                            break;
                    } 
                    playKeySound(mappedCode);
         }
    }

    public void vibrate() {
       if(getFlagIsVibrateOn()) {
           if (mVibrator == null) {
               mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
           }

            // The listed product flags vibrate for VIBE_TOUCH milliseconds; other builds read
            // "vibrate_duration", default 30 ms.
            if (AxT9Config.PRODUCT_S1 || AxT9Config.PRODUCT_Arian_LGT || AxT9Config.PRODUCT_Arian_KTF || AxT9Config.PRODUCT_SEINE) {
                mVibrator.vibrate(VIBE_TOUCH);
            } else if (AxT9Config.PRODUCT_Archer) {
                mVibrator.vibrate(VIBE_TOUCH);
            } else {
                long duration = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(this).getString("vibrate_duration", "30" ));
                mVibrator.vibrate(duration);
            }
        }
    }
    
    private void showInputMethodSelectOptionMenu()
    {
        if (!isPopupMenuShown())
        {
            if(getIsInputMethodOptMenuEnabled()) {

            setPopupMenuShown(true);
            mPopupType = PopupType.INPUTMETHOD;
            
            // The current input method type must appear in the SIP's list; if not, the dialog is
            // not opened.
            int selectedIndex=-1;
            for(int i=0,size=mSipMgr.getInputMethodListSize();
                        i<size;i++) {
                if(mSipMgr.getInputMethodList().get(i) == mSipMgr.getInputMethodType()) {
                    selectedIndex=i;
                    break;
                }
            }
            if(selectedIndex==-1) {
                // error incorrect inputmethod.
                setPopupMenuShown(false);
                return;
            }
            
            // Labels are rebuilt each time so they follow the current language.
            for(int i=0, size = mSipMgr.getInputMethodListSize() ; i< size ; i++) {
                int index = mSipMgr.getInputMethodList().get(i);
                mInputMethodOptionList[i] = getImTypeString(index);
            }

            // The dialog is attached to the keyboard's window token with the attached-dialog type,
            // since a service has no activity window of its own.
            AlertDialog.Builder builder = new AlertDialog.Builder(AxT9IME.this);
            builder.setCancelable(true);
            builder.setNegativeButton(2131361812, onPopupCancelListener);
            builder.setSingleChoiceItems(mInputMethodOptionList, selectedIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int position) {
                            setPopupMenuShown(false);
                            // The stored value is the list position; in landscape only type 2 is
                            // applied now, other choices are only stored.
                            if (position < mSipMgr.getInputMethodListSize()) {
                                commitInputMethodType(position);
                                
                                int index = mSipMgr.getInputMethodList().get(position);
                                // The previous type is saved before the new one is applied and the
                                // window is shown again.
                                if(!AxT9IME.this.isLandscapeMode() || index == 2) {
                                    mSipMgr.setPreInputMethodType(mSipMgr.getInputMethodType());
                                    mSipMgr.setInputMethodType(index);
                                    showWindow(true);
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(AxT9IME.this, AxT9Option.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            
                            di.dismiss();
                        }
                    }
            );
            builder.setTitle(getResources().getString(R.string.developer_mode_input_method_change_menu_name));
            mOptionDlg = builder.create();
            mOptionDlg.setOnDismissListener(onPopupDismissListener);
            WindowManager.LayoutParams params = mOptionDlg.getWindow().getAttributes(); 
            params.token = mKeyboardView.getWindowToken(); 
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            
            mOptionDlg.show();    
            }
        }
    }
    
    /**
     * Auto-complete editors and input type 5 in landscape commit the chosen editor completion;
     * elsewhere the suggestion replaces the composition.
     */
    public void pickSuggestionManually(int index, CharSequence suggestion) {
        InputConnection ic = getCurrentInputConnection();
        boolean email_addr = false;
       
        boolean needToCheckEmailAddr;
        if(mSipMgr.getInputType()==5) {
            needToCheckEmailAddr=true;
            email_addr=true;
        }else {
            needToCheckEmailAddr=false;
            email_addr=false;
        }       

       // Only an index inside the stored completions is used.
       if ((getFlagIsEditorAutoCompletion() || email_addr)
                && AxT9IME.this.isLandscapeMode() && mCompletions != null
                && index >= 0 && index < mCompletions.length) {
                CompletionInfo ci = mCompletions[index];
                mCommitedLength = suggestion.length();
                
                if (ic != null) {
                    ic.commitCompletion(ci);
                }       
                if (mCandidateViewMgr!=null){
                    mCandidateViewMgr.clear();
                }

                if (ic != null && needToCheckEmailAddr) {
                    Bundle appData = new Bundle();
                    appData.putInt("imeAction:selectRecipient", index);
                    ic.performPrivateCommand("imeAction:selectRecipient", appData);
                }  
        } else {
            // Without a composition nothing is committed.
            if (mComposing.length() > 0 ) {
                if ( ic != null ){      
                    commitTextToIc(ic, suggestion);
                }
                mComposing.setLength(0);
            }
            
        }

        // Outside auto-complete the chosen word is learned; on failure the user database is
        // reinitialized and the word noted once more.
        if (!getFlagIsEditorAutoCompletion() && !email_addr) {

            short[] wTargetWord = convertStringtoShortArr((String)suggestion);
            short wStatus = Xt9core.ET9AWNoteWordDone(wTargetWord,(short)wTargetWord.length);

            if(wStatus!=0)
            {
                Log.e("AxT9IME","Xt9core.ET9AWNoteWordDone:wStatus= "+wStatus);

                short status1 = mXT9Service.initRUDB();
                if (status1 != 0) {
                    Log.e("AxT9IME","initRUDB= "+status1);
                } else {
                    wStatus = Xt9core.ET9AWNoteWordDone(wTargetWord,(short)wTargetWord.length);
                    if(wStatus!=0)
                        Log.e("AxT9IME","Xt9core.ET9AWNoteWordDone:wStatus= "+wStatus);
                }
            }

            mXT9Service.selectWord(index);
        }

        initSuggestionList();
        
        // In predictive mode with the AutoSpace flag set by setEditorType, a space follows through
        // onKey.
        if(mSipMgr.getInputMode() == 0 && !mSipMgr.isHandwriting() && getIsAutoSpace()){
        	int[] auto_space = new int[1];
        	auto_space[0] = ' ';
        	onKey((int)' ', auto_space);
        }
    }

    public void initSuggestionList() {
    	if( mSuggestionList != null && mCandidateViewMgr != null ){
            // Landscape auto-complete editors keep the editor's completions in the candidate view.
            if(!getFlagIsEditorAutoCompletion() || !isLandscapeMode()){
                    mSuggestionList=EMPTY_LIST;					
                setSuggestions(null,true,true,(byte)0);
            }
            // mDonotClearCore keeps the core and composition after a screen lock.
            if(mXT9Service != null && !mDonotClearCore) {
                    mXT9Service.clearAllSymbs();
                    mComposing.setLength(0);
                    mTimeoutComposingLength = 0;
            }
            // The candidate view stays only if already shown, outside password fields, and in
            // multitap mode 1 only for landscape completions.
            setCandidatesViewShown(isInputViewShown()&&isCandidateViewShown()&&!getIsPasswordMode()&&(mSipMgr.getInputMode()!=1||(getFlagIsEditorAutoCompletion()&&isLandscapeMode())));
        }
    }

	private void getSettingValues()
	{
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    setVibrateOn(prefs.getBoolean("vibrate_on_keypress", true));
	    setSoundOn(prefs.getBoolean("sound_on_keypress", false));
	    setEnableArrow(prefs.getBoolean("Enable_arrow", false));
	    setAutoCapsOn(prefs.getBoolean("Auto_capitalization", true));
	    mAutoPeriodOn=prefs.getBoolean("Auto_period", false);
	    mVoiceInputOn = prefs.getBoolean("voice_input_enabled", false);
	    mTouchPopupOn = prefs.getBoolean("touch_popup", false);
	    mXt9Enabled = prefs.getBoolean("xt9_enabled", false);
	    setAutoCompletionOn(prefs.getBoolean("word_completion", false));
	    setPredictionOn(prefs.getBoolean("next_word_prediction", false));
	    setSpellCorrectionOn(prefs.getBoolean("spell_correction", false));
	    setAutoAppendOn(prefs.getBoolean("auto_append", false));
	    setAutoSubstitutionOn(prefs.getBoolean("auto_subtitution", false));
	    setRegionalCorrectionOn(prefs.getBoolean("regional_correction", false));
	    setRecaptureOn(prefs.getBoolean("recapture", false));
	    
	    // A changed selected language rebuilds the keyboards.
	    int settingSeltctLanguage = Integer.parseInt(prefs.getString("select_language", "0"));
	    if (mSelectLanguage != settingSeltctLanguage ) {
	        mSipMgr.makeKeyboards();
	    }
	    
	    // During a configuration restart or input type 12 restore the current language is kept.
	    if (!mRestartRequested && !me2dayRotationFlag) {
	            mSelectLanguage = settingSeltctLanguage;
	    }
	    
	    int korIdx = -1;
	    for (int idx = 0,mMax=mLanguage.getLanguageInfoListSize();idx<mMax;idx++) {
	        if ("ko".equals(mLanguage.getLanguageInfoList().get(idx).getLangCode())) {
	            korIdx = idx+1;
	            break;
	        }
	    }
	    
        // Korean is chosen when the setting is Korean's 1-based position, or 0 with a Korean
        // locale.
        if (( settingSeltctLanguage == korIdx )||
                ( settingSeltctLanguage == 0 )&&( "ko".equals(getResources().getConfiguration().locale.getLanguage()))) {
            mIsSettingLangKorean = true;
        } else {
            mIsSettingLangKorean = false;
        }

        int settingDefaultInputMethod = -1;
	    int inputmethodType = Integer.parseInt(prefs.getString("inputmethod_type", "-1"));
        if ( inputmethodType == -1 ) {
	        int imCode = mSipMgr.parseImTypeValue("12phonepad");
	        for (int idx = 0,mMax=mSipMgr.getInputMethodListSize();idx<mMax;idx++) {
	            if (mSipMgr.getInputMethodList().get(idx) == imCode ) {
	                settingDefaultInputMethod = idx;
        	        break;
	            }
	        }
        }
        // These three preferences are positions in the SIP's input method list, used by
        // getSettingDefaultInputMethod.
        mInputMethodKoreanDefault = Integer.parseInt(prefs.getString("korean", "1"));
        mInputMethodAlphabetDefault = Integer.parseInt(prefs.getString("alphabet", "0"));
        mInputMethodNumberSymbolsDefault = Integer.parseInt(prefs.getString("number_symbols", "1"));

	    mCurrentInputMethodType = getSettingDefaultInputMethod();

        // Stored as a string preference, so it is parsed and then narrowed to short.
        mAxT9WordCompletionCount = (short)Integer.parseInt(prefs.getString("word_completion_point", "2"));
        mSweepingOn = prefs.getBoolean("keypad_sweeping", true);

        // Handwriting recognition time, default 500.
        mHwrRecognitionTime = Integer.parseInt(prefs.getString("recognition_time", "500"));
        mHwrPenThickness = 4;   // fixed
	    
        // The pen colour is fixed to the blue ARGB 0xff, 0x00, 0xb4, 0xff.
        String penColor = "blue";
        if( penColor.equals("black") ) mHwrPenColor = Color.BLACK;
        else if( penColor.equals("white") ) mHwrPenColor = Color.WHITE;
        else if( penColor.equals("red") ) mHwrPenColor = Color.RED;
        else if( penColor.equals("blue") ) mHwrPenColor = Color.argb(0xff, 0x00, 0xb4, 0xff);
        else if( penColor.equals("green") ) mHwrPenColor = Color.GREEN;
        else if( penColor.equals("yellow") ) mHwrPenColor = Color.YELLOW;
        else mHwrPenColor = Color.BLUE;
        
	}

    /**
     * The shift key is redrawn from the caps lock flag alone; a one-shot shift is not shown here.
     */
    public void updateShiftKeyState(EditorInfo attr) {
    	if (attr != null   
    			&& mKeyboardView != null && mSipMgr.isTextMode()) {    
        	mKeyboardView.setShifted(getIsCapsLockOn());
        }
    }

    public void commitCurrentComposing() {
        InputConnection ic = getCurrentInputConnection();
        if ((ic != null)&&(mTimeoutComposingLength == 0)) {
            // Type 4 commits the composition explicitly, other types finish it in place; unlike
            // commitAndInitComposing, the core is not cleared.
            if (mSipMgr.getInputMethodType() == 4 ) {
                commitTextToIc(ic, mComposing);
            } else {
                ic.finishComposingText();
            }
        }
        mComposing.setLength(0);

    }


    private void setSettingValues()
	{
		mXT9Service.setNextWordPrediction(getFlagIsPredictionOn());
		mXT9Service.setAutoAppend(getFlagIsAutoAppendOn());
		mXT9Service.setAutoSubstitution(getFlagIsAutoSubstitutionOn());
		mXT9Service.setRecapture(getFlagIsRecaptureOn());
		mXT9Service.setWordCompletion(getFlagIsAutoCompletionOn());
		if(getFlagIsAutoCompletionOn()) mXT9Service.setWordCompletionPoint(mAxT9WordCompletionCount);
		
		// Spell and regional correction give level 2, spell alone 1, regional alone 2, neither 0.
		if(getFlagIsSpellCorrectionOn() && getFlagIsRegionalCorrectionOn())
		{
			mXT9Service.setCorrection((byte)2);
		}else if(getFlagIsSpellCorrectionOn())	
		{
			mXT9Service.setCorrection((byte)1);
		}else if(getFlagIsRegionalCorrectionOn())	
		{
			mXT9Service.setCorrection((byte)2);
		}else
		{
			mXT9Service.setCorrection((byte)0);
		}
    	
		// The handwriting settings need the keyboard view, so this runs only after it exists.
		mKeyboardView.setHwrRecognitionTime(	mHwrRecognitionTime );
		mKeyboardView.setHwrPenColor(			mHwrPenColor );
		mKeyboardView.setHwrPenThickness(		mHwrPenThickness );
	}


	private short getDefaultLocalLanguge() {
		// Check device default language; fall back to language id 18
		short langId = 18;
		String sLocal = getResources().getConfiguration().locale.getLanguage();
		
        for (int idx = 0,mMax=mLanguage.getLanguageInfoListSize();idx<mMax;idx++) {
            if (sLocal.equals(mLanguage.getLanguageInfoList().get(idx).getLangCode())) {
                langId = mLanguage.getLanguageInfoList().get(idx).getLangDBId();
                break;
            }
        }
        return langId;
	}
	
    /**
     * selectLanguage = 0 => follows system locale
     * selectLanguage = x => already selected language by settings, x-1 is languageselected 
     */
	private void setInputLanguage(int selectLanguage) {
        if (selectLanguage == 0) {	// follows system language
			mInputLanguage = getDefaultLocalLanguge();
			mXT9Service.setInputLanguageWithID( mInputLanguage, mSipMgr.getEditortype()) ;
			mKeyboardView.setHwrInputMode(mSipMgr.getInputMode());
        } else {
			mInputLanguage = mXT9Service.setInputLanguage( selectLanguage-1, mSipMgr.getEditortype() );
			mKeyboardView.setHwrInputMode(mSipMgr.getInputMode());
		}
		// Hangul forces multitap mode 1 in text mode and clears the shift flags, without touching
		// the view.
		if (isHangulInputMode()) {
			if (mSipMgr.isTextMode()) mSipMgr.setInputMode(1);
			setShiftMode( false );
			setCapsLockOn( false );
		}
	}
	
	/**
	 * Fills langList with each entry's name and returns the count; currentInputLangIndex gets the
	 * 0-based position of the current language. With a null list the count stays 0.
	 */
	public byte getValidLanguageString(CharSequence[] langList, short currentInputLang, short[] currentInputLangIndex ) {
		
		// Get number of available languages for display
		byte numberOfValidLang = 0;
		
		for(int idx=0,mMax = mLanguage.getLanguageInfoListSize();idx<mMax;idx++){
		    int langStringId = mLanguage.getLanguageInfoList().get(idx).getLangDBId();
			
			if (langStringId == currentInputLang ) 
				currentInputLangIndex[ 0 ] = (short) numberOfValidLang;

			if (langList != null) {
                int languageStringID = mLanguage.getLanguageInfoList().get(idx).getLangStringId();
                langList[numberOfValidLang] = getStirngWithID(languageStringID);
                numberOfValidLang++;
			}
		}
		
		return numberOfValidLang;
	}

    public void showInputLanguageSelectOptionMenu() {
		if (isPopupMenuShown()) return;
		
		setPopupMenuShown(true);
		
		mPopupType = PopupType.LANGUAGE;
		
		// The array is sized by the core's language list, while getValidLanguageString walks
		// mLanguage's list.
		mInputLanguageString = new CharSequence[mXT9Service.getLanguageInfoListSize()];
		
		short[] languageIndex= new short[1];
		
		final byte bNbInputLang = getValidLanguageString(mInputLanguageString, mInputLanguage, languageIndex);
		// Row 0 is the automatic choice, so languages start at row 1, the same encoding as
		// select_language; the second language is row 2 and stored as "2".
		final short currentInputLanguageIndex = (short) (languageIndex[0]+1);
		
        String items[] = new String[bNbInputLang + 1];
        items[0] = getResources().getString(2131361866);
        for (int x = 0; x < bNbInputLang; x++) {
			items[x+1] = (String)mInputLanguageString[x]; 
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setNegativeButton(2131361812, onPopupCancelListener);
        
		// Row 0 is preselected when the language follows the locale.
		int currentLang;
		if( getFlagIsAutoLangOn() == true )
			currentLang = 0;
		else 
			currentLang = currentInputLanguageIndex;
		
		builder.setSingleChoiceItems(items, currentLang, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				setPopupMenuShown(false);
				if (whichButton >= 0 && whichButton <= bNbInputLang) {
			        setAutoLangOn(whichButton == 0);
					setInputLanguage(whichButton);			
					// Switching to another language commits the pending multitap character first.
					if(whichButton != currentInputLanguageIndex ){
					    onMultitapTimeOut();
					}
                    commitInputLanguage(whichButton);
                    mSipMgr.makeKeyboards();
                    mSipMgr.setKeyboardInputMode(mSipMgr.getInputMode());
					
					showWindow(true);
				}
				else
				{
					Log.e("AxT9IME","This Language is not enable!!");
				}
				dialog.dismiss();
			}
		});
		builder.setTitle(getResources().getString(2131361799));

		mOptionDlg = builder.create();
		mOptionDlg.setOnDismissListener(onPopupDismissListener);
		Window window = mOptionDlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
        // Attached to the keyboard's window token like the input method dialog.
        lp.token = mKeyboardView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

		mOptionDlg.show();
    }

	/**
	 * Written synchronously; a failed write is only logged.
	 */
	public void commitInputLanguage(int i) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putString("select_language", String.valueOf(i));
		
		boolean commitChanged = editor.commit();
		if (commitChanged == false ) {
		    Log.e("AxT9IME", "commitInputLanguage(): can not write a value of the input language");
		}
	}

	/**
	 * Stores the list position, not the type; the candidate view mode is reset as well.
	 */
	public void commitInputMethodType(int imType) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putString("inputmethod_type", String.valueOf(imType));

		boolean commitChanged = editor.commit();
		mCandidateViewMgr.setCandidateMode(0);
		if (commitChanged == false ) {
		    Log.e("AxT9IME", "commitInputLanguage(): can not write a value of the inputmethod type");
		}
	}

	//KDB : next input mode
	public void changeKDBNum(int imCode) {
		// Passes the mode to the core only when it exists.
		if (mXT9Service != null)
			mXT9Service.changeKDBNum(imCode, mSipMgr.getEditortype());
	}

	//KDB : next input mode
	public void changeInputMode(int vInputMode) {
		// Passes the mode to the core only when it exists.
		if (mXT9Service != null)
			mXT9Service.setInputMode(vInputMode);
	}

	/**
	 * Multitap text mode without shift; the keyboard view is not redrawn here.
	 */
	public void setDefaultTextInputMode() {
		setShiftMode(false );
		setCapsLockOn(false );
		mSipMgr.setInputMode(1);
	}

	public void setLatestTextInputMode() {
		mSipMgr.setInputMode(mSipMgr.getLatestTextInputMode());
    }
	
	private void sendInputViewShownState() {
		Intent i = new Intent();
		i.setAction("ResponseAxT9Info");
		i.putExtra("AxT9IME.isVisibleWindow", getIsVisibleWindow());
		sendBroadcast(i);
	}
	
	@Override 
	public void showWindow(boolean showInput) {

		setTSPExtendedMode(showInput);
		setFlagIsVisibleWindow(showInput);
		super.showWindow(showInput);
		sendInputViewShownState();
		
		// Input type 3 does not keep the keyboard on screen.
		if (mSipMgr.getInputType() == 3) {
			handleClose();
		}

	}	

	@Override 
	public void hideWindow() {
		
		if ( mKeyboardView != null ) {
            mKeyboardView.removeAllMsg();
        }
        setTSPExtendedMode( false );
		setFlagIsVisibleWindow(false);
		// The next show starts in the latest text mode.
		setLatestTextInputMode();
		mSipMgr.setLatestNoneTextInputMode(2);
		mRestartRequested = false;
        mExtractEditTextChanged = false;
        me2dayRotationFlag = false;

		// A pending multitap character is dropped, not committed; predictive suggestions are
		// cleared otherwise.
		if (isStartedTimer(multitap)){
			stopTimer(multitap);
			mComposing.setLength(0);
		}else if (mSipMgr.getInputMode() == 0 && mCandidateViewMgr.getSuggestionListNum() > 0)
			initSuggestionList();
		
	    setLastEngCapsMode(EnglishCapsMode.UNKNOWN);

		if (mDioPopup != null && mDioPopup.isShowing()) mDioPopup.dismiss();
		if (mOptionDlg != null && mOptionDlg.isShowing()) mOptionDlg.dismiss();
		if(mCandidateViewMgr != null) mCandidateViewMgr.dismissExpandPopup();
		
		if(mKeyboardView != null)
		{
		    mSipMgr.destroyAllKeyboards();
		    mKeyboardView.handleBack();
		}
		
		// The visible state is broadcast after the window is hidden, so it reads false.
		super.hideWindow();

		sendInputViewShownState();
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.performContextMenuAction(android.R.id.stopSelectingText);
		}
		mIsStartSelectText = false;
		
		// Voice input is kept during a configuration change.
		if (! mConfigurationChanging) {
			if (mAfterVoiceInput) {
				mVoiceInput.logInputEnded();
			}
			if (mVoiceWarningDialog != null && mVoiceWarningDialog.isShowing()) {
				mVoiceInput.logKeyboardWarningDialogDismissed();
				mVoiceWarningDialog.dismiss();
				mVoiceWarningDialog = null;
			}
			if (mVoiceInputOn && VOICE_INSTALLED & mRecognizing) mVoiceInput.cancel();
			super.hideWindow();
		}
		
	}
  
    @Override 
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		unregisterReceiver(mScreenLockReceiver);	
		unregisterReceiver(mScreenUnlockReceiver);	
		unregisterReceiver(mShutdownReceiver);
		unregisterReceiver(activityresult);
		unregisterReceiver(mDioDictConfigReceiver);
		unregisterReceiver(reqReceiver);
		unregisterReceiver(mIncomingCallReceiver);
		unregisterReceiver(mEmoditonInfoReceiver);
		unregisterReceiver(mHideSoftInputReceiver);
		unregisterReceiver(mmsContentComposing);
        unregisterReceiver(mConnectBTKeyboard);
		  
		unbindService();
		 
		if (mVoiceInputOn&&VOICE_INSTALLED) mVoiceInput.destroy();
		
		if (mSoundPool != null) {
		    mSoundPool.release();
		}
	    super.onDestroy();
	}
	
    public int getCurrentEditorAction() {
		return mEditorAction;
	}
	

	private void setVibrateOn(boolean on) {
		mVibrateOn = on;
	}
	
	private boolean getFlagIsVibrateOn() {
		return mVibrateOn;
	}

	private void setSoundOn(boolean on) {
		mSoundOn = on;
	}
	
	private boolean getFlagIsSoundOn() {
		return mSoundOn;
	}

	private void setAutoCapsOn(boolean on) {
		mAutoCapsOn = on;
	}
	
	private boolean getFlagIsAutoCapsOn() {
		return mAutoCapsOn;
	}

	public boolean getFlagIsEnableArrow()
	{
	    return mEnableArrow;
	}

    private void setAutoLangOn(boolean on) {
        mAutoLangOn = on;
    }
	
    private boolean getFlagIsAutoLangOn() {
        return mAutoLangOn;
    }
		
    private void setEnableArrow(boolean on)
    {
        mEnableArrow = on;
    }

	private void setPredictionOn(boolean on) {
		mPredictionOn = on;
	}

	private boolean getFlagIsPredictionOn() {
		return mPredictionOn;
	}

	private void setAutoCompletionOn(boolean on) {
		mCompletionOn = on;
	}
	
	public boolean getFlagIsAutoCompletionOn() {
		return mCompletionOn;
	}
	
	private void setIsEditorAutoCompletion(boolean on) {
		mEditorAutoComplete = on;
	}
	
	public boolean getFlagIsEditorAutoCompletion() {
		return mEditorAutoComplete;
	}
	
	private void setIsEditorMessage(boolean on) {
		mEditorMessage = on;
	}
		
	private void setSpellCorrectionOn(boolean on) {
		mCorrectionOn = on;
	}

	private boolean getFlagIsSpellCorrectionOn() {
		return mCorrectionOn;
	}

	private void setAutoAppendOn(boolean on) {
		mAutoAppendOn = on;
	}
	
	public boolean getFlagIsAutoAppendOn() {
		return mAutoAppendOn;
	}

	private void setAutoSubstitutionOn(boolean on) {
		mAutoSubstitutionOn = on;
	}
	
	private boolean getFlagIsAutoSubstitutionOn() {
		return mAutoSubstitutionOn;
	}

	private void setRegionalCorrectionOn(boolean on) {
		mRegionalCorrectionOn = on;
	}

	public boolean getFlagIsRegionalCorrectionOn() {
		return mRegionalCorrectionOn;
	}

	private void setRecaptureOn(boolean on) {
		mRecaptureOn = on;
	}
	
	private boolean getFlagIsRecaptureOn() {
		return mRecaptureOn;
	}
	
	private void setPasswordMode(boolean on) {
		mPasswordMode = on;
	}
	
	public boolean getIsPasswordMode() {
		return mPasswordMode;
	}

	private void setAutoSpace(boolean AutoSpace) {
		mAutoSpace = AutoSpace;
	}

	private boolean getIsAutoSpace() {

		return mAutoSpace;
	}

	private void setSilentMode(boolean SilentMode) {
		mSilentMode = SilentMode;
	}

	private boolean getIsSilentMode() {
		return mSilentMode;
	}

	/**
	 * Only the flag changes; the overload without arguments also updates the view and core.
	 */
	private void setCapsLockOn(boolean CapsLock) {
		mCapsLock = CapsLock;
	}

	public boolean getIsCapsLockOn() {

		return mCapsLock;
	}

	/**
	 * Only the flag changes; the view and core follow through the public shift methods.
	 */
	private void setShiftMode(boolean shiftMode) {
		mSetShiftMode = shiftMode;
	}

	public boolean getIsShiftMode() {

		return mSetShiftMode;
	}

	private void setInputMethodOptMenuEnabled(boolean isEnabled) {
		mInputMethodOptMenuEnabled = isEnabled;
	}

	public boolean getIsInputMethodOptMenuEnabled() {
		return mInputMethodOptMenuEnabled;
	}

	private void setInputLangOptMenuEnabled(boolean isEnabled) {
		mInputLangOptMenuEnabled = isEnabled;
	}

	private void setOnlyAbcMode(boolean OnlyAbcMode) {
		mOnlyAbcMode = OnlyAbcMode;
	}

	public boolean getIsOnlyAbcMode() {
		return mOnlyAbcMode;
	}

	/**
	 * Only the guard flag; it does not open or close a dialog.
	 */
	private void setPopupMenuShown(boolean shown) {
		mPopupMenuShown = shown;
	}

	public boolean isPopupMenuShown() {
		return mPopupMenuShown;
	}

	private void setFlagIsVisibleWindow(boolean isVisibleWindow) {
		mIsVisibleWindow = isVisibleWindow;
	}

	private boolean getIsVisibleWindow() {
		return mIsVisibleWindow;
	}

	public void setMultiLineEditorflag(boolean set) {
		mEditorTypeMultiLine = set;
	}

	public boolean getMultiLineEditorflag() {
		return mEditorTypeMultiLine;
	}

	private void setSearchEditorflag(boolean search) {
		mEditorTypeSearch = search;
	}

	public void setSpecialActionflag(boolean action) {
		mSpecialActionEditor = action;
	}

	public boolean getSpecialActionflag() {
		return mSpecialActionEditor;
	}

	private void setFlagIsSoftkeyShown(boolean isShown) {
		mIsSoftkeyShown = isShown;
	}

	public boolean isCustomExtractViewEnabled() {
		return mCustomExtractViewEnabled;
	}

	private void setCustomExtractViewEnabled(boolean enable) {
		mCustomExtractViewEnabled = enable;
	}

	public AxT9SipMgr getSipMgr() {
		return mSipMgr;
	}

	public void clearLastKey() {
		mLastKey = 0;
	}

	/**
	 * Reads the EditorInfo: the action sets the enter behaviour, the text variation and flags set
	 * mode, language, caps, password and auto-complete state, and the private top byte locks some
	 * fields to multitap abc or enables the custom extract view.
	 */
	public void setEditorType(EditorInfo attribute, boolean restarting) {
		int inputClass = attribute.inputType & InputType.TYPE_MASK_CLASS;
		int inputVariation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
		int inputFlags = attribute.inputType & InputType.TYPE_MASK_FLAGS;
		// upper byte of the input type
		int privateImeOptions = attribute.inputType & 0xff000000;

		// IME_FLAG_NO_ENTER_ACTION stays in the mask, so a field with it set lands in the default
		// case and keeps no special action.
		mEditorAction = attribute.imeOptions
				& (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		switch (mEditorAction) {
		// IME_ACTION_UNSPECIFIED (0) also counts as a special action.
		case EditorInfo.IME_ACTION_UNSPECIFIED:
			setSpecialActionflag(true);
			break;

		case EditorInfo.IME_ACTION_NONE:
			break;

		case EditorInfo.IME_ACTION_GO:
			setSpecialActionflag(true);
			break;
		case EditorInfo.IME_ACTION_SEARCH:
			setSpecialActionflag(true);
			setSearchEditorflag(true);
			break;
		case EditorInfo.IME_ACTION_SEND:
			setSpecialActionflag(true);
			break;
		case EditorInfo.IME_ACTION_NEXT:
			setSpecialActionflag(true);
			break;
		case EditorInfo.IME_ACTION_DONE:
			setSpecialActionflag(true);
			break;
		default:
			if ((attribute.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
			}
			break;
		}

		// Every editor starts with auto space on, no password and the normal extract view.
		setAutoSpace(true);
		setPasswordMode(false);
		setCustomExtractViewEnabled(false);
		// The default case covers text fields and every class not listed below.
		switch (inputClass) {
		default:
			mSipMgr.setEditorType(0);

			// Mode, shift, caps lock and the saved English caps mode (which a landscape keyboard
			// rebuild before this start may have taken from the old state) are reset only on a
			// fresh start, so a restart keeps the user's current state.
			if (!mRestartRequested && !restarting) {
				// Only a fresh start picks the mode from the XT9 setting and clears shift and
				// caps.
				if (isXt9SettingEnabled()) {
					mSipMgr.setInputMode(0);
				} else
					mSipMgr.setInputMode(1);
				setShiftMode(false);
				setCapsLockOn(false);
				mLastEngCapsMode = EnglishCapsMode.UNKNOWN;
			}

			switch (inputVariation) {
			case InputType.TYPE_TEXT_VARIATION_NORMAL:
				// A normal text field with imeOptions 0 starts in multitap mode on the qwerty
				// type, unless restarting.
				if (!mRestartRequested) {
					if (attribute.imeOptions == 0) {
						mSipMgr.setInputMode(1);
						mSipMgr.setInputMethodType(2);
					}
				}
				break;
			// Email fields select English (1-based position), drop auto space and use editor type
			// 3.
			case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				int i = mLanguage.getLanguageInfoListSize();
				for (int k = 0; k < i; k++) {
					if ("en".equals(mLanguage.getLanguageInfoList().get(k)
							.getLangCode())) {
						mSelectLanguage = k + 1;
						break;
					}
				}
				setAutoSpace(false);
				mSipMgr.setEditorType(3);
				break;

			// URL fields select English and use editor type 2.
			case InputType.TYPE_TEXT_VARIATION_URI:
				int j = mLanguage.getLanguageInfoListSize();
				for (int k = 0; k < j; k++) {
					if ("en".equals(mLanguage.getLanguageInfoList().get(k)
							.getLangCode())) {
						mSelectLanguage = k + 1;
						break;
					}
				}
				mSipMgr.setEditorType(2);
				break;

			// Subject, name and message fields start with shift; in Hangul mode the wish is only
			// recorded for a later switch to English.
			case InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT:
				if (!mRestartRequested) {

					if (isHangulInputMode()) {
						mLastEngCapsMode = EnglishCapsMode.SHIFTED;
					}

					else {
						setShiftMode(true);
					}

				}
				break;

			// Name fields also drop auto space.
			case InputType.TYPE_TEXT_VARIATION_PERSON_NAME:
				setAutoSpace(false);
				if (!mRestartRequested) {

					if (isHangulInputMode()) {
						mLastEngCapsMode = EnglishCapsMode.SHIFTED;
					}

					else {
						setShiftMode(true);
					}

				}
				break;

			case InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE:

				setIsEditorMessage(true);

				if (!mRestartRequested) {

					if (isHangulInputMode()) {
						mLastEngCapsMode = EnglishCapsMode.SHIFTED;
					}

					else {
						setShiftMode(true);
					}
				}
				break;
			case InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE:

				setIsEditorMessage(true);

				if (!mRestartRequested) {

					if (isHangulInputMode()) {
						mLastEngCapsMode = EnglishCapsMode.SHIFTED;
					}

					else {
						setShiftMode(true);
					}

				}
				break;

			// Password fields switch to English in multitap mode through onKey(-137).
			case InputType.TYPE_TEXT_VARIATION_PASSWORD:
				setPasswordMode(true);
				if (!mRestartRequested) {
					mSipMgr.setInputMode(1);
					onKey(-137, new int[] { -137 });
				}
				break;
			case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
				setPasswordMode(true);
				if (!mRestartRequested) {
					mSipMgr.setInputMode(1);
					onKey(-137, new int[] { -137 });
					// A visible password also marks the next restart as a configuration restart.
					mChangeConfigRequested = true;
				}
				break;

			default:
				break;
			}

			if ((inputFlags & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) != 0
					&& !mRestartRequested) {
			}

			// Auto-complete fields are abc-only and start in multitap mode.
			if ((inputFlags & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				setIsEditorAutoCompletion(true);
				setOnlyAbcMode(true);
				if (!mRestartRequested && !restarting) {
					mSipMgr.setInputMode(1);
				}
			}

			// Later flags overwrite mAutoCapMode, so CHARACTERS wins over WORDS and WORDS over
			// SENTENCES.
			if ((inputFlags & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0) {
				mAutoCapMode = Capitalize.SENTENCES;
				if (!mRestartRequested && getFlagIsAutoCapsOn()) {
					if (isHangulInputMode()) {
						mLastEngCapsMode = EnglishCapsMode.SHIFTED;
					}

					else {
						setShiftMode(true);
					}

				}

			}

			if ((inputFlags & InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) != 0) {
				setMultiLineEditorflag(true);
			}

			if ((inputFlags & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
				setMultiLineEditorflag(true);
			}

			// Word caps replace sentence caps when both flags are set.
			if ((inputFlags & InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0) {
				mAutoCapMode = Capitalize.WORDS;
				if (!mRestartRequested && getFlagIsAutoCapsOn()) {
					if (isHangulInputMode()) {
						mLastEngCapsMode = EnglishCapsMode.SHIFTED;
					}

					else {
						setShiftMode(true);
					}

				}
			}

			// Character caps apply even on a restart.
			if ((inputFlags & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0) {
				mAutoCapMode = Capitalize.CHARACTERS;
				if (getFlagIsAutoCapsOn()) {
					if (isHangulInputMode()) {
						mLastEngCapsMode = EnglishCapsMode.CAPSLOCK;
					}

					else {
						setShiftMode(true);
						setCapsLockOn(true);
					}

				}
			}
			// Private bit 0x2000000 locks the field to English multitap with both option menus
			// off.
			if ((privateImeOptions & 0x2000000) != 0) {
				mSipMgr.setInputMode(1);
				setInputMethodOptMenuEnabled(false);
				setInputLangOptMenuEnabled(false);
				setOnlyAbcMode(true);
				int k = mLanguage.getLanguageInfoListSize();
				for (int j = 0; j < k; j++) {
					if ("en".equals(mLanguage.getLanguageInfoList().get(j)
							.getLangCode())) {
						mSelectLanguage = j + 1;
						break;
					}
				}
			}
			if ((privateImeOptions & 0x4000000) != 0) {
				mSipMgr.setInputMode(1);
				setInputMethodOptMenuEnabled(false);
				setInputLangOptMenuEnabled(false);
				setOnlyAbcMode(true);
			}
			if ((privateImeOptions & 0x1000000) != 0) {
				mSipMgr.setInputMode(1);
				setInputMethodOptMenuEnabled(false);
				setInputLangOptMenuEnabled(false);
				setOnlyAbcMode(true);
			}

			if ((privateImeOptions & 0x10000000) != 0) {
				if (!mRestartRequested) {

				}
			}

			else if ((privateImeOptions & 0x20000000) != 0) {
				if (!mRestartRequested) {

				}
			}

			else if ((privateImeOptions & 0x40000000) != 0) {
				if (!mRestartRequested) {

				}
				setOnlyAbcMode(true);
			}

			// Bit 0x80000000 enables the custom extract view with the up and down buttons.
			if ((privateImeOptions & 0x80000000) != 0) {
				setCustomExtractViewEnabled(true);

			}

			break;
		// Number and date fields open the numeric keyboard at symbol page 1.
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
			mSipMgr.setEditorType(0);
			setCurrentNumberSymbolsPageNumber(1);
			if (isLandscapeMode()) {
				mSipMgr.setKeyboardInputMode(2);
			} else {
				mSipMgr.setKeyboardInputMode(2);
			}
			break;
		// Phone fields use editor type 1, which enables the phone substitutions in sendKeyLong.
		case InputType.TYPE_CLASS_PHONE:
			mSipMgr.setEditorType(1);
			if (isLandscapeMode()) {
				mSipMgr.setKeyboardInputMode(2);
			} else {
				mSipMgr.setKeyboardInputMode(2);

			}
			break;

		}

	}

	/**
	 * Labels for input method types 0 to 5; any other type gets an empty string.
	 */
	private String getImTypeString(int inputType) {
		String imTypeString = "";
		switch (inputType) {
		case 0:
			imTypeString = "3x4 " + getResources().getString(R.string.Keyboard);
			break;
		case 1:
			imTypeString = "5x3 " + getResources().getString(R.string.Keyboard);
			break;
		case 2:
			imTypeString = getResources().getString(R.string.Xt9Qwerty) + " "
					+ getResources().getString(R.string.Keyboard);
			break;

		case 3:
			imTypeString = getResources().getString(2131361916);
			break;
		case 4:
			imTypeString = getResources().getString(
					R.string.hwr_mode_chunjijin_small);
			break;
		case 5:
			imTypeString = getResources().getString(
					R.string.hwr_mode_cursive_small);

			break;

		}
		return imTypeString;
	}

	/**
	 * Replaces the builder reference itself.
	 */
	public void setCurrentComposing(StringBuilder composing) {
		mComposing = composing;
	}

	/**
	 * Returns false without a connection or text.
	 */
	public boolean setComposingText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null || text == null) {
			return false;
		}

		return ic.setComposingText(text, 1);

	}

	/**
	 * The editor's actionId is preferred; otherwise the action from imeOptions is performed unless
	 * it is none.
	 */
	public void doAction() {
		final EditorInfo ei = getCurrentInputEditorInfo();
		final InputConnection ic = getCurrentInputConnection();

		if (ei != null && ic != null) {
			// actionId 0 means the editor set no custom action.
			if (ei.actionId != 0) {
				ic.performEditorAction(ei.actionId);
			} else if ((ei.imeOptions & EditorInfo.IME_MASK_ACTION) != EditorInfo.IME_ACTION_NONE) {
				ic.performEditorAction(ei.imeOptions
						& EditorInfo.IME_MASK_ACTION);
			}
		}

	}

	public void doAction(int editorAction) {
		final InputConnection ic = getCurrentInputConnection();

		if (ic != null) {
			ic.performEditorAction(editorAction);
		}
	}

	@Override
	public void onComputeInsets(Insets outInsets) {
		super.onComputeInsets(outInsets);
		if (isFullscreenMode() == false) {
			outInsets.contentTopInsets = outInsets.visibleTopInsets;
		}
	}

	@Override
	public void onUpdateExtractingViews(EditorInfo ei) {

		super.onUpdateExtractingViews(ei);
		// The message editor's extract view (the one with the up and down buttons) takes the
		// background and text colour that it sets, the IME's text size and listeners.
		final View upButton = getWindow().findViewById(R.id.extractBtnUp);
		if (upButton != null) {
			final EditText editText = (EditText) getWindow().findViewById(android.R.id.inputExtractEditText);
			if (mExtractEditTextBgImage != null) {
				editText.setBackgroundDrawable(mExtractEditTextBgImage);
			} else {
				editText.setBackgroundColor(mExtractEditTextBgColor);
			}
			editText.setTextColor(mExtractEditTextCharColor);
			editText.setTextSize(EXTRACT_EDIT_TEXT_SIZE);
			// Removing before adding keeps one watcher even when this runs again for the same
			// view.
			editText.removeTextChangedListener(mExtractEditTextWatcher);
			editText.addTextChangedListener(mExtractEditTextWatcher);
			editText.setOnTouchListener(mExtractEditTextTouchListener);
			getWindow().findViewById(android.R.id.inputExtractAction).setOnClickListener(mActionClickListener);
			upButton.setOnClickListener(mExtractBtnUpClickListener);
			getWindow().findViewById(R.id.extractBtnDn).setOnClickListener(mExtractBtnDnClickListener);
		}
	}

	@Override
	public void updateFullscreenMode() {

		// A search restart keeps the pending character.
		if (mSipMgr.getInputMode() == 1
				&& isStartedTimer(multitap) && !mRestartInGSearch) {
			stopTimer(multitap);
			onMultitapTimeOut();
			if (mKeyboardView != null)
				mKeyboardView.resetMultiTap();
		}

		int beforeImType = mSipMgr.getInputMethodType();

		if (mKeyboardView != null) {
			mKeyboardView.removeAllMsg();
		}

		// Landscape forces the qwerty type 2 and saves the previous type, which onStartInputView
		// restores in portrait.
		if (isLandscapeMode() == true) {
			if (beforeImType != 2) {
				mSipMgr.setBkInputMethodType(beforeImType);
				if (mKeyboardView == null) {
					onCreateInputView();
				} else {
					mSipMgr.setInputMethodType(2);
				}
			}
		}

		super.updateFullscreenMode();
	}

	@Override
	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;

		// A composition is ended first; in predictive mode with candidates the active word is
		// learned and selected before.
		if ((mComposing.length() > 0) && !mKeyboardView.isInMultiTap()) {
			onMultitapTimeOut();
		} else if ((mSipMgr.getLatestTextInputMode() == 0)
				&& (mCandidateViewMgr.getSuggestionListNum() > 0)) {
			int ActiveIndex = mXT9Service.getActiveWordIndexOfSelList();
			mXT9Service.noteWordDone(ActiveIndex);
			mXT9Service.selectWord(ActiveIndex);

			onMultitapTimeOut();
		}

		// The text is committed through mComposing, which is emptied afterwards.
		commitAndInitComposing();

		mComposing.append(text);
		commitTextToIc(ic, mComposing);

		mComposing.setLength(0);

		// After the text, caps-characters mode keeps caps lock and a one-shot shift is used up.
		if (mAutoCapMode == Capitalize.CHARACTERS && getFlagIsAutoCapsOn()) {
			setCapsLockOn();
		} else if (getIsShiftMode() && !getIsCapsLockOn()) {
			setNonShiftMode();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		boolean needsToUpdateSuggestion = false;
		if (isInputViewShown() && isCandidateViewShown()
				&& (mCandidateViewMgr.getSuggestionListNum() > 0)
				&& !mEditorAutoComplete) {
			needsToUpdateSuggestion = true;
		}

		// Orientation differs from the one seen before this change
		if (mIsLandscapeBeforeConfigChanged != (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			// Only a real orientation flip counts; other configuration changes leave the flag as
			// it was.
			mChangeConfigRequested = true;
		}
		mIsLandscapeBeforeConfigChanged = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (mCandidateViewMgr != null) {
			mCandidateViewMgr.dismissExpandPopup();
		}

		// Brackets the framework's handling so onFinishInput and hideWindow know a configuration
		// change is running.
		mConfigurationChanging = true;
		super.onConfigurationChanged(newConfig);
		mConfigurationChanging = false;
		int inputMode = mSipMgr.getInputMode();
		// Text mode is recomputed from the core: predictive 0 when it is ambiguous, multitap 1
		// otherwise.
		if (inputMode == 1
				|| inputMode == 0) {
			mSipMgr.setInputMode(mXT9Service.isAmbiguousMode() ? 0 : 1);

		}

		// The active candidate becomes the composition again and the candidate list is shown for
		// the new layout.
		if (needsToUpdateSuggestion) {
			List<CharSequence> suggestion = mXT9Service.getSuggestion();

			if (suggestion.size() > 0) {
				byte wordIndex = mXT9Service.getActiveWordIndexOfSelList();

				mComposing.setLength(0);
				mComposing.append(suggestion.get(wordIndex));
				InputConnection ic = getCurrentInputConnection();
				if (ic != null) {
					ic.setComposingText(mComposing, 1);
				}
				setSuggestions(suggestion, true, true, wordIndex);
				setCandidatesViewShown(this.isInputViewShown());
			}
		}

		// Process if Keyboard Option, Language Option is popped-up
		if (mOptionDlg != null && isPopupMenuShown() && mOptionDlg.isShowing()) {
			// The old dialog's dismiss listener is removed so it cannot reset mPopupMenuShown for
			// the reopened dialog.
			mOptionDlg.setOnDismissListener(null);
			mOptionDlg.dismiss();
			setPopupMenuShown(false);
			if (mPopupType == PopupType.INPUTMETHOD) {
				showInputMethodSelectOptionMenu();
			} else if (mPopupType == PopupType.LANGUAGE) {
				showInputLanguageSelectOptionMenu();
			}
		}

		// Voice recognition gets its view back in the new layout.
		if (mRecognizing) {
			switchToRecognitionStatusView();
		}

	}

	@Override
	public void onConfigureWindow(Window win, boolean isFullscreen,
			boolean isCandidatesOnly) {
		super.onConfigureWindow(win, isFullscreen, isCandidatesOnly);
	}

	@Override
	public void setCandidatesViewShown(boolean shown) {
		super.setCandidatesViewShown(shown);
		// Outside fullscreen the framework shows or hides the candidates' area only as it lays
		// out the extract frame again, which a change of the extract view's state makes it do.
		if (!isFullscreenMode()) {
			setExtractViewShown(false);
			setExtractViewShown(true);
		}
		// The candidate view also goes back to mode 0.
		mCandidateViewMgr.setCandidateMode(0);
	}

	/**
	 * Codes 1 to 3 set predictive mode 0 with shift, caps or none, 4 to 6 multitap mode 1 the same
	 * way, 7 numeric mode 2, 8 and 9 symbol mode 3, and 10 mode 4; each saves the previous mode.
	 */
	private void setNextInputModeType(int shiftState) {
		switch (shiftState) {
		case 1:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(0);
			mSipMgr.setKeyboardInputMode(0);
			setShiftOn();
			break;
		case 2:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(0);
			mSipMgr.setKeyboardInputMode(0);
			setCapsLockOn();
			break;
		case 3:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(0);
			mSipMgr.setKeyboardInputMode(0);
			setNonShiftMode();
			break;
		case 4:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(1);
			mSipMgr.setKeyboardInputMode(1);
			setShiftOn();
			break;
		case 5:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(1);
			mSipMgr.setKeyboardInputMode(1);
			setCapsLockOn();
			break;
		case 6:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(1);
			mSipMgr.setKeyboardInputMode(1);
			setNonShiftMode();
			break;
		case 7:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(2);
			mSipMgr.setKeyboardInputMode(2);
			break;
		case 8:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(3);
			mSipMgr.setKeyboardInputMode(3);
			break;
		case 9:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(3);
			mSipMgr.setKeyboardInputMode(3);
			break;
		case 10:
			mSipMgr.setpreInputMode(mSipMgr.getInputMode());
			mKeyboardView.setHwrInputMode(4);
			mSipMgr.setKeyboardInputMode(4);
			break;
		}
	}

	/**
	 * True when the separator resource string contains the text; callers pass one character.
	 */
	private boolean isSentenceSeparator(String text) {
		if (getResources().getString(R.string.candidate_toggle_seperator)
				.contains(text)) {
			return true;
		} else {
			return false;
		}
	}

	private void swapPunctuationAndSpace() {

	}

	/**
	 * Turns two spaces after a letter or digit into ". ": "d  " becomes "d. ", and
	 * restoreShiftInputMode then shifts in SENTENCES mode.
	 */
	private void doDoubleSpace() {

		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}

		// Fewer than three characters never qualify.
		CharSequence lastThreeChars = ic.getTextBeforeCursor(3, 0);
		if (lastThreeChars == null) {
			return;
		}
		switch (lastThreeChars.length()) {
		case 3:

			// Two spaces after a letter or digit become ". "
			if (((isAlphaKey(lastThreeChars.charAt(0)) || isNumericKey(lastThreeChars
					.charAt(0))))
					&& lastThreeChars.charAt(2) == ' '
					&& lastThreeChars.charAt(1) == ' ') {
				// A cancelled period keeps both spaces once and clears the flag.
				if (mDoubleSpaceCanceled) {

					mDoubleSpaceCanceled = false;
				} else {
					ic.beginBatchEdit();
					ic.deleteSurroundingText(2, 0);
					commitTextToIc(ic, ". ");
					ic.endBatchEdit();

					restoreShiftInputMode();
				}
			}
			break;

		case 0:
		case 1:
		case 2:
			break;

		default:
			break;

		}

	}

    /**
     * Uses View.isShown, which also needs every parent visible.
     */
    public boolean isCandidateViewShown() {
        return mCandidateViewMgr != null && mCandidateViewMgr.isShown();
    }

    public DioHWRService getHwrService() {
        return mHwrService;
    }

    public boolean getIsEmoticonUsable() {
        return mIsEmoticonUsable;
    }

    public void setMiniKeyboardInput(boolean isMiniKeyboardInput) {
        this.mIsMiniKeyboardInput = isMiniKeyboardInput;
    }

    /**
     * Nothing is done for an empty composition or without a connection; text already committed at
     * a timeout is not committed again.
     */
    public void commitAndInitComposing() {
        InputConnection ic;

        if (mComposing == null || mComposing.length() < 1) {
            return;
        }

        ic = getCurrentInputConnection();

        if (ic != null) {
            // Type 4 commits the composition explicitly, other types finish it in place.
            if (mTimeoutComposingLength == 0) {
                // 4: handwriting input method
                if (mSipMgr.getInputMethodType() == 4) {
                    commitTextToIc(ic, mComposing);
                } else {
                    ic.finishComposingText();
                }
            }
            mComposing.setLength(0);
            mXT9Service.clearAllSymbs();
        }
    }

    /**
     * In landscape outside passwords text is set as composition and then finished; elsewhere it is
     * committed directly. Both leave it committed with the cursor after it.
     */
    private void commitTextToIc(InputConnection ic, CharSequence text) {
        if (ic != null) {
            if ((isLandscapeMode()) && !(this.getIsPasswordMode())) {
                ic.setComposingText(text, 1);
                ic.finishComposingText();
            } else {
                ic.commitText(text, 1);
            }
        }
    }

    public short getCurrentInputLanguageID() {
        return mInputLanguage;
    }

    public EnglishCapsMode getLastEngCapsMode() {
        return mLastEngCapsMode;
    }

    public void setLastEngCapsMode(EnglishCapsMode lastEngCapsMode) {
        mLastEngCapsMode = lastEngCapsMode;
    }

    private boolean setPrivateImeOptions(String pkg) {
        return mSipMgr.initPrivateImeOptions(pkg);
    }

    /**
     * Mode 1 selects DB id 18 at position 1, mode 2 DB id 9 at position 2 and drops the requested
     * keyboard, 3 and 4 set symbol and numeric modes; other values change nothing.
     */
    private void setDefaultInputmode() {
        switch (mSipMgr.getDefaultInputmode()) {
        case 1:
            mInputLanguage = 18; // Korean
            mSelectLanguage = 1;
            break;
        case 2:
            mInputLanguage = 9; // English
            mSelectLanguage = 2;
            mSipMgr.destroyCurrentRequestedKeyboard(mSipMgr.getInputMode());
            break;
        case 3:
            mSipMgr.setInputMode(3);
            mKeyboardView.setHwrInputMode(3);
            break;
        case 4:
            mSipMgr.setInputMode(2);
            mKeyboardView.setHwrInputMode(2);
            break;
        default:
            break;
        }
    }

    /**
     * Default 1 selects type 0, 2 selects type 2 and 3 selects type 4.
     */
    private void setDefaultInputmehtod() {
        switch (mSipMgr.getDefaultInputmethod()) {
        case 1:
            mSipMgr.setInputMethodType(0);
            break;
        case 2:
            mSipMgr.setInputMethodType(2);
            break;
        case 3:
            mSipMgr.setInputMethodType(4);
            break;
        default:
            break;
        }
    }

    public int getEditorClass() {
        return (getCurrentInputEditorInfo().inputType & InputType.TYPE_MASK_CLASS);
    }

    public boolean isClassPhone() {
        return (getEditorClass() == InputType.TYPE_CLASS_PHONE);
    }

    /**
     * SIP input types 1 and 11 open numbers, 2 and 7 multitap text on a fresh start, 8 the default
     * mode, and 9 an English email editor.
     */
    private void setInputType() {
        switch (mSipMgr.getInputType()) {
        case 1:
        case 11:
            mSipMgr.setInputMode(2);
            break;
        case 2:
        case 7:
            if (!mRestartRequested) {
                mSipMgr.setInputMode(1);
            }
            break;
        case 8:
            if (!mRestartRequested) {
                setDefaultInputmode();
            }
            break;
        case 9:
            mSipMgr.setEditorType(3);
            mInputLanguage = 9;
            mSelectLanguage = 2;
            mSipMgr.destroyCurrentRequestedKeyboard(mSipMgr.getInputMode());
            break;
        default:
            break;
        }

    }

    public int getCandidateViewHeight() {
        return mCandidateViewMgr != null ? mCandidateViewMgr.getHeight() : 0;
    }

    public void updateRecogViewHeight() {
        mKeyboardView.setRecogViewHeight(isCandidateViewShown());
    }

    /**
     * The preference is written too, so the next getSettingValues keeps the choice.
     */
    public void setXt9SettingEnabled(boolean isXt9Enabled) {
        this.mXt9Enabled = isXt9Enabled;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean("xt9_enabled", mXt9Enabled);
        if (!editor.commit()) {
            Log.e("AxT9IME",
                    ("setXt9SettingEnabled(): can not write a value of the XT9 enabled"));
        }
    }

    public boolean isXt9SettingEnabled() {
        return this.mXt9Enabled;
    }

    /**
     * postDelayed takes milliseconds: 2000 ms normally, 1500 ms in password fields.
     */
    public int getMultitapTimeoutTime() {
        final int EISLAND_MULTITAP_TIMEOUT = 2000;
        final int EISLAND_MULTITAP_TIMEOUT_PASSWORD = 1500;
        return getIsPasswordMode() ? EISLAND_MULTITAP_TIMEOUT_PASSWORD
                : EISLAND_MULTITAP_TIMEOUT;
    }

    // TSP setting for the input method
    private void setTSPExtendedMode(boolean isExtenedMode) {
        // Writes "1" or "0" to a touchscreen sysfs node on the listed product configurations;
        // other builds do nothing, and failures are only logged.
        boolean isTSPSupport = false;
        int sendData = isExtenedMode ? 1 : 0;

        FileWriter tspFileWriter = null;
        String tspSettingFilePath = "";

        try {
            if (AxT9Config.PRODUCT_S1 || AxT9Config.PRODUCT_Arian_LGT
                || AxT9Config.PRODUCT_Arian_KTF || AxT9Config.PRODUCT_Archer 
                || AxT9Config.PRODUCT_SEINE)
                isTSPSupport = true;

            if (isTSPSupport) {
                File tspSettingFile = null;
                if (AxT9Config.PRODUCT_Archer) {
                    tspSettingFilePath = "/sys/touchscreen/set_tsp_for_inputmethod";
                } 
                else {
                    tspSettingFilePath = 
                        "/sys/class/sec/sec_touchscreen/set_tsp_for_inputmethod";
                }

                tspSettingFile = new File(tspSettingFilePath);
                if (tspSettingFile == null) {
                    Log.e("AxT9IME", "[TSP] Fail to make tspSettingFile");
                    return;
                }

                try {
                    // Opened in append mode.
                    tspFileWriter = new FileWriter(tspSettingFile, true);
                    if (tspFileWriter == null) {
                        Log.e("AxT9IME", "[TSP] Fail to make tspFileWriter");
                        return;
                    }

                    try {
                        tspFileWriter.write(String.valueOf(sendData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        tspFileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tspFileWriter = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }// end isTSPSupport
        } catch (Exception e) {
            Log.e("AxT9IME", "[TSP] " + e.toString() + " in first catch");
            e.printStackTrace();
        } finally {
            if (tspFileWriter != null) {
                try {
                    tspFileWriter.close();
                } catch (IOException e) {
                    Log.e("AxT9IME", "[TSP] " + e.toString() + " in finally");
                } catch (Exception e) {
                    Log.e("AxT9IME", "[TSP] " + e.toString() + " in finally");
                    e.printStackTrace();
                }
            }
        }// end finally
    }

    /**
     * Landscape always uses type 2; portrait looks up the Korean default position in the SIP's
     * list.
     */
    private int getSettingDefaultKoreanInputMethod() {
        int nInputMethodType;
        if (isLandscapeMode())
            nInputMethodType = 2;
        else
            nInputMethodType = mSipMgr.getInputMethodList().get(
                   mInputMethodKoreanDefault);
        return nInputMethodType;
    }

    /**
     * Portrait picks the list entry at the preferred position for the mode: with mode 2 and
     * number_symbols "1", list.get(1). Other modes fall back to list.get(1); landscape always
     * returns 2.
     */
    public int getSettingDefaultInputMethod() {
        int nInputMethodType = -1;
        if (isLandscapeMode())
            nInputMethodType = 2;
        else {
            switch (mSipMgr.getInputMode()) {
            case 1:
                if (isHangulInputMode())
                    nInputMethodType = mSipMgr.getInputMethodList().get(
                            mInputMethodKoreanDefault);
                else if (isAlphabetInputMode())
                    nInputMethodType = mSipMgr.getInputMethodList().get(
                            mInputMethodAlphabetDefault);
                break;
            case 2:
                nInputMethodType = mSipMgr.getInputMethodList().get(
                        mInputMethodNumberSymbolsDefault);
                break;
            case 3:
                nInputMethodType = mSipMgr.getInputMethodList().get(
                        mInputMethodNumberSymbolsDefault);
                break;
            default:
                break;
            }
            // Mode 1 neither Hangul nor alphabet, and modes other than 1 to 3, use the second
            // entry.
            if (nInputMethodType == -1)
                nInputMethodType = mSipMgr.getInputMethodList().get(1);
        }
        return nInputMethodType;
    }

    public boolean isLandscapeMode() {
        final Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Voice input is offered only for DB ids 9 and 18, with the preference on and outside password
     * fields.
     */
    public boolean isVoiceInputEnable() {
        boolean isEnableLang = false;
        switch (mInputLanguage) {
        case 9: // English
        case 18: // Korean
            isEnableLang = true;
            break;
        default:
            isEnableLang = false;
            break;
        }

        return (VOICE_INSTALLED && isEnableLang && mVoiceInputOn && !mPasswordMode);
    }

    // Return to the keyboard view when voice input is cancelled.
    public void onCancelVoice() {
        // Returns to the keyboard only while recognition was showing.
        if (mRecognizing) {
            switchToKeyboardView();
        }
    }

    /**
     * Runs on the next handler turn; the keyboard view is detached from any old parent first,
     * since a view can have only one parent.
     */
    private void switchToKeyboardView() {
        mHandler.post(new Runnable() {
            public void run() {
                mRecognizing = false;
                if (mKeyboardView != null) {
                    // A detached keyboard view is set directly.
                    if (mKeyboardView.getParent() == null) {
                        setInputView(mKeyboardView);
                    } else {
                        ViewParent p = mKeyboardView.getParent();
                        if (p instanceof ViewGroup) {
                            ((ViewGroup) p).removeView(mKeyboardView);
                        }
                        setInputView(mKeyboardView);
                    }
                }
                updateInputViewShown();
            }
        });
    }

    /**
     * Runs on the next handler turn; the configuration flag is captured now because it is reset
     * before the runnable runs.
     */
    private void switchToRecognitionStatusView() {
        final boolean configChanged = mConfigurationChanging;
        mHandler.post(new Runnable() {
            public void run() {
                mRecognizing = true;
                View v = mVoiceInput.getView();
                ViewParent p = v.getParent();
                if (p != null && (p instanceof ViewGroup)) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                setInputView(v);
                updateInputViewShown();
                if (configChanged) {
                    mVoiceInput.onConfigurationChanged();
                }
            }
        });
    }

    private void startListening(boolean swipe) {
        reallyStartListening(swipe);
    }

    /**
     * The first use, and the first use from an unsupported locale, are stored as preferences once.
     */
    private void reallyStartListening(boolean swipe) {
        if (!mHasUsedVoiceInput) {
            // Remember that the user has started a voice input
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(this).edit();
            editor.putBoolean("has_used_voice_input", true);
            editor.commit();
            mHasUsedVoiceInput = true;
        }
        if (!mLocaleSupportedForVoiceInput && !mHasUsedVoiceInputUnsupportedLocale) {
            // Remember that the user has started a voice input from an
            // unsupported locale
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(this).edit();
            editor.putBoolean("has_used_voice_input_unsupported_locale", true);
            editor.commit();
            mHasUsedVoiceInputUnsupportedLocale = true;
        }
        // DB ids map to recognition language tags; an unknown id passes null for both.
        String inputLanguage = null;
        String[] inputLanguageList = null;
        switch (mInputLanguage) {
        case 9:
            inputLanguageList = new String[] { "en" };
            inputLanguage = "en";
            break;
        case 10:
            inputLanguageList = new String[] { "es" };
            inputLanguage = "es";
            break;
        case 22:
            inputLanguageList = new String[] { "pt" };
            inputLanguage = "pt";
            break;
        case 31:
            inputLanguageList = new String[] { "tr" };
            inputLanguage = "tr";
            break;
        case 18:
            inputLanguageList = new String[] { "ko_KR" };
            inputLanguage = "ko_KR";
            break;
        case 7:
            inputLanguageList = new String[] { "de" };
            inputLanguage = "de";
            break;
        case 12:
            inputLanguageList = new String[] { "fr" };
            inputLanguage = "fr";
            break;
        case 16:
            inputLanguageList = new String[] { "it" };
            inputLanguage = "it";
            break;
        case 19:
            inputLanguageList = new String[] { "nl" };
            inputLanguage = "nl";
            break;
        case 21:
            inputLanguageList = new String[] { "pl" };
            inputLanguage = "pl";
            break;
        default:
            inputLanguage = null;
            inputLanguageList = null;
            break;
        }

        FieldContext context = new FieldContext(getCurrentInputConnection(),
                getCurrentInputEditorInfo(), inputLanguage, inputLanguageList);
        // Without VoiceInput nothing starts.
        if (mVoiceInput == null) {
            return;
        }
        mVoiceInput.startListening(context, swipe);
        switchToRecognitionStatusView();
    }

    public void onVoiceResults(List<String> candidates,
            Map<String, List<CharSequence>> alternatives) {
        // Don't do anything if it appears that we were canceled
        if (!mRecognizing) {
            return;
        }
        // Results are kept until the handler runs handleVoiceResults.
        mVoiceResults.candidates = candidates;
        mVoiceResults.alternatives = alternatives;
        final int eHANDLE_VOICE_RESULTS = 3;
        // Message what 3 selects handleVoiceResults in mVoiceHandler.
        mVoiceHandler.sendMessage(mHandler.obtainMessage(eHANDLE_VOICE_RESULTS));
    }

    /**
     * Inserts the best voice result, offers more results as candidates and records the
     * alternatives.
     */
    private void handleVoiceResults() {
        mAfterVoiceInput = true;
        mImmediatelyAfterVoiceInput = true;

        final InputConnection ic = getCurrentInputConnection();
        // Outside fullscreen the extracted text is monitored.
        if (!isFullscreenMode() && ic != null) {
            // Request monitoring of the extracted text
            ExtractedTextRequest req = new ExtractedTextRequest();
            ic.getExtractedText(req, InputConnection.GET_EXTRACTED_TEXT_MONITOR);
        }
        vibrate();
        switchToKeyboardView();
        List<CharSequence> nBest = new ArrayList<CharSequence>();
        // A shifted keyboard capitalizes the first letter of each candidate.
        boolean capitalizeFirstWord = mKeyboardView.isShifted();
        for (String c : mVoiceResults.candidates) {

            if (capitalizeFirstWord) {
                c = Character.toUpperCase(c.charAt(0)) + c.substring(1, c.length());
            }
            nBest.add(c);
        }
 
        if (nBest.size() == 0) {
            return;
        }
        String bestResult = nBest.get(0).toString();
        mVoiceInput.logVoiceInputDelivered(bestResult.length());
        mHints.registerVoiceResult(bestResult);
 
        if (ic != null) ic.beginBatchEdit();
        // Typed text is committed first so the voice result follows it.
        commitTyped(ic);
        // Case rules skip Hangul mode. Caps lock uppercases the whole result; a one-shot shift
        // title-cases it and is then used up, as a typed letter uses it up.
        if (!isHangulInputMode()) {
            if (this.getIsCapsLockOn()) {
                bestResult = bestResult.toUpperCase();
            } else if (this.getIsShiftMode()) {
                bestResult = toTitleCase(bestResult);
                this.setNonShiftMode();
            }
        }

        EditingUtil.appendText(ic, bestResult);
        if (ic != null) {
            ic.endBatchEdit();
            ic.finishComposingText();
        }
        // More than one result shows the candidate view.
        if (nBest.size() > 1) {
            mImmediatelyAfterVoiceSuggestions = true;
            mShowingVoiceSuggestions = true;
            setCandidatesViewShown(true);
        }
        mVoiceInputHighlighted = true;
        // Every result's alternatives are merged into the map.
        mWordToSuggestions.putAll(mVoiceResults.alternatives);
    }

    /**
     * Commits directly, not through commitTextToIc, then clears the core.
     */
    private void commitTyped(final InputConnection inputConnection) {
        if (mComposing.length() > 0 && inputConnection != null) {
            inputConnection.commitText(mComposing, 1);
            mComposing.setLength(0);
            mXT9Service.clearAllSymbs();
        }
    }

    /**
     * Only the first character changes: "hello world" becomes "Hello world".
     */
    static String toTitleCase(String s) {
        if (s == null || s.length() == 0)
            return s;
        if (s.length() <= 1)
            return s.toUpperCase();
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    // Key codes of the soft keyboard's function keys
    private boolean isFunctionKey(int keyCode) {
        // onRelease skips these codes when recording the last key.
        boolean flag = false;
        switch (keyCode) {
        case -125:
        case -124:
        case -123:
        case -122:
        case -120:
        case -118:
        case -114:
        case -110:
        case -109:
        case -108:
        case -107:
        case -105:
        case -104:
        case -102:
        case -101:
        case -100:
            flag = true;
            break;
        }
        return flag;
    }

    /**
     * On a hardware keyboard, delete becomes -5 and other keys are shifted by 68; without one the
     * code passes unchanged.
     */
    private int getKeycodeFromKeyEvent(int keyCode) {
        if (isUsingHWKeypad()) {
            // -5: backspace key code of the soft keyboard
            return (keyCode == KeyEvent.KEYCODE_DEL) ? -5
                    : (keyCode + 68);
        } else
            return keyCode;
    }

    /**
     * Follows the Bluetooth broadcast and the bonded-device check at startup.
     */
    private boolean isUsingHWKeypad() {
        return mHWKeyboardConnected;
    }

    /**
     * Connecting or disconnecting clears the hardware caps lock and shift.
     */
    private void settingHWKeyboardConnection(boolean bConnect) {
        if (bConnect) {
            mHWCapsLockOn = false;
            if (mKeyboardView != null) {
                setNonShiftMode();
            }
            
            // With XT9 on, a connected keyboard closes the candidates and switches the core to
            // multitap mode 1.
            if (mXt9Enabled) {
                if (this.isCandidateViewShown())
                    mCandidateViewMgr.closeCandidateView();
                mXT9Service.clearAllSymbs();
                mXT9Service.setInputMode(1);
            }

            mHWKeyboardConnected = true;
        } else {
            mHWCapsLockOn = false;
            if (mKeyboardView != null) {
                setNonShiftMode();
            }
            // Disconnecting returns the core to predictive mode 0.
            if (mXt9Enabled) {
                mXT9Service.setInputMode(0);
            }
            mHWKeyboardConnected = false;
        }
    }

    /**
     * True when any bonded device has the PERIPHERAL major class, whether or not it is connected
     * now.
     */
    private boolean isBTPeripheralConnected() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter == null || !btAdapter.isEnabled())
            return false;
        if (btAdapter.getState() != BluetoothAdapter.STATE_ON) {
            return false;
        }

        // A null bonded set counts as no keyboard.
        Set<BluetoothDevice> bdSet = btAdapter.getBondedDevices();
        if (bdSet == null)
            return false;

        int size = bdSet.size();
        Object[] devices = bdSet.toArray();

        for (int i = 0; i < size; i++) {
            BluetoothDevice bd = (BluetoothDevice) devices[i];
            if (bd == null)
                continue;

            BluetoothClass bc = bd.getBluetoothClass();
            if (bc == null)
                continue;
            // Only devices in the bonded state count.
            if ((bd.getBondState() == BluetoothDevice.BOND_BONDED)
                    && (bc.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL))
                return true;
        }
        return false;
    }
}
