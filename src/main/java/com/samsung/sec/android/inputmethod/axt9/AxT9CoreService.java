/*
 * Wraps an AxT9Core engine for an Android input method. It loads three persisted databases from
 * app-private files into static byte buffers, hands those buffers to the engine, sets the language
 * and keyboard database, and maps raw key codes to engine key indices. initCore must run before
 * anything else, because it reads the files that initCDB, initRUDB and initASDB then give to the
 * engine. Per keystroke, callers use processKey, then updateSelectList, then getSuggetionFromXT9
 * or getInputWords. Language id 18 sends the shared state through a separate Hangul path:
 * mInputLanguageId, mInputType, mInputKeyMode and the selection-list counters.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.content.Context;
import android.util.Log;

import com.cylazo.util.HangulManager;
import com.samsung.sec.android.inputmethod.axt9.xt9.AxT9Core;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9Datatype;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * Callers own one instance per Context; the three database buffers are static, so every instance
 * reads and writes the same bytes.
 */
public class AxT9CoreService {

    // to Debug
    private final boolean DEBUG = false;

    // to Print-Out Info
    private final boolean INFO= false;

    // to Print-Out Error
    private final boolean ERROR= true;

    /**
     * Set by the first initCore call and cleared only by clearAlreadyInitFlag; while it is true,
     * initCore skips the file reads and the full init.
     */
    private boolean mInitialized = false;

    /**
     * Single engine instance; its mAWLinguistic, mKLinguistic, mKdbInput and mCommon parts are
     * driven by every method here.
     */
    private AxT9Core mCore = new AxT9Core();

    // T9 ASPC mode
    private final byte ET9ASPCMODE_OFF      = 0x00;
    private final byte ET9ASPCMODE_EXACT    = 0x01;
    private final byte ET9ASPCMODE_REGIONAL = 0x02;

    // The Source of input Mode (2 = qwerty).
    private int mInputType = 2;

    /**
     * Sizes match the lengths passed to UDBInit (20480), CDBInit (2048) and ASDBInit (10240);
     * resizing one means changing both places and the saved file size.
     */
    static private byte mUDBBuffer[] = new byte[20480];
    static private byte mCDBBuffer[] = new byte[2048];
    static private byte mASDBBuffer[] = new byte[10240];

    /**
     * Type codes shared by writeDBdataToFile and readDBdataFromFile to pick both the file name and
     * the buffer.
     */
    public final byte UDB_DB_TYPE = 0x00;
    public final byte CDB_DB_TYPE = 0x01;
    public final byte ASDB_DB_TYPE = 0x02;

    /**
     * Raw key code of the last processKey call, kept so getKInputWords can replay it after a
     * compound consonant is split.
     */
    private short mLastProcessKeyIndex;

    /**
     * Cached feature flags; the *Enabled setters change only these, and initLinguistic and initKDB
     * push them into the engine later.
     */
    private boolean mCompletionOn;
    private boolean mPredictionOn;
    private boolean mCorrectionOn;
    private boolean mAutoAppendOn;
    private boolean mRegionalCorrectionOn;
    private boolean mAutoSubstitutionOn;
    private boolean mRecaptureOn;

    //  QWERTY
    final short KEYMAP_QWERTY_KR[] = {
        10,  23,  21,  12,   2,  13,  14,  15,   7,  16,  17,  18,  25,  24,   8,  9,   0,   3,  11,   4,   6,  22,   1,  20,   5,  19
    };

    /**
     * Used instead of KEYMAP_QWERTY when the qwerty input type is active and mInputLanguageId is
     * 25.
     */
    final short KEYMAP_QWERTY_RU[] = {
        15, 30, 14, 6, 20, 4, 21, 9, 27, 0, 3, 19, 26, 5, 18, 16, 17, 25, 28, 2, 12, 10, 1, 24, 7, 8, 11, 13, 29, 22, 31, 23
    };

    final short KEYMAP_QWERTY[] = {
        10, 23, 21, 12, 2, 13, 14, 15, 7, 16, 17, 18, 25, 24, 8, 9, 0, 3, 11, 4, 6, 22, 1, 20, 5, 19
    };

    /**
     * Indexed by keyCode - '0' for digit keys when the phonepad input type is active; the _KR
     * variant is used in Hangul mode.
     */
    final short KEYMAP_PHONEPAD[] = {
        9,0,1,2,3,4,5,6,7,8
    };

    final short KEYMAP_PHONEPAD_KR[] = {
        10,0,1,2,3,4,5,6,7,8
    };

    //  AxT9 Keypad
    final short KEYMAP_KEYPAD[] = {
        5,12,11, 6, 1,6,7,7,3, 8,8,9,13,12,4,4,0,0,5,2,3,11,0,10,2,10
    };

    /**
     * Rebuilt in place by getSuggetionFromXT9; getSuggestion returns this same list object, so
     * callers see later rebuilds.
     */
    private List<CharSequence> mSuggestion = new ArrayList<CharSequence>();

    private List<CharSequence> EMPTY_LIST = new ArrayList<CharSequence>();
    /**
     * Zero-length sequence passed to BuildHangul when a single pending multitap symbol has been
     * timed out.
     */
    final short EMPTY_MULTITAP_SEQ[] = new short[0];

    // Hold Current Status
    Xt9Datatype.S_ET9AWWordInfo mActiveWord = new Xt9Datatype.S_ET9AWWordInfo();
    Xt9Datatype.S_ET9KHangulWord mHangulWord = new Xt9Datatype.S_ET9KHangulWord();

    // Current Input Mode
    private byte mSelTotalWords = 0;
    private byte mDefaultActiveWordIndex = 0;
    private final int INPUT_TYPE_QWERTY = 2;
    private final int INPUT_TYPE_PHONEPAD = 0;
    private final int INPUT_TYPE_KEYPAD = 1;
    // 0 = ambiguous, 1 = multitap
    private int mInputKeyMode = 0;

