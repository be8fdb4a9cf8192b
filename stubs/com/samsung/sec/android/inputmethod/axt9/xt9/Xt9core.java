/*
 * Stand-in for com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core, the binding of the native
 * text-prediction engine that can't be had here. It has no language databases: it knows the
 * letters of its keyboards (English and Korean QWERTY, the 3x4 phone pad in English and Korean,
 * the English 5x3 keypad), lists the typed word and the user words that fit the keys, composes
 * Hangul, and keeps user words and auto-substitution pairs in the byte arrays handed to the Init
 * calls. Every call returns 0 for success.
 */
package com.samsung.sec.android.inputmethod.axt9.xt9;

import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9Datatype.S_ET9AWWordInfo;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9Datatype.S_ET9KHangulWord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Xt9core {
    private static final short OK = 0;
    // Any failure: a bad argument, a missing entry, a database that is absent or full.
    private static final short ERROR = 1;

    // The letters of each key, by the key index that AxT9CoreService.lookupChar gives.
    private static final String[] QWERTY_EN = single("qwertyuiopasdfghjklzxcvbnm");
    // Korean 2-set layout; indexes 26..35 are the shifted q..p.
    private static final String[] QWERTY_KR = single("ㅂㅈㄷㄱㅅㅛㅕㅑㅐㅔㅁㄴㅇㄹㅎㅗㅓㅏㅣㅋㅌㅊㅍㅠㅜㅡㅃㅉㄸㄲㅆㅛㅕㅑㅒㅖ");
    private static final String[] PHONEPAD_EN = {
        ".,?!'-", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz", "0"
    };
    // Keys '1'..'9' then '0' at index 10.
    private static final String[] PHONEPAD_KR = {
        "ㄱㅋㄲ", "ㄴㄹ", "ㄷㅌㄸ", "ㅂㅍㅃ", "ㅅㅎㅆ", "ㅈㅊㅉ", "ㅇㅁ", "ㅏㅓㅑㅕ", "ㅗㅜㅛㅠ", "", "ㅡㅣ"
    };
    private static final String[] KEYPAD_EN = {
        "qrw", "e", "ty", "iu", "op", "as", "df", "gh", "jk", "l", "xz", "cv", "bn", "m"
    };

    // Hangul composition: initials and finals in syllable order, and the jamo pairs that join.
    private static final String CHO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    private static final String JONG = " ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";
    private static final String[] VOWEL_JOIN = {
        "ㅏㅣㅐ", "ㅓㅣㅔ", "ㅑㅣㅒ", "ㅕㅣㅖ", "ㅗㅏㅘ", "ㅘㅣㅙ", "ㅗㅐㅙ", "ㅗㅣㅚ", "ㅜㅓㅝ", "ㅝㅣㅞ", "ㅜㅔㅞ",
        "ㅜㅣㅟ", "ㅡㅣㅢ"
    };
    private static final String[] FINAL_JOIN = {
        "ㄱㅅㄳ", "ㄴㅈㄵ", "ㄴㅎㄶ", "ㄹㄱㄺ", "ㄹㅁㄻ", "ㄹㅂㄼ", "ㄹㅅㄽ", "ㄹㅌㄾ", "ㄹㅍㄿ", "ㄹㅎㅀ", "ㅂㅅㅄ"
    };

    private static final String VERSION = "stand-in engine 1.0";

    /**
     * One input symbol: its letter (lower case), the letters of its key while it is still
     * ambiguous (null when exact), whether it is upper case, and whether it was typed so.
     */
    private static class Symb {
        char ch;
        String keys;
        boolean upper;
        final boolean typed;

        Symb(char ch, String keys, boolean upper) {
            this.ch = ch;
            this.keys = keys;
            this.upper = upper;
            this.typed = upper;
        }
    }

    private static final List<Symb> sSymbs = new ArrayList<Symb>();
    private static final List<String> sSelList = new ArrayList<String>();
    private static int sSelListSize = 16;
    private static int sShiftBits;          // 2 shift, 4 caps lock
    private static int sKdbBits = 1;        // 1 ambiguous, 2 multitap
    private static short sKdbNum, sSecondKdbNum, sPageNum, sSecondPageNum;
    private static int sTapKey = -1;        // key of the multitap cycle still open, -1 for none
    private static int sTapPos;
    private static short sLdbNum, sSecondLdbNum;
    private static boolean sCompletion, sUserSubstitution, sAutoAppend;
    private static int sCompletionPoint;
    private static byte[] sUdb, sAsdb;
    private static int sUdbSize, sAsdbSize, sUdbNext, sAsdbNext;

    private static String[] single(String letters) {
        String[] keys = new String[letters.length()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = letters.substring(i, i + 1);
        }
        return keys;
    }

    // Keyboard number: 0x7xx/0x9xx QWERTY, 0x6xx phone pad, 0x5xx keypad; low byte the language.
    private static String[] keyboard(int kdbNum) {
        int lang = kdbNum & 0xFF;
        switch (kdbNum >> 8) {
        case 0x7:
        case 0x9:
            return lang == 9 ? QWERTY_EN : lang == 18 ? QWERTY_KR : null;
        case 0x6:
            return lang == 9 ? PHONEPAD_EN : lang == 18 ? PHONEPAD_KR : null;
        case 0x5:
            return lang == 9 ? KEYPAD_EN : null;
        }
        return null;
    }

    private static String keyLetters(int key) {
        String[] keys = keyboard(sKdbNum);
        return (keys == null || key < 0 || key >= keys.length) ? "" : keys[key];
    }

    private static char cased(char ch, boolean upper) {
        return upper ? Character.toUpperCase(ch) : ch;
    }

    private static String string(short[] s, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < s.length; i++) {
            sb.append((char) s[i]);
        }
        return sb.toString();
    }

    private static short copy(String s, short[] buf, int bufLen, short[] pwLen) {
        int n = Math.min(s.length(), Math.min(bufLen, buf.length));
        for (int i = 0; i < n; i++) {
            buf[i] = (short) s.charAt(i);
        }
        pwLen[0] = (short) n;
        return OK;
    }

    // Ends the multitap cycle: its letter stays as it is.
    private static void closeTap() {
        sTapKey = -1;
    }

    public static short ET9WordSymbInit(byte bReset) {
        return ET9ClearAllSymbs();
    }

    // Returns non-zero once the word is empty.
    public static short ET9ClearOneSymb() {
        closeTap();
        if (!sSymbs.isEmpty()) {
            sSymbs.remove(sSymbs.size() - 1);
        }
        return sSymbs.isEmpty() ? ERROR : OK;
    }

    public static short ET9ClearAllSymbs() {
        closeTap();
        sSymbs.clear();
        return OK;
    }

    public static short ET9DeleteSymbs(byte bIndex, byte bCount) {
        if (bIndex < 0 || bCount < 0 || bIndex + bCount > sSymbs.size()) {
            return ERROR;
        }
        if (bIndex + bCount == sSymbs.size()) {
            closeTap();
        }
        sSymbs.subList(bIndex, bIndex + bCount).clear();
        return OK;
    }

    public static short ET9AddExplicitSymb(short sSymb, byte eShiftState, byte bCurrIndexInList) {
        char ch = (char) sSymb;
        closeTap();
        boolean upper = eShiftState != 0 || Character.isUpperCase(ch);
        sSymbs.add(new Symb(Character.toLowerCase(ch), null, upper));
        return OK;
    }

    public static int ET9GetStateBits() {
        return sShiftBits;
    }

    public static short ET9GetCodeVersion(short[] psCodeVerBuf, short wBufMaxSize, short[] pwBufSize) {
        // The text and its terminating 0, which the caller drops.
        if (VERSION.length() + 1 > Math.min(wBufMaxSize, psCodeVerBuf.length)) {
            return ERROR;
        }
        copy(VERSION, psCodeVerBuf, wBufMaxSize, pwBufSize);
        psCodeVerBuf[VERSION.length()] = 0;
        pwBufSize[0] = (short) (VERSION.length() + 1);
        return OK;
    }

    public static short ET9AWSysInit(boolean bFullInit, byte bSelListSize) {
        sSelListSize = bSelListSize;
        sSelList.clear();
        return ET9ClearAllSymbs();
    }

    public static short ET9AWSysSetWordCompletionPoint(short wPoint) {
        sCompletionPoint = wPoint;
        return OK;
    }

    public static short ET9AWSetDBCompletion() {
        sCompletion = true;
        return OK;
    }

    public static short ET9AWClearDBCompletion() {
        sCompletion = false;
        return OK;
    }

    // With no language or context database, prediction, word stems, reordering, spell and
    // regional correction and the language's own substitutions change nothing here.
    public static short ET9AWSetDBPrediction() {
        return OK;
    }

    public static short ET9AWClearDBPrediction() {
        return OK;
    }

    public static short ET9AWSysSetWordStemsPoint(short wCount) {
        return OK;
    }

    public static short ET9AWSetUDBDelayedReorder() {
        return OK;
    }

    public static short ET9AWClearUDBDelayedReorder() {
        return OK;
    }

    public static short ET9AWSysSetSpellCorrectionMode(byte eMode, boolean bFlagAlwaysFalse) {
        return OK;
    }

    public static short ET9AWSetUserDefinedAutoSubstitution() {
        sUserSubstitution = true;
        return sAsdb == null ? ERROR : OK;
    }

    public static short ET9AWClearUserDefinedAutoSubstitution() {
        sUserSubstitution = false;
        return OK;
    }

    public static short ET9AWSetLDBAutoSubstitution() {
        return OK;
    }

    public static short ET9AWClearLDBAutoSubstitution() {
        return OK;
    }

    public static short ET9AWSetAutoAppendInList() {
        sAutoAppend = true;
        return OK;
    }

    public static short ET9AWClearAutoAppendInList() {
        sAutoAppend = false;
        return OK;
    }

    // A word fits the first n symbols when each letter is the symbol's letter or on its key;
    // with completion on from the completion point, longer words fit by their start.
    private static boolean fits(String word, int n) {
        if (n == 0 || word.length() < n) {
            return false;
        }
        if (word.length() > n && !(sCompletion && n >= sCompletionPoint)) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            Symb s = sSymbs.get(i);
            char ch = Character.toLowerCase(word.charAt(i));
            if (s.keys == null ? ch != s.ch : s.keys.indexOf(ch) < 0) {
                return false;
            }
        }
        return true;
    }

    private static void addToList(String word) {
        if (!sSelList.contains(word) && sSelList.size() < sSelListSize) {
            sSelList.add(word);
        }
    }

    /**
     * Exact input lists the typed word first, then the user words that fit; ambiguous input lists
     * the user words that fit, then the keys spelled with their first letters.
     */
    public static short ET9AWSelLstBuild(byte[] pbTotalWords, byte[] pbDefaultListIndex) {
        int n = sSymbs.size();
        boolean exact = true;
        StringBuilder typed = new StringBuilder();
        for (Symb s : sSymbs) {
            typed.append(cased(s.ch, s.upper));
            exact &= s.keys == null;
        }
        sSelList.clear();
        if (n > 0 && exact) {
            addToList(typed.toString());
        }
        for (String word : records(sUdb, sUdbSize)) {
            if (fits(word, n)) {
                StringBuilder sb = new StringBuilder(word);
                for (int i = 0; i < n; i++) {
                    sb.setCharAt(i, cased(word.charAt(i), sSymbs.get(i).upper));
                }
                addToList(sb.toString());
            }
        }
        if (n > 0) {
            addToList(typed.toString());
        }
        pbTotalWords[0] = (byte) sSelList.size();
        pbDefaultListIndex[0] = 0;
        return OK;
    }

    // A listed word that is a shortcut carries its substitution while user substitution is on.
    public static short ET9AWSelLstGetWord(S_ET9AWWordInfo pWord, byte bWordIndex) {
        if (bWordIndex < 0 || bWordIndex >= sSelList.size()) {
            return ERROR;
        }
        String word = sSelList.get(bWordIndex);
        short[] len = new short[1];
        copy(word, pWord.sWord, pWord.sWord.length, len);
        pWord.wWordLen = len[0];
        pWord.wSubstitutionLen = 0;
        List<String> entries = records(sAsdb, sAsdbSize);
        int i = sUserSubstitution ? findEntry(entries, word, true) : -1;
        if (i >= 0) {
            copy(entries.get(i + 1), pWord.sSubstitution, pWord.sSubstitution.length, len);
            pWord.wSubstitutionLen = len[0];
        }
        return OK;
    }

    public static short ET9AWSelLstSelWord(byte bWordIndex) {
        return bWordIndex >= 0 && bWordIndex < sSelList.size() ? OK : ERROR;
    }

    // Mode 0 the case as typed, 1 the first letter upper, 2 all upper.
    public static short ET9AWSelLstPostShift(byte eMode, byte[] pbTotalWords, byte[] pbCurrListIndex) {
        for (int i = 0; i < sSymbs.size(); i++) {
            sSymbs.get(i).upper = eMode == 2 || (eMode == 1 && i == 0) || (eMode == 0 && sSymbs.get(i).typed);
        }
        return ET9AWSelLstBuild(pbTotalWords, pbCurrListIndex);
    }

    // A finished word goes into the user database while auto-append is on.
    public static short ET9AWNoteWordDone(short[] psWord, short wWordLen) {
        if (sUdb == null) {
            return ERROR;
        }
        if (!sAutoAppend || wWordLen <= 0 || ET9AWUDBFindWord(psWord, wWordLen) == OK) {
            return OK;
        }
        return ET9AWUDBAddWord(psWord, wWordLen);
    }

    public static short ET9AWLdbInit() {
        return OK;
    }

    // No punctuation list of its own: the count stays 0.
    public static short ET9AWGetTermPuncts(short wLdbNum, short[] psPuncts, byte bMaxPuncts, byte[] pbNumPuncts, boolean[] pbDefault) {
        pbNumPuncts[0] = 0;
        return OK;
    }

    public static short ET9AWLdbSetLanguage(short wFirstLdbNum, short wSecondLdbNum) {
        if (ET9AWLdbValidate(wFirstLdbNum) != OK
                || (wSecondLdbNum != 0 && ET9AWLdbValidate(wSecondLdbNum) != OK)) {
            return ERROR;
        }
        sLdbNum = wFirstLdbNum;
        sSecondLdbNum = wSecondLdbNum;
        return OK;
    }

    public static short ET9AWLdbGetLanguage(short[] pwFirstLdbNum, short[] pwSecondLdbNum) {
        pwFirstLdbNum[0] = sLdbNum;
        pwSecondLdbNum[0] = sSecondLdbNum;
        return OK;
    }

    // A language is there when the stand-in has its phone pad.
    public static short ET9AWLdbValidate(short wLdbNum) {
        return keyboard(0x600 | (wLdbNum & 0xFF)) != null ? OK : ERROR;
    }

    /*
     * User words and substitution pairs live in the caller's array as records: a length in two
     * bytes and that many UTF-16 units, big-endian; a zero length ends them, so a zero-filled
     * array is empty. A pair is two records, shortcut then substitution. Every change is written
     * back into the array.
     */
    private static List<String> records(byte[] db, int size) {
        List<String> list = new ArrayList<String>();
        int pos = 0;
        while (db != null && pos + 2 <= size) {
            int len = ((db[pos] & 0xFF) << 8) | (db[pos + 1] & 0xFF);
            if (len == 0 || pos + 2 + 2 * len > size) {
                break;
            }
            StringBuilder sb = new StringBuilder(len);
            for (int i = pos + 2; i < pos + 2 + 2 * len; i += 2) {
                sb.append((char) (((db[i] & 0xFF) << 8) | (db[i + 1] & 0xFF)));
            }
            list.add(sb.toString());
            pos += 2 + 2 * len;
        }
        return list;
    }

    private static short store(byte[] db, int size, List<String> list) {
        int need = 0;
        for (String s : list) {
            need += 2 + 2 * s.length();
        }
        if (need > size) {
            return ERROR;
        }
        int pos = 0;
        for (String s : list) {
            db[pos++] = (byte) (s.length() >> 8);
            db[pos++] = (byte) s.length();
            for (int i = 0; i < s.length(); i++) {
                db[pos++] = (byte) (s.charAt(i) >> 8);
                db[pos++] = (byte) s.charAt(i);
            }
        }
        Arrays.fill(db, pos, size, (byte) 0);
        return OK;
    }

    public static short ET9AWRUDBInit(byte[] pRUDB, short wDataSize) {
        if (pRUDB == null || wDataSize <= 0 || wDataSize > pRUDB.length) {
            return ERROR;
        }
        sUdb = pRUDB;
        sUdbSize = wDataSize;
        sUdbNext = 0;
        return OK;
    }

    public static short ET9AWASDBInit(byte[] pASDB, short wDataSize) {
        if (pASDB == null || wDataSize <= 0 || wDataSize > pASDB.length) {
            return ERROR;
        }
        sAsdb = pASDB;
        sAsdbSize = wDataSize;
        sAsdbNext = 0;
        return OK;
    }

    public static short ET9AWCDBInit(byte[] pCDB, short wDataSize) {
        return (pCDB == null || wDataSize > pCDB.length) ? ERROR : OK;
    }

    public static short ET9AWBreakContext() {
        return OK;
    }

    public static short ET9AWUDBAddWord(short[] psWord, short wWordLen) {
        String word = string(psWord, wWordLen);
        List<String> words = records(sUdb, sUdbSize);
        if (sUdb == null || word.length() == 0 || words.contains(word)) {
            return ERROR;
        }
        words.add(word);
        return store(sUdb, sUdbSize, words);
    }

    public static short ET9AWUDBDeleteWord(short[] psWord, short wWordLen) {
        List<String> words = records(sUdb, sUdbSize);
        if (!words.remove(string(psWord, wWordLen))) {
            return ERROR;
        }
        return store(sUdb, sUdbSize, words);
    }

    public static short ET9AWUDBFindWord(short[] psWord, short wWordLen) {
        return records(sUdb, sUdbSize).contains(string(psWord, wWordLen)) ? OK : ERROR;
    }

    // Each call gives the next word; GetWordCount starts the walk again, and it wraps around.
    public static short ET9AWUDBGetWord(short[] psWordBuf, short wBufLen, short[] pwWordLen, byte bForward) {
        List<String> words = records(sUdb, sUdbSize);
        pwWordLen[0] = 0;
        if (words.isEmpty()) {
            return ERROR;
        }
        if (sUdbNext >= words.size()) {
            sUdbNext = 0;
        }
        return copy(words.get(sUdbNext++), psWordBuf, wBufLen, pwWordLen);
    }

    public static short ET9AWUDBGetWordCount(short[] pwCount) {
        pwCount[0] = (short) records(sUdb, sUdbSize).size();
        sUdbNext = 0;
        return sUdb == null ? ERROR : OK;
    }

    public static short ET9AWUDBOnlyReset() {
        if (sUdb == null) {
            return ERROR;
        }
        Arrays.fill(sUdb, 0, sUdbSize, (byte) 0);
        return OK;
    }

    // Index of the shortcut's record in the pair list, or -1.
    private static int findEntry(List<String> entries, String shortcut, boolean ignoreCase) {
        for (int i = 0; i + 1 < entries.size(); i += 2) {
            String entry = entries.get(i);
            if (ignoreCase ? entry.equalsIgnoreCase(shortcut) : entry.equals(shortcut)) {
                return i;
            }
        }
        return -1;
    }

    // A shortcut already there takes the new substitution.
    public static short ET9AWASDBAddEntry(short[] psShortcut, short[] psSubstitution, short wShortcutLen, short wSubstitutionLen) {
        String shortcut = string(psShortcut, wShortcutLen);
        String substitution = string(psSubstitution, wSubstitutionLen);
        if (sAsdb == null || shortcut.length() == 0 || substitution.length() == 0) {
            return ERROR;
        }
        List<String> entries = records(sAsdb, sAsdbSize);
        int i = findEntry(entries, shortcut, false);
        if (i >= 0) {
            entries.set(i + 1, substitution);
        } else {
            entries.add(shortcut);
            entries.add(substitution);
        }
        return store(sAsdb, sAsdbSize, entries);
    }

    public static short ET9AWASDBDeleteEntry(short[] psShortcut, short wShortcutLen) {
        List<String> entries = records(sAsdb, sAsdbSize);
        int i = findEntry(entries, string(psShortcut, wShortcutLen), false);
        if (i < 0) {
            return ERROR;
        }
        entries.subList(i, i + 2).clear();
        return store(sAsdb, sAsdbSize, entries);
    }

    public static short ET9AWASDBFindEntry(short[] psShortcut, short wShortcutLen, short[] psSubstBuf, short wSubstBufLen, short[] pwSubstLen) {
        List<String> entries = records(sAsdb, sAsdbSize);
        int i = findEntry(entries, string(psShortcut, wShortcutLen), false);
        pwSubstLen[0] = 0;
        return i < 0 ? ERROR : copy(entries.get(i + 1), psSubstBuf, wSubstBufLen, pwSubstLen);
    }

    // Walks the pairs as UDBGetWord walks the words; GetEntryCount starts it again.
    public static short ET9AWASDBGetEntry(short[] psShortcutBuf, short wShortcutBufLen, short[] pwShortcutLen, short[] psSubstBuf, short wSubstBufLen, short[] pwSubstLen, byte bForward) {
        List<String> entries = records(sAsdb, sAsdbSize);
        pwShortcutLen[0] = 0;
        pwSubstLen[0] = 0;
        if (entries.size() < 2) {
            return ERROR;
        }
        if (2 * sAsdbNext + 1 >= entries.size()) {
            sAsdbNext = 0;
        }
        copy(entries.get(2 * sAsdbNext), psShortcutBuf, wShortcutBufLen, pwShortcutLen);
        return copy(entries.get(2 * sAsdbNext++ + 1), psSubstBuf, wSubstBufLen, pwSubstLen);
    }

    public static short ET9AWASDBGetEntryCount(short[] pwCount) {
        pwCount[0] = (short) (records(sAsdb, sAsdbSize).size() / 2);
        sAsdbNext = 0;
        return sAsdb == null ? ERROR : OK;
    }

    public static short ET9KSysInit() {
        return OK;
    }

    private static char join(String[] pairs, int a, int b) {
        for (String p : pairs) {
            if (p.charAt(0) == a && p.charAt(1) == b) {
                return p.charAt(2);
            }
        }
        return 0;
    }

    /**
     * Syllables of the first n symbols, each {initial, vowel, final, symbols used}, a jamo 0 when
     * absent. A symbol that is no jamo stands alone in the initial's place.
     */
    private static List<int[]> compose(int n) {
        List<int[]> syllables = new ArrayList<int[]>();
        int[] s = null;
        for (int i = 0; i < n; i++) {
            char ch = sSymbs.get(i).ch;
            boolean vowel = ch >= 'ㅏ' && ch <= 'ㅣ';
            boolean consonant = CHO.indexOf(ch) >= 0;
            if (s != null && consonant && s[0] != 0 && s[1] != 0) {
                // after initial and vowel: the final, or a final cluster
                char fin = s[2] == 0 ? (JONG.indexOf(ch) > 0 ? ch : 0) : join(FINAL_JOIN, s[2], ch);
                if (fin != 0) {
                    s[2] = fin;
                    s[3]++;
                    continue;
                }
            } else if (s != null && vowel && s[1] == 0 && CHO.indexOf(s[0]) >= 0) {
                s[1] = ch;
                s[3]++;
                continue;
            } else if (s != null && vowel && s[1] != 0 && s[2] == 0) {
                char joined = join(VOWEL_JOIN, s[1], ch);
                if (joined != 0) {
                    s[1] = joined;
                    s[3]++;
                    continue;
                }
            } else if (s != null && vowel && s[2] != 0) {
                // the last consonant of the final begins the next syllable
                int moved = s[2];
                int rest = 0;
                for (String p : FINAL_JOIN) {
                    if (p.charAt(2) == s[2]) {
                        rest = p.charAt(0);
                        moved = p.charAt(1);
                    }
                }
                s[2] = rest;
                s[3]--;
                s = new int[] { moved, ch, 0, 2 };
                syllables.add(s);
                continue;
            }
            s = new int[] { vowel ? 0 : ch, vowel ? ch : 0, 0, 1 };
            syllables.add(s);
        }
        return syllables;
    }

    /**
     * Composes the symbols into syllables (U+AC00..), a lone jamo as conjoining jamo (U+1100..).
     * All but the last syllable are complete; while a multitap cycle is open (wTotalSymbs > 0) a
     * syllable closed only by its letter is not.
     */
    public static short ET9KBuildHangul(S_ET9KHangulWord pHangul, short[] psMultitapSequence, short wTotalSymbs) {
        List<int[]> syllables = compose(sSymbs.size());
        if (syllables.size() > pHangul.sString.length) {
            return ERROR;
        }
        int complete = syllables.size() - 1;
        if (wTotalSymbs > 0) {
            complete = Math.min(complete, compose(sSymbs.size() - 1).size() - 1);
        }
        for (int i = 0; i < syllables.size(); i++) {
            int[] s = syllables.get(i);
            int code = s[0];
            if (s[0] != 0 && s[1] != 0) {
                code = 0xAC00 + (CHO.indexOf(s[0]) * 21 + s[1] - 'ㅏ') * 28
                        + (s[2] == 0 ? 0 : JONG.indexOf(s[2]));
            } else if (s[1] != 0) {
                code = 0x1161 + s[1] - 'ㅏ';
            } else if (CHO.indexOf(s[0]) >= 0) {
                code = 0x1100 + CHO.indexOf(s[0]);
            }
            pHangul.sString[i] = (short) code;
            pHangul.pSymbCounts[i] = (byte) s[3];
        }
        pHangul.wLen = (short) syllables.size();
        pHangul.wComplete = (short) Math.max(0, complete);
        return OK;
    }

    public static short ET9KDB_Init(short wFirstKdbNum, short wFirstPageNum, short wSecondKdbNum, short wSecondPageNum) {
        return ET9KDB_SetKdbNum(wFirstKdbNum, wFirstPageNum, wSecondKdbNum, wSecondPageNum);
    }

    public static short ET9KDB_Validate(short wKdbNum) {
        return keyboard(wKdbNum) != null ? OK : ERROR;
    }

    public static short ET9KDB_SetKdbNum(short wFirstKdbNum, short wFirstPageNum, short wSecondKdbNum, short wSecondPageNum) {
        if (keyboard(wFirstKdbNum) == null) {
            return ERROR;
        }
        closeTap();
        sKdbNum = wFirstKdbNum;
        sSecondKdbNum = wSecondKdbNum;
        return ET9KDB_SetPageNum(wFirstPageNum, wSecondPageNum);
    }

    public static short ET9KDB_GetKdbNum(short[] pwFirstKdbNum, short[] pwSecondKdbNum) {
        pwFirstKdbNum[0] = sKdbNum;
        pwSecondKdbNum[0] = sSecondKdbNum;
        return OK;
    }

    // Pages are kept for the callers; the keyboards here have one page each.
    public static short ET9KDB_SetPageNum(short wFirstPageNum, short wSecondPageNum) {
        sPageNum = wFirstPageNum;
        sSecondPageNum = wSecondPageNum;
        return OK;
    }

    public static short ET9KDB_GetPageNum(short[] pwFirstPageNum, short[] pwSecondPageNum) {
        pwFirstPageNum[0] = sPageNum;
        pwSecondPageNum[0] = sSecondPageNum;
        return OK;
    }

    public static short ET9KDB_TimeOut() {
        closeTap();
        return OK;
    }

    public static short ET9KDB_SetAmbigMode(short wFirstPageNum, short wSecondPageNum) {
        closeTap();
        sKdbBits = 1;
        return ET9KDB_SetPageNum(wFirstPageNum, wSecondPageNum);
    }

    public static short ET9KDB_SetMultiTapMode(short wFirstPageNum, short wSecondPageNum) {
        closeTap();
        sKdbBits = 2;
        return ET9KDB_SetPageNum(wFirstPageNum, wSecondPageNum);
    }

    public static short ET9SetCapsLock() {
        sShiftBits = 4;
        return OK;
    }

    public static short ET9SetShift() {
        sShiftBits = 2;
        return OK;
    }

    public static short ET9SetUnShift() {
        sShiftBits = 0;
        return OK;
    }

    public static short ET9KDB_SetRegionalMode() {
        return OK;
    }

    public static short ET9KDB_SetDiscreteMode() {
        return OK;
    }

    /**
     * Multitap: the same key again moves on to its next letter, any other key starts a new
     * letter. Ambiguous: a key of several letters stays ambiguous, a key of one letter is exact.
     */
    public static short ET9KDB_ProcessKey(short wKeyIndex, byte bCurrIndexInList, short[] psFunctionKey) {
        String letters = keyLetters(wKeyIndex);
        if (letters.length() == 0) {
            return ERROR;
        }
        if (sKdbBits == 2) {
            if (wKeyIndex == sTapKey && letters.length() > 1) {
                sTapPos = (sTapPos + 1) % letters.length();
                sSymbs.get(sSymbs.size() - 1).ch = letters.charAt(sTapPos);
                return OK;
            }
            sTapKey = wKeyIndex;
            sTapPos = 0;
        }
        String keys = sKdbBits == 2 || letters.length() == 1 ? null : letters;
        sSymbs.add(new Symb(letters.charAt(0), keys, sShiftBits != 0));
        return OK;
    }

    // Takes a word back as the symbols (on their keys while ambiguous) it is typed with.
    public static short ET9KDB_ReselectWord(short[] psWord, short wWordLen) {
        String word = string(psWord, wWordLen);
        String[] keys = keyboard(sKdbNum);
        ET9ClearAllSymbs();
        for (int i = 0; i < word.length(); i++) {
            char ch = Character.toLowerCase(word.charAt(i));
            String letters = null;
            for (int k = 0; sKdbBits == 1 && keys != null && k < keys.length && letters == null; k++) {
                if (keys[k].length() > 1 && keys[k].indexOf(ch) >= 0) {
                    letters = keys[k];
                }
            }
            sSymbs.add(new Symb(ch, letters, Character.isUpperCase(word.charAt(i))));
        }
        return OK;
    }

    // The letters of the key whose cycle is open and the one now chosen; none when closed.
    public static short ET9KDB_GetMultiTapSequence(short[] psBuf, short wBufSize, short[] pwTotalSymbs, byte[] pbCurrentSelSymb) {
        String letters = sTapKey < 0 ? "" : keyLetters(sTapKey);
        if (letters.length() > Math.min(wBufSize, psBuf.length)) {
            return ERROR;
        }
        boolean upper = !letters.isEmpty() && sSymbs.get(sSymbs.size() - 1).upper;
        for (int i = 0; i < letters.length(); i++) {
            psBuf[i] = (short) cased(letters.charAt(i), upper);
        }
        pwTotalSymbs[0] = (short) letters.length();
        pbCurrentSelSymb[0] = (byte) sTapPos;
        return OK;
    }

    public static int ET9KDB_GetStateBits() {
        return sKdbBits;
    }
}
