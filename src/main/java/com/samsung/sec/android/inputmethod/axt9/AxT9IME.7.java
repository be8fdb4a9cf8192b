package com.samsung.sec.android.inputmethod.axt9;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.voice.VoiceInput;
import java.util.List;

public class AxT9IME extends InputMethodService 
implements VoiceInput.UiListener, AxT9KeyboardView.OnKeyboardActionListener {

	
    /** Capitalization mode */
    private AxT9IME.Capitalize mAutoCapMode;
    private AxT9IME.EnglishCapsMode mLastEngCapsMode;

       
    
    private Handler mSendKeyHandler;


    
    private Run multitap ;

    AxT9CoreService mXT9Service = null;
        

    public static enum EnglishCapsMode { 
    	NONE,				//Shift and caps lock off
    	SHIFTED, 			//1st shift
    	CAPSLOCK, 			//2nd shift
    	UNKNOWN
    }
    

    public static enum Capitalize { NONE, SENTENCES, WORDS, CHARACTERS }


    // The keyboard corresponding to this view    
    private AxT9KeyboardHwrView mKeyboardView;
    
    private StringBuilder mComposing ;
    private int mTimeoutComposingLength ;
    boolean mFinishComposing;
    private AxT9CandidateViewMgr mCandidateViewMgr ;
        
    private AxT9SipMgr mSipMgr ;
    
    private boolean mIsEmoticonUsable ; // Flag to indicate Emoticon availability
   
    private boolean mDoubleSpaceCanceled; // Set when a period is deleted right after a space was deleted
    private boolean mDoubleSpaceCancelLv1; // Set when a space is deleted by backspace
  
    private int currSymbolsPageNum ;
    
    // Moves to the next symbol page, wrapping to the first after the last page of the current layout
    private void increaseSymbolsPageNumber() {
    	// Pages are numbered from 1. Landscape always has 4 pages. Portrait has 4, 10 or 2 pages
    	// for input method types 2, 0 and 1; any other type logs and leaves the page unchanged.
    	// For example, type 0 on page 10 wraps to 1.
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
    	// Same page counts as increaseSymbolsPageNumber, so page 1 wraps to 4, 10 or 2.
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
	
	/**
	 * No range check is done here. Keep Index within 1..page count of the current layout, because
	 * the wrap tests compare for equality only.
	 */
	public void setCurrentNumberSymbolsPageNumber(int Index) {
		currSymbolsPageNum = Index;
	}
    
	private void handleMoveSymbolPage(int Arrow) {
		
		// -104 moves back a page; every other code moves forward. Re-applying the current input
		// mode reloads the layout so the new page is shown.
		if(Arrow == -104) {
			decreaseSymbolsPageNumber();
		}else {
			increaseSymbolsPageNumber();
		}
		mSipMgr.setKeyboardInputMode(mSipMgr.getInputMode());
		
	}
	
	public void handleAddWord() {  
		if(!isLandscapeMode())
			requestHideSelf(0);		
		Intent intent = new Intent();
		intent.setClass(this, AxT9AddWord.class);
		// NEW_TASK is required because the activity is started from a service context, not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The word is copied into the extra before the builder is cleared, and the commit below
		// receives the now-empty builder.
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
		// Key -107 picks the email suffix variant that includes a space.
		if (keyCode == -107) {
			text = getResources().getString(R.string.iux_email_extension_space);
		} else {
			text = getResources().getString(R.string.iux_email_extension);
		}
		
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// Pending composing text is committed ahead of the suffix only when
			// mTimeoutComposingLength is zero.
			if (mTimeoutComposingLength == 0)
				commitTextToIc(ic, mComposing);
			commitTextToIc(ic, text);
		}
		
		mComposing.setLength(0);
		
		// With character auto-caps the lock is set again; otherwise a one-shot shift is dropped
		// and caps lock is left alone.
		if (mAutoCapMode == Capitalize.CHARACTERS && getFlagIsAutoCapsOn()) {
			setCapsLockOn();
		} else if (getIsShiftMode() && !getIsCapsLockOn())
			setNonShiftMode();
	}

	private void handleShiftkey(){ 
		
		// A pending multitap character is finished first so the case change does not apply to it.
		if (isStartedTimer(multitap)) {
			onMultitapTimeOut();
			stopTimer(multitap);
		}

		AxT9Keyboard currentKeyboard = (AxT9Keyboard)mKeyboardView.getKeyboard();  

		byte ShiftMode = 0;

		// Shift cycles off -> shifted -> caps lock (alphabet mode only) -> off. XT9 shift bytes: 0
		// off, 2 locked.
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

			// XT9 gets 2 in non-ambiguous, non-Hangul input and 1 otherwise. The local ShiftMode
			// passed on below stays 1 in both cases.
			byte shiftMode = (!mXT9Service.isAmbiguousMode() && !isHangulInputMode()) ? (byte) 2 : (byte) 1;
			mXT9Service.setShiftMode(shiftMode);						
			ShiftMode = 1;
					
		}      

		if (currentKeyboard != null){
			mKeyboardView.invalidateAll();    	        
		}   
		// In ambiguous mode the composing text and candidates are rebuilt so they follow the new
		// case.
		if (mXT9Service.isAmbiguousMode()){
			mXT9Service.updateSelectListPostShift(ShiftMode);
			mComposing.setLength(0);
			CharSequence TriTriData = mXT9Service.getInputWords();
			if (TriTriData != null)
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
    	String temp2CharbeforeCursor = "";
    	String temp3CharbeforeCursor = "";
    	char tempCharbeforeCursor = '\0';
    	final int length = mComposing.length();
    	final InputConnection ic = getCurrentInputConnection();
    	
    	if (ic == null) {
    		return;
    	}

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
    	
    	boolean isItuType1 = mSipMgr.getInputType() == 4;
	    boolean isQwertyType = mSipMgr.getInputType() == 5;

    	// Composing text is edited only while mTimeoutComposingLength is zero. Otherwise control
    	// falls through to the recapture or plain-delete branches.
    	if (length > 1 && mTimeoutComposingLength == 0) {
    		if (isHangulInputMode()) {
    			if (isItuType1 || isQwertyType) {
    				// 67 is KeyEvent.KEYCODE_DEL. ITU type 1 and QWERTY get its key-up before the
    				// symbol is removed.
    				onKeyUpHandle(67);
    			}
    			mXT9Service.clearOneSymb();
    			mComposing.setLength(0);
    			mComposing.append(mXT9Service.getInputWords());
    			if (!isItuType1 && !isQwertyType) {
    				displayHangul(ic);
    			} else {
    				mSendKeyHandler.sendMessage(mSendKeyHandler.obtainMessage(1));						
    			}  
    		} else {
    			// A nonzero result empties the composition and resets the suggestions. Zero means
    			// symbols remain, so the selection list is rebuilt from XT9.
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
    		if (isHangulInputMode()) {
    			if (isItuType1 || isQwertyType) {
    				onKeyUpHandle(67);
    			}
    			mXT9Service.clearOneSymb();
    			mComposing.setLength(0);
    			CharSequence TriTriData = mXT9Service.getInputWords();
    			// When composing has finished, the last symbol is not redisplayed. XT9 is cleared
    			// and a real delete key is sent instead.
    			if (!mFinishComposing) {
    				mComposing.append(TriTriData);
    				if (!isItuType1 && !isQwertyType) {
    					displayHangul(ic);
    				} else {
    					mSendKeyHandler.sendMessage(mSendKeyHandler.obtainMessage(1));
    				}
    			} else {
    				mXT9Service.clearAllSymbs();
    				onKeyDownUpHandle(67);
    			}
    		}else {
    			// Deleting the only composed character commits empty text and drops the XT9
    			// context.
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

    		int lastSpacePos = text.lastIndexOf(32);
    		int lastNewLinePos = text.lastIndexOf(10);

    		int sepPos = lastSpacePos > lastNewLinePos ? lastSpacePos : lastNewLinePos;
    		String extra = "";
    		if(lastSpacePos == -1 && lastNewLinePos == -1) {
    			extra = text;
    		}else{
    			extra = text.substring(sepPos + 1);
    		}	    			
    		if(text.length() > 1 && extra.compareTo("") != 0) {

    			mComposing.append(extra);		    			

    			if(mComposing.length() != 0 && mComposing.charAt(mComposing.length() - 1) == (char)' ')		    		
    			{
    				mComposing.setLength(mComposing.length()-1);
    			}
    			if (ic != null) {
    				// The batch edit makes deleting the word from the field and re-inserting it as
    				// composing text reach the editor as one update. The delete uses
    				// extra.length(), the length read from the field.
    				ic.beginBatchEdit();

    				mXT9Service.doRecapture(mComposing.toString(), (short)mComposing.length());
    				setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
    				ic.deleteSurroundingText(extra.length(), 0);
    				updateComposerFromXT9();

    				ic.endBatchEdit();
    			}	                		
    		}else {
    			onKeyDownUpHandle(67);
    		}
    	}else{
    		mXT9Service.breakContext();

    		// Double-space cancel tracking
    		if (ic != null) {
    			// A space deleted after an earlier space deletion only keeps the level-1 flag. A
    			// period deleted right after a deleted space marks the double space as cancelled.
    			CharSequence charBeforeCursor = ic.getTextBeforeCursor(1, 0);
    			if (mDoubleSpaceCancelLv1 && charBeforeCursor != null && charBeforeCursor.length() > 0 && charBeforeCursor.charAt(0) == '.') {
    				mDoubleSpaceCanceled = true;
    				mDoubleSpaceCancelLv1 = false;   					
    			} else if (charBeforeCursor != null && charBeforeCursor.length() > 0 && charBeforeCursor.charAt(0) == ' ') {
    				mDoubleSpaceCancelLv1 = true;
    			} 
    		}

    		if(isHangulInputMode()) {
    			mTimeoutComposingLength = 0;
    			mXT9Service.clearAllSymbs();
    		}

    		onKeyDownUpHandle(67);
    	}
    	if (shouldShiftTemp && !getIsShiftMode() && !getIsCapsLockOn()){
    		setShiftOn();
    	}
    	else if(!shouldShiftTemp && getIsShiftMode() && !getIsCapsLockOn()){
    		// Shift is kept after a space or newline even when auto-caps does not ask for it.
    		if (temp2CharbeforeCursor.equals(" ") || temp2CharbeforeCursor.equals("\n")) {
    		} else
    			setNonShiftMode();
    	}
    }

   private void restoreShiftInputMode() {

		boolean shouldShiftTemp = false;
		String temp2CharbeforeCursor = "";
		String temp3CharbeforeCursor = "";

		final InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			temp2CharbeforeCursor = (String) ic.getTextBeforeCursor(1, 0);
			temp3CharbeforeCursor = (String) ic.getTextBeforeCursor(2, 0);
		}

		if (temp2CharbeforeCursor != null
				&& temp3CharbeforeCursor != null) {

			// When the field before the cursor is empty and shift is already on, the state is left
			// unchanged.
			if (mSipMgr.isTextMode()
					&& (!temp2CharbeforeCursor.equals("") || !getIsShiftMode())) {

				shouldShiftTemp = isShouldSetShifted(
						temp2CharbeforeCursor, temp3CharbeforeCursor) && isAlphabetInputMode();

				if (shouldShiftTemp && !getIsShiftMode() && !getIsCapsLockOn()) {
					setShiftMode(true);

					setCapsLockOn(false);
					mKeyboardView.setShifted(false);

					((AxT9Keyboard) mKeyboardView.getKeyboard())
							.setShiftLocked(false);

					if (mXT9Service.isAmbiguousMode())
						mXT9Service.setShiftMode((byte) 1);
					else
						mXT9Service.setShiftMode((byte) 2);

					mKeyboardView.invalidateAll();
				} else if (!shouldShiftTemp && getIsShiftMode()
						&& !getIsCapsLockOn()) {

					if (temp2CharbeforeCursor.equals(" ")
							|| temp2CharbeforeCursor.equals("\n")) {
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
     * The first argument is one character, the second two characters; "" means start of field.
     * CHARACTERS always shifts. WORDS shifts after a space, newline or at the start. SENTENCES
     * shifts after ". ", "? ", "! ", their newline forms, or at the start.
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
     * charBeforeCursor is the character before the Enter and must not be null, since it is not
     * checked. WORDS always shifts on a new line.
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

    public void updateUserSelWord() {

        // The same index is passed both to noteWordDone and to selectWord before the symbols are
        // cleared.
        final int ActiveIndex = mXT9Service.getActiveWordIndexOfSelList(); 
		
		mXT9Service.noteWordDone(ActiveIndex);

		mXT9Service.selectWord(ActiveIndex);

    	mXT9Service.clearAllSymbs();
    }
    
    /*=======================================================================
      =                    Setup the candidate view with new words          =
      ======================================================================= */ 
    public void setSuggestions(List<CharSequence> suggestions, boolean completions, boolean typedWordValid, byte bActiveWordIndex) {
    	mCandidateViewMgr.setSuggestions(suggestions, completions, typedWordValid, bActiveWordIndex);
    }  
    
    /*=======================================================================
      =                    Update the Composing from XT9                    =
      ======================================================================= */
    public void updateComposerFromXT9() {      

        int vTotalWords = mXT9Service.updateSelectList();

        // With no candidate words the suggestion list is reset and the composing text is left
        // alone.
        if(vTotalWords > 0){

        	
        	mComposing.setLength(0);
        	mComposing.append(mXT9Service.getInputWords());

        	InputConnection ic = getCurrentInputConnection();
        	if (ic != null) {


        		ic.setComposingText(mComposing, 1);
        	}


        	setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());


        	// Candidates appear only while the input view is shown and the field is not a
        	// password. A view already shown stays shown even with an empty list.
        	setCandidatesViewShown((mCandidateViewMgr.getSuggestionListNum() > 0 || isCandidateViewShown()) && isInputViewShown() && !getIsPasswordMode() );
        }else{      
        	initSuggestionList();

        }
    }

}
