package com.samsung.sec.android.inputmethod.axt9;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.voice.VoiceInput;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9Datatype;

/**
 * Input Method Service for Ax T9
 */
public class AxT9IME extends InputMethodService
    implements VoiceInput.UiListener,
    AxT9KeyboardView.OnKeyboardActionListener {

    /**
     * Auto-capitalization policy. CHARACTERS re-applies caps lock after each character when the
     * auto-caps flag is on.
     */
    public enum Capitalize {
        NONE,
        SENTENCES,
        WORDS,
        CHARACTERS
    }

    /**
     * Letter case last chosen in alphabet input mode. The shift and caps-lock setters below update
     * it only while that mode is active.
     */
    public enum EnglishCapsMode {
        NONE,
        SHIFTED,
        CAPSLOCK,
        UNKNOWN
    }
    private EnglishCapsMode mLastEngCapsMode;

    /* last pressed key */
    private int mLastKey;
    /* last pressed Hangul key */
    private int mLastHangulKey;
    private Capitalize mAutoCapMode;

    /**
    * For Ax T9
    */
    private AxT9KeyboardHwrView mKeyboardView;
    private AxT9SipMgr mSipMgr;
    private AxT9CandidateViewMgr mCandidateViewMgr;

    // String for current composing word.
    private StringBuilder mComposing;

    /**
     * Number of characters before the cursor that displayHangul deletes before rewriting the
     * composition. It is reset to 0 once used. While it is 0, a pending Hangul composition is
     * committed ahead of a digit.
     */
    private int mTimeoutComposingLength;

    AxT9CoreService mXT9Service;

    /** For Multi-tap Timeout */
    private Run multitap;

    /**
     * Long-press handler. Branches are tried in order and only the first match sends anything.
     * Enter (10) always goes straight to sendKey. Afterwards, shift state is settled only if no
     * multitap is pending, and the long-press flag is always cleared.
     */
    private void sendKeyLong(int primaryCode, int[] key) {
        InputConnection ic = getCurrentInputConnection();
        int afterclose_cmd = 0;
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        int inputType = editorInfo.inputType;
        int CLASS_MASK = inputType & InputType.TYPE_MASK_CLASS;
        int VARIATION_MASK = inputType & InputType.TYPE_MASK_VARIATION;
        int FLAGS_MASK = inputType & InputType.TYPE_MASK_FLAGS;

        if (primaryCode == 10) {
            sendKey(primaryCode, key);
        } else if ((mSipMgr.getInputMethodType() == 0) && mSipMgr.isTextMode()) {

            // Clearing the flag first lets sendKey's composing path accept the key. That path
            // rejects long-pressed keys when the input method type is 0.
            if (mKeyboardView.isKeyLongPressed()) {
                mKeyboardView.setKeyLongPressed(false);
            }

            // With symbols disabled, a long-pressed '.' is dropped.
            if (mSipMgr.isSymbolEnabled() || primaryCode != '.') {
                sendKey(primaryCode, key);
            }
        } else if (mSipMgr.getEditortype() == 1) {
            // In editor type 1, a long press of '*', '0' or '#' sends a substitute character
            // chosen by PRODUCT_FOR_LGT. Other keys are sent as themselves.
            switch (primaryCode) {
                case 42:
                        afterclose_cmd = ',';
                    break;
                case 48:
                        if (AxT9Config.PRODUCT_FOR_LGT) {
                            afterclose_cmd = '0';
                        } else {
                            afterclose_cmd = '+';
                        }
                    break;
                case 35:
                        if (AxT9Config.PRODUCT_FOR_LGT) {
                            afterclose_cmd = '#';
                        } else {
                            afterclose_cmd = ';';
                        }
                    break;
                default:
                    break;
            }
            if (afterclose_cmd != 0) {
                sendKey(afterclose_cmd, new int[]{afterclose_cmd});
            } else {
                sendKey(primaryCode, new int[]{primaryCode});
            }

        } else if (CLASS_MASK == InputType.TYPE_CLASS_DATETIME) {
            // Date/time fields: ':' becomes '/' in the normal variation and '.' becomes '/' in the
            // date variation. Any other variation sends nothing.
            switch(VARIATION_MASK){
                case InputType.TYPE_DATETIME_VARIATION_NORMAL:
                    switch(primaryCode) {
                    case 58:
                        afterclose_cmd = '/';    // '/' instead of ':'
                        break;
                    default:
                        break;
                    }
                    if (afterclose_cmd != 0) {
                        sendKey(afterclose_cmd, new int[]{afterclose_cmd});
                    } else {
                        sendKey(primaryCode, new int[]{primaryCode});
                    }
                    break;
                case InputType.TYPE_DATETIME_VARIATION_DATE:
                    switch(primaryCode) {
                        case 46:
                            afterclose_cmd = '/';    // '/' instead of '.'
                            break;
                        default:
                            break;
                    }
                    if (afterclose_cmd != 0) {
                        sendKey(afterclose_cmd, new int[]{afterclose_cmd});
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
        } else if (CLASS_MASK == InputType.TYPE_CLASS_NUMBER) {
            // Only a single flag value (none, signed or decimal) sends the key. A field with both
            // signed and decimal set equals neither case, so the key is not sent.
            switch(FLAGS_MASK) {
                case 0:
                case InputType.TYPE_NUMBER_FLAG_SIGNED:
                case InputType.TYPE_NUMBER_FLAG_DECIMAL:
                    sendKey(primaryCode, new int[]{primaryCode});
                    break;
                default:
                    break;
                }
        } else if ((mSipMgr.getInputMethodType() == 1) && ((primaryCode == 108) || (primaryCode == 109)) && (mSipMgr.getInputMode() == 0)) {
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
                    int mSpecialChar = ',';
                    sendKey(mSpecialChar, new int[]{mSpecialChar});
                } else if( primaryCode == 109 ) {
                    sendKey('.', new int[]{'.'});
                } else {
                    sendKey(primaryCode, new int[]{primaryCode});
                }
            }

        } else if ((primaryCode == 48) && (mSipMgr.getInputMethodType() == 0) && (mSipMgr.getInputMode() == 2) ){
            if (AxT9Config.PRODUCT_FOR_LGT) {
                sendKey('0', new int[]{'0'});
            } else {
                sendKey('+', new int[]{'+'});
            }
            // The editor is told of the long press through a private command. The extras always
            // carry '+', even when '0' was sent.
            if (ic != null) {
                Bundle extras = new Bundle();
                extras.putInt("imeAction:longPress", '+');
                ic.performPrivateCommand("imeAction:longPress", extras);
            }
        } else if (mSipMgr.isTextMode() && (isNumericKey(primaryCode) || isAlphaKey(primaryCode)) && (mSipMgr.getEditortype() != 1)) {
            sendKey(primaryCode, key);
        } else if (mSipMgr.isSymbolEnabled()
           || isAlphaKey(primaryCode)
           || isNumericKey(primaryCode)) {
            sendKey(primaryCode, new int[]{primaryCode});
            // In input mode 2, the pressed code is also reported to the editor as a long press.
            if ((ic != null) && (mSipMgr.getInputMode() == 2)) {
                Bundle extras = new Bundle();
                extras.putInt("imeAction:longPress", primaryCode);
                ic.performPrivateCommand("imeAction:longPress", extras);
            }
        }

        // A running multitap timer means the character is still being cycled, so shift is left
        // alone until it expires.
        if (isStartedTimer(multitap) == false) {
            if ((mAutoCapMode == Capitalize.CHARACTERS) && getFlagIsAutoCapsOn()) {
                setCapsLockOn();
            } else if (getIsShiftMode() == true && getIsCapsLockOn() == false) {
                setNonShiftMode();
            }
        }

        // Reset so the next press is not treated as a long press.
        if (mKeyboardView.isKeyLongPressed()) {
            mKeyboardView.setKeyLongPressed(false);
        }
    }
    /**
     * Handles input of character.
     */
    private void sendKey(int primaryCode, int[] key) {
        final InputConnection ic = getCurrentInputConnection();
        final boolean isHangulKeypad = (mSipMgr.getInputMethodType() == 2);
        boolean isAmbiguous = mXT9Service.isAmbiguousMode();

        // Recorded for every key, Enter included.
        mLastHangulKey = primaryCode;

        // Enter key: finish the current word, then run the editor action or insert a new line
        if (primaryCode == 10) {
            // The one and two characters before the cursor, read before Enter is applied. They
            // decide shift afterwards. Without a connection they stay empty, and a null read skips
            // the shift check.
            String mtc1 = "";
            String mtc2 = "";
            if(ic != null) {
                mtc1 = (String)ic.getTextBeforeCursor(1, 0);
                mtc2 = (String)ic.getTextBeforeCursor(2, 0);
            }
            // if enter key is pressed, we need to check whether Shift OFF -> ON needed, after ENTER key is executed
            boolean shouldShiftBeSet = false;
            if (mtc1 != null && mtc2 != null) {
                shouldShiftBeSet = isShouldSetShiftedForEnter(mtc1, mtc2);
                shouldShiftBeSet = shouldShiftBeSet && isAlphabetInputMode();
            }

            // The pending word is recorded and the context broken before the editor action, so the
            // next word is not predicted from the finished line.
            if (mComposing.length() > 0 || mCandidateViewMgr.getSuggestionListNum() > 0) {
                    mXT9Service.noteWordDone(mXT9Service.getActiveWordIndexOfSelList());
                    mXT9Service.breakContext();
                    onMultitapTimeOut();
            }

                EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
                int privateIMEOptions = currentInputEditorInfo.inputType & 0xf000000;
                int privateImeOptionsActionId = getCurrentEditorAction();
                // Priority order: private DONE command, input type 5 editor action, newline in
                // multi-line editors, special editor action, and finally the default action or
                // newline.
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
                    // The composition is cleared after the newline so it is not re-shown on the
                    // next line.
                    mComposing.setLength(0);
                } else if (getSpecialActionflag()) {
                    final EditorInfo editorInfo = getCurrentInputEditorInfo();
                    if (ic != null && editorInfo != null) {
                        ic.performEditorAction(editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
                    }
                } else {
                    onEnterKeyHandle();
                }

            // Shift is turned on when the text before Enter calls for it. Otherwise a one-shot
            // shift is dropped, unless the character before the cursor was a space or newline.
            if (shouldShiftBeSet == true && getIsShiftMode() == false && getIsCapsLockOn() == false) {
                setShiftOn();
            } else if (shouldShiftBeSet == false && getIsShiftMode() == true && getIsCapsLockOn() == false) {
                if (mtc1 != null) {
                    if (!mtc1.equals(" ") && !mtc1.equals("\n")) {
                        setNonShiftMode();
                    }
                }
            }
            // Enter never reaches the composing or plain-character paths below.
            return;
        }

        // Composing path: text mode, a digit or letter, not editor type 1, not mid-multitap, and
        // not a long press unless the input method type is nonzero.
        if (mSipMgr.isTextMode()
            && (isNumericKey(primaryCode) || isAlphaKey(primaryCode))
            && mSipMgr.getEditortype() != 1
            && !mKeyboardView.isInMultiTap()
            && (!mKeyboardView.isKeyLongPressed() || mSipMgr.getInputMethodType() != 0)) {

                // The composition is capped. Once it exceeds 64 characters, further keys are
                // logged and dropped.
                if (mComposing.length() > 64) {
                    Log.e("AxT9IME", "AxT9IME.sendKey() : Max keyevent");
                    return;
                }
                // Ambiguous mode: a pending multitap character is finished before the new key is
                // processed.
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
                    if (mLastKey != primaryCode) {
                        // a new key after a non-alpha key starts a fresh composition
                        if (isAlphaKey(mLastKey) == false) {
                            commitAndInitComposing();
                        }
                        mLastKey = primaryCode;
                    }
                } else {
                    // Multitap: the timer restarts on every press. A different key closes the
                    // previous character. The same key with a one-character sequence commits it
                    // and starts a new cycle.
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
                        onMultitapTimeOut();
                        onMultitapShiftModeProc();
                        stopTimer(multitap);
                        startTimer(multitap, getMultitapTimeoutTime());
                    } else if (mKeyboardView.isTapingBeforeTimeout() == false) {
                        onMultitapTimeOut();
                        mXT9Service.invokeTimeOut();
                    }
                }

                // The core processes the key, then mComposing is rebuilt from the core's words, so
                // it mirrors the core afterwards.
                mXT9Service.processKey((short)primaryCode);
                mXT9Service.updateSelectList();

                mComposing.setLength(0);
                mComposing.append(mXT9Service.getInputWords());
                if (ic != null) {
                    if (isHangulKeypad && !isAmbiguous) {
                        if (isHangulInputMode()) {
                            // Digits in Hangul mode are committed directly after clearing the
                            // core's symbols. The pending composition goes first only when no
                            // timed-out text remains on screen.
                            if (isNumericKey(primaryCode)) {
                                mXT9Service.clearAllSymbs();
                                if (mTimeoutComposingLength == 0) {
                                    commitTextToIc(ic, mComposing);
                                }
                                commitTextToIc(ic, String.valueOf((char)primaryCode));
                            } else {
                                displayHangul(ic);
                            }

                            // A one-shot shift is consumed once something is composed, unless the
                            // shift key is held. A held shift passes shift mode 1 to the core.
                            if (getIsShiftMode() && !getIsCapsLockOn() && mComposing.length() > 0) {
                                if (!mKeyboardView.isShiftPressing()) {
                                    setNonShiftMode();
                                }
                            }
                            if (mKeyboardView.isShiftPressing()) {
                                mXT9Service.setShiftMode((byte) 1);
                            }
                        } else {
                            // Non-Hangul mode on the Hangul keypad: the key or composition is
                            // committed at once and nothing stays composing.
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
                        // Ambiguous Hangul keypad: a digit is added to the core word as an
                        // explicit symbol.
                        mXT9Service.explictSymb((short) primaryCode);
                        mXT9Service.updateSelectList();
                        mComposing.setLength(0);
                        mComposing.append(mXT9Service.getInputWords());
                        ic.setComposingText(mComposing, 1);
                    } else if (getCurrentInputEditorInfo().imeOptions != EditorInfo.IME_NULL) {
                        if (isHangulInputMode()) {
                            displayHangul(ic);
                        } else {
                            ic.setComposingText(mComposing, 1);
                        }
                    }
                }

                // Ambiguous mode refreshes suggestions after every composed key.
                if (isAmbiguous) {
                    setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
                    if ((mAutoCapMode == Capitalize.CHARACTERS) && getFlagIsAutoCapsOn()) {
                        setCapsLockOn();
                    } else if (getIsShiftMode() && !getIsCapsLockOn() && mComposing.length() > 0) {
                        setNonShiftMode();
                    }
                }

        } else if (canUseT9(primaryCode) && isCandidateViewShown() && mCandidateViewMgr.getSuggestionListNum() > 0 && isAmbiguous) {
            mXT9Service.explictSymb((short) primaryCode);
            mXT9Service.updateSelectList();

            mComposing.setLength(0);
            mComposing.append(mXT9Service.getInputWords());
            if (ic != null) {
                ic.setComposingText(mComposing, 1);
            }
            setSuggestions(mXT9Service.getSuggetionFromXT9(), true, true, mXT9Service.getActiveWordIndexOfSelList());
        } else {
            // Everything else is inserted as a plain character. CHARACTERS auto-cap then restores
            // caps lock.
            handleCharacter(primaryCode, key);
            if ((mAutoCapMode == Capitalize.CHARACTERS) && getFlagIsAutoCapsOn()) {
                setCapsLockOn();
            }
        }
    }

    /**
     * The first wComplete characters of mComposing are finished syllables and are committed; the
     * rest stays composing. For example, with length 3 and wComplete 2, two characters are
     * committed and one remains. All edits run in one batch.
     */
    public void displayHangul(InputConnection ic) {
        if (ic != null) {
            Xt9Datatype.S_ET9KHangulWord hangulWord = mXT9Service.getHangulWord();

            if (hangulWord.wComplete > 0) {
                ic.beginBatchEdit();
                // Text left from a timeout is either kept, when the first completed syllable
                // equals the character before the cursor, or deleted and replaced. The counter is
                // reset so the deletion happens once.
                if (mTimeoutComposingLength > 0) {
                    int cursorLoc = mTimeoutComposingLength;
                    CharSequence prevChar = ic.getTextBeforeCursor(1, 0);
                    // Uses '\0' when nothing precedes the cursor.
                    short prevCharCode = (short) ((!TextUtils.isEmpty(prevChar)) ? prevChar.charAt(0) : '\0');
                    if (hangulWord.sString[0] == prevCharCode ) {
                        ic.finishComposingText();
                    } else {
                        ic.deleteSurroundingText(cursorLoc, 0);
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
                int cursorLoc = mTimeoutComposingLength;
                ic.beginBatchEdit();
                ic.deleteSurroundingText(cursorLoc, 0);
                mTimeoutComposingLength = 0;
                ic.setComposingText(mComposing, 1);
                ic.endBatchEdit();
            } else {
                ic.setComposingText(mComposing, 1);
            }
        }
    }

    /**
     * Digits plus five punctuation marks may join a word as explicit symbols.
     */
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
        // Flags are cleared first because the view and keyboard are updated from them. The core
        // gets shift mode 0. In ambiguous mode the select list, composing text and suggestions are
        // redrawn for the new case.
        setShiftMode(false);
        setCapsLockOn(false);
        mKeyboardView.setShifted(getIsCapsLockOn());
        AxT9Keyboard currentKeyboard = (AxT9Keyboard)mKeyboardView.getKeyboard();

        final boolean shiftLocked = getIsCapsLockOn();
        if (currentKeyboard != null) {
            currentKeyboard.setShiftLocked(shiftLocked);
        }

        if (isAlphabetInputMode()) {
            mLastEngCapsMode = EnglishCapsMode.NONE;
        }
        mXT9Service.setShiftMode((byte) 0);
        if (currentKeyboard != null) {
            mKeyboardView.invalidateAll();
        }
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
        // Caps lock applies only in alphabet input mode. In other modes the view, flags and core
        // are set unshifted instead.
        AxT9Keyboard currentKeyboard = (AxT9Keyboard)mKeyboardView.getKeyboard();

        if (isAlphabetInputMode()) {
            setShiftMode(true);
            setCapsLockOn(true);
            mKeyboardView.setShifted(getIsCapsLockOn());
            final boolean shiftLocked = getIsCapsLockOn();
            if (currentKeyboard != null) {
                currentKeyboard.setShiftLocked(shiftLocked);
            }
            mLastEngCapsMode = EnglishCapsMode.CAPSLOCK;
            mXT9Service.setShiftMode((byte) 2);
        } else {
            setShiftMode(false);
            setCapsLockOn(false);
            mKeyboardView.setShifted(getIsCapsLockOn());
            final boolean shiftLocked = getIsCapsLockOn();
            if (currentKeyboard != null) {
                currentKeyboard.setShiftLocked(shiftLocked);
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
        final boolean shiftLocked = getIsCapsLockOn();
        if (currentKeyboard != null) {
            currentKeyboard.setShiftLocked(shiftLocked);
        }
        if (isAlphabetInputMode()) {
            mLastEngCapsMode = EnglishCapsMode.SHIFTED;
        }

        // The core gets 1 in ambiguous or Hangul mode and 2 otherwise.
        byte shiftMode = 1;
        if (!mXT9Service.isAmbiguousMode() && !isHangulInputMode()) {
            shiftMode = 2;
        }
        mXT9Service.setShiftMode((byte)shiftMode);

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
     * With invalidate false, only the core's shift mode changes. Flags, view and composition are
     * untouched.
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
     * With invalidate false, only the core is set unshifted.
     */
    public void setShiftOff(boolean invalidate) {
        if (invalidate) {
            setNonShiftMode();
        } else {
            mXT9Service.setShiftMode((byte) 0);
        }
    }

    /**
     * Sends only an ACTION_UP event. Nothing is sent without a connection.
     */
    private void onKeyUpHandle(int keyCodes) {
        final InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_UP, keyCodes));
        }
    }

    /**
     * Sends a down then an up event. Nothing is sent without a connection.
     */
    private void onKeyDownUpHandle(int keyCodes) {
        final InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(new KeyEvent(
                            KeyEvent.ACTION_DOWN, keyCodes));
            inputConnection.sendKeyEvent(new KeyEvent(
                            KeyEvent.ACTION_UP, keyCodes));
        }
    }

    /**
     * The editor's default action runs first. An Enter key event is sent only when there is no
     * action to perform.
     */
    private void onEnterKeyHandle() {
        if (!sendDefaultEditorAction(true)) {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
        }
    }
}
