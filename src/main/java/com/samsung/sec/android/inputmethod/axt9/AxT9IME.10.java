package com.samsung.sec.android.inputmethod.axt9;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.voice.VoiceInput;
import com.samsung.sec.android.inputmethod.axt9.widget.DioPopup;
import java.util.List;

public class AxT9IME extends InputMethodService implements VoiceInput.UiListener, AxT9KeyboardView.OnKeyboardActionListener {

	AxT9CoreService mXT9Service;
	final AxT9Language mLanguage;
	private boolean mSilentMode;
	private boolean mAutoSpace;

	public enum EnglishCapsMode {
		NONE, SHIFTED, CAPSLOCK, UNKNOWN
	}

	public enum Capitalize {
		NONE, SENTENCES, WORDS, CHARACTERS
	}

	private boolean mRestartRequested = false;
	private boolean mChangeConfigRequested = false;
	private boolean mRestartInGSearch = false;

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

	private AxT9KeyboardHwrView mKeyboardView;
	private EnglishCapsMode mLastEngCapsMode;
	private Capitalize mAutoCapMode;
	private boolean mInputMethodOptMenuEnabled;
	private boolean mInputLangOptMenuEnabled;
	private boolean mCustomExtractViewEnabled;
	private boolean mOnlyAbcMode;

	public static enum PopupType {
		NONE, INPUTMETHOD, LANGUAGE
	}

	private DioPopup mDioPopup;
	private PopupType mPopupType;
	private boolean mPopupMenuShown;
	private boolean mIsVisibleWindow;
	private boolean mIsLandscapeBeforeConfigChanged;
	private boolean mRecognizing;
	private boolean mIsSoftkeyShown;

	private boolean mEditorTypeMultiLine; // do not include the action buttons
	private boolean mEditorTypeSearch;
	private boolean mEditorAutoComplete;
	private boolean mSpecialActionEditor; // this is multiline and have the
											// ACTION buttons
	private int mEditorAction;
	/**
	 * This is a 1-based index into the language info list.
	 */
	private int mSelectLanguage;

	private AxT9SipMgr mSipMgr;

	private Run multitap;

	private boolean mDoubleSpaceCanceled = false;

	private void setCapsLockOn(boolean CapsLock) {
		mCapsLock = CapsLock;
	}

	public boolean getIsCapsLockOn() {

		return mCapsLock;
	}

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

	private int mLastKey = 0;

	public void clearLastKey() {
		mLastKey = 0;
	}

