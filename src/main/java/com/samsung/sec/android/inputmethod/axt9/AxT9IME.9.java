package com.samsung.sec.android.inputmethod.axt9;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.voice.VoiceInput;
import com.samsung.sec.android.inputmethod.axt9.widget.DioPopup;

/**
 * Input method for AXT9 FW
 * 
 */
public class AxT9IME extends InputMethodService implements VoiceInput.UiListener, AxT9KeyboardView.OnKeyboardActionListener {

    static boolean VOICE_INSTALLED = true;
	
	private int mHwrRecognitionTime;
	private int mHwrPenThickness;
	private int mHwrPenColor;

    private SoundPool mSoundPool;
	private DioPopup mDioPopup;
	private boolean mVibrateOn; 
	private boolean mSoundOn;
    private boolean mAutoLangOn;
	private boolean mEnableArrow;
	private boolean mAutoCapsOn;
	private boolean mTouchPopupOn;
	private boolean mVoiceInputOn;
    private int mSelectLanguage;
    private int mInputMethodKoreanDefault;
    private int mInputMethodAlphabetDefault;
    private int mInputMethodNumberSymbolsDefault;
    private int mCurrentInputMethodType;
	private boolean mIsSettingLangKorean;
	private boolean mCompletionOn;
	private boolean mEditorAutoComplete;
	private boolean mEditorMessage;
	private boolean mCorrectionOn;
	private boolean mSweepingOn;
	private boolean mAutoAppendOn;
	private boolean mAutoSubstitutionOn;
	private boolean mAutoPeriodOn;
	private boolean mPredictionOn;
	private boolean mRegionalCorrectionOn;
	private boolean mRecaptureOn;
	private boolean mPasswordMode;
    private short mAxT9WordCompletionCount;
    private boolean mXt9Enabled;
	private boolean mRecognizing;
	private boolean mRestartRequested;
	private boolean mConfigurationChanging;
	private boolean mAfterVoiceInput;

    /**
     * LANGUAGE is set while the input-language dialog is open.
     */
    public enum PopupType {
		NONE,
		INPUTMETHOD,
		LANGUAGE
	}
	
	/**
	 * UNKNOWN is set when the window hides and means the caps state has not been determined yet.
	 */
	public enum EnglishCapsMode{
        NONE,
        SHIFTED,
        CAPSLOCK,
        UNKNOWN
	};
	
	private AlertDialog mOptionDlg;
	private CharSequence[] mInputLanguageString;
    
	private short mInputLanguage;
	
	private AxT9SipMgr mSipMgr;
	private AxT9CandidateViewMgr mCandidateViewMgr;
	private AxT9KeyboardHwrView mKeyboardView;
	
	private AlertDialog mVoiceWarningDialog;
	private VoiceInput mVoiceInput;

	private AxT9IME mContext;
	AxT9CoreService mXT9Service;
	final AxT9Language mLanguage;
	private StringBuilder mComposing;
	private int mTimeoutComposingLength;
	
	private Run multitap;

	private int mEditorAction;
	
	private boolean mExtractEditTextChanged;
	
	private PopupType mPopupType;
	private boolean me2dayRotationFlag = false;
	
	boolean mIsStartSelectText;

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
	    
	    // Integer.parseInt throws NumberFormatException if a stored preference string is not a
	    // plain integer; the same applies to the other numeric preferences below.
	    int settingSeltctLanguage = Integer.parseInt(prefs.getString("select_language", "0"));
	    // mSelectLanguage still holds the previous selection here, so keyboards are rebuilt
	    // whenever the stored selection differs, even if the next step keeps the old value.
	    if (mSelectLanguage != settingSeltctLanguage ) {
	        mSipMgr.makeKeyboards();
	    }
	    
	    // The stored selection is adopted only when neither flag is set; hideWindow() clears both,
	    // so the next time the window is shown the stored value is read again.
	    if (!mRestartRequested && !me2dayRotationFlag) {
	            mSelectLanguage = settingSeltctLanguage;
	    }
	    
