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

/**
 * Besides the input method lifecycle, this service receives voice input UI callbacks and keyboard
 * view actions.
 */
public class AxT9IME extends InputMethodService implements
        VoiceInput.UiListener, AxT9KeyboardView.OnKeyboardActionListener {

    /**
     * Static, so the flag is shared by every instance in the process and outlives a destroyed and
     * recreated service. It starts false only when the class is first loaded.
     */
    public static boolean IS_CORE_INIT = false;
    
    /**
     * Public and not final, so any code can overwrite these defaults of 480 and 800, and every
     * reader in the process sees the change.
     */
    public static int WINDOW_HEIGHT = 480;
    public static int WINDOW_WIDTH = 800;
    
    /**
     * Final fixes only the array reference; code in this class can still write the element values.
     */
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
    
	/**
	 * Inner rather than static, so each instance holds a reference to the enclosing service and
	 * keeps it reachable for as long as the Runnable itself is referenced.
	 */
	private class Run implements Runnable {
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
	
    /**
     * Blank final with no value here, so every constructor must assign it exactly once. The same
     * holds for each final field below that is declared without a value.
     */
    private final boolean INFO;

    /**
     * Static and not final, so a write here changes the value for every instance in the process.
     */
    static boolean VOICE_INSTALLED = true;

    public int mPortInputViewHeight;
    public int mLandInputViewHeight;

    private final int POPUP_DIALOG_BUTTON_TEXT_SIZE;
    private final int POPUP_DIALOG_TITLE_TEXT_SIZE;
    private final int POPUP_DIALOG_FR_TITLE_TEXT_SIZE;

    private final float EXTRACT_EDIT_TEXT_SIZE;

    public AxT9Config mConf;
    

    /**
     * Reordering these constants changes their ordinal() values and compareTo results.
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

    public enum Capitalize {
        NONE,
        SENTENCES,
        WORDS,
        CHARACTERS,
    }    

    /**
     * Typed as the service itself; an InputMethodService is already a Context, so it can be passed
     * wherever one is needed.
     */
    private AxT9IME mContext;

    final AxT9Language mLanguage;

    boolean mFinishComposing;

    private boolean mSetShiftMode;

    private AxT9KeyboardHwrView mKeyboardView;
    private AxT9CandidateViewMgr mCandidateViewMgr;
    private AxT9KeyIconMgr  mKeyIconMgr;
    private AxT9SipMgr mSipMgr;

    private StringBuilder mComposing;

    boolean mIsTextSelected;

    boolean mIsEditorHasText;

    boolean mIsStartSelectText;

    boolean mIsStartSelectTextReset;    

    private boolean mChangeConfigRequested;
    private boolean mConfigurationChanging;

    private boolean mPredictionOn;

    private boolean mCorrectionOn;

    private boolean mVibrateOn;
    private boolean mSoundOn;
    private boolean mAutoCapsOn;
    private boolean mSweepingOn;
    private boolean mAutoLangOn;
    private boolean mAutoSubstitutionOn;
    private boolean mAutoAppendOn;
    private boolean mRegionalCorrectionOn;
    private boolean mAutoSpace;
    private boolean mAutoPeriodOn;
    private boolean mSilentMode;
    private AudioManager mAudioManager;
    private SoundPool mSoundPool;
    /**
     * A lookup for a key that was never put returns null, and unboxing that null into an int
     * throws NullPointerException.
     */
    private HashMap<Integer, Integer> mSoundPoolMap;

    private Vibrator mVibrator;
    private long mVibrateDuration;
    private CompletionInfo[] mCompletions;
    private Locale mOldLocale;

    private boolean mRecaptureOn;

    private boolean mVoiceInputOn;
    private boolean mEnableVoice;
    private boolean mEnableArrow;
    private boolean mLocaleSupportedForVoiceInput;
    private boolean mOnlyAbcMode;
    private boolean mShowingVoiceSuggestions;

    private boolean mImmediatelyAfterVoiceSuggestions;

    private boolean mHasUsedVoiceInput;

    private boolean mHasUsedVoiceInputUnsupportedLocale;

    private boolean mRecognizing;

    private boolean mAfterVoiceInput;

    private boolean mImmediatelyAfterVoiceInput;

    private boolean mVoiceInputHighlighted;

    private VoiceInput mVoiceInput;

    private AlertDialog mVoiceWarningDialog;

    private boolean mCompletionOn;

    private boolean mTouchPopupOn;

    private boolean mXt9Enabled;    
    AxT9CoreService mXT9Service;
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
    private CharSequence[] mInputMethodOptionList;    
    
    private boolean mInputLangOptMenuEnabled;
    private boolean mInputMethodOptMenuEnabled;    
    
    private AlertDialog mOptionDlg;
    private DioPopup mDioPopup;
    
    /*
     * Character color for extract edit text
     */
    private int mExtractEditTextCharColor;
    
    /*
     * Background color for extract edit text
     */
    private int mExtractEditTextBgColor;
    
    private boolean mExtractEditTextChanged;
    
    private Drawable mExtractEditTextBgImage;
    
    final int MAX_SPANS;
    private int[] mColorSpanStart;
    private int[] mColorSpanEnd;
    
    private boolean mCustomExtractViewEnabled;    
    
    private int mCurrentInputMethodType;
    private int currSymbolsPageNum;

    private EnglishCapsMode mLastEngCapsMode;
    private EnglishCapsMode mLockedEngCapsMode;
    private EnglishCapsMode me2dayRotationCapsMode;

    private int mLockedInputmode;  
    private int mLockedLanguage;  
    private int mLockedSymbolPageNum;  
    private int me2dayRotationInputMode;
    
    private boolean misUserDefineEditor;
    private boolean mPopupMenuShown;
    private PopupType mPopupType;
    private boolean mIsVisibleWindow;
    
    private boolean mIsLandscapeBeforeConfigChanged;
    
    private boolean mEditorTypeSearch;
    private boolean mEditorTypeMultiLine;
    private boolean mSpecialActionEditor;
    private boolean mMenuKeyLongPressed;
    private int mEditorAction;
    private boolean mDoubleSpaceCancelLv1;
    private boolean mDoubleSpaceCanceled;	
    private String doubleSpaceAbleChars;

    private int mCursorPosition;
    
	private Capitalize mAutoCapMode;

	final int VIBE_TOUCH;

    private final float FX_VOLUME;

	private short mInputLanguage;	

    private final int mCountOfCompletionList;
    private List<CharSequence> mSuggestionListTest;
    private List<CharSequence> EMPTY_LIST;

    private List<Integer> mEmoticonInfoList;
    final int EMOTICON_CODE;
    
    private boolean mIsEmoticonUsable;
    private boolean mIsMiniKeyboardInput;

    private int mLastKey;
    private int mPrevKey;
    private int mLastHangulKey;
    private int mLastInputKeyCodeForOnUpdateSelection;
    
    private String MY_VIBETONZ_LICENSE_KEY;

    private boolean mEditorAutoComplete;
    private boolean mEditorMessage;
    private Hints mHints;
    private DioHWRService mHwrService;
    private int mHwrRecognitionTime;
    private int mHwrPenThickness;
    private int mHwrPenColor;
    private int mTimeoutComposingLength;
    
    private boolean mGmailEditor;
    private boolean mEmailEditor;

    final String GMAIL_PACKAGE_NAME;
    final String EMAIL_PACKAGE_NAME;
    
    protected boolean mIsShouldwwwDisplayed;
    private boolean mIsSettingLangKorean;
    
    private boolean mIsSoftkeyShown;
    private boolean mIsScreenLocked;
    private int mCurrentPlayKeyCode;
    private boolean mRestartRequested;
    private boolean mRestartInGSearch;
    private boolean mShiftLongKeyPressd;

    private boolean me2dayRotationFlag;
    private int mInputMethodKoreanDefault;
    private int mInputMethodAlphabetDefault;
    private int mInputMethodNumberSymbolsDefault;

    private VoiceResults mVoiceResults;
    private Map<String, List<CharSequence>> mWordToSuggestions;
    
    private int mCommitedLength;
    /**
     * Arithmetic on a short yields an int, so storing the result back needs a cast and silently
     * wraps past 32767.
     */
    private short mAxT9WordCompletionCount;
    
    private final String BTKEYBOARD_ACTION_STATE_CHANGED;
    private final String BTKEYBOARD_EXTRA_STATE;
    private final int BTKEYBOARD_STATE_DISCONNECTED;
    private final int BTKEYBOARD_STATE_CONNECTING;
    private final int BTKEYBOARD_STATE_CONNECTED;
    private final int BTKEYBOARD_STATE_DISCONNECTING;
    
    private boolean mPasswordMode;

    private boolean mDonotClearCore;
    private boolean mIsUmlautOn;

    private boolean mHWCapsLockOn;
	
	private boolean mHWKeyboardConnected;

    boolean mDioDictServiceEnabled;
	IDioDictService mService;
    boolean mIsDicBind;
    
    private ServiceConnection mConnection;
    
    private Handler mSoundNVibrateHandler;
    private Handler mSendKeyHandler;
    
    private final int MAX_KEY_EVENT_COUNT;

    private Handler mVoiceHandler;
    private Handler mHandler;
    
    final View.OnClickListener mActionClickListener;
    
    final View.OnClickListener mExtractBtnUpClickListener;
    
    final View.OnClickListener mExtractBtnDnClickListener;

    private Run multitap;
    
    /**
     * Inner rather than static, so each instance also references the enclosing service.
     */
    private class VoiceResults {
        Map<String, List<CharSequence>> alternatives;
        List<String> candidates;
    }
    
    /**
     * Each receiver that gets registered has to be unregistered before the service is destroyed,
     * or the platform reports a leaked receiver.
     */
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

    DialogInterface.OnClickListener onPopupCancelListener;
    DialogInterface.OnDismissListener onPopupDismissListener;
    
    private final TextWatcher mExtractEditTextWatcher;
   
    private final View.OnTouchListener mExtractEditTextTouchListener;
	
	boolean mDeleteCharRequested;
	
	private boolean mCapsLock;
}
