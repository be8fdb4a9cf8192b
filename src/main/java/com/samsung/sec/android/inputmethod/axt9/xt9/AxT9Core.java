/*
 * Wraps a native text-input engine, reached through static Xt9core calls, in four groups of
 * methods: a shared symbol buffer (Common), alphabetic word lists, language and user dictionaries
 * (AWLinguistic), Hangul building (KLinguistic) and keyboard handling (KdbInput). Most methods
 * pass their arguments straight to one Xt9core call and return its short status; only a few log a
 * nonzero status, and all hand it back unchanged. Single-element arrays act as out-parameters that
 * the engine writes at index 0. Some calls depend on order: KdbInput.Init clears the symbol buffer
 * before starting the keyboard, and LdbSetLanguage refreshes AWLinguistic's cached terminating
 * punctuation.
 */
package com.samsung.sec.android.inputmethod.axt9.xt9;

import android.util.Log;

public class AxT9Core {

  /**
   * Constant false, so every debug log branch guarded by it never runs.
   */
  private final boolean DEBUG = false;
  /**
   * Constant true, so the error logs written after a nonzero status are always emitted.
   */
  private final boolean ERROR = true;

  /**
   * The inner classes are non-static, so each needs this outer instance; they are built once here
   * and share the DEBUG and ERROR flags.
   */
  public Common mCommon = new Common();
  public AWLinguistic mAWLinguistic = new AWLinguistic();
  public KLinguistic mKLinguistic = new KLinguistic();
  public KdbInput mKdbInput = new KdbInput();

  public class Common {
    /**
     * The boolean is turned into a byte, 1 for true and 0 for false, for the native call.
     */
    public short WordSymbInit(boolean reset) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.WordSymbInit");

      return Xt9core.ET9WordSymbInit((byte) (reset ? 1 : 0));
    }

    public short ClearOneSymb() {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.ClearOneSymb");

      return Xt9core.ET9ClearOneSymb();
    }

    public short ClearAllSymbs() {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.ClearAllSymbs");

      return Xt9core.ET9ClearAllSymbs();
    }

    /**
     * Index and count go through unchecked; no range test is done here.
     */
    public short DeleteSymbs(byte bIndex, byte bCount) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.DeleteSymbs");

