package com.samsung.sec.android.inputmethod.axt9;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.provider.Settings;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.voice.VoiceInput;
import java.util.Locale;

public class AxT9IME extends InputMethodService implements VoiceInput.UiListener, AxT9KeyboardView.OnKeyboardActionListener {
    
    private Handler mHandler;    
    private AxT9IME mContext;
    
    private AxT9SipMgr mSipMgr;
    private AxT9KeyboardHwrView mKeyboardView;
    
    AxT9CoreService mXT9Service;

    protected boolean mIsShouldwwwDisplayed = false;

    private int mLastKey;
    private int mPrevKey;
    private int mLastHangulKey;
    
    boolean mIsTextSelected = false;
    boolean mIsEditorHasText = false;    
    
    private CompletionInfo[] mCompletions;    
    private AxT9CandidateViewMgr mCandidateViewMgr;
    
    private StringBuilder mComposing;
    static boolean VOICE_INSTALLED = true;
    
    private boolean mImmediatelyAfterVoiceSuggestions;
    private boolean mShowingVoiceSuggestions;
    private boolean mVoiceInputOn;
    private boolean mTouchPopupOn;
    
    private int mCurrentInputMethodType;
    private boolean mRestartRequested = false;
    private boolean mGmailEditor = false;
    private boolean mEmailEditor = false;


    private boolean mExtractEditTextChanged = false;
    
    private Run multitap;
    boolean mFinishComposing = false;

    private short mInputLanguage;
    
    private int mTimeoutComposingLength = 0;

    public enum Capitalize {
        NONE, SENTENCES, WORDS, CHARACTERS
    };
    private Capitalize mAutoCapMode;

    private boolean mRestartInGSearch = false;
    
    private EnglishCapsMode mLastEngCapsMode;
    private boolean me2dayRotationFlag;
    private int me2dayRotationInputMode;
    private EnglishCapsMode me2dayRotationCapsMode;

    /**
     * Do locking settings.
     */
    private int mLockedLanguage;
    private int mLockedInputmode;
    private boolean mIsScreenLocked;
    private EnglishCapsMode mLockedEngCapsMode;
    private int mLockedSymbolPageNum;

    private boolean mDonotClearCore;
    private Locale mOldLocale;

    boolean mDeleteCharRequested;
    private int mSelectLanguage;
    private int mLastInputKeyCodeForOnUpdateSelection;

    private class Run implements Runnable{
    	private boolean bRunning = false;

    	public void setRunning(boolean _running){
    		bRunning = _running;
    	}

    	public boolean isRunning(){
    		return bRunning;
    	}