    /**
     * Starts at 9, the English fallback that initLinguistic uses; the value 18 switches
     * getInputWords, lookupChar and changeKDBNum to Hangul handling.
     */
    private short mInputLanguageId = 9;

    final short wGENERIC_HQR = 2559;

    final short wFRENCH_HPD = 1548;

    final short wENGLISH_HPD = 1545;

    final short wENGLISH_KPD = 1289;

    private List<AxT9Language.LanguageInfo> mLanguageInfoList;
    private AxT9Language mT9Language;
    /**
     * One flag per entry of mLanguageInfoList, same order, filled by initLanguage from
     * LdbValidate.
     */
    private boolean [] mValidLangList;

    private Context mContext;

    public AxT9CoreService(Context context) {
        mContext = context;
    }

    /**
     * The language id is stored before either branch, so a re-init still records the requested
     * language even though only initLinguistic uses it to select the LDB.
     */
    public void initCore(short wInputLanguageID) {
        mInputLanguageId = wInputLanguageID;

        if (!mInitialized) {
            //Read 3 DB files first from phone storage
            readDBdataFromFile(CDB_DB_TYPE);
            readDBdataFromFile(UDB_DB_TYPE);
            readDBdataFromFile(ASDB_DB_TYPE);
            initLinguistic();
            // initKDB runs after initLinguistic because it reads the current LDB language to build
            // the keyboard database number.
            initKDB();
            mInitialized = true;
        } else {
            // Later calls only re-initialise the engine parts; the buffers, the language validity
            // list and the KDB are left as they are.
            initSubLinguistic();
        }
    }

    /**
     * After this call, the next initCore rereads the database files and runs the full
     * initLinguistic and initKDB sequence.
     */
    public void clearAlreadyInitFlag() {
        mInitialized = false;
    }

    /**
     * Same as the start of initLinguistic but uses reInit and adds WordSymbInit(true); every
     * status is logged and never stops the sequence.
     */
    private void initSubLinguistic() {
        short wStatus = mCore.mAWLinguistic.reInit();
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mAWLinguistic.Init: " + wStatus);
        }