	public void setEditorType(EditorInfo attribute, boolean restarting) {
		int inputClass = attribute.inputType & InputType.TYPE_MASK_CLASS;
		int inputVariation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
		int inputMode = attribute.inputType & InputType.TYPE_MASK_FLAGS;
		// upper byte of the input type
		int privateImeOptions = attribute.inputType & 0xff000000;

		// IME_FLAG_NO_ENTER_ACTION is kept in the mask, so an editor with that flag set never
		// matches an action case and falls to default. This method only ever sets the
		// special-action flag and never clears it, so NONE and default keep whatever value it
		// already had.
		mEditorAction = attribute.imeOptions
				& (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		switch (mEditorAction) {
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

		// Per-editor defaults are reset before the class switch. Only-ABC, multi-line and search
		// flags are not reset here.
		setAutoSpace(true);
		setPasswordMode(false);
		setCustomExtractViewEnabled(false);
		switch (inputClass) {
		// The default label matches every class not listed below, which includes TYPE_CLASS_TEXT;
		// its position at the top does not change that.
		default:
			mSipMgr.setEditorType(0);

			// Mode, shift and caps lock are reset only on a fresh start, so a restart keeps the
			// user's current state.
			if (!mRestartRequested && !restarting) {
				if (isXt9SettingEnabled()) {
					mSipMgr.setInputMode(0);
				} else
					mSipMgr.setInputMode(1);
				setShiftMode(false);
				setCapsLockOn(false);
			}

			switch (inputVariation) {
			case InputType.TYPE_TEXT_VARIATION_NORMAL:
				if (!mRestartRequested) {
					// This needs imeOptions to be exactly 0; any action or flag bit skips it.
					if (attribute.imeOptions == 0) {
						mSipMgr.setInputMode(1);
						mSipMgr.setInputMethodType(2);
					}
				}
				break;
			case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				int i = mLanguage.getLanguageInfoListSize();
				for (int k = 0; k < i; k++) {
					if ("en".equals(mLanguage.getLanguageInfoList().get(k)
							.getLangCode())) {
						// mSelectLanguage is 1-based: an "en" entry at list index 0 gives 1. With
						// no "en" entry the previous value stays.
						mSelectLanguage = k + 1;
						break;
					}
				}
				setAutoSpace(false);
				mSipMgr.setEditorType(3);
				break;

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

			case InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT:
				if (!mRestartRequested) {

					// In Hangul mode the shift goes into the remembered English caps mode and not
					// the current keyboard, so it takes effect when the user switches to English.
					if (isHangulInputMode()) {
						mLastEngCapsMode = EnglishCapsMode.SHIFTED;
					}

					else {
						setShiftMode(true);
					}

				}
				break;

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
					// Only the visible-password variation also requests a configuration change.
					mChangeConfigRequested = true;
				}
				break;

			default:
				break;
			}

			if ((inputMode & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) != 0
					&& !mRestartRequested) {
			}

			// Auto-complete editors are limited to ABC; the input mode is forced only on a fresh
			// start.
			if ((inputMode & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				setIsEditorAutoCompletion(true);
				setOnlyAbcMode(true);
				if (!mRestartRequested && !restarting) {
					mSipMgr.setInputMode(1);
				}
			}

			// SENTENCES, WORDS and CHARACTERS are checked in that order, so when several cap flags
			// are set the last match decides mAutoCapMode.
			if ((inputMode & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0) {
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

			if ((inputMode & InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) != 0) {
				setMultiLineEditorflag(true);
			}

			if ((inputMode & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
				setMultiLineEditorflag(true);
			}

			if ((inputMode & InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0) {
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

			// Unlike the other cap flags this is not gated on mRestartRequested, so it also
			// applies on restart.
			if ((inputMode & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0) {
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
			// These three private bits all lock the editor to mode 1 and disable both option
			// menus; only 0x2000000 also selects the English language entry.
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

			// Only the first of these three bits that is set is handled; 0x40000000 has an effect
			// only when the two bits above it are clear.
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

			// 0x80000000 is the int sign bit, so privateImeOptions is negative when it is set; the
			// != 0 test still catches it.
			if ((privateImeOptions & 0x80000000) != 0) {
				setCustomExtractViewEnabled(true);

			}

			break;
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
			mSipMgr.setEditorType(0);
			// Number, datetime and phone classes skip the text block, so they keep the defaults
			// set above.
			setCurrentNumberSymbolsPageNumber(1);
			if (isLandscapeMode()) {
				mSipMgr.setKeyboardInputMode(2);
			} else {
				mSipMgr.setKeyboardInputMode(2);
			}
			break;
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

	private String getImTypeString(int inputType) {
		String imTypeString;
		imTypeString = "";
		switch (inputType) {
		case 0:
			// Types 0-5 map to labels; any other value gives an empty string.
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

	private StringBuilder mComposing;

	public void setCurrentComposing(StringBuilder composing) {
		mComposing = composing;
	}

	public boolean setComposingText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null || text == null) {
			return false;
		}

		// A cursor position of 1 puts the cursor right after the composing text.
		return ic.setComposingText(text, 1);

	}

	public void doAction() {
		final EditorInfo ei = getCurrentInputEditorInfo();
		final InputConnection ic = getCurrentInputConnection();

		if (ei != null && ic != null) {
			// An explicit actionId takes priority over the action in imeOptions.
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
			// When not fullscreen, the app content is laid out above the visible top of the input
			// area.
			outInsets.contentTopInsets = outInsets.visibleTopInsets;
		}
	}

	@Override
	public void onUpdateExtractingViews(EditorInfo ei) {

		super.onUpdateExtractingViews(ei);
	}

	@Override
	public void updateFullscreenMode() {

		// A pending multitap is committed before the layout can change, so the character is not
		// lost; this is skipped while mRestartInGSearch is set.
		if (mSipMgr.getInputMode() == 1
				&& isStartedTimer(multitap) && !mRestartInGSearch) {
			stopTimer(multitap);
			onMultitapTimeOut();
			AxT9KeyboardHwrView view = (AxT9KeyboardHwrView) mKeyboardView;
			if (view != null)
				view.resetMultiTap();
		}

		int beforeImType = mSipMgr.getInputMethodType();

		if (mKeyboardView != null) {
			mKeyboardView.removeAllMsg();
		}

		// Landscape forces input method type 2 and saves the previous type with
		// setBkInputMethodType. When no view exists yet, onCreateInputView is called instead.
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

		// A pending multitap character or the active prediction is committed first, so the new
		// text lands after the finished word.
		if ((mComposing.length() > 0) && !mKeyboardView.isInMultiTap()) {
			onMultitapTimeOut();
		} else if ((mSipMgr.getLatestTextInputMode() == 0)
				&& (mCandidateViewMgr.getSuggestionListNum() > 0)) {
			int ActiveIndex = mXT9Service.getActiveWordIndexOfSelList();
			mXT9Service.noteWordDone(ActiveIndex);
			mXT9Service.selectWord(ActiveIndex);

			onMultitapTimeOut();
		}

		commitAndInitComposing();

		mComposing.append(text);
		commitTextToIc(ic, mComposing);

		mComposing.setLength(0);

		// After inserting text, a one-shot shift is released unless caps lock is on; in
		// caps-characters mode caps lock is set again instead.
		if (mAutoCapMode == Capitalize.CHARACTERS && getFlagIsAutoCapsOn()) {
			setCapsLockOn();
		} else if (getIsShiftMode() && !getIsCapsLockOn()) {
			setNonShiftMode();
		}

	}

	private boolean mCapsLock;
	private boolean mSetShiftMode;

	private AxT9CandidateViewMgr mCandidateViewMgr;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		boolean needsToUpdateSuggestion = false;
		// Whether suggestions must be restored is decided before super.onConfigurationChanged
		// runs.
		if (isInputViewShown() && isCandidateViewShown()
				&& (mCandidateViewMgr.getSuggestionListNum() > 0)
				&& !mEditorAutoComplete) {
			needsToUpdateSuggestion = true;
		}

		// Orientation differs from the one seen before this change
		if (mIsLandscapeBeforeConfigChanged != (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			mChangeConfigRequested = true;
		}
		// Stored for the comparison on the next configuration change.
		mIsLandscapeBeforeConfigChanged = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (mCandidateViewMgr != null) {
			mCandidateViewMgr.dismissExpandPopup();
		}

		super.onConfigurationChanged(newConfig);
		int inputMode = mSipMgr.getInputMode();
		// Modes 0 and 1 are re-derived from the engine: ambiguous gives 0, otherwise 1. Other
		// modes are left unchanged.
		if (inputMode == 1
				|| inputMode == 0) {
			int keyboardImType = mXT9Service.isAmbiguousMode() ? 0
					: 1;
			mSipMgr.setInputMode(keyboardImType);

		}

		if (needsToUpdateSuggestion) {
			List<CharSequence> suggestion = mXT9Service.getSuggestion();

			if (suggestion.size() > 0) {
				// The composing text is replaced by the engine's active suggestion and shown again
				// with the same selection.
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
		if (mDioPopup != null && isPopupMenuShown() && mDioPopup.isShowing()) {
			// The listener is removed before dismissing so the dismiss callback does not run; the
			// same popup is then reopened for the new layout.
			mDioPopup.setOnDismissListener(null);
			mDioPopup.dismiss();
			setPopupMenuShown(false);
			if (mPopupType == PopupType.INPUTMETHOD) {
				showInputMethodSelectOptionMenu();
			} else if (mPopupType == PopupType.LANGUAGE) {
				showInputLanguageSelectOptionMenu();
			}
		}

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
		// The candidate mode goes back to 0 whenever the candidates view is shown or hidden.
		mCandidateViewMgr.setCandidateMode(0);
	}

	/**
	 * Cases 1-3 use keyboard mode 0 and 4-6 use mode 1, with shift, caps lock or no shift. Cases
	 * 7-10 change the mode only, and 8 and 9 are identical. The current input mode is always saved
	 * first; other values do nothing.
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

	private boolean isSentenceSeparator(String mComposing) {
		if (getResources().getString(R.string.candidate_toggle_seperator)
				.contains(mComposing)) {
			return true;
		} else {
			return false;
		}
	}

	private void swapPunctuationAndSpace() {

	}

	private void doDoubleSpace() {

		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}

		// Fewer than three characters come back near the start of the text, and then nothing is
		// replaced.
		CharSequence lastChar = ic.getTextBeforeCursor(3, 0);
		if (lastChar == null) {
			return;
		}
		switch (lastChar.length()) {
		case 3:

			// Two spaces after a letter or digit become ". "
			if (((isAlphaKey(lastChar.charAt(0)) || isNumericKey(lastChar
					.charAt(0))))
					&& lastChar.charAt(2) == ' '
					&& lastChar.charAt(1) == ' ') {
				// A cancelled double space uses up the flag once: this pair of spaces stays, and
				// the next pair is converted.
				if (mDoubleSpaceCanceled) {

					mDoubleSpaceCanceled = false;
				} else {
					ic.beginBatchEdit();
					// Both steps run in one batch so the editor sees a single change, e.g. "a  "
					// becomes "a. ".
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

}
