package com.samsung.sec.android.inputmethod.axt9;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.voice.VoiceInput;
import com.samsung.sec.android.inputmethod.axt9.util.ImageUtil;
import com.sec.android.EDictionary.service.IDioDictService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AxT9 input method service.
 */
public class AxT9IME extends InputMethodService implements VoiceInput.UiListener,
		AxT9KeyboardView.OnKeyboardActionListener {
	/** Turns on/off debugging message. */
	private final boolean INFO = false;
	
	/** Input view height in portrait orientation. */
	public int mPortInputViewHeight = 0;
	/** Input view height in landscape orientation. */
	public int mLandInputViewHeight = 0;
	
	private final int POPUP_DIALOG_BUTTON_TEXT_SIZE = 24;
	private final int POPUP_DIALOG_TITLE_TEXT_SIZE = 24;
	private final int POPUP_DIALOG_FR_TITLE_TEXT_SIZE = 21;
	
	private final float EXTRACT_EDIT_TEXT_SIZE = 27.0f;
	/**
	 * Manages the SIP and its soft keyboards.
	 */
	private AxT9SipMgr mSipMgr;
	
	private AxT9IME mContext;
	
	private EnglishCapsMode mLockedEngCapsMode;
	private int mLockedLanguage;
	private int mLockedInputmode;
	private int mLockedSymbolPageNum;
	
	/** Language chosen in the settings; 0 means automatic. */
	private int mSelectLanguage;
	
	private Drawable mExtractEditTextBgImage;
	
	/**
	 * An AxT9 Core interface class.
	 */
	AxT9CoreService mXT9Service;
	final AxT9Language	mLanguage = AxT9Language.getInstance();

	boolean				mFinishComposing = false;
	/** Composing text at soft keyboard. */
	private StringBuilder mComposing = new StringBuilder();	
		
	/** Current symbols page number. */
	private int currSymbolsPageNum = 1;
	
	private boolean mIsEmoticonUsable = true;
	
	private boolean mIsMiniKeyboardInput = false;
	
	/** Whether it is loading a setting of a Korean or not. */
	private boolean	mIsSettingLangKorean = false;
	
	private boolean mIsSoftkeyShown = false;
	/** English Alpha Caps Lock State. */
	private boolean mCapsLock = false;
	
	private boolean mSetShiftMode = false;
	
	boolean	mIsTextSelected = false;
	/** Input field has text. */
	boolean	mIsEditorHasText = false;
	
	boolean mIsStartSelectText = false;
	
	boolean mIsStartSelectTextReset = false;
	
	private boolean mAutoLangOn = false;
	
	private boolean misUserDefineEditor = false;
	
	private boolean mPopupMenuShown = false;

	private boolean mIsVisibleWindow = false;

	private boolean mRestartRequested = false;

	private boolean mChangeConfigRequested = false;

	private boolean mRestartInGSearch = false;

	private boolean mGmailEditor = false;
	private boolean mEmailEditor = false;
	final String GMAIL_PACKAGE_NAME = "com.google.android.gm";
	final String EMAIL_PACKAGE_NAME = "com.android.email";
	
	/** Whether in landscape mode before configuration change. */
	private boolean mIsLandscapeBeforeConfigChanged = false;

	private boolean mEditorTypeMultiLine = false;
	
	private boolean mEditorTypeSearch = false;

	private boolean mSpecialActionEditor = false;
	
	private boolean mMenuKeyLongPressed = false;
	
	private boolean mDoubleSpaceCancelLv1 = false;
	
	private boolean mDoubleSpaceCanceled = false;
	
	private String doubleSpaceAbleChars = "#)'\"%>";
	
	private int mEditorAction = EditorInfo.IME_NULL;
	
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
	
	private int mExtractEditTextBgColor = 0xFF000000;
	private int mExtractEditTextCharColor = 0xFFFFFFFF;
	
	/** Internal implicit auto capitalized if it is setted. */
	private Capitalize mAutoCapMode = Capitalize.NONE;
	
	private EnglishCapsMode mLastEngCapsMode = EnglishCapsMode.UNKNOWN;
	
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
	private List<CharSequence> mSuggestionListTest = new ArrayList<CharSequence>();
	/** The empty list to set candidate list. */
	private List<CharSequence> EMPTY_LIST = new ArrayList<CharSequence>();
	/** Emoticon info received with the message write change broadcast. */
	private List<Integer> mEmoticonInfoList = new ArrayList<Integer>();
	final int EMOTICON_CODE = 12644;
	/** Saves the last pressed key code. */
	private int mLastKey = 0;
	/** Saves the previous pressed key code. It use the multi tab in symbol mode. */
	private int mPrevKey = 0;
	
	/** The last key pressed in Hangul input. */
	private int mLastHangulKey = 0;
	
	/**
	 * License key of the haptic library.
	 */
	private String MY_VIBETONZ_LICENSE_KEY = "YOUR_VIBETONZ_LICENSE_KEY";

	private int mTimeoutComposingLength = 0;
	
	/** Keeps the core's composing state when the screen is locked. */
	private boolean mDonotClearCore = false;
	
	private boolean mIsScreenLocked = false;
	
	private int mCurrentPlayKeyCode = -255;
	
	private boolean mShiftLongKeyPressd = false;

	private boolean	me2dayRotationFlag = false;
	
	private Run multitap = new Run() {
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
				mSelectLanguage = Integer.parseInt(sp.getString("select_language", "0"));
				setInputLanguage(mSelectLanguage);
				setAutoLangOn((mSelectLanguage == 0) ? true : false);
			}
		}
	};
	
	private BroadcastReceiver reqReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final Intent respInt = new Intent();
			respInt.setAction("ResponseAxT9Info");
			respInt.putExtra("AxT9IME.isVisibleWindow", getIsVisibleWindow());
			sendBroadcast(respInt);
		}
	};

	// Diodict
	boolean	mDioDictServiceEnabled = true;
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
			if ("android.intent.action.MMS_WRITE_CHANGE".equals(action)) {
				final int[] emoticonInfo = intent.getIntArrayExtra("ImageEmoticonArray");
				if (emoticonInfo != null && emoticonInfo.length > 0) {
					mEmoticonInfoList.clear();
					// The array holds pairs; the second entry of each pair is kept
					for (int i = 1; i < emoticonInfo.length; i += 2) {
						mEmoticonInfoList.add(emoticonInfo[i]);
					}
				}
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
								final BitmapDrawable rotatedBitmap = new BitmapDrawable(getResources(),
										ImageUtil.rotateBitmap(bm, degree));
								mExtractEditTextBgImage = rotatedBitmap;
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							Log.e("AxT9IME", "Out of meory: Can not set background image");
						}
						break;
					case 3 :
						mExtractEditTextBgImage = null;
						mExtractEditTextBgColor = Integer.parseInt(value);
						break;
					case 4 :
						mExtractEditTextBgImage = null;
						mExtractEditTextBgColor = 0xFF000000;
						break;
				}
				mExtractEditTextCharColor = intent.getIntExtra("TextColor", -1);
			}
		}
	};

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
	boolean				mIsDicBind = false;
	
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

	private Map<String, List<CharSequence>> mWordToSuggestions = new HashMap<String, List<CharSequence>>();
	
	/**
	 * Bluetooth keyboard connection state.
	 */
	private final String BTKEYBOARD_ACTION_STATE_CHANGED = "com.broadcom.bt.service.hid.action.STATE_CHANGED";
	private final String BTKEYBOARD_EXTRA_STATE = "com.broadcom.bt.service.hid.extra.STATE";
	private final int BTKEYBOARD_STATE_DISCONNECTED = 0;
	private final int BTKEYBOARD_STATE_CONNECTING = 1;
	private final int BTKEYBOARD_STATE_CONNECTED = 2;
	private final int BTKEYBOARD_STATE_DISCONNECTING = 3;
	
	private boolean mIsUmlautOn = false;

	private boolean mHWCapsLockOn = false;

	private boolean mHWKeyboardConnected = false;
	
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
	
	private BroadcastReceiver mIncomingCallReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final String s = (intent == null) ? "" : intent.getStringExtra(TelephonyManager.EXTRA_STATE);				
			if (isInputViewShown() && TelephonyManager.EXTRA_STATE_RINGING.equals(s)) {
				handleClose();
			}
		}
	};
	
	private final int MAX_KEY_EVENT_COUNT  = 64;

	public AxT9IME() {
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
					mIsScreenLocked = true;
					mLockedEngCapsMode = mLastEngCapsMode;
					mLockedLanguage = mSelectLanguage;
					mLockedInputmode = mSipMgr.getInputMode();
					mLockedSymbolPageNum = getCurrentNumberSymbolsPageNumber();
					
					// Keeps a pending Hangul composition from hanging while the screen is locked
					if (isHangulInputMode() && mComposing.length() > 0 &&
						(isStartedTimer(multitap) || mTimeoutComposingLength > 0)) {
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
}
