package com.samsung.sec.android.inputmethod.axt9;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.voice.VoiceInput;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;
import java.util.HashMap;
import java.util.List;

public class AxT9IME extends InputMethodService 
        implements VoiceInput.UiListener, AxT9KeyboardView.OnKeyboardActionListener {

    static boolean VOICE_INSTALLED = true;

    private boolean mAfterVoiceInput;
    private AudioManager mAudioManager;
    private boolean mAutoPeriodOn;
    private AxT9CandidateViewMgr mCandidateViewMgr;
    private int mCommitedLength;
    private CompletionInfo[] mCompletions;
    private AxT9IME mContext;
    private CharSequence[] mInputMethodOptionList;
    private AxT9KeyboardHwrView mKeyboardView;
    private int mLastInputKeyCodeForOnUpdateSelection;
    private AlertDialog mOptionDlg;
    private boolean mRecognizing;
    private AxT9SipMgr mSipMgr;
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private boolean mSweepingOn;
    private Vibrator mVibrator;
    private VoiceInput mVoiceInput;
    private boolean mVoiceInputOn;
    AxT9CoreService mXT9Service;
    private StringBuilder mComposing;
    private boolean mDoubleSpaceCancelLv1;
    private boolean mDoubleSpaceCanceled;
    boolean mDeleteCharRequested;
    private PopupType mPopupType;
    private short mInputLanguage;
    private List<CharSequence> mSuggestionListTest;
    private List<CharSequence> EMPTY_LIST;
    private int mLastKey;
    private int mTimeoutComposingLength;
    private boolean mDonotClearCore;
    private Run multitap;
    DialogInterface.OnClickListener onPopupCancelListener;
    DialogInterface.OnDismissListener onPopupDismissListener;

    public enum PopupType {
        NONE,
        INPUTMETHOD,
        LANGUAGE
    }

    public void handleCharacter(int primaryCode, int[] keyCodes) {
        if (mAfterVoiceInput) {
            // Assume input length is 1.  This assumption fails for smiley computations.
            mVoiceInput.incrementTextModificationInsertCount(1);
        }
        
        // A null array becomes a single entry, so the multitap scan always has the primary code.
        if (null == keyCodes) {
            int array[] = {primaryCode};
            keyCodes = array;
        }
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            if (primaryCode == (int)'.' || primaryCode == (int)',' || primaryCode == (int)'?' || primaryCode == (int)'!') {
                mTimeoutComposingLength = 0; // flush buffered word on each sentence separator
                // A period in Hangul mode also clears the core's symbols, so the next key starts
                // fresh.
                if (primaryCode == (int)'.' && isHangulInputMode()) {
                    mTimeoutComposingLength = 0;
                    mXT9Service.clearAllSymbs();
                }
            }
            if (mKeyboardView.isInMultiTap()) {
                // After the scan, i is the count of codes before the -1 terminator (or the array
                // length), and foundKeyIndex is the last index matching primaryCode, left at 0
                // when none matches. Example: {97,98,99,-1} with primary 98 gives foundKeyIndex 1
                // and i 3.
                int i = 0;
                int foundKeyIndex = 0;

                // Find which current Key was pressed by the user
                while (i < keyCodes.length) {
                    if (primaryCode == keyCodes[i]) {
                        foundKeyIndex = i;
                    }
                    else if (keyCodes[i] == -1) {
                        break;
                    }
                    i++;
                }

                // Shift is applied only after the lookup, because keyCodes holds the unshifted
                // codes and an upper-case code would not match them.
                if (getIsShiftMode()) {
                    primaryCode = Character.toUpperCase(primaryCode);
                }
                // Only keys carrying two or more codes cycle; single-code keys fall through and
                // are committed directly.
                if (i > 1) {
                    // The whole key array must equal the resource array. In that case the key
                    // commits "!" at once and never enters composing.
                    if ((mContext.isAlphabetInputMode() && (mSipMgr.getInputType() == 2 || mSipMgr.getInputType() == 7)) && (compareIntArray(keyCodes, getResources().getIntArray(R.array.aplphabet_specialcharacters)))) 
                    {
                        stopTimer(multitap);
                        if (ic != null) {
                            ic.commitText("!", 1);
                        }
                        return;
                    }
                    // Example for a key {a,b,c}: after 'c', the next press returns 'a' with
                    // foundKeyIndex 0, but mLastKey equals keyCodes[i-1] ('c'), so the cycle wraps
                    // without committing. Only a first character that follows some other character
                    // flushes the previous composing.
                    if ((foundKeyIndex == 0) && (mLastKey != keyCodes[i - 1])) {
                        // the recently typed key is another key than the multitap one
                        onMultitapTimeOut();
                    }
                    // During multitap, composing holds exactly one character, and each press
                    // replaces it.
                    mComposing.setLength(0);
                    mComposing.append((char) primaryCode);
                    if (ic != null) {
                        ic.setComposingText(mComposing, 1);
                    }
                    mLastKey = primaryCode;
                    stopTimer(multitap);
                    // The timer is restarted so the timeout counts from the latest press rather
                    // than from the first one.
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
                    commitTextToIc(ic, mComposing);
                }
                commitTextToIc(ic, String.valueOf((char) primaryCode));

                if (isSentenceSeparator(String.valueOf((char) primaryCode))) {
                    swapPunctuationAndSpace();
                }
                mComposing.setLength(0);
            }
            
            if (mCandidateViewMgr.getSuggestionListNum() > 0) {
                if (mSipMgr.getInputMode() == 0) {
                    updateUserSelWord();

                    mSuggestionListTest = EMPTY_LIST;
                    setSuggestions(null, true, true, (byte)0);
                } else {
                    initSuggestionList();
                }
            }
            
            // Next-word prediction runs on space only in input mode 0 with prediction enabled.
            if (primaryCode == 32 && getFlagIsPredictionOn() && mSipMgr.getInputMode() == 0) { // space
                doNextWordPrediction();
            }
            
            if (primaryCode == 32) {
                EditorInfo look = getCurrentInputEditorInfo();
                if (look != null) {
                    int type = look.inputType & 0xf;        // class
                    int variation = look.inputType & 0xff0; // variation
                    // not a phone field and not a plain date/time field
                    if (type != 3 && !(type == 4 && variation == 0)) {
                        int curInputMethod = mSipMgr.getInputType();

                        // Auto period needs method type 2, editor class 1, and an input type other
                        // than 11, 2 or 7.
                        if (mAutoPeriodOn
                                && (mSipMgr.getInputMethodType() == 2)
                                && (getEditorClass() == 1)
                                && (curInputMethod != 11) && (curInputMethod != 2) && (curInputMethod != 7)) {
                            doDoubleSpace();
                        }
                    }
                }
            }
            
            if (primaryCode == 32) {
                updateShiftKeyState(getCurrentInputEditorInfo());
                restoreShiftInputMode();
            }
        }
    }

    private boolean compareIntArray(int[] a1, int[] a2) {
        // Null on either side compares unequal, as does a length mismatch.
        if(a1 == null || a2 == null) {return false;}
        if(a1.length != a2.length) {return false;}
        for(int i=0; i<a1.length; i++) {
                if(a1[i] != a2[i]) {return false;}
        }

        return true;
    }

    private void doNextWordPrediction() {        
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // charAt(0) is the character before the space just committed. Example: "a." then space
            // gives '.', which breaks the context. With fewer than two characters the context is
            // also broken, so prediction never chains across a non-letter.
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
        // Reads at most 64 characters, so a longer word is cut at its start.
        strSelWord = (String) ic.getTextBeforeCursor(64, 0);
        int iLength = strSelWord.length();
        int lastIndex = strSelWord.lastIndexOf(0x20);     // 0x20 is one space
        if( iLength == 0 ){
            strSelWord = ""; 
        }else if( lastIndex != -1 ){                    // if the text has one space at least
              if( lastIndex == iLength-1 ){                      // if the last character is a space
                  lastIndex = strSelWord.lastIndexOf(0x20);
                  iLength = strSelWord.length();
                  // Strips every trailing space. Example: "hi there  " becomes "hi there", and the
                  // result is "there".
                  while( lastIndex == iLength-1 ){              // remove spaces, in the end of the word
                      strSelWord = strSelWord.substring(0, lastIndex);
                      lastIndex = strSelWord.lastIndexOf(0x20);
                      iLength = strSelWord.length();
                 }                
                  // With no space left, the whole remaining text is the word.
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
    
     private void handleClose() {
            // Recognition is cancelled only while it is running, before the window is hidden.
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
        handleClose();
    }
    
    @Override
    public void swipeLeft(){
        EditorInfo ei = getCurrentInputEditorInfo();
        int type = ei.inputType&0xf;
        // Swiping switches modes only in text-class fields (class 1).
        if (mSweepingOn && type == 1) {
        	mSipMgr.swipeInputModeLeft(mInputLanguage);         
        }
    }
    
    @Override
    public void swipeRight() {
        EditorInfo ei = getCurrentInputEditorInfo();
        int type = ei.inputType&0xf;
        if(mSweepingOn && type == 1) {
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
                // In Hangul mode outside multitap, symbol keys clear the last key; -1, -5 and -114
                // keep it.
                if(isHangulInputMode() && primaryCode != -1 && primaryCode != -5 && primaryCode != -114) {
                    this.clearLastKey();
                }
            }
        }

        // Function keys leave the stored code untouched, so it always holds the last non-function
        // key.
        if (!isFunctionKey(primaryCode)) {
            mLastInputKeyCodeForOnUpdateSelection = primaryCode;
        }
    }

    // pre-routine for a key (sound, vibration, previous multitap timer)
    @Override
    public void onPress(int primaryCode)
    {
        // Reset on every press, so the request lasts for one key only.
        mDeleteCharRequested = false;
        
        if (primaryCode != 0)
        {
            // -255 and disabled keys give neither sound nor vibration.
            if ((primaryCode != -255) && mKeyboardView.isThisKeyEnable(primaryCode))
	        {
                playKeyClick(primaryCode);
                vibrate();
	        }
	        // Because of the else-if, the level-1 flag is cleared only on a press that does not
	        // clear mDoubleSpaceCanceled. mDoubleSpaceCanceled survives only repeated spaces, and
	        // the level-1 flag survives only -5.
	        if (mDoubleSpaceCanceled && primaryCode != 32) {
	            mDoubleSpaceCanceled = false;
	        } else if (mDoubleSpaceCancelLv1 && primaryCode != -5) {
	            mDoubleSpaceCancelLv1 = false;
	        }

            // Any press stops a running multitap timer. A negative (function) code commits the
            // pending character now; a character key leaves it for handleCharacter to decide.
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
        // Returns an empty sequence unless the input mode is 1.
        if(mSipMgr.getInputMode() == 1)
        {
            short[] MTSBuff = new short[64];
            short[] TotalS = new short[1];
            byte[] CurrentS = new byte[1];
            
            // The core is given 64 as the buffer capacity, and TotalS[0] receives the number of
            // filled entries.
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
            mSoundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
        }
        if (mSoundPoolMap == null) {

            mSoundPoolMap = new HashMap<Integer, Integer>();
            
            // The map keys 5 to 8 are sound ids chosen by playKeyClick, not key codes.
            mSoundPoolMap.put(5, mSoundPool.load(this, 2131099651, 1));
            mSoundPoolMap.put(6, mSoundPool.load(this, 2131099650, 1));
            mSoundPoolMap.put(7, mSoundPool.load(this, 2131099648, 1));
            mSoundPoolMap.put(8, mSoundPool.load(this, 2131099649, 1));
        }
        // The ringer mode is read only on the first init.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService("audio");
            updateRingerMode();
        }
    }
    
    private void playKeySound(int primaryCode) {
        float volume = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(this).getString("keysound_volume", "0.6"));
        // Nothing plays until initSounds has set mAudioManager.
        if (mAudioManager != null) {
            mSoundPool.play(mSoundPoolMap.get(primaryCode), volume, volume, 1, 0, 1.0f);
        }
    }
    
    private void updateRingerMode() {
        if (mAudioManager != null) {
        	setSilentMode(mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
        }
    }
    
    public void playKeyClick(int primaryCode) {
       	 if (getFlagIsSoundOn() && !getIsSilentMode()) { 
                    // Newline (10) and space (32) get their own sounds, and every unmapped key
                    // uses sound 5.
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
               mVibrator = (Vibrator) getSystemService("vibrator");
           }

            if (AxT9Config.PRODUCT_S1 || AxT9Config.PRODUCT_Arian_LGT || AxT9Config.PRODUCT_Arian_KTF || AxT9Config.PRODUCT_SEINE) {
                mVibrator.vibrateImmVibe(9);
            } else if (AxT9Config.PRODUCT_Archer) {
                mVibrator.vibrateImmVibe(9);
            } else {
                // Duration in milliseconds from the preference, 30 when unset.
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

            // The shown flag is set before the dialog is built, so repeated calls can't stack
            // dialogs. It is cleared again if the current type is missing from the list.
            setPopupMenuShown(true);
            mPopupType = PopupType.INPUTMETHOD;
            
            int selectedIndex=-1;
            for(int i=0,size=mSipMgr.getInputMethodListSize();
                        i<size;i++) {
                if((Integer)mSipMgr.getInputMethodList().get(i) == mSipMgr.getInputMethodType()) {
                    selectedIndex=i;
                    break;
                }
            }
            if(selectedIndex==-1) {
                // error incorrect inputmethod.
                setPopupMenuShown(false);
                return;
            }
            
            int inputMethodListSize = mSipMgr.getInputMethodListSize();

            for(int i=0, size = inputMethodListSize ; i< size ; i++) {
                int index = (Integer)mSipMgr.getInputMethodList().get(i);
                mInputMethodOptionList[i] = getImTypeString(index);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(AxT9IME.this);
            builder.setCancelable(true);
            builder.setNegativeButton(2131361812, onPopupCancelListener);
            builder.setSingleChoiceItems(mInputMethodOptionList, selectedIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int position) {
                            setPopupMenuShown(false);
                            // Positions past the method list are extra option entries and open the
                            // AxT9Option settings.
                            if (position < mSipMgr.getInputMethodListSize()) {
                                commitInputMethodType(position);
                                
                                int index = (Integer)mSipMgr.getInputMethodList().get(position);
                                // In landscape only type 2 is applied; other choices are committed
                                // but the window is not switched.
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
            // An input method service has no activity window, so the dialog borrows the keyboard
            // view's token to be shown.
            params.token = mKeyboardView.getWindowToken(); 
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            
            mOptionDlg.show();    
            }
        }
    }
    
    public void pickSuggestionManually(int index, CharSequence suggestion) {
        InputConnection ic = getCurrentInputConnection();
        boolean email_addr = false;
       
        boolean needToCheckEmailAddr;
        // Input type 5 is handled as an email field; picking a completion there also sends the
        // recipient index to the editor.
        if(mSipMgr.getInputType()==5) {
            needToCheckEmailAddr=true;
            email_addr=true;
        }else {
            needToCheckEmailAddr=false;
            email_addr=false;
        }       

       // Editor completions are used only in landscape and only for an index inside mCompletions.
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
            // The suggestion replaces composing only when something is being composed.
            if (mComposing.length() > 0 ) {
                if ( ic != null ){      
                    commitTextToIc(ic, suggestion);
                }
                mComposing.setLength(0);
            }
            
        }

        // The core learns the word only when it did not come from editor completions.
        if (!getFlagIsEditorAutoCompletion() && !email_addr) {

            short[] wTargetWord = convertStringtoShortArr((String)suggestion);
            short wStatus = Xt9core.ET9AWNoteWordDone(wTargetWord,(short)wTargetWord.length);

            // On failure the user database is initialised and the note is retried once; a second
            // failure is only logged.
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
        
        if(mSipMgr.getInputMode() == 0 && !mSipMgr.isHandwriting() && getIsAutoSpace()){
        	int[] auto_space = new int[1];
        	auto_space[0] = ' ';
        	// The auto-space goes through onKey as if typed, so prediction and double-space
        	// handling run as for a real space.
        	onKey((int)' ', auto_space);
        }
    }

    public void initSuggestionList() {
    	if( mSuggestionListTest != null && mCandidateViewMgr != null ){
            // In landscape with editor completions on, the application's list is kept.
            if(!getFlagIsEditorAutoCompletion() || !isLandscapeMode()){
                    mSuggestionListTest=EMPTY_LIST;					
                setSuggestions(null,true,true,(byte)0);
            }
            // mDonotClearCore keeps the core's symbols and composing intact.
            if(mXT9Service != null && !mDonotClearCore) {
                    mXT9Service.clearAllSymbs();
                    mComposing.setLength(0);
                    mTimeoutComposingLength = 0;
            }
            // Candidates show only with a visible input view, outside password mode, and either
            // outside mode 1 or with landscape completions.
            setCandidatesViewShown(isInputViewShown()&&isCandidateViewShown()&&!getIsPasswordMode()&&(mSipMgr.getInputMode()!=1||(getFlagIsEditorAutoCompletion()&&isLandscapeMode())));
        }
    }
}
