package com.samsung.sec.android.inputmethod.axt9;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.voice.EditingUtil;
import com.android.inputmethod.voice.FieldContext;
import com.android.inputmethod.voice.VoiceInput;
import com.cylazo.dhwr.sec.kor.DioHWRService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Input method service that routes soft, hardware and handwriting keys to the editor and swaps
 * between the keyboard view and the voice recognition view.
 */
public class AxT9IME extends InputMethodService implements
        VoiceInput.UiListener, AxT9KeyboardView.OnKeyboardActionListener {

//---------------------------------------------------------------------
// class & interface definition
//---------------------------------------------------------------------
    private class Run implements Runnable {
        /**
         * A flag holder whose run() does nothing; callers use only setRunning and isRunning.
         */
        private boolean bRunning = false;
        public void setRunning(boolean running) {
            bRunning = running;
        }
        public boolean isRunning() {
            return bRunning;
        }
        public void run() {}
    }

    public enum PopupType {
        NONE, INPUTMETHOD, LANGUAGE
    }

    private class VoiceResults {
        List<String> candidates;
        Map<String, List<CharSequence>> alternatives;
    }

    public enum Capitalize {
        NONE, SENTENCES, WORDS, CHARACTERS
    }

    public enum EnglishCapsMode {
        NONE, SHIFTED, CAPSLOCK, UNKNOWN
    }

//---------------------------------------------------------------------
// variables
//---------------------------------------------------------------------
    AxT9CoreService mXT9Service; // for support XT9
    private boolean mXt9Enabled;

    private StringBuilder mComposing; // append input alphabets
    private boolean mHWKeyboardConnected;
    private short mInputLanguage;
    private int mSelectLanguage;
    private boolean mPasswordMode;
    private boolean mHasUsedVoiceInput;
    private boolean mHasUsedVoiceInputUnsupportedLocale;
    private boolean mLocaleSupportedForVoiceInput;
    private VoiceInput mVoiceInput;
    private boolean mVoiceInputHighlighted;
    private boolean mImmediatelyAfterVoiceInput;
    private boolean mAfterVoiceInput;
    private boolean mVoiceInputOn;
    private boolean mShowingVoiceSuggestions;
    private boolean mImmediatelyAfterVoiceSuggestions;
    private boolean mRecognizing;
    private boolean mHWCapsLockOn; // to check HW keyboard caps lock
    private boolean mConfigurationChanging;
    private AxT9IME mContext;

    private int mInputMethodKoreanDefault;
    private int mInputMethodAlphabetDefault;
    private int mInputMethodNumberSymbolsDefault;

    private boolean mRestartRequested;

    private Hints mHints;

    private Map<String, List<CharSequence>> mWordToSuggestions;
    private VoiceResults mVoiceResults;
    private AxT9KeyboardHwrView mKeyboardView;
    private DioHWRService mHwrService;
    private AxT9SipMgr mSipMgr;
    private AxT9CandidateViewMgr mCandidateViewMgr;
    private boolean mIsEmoticonUsable;
    private Handler mHandler;
    private Handler mVoiceHandler;
    private boolean mIsMiniKeyboardInput;
    private int mTimeoutComposingLength;

    private EnglishCapsMode mLastEngCapsMode;

    static boolean VOICE_INSTALLED = true;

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

    public void commitAndInitComposing() {
        InputConnection ic;

        // Null or empty composing is a no-op: the editor is not touched and mXT9Service symbols
        // are not cleared.
        if (mComposing == null || mComposing.length() < 1) {
            return;
        }

        ic = getCurrentInputConnection();

        if (ic != null) {
            // Text reaches the editor only when mTimeoutComposingLength is 0; otherwise the buffer
            // is dropped without a commit. The buffer and the mXT9Service symbols are cleared only
            // while an input connection exists, so with no connection the composing text is kept.
            if (mTimeoutComposingLength == 0) {
                // 4: handwriting input method
                if (mSipMgr.getInputMethodType() == 4) {
                    // Handwriting text is pushed as new text; other types already show it as a
                    // composing span, which only needs finishing.
                    commitTextToIc(ic, mComposing);
                } else {
                    ic.finishComposingText();
                }
            }
            mComposing.setLength(0);
            mXT9Service.clearAllSymbs();
        }
    }

    private void commitTextToIc(InputConnection ic, CharSequence text) {
        if (ic != null) {
            // Landscape outside password mode goes through set-then-finish composing; both paths
            // leave the cursor after the text.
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
     * Cases 1 and 2 change the language, 3 and 4 the input mode, with the keyboard view kept in
     * step. Note that case 4 selects mode 2, not 4. Other values change nothing.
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
     * Mapping from the stored default to the method type: 1 becomes 0, 2 becomes 2, 3 becomes 4
     * (handwriting). Other values keep the current type.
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
        // Only the class bits are kept; variation and flag bits are dropped before comparing.
        return (getCurrentInputEditorInfo().inputType & InputType.TYPE_MASK_CLASS);
    }

    public boolean isClassPhone() {
        return (getEditorClass() == InputType.TYPE_CLASS_PHONE);
    }

    private void setInputType() {
        switch (mSipMgr.getInputType()) {
        case 1:
        case 11:
            mSipMgr.setInputMode(2);
            break;
        case 2:
        case 7:
            // While a restart is requested, types 2, 7 and 8 keep the current mode; types 1, 11
            // and 9 always apply.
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

    public void setXt9SettingEnabled(boolean isXt9Enabled) {
        this.mXt9Enabled = isXt9Enabled;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean("xt9_enabled", mXt9Enabled);
        // The field is updated even when the write fails, so memory and stored preference can
        // differ until the next successful write.
        if (!editor.commit()) {
            Log.e("AxT9IME",
                    ("setXt9SettingEnabled(): can not write a value of the XT9 enabled"));
        }
    }

    public boolean isXt9SettingEnabled() {
        return this.mXt9Enabled;
    }

    public int getMultitapTimeoutTime() {
        final int EISLAND_MULTITAP_TIMEOUT = 2000;
        final int EISLAND_MULTITAP_TIMEOUT_PASSWORD = 1500;
        // Password fields wait 1500 ms before a multitap key is accepted, other fields 2000 ms.
        return getIsPasswordMode() ? EISLAND_MULTITAP_TIMEOUT_PASSWORD
                : EISLAND_MULTITAP_TIMEOUT;
    }

    // TSP setting for the input method
    private void setTSPExtendedMode(boolean isExtenedMode) {
        boolean isTSPSupport = false;
        int sendData = -1;
        // The touchscreen setting file receives the single character "1" for extended mode or "0"
        // otherwise.
        sendData = isExtenedMode ? 1 : 0;

        FileWriter tspFileWriter = null;
        String tspSettingFilePath = "";

        try {
            // On any product flag not listed here, nothing is written.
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
                    // Opened in append mode, written once and closed; the writer is nulled so the
                    // finally block does not close it again.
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

    private int getSettingDefaultKoreanInputMethod() {
        int nInputMethodType;
        // Landscape always uses method type 2, whatever the stored Korean default is.
        if (isLandscapeMode())
            nInputMethodType = 2;
        else
            nInputMethodType = (Integer) mSipMgr.getInputMethodList().get(
                   mInputMethodKoreanDefault);
        return nInputMethodType;
    }

    public int getSettingDefaultInputMethod() {
        int nInputMethodType = -1;
        if (isLandscapeMode())
            nInputMethodType = 2;
        else {
            switch (mSipMgr.getInputMode()) {
            case 1:
                // Mode 1 in neither Hangul nor alphabet leaves -1, which the fallback below
                // replaces.
                if (isHangulInputMode())
                    nInputMethodType = (Integer) mSipMgr.getInputMethodList().get(
                            mInputMethodKoreanDefault);
                else if (isAlphabetInputMode())
                    nInputMethodType = (Integer) mSipMgr.getInputMethodList().get(
                            mInputMethodAlphabetDefault);
                break;
            case 2:
                nInputMethodType = (Integer) mSipMgr.getInputMethodList().get(
                        mInputMethodNumberSymbolsDefault);
                break;
            case 3:
                nInputMethodType = (Integer) mSipMgr.getInputMethodList().get(
                        mInputMethodNumberSymbolsDefault);
                break;
            default:
                break;
            }
            // The fallback reads index 1, so the method list must hold at least two entries.
            if (nInputMethodType == -1)
                nInputMethodType = (Integer) mSipMgr.getInputMethodList().get(1);
        }
        return nInputMethodType;
    }

    public boolean isLandscapeMode() {
        final Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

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

        // Voice input needs language 9 or 18, the installed flag, the user setting on, and a
        // non-password field.
        return (VOICE_INSTALLED && isEnableLang && mVoiceInputOn && !mPasswordMode);
    }

    // Return to the keyboard view when voice input is cancelled.
    public void onCancelVoice() {
        if (mRecognizing) {
            switchToKeyboardView();
        }
    }

    private void switchToKeyboardView() {
        // The swap runs later on mHandler, and mRecognizing is cleared only inside it, so
        // onVoiceResults still accepts results until the runnable runs.
        mHandler.post(new Runnable() {
            public void run() {
                mRecognizing = false;
                if (mKeyboardView != null) {
                    // A view can have only one parent, so the keyboard view is detached before
                    // setInputView attaches it again.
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

    private void switchToRecognitionStatusView() {
        // The flag is copied now because the runnable runs later, when mConfigurationChanging may
        // already have changed.
        final boolean configChanged = mConfigurationChanging;
        mHandler.post(new Runnable() {
            public void run() {
                mRecognizing = true;
                View v = mVoiceInput.getView();
                // The recognition view may still be attached from an earlier session and must be
                // removed first.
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

    private void reallyStartListening(boolean swipe) {
        // Each "has used" flag is written once; later calls find the field set and skip the write.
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
        String inputLanguage = null;
        String[] inputLanguageList = null;
        // Only these language IDs get a locale; any other ID passes null language and list to
        // FieldContext.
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
        if (mVoiceInput == null) {
        }
        // Listening starts before the view swap, which only runs later from the handler.
        mVoiceInput.startListening(context, swipe);
        switchToRecognitionStatusView();
    }

    public void onVoiceResults(List<String> candidates,
            Map<String, List<CharSequence>> alternatives) {
        // Don't do anything if it appears that we were canceled
        if (!mRecognizing) {
            return;
        }
        // The results are stored in the one shared holder and read later by the handler, so a
        // second delivery before handling overwrites the first.
        mVoiceResults.candidates = candidates;
        mVoiceResults.alternatives = alternatives;
        final int eHANDLE_VOICE_RESULTS = 3;
        // The message is taken from mHandler's pool, but sending it through mVoiceHandler makes
        // mVoiceHandler its target.
        mVoiceHandler.sendMessage(mHandler.obtainMessage(eHANDLE_VOICE_RESULTS));
    }

    private void handleVoiceResults() {
        mAfterVoiceInput = true;
        mImmediatelyAfterVoiceInput = true;

        final InputConnection ic = getCurrentInputConnection();
        // Extracted-text monitoring is requested only outside fullscreen mode.
        if (!isFullscreenMode() && ic != null) {
            // Request monitoring of the extracted text
            ExtractedTextRequest req = new ExtractedTextRequest();
            ic.getExtractedText(req, InputConnection.GET_EXTRACTED_TEXT_MONITOR);
        }
        vibrate();
        switchToKeyboardView();
        List<CharSequence> nBest = new ArrayList<CharSequence>();
        // Shift is read once; every candidate gets its first letter uppercased, e.g. "good
        // morning" becomes "Good morning".
        boolean capitalizeFirstWord = mKeyboardView.isShifted();
        for (String c : mVoiceResults.candidates) {

            if (capitalizeFirstWord) {
                c = Character.toUpperCase(c.charAt(0)) + c.substring(1, c.length());
            }
            nBest.add(c);
        }
 
        // With no candidates, the view is already back to the keyboard, but no text is written and
        // suggestions stay as they were.
        if (nBest.size() == 0) {
            return;
        }
        String bestResult = nBest.get(0).toString();
        mVoiceInput.logVoiceInputDelivered(bestResult.length());
        mHints.registerVoiceResult(bestResult);
 
        // Batch edit groups the pending composing commit and the appended result into one editor
        // update.
        if (ic != null) ic.beginBatchEdit();
        commitTyped(ic);
        // Case rules skip Hangul mode. Caps lock uppercases the whole result; shift title-cases it
        // and then calls handleShiftkey, which caps lock never triggers.
        if (!isHangulInputMode()) {
            if (this.getIsCapsLockOn()) {
                bestResult = bestResult.toUpperCase();
            } else if (this.getIsShiftMode()) {
                bestResult = toTitleCase(bestResult);
                this.handleShiftkey();
            }
        }

        EditingUtil.appendText(ic, bestResult);
        if (ic != null) {
            ic.endBatchEdit();
            ic.finishComposingText();
        }
        // The suggestion strip opens only when there is more than one candidate.
        if (nBest.size() > 1) {
            mImmediatelyAfterVoiceSuggestions = true;
            mShowingVoiceSuggestions = true;
            setCandidatesViewShown(true);
        }
        mVoiceInputHighlighted = true;
        // Alternatives are merged in, and a word already present gets its list replaced.
        mWordToSuggestions.putAll(mVoiceResults.alternatives);
    }

    private void commitTyped(final InputConnection inputConnection) {
        if (mComposing.length() > 0 && inputConnection != null) {
            inputConnection.commitText(mComposing, 1);
        }
    }

    /**
     * Null and empty input are returned unchanged; only the first char changes, e.g. "voice input"
     * becomes "Voice input" and "a" becomes "A".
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
        // Returns true only for these negative soft-keyboard codes; all other codes, including
        // positive ones, are not function keys.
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

    private int getKeycodeFromKeyEvent(int keyCode) {
        // With a hardware keypad, KEYCODE_DEL maps to -5 and every other code is shifted by 68,
        // e.g. KEYCODE_A (29) becomes 97.
        if (isUsingHWKeypad()) {
            // -5: backspace key code of the soft keyboard
            return (keyCode == KeyEvent.KEYCODE_DEL) ? -5
                    : (keyCode + 68);
        } else
            return keyCode;
    }

    private boolean isUsingHWKeypad() {
        return mHWKeyboardConnected;
    }

    /**
     * Both directions clear hardware caps lock and shift. The connected flag is set last, so calls
     * during the switch still see the old state.
     */
    private void settingHWKeyboardConnection(boolean bConnect) {
        if (bConnect) {
            mHWCapsLockOn = false;
            if (mKeyboardView != null) {
                setNonShiftMode();
            }
            
            if (mXt9Enabled) {
                // On connect, the candidate view is closed and symbols are cleared before
                // mXT9Service changes input mode, so no stale candidates survive.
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
            if (mXt9Enabled) {
                mXT9Service.setInputMode(0);
            }
            mHWKeyboardConnected = false;
        }
    }

    private boolean isBTPeripheralConnected() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        // A missing adapter, a disabled adapter, or a state other than STATE_ON counts as no
        // peripheral.
        if (btAdapter == null || !btAdapter.isEnabled())
            return false;
        if (btAdapter.getState() != BluetoothAdapter.STATE_ON) {
            return false;
        }

        Set<BluetoothDevice> bdSet = btAdapter.getBondedDevices();
        if (bdSet == null)
            return false;

        int size = bdSet.size();
        Object[] obj = bdSet.toArray();

        for (int i = 0; i < size; i++) {
            BluetoothDevice bd = (BluetoothDevice) obj[i];
            if (bd == null)
                continue;

            BluetoothClass bc = bd.getBluetoothClass();
            if (bc == null)
                continue;
            // Returns at the first bonded device whose major class is PERIPHERAL; null devices and
            // devices without a class are skipped.
            if ((bd.getBondState() == BluetoothDevice.BOND_BONDED)
                    && (bc.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL))
                return true;
        }
        return false;
    }
}