	    int korIdx = -1;
	    for (int idx = 0,mMax=mLanguage.getLanguageInfoListSize();idx<mMax;idx++) {
	        if ("ko".equals(mLanguage.getLanguageInfoList().get(idx).getLangCode())) {
	            // Selection values are one-based positions in the language list, because 0 means
	            // "follow the system locale". A Korean entry at position 0 gives korIdx 1, and
	            // korIdx stays -1 if there is no Korean entry.
	            korIdx = idx+1;
	            break;
	        }
	    }
	    
        if (( settingSeltctLanguage == korIdx )||
                ( korIdx == 0 )&&( "ko".equals(getResources().getConfiguration().locale.getLanguage()))) {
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
        mInputMethodKoreanDefault = Integer.parseInt(prefs.getString("korean", "1"));
        mInputMethodAlphabetDefault = Integer.parseInt(prefs.getString("alphabet", "0"));
        mInputMethodNumberSymbolsDefault = Integer.parseInt(prefs.getString("number_symbols", "1"));

	    mCurrentInputMethodType = getSettingDefaultInputMethod();

        // The value is narrowed to short, so stored values outside the short range wrap.
        mAxT9WordCompletionCount = (short)Integer.parseInt(prefs.getString("word_completion_point", "2"));
        mSweepingOn = prefs.getBoolean("keypad_sweeping", true);

        mHwrRecognitionTime = Integer.parseInt(prefs.getString("recognition_time", "500"));
        mHwrPenThickness = 4;   // fixed
	    
        // With penColor fixed to "blue", the chain always gives an opaque (0x00, 0xb4, 0xff) pen.
        String penColor = "blue";
        if( penColor.equals("black") ) mHwrPenColor = Color.BLACK;
        else if( penColor.equals("white") ) mHwrPenColor = Color.WHITE;
        else if( penColor.equals("red") ) mHwrPenColor = Color.RED;
        else if( penColor.equals("blue") ) mHwrPenColor = Color.argb(0xff, 0x00, 0xb4, 0xff);
        else if( penColor.equals("green") ) mHwrPenColor = Color.GREEN;
        else if( penColor.equals("yellow") ) mHwrPenColor = Color.YELLOW;
        else mHwrPenColor = Color.BLUE;
        
	}

    public void updateShiftKeyState(EditorInfo attr) {
    	if (attr != null   
    			&& mKeyboardView != null && mSipMgr.isTextMode()) {    
        	// The shift key reflects caps lock only, and only in text mode.
        	mKeyboardView.setShifted(getIsCapsLockOn());
        }
    }

    public void commitCurrentComposing() {
        InputConnection ic = getCurrentInputConnection();
        if ((ic != null)&&(mTimeoutComposingLength == 0)) {
            if (mSipMgr.getInputMethodType() == 4 ) {
                // For input method type 4 the buffered text is committed explicitly. Otherwise the
                // text already shown as composing is kept as it is.
                commitTextToIc(ic, mComposing);
            } else {
                ic.finishComposingText();
            }
        }
        // The buffer is cleared even when nothing was committed, for example with no connection or
        // a pending timeout length.
        mComposing.setLength(0);

    }


    private void setSettingValues()
	{
		mXT9Service.setNextWordPrediction(getFlagIsPredictionOn());
		mXT9Service.setAutoAppend(getFlagIsAutoAppendOn());
		mXT9Service.setAutoSubstitution(getFlagIsAutoSubstitutionOn());
		mXT9Service.setRecapture(getFlagIsRecaptureOn());
		mXT9Service.setWordCompletion(getFlagIsAutoCompletionOn());
		// The completion point is pushed only while word completion is on, so the engine keeps its
		// earlier point otherwise.
		if(getFlagIsAutoCompletionOn()) mXT9Service.setWordCompletionPoint(mAxT9WordCompletionCount);
		
		// Regional correction gives level 2 whether or not spell correction is also on. Spell
		// correction alone gives 1, and neither gives 0.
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
    	
		// mKeyboardView must already be set when this runs.
		mKeyboardView.setHwrRecognitionTime(	mHwrRecognitionTime );
		mKeyboardView.setHwrPenColor(			mHwrPenColor );
		mKeyboardView.setHwrPenThickness(		mHwrPenThickness );
	}


