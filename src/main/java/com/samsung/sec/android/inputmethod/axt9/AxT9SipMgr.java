/*
 * Chooses, builds and caches the on-screen keyboard layouts for the input method, and installs the
 * chosen one in the keyboard view. The choice depends on three numbers kept here: the input mode,
 * the input method type (numbered by parseImTypeValue) and the editor type. It also reads the
 * current editor's inputType and the private options parsed by initPrivateImeOptions.
 * setKeyboardInputMode is the central entry: it releases one stale symbol keyboard, saves or
 * restores caps state, asks getCurrentRequestedKeyboard for a keyboard, then pushes it to the view
 * and to the owning AxT9IME. Each layout variant has its own field, filled on first request and
 * reused until makeKeyboards, destroyCurrentRequestedKeyboard or the symbol release step sets it
 * back to null. setInputView must be called before any keyboard is installed.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.util.Log;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class AxT9SipMgr {

    private final boolean DEBUG = false;
    private final boolean INFO = false;
    private final boolean ERROR = true;
    /**
     * Tag used by every Log.e call in this class.
     */
    private final String TAG = "AxT9IME";

    /**
     * Owning input method service. Every keyboard is constructed with it, and the language, caps
     * state, symbol page and editor info are read from it. Key events and mode changes are sent
     * back to it.
     */
    AxT9IME mContext;
    /**
     * Null until setInputView is called. setKeyboardInputMode and the fallback in
     * getCurrentRequestedKeyboard both dereference it.
     */
    AxT9KeyboardHwrView mKeyboardView;

    /**
     * Current input mode, starting at 1. isTextMode treats 0 and 1 as text, isNumberMode 2 and
     * isSymbolMode 3, and getCurrentRequestedKeyboard gives 5 its own freshly built keyboard.
     */
    private int mInputMode = 1;
    private int mMaxNumEditorTypeEmailNUrl = 5;
    private int mMaxNumInputModeText = 5;
    private int mMaxNumInputModeNumberNSymbol = 7;
    private int mInputModeCurrentIndex = 0;
    /**
     * Starts at 1 and is only changed through setpreInputMode.
     */
    private int mpreInputMode = 1;
    /**
     * setInputMode updates this whenever mode 0 or 1 is set; any other mode leaves it unchanged.
     */
    private int mLatestTextInputMode = 1;
    /**
     * setInputMode updates this for every mode other than 0 and 1, starting from 2.
     */
    private int mLatestNoneTextInputMode = 2;
    /**
     * Selects the layout variant. The cache fields used for each value show 0 for the Text
     * variants, 2 for Url and 3 for Email. Value 1 picks the phone layout in landscape mode 2 and
     * turns off the language checks.
     */
    private int mEditorType = 0;
    /**
     * Holds -1 until setBkInputMethodType is called.
     */
    private int mBkInputMethodType = -1;
    /**
     * Method types that setInputMethodType accepts, filled by makeInputMethodList. With the fixed
     * list string it holds 2, 0 and 4, in that order.
     */
    private List<Integer> mInputMethodList = new ArrayList<Integer>();
    /**
     * Current input method type as numbered by parseImTypeValue: 0 phonepad, 1 keypad, 2 qwerty,
     * and 3 to 5 the handwriting layouts. It decides which layout family every request uses.
     */
    private int mInputMethodType;
    /**
     * Starts equal to mInputMethodType and changes only through setPreInputMethodType.
     */
    private int mPreInputMethodType;
    /**
     * Second switch, besides isSymbolEnabled, that the swipe methods need before they send key
     * code -110.
     */
    private boolean mSymbolModeEnabled = true;

    public AxT9SipMgr(AxT9IME context) {
        mContext = context;

        // Parses the built-in list string. With the string shown the list becomes 2, 0, 4, so the
        // fallback below only runs if that string yields no known names.
        makeInputMethodList();
        if (mInputMethodList.isEmpty()) {
            Log.e(TAG, "AxT9SipMgr.AxT9SipMgr() : SIP List is empty! set to default(qwertykeyboard)");
            mInputMethodList.add(new Integer(2));
        }

        // parseImTypeValue maps "12phonepad" to 0, so the manager starts on the phonepad type. An
        // unknown name would give -1 and drop the type to 2.
        mInputMethodType = parseImTypeValue("12phonepad");
        if (mInputMethodType == -1) {
            Log.e(TAG, "AxT9SipMgr.AxT9SipMgr() : SIP default is not assigned! assign to default(qwertykeyboard)");
            mInputMethodType = 2;
        }

        // The previous type starts equal to the current one.
        mPreInputMethodType = mInputMethodType;
    }

    /**
     * Sets the input view that displays the keyboard.
     */
    public void setInputView(AxT9KeyboardHwrView view) {
        // Must run before setKeyboardInputMode, which installs keyboards in this view and falls
        // back to its current keyboard.
        mKeyboardView = view;
    }

    public void destroyAllKeyboards() {
        // Delegates to makeKeyboards, which only nulls cache fields. Nothing is rebuilt until a
        // later keyboard request.
        makeKeyboards();
    }


    /**
     * Cache fields, one per layout variant. Names show orientation (TLand for landscape), method
     * family, editor variant (Text, Url, Email) and whether the field serves mode 0 (the T9 ones)
     * or mode 1. Each stays null until first requested, then is reused until set back to null.
     */
    private AxT9Keyboard mTLandQwertyTextT9Kb = null;
    private AxT9Keyboard mTLandQwertyTextKb = null;
    private AxT9Keyboard mTLandQwertyUrlT9Kb = null;
    private AxT9Keyboard mTLandQwertyUrlKb = null;
    private AxT9Keyboard mTLandQwertyEmailT9Kb = null;
    private AxT9Keyboard mTLandQwertyEmailKb = null;

    private AxT9Keyboard mTQwertyTextT9Kb = null;
    private AxT9Keyboard mTQwertyTextKb = null;
    private AxT9Keyboard mTQwertyUrlT9Kb = null;
    private AxT9Keyboard mTQwertyUrlKb = null;
    private AxT9Keyboard mTQwertyEmailT9Kb = null;
    private AxT9Keyboard mTQwertyEmailKb = null;

    private AxT9Keyboard mTPhonepadTextT9Kb = null;
    private AxT9Keyboard mTPhonepadTextKb = null;
    private AxT9Keyboard mTPhonepadUrlT9Kb = null;
    private AxT9Keyboard mTPhonepadUrlKb = null;
    private AxT9Keyboard mTPhonepadEmailT9Kb = null;
    private AxT9Keyboard mTPhonepadEmailKb = null;

    private AxT9Keyboard mTKeypadTextT9Kb = null;
    private AxT9Keyboard mTKeypadTextKb = null;
    private AxT9Keyboard mTKeypadUrlT9Kb = null;
    private AxT9Keyboard mTKeypadUrlKb = null;
    private AxT9Keyboard mTKeypadEmailT9Kb = null;
    private AxT9Keyboard mTKeypadEmailKb = null;

    /**
     * Portrait number-mode keyboards. getCurrentRequestedKeyboard chooses among them from the
     * editor's inputType class, flags and variation, or from the private inputType option.
     */
    private AxT9Keyboard mTPhonepadNumberKb = null;
    private AxT9Keyboard mTPhonepadEmailNumberKb = null;
    private AxT9Keyboard mTPhonepadDateKb = null;
    private AxT9Keyboard mTPhonepadTimeKb = null;
    private AxT9Keyboard mTPhonepadDateTimeKb = null;
    private AxT9Keyboard mTPhonepadDecimalNumberKb = null;
    private AxT9Keyboard mTPhonepadSignedNumberKb = null;
    private AxT9Keyboard mTPhonepadSignedDecimalNumberKb = null;
    private AxT9Keyboard mTPhonepadIpAddressKb = null;
    private AxT9Keyboard mTPhonepadNumberOnlyKb = null;
    private AxT9Keyboard mTPhonepadPhoneKb = null;


    /**
     * Shared by landscape and portrait for private inputType 11, which getInputType returns for
     * "YearDateTime_edittext" and "month_edittext".
     */
    private AxT9Keyboard mTYearDateTimeKb = null;

    private AxT9Keyboard mTLandQwertyPhoneKb = null;
    private AxT9Keyboard mTLandQwertyNumberSymbolKb = null;
    private AxT9Keyboard mTQwertyNumberSymbolKb = null;

    /**
     * Symbol-mode keyboards. Each is built for the symbol page that is current when it is created,
     * so a page change only shows once the field is released again.
     */
    private AxT9Keyboard mTPhonepadSymbolKb = null;
    private AxT9Keyboard mTPhonepadEmailSymbolKb = null;
    private AxT9Keyboard mTPhonepadPhoneSymbolKb = null;
    private AxT9Keyboard mTPhonepadEmoticonKb = null;
    private AxT9Keyboard mTLandPhoneSymbolKb = null;

    private AxT9Keyboard mTKeypadSymbolKb = null;

    /**
     * Handwriting keyboards, one field per box, shared by every mode and editor type for method
     * types 3, 4 and 5. Whichever code path creates an instance first decides its constructor
     * arguments.
     */
    private AxT9Keyboard mTHwrBox1Kb = null;
    private AxT9Keyboard mTHwrBox2Kb = null;
    private AxT9Keyboard mTHwrFullKb = null;

    /**
     * Replaced by a new instance on every request while the stored input mode is 5.
     */
    private AxT9Keyboard mTCursorHandleKb = null;

    /**
     * Releases the language-dependent caches and most number-mode caches, so they are rebuilt on
     * the next request from the current language, arrow flag and voice flag. Some caches are not
     * cleared here: the date, time, date-time, decimal, signed, signed-decimal, email-number and
     * landscape phone keyboards, and every symbol keyboard. setKeyboardInputMode releases the
     * symbol keyboards one at a time.
     */
    public void makeKeyboards() {
        mTLandQwertyTextT9Kb = null;
        mTLandQwertyTextKb = null;
        mTLandQwertyUrlT9Kb = null;
        mTLandQwertyUrlKb = null;
        mTLandQwertyEmailT9Kb = null;
        mTLandQwertyEmailKb = null;

        mTQwertyTextT9Kb = null;
        mTQwertyTextKb = null;
        mTQwertyUrlT9Kb = null;
        mTQwertyUrlKb = null;
        mTQwertyEmailT9Kb = null;
        mTQwertyEmailKb = null;

        mTPhonepadTextT9Kb = null;
        mTPhonepadTextKb = null;
        mTPhonepadUrlT9Kb = null;
        mTPhonepadUrlKb = null;
        mTPhonepadEmailT9Kb = null;
        mTPhonepadEmailKb = null;
        mTPhonepadPhoneKb = null;

        mTPhonepadIpAddressKb = null;

        mTKeypadTextT9Kb = null;
        mTKeypadTextKb = null;
        mTKeypadUrlT9Kb = null;
        mTKeypadUrlKb = null;
        mTKeypadEmailT9Kb = null;
        mTKeypadEmailKb = null;

        mTHwrBox1Kb = null;
        mTHwrBox2Kb = null;
        mTHwrFullKb = null;

        mTYearDateTimeKb = null;
        mTCursorHandleKb = null;

        mTPhonepadNumberOnlyKb = null;
        mTPhonepadNumberKb = null;
    }

    /**
     * Switches to the given input mode, installs the matching keyboard and tells the owner the
     * mode and method type. setInputView must have been called first. Each call releases only the
     * first non-null symbol cache in the chain below. For example, with both the landscape and the
     * portrait qwerty symbol keyboards cached, it takes two calls to release both. Re-entered from
     * setInputMethodType, and from getCurrentRequestedKeyboard when symbol mode is redirected to
     * number mode.
     */
    public void setKeyboardInputMode(int inputmode) {

        // Release one symbol keyboard instance. Instances are
        // created and assigned again in getCurrentRequestedKeyboard().
        if (mTLandQwertyNumberSymbolKb != null)
            mTLandQwertyNumberSymbolKb = null;
        else if (mTQwertyNumberSymbolKb != null)
            mTQwertyNumberSymbolKb = null;
        else if (mTPhonepadSymbolKb != null)
            mTPhonepadSymbolKb = null;
        else if (mTPhonepadEmoticonKb != null)
            mTPhonepadEmoticonKb = null;
        else if (mTKeypadSymbolKb != null)
            mTKeypadSymbolKb = null;
        else if (mTPhonepadSymbolKb != null)
            mTPhonepadSymbolKb = null;
        else if (mTPhonepadEmailSymbolKb != null)
            mTPhonepadEmailSymbolKb = null;
        else if (mTPhonepadPhoneSymbolKb != null)
            mTPhonepadPhoneSymbolKb = null;
        else if (mTLandPhoneSymbolKb != null)
            mTLandPhoneSymbolKb = null;

        // restore or save the english caps mode
        if (mContext.getCurrentInputLanguageID() == 9) {
            // isTextMode still reads the mode stored before this call's setInputMode, so this
            // block runs only when the keyboard being replaced belongs to text mode 0 or 1.
            if (isTextMode()) {
                // Once a caps mode has been stored it is reapplied on each such call; UNKNOWN
                // means nothing has been stored yet.
                if (mContext.getLastEngCapsMode() != AxT9IME.EnglishCapsMode.UNKNOWN) {
                    if (mContext.getLastEngCapsMode() == AxT9IME.EnglishCapsMode.NONE)
                        mContext.setNonShiftMode();
                    else if (mContext.getLastEngCapsMode() == AxT9IME.EnglishCapsMode.CAPSLOCK)
                        mContext.setCapsLockOn();
                    else
                        mContext.setShiftOn();
                } else {
                    // Nothing stored yet, so the present state is captured. CAPSLOCK is recorded
                    // when shift and caps lock are both on, SHIFTED for shift alone and NONE
                    // otherwise.
                    final boolean isShift = mContext.getIsShiftMode();
                    if (isShift) {
                       if (mContext.getIsCapsLockOn()) {
                        mContext.setLastEngCapsMode(AxT9IME.EnglishCapsMode.CAPSLOCK);
                       } else {
                        mContext.setLastEngCapsMode(AxT9IME.EnglishCapsMode.SHIFTED);
                       }
                    } else {
                       mContext.setLastEngCapsMode(AxT9IME.EnglishCapsMode.NONE);
                    }
                }
            }
        }

        // Modes outside 0 to 5 are stored as 1. The original argument is still what reaches
        // getCurrentRequestedKeyboard, destroyCurrentRequestedKeyboard and the owner below, and
        // getCurrentRequestedKeyboard handles an unknown value like 1.
        if (inputmode >= 0 && inputmode <= 5) {
            setInputMode(inputmode);
        }
        else {
            Log.e(TAG, "setKeyboardInputMode() Unknown inputmode: " + inputmode);
            setInputMode(1);
        }

        // Editor types outside 0 to 3 are reset to 0 before any cache lookup that is keyed by
        // editor type.
        int editorType = getEditortype();
        if (editorType < 0 || editorType > 3) {
            Log.e(TAG, "setKeyboardInputMode() Unknown editorType: " + editorType);
            setEditorType(0);
        }

        AxT9Keyboard keyboard = getCurrentRequestedKeyboard(inputmode);
        if (keyboard != null) {
            // The keyboard may be a cached instance. Its minimum width is compared with the
            // integer average of the window width and height, and it is released and requested
            // once more if it does not suit the current orientation.
            if (mContext.isLandscapeMode()) {
                // Landscape keeps only keyboards at least as wide as the average. With a 480 by
                // 800 window the average is 640: a cached keyboard of minimum width 480 is rebuilt
                // and one of 800 is kept. The rebuilt instance is not checked again.
                if( ((AxT9IME.WINDOW_WIDTH+AxT9IME.WINDOW_HEIGHT)/2 > keyboard.getMinWidth())) {
                    Log.e(TAG, "in Landscape keyboard Width error. in land");
                    destroyCurrentRequestedKeyboard(inputmode);
                    keyboard = getCurrentRequestedKeyboard(inputmode);
                }
            }
            else {
                // Portrait is the mirror case. With the same 640 average, a keyboard of minimum
                // width 800 is rebuilt and one of 480 is kept.
                if ((AxT9IME.WINDOW_WIDTH+AxT9IME.WINDOW_HEIGHT)/2 < keyboard.getMinWidth()) {
                    Log.e(TAG, "in Portrate keyboard Width error. in port");
                    destroyCurrentRequestedKeyboard(inputmode);
                    keyboard = getCurrentRequestedKeyboard(inputmode);
                }
            }
        }

        // This is the view's own current keyboard when no layout matched, because
        // getCurrentRequestedKeyboard falls back to it.
        mKeyboardView.setKeyboard(keyboard);
        // The view's shifted flag follows the caps-lock state alone, not a one-shot shift.
        mKeyboardView.setShifted(mContext.getIsCapsLockOn());

        // The owner gets the raw argument, which differs from the stored mode when it was out of
        // range.
        mContext.changeInputMode(inputmode);
        mContext.changeKDBNum(getInputMethodType());
        mKeyboardView.setHwrInputMode(inputmode);
    }

        /**
         * Releases the cached keyboard instance for the given inputMode,
         * so that it is created again on the next request.
         */
        public void destroyCurrentRequestedKeyboard(int inputmode) {

            // Each branch names the cache field that getCurrentRequestedKeyboard and its helpers
            // use for the same mode, orientation, method type and editor type, so the next request
            // creates that instance again. Editor type 1 and combinations with no field in their
            // branch release nothing, and some of them log an error.
            int vInputMethodType = getInputMethodType();
            switch (inputmode) {
            // Landscape mode-0 keyboards exist only for method type 2; any other type only logs.
            case 0 :
                if (mContext.isLandscapeMode()) {
                    if (vInputMethodType == 2) {
                        if (getEditortype() == 0)
                            mTLandQwertyTextT9Kb = null;
                        else if (getEditortype() == 3)
                            mTLandQwertyEmailT9Kb = null;
                        else if (getEditortype() == 2)
                            mTLandQwertyUrlT9Kb = null;
                    } else {
                        Log.e(TAG, "AxT9SipMgr.destroyCurrentRequestedKeyboard(0) error");
                    }
                } else {
                    if (vInputMethodType == 2) {
                        if (getEditortype() == 0)
                            mTQwertyTextT9Kb = null;
                        else if (getEditortype() == 3)
                            mTQwertyEmailT9Kb = null;
                        else if (getEditortype() == 2)
                            mTQwertyUrlT9Kb = null;
                    } else if (vInputMethodType == 1) {
                        if (getEditortype() == 0)
                            mTKeypadTextT9Kb = null;
                        else if (getEditortype() == 3)
                            mTKeypadEmailT9Kb = null;
                        else if (getEditortype() == 2)
                            mTKeypadUrlT9Kb = null;
                    } else if (vInputMethodType == 0) {
                        if (getEditortype() == 0)
                            mTPhonepadTextT9Kb = null;
                        else if (getEditortype() == 3)
                            mTPhonepadEmailT9Kb = null;
                        else if (getEditortype() == 2)
                            mTPhonepadUrlT9Kb = null;
                    } else if (vInputMethodType == 3) {
                    	// Each handwriting box has one field for all editor types, so releasing it
                    	// here also affects every other mode that shares it.
                    	mTHwrBox1Kb = null;
                    } else if (vInputMethodType == 4) {
                    	mTHwrBox2Kb = null;
                    } else if (vInputMethodType == 5) {
                    	mTHwrFullKb = null;
                    } else {
                        Log.e(TAG, "AxT9SipMgr.destroyCurrentRequestedKeyboard(1) error");
                    }
               }
               break;
            case 1 :
                // Matches the clearLastKey call that getCurrentRequestedKeyboard makes before it
                // fetches a mode-1 keyboard.
                mContext.clearLastKey();
                if (mContext.isLandscapeMode()) {
                   if (vInputMethodType == 2) {
                       if (getEditortype() == 0)
                           mTLandQwertyTextKb = null;
                       else if (getEditortype() == 3)
                           mTLandQwertyEmailKb = null;
                       else if (getEditortype() == 2)
                           mTLandQwertyUrlKb = null;
                   } else {
                       Log.e(TAG, "AxT9SipMgr.destroyCurrentRequestedKeyboard(2) error");
                   }
                } else {
                   if (vInputMethodType == 2) {
                       if (getEditortype() == 0)
                           mTQwertyTextKb = null;
                       else if (getEditortype() == 3)
                           mTQwertyEmailKb = null;
                       else if (getEditortype() == 2)
                           mTQwertyUrlKb = null;
                   } else if (vInputMethodType == 1) {
                       if (getEditortype() == 0)
                           mTKeypadTextKb = null;
                       else if (getEditortype() == 3)
                           mTKeypadEmailKb = null;
                       else if (getEditortype() == 2)
                           mTKeypadUrlKb = null;
                   } else if (vInputMethodType == 0) {
                       if (getEditortype() == 0)
                           mTPhonepadTextKb = null;
                       else if (getEditortype() == 3)
                           mTPhonepadEmailKb = null;
                       else if (getEditortype() == 2)
                           mTPhonepadUrlKb = null;
                   } else if (vInputMethodType == 3) {
                	   mTHwrBox1Kb = null;
                   } else if (vInputMethodType == 4) {
                	   mTHwrBox2Kb = null;
                   } else if (vInputMethodType == 5) {
                	   mTHwrFullKb = null;
                   } else {
                       Log.e(TAG, "AxT9SipMgr.destroyCurrentRequestedKeyboard(3) error");
                   }
                }
                break;
            case 2 :
                if (mContext.isLandscapeMode()) {
                    // Landscape releases the phone keyboard whatever the editor type. The
                    // year/date/time and number-symbol keyboards that mode 2 can also return stay
                    // cached.
                    mTLandQwertyPhoneKb = null;
                } else {
                   if (vInputMethodType == 3) {
               	       mTHwrBox1Kb = null;
                   } else if (vInputMethodType == 4) {
               	       mTHwrBox2Kb = null;
                   } else if (vInputMethodType == 5) {
               	       mTHwrFullKb = null;
                   } else {
                       // Portrait non-handwriting types release only the phone keyboard. The IP
                       // address, date, time, number and signed or decimal keyboards stay cached.
                       mTPhonepadPhoneKb = null;
                   }
                }
                break;
            case 3 :
                if (mContext.isLandscapeMode()) {
                    mTLandQwertyNumberSymbolKb = null;
                } else {
                    // Method types 2, 0 and 1 all release the portrait qwerty number-symbol cache.
                    if (vInputMethodType == 2) {
                        mTQwertyNumberSymbolKb = null;
                    } else if (vInputMethodType == 0) {
                        mTQwertyNumberSymbolKb = null;
                    } else if (vInputMethodType == 1) {
                        mTQwertyNumberSymbolKb = null;
                    } else if (vInputMethodType == 3) {
                	    mTHwrBox1Kb = null;
                    } else if (vInputMethodType == 4) {
                	    mTHwrBox2Kb = null;
                    } else if (vInputMethodType == 5) {
                	    mTHwrFullKb = null;
                    } else {
                        Log.e(TAG, "AxT9SipMgr.destroyCurrentRequestedKeyboard(4) error");
                    }
                }
                break;
            // Modes 4 and 5 have nothing to release here; mode 5 gets a new keyboard on every
            // request anyway.
            default :
                break; // not supported
            }
    }

        /**
         * Create and return the Keyboard instance that will be used to display
         * the key views based on inputMode.
         */
        private AxT9Keyboard getCurrentRequestedKeyboard(int inputmode) {
        AxT9Keyboard retKeyboard = null;
        // Read once; inputMethod in the portrait part of case 2 reads the same value again.
        int vInputMethodType = getInputMethodType();

        // Input mode 5 has its own keyboard, which is created on every request
        if (getInputMode() == 5) {
            // Tested against the stored mode, not the argument. After setKeyboardInputMode the two
            // agree unless the argument was out of range, in which case 1 is stored.
            mTCursorHandleKb = new AxT9Keyboard(mContext, 2131034122);
            retKeyboard = mTCursorHandleKb;
            if(retKeyboard == null) {
                Log.e(TAG, "getCurrentRequestedKeyboard: not initialized.");
                retKeyboard = (AxT9Keyboard) mKeyboardView.getKeyboard();
            }
            return retKeyboard;
        }

        switch(inputmode) {
            case 0 :
                // Mode 0 uses the T9 keyboards. The landscape ones are cached by editor type
                // alone.
                if (mContext.isLandscapeMode()) {
                    retKeyboard = getLandT9LanguageKeyboard(vInputMethodType);
                } else {
                    retKeyboard = getT9LanguageKeyboard(vInputMethodType);
                }
                break;
            default :
                // unknown input modes are handled like input mode 1
                Log.e(TAG, "getCurrentRequestedKeyboard() Unknown inputmode: " + inputmode);
            // Mode 1, and any unknown mode that falls through from default, clears the owner's
            // last key and then takes the text keyboard for the orientation.
            case 1 :
                mContext.clearLastKey();
                if (mContext.isLandscapeMode()) {
                   retKeyboard = getLandTextLanguageKeyboard(vInputMethodType);
                } else {
                   retKeyboard = getTextLanguageKeyboard(vInputMethodType);
                }
                break;
            // Mode 2 picks a number-oriented keyboard, with separate rules for landscape and
            // portrait.
            case 2 :
                if (mContext.isLandscapeMode()) {
                    // In landscape, editor type 1 wins over the private inputType option, which in
                    // turn wins over the number-symbol pages.
                    if(getEditortype() == 1) {
                        if(mTLandQwertyPhoneKb == null) {
                            mTLandQwertyPhoneKb = new AxT9Keyboard(mContext, 2131034157);
                        }
                        retKeyboard = mTLandQwertyPhoneKb;
                    } else if(getInputType() == 11) {
                        if(mTYearDateTimeKb == null) {
                            mTYearDateTimeKb = new AxT9Keyboard(mContext, 2131034124);
                        }
                        retKeyboard = mTYearDateTimeKb;
                    } else {
                        if (mTLandQwertyNumberSymbolKb == null) {
                            // Built for the symbol page current now. The arrow flag chooses
                            // between two layouts and the page chooses the third constructor
                            // argument. Pages outside 1 to 4 leave the field null, and the
                            // fallback at the end returns the view's keyboard.
                            switch (mContext.getCurrentNumberSymbolsPageNumber()) {
                            case (1):
                                int keyboardXmlId = (mContext.getFlagIsEnableArrow() ? 2131034168
                                        : 2131034156);
                                mTLandQwertyNumberSymbolKb = new AxT9Keyboard(
                                        mContext, keyboardXmlId,
                                        2131165290);
                                break;
                            case (2):
                                keyboardXmlId = (mContext.getFlagIsEnableArrow() ? 2131034168
                                        : 2131034156);
                                mTLandQwertyNumberSymbolKb = new AxT9Keyboard(
                                        mContext, keyboardXmlId,
                                        2131165291);
                                break;
                            case (3):
                                keyboardXmlId = (mContext.getFlagIsEnableArrow() ? 2131034168
                                        : 2131034156);
                                mTLandQwertyNumberSymbolKb = new AxT9Keyboard(
                                        mContext, keyboardXmlId,
                                        2131165292);
                                break;
                            case (4):
                                keyboardXmlId = (mContext.getFlagIsEnableArrow() ? 2131034168
                                        : 2131034156);
                                mTLandQwertyNumberSymbolKb = new AxT9Keyboard(
                                        mContext, keyboardXmlId,
                                        2131165293);
                                break;
                            default:
                                break;
                            } // end switch(currentPageNumber)
                        }
                        retKeyboard = mTLandQwertyNumberSymbolKb;
                    }
                } /* Landscape Mode End */
                else {
                    // Splits the editor's inputType with the platform masks into class, variation
                    // and flag bits. These are separate bit fields, so TYPE_CLASS_NUMBER with
                    // TYPE_NUMBER_FLAG_DECIMAL (0x2002) gives class 2 and flags 0x2000.
                    int inputType = mContext.getCurrentInputEditorInfo().inputType;
                    int inputClass = inputType & EditorInfo.TYPE_MASK_CLASS;
                    int inputVar = inputType & EditorInfo.TYPE_MASK_VARIATION;
                    int inputFlag = inputType & EditorInfo.TYPE_MASK_FLAGS;
                    // if the editor requires a special keyboard layout, set
                    // here. if not, set by current language and input method
                    int inputMethod = getInputMethodType();

                    // Special type comes first
                    if(getInputType() == 1) {
                        if(mTPhonepadIpAddressKb == null) {
                            mTPhonepadIpAddressKb = new AxT9Keyboard(mContext, 2131034132);
                        }
                        retKeyboard = mTPhonepadIpAddressKb;
                    } else if(getInputType() == 11) {
                        if(mTYearDateTimeKb == null) {
                            mTYearDateTimeKb = new AxT9Keyboard(mContext, 2131034124);
                        }
                        retKeyboard = mTYearDateTimeKb;
                    } else if(getInputType() == 14) {
                        if(mTPhonepadPhoneKb == null) {
                            // Same field and resources as the TYPE_CLASS_PHONE case below, so both
                            // routes share one instance.
                            int kdbResId = (mContext.getFlagIsEnableArrow() ? 2131034169 : 2131034136);
                            mTPhonepadPhoneKb = new AxT9Keyboard(mContext, kdbResId);
                        }
                        retKeyboard = mTPhonepadPhoneKb;
                    } else {
                        switch (inputClass) {
                        case EditorInfo.TYPE_CLASS_NUMBER:
                            // Matches the whole flag field exactly. SIGNED, DECIMAL or both pick
                            // their own keyboards, and any other value, including 0, uses the
                            // number-only keyboard.
                            switch (inputFlag) {

                            case EditorInfo.TYPE_NUMBER_FLAG_SIGNED:
                                if (mTPhonepadSignedNumberKb == null)
                                    mTPhonepadSignedNumberKb = new AxT9Keyboard(
                                            mContext,
                                            2131034140);
                                retKeyboard = mTPhonepadSignedNumberKb;
                                break;

                            case EditorInfo.TYPE_NUMBER_FLAG_DECIMAL:
                                if (mTPhonepadDecimalNumberKb == null)
                                    mTPhonepadDecimalNumberKb = new AxT9Keyboard(
                                            mContext,
                                            2131034127);
                                retKeyboard = mTPhonepadDecimalNumberKb;
                                break;

                            case (EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL):
                                if (mTPhonepadSignedDecimalNumberKb == null)
                                    mTPhonepadSignedDecimalNumberKb = new AxT9Keyboard(
                                            mContext,
                                            2131034139);
                                retKeyboard = mTPhonepadSignedDecimalNumberKb;
                                break;

                            default:
                                if (mTPhonepadNumberOnlyKb == null) {
                                    int kdbResId = (mContext.getFlagIsEnableArrow() ? 2131034164 : 2131034135);
                                    mTPhonepadNumberOnlyKb = new AxT9Keyboard(mContext, kdbResId);
                                }
                                retKeyboard = mTPhonepadNumberOnlyKb;
                                break;
                            }
                            break;
                        case EditorInfo.TYPE_CLASS_PHONE:
                            if (mTPhonepadPhoneKb == null) {
                                int kdbResId = (mContext.getFlagIsEnableArrow() ? 2131034169 : 2131034136);
                                mTPhonepadPhoneKb = new AxT9Keyboard(mContext, kdbResId);
                            }
                            retKeyboard = mTPhonepadPhoneKb;
                            break;

                        case EditorInfo.TYPE_CLASS_DATETIME:
                            // Date-time variations other than normal, date and time leave the
                            // keyboard null, so the fallback keeps the view's current one.
                            switch (inputVar) {
                            case EditorInfo.TYPE_DATETIME_VARIATION_NORMAL:
                                if (mTPhonepadDateTimeKb == null)
                                    mTPhonepadDateTimeKb = new AxT9Keyboard(
                                            mContext,
                                            2131034125);
                                retKeyboard = mTPhonepadDateTimeKb;
                                break;

                            case EditorInfo.TYPE_DATETIME_VARIATION_DATE:
                                if (mTPhonepadDateKb == null)
                                    mTPhonepadDateKb = new AxT9Keyboard(
                                            mContext, 2131034123);
                                retKeyboard = mTPhonepadDateKb;
                                break;

                            case EditorInfo.TYPE_DATETIME_VARIATION_TIME:
                                if (mTPhonepadTimeKb == null)
                                    mTPhonepadTimeKb = new AxT9Keyboard(
                                            mContext, 2131034142);
                                retKeyboard = mTPhonepadTimeKb;
                                break;

                            default:
                                break;
                            }
                            break;

                        default:
                            /*
                             * default case others except NUMBER, PHONE, and
                             * DATETIME.
                             */

                            if (inputMethod == 2) {
                                // Shares mTQwertyNumberSymbolKb and the same four pages with the
                                // qwerty branch of getSymbolKeyboard, so an instance built by
                                // either path is returned by both.
                                if (mTQwertyNumberSymbolKb == null) {
                                    switch (mContext
                                            .getCurrentNumberSymbolsPageNumber()) {
                                    case (1):
                                        int keyboardXmlId = (mContext
                                                .getFlagIsEnableArrow()) ? 2131034168
                                                : 2131034156;
                                        mTQwertyNumberSymbolKb = new AxT9Keyboard(
                                                mContext, keyboardXmlId,
                                                2131165290);
                                        break;

                                    case (2):
                                        keyboardXmlId = (mContext
                                                .getFlagIsEnableArrow()) ? 2131034168
                                                : 2131034156;
                                        mTQwertyNumberSymbolKb = new AxT9Keyboard(
                                                mContext, keyboardXmlId,
                                                2131165291);
                                        break;
                                    case (3):
                                        keyboardXmlId = (mContext
                                                .getFlagIsEnableArrow()) ? 2131034168
                                                : 2131034156;
                                        mTQwertyNumberSymbolKb = new AxT9Keyboard(
                                                mContext, keyboardXmlId,
                                                2131165292);
                                        break;
                                    case (4):
                                        keyboardXmlId = (mContext
                                                .getFlagIsEnableArrow()) ? 2131034168
                                                : 2131034156;
                                        mTQwertyNumberSymbolKb = new AxT9Keyboard(
                                                mContext, keyboardXmlId,
                                                2131165293);
                                        break;
                                    default:
                                        break;
                                    }
                                }
                                retKeyboard = mTQwertyNumberSymbolKb;
                            } else if (inputMethod == 0) {
                                // Editor type 3 gets its own phonepad number layout. Other editor
                                // types share one layout, whose resource depends on the arrow flag
                                // at creation.
                                if (getEditortype() == 3) {
                                    if (mTPhonepadEmailNumberKb == null)
                                        mTPhonepadEmailNumberKb = new AxT9Keyboard(
                                                mContext,
                                                2131034129);
                                    retKeyboard = mTPhonepadEmailNumberKb;
                                } else {
                                    if (mTPhonepadNumberKb == null) {
                                        int kdbResId = (mContext.getFlagIsEnableArrow() ? 2131034163 : 2131034134);
                                        mTPhonepadNumberKb = new AxT9Keyboard(mContext, kdbResId);
                                    }
                                    retKeyboard = mTPhonepadNumberKb;
                                }

                            } else if (inputMethod == 3) {
                                // Created here without a third argument. If the text or T9 helpers
                                // created it first, their instance is reused.
                                if (mTHwrBox1Kb == null) {
                                	mTHwrBox1Kb = new AxT9Keyboard(
                                            mContext, 
                                            2131034112);
                                }
                                retKeyboard = mTHwrBox1Kb;
                            } else if (inputMethod == 4) {
                                if (mTHwrBox2Kb == null) {
                                	mTHwrBox2Kb = new AxT9Keyboard(
                                            mContext, 
                                            2131034113);
                                }
                                retKeyboard = mTHwrBox2Kb;
                            } else if (inputMethod == 5) {
                                if (mTHwrFullKb == null) {
                                	mTHwrFullKb = new AxT9Keyboard(
                                            mContext, 
                                            2131034114);
                                }
                                retKeyboard = mTHwrFullKb;
                            }
                            break;
                        }
                    }

                }
                break;
            case 3 :
                // When a non-qwerty method has symbols disabled but numbers allowed, mode 3 is
                // redirected to mode 2. The nested setKeyboardInputMode(2) installs the number
                // keyboard in the view itself. retKeyboard stays null here, so the fallback
                // returns that same keyboard.
                if((getInputMethodType() != 2) && !isSymbolEnabled() && isNumericEnabled()) {
                    // symbols are disabled, so switch to the number keyboard
                    setInputMode(2);
                    setKeyboardInputMode(2);
                    break;
                }
                // getSymbolKeyboard also looks at orientation, editor class and the current symbol
                // page.
                retKeyboard = getSymbolKeyboard(vInputMethodType);
                break;
        }
        // Fallback for every branch that matched no layout: reuse the keyboard the view already
        // shows.
        if(retKeyboard == null) {
            Log.e(TAG, "getCurrentRequestedKeyboard: not initialized.");
            retKeyboard = (AxT9Keyboard)mKeyboardView.getKeyboard();
        }
        return retKeyboard;
    }//end of function 'getCurrentRequestedKeyboard'

    public int getInputMethodType() {
        return mInputMethodType;
    }

    public int getBkInputMethodType() {
        return this.mBkInputMethodType;
    }

    /**
     * Stores the value only; the constructor sets the first one.
     */
    public void setPreInputMethodType(int preinputmethodtype) {
        mPreInputMethodType=preinputmethodtype;
    }

    /**
     * Changes the input method type, resets the symbol page and re-installs the keyboard for the
     * current mode.
     */
    public void setInputMethodType(int type) {
        // Captured before the change so the group check below can compare the old type with the
        // new one.
        int previousInputMethodType = getInputMethodType();

        // contains autoboxes type to Integer and compares by value. With the list 2, 0, 4, a
        // request for 3 keeps the old type in portrait but forces qwerty (2) in landscape.
        if (mInputMethodList.contains(type)) {
            mInputMethodType = type;

        } else {
            Log.e(TAG, "Could not found " + type + " in inputMethodList.\n"
                    + "InputMethodType has not been chagned.");
            if (mContext.isLandscapeMode()) {
                mInputMethodType = 2;
            }
        }

        // Every method change starts symbols at page 1. Cached symbol keyboards keep their page
        // until they are released.
        mContext.setCurrentNumberSymbolsPageNumber(1); // reset symbol page to
                                                                                // first.

        int inputMethod = getInputMethodType();
        // Hides the candidates view when moving between the keyboard types 0 to 2 and the
        // handwriting types 3 to 5, in either direction. For example, 2 to 4 hides it and 0 to 2
        // does not.
        if (inputMethod == 2
                || inputMethod == 0
                || inputMethod == 1) {
            if(previousInputMethodType == 3 
            		|| previousInputMethodType == 4
            		|| previousInputMethodType == 5) {
                mContext.setCandidatesViewShown(false);
            }
        } else {
            if(previousInputMethodType == 2 
            		|| previousInputMethodType == 0
            		|| previousInputMethodType == 1) {
                mContext.setCandidatesViewShown(false);
            }
        }

        // Re-installs the keyboard for the current mode, which also releases one symbol cache and
        // runs the caps bookkeeping, as any mode change does.
        setKeyboardInputMode(getInputMode());
    }
    
    public void setBkInputMethodType(int inputmethodtype) {
        mBkInputMethodType=inputmethodtype;
    }

        /**
         * Modes 0 and 1 count as text; setInputMode uses the same split.
         */
        public boolean isTextMode() {
            return (getInputMode() == 1
                    || getInputMode() == 0);
        }

        public boolean isNumberMode() {
            return (getInputMode() == 2);
        }

        public boolean isSymbolMode() {
            return (getInputMode() == 3);
        }

        public int getInputMode() {
            return mInputMode;
        }

        /**
         * Sets inputMode and remembers it as the latest text or non-text mode.
         *
         * @param mode
         */
        public void setInputMode(int mode) {
            // 0 and 1 update the latest text mode, and every other value, including out-of-range
            // ones, updates the latest non-text mode. The value is stored without a range check.
            if(mode != 1 && mode != 0)
                setLatestNoneTextInputMode(mode);
            else
                setLatestTextInputMode(mode);

            mInputMode = mode;
        }

    public int getInputMethodListSize() {
        return mInputMethodList.size();
    }

    /**
     * @return the previous input mode
     */
    public int getpreInputMode() {
        return mpreInputMode;

    }

    /**
     * Sets the previous input mode.
     */
    public void setpreInputMode(int mode) {
        mpreInputMode = mode;
    }

    /**
     * @return the latest text input mode
     */
    public int getLatestTextInputMode() {
        return mLatestTextInputMode;
    }

    /**
     * Sets the latest text input mode.
     * 
     * @param mode
     */
    public void setLatestTextInputMode(int mode) {
        mLatestTextInputMode = mode;
    }

    /**
     * @return the latest non-text input mode
     */
    public int getLatestNoneTextInputMode() {
        return mLatestNoneTextInputMode;
    }

    /**
     * Sets the latest non-text input mode.
     * 
     * @param mode
     */
    public void setLatestNoneTextInputMode(int mode) {
        mLatestNoneTextInputMode = mode;
    }

        /**
         * @return the current editor type
         */
        public int getEditortype() {
            return mEditorType;
        }

    /**
     * Sets the current editor type.
     */
    public void setEditorType(int nType) {
        mEditorType = nType;
    }

    /**
     * Maps the current language ID and a method type to the base layout resource used by the text
     * and T9 helpers. Types 3, 4 and 5 get the same three handwriting resources in every language.
     * The arrow flag changes the qwerty and phonepad layouts only for language 18 and for
     * languages without their own case. Returns -1 and logs when nothing matches, for example
     * keypad (type 1) under language 18 or a type outside 0 to 5.
     */
    private int getKeyboardXmlResId(int inputMethodType) {
        int resId = -1;
        // The language is read from the owner on every call. Cached keyboards keep the layout of
        // the language that was active when they were created.
        switch (mContext.getCurrentInputLanguageID()) {
        case 7:
            if (inputMethodType == 2)
                resId = 2131034152;  
            else if (inputMethodType == 1)
                resId = 2131034117;
            else if (inputMethodType == 0)
                resId = 2131034126;
            else if (inputMethodType == 3)
                resId = 2131034112;
            else if (inputMethodType == 4)
                resId = 2131034113;
            else if (inputMethodType == 5)
                resId = 2131034114;
            break;
        case 8:
            if (inputMethodType == 2)
                resId = 2131034153;
            else if (inputMethodType == 1)
                resId = 2131034118;
            else if (inputMethodType == 0)
                resId = 2131034128;
            else if (inputMethodType == 3)
                resId = 2131034112;
            else if (inputMethodType == 4)
                resId = 2131034113;
            else if (inputMethodType == 5)
                resId = 2131034114;
            break;
        case 12:
            if (inputMethodType == 2)
                resId = 2131034154;
            else if (inputMethodType == 1)
                resId = 2131034119;
            else if (inputMethodType == 0)
                resId = 2131034131;
            else if (inputMethodType == 3)
                resId = 2131034112;
            else if (inputMethodType == 4)
                resId = 2131034113;
            else if (inputMethodType == 5)
                resId = 2131034114;
            break;
        case 18:
            if (inputMethodType == 2) {
                resId = (this.mContext.getFlagIsEnableArrow()) ? 2131034167
                        : 2131034155;
            } else if (inputMethodType == 1) {
                // no keypad layout for this language
            } else if (inputMethodType == 0) {
                resId = (this.mContext.getFlagIsEnableArrow()) ? 2131034162
                        : 2131034133;
            } else if (inputMethodType == 3) {
                resId = 2131034112;
            } else if (inputMethodType == 4) {
                resId = 2131034113;
            } else if (inputMethodType == 5) {
                resId = 2131034114;
            }
            break;
        case 25:
            if (inputMethodType == 2)
                resId = 2131034158;
            else if (inputMethodType == 1)
                resId = 2131034120;
            else if (inputMethodType == 0) 
                resId = 2131034138;
            else if (inputMethodType == 3)
                resId = 2131034112;
            else if (inputMethodType == 4)
                resId = 2131034113;
            else if (inputMethodType == 5)
                resId = 2131034114;
            break;
        default:
            if (inputMethodType == 2) {
            	resId = (this.mContext.getFlagIsEnableArrow()) ? 2131034166
                        : 2131034151;
            } else if (inputMethodType == 1) {
                    resId = 2131034116; // Keypad does not have arrow
                                                                                            // key
            } else if (inputMethodType == 0) {
            	resId = (this.mContext.getFlagIsEnableArrow()) ? 2131034161 
                        : 2131034121;
            } else if (inputMethodType == 3) {
            	resId = 2131034112;
            } else if (inputMethodType == 4) {
            	resId = 2131034113;
            } else if (inputMethodType == 5) {
            	resId = 2131034114;
            }
             break;
        }
        if (resId ==-1)
            Log.e(TAG, "getKeyboardXmlResId: can not get resource ID");

        return resId;
    }

    /**
     * Landscape mode-0 keyboard for the current editor type. The caches are keyed by editor type
     * only, so once built an instance is reused even after the method type or language changes,
     * until it is released. Editor type 1 returns null with a log, and the caller then falls back
     * to the view's keyboard.
     */
    private AxT9Keyboard getLandT9LanguageKeyboard(int inputMethodType) {
        AxT9Keyboard retKeyboard = null;
        // The resource is resolved before the cache check, even when a cached instance is
        // returned.
        int resId = getKeyboardXmlResId(inputMethodType);
        int modeId;

        switch (getEditortype()) {

        case 0:
            modeId = 2131165300;
            if (mTLandQwertyTextT9Kb == null) {
                mTLandQwertyTextT9Kb = new AxT9Keyboard(mContext, resId, modeId);
            }
            retKeyboard = mTLandQwertyTextT9Kb;
            break;

        case 2:
            modeId = 2131165304;
            if (mTLandQwertyUrlT9Kb == null) {
                mTLandQwertyUrlT9Kb = new AxT9Keyboard(mContext, resId, modeId);
            }
            retKeyboard = mTLandQwertyUrlT9Kb;
            break;

        case 3:
            modeId = 2131165302;
            if (mTLandQwertyEmailT9Kb == null) {
                mTLandQwertyEmailT9Kb = new AxT9Keyboard(mContext, resId, modeId);
            }
            retKeyboard = mTLandQwertyEmailT9Kb;
            break;

        default:
            break;
        }

        if (retKeyboard == null) {
            Log.e(TAG, "AxT9SipMgr.getLandT9LanguageKeyboard() error");
        }

        return retKeyboard;
    }

    /**
     * Portrait mode-0 keyboard chosen by editor type, then by method type. Each pair has its own
     * cache, except the handwriting types, which share one field per box across editor types and
     * with the other helpers.
     */
    private AxT9Keyboard getT9LanguageKeyboard(int inputMethodType) {
        AxT9Keyboard retKeyboard = null;
        int resId = getKeyboardXmlResId(inputMethodType);
        int modeId;

        switch (getEditortype()) {

        case 0:
            if (inputMethodType == 2) {
                modeId = 2131165300;
                if (mTQwertyTextT9Kb == null) {
                    mTQwertyTextT9Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTQwertyTextT9Kb;
            } else if (inputMethodType == 1) {
                modeId = 2131165273;
                if (mTKeypadTextT9Kb == null) {
                    mTKeypadTextT9Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTKeypadTextT9Kb;
            } else if (inputMethodType == 0) {
                modeId = 2131165281;
                if (mTPhonepadTextT9Kb == null) {
                    mTPhonepadTextT9Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTPhonepadTextT9Kb;
            } else if (inputMethodType == 3) {
            	// The handwriting boxes get the same third argument for every editor type, here
            	// and in getTextLanguageKeyboard.
            	modeId = 2131165282;
                if (mTHwrBox1Kb == null) {
                	mTHwrBox1Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox1Kb;
            } else if (inputMethodType == 4) {
            	modeId = 2131165282;
                if (mTHwrBox2Kb == null) {
                	mTHwrBox2Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox2Kb;
            } else if (inputMethodType == 5) {
            	modeId = 2131165282;
                if (mTHwrFullKb == null) {
                	mTHwrFullKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrFullKb;
            }
            break;

        case 2:
            if (inputMethodType == 2) {
                modeId = 2131165304;
                if (mTQwertyUrlT9Kb == null) {
                    mTQwertyUrlT9Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTQwertyUrlT9Kb;
            } else if (inputMethodType == 1) {
                modeId = 2131165277;
                if (mTKeypadUrlT9Kb == null) {
                    mTKeypadUrlT9Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTKeypadUrlT9Kb;
            } else if (inputMethodType == 0) {
                modeId = 2131165285;
                if (mTPhonepadUrlT9Kb == null) {
                    mTPhonepadUrlT9Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTPhonepadUrlT9Kb;
            } else if (inputMethodType == 3) {
            	modeId = 2131165282;
                if (mTHwrBox1Kb == null) {
                	mTHwrBox1Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox1Kb;
            } else if (inputMethodType == 4) {
            	modeId = 2131165282;
                if (mTHwrBox2Kb == null) {
                	mTHwrBox2Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox2Kb;
            } else if (inputMethodType == 5) {
            	modeId = 2131165282;
                if (mTHwrFullKb == null) {
                	mTHwrFullKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrFullKb;
            }
            break;

        case 3:
            if (inputMethodType == 2) {
                modeId = 2131165302;
                if (mTQwertyEmailT9Kb == null) {
                    mTQwertyEmailT9Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTQwertyEmailT9Kb;
            } else if (inputMethodType == 1) {
                modeId = 2131165275;
                if (mTKeypadEmailT9Kb == null) {
                    mTKeypadEmailT9Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTKeypadEmailT9Kb;
            } else if (inputMethodType == 0) {
                modeId = 2131165283;
                if (mTPhonepadEmailT9Kb == null) {
                    mTPhonepadEmailT9Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTPhonepadEmailT9Kb;
            } else if (inputMethodType == 3) {
            	modeId = 2131165282;
                if (mTHwrBox1Kb == null) {
                	mTHwrBox1Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox1Kb;
            } else if (inputMethodType == 4) {
            	modeId = 2131165282;
                if (mTHwrBox2Kb == null) {
                	mTHwrBox2Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox2Kb;
            } else if (inputMethodType == 5) {
            	modeId = 2131165282;
                if (mTHwrFullKb == null) {
                	mTHwrFullKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrFullKb;
            }
            break;

        // Editor type 1 has no portrait T9 layout, so it returns null and logs.
        default:
            break;
        }

        if (retKeyboard == null) {
            Log.e(TAG, "AxT9SipMgr.getT9LanguageKeyboard() error");
        }

        return retKeyboard;
    }

    /**
     * Landscape mode-1 keyboard by editor type, cached by editor type only, like
     * getLandT9LanguageKeyboard.
     */
    private AxT9Keyboard getLandTextLanguageKeyboard(int inputMethodType) {
        AxT9Keyboard retKeyboard = null;

        int resId = getKeyboardXmlResId(inputMethodType);
        int modeId;

        switch (getEditortype()) {

        case 0:
            // Voice input picks a different third argument. Turning voice on or off later does not
            // change a cached instance until makeKeyboards or destroyCurrentRequestedKeyboard
            // releases it.
            modeId = (mContext.isVoiceInputEnable()) ? 2131165306
                    : 2131165301;

            if (mTLandQwertyTextKb == null) {
                mTLandQwertyTextKb = new AxT9Keyboard(mContext, resId, modeId);
            }
            retKeyboard = mTLandQwertyTextKb;

            break;

        case 2:
            modeId = 2131165305;

            if (mTLandQwertyUrlKb == null) {
                mTLandQwertyUrlKb = new AxT9Keyboard(mContext, resId, modeId);
            }
            retKeyboard = mTLandQwertyUrlKb;

            break;

        case 3:
            modeId = 2131165303;

            if (mTLandQwertyEmailKb == null) {
                mTLandQwertyEmailKb = new AxT9Keyboard(mContext, resId, modeId);
            }
            retKeyboard = mTLandQwertyEmailKb;

            break;

        default:
            break;
        }

        if (retKeyboard == null) {
            Log.e(TAG, "AxT9SipMgr.getLandTextLanguageKeyboard() error");
        }

        return retKeyboard;
    }

    /**
     * Portrait mode-1 counterpart of getT9LanguageKeyboard. The qwerty and phonepad text variants
     * also depend on the voice flag at creation time.
     */
    private AxT9Keyboard getTextLanguageKeyboard(int inputMethodType) {
        AxT9Keyboard retKeyboard = null;
        int resId = getKeyboardXmlResId(inputMethodType);
        int modeId;

        switch (getEditortype()) {

        case 0:
            if (inputMethodType == 2) {
                modeId = (mContext.isVoiceInputEnable()) ? 2131165306
                        : 2131165301;

                if (mTQwertyTextKb == null) {
                    mTQwertyTextKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTQwertyTextKb;
            } else if (inputMethodType == 1) {
                modeId = 2131165274;

                if (mTKeypadTextKb == null) {
                    mTKeypadTextKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTKeypadTextKb;
            } else if (inputMethodType == 0) {
                // Phonepad text has its own pair of voice-dependent third arguments.
                modeId = (mContext.isVoiceInputEnable()) ? 2131165287
                        : 2131165282;

                if (mTPhonepadTextKb == null) {
                    mTPhonepadTextKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTPhonepadTextKb;
            } else if (inputMethodType == 3) {
            	modeId = 2131165282;
                if (mTHwrBox1Kb == null) {
                	mTHwrBox1Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox1Kb;
            } else if (inputMethodType == 4) {
            	modeId = 2131165282;
                if (mTHwrBox2Kb == null) {
                	mTHwrBox2Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox2Kb;
            } else if(inputMethodType == 5) {
            	modeId = 2131165282;
                if (mTHwrFullKb == null) {
                	mTHwrFullKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrFullKb;
            }
            break;

        case 2:
            if (inputMethodType == 2) {
                modeId = 2131165305;

                if (mTQwertyUrlKb == null) {
                    mTQwertyUrlKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTQwertyUrlKb;
            } else if (inputMethodType == 1) {
                modeId = 2131165278;

                if (mTKeypadUrlKb == null) {
                    mTKeypadUrlKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTKeypadUrlKb;
            } else if (inputMethodType == 0) {
                modeId = 2131165286;

                if(mTPhonepadUrlKb == null){
                    mTPhonepadUrlKb = new AxT9Keyboard(mContext,resId,modeId);
                }
                retKeyboard = mTPhonepadUrlKb;
            } else if (inputMethodType == 3) {
            	modeId = 2131165282;
                if (mTHwrBox1Kb == null) {
                	mTHwrBox1Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox1Kb;
            } else if (inputMethodType == 4) {
            	modeId = 2131165282;
                if (mTHwrBox2Kb == null) {
                	mTHwrBox2Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox2Kb;
            } else if (inputMethodType == 5) {
            	modeId = 2131165282;
                if (mTHwrFullKb == null) {
                	mTHwrFullKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrFullKb;
            }
            break;

        case 3:
            if (inputMethodType == 2) {
                modeId = 2131165303;

                if (mTQwertyEmailKb == null) {
                    mTQwertyEmailKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTQwertyEmailKb;
            } else if (inputMethodType == 1) {
                modeId = 2131165276;

                if (mTKeypadEmailKb == null) {
                    mTKeypadEmailKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTKeypadEmailKb;
            } else if (inputMethodType == 0) {
                modeId = 2131165284;
                if (mTPhonepadEmailKb == null) {
                    mTPhonepadEmailKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTPhonepadEmailKb;
            } else if (inputMethodType == 3) {
            	modeId = 2131165282;
                if (mTHwrBox1Kb == null) {
                	mTHwrBox1Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox1Kb;
            } else if (inputMethodType == 4) {
            	modeId = 2131165282;
                if (mTHwrBox2Kb == null) {
                	mTHwrBox2Kb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrBox2Kb;
            } else if (inputMethodType == 5) {
            	modeId = 2131165282;
                if (mTHwrFullKb == null) {
                	mTHwrFullKb = new AxT9Keyboard(mContext, resId, modeId);
                }
                retKeyboard = mTHwrFullKb;
            }
            break;

        default:
            break;
        }

        if (retKeyboard == null) {
            Log.e(TAG, "AxT9SipMgr.getTextLanguageKeyboard() error");
        }

        return retKeyboard;
    }

    /**
     * Mode-3 keyboard for the current orientation, editor class and method type. Each cache is
     * built for the symbol page current at creation. A page number with no case leaves it null,
     * and the caller falls back to the view's keyboard.
     */
    private AxT9Keyboard getSymbolKeyboard(int vInputMethodType){
        AxT9Keyboard retKeyboard = null;
        int qwertySymbolResId;
        int phonepadSymbolResId;

        // The arrow flag swaps the qwerty and the phonepad symbol layouts together.
        if (!mContext.getFlagIsEnableArrow()) {
            qwertySymbolResId = 2131034156;
            phonepadSymbolResId = 2131034141;
        } else {
            qwertySymbolResId = 2131034168;
            phonepadSymbolResId = 2131034165;
        }

        // Only the class bits matter here. A phone-class editor gets the phone symbol layout in
        // either orientation before any method type is considered.
        int inputType = mContext.getCurrentInputEditorInfo().inputType;
        int inputClass = inputType & EditorInfo.TYPE_MASK_CLASS;

        if (mContext.isLandscapeMode()) {
            // One phone symbol layout, cached separately for landscape and for portrait.
            if (inputClass == EditorInfo.TYPE_CLASS_PHONE) {
                if (mTLandPhoneSymbolKb == null) {
                    mTLandPhoneSymbolKb = new AxT9Keyboard(mContext, 2131034137);
                }
                retKeyboard = mTLandPhoneSymbolKb;
            } else {
                if (mTLandQwertyNumberSymbolKb == null) {
                    // Landscape has four symbol pages, 1 to 4.
                    switch (mContext.getCurrentNumberSymbolsPageNumber()) {
                    case (1):
                        mTLandQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                                qwertySymbolResId, 2131165290);
                        break;
                    case (2):
                        mTLandQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                                qwertySymbolResId, 2131165291);
                        break;
                    case (3):
                        mTLandQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                                qwertySymbolResId, 2131165292);
                        break;
                    case (4):
                        mTLandQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                                qwertySymbolResId, 2131165293);
                        break;
                    default:
                        break;
                    } // end switch(currentPageNumber)
                }
                retKeyboard = mTLandQwertyNumberSymbolKb;
            }
        } else if (inputClass == EditorInfo.TYPE_CLASS_PHONE) {
            if (mTPhonepadPhoneSymbolKb == null) {
                mTPhonepadPhoneSymbolKb = new AxT9Keyboard(mContext, 2131034137);
            }
            retKeyboard = mTPhonepadPhoneSymbolKb;
        } else if (vInputMethodType == 2) {
            // Same field and resources as the qwerty branch of getCurrentRequestedKeyboard mode 2.
            if (mTQwertyNumberSymbolKb == null) {
                switch (mContext.getCurrentNumberSymbolsPageNumber()) {
                case (1):
                    mTQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                            qwertySymbolResId, 2131165290);
                    break;
                case (2):
                    mTQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                            qwertySymbolResId, 2131165291);
                    break;
                case (3):
                    mTQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                            qwertySymbolResId, 2131165292);
                    break;
                case (4):
                    mTQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                            qwertySymbolResId, 2131165293);
                    break;
                default:
                    break;
                }
            }
            retKeyboard = mTQwertyNumberSymbolKb;
        } else if (vInputMethodType == 0) {
            // Editor type 3 on the phonepad has its own email symbol cache.
            if (getEditortype() == 3) {
                if (mTPhonepadEmailSymbolKb == null) {
                    // the email symbol keyboard has only two pages
                    int pageNum = mContext.getCurrentNumberSymbolsPageNumber();
                    // A page above 2 is written back to the owner as 1. For example, page 3 builds
                    // page 1, and later requests also see page 1. Pages below 1 reach the default
                    // and return null.
                    if (pageNum > 2) {
                        mContext.setCurrentNumberSymbolsPageNumber(1);
                        pageNum = 1;
                    }
                    switch (pageNum) {
                    case (1):
                        mTPhonepadEmailSymbolKb = new AxT9Keyboard(mContext,
                                2131034130, 2131165288);
                        break;
                    case (2):
                        mTPhonepadEmailSymbolKb = new AxT9Keyboard(mContext,
                                2131034130, 2131165289);
                        break;
                    default:
                        break;
                    }
                }
                retKeyboard = mTPhonepadEmailSymbolKb;
            } else {
                // Other phonepad editors have ten pages, 1 to 10.
                if (mTPhonepadSymbolKb == null) {
                    switch (mContext.getCurrentNumberSymbolsPageNumber()) {
                    case (1):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165290);
                        break;
                    case (2):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165291);
                        break;
                    case (3):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165292);
                        break;
                    case (4):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165293);
                        break;
                    case (5):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165294);
                        break;
                    case (6):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165295);
                        break;
                    case (7):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165296);
                        break;
                    case (8):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165297);
                        break;
                    case (9):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165298);
                        break;
                    case (10):
                        mTPhonepadSymbolKb = new AxT9Keyboard(mContext,
                                phonepadSymbolResId, 2131165299);
                        break;
                    default:
                        break;
                    }
                }
                retKeyboard = mTPhonepadSymbolKb;
            }
        } else if (vInputMethodType == 1) {
            // The keypad (type 1) reuses the qwerty symbol layout and the same cache field as the
            // qwerty type.
            if (mTQwertyNumberSymbolKb == null) {
                switch (mContext.getCurrentNumberSymbolsPageNumber()) {
                case (1):
                    mTQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                            qwertySymbolResId, 2131165290);
                    break;
                case (2):
                    mTQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                            qwertySymbolResId, 2131165291);
                    break;
                case (3):
                    mTQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                            qwertySymbolResId, 2131165292);
                    break;
                case (4):
                    mTQwertyNumberSymbolKb = new AxT9Keyboard(mContext,
                            qwertySymbolResId, 2131165293);
                    break;
                default:
                    break;
                }
            }
            retKeyboard = mTQwertyNumberSymbolKb;
        } else if (vInputMethodType == 3) {
        	// Built here without a third argument, unless an earlier path has already cached the
        	// box.
        	if (mTHwrBox1Kb == null) {
        		mTHwrBox1Kb = new AxT9Keyboard(mContext, 
                        2131034112);
        	}
        	retKeyboard = mTHwrBox1Kb;
        } else if (vInputMethodType == 4) {
        	if (mTHwrBox2Kb == null) {
        		mTHwrBox2Kb = new AxT9Keyboard(mContext, 
                        2131034113);
        	}
        	retKeyboard = mTHwrBox2Kb;
        } else if (vInputMethodType == 5) {
        	if (mTHwrFullKb == null) {
        		mTHwrFullKb = new AxT9Keyboard(mContext, 
                        2131034114);
        	}
        	retKeyboard = mTHwrFullKb;
        } else {
            // Unknown method types log and return null.
            Log.e(TAG, "getSymbolKeyboard.PortraitMode.InputMethod Error!");
        }
        return retKeyboard;
    }

	/**
	 * Fills mInputMethodList from a fixed semicolon-separated list and returns its size, which the
	 * constructor ignores.
	 */
	private int makeInputMethodList() {
        String inputMethodListStr = "qwertykeyboard;12phonepad;handwritingbox2;";

        // The tokenizer starts with the default whitespace delimiters. nextToken(";") switches
        // them to ";" for that call and every later one, so the loop yields "qwertykeyboard",
        // "12phonepad" and "handwritingbox2". The trailing ";" produces no empty token.
        StringTokenizer st = new StringTokenizer(inputMethodListStr);

        // Cleared first, so a second call does not append duplicates.
        mInputMethodList.clear();
        String key = null;
        int nRet = -1;

        while (st.hasMoreTokens()) {
            key = st.nextToken(";");
            nRet = parseImTypeValue(key);

            // Names that parseImTypeValue does not know are skipped, so the list holds only values
            // 0 to 5; here it is 2, 0, 4.
            if (nRet != -1)
                mInputMethodList.add(new Integer(nRet));
        }

        return mInputMethodList.size();
    }

    /**
     * return enum value for input method type name.
     *
     * @param key
     *            input method name
     * @return enum value for input method type
     */
    public int parseImTypeValue(String key) {
        // key must not be null, since equals is called on it. Matching is exact and
        // case-sensitive, so "QwertyKeyboard" gives -1.
        int value = -1;

        if (key.equals("12phonepad"))
            value = 0;
        else if (key.equals("20keypad"))
            value = 1;
        else if (key.equals("qwertykeyboard"))
            value = 2;
        else if (key.equals("handwritingbox1"))
            value = 3;
        else if (key.equals("handwritingbox2"))
            value = 4;
        else if (key.equals("handwritingfull"))
        	value = 5;

        return value;
    }

    /**
     * Returns the list field itself, so a caller's changes alter what setInputMethodType accepts.
     */
    public List<Integer> getInputMethodList() {
        return mInputMethodList;
    }

	/**
	 * Turns a left swipe into a key event sent to the owner's onKey. The code depends on the
	 * method type, the current mode and the language passed in. Modes other than 0 to 3 send
	 * nothing.
	 */
	public void swipeInputModeLeft(short inputLanguage) {
		switch (getInputMethodType()) {
		case (2):
			switch (getInputMode()) {
			case (0):
			case (1):
				// In a text mode, language 18 sends -137. Other languages send -110 only when
				// isSymbolEnabled and the symbol-mode switch both allow it, and -109 otherwise.
				if(inputLanguage == 18) {
                    mContext.onKey(-137, new int [] { -137 });
				} else {
					if(isSymbolEnabled() && isSymbolModeEnabled()) {
						mContext.onKey(-110, new int [] { -110 });
					} else {
						mContext.onKey(-109, new int [] { -109 });
					}
				}
				break;
			case (2):
			case (3):
				// On qwerty, modes 2 and 3 both send -136.
				mContext.onKey(-136, new int[] { -136 });
				break;
			default :
				break;
			}
		    break;
		// Non-qwerty types handle text modes as above but treat number and symbol modes
		// separately.
		default :
			switch (getInputMode()) {
			case (0):
			case (1):
				if(inputLanguage == 18) {
				    mContext.onKey(-137, new int [] { -137 });
				} else {
					if(isSymbolEnabled() && isSymbolModeEnabled()) {
						mContext.onKey(-110, new int [] { -110 });
					} else {
						mContext.onKey(-109, new int [] { -109 });
					}
				}
				break;
			case (2):
				// Mode 2 passes primary code -136 together with a codes array holding -110.
				mContext.onKey(-136, new int[] { -110 });
				break;
			case (3):
				// Mode 3 sends -109.
				mContext.onKey(-109, new int [] { -109 });
				break;
			default :
				break;
			}
		}
	}

	/**
	 * Right-swipe counterpart of swipeInputModeLeft, with the same inputs; modes outside 0 to 3
	 * again send nothing.
	 */
	public void swipeInputModeRight(short inputLanguage) {
		switch (getInputMethodType()) {
		case (2):
			switch (getInputMode()) {
			case (0):
			case (1):
				// In text modes, language 18 sends -109 and any other language sends -136, on
				// every method type.
				if(inputLanguage == 18) {
                    mContext.onKey(-109, new int [] { -109 });
				} else {
					mContext.onKey(-136, new int [] { -136 });
				}
				break;
			case (2):
			case (3):
				// Qwerty sends -137 from both mode 2 and mode 3.
				mContext.onKey(-137, new int[] { -137 });
				break;
			default :
				break;
			}
		    break;
		default :
			switch (getInputMode()) {
			case (0):
			case (1):
				if(inputLanguage == 18) {
                    mContext.onKey(-109, new int [] { -109 });
				} else {
					mContext.onKey(-136, new int [] { -136 });
				}
				break;
			case (2):
				// Non-qwerty mode 2 sends -110 only when both symbol checks allow it, and -137
				// otherwise; mode 3 always sends -137.
				if(isSymbolEnabled() && isSymbolModeEnabled()) {
					mContext.onKey(-110, new int [] { -110 });
				} else {
					mContext.onKey(-137, new int [] { -137 });
				}
				break;
			case (3):
				mContext.onKey(-137, new int[] { -137 });
				break;
			default :
				break;
			}
		}
	}
	
	/**
	 * True for the three handwriting types 3, 4 and 5, the same group setInputMethodType uses when
	 * it decides to hide candidates.
	 */
	public boolean isHandwriting() {
		return ((mInputMethodType == 3) 
				|| (mInputMethodType == 4)
				|| (mInputMethodType == 5));
	}
	
	public void setSymbolModeEnabled(boolean enable) {
		mSymbolModeEnabled = enable;
	}
	
    public boolean isSymbolModeEnabled() {
    	return mSymbolModeEnabled;
    }	
	
    /**
     * Key-value options from the editor, filled only by initPrivateImeOptions. The table is empty
     * until then, so each getter below returns its default.
     */
    Hashtable<String, String> privateImeOptionsTable = new Hashtable<String, String>();

    /**
     * Parses a string such as "inputType=ipAddress;symbol=false" into the table. Returns true only
     * if at least one complete pair was stored.
     */
    public boolean initPrivateImeOptions(String privateImeOptions) {
        boolean ret = false;
        String key = null;
        String value = null;

        // Cleared before parsing, so options from a previous editor never remain, even when the
        // new string is null.
        privateImeOptionsTable.clear();
        if (privateImeOptions != null) {
            ret = true;

            // StringTokenizer skips empty pieces, so ";;" adds nothing.
            StringTokenizer st = new StringTokenizer(privateImeOptions, ";");
            while (st.hasMoreTokens()) {
                key = st.nextToken();
                // Each piece is split on "=" and only the first two tokens are used. "a=b=c"
                // stores key a with value b, while "=v" yields key "v" with no value and is
                // dropped.
                StringTokenizer pairTokens = new StringTokenizer(key, "=");

                if(pairTokens.hasMoreTokens()) {
                    key = pairTokens.nextToken();
                }else {
                    key = null;
                }
                if(pairTokens.hasMoreTokens()) {
                    value = pairTokens.nextToken();
                } else {
                    value = null;
                }

                /*
                 * if key or value is null then do not hash to private options
                 * table.
                 */
                if((key != null) && (value != null)) {
                    // Hashtable throws on a null key or value, which the check above avoids. A
                    // repeated key keeps its last value.
                    privateImeOptionsTable.put(key, value);
                }
            }
            // A non-null string that produced no complete pair reports false, the same as null.
            if (privateImeOptionsTable.isEmpty()) {
                Log.e(TAG, "setPrivateImeOptions: empty");
                ret = false;
            }
        }
        return ret;
    }

	/**
	 * Maps the "defaultInputmode" option to 1 to 4, for example "symbol" to 3. An absent or
	 * unrecognized value gives 0.
	 */
	public int getDefaultInputmode() {
        int ret = 0;
        String value = privateImeOptionsTable.get("defaultInputmode");
        if (value != null) {
            if (value.equals("korean"))
                ret = 1;
            else if (value.equals("english"))
                ret = 2;
            else if (value.equals("symbol"))
                ret = 3;
            else if (value.equals("numeric"))
                ret = 4;
        }
        return ret;
    }

    /**
     * Maps "defaultInputmethod" to 1 to 3, and 0 when absent or unknown. "phonepad" gives 1 here,
     * although parseImTypeValue numbers the phonepad 0, so the result cannot be passed to
     * setInputMethodType as it is.
     */
    public int getDefaultInputmethod() {
        int ret = 0;
        String value = privateImeOptionsTable.get("defaultInputmethod");
        if (value != null) {
            if (value.equals("phonepad"))
                ret = 1;
            else if (value.equals("qwerty"))
                ret = 2;
            else if (value.equals("handwriting"))
                ret = 3;
        }
        return ret;
    }

    /**
     * Maps the "inputType" option to 1 to 14, and 0 when absent or unknown. This class acts on 1
     * (IP address keyboard, no languages or symbols), 8 (no symbols), 11 (year/date/time keyboard)
     * and 14 (phone keyboard).
     */
    public int getInputType() {
        int ret = 0;
        String value = privateImeOptionsTable.get("inputType");
        if (value != null) {
            if (value.equals("ipAddress"))
                ret = 1;
            else if (value.equals("filename"))
                ret = 2;
            else if (value.equals("none"))
                ret = 3;
            else if (value.equals("mmsContent"))
                ret = 4;
            else if (value.equals("mmsRecipient"))
                ret = 5;
            else if (value.equals("mmsText"))
                ret = 6;
            else if (value.equals("mmsFilename"))
                ret = 7;
            else if (value.equals("dictionary"))
                ret = 8;
            else if (value.equals("email"))
                ret = 9;
            else if (value.equals("paintMemo"))
                ret = 10;
            else if ((value.equals("YearDateTime_edittext")) || (value.equals("month_edittext")))
                ret = 11;
            else if (value.equals("com.nhn.android.me2day"))
                ret = 12;
            else if (value.equals("nateIME"))
                ret = 13;
            else if (value.equals("spamNumber"))
                ret = 14;
        }
        return ret;
    }

    /**
     * The "korean" option sets the answer, default true. Boolean.valueOf is true only for "true"
     * in any letter case, so "korean=yes" turns it off.
     */
    public boolean isKoreanEnabled() {
        int inputType = mContext.getCurrentInputEditorInfo().inputType;
        int inputClass = inputType & EditorInfo.TYPE_MASK_CLASS;
        boolean ret = true;

        String value = privateImeOptionsTable.get("korean");
        if (value != null)
            ret = Boolean.valueOf(value);

        // Editor type 1, the number and date-time classes and private inputType 1 force false
        // whatever the option says.
        if ((getEditortype() == 1) || (inputClass == EditorInfo.TYPE_CLASS_NUMBER)
                || (inputClass == EditorInfo.TYPE_CLASS_DATETIME) || (getInputType() == 1)) {
            ret = false;
        }

        return ret;
    }

	/**
	 * Same rules as isKoreanEnabled, read from the "english" option.
	 */
	public boolean isEnglishEnabled() {
        int inputType = mContext.getCurrentInputEditorInfo().inputType;
        int inputClass = inputType & EditorInfo.TYPE_MASK_CLASS;
        boolean ret = true;
        
        String value = privateImeOptionsTable.get("english");
        if (value != null)
            ret = Boolean.valueOf(value);

        if ((getEditortype() == 1) || (inputClass == EditorInfo.TYPE_CLASS_NUMBER)
                || (inputClass == EditorInfo.TYPE_CLASS_DATETIME) || (getInputType() == 1)) {
            ret = false;
        }
        
        return ret;
    }

    /**
     * The "symbol" option, default true, is forced false for the number and date-time classes and
     * for private inputType 1 or 8. Unlike the language checks, editor type 1 does not turn it
     * off. getCurrentRequestedKeyboard uses it to redirect mode 3 to mode 2.
     */
    public boolean isSymbolEnabled() {
        int inputType = mContext.getCurrentInputEditorInfo().inputType;
        int inputClass = inputType & EditorInfo.TYPE_MASK_CLASS;
        boolean ret = true;
        
        String value = privateImeOptionsTable.get("symbol");
        if (value != null)
            ret = Boolean.valueOf(value);

        if ((inputClass == EditorInfo.TYPE_CLASS_NUMBER) || (inputClass == EditorInfo.TYPE_CLASS_DATETIME)
                || (getInputType() == 1) || (getInputType() == 8)) {
            ret = false;
        }
        return ret;
    }

    /**
     * Only the "numeric" option decides, default true, with the same Boolean.valueOf parsing; no
     * editor class check applies.
     */
    public boolean isNumericEnabled(){
        boolean ret = true;
        String value = privateImeOptionsTable.get("numeric");
        if (value != null)
            ret = Boolean.valueOf(value);

        return ret;
    }
}