      return Xt9core.ET9DeleteSymbs(bIndex, bCount);
    }

    public short ExplicitSymb(short sSymb, byte eShiftState, byte bCurrIndexInList) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.ExplicitSymb: sSymb=" + sSymb + " eShiftState=" + eShiftState);
      return Xt9core.ET9AddExplicitSymb(sSymb, eShiftState, bCurrIndexInList);
    }

    public int GetStateBits() {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.GetStateBits");
      return Xt9core.ET9GetStateBits();
    }
  }

  /**
   * Also caches the terminating punctuation for the first active language, which GetTermPuncts
   * fills.
   */
  public class AWLinguistic {

    /**
     * Number of valid entries at the front of mTermPuncts; entries past it are stale.
     */
    private byte mTermPunctsCount;
    /**
     * The capacity of 16 matches the limit passed to ET9AWGetTermPuncts, and the nine-entry
     * fallback also fits.
     */
    private short[] mTermPuncts = new short[16];

    public AWLinguistic() {
    }

    /**
     * Init passes true and reInit passes false, with the same 16. Both zero the punctuation count,
     * so the cache stays empty until GetTermPuncts runs again, for example through LdbSetLanguage.
     */
    public short Init() {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.AWSysInit");

      mTermPunctsCount = 0;
      return Xt9core.ET9AWSysInit(true, (byte) 16);
    }

    public short reInit() {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.AWSysinit");
      mTermPunctsCount = 0;
      return Xt9core.ET9AWSysInit(false, (byte) 16);
    }

    public short SetWordCompletionPoint(short wWordCompletionPoint) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.AWSysSetWordCompletionPoint: wWordCompletionPoint = "
            + wWordCompletionPoint);

      return Xt9core.ET9AWSysSetWordCompletionPoint(wWordCompletionPoint);
    }

    public short SetDBCompletion(boolean fSet) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SetDBCompletion: fSet = " + fSet);

      // Each boolean setter in this class follows the same pattern: true calls the engine's Set
      // variant and false its Clear variant.
      return fSet ? Xt9core.ET9AWSetDBCompletion() : Xt9core.ET9AWClearDBCompletion();
    }

    public short SetDBPrediction(boolean fSet) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SetDBPrediction: fSet = " + fSet);
      return fSet ? Xt9core.ET9AWSetDBPrediction() : Xt9core.ET9AWClearDBPrediction();
    }

    public short SetWordStemsPoint(short wCount) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SetWordStemsPoint: wCount = " + wCount);
      return Xt9core.ET9AWSysSetWordStemsPoint(wCount);
    }

    public short SetUDBDelayedReorder(boolean fSet) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SetUDBDelayedReorder: fSet = " + fSet);
      return fSet ? Xt9core.ET9AWSetUDBDelayedReorder() : Xt9core.ET9AWClearUDBDelayedReorder();
    }

    public short SetSpellCorrectionMode(byte eMode) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.AWSysSetSpellCorrectionMode: eMode = " + eMode);
      // The second native argument is always false from this wrapper.
      return Xt9core.ET9AWSysSetSpellCorrectionMode(eMode, false);
    }

    public short SetUserDefinedAutoSubstitution(boolean fSet) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SetUserDefinedAutoSubstitution: fSet = " + fSet);

      return fSet ? Xt9core.ET9AWSetUserDefinedAutoSubstitution()
          : Xt9core.ET9AWClearUserDefinedAutoSubstitution();
    }

    public short SetLDBAutoSubstitution(boolean fSet) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SetLDBAutoSubstitution: fSet = " + fSet);
      return fSet ? Xt9core.ET9AWSetLDBAutoSubstitution() : Xt9core.ET9AWClearLDBAutoSubstitution();
    }

    public short SetAutoAppendInList(boolean fSet) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SetAutoAppendInList: fSet = " + fSet);
      return fSet ? Xt9core.ET9AWSetAutoAppendInList() : Xt9core.ET9AWClearAutoAppendInList();
    }

    /**
     * Both arguments must be arrays of at least one element, since index 0 is read both before and
     * after the native call.
     */
    public short SelLstBuild(byte[] bTotalWords, byte[] bDefaultListIndex) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SelLstBuild: bTotalWords = " + bTotalWords[0]
            + ", bDefaultListIndex = " + bDefaultListIndex[0]);

      short sStatus = Xt9core.ET9AWSelLstBuild(bTotalWords, bDefaultListIndex);
      // A failed build is only logged, and the status still goes back to the caller.
      if (sStatus != 0) {
        if (ERROR)
          Log.e("AxT9IME", "SelLstBuild:sStatus = " + sStatus);
      }

      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SelLstBuild: bTotalWords = " + bTotalWords[0]
            + ", bDefaultListIndex = " + bDefaultListIndex[0]);

      return sStatus;
    }

    /**
     * The wrapper takes the index first, but the native call takes the word-info object first.
     */
    public short SelLstGetWord(byte bWordIndex, Xt9Datatype.S_ET9AWWordInfo pCurrentActiveWord) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SelLstGetWord: bWordIndex = " + bWordIndex);

      return Xt9core.ET9AWSelLstGetWord(pCurrentActiveWord, bWordIndex);
    }

    public short SelLstSelWord(byte bWordIndex) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SelLstSelWord: bWordIndex = " + bWordIndex);

      return Xt9core.ET9AWSelLstSelWord(bWordIndex);
    }

    /**
     * aSize is passed as given and is not taken from pText.length.
     */
    public short NoteWordDone(short[] pText, short aSize) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.NoteWordDone: *pText = " + pText);

      return Xt9core.ET9AWNoteWordDone(pText, aSize);
    }

    public short SelLstPostShift(byte eMode, byte[] bTotalWords, byte[] bCurrListIndex) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.SelLstPostShift: eMode = " + eMode);

      return Xt9core.ET9AWSelLstPostShift(eMode, bTotalWords, bCurrListIndex);
    }

    public short LdbInit() {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.LdbInit");

      return Xt9core.ET9AWLdbInit();
    }

    /**
     * Reads the current language pair, keeps only the first language, and asks the engine for at
     * most 16 terminating punctuation symbols. If none come back, it uses nine built-in
     * characters. The statuses of both calls are ignored, and the bDefault result is thrown away.
     */
    public void GetTermPuncts() {
      boolean[] bDefault = new boolean[1];
      byte[] v_btTermPunctsCount = new byte[1];
      short[] wFLdbNum = new short[1];
      short[] wSLdbNum = new short[1];

      //Get current work language
      LdbGetLanguage(wFLdbNum, wSLdbNum);
      short wLdbNum = wFLdbNum[0]; //first only
      // Both counts are zeroed first, so a call that fails without writing a count leaves 0 and
      // triggers the fallback.
      mTermPunctsCount = 0;
      v_btTermPunctsCount[0] = 0;

      Xt9core.ET9AWGetTermPuncts(wLdbNum, mTermPuncts, (byte) 16, v_btTermPunctsCount, bDefault);
      mTermPunctsCount = v_btTermPunctsCount[0];

      // fall back to a default set of terminating punctuation
      if (mTermPunctsCount == 0) {
        mTermPuncts[mTermPunctsCount++] = '.';
        mTermPuncts[mTermPunctsCount++] = '?';
        mTermPuncts[mTermPunctsCount++] = '!';
        mTermPuncts[mTermPunctsCount++] = ',';
        mTermPuncts[mTermPunctsCount++] = '-';
        mTermPuncts[mTermPunctsCount++] = '\'';
        mTermPuncts[mTermPunctsCount++] = '@';
        mTermPuncts[mTermPunctsCount++] = ':';
        mTermPuncts[mTermPunctsCount++] = '/';
      }
    }

    public short LdbSetLanguage(short wFirstLdbNum, short wSecondLdbNum) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.LdbSetLanguage: wFirstLdbNum = " + wFirstLdbNum
            + ", wSecondLdbNum = " + wSecondLdbNum);
      short sStatus = Xt9core.ET9AWLdbSetLanguage(wFirstLdbNum, wSecondLdbNum);
      // The cache is refreshed even when sStatus is nonzero, so it follows whatever language the
      // engine now reports.
      GetTermPuncts();

      return sStatus;
    }

    public short LdbGetLanguage(short[] pwFirstLdbNum, short[] pwSecondLdbNum) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.LdbGetLanguage ");

      // Both outputs are zeroed first, so a caller sees 0 for any value the engine leaves
      // unwritten.
      pwFirstLdbNum[0] = 0;
      pwSecondLdbNum[0] = 0;

      return Xt9core.ET9AWLdbGetLanguage(pwFirstLdbNum, pwSecondLdbNum);
    }

    public short LdbValidate(short wLdbNum) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.LdbValidate: wLdbNum = " + wLdbNum);

      short eStatus = Xt9core.ET9AWLdbValidate(wLdbNum);
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.LdbValidate return");
      return eStatus;
    }

    /**
     * wDataSize is passed separately from the array's length. The same holds for ASDBInit and
     * CDBInit.
     */
    public short UDBInit(byte[] pRUDBInfo, short wDataSize) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.UDBInit: pRUDBInfo = " + pRUDBInfo);

      return Xt9core.ET9AWRUDBInit(pRUDBInfo, wDataSize);
    }

    public short ASDBInit(byte[] pASDBInfo, short wDataSize) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.ASDBInit: pASDBInfo = " + pASDBInfo);

      return Xt9core.ET9AWASDBInit(pASDBInfo, wDataSize);
    }

    public short CDBInit(byte[] pCDBInfo, short wDataSize) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.CDBInit: pCDBInfo = " + pCDBInfo);

      return Xt9core.ET9AWCDBInit(pCDBInfo, wDataSize);
    }

    /**
     * Unlike its neighbours, this has no debug log.
     */
    public short CDBBreakContext() {
      return Xt9core.ET9AWBreakContext();
    }
  }

  public class KLinguistic {

    public short Init() {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KSysInit:");

      return Xt9core.ET9KSysInit();
    }

    /**
     * The multitap sequence and its symbol count are passed straight through; wTotalSymbs is not
     * checked against the array length.
     */
    public short BuildHangul(Xt9Datatype.S_ET9KHangulWord pHangul, short[] pMultitapSequence,
        short wTotalSymbs) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KBuildHangul: wTotalSymbs=" + wTotalSymbs);

      return Xt9core.ET9KBuildHangul(pHangul, pMultitapSequence, wTotalSymbs);
    }
  }

  public class KdbInput {

    public short Init(short wFirstKdbNum, short wFirstPageNum, short wSecondKdbNum,
        short wSecondPageNum) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbInit: first kdb num = " + wFirstKdbNum
            + ", second kdb num = " + wSecondKdbNum);
      // Clears the symbol buffer without the reset flag. The keyboard is set up only if that
      // returns 0; otherwise the error status is logged and returned, and ET9KDB_Init is never
      // called.
      short wStatus = Xt9core.ET9WordSymbInit((byte) 0);
      if (wStatus != 0) {
        if (ERROR)
          Log.e("AxT9IME", "Xt9core.ET9WordSymbInit:wStatus = " + wStatus);
      } else {
        wStatus = Xt9core.ET9KDB_Init(wFirstKdbNum, wFirstPageNum, wSecondKdbNum, wSecondPageNum);
      }
      return wStatus;
    }

    public short Validate(short wKdbNum) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbValidate: wKdbNum = " + wKdbNum);
      return Xt9core.ET9KDB_Validate(wKdbNum);
    }

    public short SetKdbNum(short wFirstKdbNum, short wFirstPageNum, short wSecondKdbNum,
        short wSecondPageNum) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbSetKdbNum: first kdb num = " + wFirstKdbNum
            + ", second kdb num = " + wSecondKdbNum);

      //save current page state and restore
      short[] wCurrentFirstPage = new short[1];
      short[] wCurrentSecondPage = new short[1];
      // The current pages are read before switching keyboards, and the status of that read is
      // ignored. The page numbers passed in reach the engine, but after a successful switch the
      // old pages are put back. For example, on page 1, calling with page 0 ends on page 1 again.
      GetPageNum(wCurrentFirstPage, wCurrentSecondPage);

      short sStatus = Xt9core.ET9KDB_SetKdbNum(wFirstKdbNum, wFirstPageNum, wSecondKdbNum,
          wSecondPageNum);
      // The pages are restored only when the switch returns 0; after a failure they stay as the
      // engine left them.
      if (sStatus == 0) {
        SetPageNum(wCurrentFirstPage[0], wCurrentSecondPage[0]);
      }
      return sStatus;
    }

    public short GetKdbNum(short[] pwFirstKdbNum, short[] pwSecondKdbNum) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbGetKdbNum ");
      return Xt9core.ET9KDB_GetKdbNum(pwFirstKdbNum, pwSecondKdbNum);
    }

    public short SetPageNum(short wFirstPageNum, short wSecondPageNum) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbSetPageNum: first page num = " + wFirstPageNum
            + ", second page num = " + wSecondPageNum);
      return Xt9core.ET9KDB_SetPageNum(wFirstPageNum, wSecondPageNum);
    }

    public short GetPageNum(short[] pwFirstPageNum, short[] pwSecondPageNum) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbGetPageNum");
      return Xt9core.ET9KDB_GetPageNum(pwFirstPageNum, pwSecondPageNum);
    }

    public short TimeOut() {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbTimeOut");
      return Xt9core.ET9KDB_TimeOut();
    }

    /**
     * The engine is switched to ambiguous mode on its current pages. If reading them fails, the
     * error is logged and the call still goes ahead; Java sets the arrays to 0, so unwritten pages
     * reach the engine as 0.
     */
    public short SetAmbigMode() {
      short[] pwFirstPageNum = new short[1];
      short[] pwSecondPageNum = new short[1];

      short sStatus = Xt9core.ET9KDB_GetPageNum(pwFirstPageNum, pwSecondPageNum);
      if (sStatus != 0) {
        if (ERROR)
          Log.e("AxT9IME", "Xt9core.ET9KDB_GetPageNum . sStatus : " + sStatus);
      }

      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbSetAmbigMode: Page num = " + pwFirstPageNum[0]);
      return Xt9core.ET9KDB_SetAmbigMode(pwFirstPageNum[0], pwSecondPageNum[0]);
    }

    /**
     * Works like SetAmbigMode, including going ahead after a failed page read, but switches to
     * multitap mode.
     */
    public short SetMultiTapMode() {
      short[] pwFirstPageNum = new short[1];
      short[] pwSecondPageNum = new short[1];

      short sStatus = Xt9core.ET9KDB_GetPageNum(pwFirstPageNum, pwSecondPageNum);
      if (sStatus != 0) {
        if (ERROR)
          Log.e("AxT9IME", "Xt9core.ET9KDB_GetPageNum . sStatus : " + sStatus);
      }

      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbSetMultiTapMode: Page num = " + pwFirstPageNum[0]);
      return Xt9core.ET9KDB_SetMultiTapMode(pwFirstPageNum[0], pwSecondPageNum[0]);
    }

    /**
     * Only 2 and 1 are matched, so any other value, such as 0 or -1, unshifts.
     */
    public short SetShiftState(byte bShiftState) {
      short sStatus;

      // 2: caps lock, 1: shift, otherwise unshift
      if (2 == bShiftState) {
        sStatus = Xt9core.ET9SetCapsLock();
      } else if (1 == bShiftState) {
        sStatus = Xt9core.ET9SetShift();
      } else {
        sStatus = Xt9core.ET9SetUnShift();
      }

      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbSetShiftState: bShiftState=" + bShiftState);

      return sStatus;
    }

    public short SetRegionalCorrection(boolean fSet) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbSetRegionalCorrection: fset = " + fSet);
      // True selects regional mode and false discrete mode; there is no third option.
      return fSet ? Xt9core.ET9KDB_SetRegionalMode() : Xt9core.ET9KDB_SetDiscreteMode();
    }

    /**
     * sFunctionKey is an out array handed straight to the engine.
     */
    public short ProcessKey(short wKeyIndex, byte bCurrIndexInList, short[] sFunctionKey) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbProcessKey: wKeyIndex = " + wKeyIndex
            + ", bCurrIndexInList = " + bCurrIndexInList);
      return Xt9core.ET9KDB_ProcessKey(wKeyIndex, bCurrIndexInList, sFunctionKey);
    }

    public short ReselectWord(short[] psWord, short wWordLen) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbReselectWord:");
      return Xt9core.ET9KDB_ReselectWord(psWord, wWordLen);
    }

    /**
     * wBufSize is passed separately from the buffer's length; the total and the current selection
     * come back through the one-element arrays.
     */
    public short getMultiTapSequence(short[] psMultiTapSequenceBuf, short wBufSize,
        short[] pwTotalSymbs, byte[] pbCurrentSelSymb) {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbGetMultiTapSequence:");
      return Xt9core.ET9KDB_GetMultiTapSequence(psMultiTapSequenceBuf, wBufSize, pwTotalSymbs,
          pbCurrentSelSymb);
    }

    /**
     * Reads the keyboard's state bits through ET9KDB_GetStateBits, which is a different native
     * call from the one Common.GetStateBits uses.
     */
    public int GetStateBits() {
      if (DEBUG)
        Log.d("AxT9IME", "*** Xt9core.KdbGetStateBits");
      return Xt9core.ET9KDB_GetStateBits();
    }
  }
}
