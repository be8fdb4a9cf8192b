package com.samsung.sec.android.inputmethod.axt9;

import android.app.AlertDialog;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import com.android.inputmethod.voice.VoiceInput;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;
import com.sec.android.EDictionary.service.IDioDictService;

/**
 * Input method service that turns soft keyboard key codes into editor actions, mode changes and
 * text.
 */
public class AxT9IME extends InputMethodService implements VoiceInput.UiListener,
        AxT9KeyboardView.OnKeyboardActionListener {

    final AxT9Language mLanguage;

    AxT9CoreService mXT9Service;
    private boolean mXt9Enabled;
    boolean mIsEditorHasText;
    boolean mIsStartSelectText; // status is select text or not.

    private AxT9SipMgr mSipMgr;

    private AlertDialog mOptionDlg;

    private boolean mIsMiniKeyboardInput;

    private int mSelectLanguage;
    private AxT9KeyboardHwrView mKeyboardView;
    private AxT9CandidateViewMgr mCandidateViewMgr;

    private StringBuilder mComposing;
    private int mTimeoutComposingLength;

    private Run multitap;
    private int mCurrentInputMethodType;

    // Editor auto completion mode
    private boolean mEditorAutoComplete;
    // password mode
    private boolean mPasswordMode;
    private boolean mShiftLongKeyPressd;
    /*
     * Voice
     */
    static boolean VOICE_INSTALLED = true;
    private boolean mVoiceInputOn;

    /*
     * DioDict service
     */
    boolean mDioDictServiceEnabled;
    IDioDictService mService;

    /**
     * Negative key codes are function keys handled here; all other codes reach sendKey or
     * handleCharacter through the default branch.
     */
    @Override
    public void onKey(int keyCode, int[] keyCodes) {
        // -255 carries no key
        if (keyCode == -255) {
            return;
        }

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

        // A pending multitap cycle is ended as if its timer had expired, so function keys never
        // act while a character is still pending. Numeric and alpha keys, and keys inside the
        // view's own multitap, leave the cycle running.
        if (isStartedTimer(multitap)
                && !isNumericKey(keyCode)
                && !isAlphaKey(keyCode) && !mKeyboardView.isInMultiTap()) {
            stopTimer(multitap);
            onMultitapTimeOut();
        }

        switch (keyCode) {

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

        // Composing Hangul is committed before leaving, and the mode saved by -140 is restored.
        case -303: // leave the text selection keypad
            if (mXT9Service.isHangulInputMode()) {
                this.commitAndInitComposing();
            }

            ic.performContextMenuAction(android.R.id.stopSelectingText);
            mSipMgr.setInputMode(mSipMgr.getpreInputMode());
            mSipMgr.setKeyboardInputMode(mSipMgr.getpreInputMode());

            mIsStartSelectText = false;
            break;

        // Composing text is committed first so that the cursor moves over committed text.
        case -308: // Right Arrow
            commitAndInitComposing();
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
            break;
        case -307: // Down Arrow
            commitAndInitComposing();
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
            break;
        case -306: // Left Arrow
            commitAndInitComposing();
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            break;
        case -305: // Up Arrow
            commitAndInitComposing();
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
            break;

        case -203:
        case -126:
        case -100:
            // The picker is not shown in phone, number or datetime fields, for input type 1, or
            // for -100 in landscape with method type 2.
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
            if (this.mSipMgr.isNumericEnabled() && this.mSipMgr.isSymbolEnabled()) {
                if (this.mXT9Service.isHangulInputMode()) {
                    this.commitAndInitComposing();
                }

                // Records whether the editor has text before the selection keypad opens. The
                // current mode is saved so that -303 can restore it.
                mIsEditorHasText = isEditorHasText(0, 0);

                mSipMgr.setpreInputMode(mSipMgr.getInputMode());
                mSipMgr.setInputMode(5);
                mSipMgr.setKeyboardInputMode(5);

                mIsStartSelectText = false;
            }
            break;

        // Re-dispatches to -109, -110, -136 or -137, so the nested call also runs the candidate
        // update and redraw at the end of onKey. Outside text mode, numeric mode 2 goes to symbols
        // and everything else goes to numeric, so the two alternate.
        case -139: // next of text, numeric and symbol modes
            if (mSipMgr.isTextMode()) {
                if (mSipMgr.getInputMethodType() == 2) {
                    onKey(-109, new int[] { -109 });
                } else {
                    // From text mode this returns to symbols only if mode 3 was the latest
                    // non-text mode; otherwise it goes to numeric.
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

        // In text mode this toggles between Korean and English through a nested onKey call.
        // Outside text mode it does nothing unless at least one of the two languages is enabled.
        case -138: // change language
            if (mSipMgr.isTextMode()) {
                if (isHangulInputMode()) {
                    onKey(-137, new int[] { -137 });
                } else {
                    onKey(-136, new int[] { -136 });
                }
                break;
            }
            if (!mSipMgr.isKoreanEnabled() && !mSipMgr.isEnglishEnabled()) {
                break;
            }
            mSipMgr.destroyAllKeyboards();
            // Mode 0 is used only while XT9 is on and the editor is in neither autocompletion nor
            // password mode; otherwise mode 1.
            if (mXt9Enabled && !mEditorAutoComplete && !mPasswordMode) {
                mSipMgr.setInputMode(0);
                mSipMgr.setKeyboardInputMode(0);
                mKeyboardView.setHwrInputMode(0);
            } else {
                mSipMgr.setInputMode(1);
                mSipMgr.setKeyboardInputMode(1);
                mKeyboardView.setHwrInputMode(1);
            }
            // A hardware keypad forces method type 2 and leaves mCurrentInputMethodType unchanged.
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
            if (mSipMgr.isKoreanEnabled()) {
                // Composing text is committed and suggestions are cleared before the keyboards are
                // rebuilt for Korean.
                if (isCandidateViewShown()) {
                    if (mComposing.length() > 0)
                        commitCurrentComposing();
                    initSuggestionList();
                    setCandidatesViewShown(false);
                }

                mSipMgr.makeKeyboards();

                // selected Language setting
                int li, languageInfoListSize = mLanguage.getLanguageInfoListSize();
                // Linear search for the "ko" entry; the language index is 1-based (list entry 0 is
                // language 1). If no entry matches, the input language stays as it was.
                for (li = 0; li < languageInfoListSize; ++li) {
                    if ("ko".equals(((AxT9Language.LanguageInfo) mLanguage.getLanguageInfoList().get(li)).getLangCode()))
                        break;
                }
                if (li != languageInfoListSize)
                    setInputLanguage(mSelectLanguage = li+1);

                setNextInputModeType(6);

                // The dictionary service is switched only for input type 8 while the service is
                // bound and enabled: 1 for Korean, 0 for English. Remote failures are printed and
                // otherwise ignored.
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
            if (mSipMgr.isEnglishEnabled()) {
                mSipMgr.makeKeyboards();
                if (isHangulInputMode()) {
                    commitAndInitComposing();
                    // Engine symbols are cleared after the Hangul commit so that no Korean input
                    // state carries into English.
                    mXT9Service.clearAllSymbs();
                }

                // selected Language setting
                int li, languageInfoListSize = mLanguage.getLanguageInfoListSize();
                for (li = 0; li < languageInfoListSize; ++li) {
                    if ("en".equals(((AxT9Language.LanguageInfo) mLanguage.getLanguageInfoList().get(li)).getLangCode()))
                        break;
                }
                if (li != languageInfoListSize)
                    setInputLanguage(mSelectLanguage = li+1);

                mSipMgr.setpreInputMode(mSipMgr.getInputMode());
                mKeyboardView.setHwrInputMode(mSipMgr.getLatestTextInputMode());
                mSipMgr.setKeyboardInputMode(mSipMgr.getLatestTextInputMode());

                // This later call decides the keyboard input mode: 0 when XT9 applies, otherwise
                // the latest text input mode.
                if (mXt9Enabled && !mEditorAutoComplete && !mPasswordMode) {
                    mSipMgr.setKeyboardInputMode(0);
                } else {
                    mSipMgr.setKeyboardInputMode(mSipMgr.getLatestTextInputMode());
                }
                restoreShiftInputMode();

                // Shift or caps lock is reapplied after makeKeyboards, because the rebuilt
                // keyboards start unshifted.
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

        // -130 to -135 select input mode types 1 to 6; for example, -133 selects 4.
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
            break;

        case -123:
            break;

        case -122:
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

        // Only multi-line editors take the newline. A pending multitap character is flushed first
        // so it lands before the line break.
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

        // -115 moves left and -116 moves right. Composing left by a multitap timeout is discarded
        // rather than committed; any other composing is committed first.
        case -116:
        case -115:
            // Do not commit composing text
            if (mComposing.length() > 0) {
                if (mTimeoutComposingLength > 0)
                {
                    mXT9Service.clearAllSymbs();
                    mComposing.setLength(0);
                } else {
                    commitAndInitComposing();
                }
            }
            if (keyCode == -115) {
                // Left Arrow
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            } else {
                // Right Arrow
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            break;

        case -113:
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
            if ((mSipMgr.isSymbolModeEnabled() && mSipMgr.isSymbolEnabled())
                    || mSipMgr.getInputMethodType() != 2
                    || mSipMgr.isNumericEnabled()) {
                // Number and datetime fields keep their mode, but the input method type is still
                // reset to the setting's default.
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

        // Email address keys act only for editor types 2 and 3.
        case -108:
            if (mSipMgr.getEditortype() == 3
                    || mSipMgr.getEditortype() == 2)
                handleInputEmailAddress(-108);
            break;
        case -107:
            if (mSipMgr.getEditortype() == 3
                    || mSipMgr.getEditortype() == 2)
                handleInputEmailAddress(-107);
            break;

        // -105 and -106 both page symbols in the -105 direction.
        case -106:
        case -105:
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

                if (mSipMgr.isHandwriting()) {
                    mKeyboardView.finishRecognition();
                }

                handleSettings();
            }

            break;

        case -102:
            if (mSipMgr.getEditortype() != 1
                    && currentInputType != InputType.TYPE_CLASS_NUMBER
                    && currentInputType != InputType.TYPE_CLASS_DATETIME
                    && mSipMgr.getInputType() != 1) {
                mKeyboardView.popupMiniKeyboard(keyCode);
            }
            break;

        // Caps lock turns on only in alphabet mode when it is not already on; otherwise the key
        // acts as a shift key.
        case -101: // caps lock
            if (mSipMgr.isTextMode()) {
                mShiftLongKeyPressd = true;
                if (isAlphabetInputMode() && !getIsCapsLockOn()) {
                    setCapsLockOn(true);
                } else {
                    handleShiftkey();
                }

                mKeyboardView.invalidateAll();
            }
            break;

        case -5:
            handleBackspace();
            break;

        // Close is ignored while the option dialog is showing.
        case -3:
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

        // With composing text outside method type 2, space only finishes the word and inserts no
        // space: timed-out composing is dropped, any other composing is committed. Without
        // composing it falls through to the enter handling and then to default, which sends the
        // key.
        case 32:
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
            // In Hangul mode the engine symbols are always cleared on space or enter, but the
            // composing buffer is emptied only when it came from a multitap timeout.
            if (isHangulInputMode()) {
                mXT9Service.clearAllSymbs();
                if (mTimeoutComposingLength > 0)
                    mComposing.setLength(0);
            }

            // Clears the low 24 bits of inputType and keeps only the high flag bits; if any of the
            // three bits tested below is set, the word is not learned.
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

                // Learning happens only when the single character right before the cursor is an
                // alpha key, so space or enter after punctuation or a digit learns nothing.
                String ass = (String) ic.getTextBeforeCursor(1, 0);
                if (ass != null && ass.length() > 0
                        && isAlphaKey((int) (ass.charAt(0)))) {
                    short[] langChars = convertStringtoShortArr(getLastWordBeforeCorsor());

                    // If noting the word fails, the user database is reinitialised and the word is
                    // noted once more; failures are only logged. The database is written to file
                    // either way, as long as the character before the cursor was alphabetic.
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
            // The order matters: mini keyboard input goes straight through, then Korean password
            // input with the Korean method setting 2, then long presses, then normal keys.
            if (mIsMiniKeyboardInput) {
                handleCharacter(keyCode, keyCodes);

            // Korean password input goes to the qwerty keypad directly.
            } else if (getIsPasswordMode()
                    && isHangulInputMode()
                    && (keyCode != 10)
                    && (getSettingDefaultKoreanInputMethod() == 2)) {
                handleCharacter(keyCode, keyCodes);
                // After one character, shift is released unless caps lock is on or the shift key
                // is still held.
                if (getIsShiftMode() && !getIsCapsLockOn() && !mKeyboardView.isShiftPressing()) {
                    setNonShiftMode();
                }
            } else if (mKeyboardView.isKeyLongPressed()) { // if long press key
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

        // Suggestions are shown after character keys in text mode only when the list is non-empty,
        // outside editor autocompletion and Hangul mode. They are hidden in password mode or when
        // the input view is not shown.
        if (mSipMgr.isTextMode() && (isNumericKey(keyCode) || isAlphaKey(keyCode))
                && mCandidateViewMgr != null) {
            if (mCandidateViewMgr.getSuggestionListNum() > 0
                    && !getFlagIsEditorAutoCompletion() && !isHangulInputMode())
                setCandidatesViewShown(isInputViewShown()
                        && !getIsPasswordMode());
        }

        // Update keyboard view display
        if (mKeyboardView != null) {
            mKeyboardView.invalidate();

            // The long-press flag is consumed after one key, so the next key is not treated as
            // long-pressed.
            if (mKeyboardView.isKeyLongPressed())
                mKeyboardView.setKeyLongPressed(false);
        }
    }

    /**
     * Each UTF-16 char is cast to a short, so chars above 0x7FFF turn negative: "ab" gives {97,
     * 98}, while U+AC00 (44032) gives -21504. An empty string gives an empty array.
     */
    private short[] convertStringtoShortArr(String String){

    	short[] shortarr = new short[String.length()];
    	for( int i = 0; i < String.length(); i++){
    		shortarr[i] = (short) (String.charAt(i));
    	}
    	return shortarr;
    }

	/**
	 * Toggles between input modes 1 and 0 in text mode only. Turning XT9 on first flushes any
	 * pending multitap character; turning it off commits composing text and clears suggestions
	 * when the candidate view is showing. The shifted state is then resynced to caps lock.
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

}