    	public void run() {    		
    	}
    }
    
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {

        // For input type 12 on a requested, non-restarting start, the input mode and caps state
        // are saved before the keyboards are destroyed; they are reapplied further down and the
        // flag is cleared at the end.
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
                mIsShouldwwwDisplayed = cs.length() > 0 ? false : true;
            }
        }

        if( !isLandscapeMode() && mSipMgr.getBkInputMethodType() != -1) {
            mSipMgr.setInputMethodType(mSipMgr.getBkInputMethodType());
            mSipMgr.setBkInputMethodType(-1);
        }

        // Keyboards are destroyed on every start but rebuilt only when the default locale changed
        // since the last start; mOldLocale must be non-null here.
        mSipMgr.destroyAllKeyboards();

        if(mOldLocale.equals(Locale.getDefault()) == false ){
        	mOldLocale = Locale.getDefault();
        	mSipMgr.makeKeyboards();
        }

        // Per-editor flags are reset before setPrivateImeOptions and setEditorType recompute them
        // for the new editor.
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

        // The default input mode applies only on a fresh start that no restart request triggered.
        if( setPrivateImeOptions(attribute.privateImeOptions) &&
                restarting == false  && mRestartRequested == false) {
            setDefaultInputmode();
        }

        if( mSipMgr.getInputType() == 8 )
            bindService();


        // The mask keeps the action bits plus the 0x40000000 flag bit and drops all other flags,
        // so imeOptions 0x10000003 gives 3, which is IME_ACTION_SEARCH.
        final int inputMode = attribute.imeOptions & 0x400000ff;

        // Only the flag bits of inputType survive (class and variation are dropped), so the
        // 0x10000 auto-complete flag can be tested below.
        final int inputType = attribute.inputType & 0xfff000;

        // Restarting in a search/go field with auto-complete keeps the current core state
        mRestartInGSearch = restarting && !isLandscapeMode() &&
                            (inputMode == EditorInfo.IME_ACTION_SEARCH || inputMode == EditorInfo.IME_ACTION_GO) &&
                            (inputType & 0x10000) != 0;
        

        // The core keeps its state when restarting inside a search or go field, so text typed
        // there is not lost.
        if( mXT9Service != null && !mRestartInGSearch) {
            initXT9Settings();
            mXT9Service.initCore(mInputLanguage);
            mXT9Service.setInputMode(mSipMgr.getInputMode());
        }

        setEditorType(attribute, restarting);
        setSettingValues();
        if( attribute.privateImeOptions != null ) {
            setInputType();
            if(restarting == false && mRestartRequested == false) {
            	setDefaultInputmode();
            }
        }

        // In password fields, key previews also follow the system show-password setting, which
        // counts as on (1) when unset.
        if( getIsPasswordMode() == true ) {
        	int isAutoShowPassword = Settings.System.getInt(getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD, 1);
        	boolean isShowPassword = 0 != isAutoShowPassword;
        	mKeyboardView.setPreviewEnabled(mTouchPopupOn && isShowPassword);        	
        }
        else
        	mKeyboardView.setPreviewEnabled(mTouchPopupOn);

        // Locked languages 1 and 2 map to fixed core language ids; any other value only sets the
        // selection and leaves mInputLanguage as it was.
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
        
        // This runs after the lock restore, so a saved rotation mode overrides the locked mode.
        if( me2dayRotationFlag == true && restarting == false && mRestartRequested == false ) {
            mSipMgr.setKeyboardInputMode(me2dayRotationInputMode);
            mLastEngCapsMode = me2dayRotationCapsMode;
        }
        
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

            // On restart, the editor's composing text is committed, and both the local buffer and
            // the core symbols are cleared so the three stay in step.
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

        if (mSipMgr.getInputMethodType() != 5)
            mKeyboardView.closing();

        if( !mRestartInGSearch) {
            mComposing.setLength(0);
        }

        if (!restarting)
            setCandidatesViewShown(false);

        if (mCandidateViewMgr != null)
            setSuggestions(null, false, false, (byte) 0);

        if (!mRestartRequested) {
            mRestartRequested = false;
            mSipMgr.setSymbolModeEnabled(true);
            if( !mRestartInGSearch) {
                initSuggestionList();
                mXT9Service.breakContext();
            }
        }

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

        // The symbol page is restored only for locked modes 3 and above; the lock flag is then
        // cleared so the restore happens once.
        if(mIsScreenLocked && restarting == false && mRestartRequested == false) {
        	if(mLockedInputmode >= 3) {
        		setCurrentNumberSymbolsPageNumber(mLockedSymbolPageNum);
        		mSipMgr.setKeyboardInputMode(mSipMgr.getInputMode());
        	}
        	
            mIsScreenLocked = false;
        }
        
        updateShiftKeyState(attribute);
        
        if( getIsShiftMode() ) {        
            if( getIsCapsLockOn() ) 
                setCapsLockOn();
            else
                setShiftOn();
        }
        else
            setNonShiftMode();
        
        // A one-shot flag: the composing buffer is rebuilt from the core's current words instead
        // of being left empty.
        if( mDonotClearCore ) {
            mComposing.setLength(0);
            mComposing.append(mXT9Service.getInputWords());

            mDonotClearCore = false;
        }

        if( me2dayRotationFlag == true && restarting == false && mRestartRequested == false )
            me2dayRotationFlag = false;
   
        mKeyboardView.initSymbolHistory();

        // The superclass is called only after all keyboard and core state for the new editor is in
        // place.
        super.onStartInputView(attribute, restarting);
        if(mIsScreenLocked)
            mIsScreenLocked = mRestartRequested;
        if(restarting == false)
            mRestartRequested = false;

        // These package checks switch on the editor-specific branches in onUpdateSelection.
        mGmailEditor = "com.google.android.gm".equals(attribute.packageName) ? true:false;
        mEmailEditor = "com.android.email".equals(attribute.packageName) ? true:false;
    }

    /**
     * A non-zero selection is taken to mean the editor has text; at offset 0 one character on each
     * side is probed, and a missing connection counts as empty.
     */
    boolean isEditorHasText( int oldSelStart, int oldSelEnd ) {
        if( oldSelStart == 0 && oldSelEnd == 0 ) {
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

        // Cleared on every update; only the Gmail branch below sets it.
        mFinishComposing = false;

        // In input mode 5, the keyboard is redrawn only when the selection or the has-text state
        // flips, which avoids needless invalidation.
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

        // This updates the flag for all modes, after the mode-5 block has compared against its old
        // value.
        if( newSelStart != newSelEnd )
            mIsTextSelected = true;
        else
            mIsTextSelected = false;

        // For editor type 2, the www key is redrawn only when the cursor moves onto or away from
        // offset 0; -1 means no redraw.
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

        // The cursor jumped to 0 with no composing region, so composing state is discarded without
        // committing.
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
            // Selection is reapplied after the commit, because committing can move the cursor.
            commitAndInitComposing();

            if( ic != null )
                ic.setSelection(newSelStart, newSelEnd);
        }

        
        // In Gmail, an update with no movement and no composing region is treated as composing
        // having finished.
        if( mGmailEditor && oldSelStart == newSelStart && oldSelEnd == newSelEnd && oldSelStart == oldSelEnd
         && newSelStart == newSelEnd && candidatesStart == -1 && candidatesEnd == -1) {
            
            mFinishComposing = true;
                
            if( mSipMgr.getInputMethodType() != 0 ) {
               mXT9Service.clearAllSymbs();
               mComposing.setLength(0);
            }
            else {
               // Skipped when either of the last two keys was 46.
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

         // mPrevKey is shifted only after the Gmail check above, so that check sees both the last
         // key and the one before it.
         mPrevKey = mLastKey;
        // The cursor left the end of the composing region; for input type 10, the timer is
        // restarted with zero delay instead of committing here.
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
            // -255 means no key was recorded since the previous selection update; the value is
            // reset at the end of every call.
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

        mLastInputKeyCodeForOnUpdateSelection = -255;
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);

        // Voice suggestions stay visible for exactly one selection update after they appear.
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
     * The running flag is the only thing isStartedTimer checks, so it is cleared together with
     * removing the pending callback.
     */
    private void stopTimer( Run run ) {
        run.setRunning(false);
        mHandler.removeCallbacks(run);
    }
    
    /**
     * The flag is set before posting so isStartedTimer reports true at once.
     */
    private void startTimer( Run run, int msec) {
        run.setRunning(true);
        mHandler.postDelayed(run, msec);
    }

    /**
     * In Hangul mode, a numeric last key leaves the composition in the core via invokeTimeOut; any
     * other key commits it.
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

                // A lone sentence separator is swapped with the preceding space; this check must
                // come before the buffer is cleared.
                if( mComposing.length() == 1 && isSentenceSeparator(mComposing.toString()) )
                    swapPunctuationAndSpace();

                mComposing.setLength(0);

                initSuggestionList();
            }
        }
    }

    private boolean isStartedTimer( Run run ) {
        return run.isRunning();
    }

    /**
     * Key codes are treated as code points; Character.isDigit accepts any Unicode digit, not only
     * ASCII 0-9.
     */
    private boolean isNumericKey( int inKey ) { return Character.isDigit(inKey); }
    private boolean isAlphaKey( int inKey ) { return Character.isLetter(inKey); }

	/**
	 * Returns false while the core service is not yet bound.
	 */
	public boolean isHangulInputMode() {
		return mXT9Service == null ? false : mXT9Service.isHangulInputMode();
    }

    public boolean isAlphabetInputMode() {
        return mXT9Service == null ? false : mXT9Service.isAlphabetInputMode();
    }


}