        wStatus = mCore.mCommon.WordSymbInit(true);
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "WordSymbInit: " + wStatus);
        }

        wStatus = mCore.mKLinguistic.Init();
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mKOLinguistic.Init: " + wStatus);
        }

        /* Init LDBs. */
        wStatus = mCore.mAWLinguistic.LdbInit();
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mAWLinguistic.LdbInit: " + wStatus);
        }
    }

    /**
     * Runs the full engine setup in a fixed order: engine init, LDB init, language choice,
     * validity list, user databases, then options taken from the cached flags.
     */
    public void initLinguistic() {
        short wStatus = mCore.mAWLinguistic.Init();
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mAWLinguistic.Init: " + wStatus);
        }

        wStatus = mCore.mKLinguistic.Init();
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mKOLinguistic.Init: " + wStatus);
        }

        /* Init LDBs. */
        wStatus = mCore.mAWLinguistic.LdbInit();
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mAWLinguistic.LdbInit: " + wStatus);
        }

        // If the requested id fails validation, the LDB falls back to id 9 while mInputLanguageId
        // keeps the requested value.
        wStatus = mCore.mAWLinguistic.LdbValidate(mInputLanguageId);
        if (wStatus == 0) {
            wStatus = mCore.mAWLinguistic.LdbSetLanguage(mInputLanguageId, (short)0);
            if ((wStatus != 0) && (ERROR))
            {
                Log.e("AxT9IME", "mAWLinguistic.LdbSetLanguage: " + wStatus);
            }
        } else { // default language set : english
            wStatus = mCore.mAWLinguistic.LdbSetLanguage((short)9, (short)0);
            if ((wStatus != 0) && (ERROR))
            {
                Log.e("AxT9IME", "mAWLinguistic.LdbSetLanguage: " + wStatus);
            }
        }

        // initialize Languages
        initLanguage();

        /* Init user database */
        initCDB();
        // The ASDB is initialised before the UDB; setAutoSubstitution at the end depends on the
        // ASDB already being set up.
        initASDB();
        initRUDB();

        /*Set delayed reordering option*/
        wStatus = mCore.mAWLinguistic.SetUDBDelayedReorder(true);
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mAWLinguistic.SetUDBDelayedReorder: " + wStatus);
        }

        /*Set word stems point.*/
        wStatus = mCore.mAWLinguistic.SetWordStemsPoint((short)2);
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mAWLinguistic.SetWordStemsPoint: " + wStatus);
        }

        // With completion on, spell correction is turned off (mode 0); otherwise ambiguous key
        // mode gets mode 2 and multitap gets mode 1. A key mode outside 0..1 leaves wStatus from
        // the step before.
        if (mCompletionOn) {
            wStatus = mCore.mAWLinguistic.SetSpellCorrectionMode((byte)0);
            if ((wStatus != 0) && (ERROR))
            {
                Log.e("AxT9IME", "mAWLinguistic.SetSpellCorrectionModeOFF: " + wStatus);
            }
        } else {
            if (mInputKeyMode == 0)
                wStatus = mCore.mAWLinguistic.SetSpellCorrectionMode((byte)2);
            else if (mInputKeyMode == 1) {
                wStatus = mCore.mAWLinguistic.SetSpellCorrectionMode((byte)1);
            }

            if ((wStatus != 0) && (ERROR))
            {
                Log.e("AxT9IME", "mAWLinguistic.SetSpellCorrectionModeON: " + wStatus);
            }
        }

        // Pushes the cached flags into the engine, so setAutoSubstitutionEnabled and
        // setAutoAppendEnabled calls made before initCore take effect here.
        setAutoSubstitution(mAutoSubstitutionOn);

        setAutoAppend(mAutoAppendOn);
    }

    /**
     * Validates each entry of the AxT9Language list against the loaded LDBs and records the result
     * by list position.
     */
    public void initLanguage() {

        mT9Language = AxT9Language.getInstance();
        mLanguageInfoList = mT9Language.getLanguageInfoList();
        short wStatus = 0;
        short langId = 0;

        // The array is allocated only once, so its length stays at the list size seen on the first
        // call.
        if (mValidLangList == null)
            mValidLangList = new boolean[mLanguageInfoList.size()];

        for(int i=0; i<mValidLangList.length; i++) {
            langId = mLanguageInfoList.get(i).getLangDBId();
            wStatus = mCore.mAWLinguistic.LdbValidate(langId);

            if (wStatus == 0) {
                // true is valid Language.
                mValidLangList[i] = true;
            } else {
                Log.e("AxT9IME","Invalid Language = " +mLanguageInfoList.get(i).getLangName() );
                mValidLangList[i] = false;
            }
        }
    }

    /**
     * validLangIndex is an index into mLanguageInfoList; the Korean entry (id 18) skips the LDB
     * switch, forces multitap, and only rebuilds the KDB. Returns the id now in effect.
     */
    public short setInputLanguage(int validLangIndex, int editorType) {
        byte indexOfValidLang = 0;
        short wStatus = 0;
        byte numberOfValidLang = 0;

        if (mLanguageInfoList.get(validLangIndex).getLangDBId() != 18) {
            byte n = (byte)mLanguageInfoList.size();
            // numberOfValidLang grows on every non-matching pass, so it always equals i; the entry
            // at validLangIndex is picked when it is valid, and otherwise indexOfValidLang stays
            // 0.
            for(byte i=0; i<n; i++) {
                if (mValidLangList[i] && numberOfValidLang == validLangIndex) {
                    indexOfValidLang = i;
                    break;
                }
                numberOfValidLang++;
            }
            // The id is stored before LdbSetLanguage is called, so it changes even when the engine
            // rejects the language.
            mInputLanguageId = mLanguageInfoList.get(indexOfValidLang).getLangDBId();

            wStatus = mCore.mAWLinguistic.LdbSetLanguage(mInputLanguageId, (short)0);
            if (wStatus != 0) {
                if (ERROR)
                    Log.e("AxT9IME","mAWLinguistic.LdbSetLanguage: " +mLanguageInfoList.get(indexOfValidLang).getLangName() + " Error!!");
            } else {
                // The KDB is rebuilt only after the LDB switch succeeds, because changeKDBNum
                // takes the low byte of the current LDB number.
                changeKDBNum(mInputType, editorType);
            }
        } else {
            // Korean
            setInputMode(1);
            mInputLanguageId = 18;
            changeKDBNum(mInputType, editorType);
        }
        return mInputLanguageId;
    }

    /**
     * Looks up the first list entry with this id; an id not in the list does nothing. Id 18 is
     * applied without a validity check or an LDB switch.
     */
    public void setInputLanguageWithID(short languageID, int editorType) {
        byte n = (byte)mLanguageInfoList.size();
        short wStatus = 0;

        for(byte i=0; i<n; i++) {
            if(mLanguageInfoList.get(i).getLangDBId() == languageID) {
                if (languageID == 18) {
                    mInputLanguageId = languageID;
                    changeKDBNum(mInputType, editorType);
                } else if (mValidLangList[i]) {
                    // this language is valid.
                    wStatus = mCore.mAWLinguistic.LdbSetLanguage(languageID, (short)0);
                    if (wStatus != 0) {
                        Log.e("AxT9IME", "mAWLinguistic.LdbSetLanguage: " + mLanguageInfoList.get(i).getLangName() + " Error!!");
                    } else {
                        // The id is set before changeKDBNum, whose Hangul check reads it.
                        mInputLanguageId = languageID;
                        changeKDBNum(mInputType, editorType);
                    }
                } else {
                    Log.e("AxT9IME","setInputLanguageWithID: " +mLanguageInfoList.get(i).getLangName() + "is Invalid language (error!!) " );
                }
                break;
            }
        }
    }

    /**
     * Needs initLanguage to have run first; before that mLanguageInfoList is null.
     */
    public int getLanguageInfoListSize() {
        return mLanguageInfoList.size();
    }

    /**
     * Builds the first keyboard database number from the input type and the low byte of the
     * current first LDB number; the page and second-database numbers are all 0.
     */
    public void initKDB() {
        short wFirstKdbNum = 0;
        short wFirstPageNum = 0;
        short wSecondKdbNum = 0;
        short wSecondPageNum = 0;

        short defaultLdb_FirstLDBNum[] = new short[1];
        short defaultLdb_SecondLDBNum[] = new short[1];

        short wStatus = mCore.mAWLinguistic.LdbGetLanguage(defaultLdb_FirstLDBNum, defaultLdb_SecondLDBNum);
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mAWLinguistic.LdbGetLanguage: " + wStatus);
        }

        // For example, a first LDB number of 0x0109 gives 0x609 for phonepad, 0x509 for keypad and
        // 0x709 for qwerty.
        if(mInputType == INPUT_TYPE_PHONEPAD){
            wFirstKdbNum= (short)(0x600 | (defaultLdb_FirstLDBNum[0] & 0xFF));
        } else if(mInputType == INPUT_TYPE_KEYPAD) {
            wFirstKdbNum = (short)(0x500 | (defaultLdb_FirstLDBNum[0] & 0xFF));
        } else {
            wFirstKdbNum = (short)(0x700 | (defaultLdb_FirstLDBNum[0] & 0xFF));
        }

        wStatus = mCore.mKdbInput.Init(wFirstKdbNum, wFirstPageNum, wSecondKdbNum, wSecondPageNum);

        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mKdbInput.init: " + wStatus);
        }

        wStatus = mCore.mKdbInput.Validate(wFirstKdbNum);
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mKdbInput.Validate:wFirstKdbNum: " + wStatus);
        }

        /* Enable regional correction checking */
        wStatus = mCore.mKdbInput.SetRegionalCorrection(mRegionalCorrectionOn);
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mKdbInput.SetRegionalCorrection:wStatus: " + wStatus);
        }

        // Key mode is applied last because it works on the keyboard database that Init has just
        // set up.
        setXT9InputMode();
    }

    /**
     * Ends the pending multitap symbol; getKInputWords calls this when exactly one symbol is
     * pending.
     */
    public void invokeTimeOut() {
        short wStatus = mCore.mKdbInput.TimeOut();
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "invokeTimeOut: " + wStatus);
    }

    public int getKDBStateBits() {
        return mCore.mKdbInput.GetStateBits();
    }

    /**
     * Bit 2 of the KDB state bits means multitap and bit 1 means ambiguous; a state of 3 reports
     * both as true.
     */
    public boolean isMultitapMode() {
        return ((getKDBStateBits() & 2) > 0);
    }

    public boolean isAmbiguousMode() {
        return ((getKDBStateBits() & 1) > 0);
    }

    /* This function is used in the case of a language switch */
    public void changeKDBNum(int bInputType, int editorType) {
        short[] pwFirstKdbNum = new short[1];
        short[] pwSecondKdbNum = new short[1];
        // The status of GetKdbNum is ignored; only the second KDB number from it is used further
        // on.
        short wStatus = mCore.mKdbInput.GetKdbNum(pwFirstKdbNum, pwSecondKdbNum);
        if (wStatus != 0) {
        }

        short[] pwFirstPageNum = new short[1];
        short[] pwSecondPageNum = new short[1];

        wStatus = mCore.mKdbInput.GetPageNum(pwFirstPageNum, pwSecondPageNum);
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "mKdbInput.GetPageNum: " + pwFirstPageNum[0] + ", " + pwSecondPageNum[0] + ", wStatus: " + wStatus);

        short pwFirstLdbNum[] = new short[1];
        short pwSecondLdbNum[] = new short[1];
        wStatus = mCore.mAWLinguistic.LdbGetLanguage(pwFirstLdbNum, pwSecondLdbNum);
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "mKdbInput.LdbGetLanguage: " + pwFirstLdbNum[0] + ", " + pwSecondLdbNum[0] + ", wStatus: " + wStatus);

        // In Hangul mode the low byte is replaced by the language id: with id 18 (0x12) and an LDB
        // number of 0x0109, the result is 0x0112.
        if(isHangulInputMode()) { // hangul language
            pwFirstLdbNum[0] = (short)((pwFirstLdbNum[0] & 0xFF00) | mInputLanguageId);
        }

        // mInputType changes here, before the branches, so the lookupChar calls that follow use
        // the new keyboard's tables.
        mInputType = bInputType;

        short wFirstPageNum = 0;
        short wFirstKdbNum = 0;

        if (mInputType == INPUT_TYPE_PHONEPAD) 	{
            wFirstKdbNum = (short)(0x600 | (pwFirstLdbNum[0] & 0xFF));
        } else if (mInputType == INPUT_TYPE_KEYPAD){
            // Only the keypad uses a page: editor type 3 gives page 3, 2 gives page 2, any other
            // gives page 1; phonepad and qwerty keep page 0.
            if(editorType == 3)
                wFirstPageNum = 3;
            else if(editorType == 2)
                wFirstPageNum = 2;
            else
                wFirstPageNum = 1;

            wFirstKdbNum = (short)(0x500 | (pwFirstLdbNum[0] & 0xFF));
        } else {
            // Hangul qwerty uses base 0x900 instead of 0x700; with the example above this gives
            // 0x912.
            int qwertyKdbBase = isHangulInputMode() ? 0x900 : 0x700;
            wFirstKdbNum = (short)(qwertyKdbBase | (pwFirstLdbNum[0] & 0xFF));
        }
        wStatus = mCore.mKdbInput.SetKdbNum(wFirstKdbNum, wFirstPageNum, pwSecondKdbNum[0], pwSecondPageNum[0]);
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "mKdbInput.SetKdbNum: wStatus: " + wStatus);

        wStatus = mCore.mKdbInput.SetPageNum(wFirstPageNum, pwSecondPageNum[0]);

        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "mKdbInput.SetPageNum: wStatus: " + wStatus);


        // The key mode is applied again because the KDB has just been replaced.
        setXT9InputMode();
    }

    /**
     * A key mode outside 0 and 1 leaves the engine's mode as it is.
     */
    private void setXT9InputMode() {
        short wStatus = 0;

        if (mInputKeyMode == 0) {
            wStatus = mCore.mKdbInput.SetAmbigMode();
            if ((wStatus != 0) && (ERROR))
                Log.e("AxT9IME", "mKdbInput.SetAmbigMode:wStatus: " + wStatus);
        } else if (mInputKeyMode == 1){
            wStatus = mCore.mKdbInput.SetMultiTapMode();
            if ((wStatus != 0) && (ERROR))
                Log.e("AxT9IME", "mKdbInput.SetMultiTapMode:wStatus: " + wStatus);
        }
    }

    /**
     * Unlike setWordCompletionEnabled, this pushes the value to the engine at once; initLinguistic
     * also reads the flag to pick the spell correction mode.
     */
    public void setWordCompletion(boolean set) {
        mCompletionOn = set;
        short wStatus = mCore.mAWLinguistic.SetDBCompletion(mCompletionOn);
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "AxT9CoreService.setWordCompletion:wStatus: " + wStatus);
    }

    public void setWordCompletionPoint(short point) {
        short wStatus = mCore.mAWLinguistic.SetWordCompletionPoint(point);
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "AxT9CoreService.setWordCompletionPoint:wStatus: " + wStatus);
    }

    public void setNextWordPrediction(boolean set) {
        mPredictionOn = set;
        short wStatus = mCore.mAWLinguistic.SetDBPrediction(mPredictionOn);
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "AxT9CoreService.setNextWordPrediction:wStatus: " + wStatus);
    }

    /**
     * Mode 0 clears both flags, mode 1 sets only mCorrectionOn, and any other value sets only
     * mRegionalCorrectionOn. The regional flag reaches the KDB only in initKDB.
     */
    public void setCorrection(byte eSpellMode) {
        if(eSpellMode == 0) {
            mCorrectionOn = false;
            mRegionalCorrectionOn = false;
        } else if(eSpellMode == 1) {
            mCorrectionOn = true;
            mRegionalCorrectionOn = false;
        } else {
            mCorrectionOn = false;
            mRegionalCorrectionOn = true;
        }

        short wStatus = mCore.mAWLinguistic.SetSpellCorrectionMode(eSpellMode);
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "AxT9CoreService.setCorrection:wStatus: " + wStatus);
    }

    public void setAutoAppend(boolean set) {
        mAutoAppendOn = set;
        short wStatus = mCore.mAWLinguistic.SetAutoAppendInList(mAutoAppendOn);
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "AxT9CoreService.setAutoAppend:wStatus: " + wStatus);
    }

    /**
     * Applies the same flag to both LDB and user-defined substitution; if the user-defined call
     * fails, the ASDB is set up again from its buffer and the call is tried once more.
     */
    public void setAutoSubstitution(boolean set) {
        mAutoSubstitutionOn = set;

        short wStatus = mCore.mAWLinguistic.SetLDBAutoSubstitution(mAutoSubstitutionOn);
        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "AxT9CoreService.SetLDBAutoSubstitution:wStatus: " + wStatus);

        wStatus = mCore.mAWLinguistic.SetUserDefinedAutoSubstitution(mAutoSubstitutionOn);
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "AxT9CoreService.SetUserDefinedAutoSubstitution:wStatus: " + wStatus);
            wStatus = initASDB();
            if ((wStatus != 0) && (ERROR))
            {
                Log.e("AxT9IME", "AxT9CoreService.initASDB:wStatus: " + wStatus);
            } else {
                wStatus = mCore.mAWLinguistic.SetUserDefinedAutoSubstitution(mAutoSubstitutionOn);
                if ((wStatus != 0) && (ERROR))
                    Log.e("AxT9IME", "AxT9CoreService.SetUserDefinedAutoSubstitution:wStatus: " + wStatus);
            }
        }
    }

    /**
     * Does nothing unless recapture is on. Each UTF-16 unit of word becomes one short; length is
     * passed as given, not taken from word, and the selection list is then rebuilt.
     */
    public void doRecapture(String word, short length) {
        if (!mRecaptureOn)
            return;
        short wordbuf[] = new short[word.length()];
        for (int i =0;i< word.length();i++) {
            wordbuf[i] = (short) word.charAt(i);
        }
        mCore.mKdbInput.ReselectWord(wordbuf, length);
        updateSelectList();
    }

    public void setRecapture(boolean set) {
        mRecaptureOn = set;
    }

    public boolean isAutoSubstitutionEnabled() {
        return mAutoSubstitutionOn;
    }

    public void setWordCompletionEnabled(boolean enabled) {
        mCompletionOn = enabled;
    }

    public void setNextWordPredictionEnabled(boolean enabled) {
        mPredictionOn = enabled;
    }

    public void setCorrectionEnabled(boolean enabled) {
        mCorrectionOn = enabled;
    }

    public void setAutoAppendEnabled(boolean enabled) {
        mAutoAppendOn = enabled;
    }

    public void setAutoSubstitutionEnabled(boolean enabled) {
        mAutoSubstitutionOn = enabled;
    }

    public void setRegionalCorrectionEnabled(boolean enabled) {
        mRegionalCorrectionOn = enabled;
    }

    public void setRecaptureEnabled(boolean enabled) {
        mRecaptureOn = enabled;
    }

    /**
     * Asks the engine for the current candidate count and default index. On failure both are set
     * to 0, so later getters report no words. Returns the count.
     */
    public byte updateSelectList() {

        byte[] bTotalWords = new byte[1];
        byte[] bDefaultListIndex = new byte[1];

        short wStatus = mCore.mAWLinguistic.SelLstBuild(
                bTotalWords,
                bDefaultListIndex);

        if (wStatus != 0 && (ERROR))
        {
            Log.e("AxT9IME", "mAWLinguistic.SelLstBuild:wStatus = " + wStatus);
            mSelTotalWords = 0;
            mDefaultActiveWordIndex = 0;
        }
        else
        {
            mSelTotalWords = bTotalWords[0];
            mDefaultActiveWordIndex = bDefaultListIndex[0];
        }

        return mSelTotalWords;
    }

    public byte getActiveWordIndexOfSelList() {
        return mDefaultActiveWordIndex;
    }

    /**
     * Unlike updateSelectList, a successful shift updates only the count; the default index keeps
     * its value from the last full build.
     */
    public byte updateSelectListPostShift(byte eMode) {
        byte[] bTotalWords = new byte[1];
        byte[] bDefaultListIndex = new byte[1]; 
        short wStatus = mCore.mAWLinguistic.SelLstPostShift(
                eMode,
                bTotalWords,
                bDefaultListIndex);
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mAWLinguistic.SelLstPostShift:wStatus= " + wStatus);
            mSelTotalWords = 0;
            mDefaultActiveWordIndex = 0;
        } else {
            mSelTotalWords = bTotalWords[0];
        }
        return mSelTotalWords;
    }

    /**
     * Returns null when the last build found no words, after clearing mSuggestion. Otherwise it
     * fills one entry per word, in engine order.
     */
    public List<CharSequence> getSuggetionFromXT9() {
        this.mSuggestion.clear();
        if (mSelTotalWords > 0) {
            CharSequence[] wordList = new CharSequence [64];

            // set candidate window
            for (int i=0; i<mSelTotalWords; i++) {
                // On the alphabet path this call refills mActiveWord, so the substitution check
                // below reads the word just fetched.
                wordList[i] = getInputWords(i);

                /* set substitution character */
                if(mActiveWord.wSubstitutionLen > 0) {
                    StringBuffer sbuf = new StringBuffer (64);
                    for (int j=0; j<mActiveWord.wSubstitutionLen; j++) {
                        sbuf.append((char)(mActiveWord.sSubstitution[j]));
                    }
                    wordList[i] = sbuf.toString();
                }
            }
            makeSuggetionList(this.mSuggestion, wordList);
            return this.mSuggestion;
        }
        return null;
    }

    public CharSequence getInputWords() {
        return getInputWords(mDefaultActiveWordIndex);
    }

    /**
     * Hangul mode ignores wordIndex and always returns the single word composed so far.
     */
    public CharSequence getInputWords(int wordIndex) {
        return isHangulInputMode() ? getKInputWords() : getAWInputWords(wordIndex);
    }

    /**
     * Builds the Hangul word from the pending multitap sequence, fixes compound consonants,
     * deletes the symbols of finished syllables, and returns the text in compatibility jamo.
     */
    public CharSequence getKInputWords() {
        short multitapSequence[] = new short [32];
        short totalSymbols[] = new short[1];
        byte  currentSymbol[] = new byte[1];

        // The sequence is read into a 32-entry buffer; totalSymbols returns how many entries are
        // in use.
        mCore.mKdbInput.getMultiTapSequence(multitapSequence, (short)32, totalSymbols, currentSymbol);

        // A single pending symbol is timed out and the word is built from an empty sequence
        // instead, with a count of 0.
        if (totalSymbols[0] == 1)
        {
            invokeTimeOut();
            multitapSequence = EMPTY_MULTITAP_SEQ;
            totalSymbols[0] = 0;
        }

        // clean up the cache
        mHangulWord.init();

        short wStatus = mCore.mKLinguistic.BuildHangul(
                mHangulWord,
                multitapSequence,
                totalSymbols[0]);

        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "getKInputWords.wStatus: " + wStatus);

        boolean repeatProcessKey = rebuildHangul(mHangulWord);

        // One DeleteSymbs call per finished syllable, each removing that syllable's symbol count,
        // so the engine keeps only the unfinished part.
        if (mHangulWord.wComplete > 0) {
            for (int i=0; i<mHangulWord.wComplete; i++) {
                mCore.mCommon.DeleteSymbs((byte)0, (byte)mHangulWord.pSymbCounts[i]);
            }
        }

        // After a compound consonant is split, the last key is fed again, twice on qwerty and once
        // on other keyboards, so the engine buffer matches the rebuilt word.
        if(repeatProcessKey) {
            processKey(mLastProcessKeyIndex);
            if (mInputType == INPUT_TYPE_QWERTY)
                processKey(mLastProcessKeyIndex);
        }

        StringBuffer wordbuf = new StringBuffer(64);
        for (int i=0; i< mHangulWord.wLen; i++) {
            char ch;
            // Conjoining jamo become compatibility jamo for display; any other unit is appended as
            // it is.
            if (HangulManager.isJamo(mHangulWord.sString[i]))
                ch = (char)HangulManager.convJamoToCompatibilityJamo(mHangulWord.sString[i]);
            else
                ch = (char)mHangulWord.sString[i];
            wordbuf.append(ch);
        }
        return wordbuf.toString();
    }

    /**
     * Returns null when there are no words or the engine call fails. An index at or past the count
     * falls back to 0; for example, index 5 with 3 words reads word 0.
     */
    public CharSequence getAWInputWords(int wordIndex) {
        if (mSelTotalWords > 0) {
            int index = (wordIndex < mSelTotalWords) ? wordIndex : 0;

            short wStatus = mCore.mAWLinguistic.SelLstGetWord((byte)index, mActiveWord);
            if (wStatus != 0) {
                Log.e("AxT9IME", "mAWLinguistic.SelLstGetWord:wStatus = " + wStatus);
            } else {
                int size;

                /* Limit the word length */
                if (mActiveWord.wWordLen < 64)
                    size = mActiveWord.wWordLen;
                else
                    size = 64;

                StringBuffer sbuf = new StringBuffer(size);

                /* Use substitution string only if needed (autosubs enabled and ambiguos case */
                if((mActiveWord.wSubstitutionLen == 0) || (!isAmbiguousMode()) || (!isAutoSubstitutionEnabled())) {
                    for (int i=0; i<size; i++) {
                        sbuf.append((char)mActiveWord.sWord[i]);
                    }
                } else {
                    for (int i=0; i<mActiveWord.wSubstitutionLen; i++) {
                        sbuf.append((char)mActiveWord.sSubstitution[i]);
                    }
                }
                return sbuf.toString();
            }
        }
        return null;
    }

    /**
     * Returns true only when it splits a lone compound consonant, which tells getKInputWords to
     * replay the last key. A two-consonant word is marked complete but returns false.
     */
    private boolean rebuildHangul(Xt9Datatype.S_ET9KHangulWord pHangul) {
        int wJamo, wJamo2;

        if (pHangul == null) return false;

        wJamo = HangulManager.convJamoToCompatibilityJamo(pHangul.sString[0]);
        // If the only symbol is a compound consonant, split it into two consonants
        // A word that is a single compound consonant is split into its two consonants, the first
        // is marked complete, and true is returned. If either extracted part is 0, the word is
        // left unchanged.
        if (HangulManager.isCompoundConsonant(wJamo)) {
            if (pHangul.wLen == 1) {
                int[] jamos = HangulManager.extractCompoundConsonant(wJamo);
                if (jamos[0] == 0 || jamos[1] == 0) return false;
                pHangul.sString[0] = (short)jamos[0];
                pHangul.sString[1] = (short)jamos[1];
                pHangul.wLen = 2;
                pHangul.wComplete = 1;
                return true;
            }
        } else if ( (pHangul.wLen == 2) && (pHangul.wComplete == 0) ) {
            wJamo2 = HangulManager.convJamoToCompatibilityJamo(pHangul.sString[1]);
            if (HangulManager.isConsonant(wJamo) && HangulManager.isConsonant(wJamo2))
                pHangul.wComplete = 1;
        }
        return false;
    }

    /**
     * Copies the first mSelTotalWords entries in order; the list is expected to be cleared
     * beforehand, as getSuggetionFromXT9 does.
     */
    private void makeSuggetionList(List<CharSequence> suggestion, CharSequence[] wordList) {
        /* input list is not NULL */
        for (int i=0; i<mSelTotalWords; i++) {
            suggestion.add(i, wordList[i]);
        }
    }

    public List<CharSequence> getSuggestion() {
        return mSuggestion;
    }

    /**
     * Returns the engine status as is, without logging it.
     */
    public short breakContext() {
        short wStatus = mCore.mAWLinguistic.CDBBreakContext();
        return wStatus;
    }

    /**
     * Maps a raw key code to an engine key index: digits on phonepad, a..z on keypad and qwerty.
     * Any other key returns 128, meaning no symbol.
     */
    private short lookupChar(short keyCode) {
        short keyMap[] = KEYMAP_QWERTY;
        if (mInputType == INPUT_TYPE_PHONEPAD) {
            if (isHangulInputMode())
                keyMap = KEYMAP_PHONEPAD_KR;
            else
                keyMap = KEYMAP_PHONEPAD;
            // For example, key '0' reads index 0 of the phonepad table, whose value differs
            // between the Hangul and non-Hangul tables.
            if (keyCode >= '0' && keyCode <= '9' )
                return keyMap[keyCode - '0'];
        } else if(mInputType == INPUT_TYPE_KEYPAD){
            if (keyCode >= 'a' && keyCode <= 'z')
                return KEYMAP_KEYPAD[keyCode-'a'];
        } else { // qwerty
            if (isHangulInputMode()) {
                keyMap = KEYMAP_QWERTY_KR;
                // In Hangul mode with shift active, table values 0..9 are moved up by 26, so 3
                // becomes 29, while values of 10 and above stay the same.
                if (getShiftMode() != 0 && keyCode >= 'a' && keyCode <= 'z') {
                    short result = keyMap[keyCode-'a'];
                    // must escape a~j in case of shiftMode
                    if (result >= 0 && result <= 9) return (short)(result + 26);
                    else return result;
                }
            } else {
                if (mInputLanguageId == 25)
                    keyMap = KEYMAP_QWERTY_RU;
                else
                    keyMap = KEYMAP_QWERTY;
            }
            if (keyCode >= 'a' && keyCode <= 'z') {
                return keyMap[keyCode - 'a'];
            }
        }
        // no symbol for this key
        return 128;
    }

    /**
     * Passes the current shift mode and the default selection index along with the key index.
     */
    public short explictSymb(short keyIndex) {
        short wStatus = mCore.mCommon.ExplicitSymb(keyIndex, getShiftMode(), getActiveWordIndexOfSelList());

        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "AxT9CoreService.ExplicitSymb wStatus: " + wStatus);

        return wStatus;
    }

    /**
     * The raw code is stored before the engine call so getKInputWords can replay it; the engine
     * receives the mapped index, which may be 128.
     */
    public short processKey(short keyCode) {
        short[] sFunctionKey = new short[1];
        short keyToMapVal = lookupChar(keyCode);
        mLastProcessKeyIndex = keyCode;
        short wStatus = mCore.mKdbInput.ProcessKey(keyToMapVal, (byte)0, sFunctionKey);

        if ((wStatus != 0) && (ERROR))
            Log.e("AxT9IME", "mKdbInput.ProcessKey wStatus: " + wStatus);

        return wStatus;
    }

    /**
     * The status here stays 0, so this method itself logs nothing.
     */
    public void selectWord(int wordIndex) {
        short status = 0;
        mCore.mAWLinguistic.SelLstSelWord((byte)wordIndex);

        if ((status != 0) && (ERROR))
            Log.e("AxT9IME","selectWord status: " + status);
    }

    /**
     * Fetches into a fresh structure so mActiveWord is untouched. If NoteWordDone fails, the user
     * database is set up again from its buffer and the call is tried once more.
     */
    public void noteWordDone(int index) {
        Xt9Datatype.S_ET9AWWordInfo pCurrentActiveWord = new Xt9Datatype.S_ET9AWWordInfo();

        short wStatus = mCore.mAWLinguistic.SelLstGetWord((byte)index, pCurrentActiveWord);
        if (wStatus != 0 && (ERROR)) {
            Log.e("AxT9IME", "mAWLinguistic.SelLstGetWord:wStatus= " + wStatus);
        }
        wStatus = mCore.mAWLinguistic.NoteWordDone(pCurrentActiveWord.sWord, pCurrentActiveWord.wWordLen);
        if ((wStatus != 0) && (ERROR)) {
            Log.e("AxT9IME", "mAWLinguistic.NoteWordDone:wStatus= " + wStatus);
            wStatus = initRUDB();
            if ((wStatus != 0) && (ERROR))
            {
                Log.e("AxT9IME", "initRUDB= " + wStatus);
            } else {
                wStatus = mCore.mAWLinguistic.NoteWordDone(pCurrentActiveWord.sWord, pCurrentActiveWord.wWordLen);
                if ((wStatus != 0) && (ERROR)) {
                    Log.e("AxT9IME", "mAWLinguistic.NoteWordDone:wStatus= " + wStatus);
                }
            }
        }
    }

    public short clearAllSymbs() {
        short wStatus = mCore.mCommon.ClearAllSymbs();

        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mCore.mCommon.ClearAllSymbs:wStatus= " + wStatus);
        }

        return wStatus;
    }

    public short clearOneSymb() {
        short wStatus = mCore.mCommon.ClearOneSymb();

        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mCore.mCommon.ClearOneSymb:wStatus= " + wStatus);
        }

        return wStatus;
    }

    /**
     * Values outside 0..1 are ignored. For an accepted value the mode is applied to the engine
     * even if it has not changed.
     */
    public void setInputMode(int keyMode) {
        if (keyMode >=0 && keyMode <= 1 ) {
            if (mInputKeyMode!=keyMode)
                mInputKeyMode = keyMode;
            setXT9InputMode();
        }
    }

    //function to write UDB,CDB,ASDB data to file
    public void writeDBdataToFile(byte dbType) {
        String filename = "";
        if(dbType == UDB_DB_TYPE) {
            filename = "xT9UdbData.dat";
        } else if (dbType == CDB_DB_TYPE) {
            filename = "xT9CdbData.dat";
        } else if (dbType == ASDB_DB_TYPE) {
            filename = "xT9ASdbData.dat";
        }

        File predir = mContext.getDir("xT9DB", Context.MODE_PRIVATE);
        File file = new File(predir, filename);
        // A missing file is created first; the write goes ahead only if the file exists after
        // that.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (file.exists()) {
            FileOutputStream outStream = null;
            try {
                // append is false, so the old contents are replaced rather than extended.
                outStream = new FileOutputStream(file, false);
            } catch (FileNotFoundException e) {
                Assert.fail("File was removed durning test" + e);
            } catch (SecurityException e) {
                Assert.fail("Security Exception: " + e);
            }

            if (dbType == UDB_DB_TYPE) {
                try {
                    outStream.write(mUDBBuffer, 0,mUDBBuffer.length);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else if (dbType == CDB_DB_TYPE) {
                try {
                    outStream.write(mCDBBuffer, 0,mCDBBuffer.length);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else if (dbType == ASDB_DB_TYPE) {
                try {
                    outStream.write(mASDBBuffer, 0,mASDBBuffer.length);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            try {
                outStream.flush();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    //Function to read UDB,CDB,ASDB data from file
    public void readDBdataFromFile(byte dbType) {
        String filename = "";
        if(dbType == UDB_DB_TYPE) {
            filename = "xT9UdbData.dat";
        } else if (dbType == CDB_DB_TYPE) {
            filename = "xT9CdbData.dat";
        } else if (dbType == ASDB_DB_TYPE) {
            filename = "xT9ASdbData.dat";
        }

        File predir = mContext.getDir("xT9DB", Context.MODE_PRIVATE);
        File file = new File(predir, filename);
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                Assert.fail("File was removed durning test" + e);
            } catch (SecurityException e) {
                Assert.fail("Security Exception: " + e);
            }

            if (dbType == UDB_DB_TYPE) {
                try {
                    inputStream.read(mUDBBuffer);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else if (dbType == CDB_DB_TYPE) {
                try {
                    inputStream.read(mCDBBuffer);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else if (dbType == ASDB_DB_TYPE) {
                try {
                    inputStream.read(mASDBBuffer);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } else {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Maps the common state bits to a shift mode: bit 4 gives 2, else bit 2 gives 1, else 0. For
     * example, state 6 gives 2.
     */
    public byte getShiftMode() {
        byte shiftMode = 0;
        int stateBits = mCore.mCommon.GetStateBits();
        if( (stateBits & 4) != 0)
            shiftMode = 2;
        else if ( (stateBits & 2) != 0)
            shiftMode = 1;
        return shiftMode;
    }

    public void setShiftMode(byte shiftMode) {
        short wStatus = mCore.mKdbInput.SetShiftState(shiftMode);
        if ((wStatus != 0) && (ERROR))
        {
            Log.e("AxT9IME", "mCore.mKdbInput.SetShiftState:wStatus= " + wStatus);
        }
    }

    /**
     * Hands the static CDB buffer to the engine along with its full length, so whatever
     * readDBdataFromFile loaded is used as the context database.
     */
    public short initCDB() {
        short wError = mCore.mAWLinguistic.CDBInit(mCDBBuffer,(short)2048);
        if ((wError != 0) && (ERROR)) {
            Log.e("AxT9IME", "mAWLinguistic.CDBInit: " + wError);
        }
        return wError;
    }

    /* Restore user database */
    public short initRUDB() {
        short wError = mCore.mAWLinguistic.UDBInit(mUDBBuffer,(short)20480);
        if ((wError != 0) && (ERROR)) {
            Log.e("AxT9IME", "mAWLinguistic.RUDBInit: " + wError);
        }
        return wError;
    }

    /* Restore auto substitution database */
    public short initASDB() {
        short wError = mCore.mAWLinguistic.ASDBInit(mASDBBuffer,(short)10240);
        if ((wError != 0) && (ERROR)) {
            Log.e("AxT9IME", "mAWLinguistic.ASDBInit: " + wError);
        }
        return wError;
    }

    /**
     * Returns the shared static array itself, so a caller's changes are seen by the engine and by
     * writeDBdataToFile.
     */
    static public byte[] getUDBBuffer() {
        return mUDBBuffer;
    }

    static public byte[] getASDBBuffer() {
        return mASDBBuffer;
    }

    public Xt9Datatype.S_ET9KHangulWord getHangulWord() {
        return mHangulWord;
    }

    /**
     * Id 18 is the only value that turns on Hangul handling; isAlphabetInputMode is its exact
     * opposite.
     */
    public boolean isHangulInputMode() {
        return mInputLanguageId == 18;
    }
    public boolean isAlphabetInputMode() {
        return mInputLanguageId != 18;
    }
}