	private short getDefaultLocalLanguge() {
		// Check device default language; fall back to language id 18
		short langId = 18;
		String sLocal = getResources().getConfiguration().locale.getLanguage();
		
        for (int idx = 0,mMax=mLanguage.getLanguageInfoListSize();idx<mMax;idx++) {
            // Only the locale's language code is compared, and the first matching entry wins.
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
		// Hangul mode switches a text-mode keypad to input mode 1 and clears both shift and caps
		// lock.
		if (isHangulInputMode()) {
			if (mSipMgr.isTextMode()) mSipMgr.setInputMode(1);
			setShiftMode( false );
			setCapsLockOn( false );
		}
	}
	
	public byte getValidLanguageString(CharSequence[] langList, short currentInputLang, short[] currentInputLangIndex ) {
		
		// Get number of available languages for display
		byte numberOfValidLang = 0;
		
		for(int idx=0,mMax = mLanguage.getLanguageInfoListSize();idx<mMax;idx++){
		    int langStringId = mLanguage.getLanguageInfoList().get(idx).getLangDBId();
			
			// The index is recorded before the count is incremented, so it is the language's
			// position in langList. If no language matches, the caller's slot is left unchanged.
			if (langStringId == currentInputLang ) 
				currentInputLangIndex[ 0 ] = (short) numberOfValidLang;

			// With a null langList nothing is counted, so the result is 0 and any recorded index
			// is 0. Otherwise langList needs room for every entry in the language list.
			if (langList != null) {
                int languageStringID = mLanguage.getLanguageInfoList().get(idx).getLangStringId();
                langList[numberOfValidLang] = getStirngWithID(languageStringID);
                numberOfValidLang++;
			}
		}
		
		// The count is returned as a byte, so more than 127 languages would wrap.
		return numberOfValidLang;
	}

    public void showInputLanguageSelectOptionMenu() {
		// Only one popup is shown at a time; the flag is cleared again when an item is clicked.
		if (isPopupMenuShown()) return;
		
		setPopupMenuShown(true);
		
		mPopupType = PopupType.LANGUAGE;
		
		// This array must be at least as long as the list walked by getValidLanguageString().
		mInputLanguageString = new CharSequence[mXT9Service.getLanguageInfoListSize()];
		
		short[] languageIndex= new short[1];
		
		final byte bNbInputLang = getValidLanguageString(mInputLanguageString, mInputLanguage, languageIndex);
		// Entry 0 of the dialog is the "follow system" item, so language positions shift by one.
		// This matches setInputLanguage(), where 0 means system locale and x means list position
		// x-1.
		final short currentInputLanguageIndex = (short) (languageIndex[0]+1);
		
        String items[] = new String[bNbInputLang + 1];
        items[0] = getResources().getString(2131361866);
        for (int x = 0; x < bNbInputLang; x++) {
			items[x+1] = (String)mInputLanguageString[x]; 
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setNegativeButton(2131361812, onPopupCancelListener);
        
		int currentLang;
		if( getFlagIsAutoLangOn() == true )
			currentLang = 0;
		else 
			currentLang = currentInputLanguageIndex;
		
		builder.setSingleChoiceItems(items, currentLang, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				setPopupMenuShown(false);
				// Valid clicks are 0..bNbInputLang; item 0 turns automatic language on.
				if (whichButton >= 0 && whichButton <= bNbInputLang) {
			        setAutoLangOn((whichButton==0)?true:false);
					setInputLanguage(whichButton);			
					// Pending multitap input is flushed only when the language actually changes.
					if(whichButton != currentInputLanguageIndex ){
					    onMultitapTimeOut();
					}
                    // The selection is stored in the same one-based form that getSettingValues()
                    // reads back. Keyboards are rebuilt only after the new language is set and
                    // stored.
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
        // A dialog opened from a service has no activity window. It is attached to the keyboard
        // view's window token instead, and this must happen before show().
        lp.token = mKeyboardView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

		mOptionDlg.show();
    }
	
    DialogInterface.OnClickListener onPopupCancelListener;
    
    DialogInterface.OnDismissListener onPopupDismissListener;

	public void commitInputLanguage(int i) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putString("select_language", String.valueOf(i));
		
		// commit() writes synchronously. On failure the error is only logged, and the in-memory
		// language stays changed.
		boolean commitChanged = editor.commit();
		if (commitChanged == false ) {
		    Log.e("AxT9IME", "commitInputLanguage(): can not write a value of the input language");
		}
	}

	public void commitInputMethodType(int imType) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		// Stored as a string because it is read back with getString() and Integer.parseInt().
		editor.putString("inputmethod_type", String.valueOf(imType));

		boolean commitChanged = editor.commit();
		// The candidate mode is reset to 0 whether or not the write succeeded.
		mCandidateViewMgr.setCandidateMode(0);
		if (commitChanged == false ) {
		    Log.e("AxT9IME", "commitInputLanguage(): can not write a value of the inputmethod type");
		}
	}

	//KDB : next input mode
	public void changeKDBNum(int imCode) {
		// This does nothing until the engine service is available.
		if (mXT9Service != null)
			mXT9Service.changeKDBNum(imCode, mSipMgr.getEditortype());
	}

	//KDB : next input mode
	public void changeInputMode(int vInputMode) {
		if (mXT9Service != null)
			mXT9Service.setInputMode(vInputMode);
	}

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

		// Visibility flags are set before the framework shows the window. The broadcast follows,
		// so receivers see the new state.
		setTSPExtendedMode(showInput);
		setFlagIsVisibleWindow(showInput);
		super.showWindow(showInput);
		sendInputViewShownState();
		
		// Input type 3 closes the keyboard again right after it is shown.
		if (mSipMgr.getInputType() == 3) {
			handleClose();
		}

	}	

	@Override 
	public void hideWindow() {
		
		if ( mKeyboardView != null ) {
            // Pending view messages are dropped first so they cannot act on a hidden keyboard.
            mKeyboardView.removeAllMsg();
        }
        setTSPExtendedMode( false );
		setFlagIsVisibleWindow(false);
		setLatestTextInputMode();
		mSipMgr.setLatestNoneTextInputMode(2);
		mRestartRequested = false;
        mExtractEditTextChanged = false;
        me2dayRotationFlag = false;

		// A running multitap timer means its composing text is discarded, not committed.
		// Suggestions are cleared only when there is no pending multitap.
		if (isStartedTimer(multitap)){
			stopTimer(multitap);
			mComposing.setLength(0);
		}else if (mSipMgr.getInputMode() == 0 && mCandidateViewMgr.getSuggestionListNum() > 0)
			initSuggestionList();
		
	    // UNKNOWN forces the English caps state to be worked out afresh on the next show.
	    setLastEngCapsMode(EnglishCapsMode.UNKNOWN);

		// Popups and dialogs are closed before the window goes away, because they are attached to
		// its token.
		if (mDioPopup != null && mDioPopup.isShowing()) mDioPopup.dismiss();
		if (mOptionDlg != null && mOptionDlg.isShowing()) mOptionDlg.dismiss();
		if(mCandidateViewMgr != null) mCandidateViewMgr.dismissExpandPopup();
		
		if(mKeyboardView != null)
		{
		    mSipMgr.destroyAllKeyboards();
		    mKeyboardView.handleBack();
		}
		
		super.hideWindow();

		// This broadcast runs after hiding, so receivers see a false visibility.
		sendInputViewShownState();
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// This ends any text selection mode started from the keyboard.
			ic.performContextMenuAction(android.R.id.stopSelectingText);
		}
		mIsStartSelectText = false;
		
		// Voice state is torn down only on a real hide, not during a configuration change.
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
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so every receiver here must have been registered earlier.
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
	    // Receivers, the service binding and the sound pool are released before the framework
	    // tears the service down.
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
  

}
