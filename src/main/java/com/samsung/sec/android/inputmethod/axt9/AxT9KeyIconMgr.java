/*
 * Maps a key's primary code, together with an input method, a sub mode and a state flag, to four
 * icon ids: normal, pressed, preview and disabled. The static table KEYICON_INFO_LIST holds 238
 * rows. The single instance, built when the class is initialised, folds each row's four selectors
 * into one number with makeHashKey and stores the row's ids as a fresh int[4] under that number in
 * a HashMap. getKeyIconResourceId builds the same number from its arguments and returns the stored
 * array, or null when no row matches. The map is written only during construction and is only read
 * after that.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.util.Log;

import java.util.HashMap;

/**
 * Eager singleton: the private constructor runs once, during class initialisation, and every
 * caller shares that instance through getInstance. The map it fills is never changed again after
 * construction, because the only method that writes it is private and is called only from the
 * constructor.
 */
public class AxT9KeyIconMgr {

    /**
     * These three fields are set to literals and are final, so they are compile-time constants,
     * and javac drops any block guarded by a false one. In the code shown, only ERROR (true)
     * guards a call: the single Log.e in the constructor.
     */
    private final boolean DEBUG = false;
    private final boolean INFO = false;
    private final boolean ERROR = true;

    // KeyIcon
    private HashMap<Long, int[]> mKeyIconInfoHash;

    /**
     * One row of the lookup table. It has no getters; the enclosing class reads the private fields
     * directly, which Java allows between a nested class and its outer class. Once the map is
     * built, the rows are not read again.
     */
    public static class KeyIconInfo {
        /**
         * Stored as an int. Char literals such as 'q' widen to their UTF-16 code (113), and that
         * code becomes the thousands part of the hash key.
         */
        private int mKeyPrimaryCode;
        private int mInputMethod;
        private int mInputMode;
        /**
         * Unlike the method and mode, this value is not limited to one digit. Rows use 0 to 7, 8,
         * 12, 20, 40 and 44, so it can carry into the tens and hundreds places of the key. For
         * example, with method 0 and mode 2, flag 40 gives a low part of 20 + 40 = 60.
         */
        private int mStateFlag;

        /**
         * These four ids are copied in this order into slots 0 to 3 of the array the lookup
         * returns. In most rows the preview id repeats the pressed id and the disabled id repeats
         * the normal id. The '-' row for mode 3, flag 8 is one exception, with a separate disabled
         * id.
         */
        private int mNormalIconId;
        private int mPressIconId;
        private int mPreviewIconId;
        private int mDisableIconId;

        /**
         * Only stores its arguments; it checks nothing. It is package-private, so rows can be
         * created only from this package, and the outer table is where they are made.
         */
        KeyIconInfo(  // keyPrimaryCode,InputMethod,InputMode,Typing Flag, KeyIcon Resource ID {Normal, Press, Preview, Disable }
                int keyPrimaryCode, int inputMethod, int inputMode, int stateFlag,
                int normalIconId, int pressIconId, int previewIconId, int disableIconId) {
            mKeyPrimaryCode = keyPrimaryCode;
            mInputMethod = inputMethod;
            mInputMode = inputMode;
            mStateFlag = stateFlag;

            mNormalIconId = normalIconId;
            mPressIconId = pressIconId;
            mPreviewIconId = previewIconId;
            mDisableIconId = disableIconId;
        }
    }


    /**
     * Rows are grouped by character set, then sub mode, then flag. A character may appear many
     * times with different selectors, because each row must differ from the others in at least one
     * of method, mode or flag. The map copies the ids out of these rows once, at construction, so
     * replacing an element of this array afterwards does not change what lookups return.
     */
    public static final KeyIconInfo KEYICON_INFO_LIST[] = {

        // primaryCode,   IME MODE,AxT9 SUB MODE, Typing Flag, KEYICON {Normal, Press, Preview, Disable }

        // 1 ~ 9, 0, *, #, ",", ";" (sub mode 2, flag 8)
        new KeyIconInfo('1', 0, 2, 8
                , 2130837669, 2130837670, 2130837670, 2130837669)
        , new KeyIconInfo('2', 0, 2, 8
                , 2130837671, 2130837672, 2130837672, 2130837671)
        , new KeyIconInfo('3', 0, 2, 8
                , 2130837673, 2130837674, 2130837674, 2130837673)
        , new KeyIconInfo('4', 0, 2, 8
                , 2130837675, 2130837676, 2130837676, 2130837675)
        , new KeyIconInfo('5', 0, 2, 8
                , 2130837677, 2130837678, 2130837678, 2130837677)
        , new KeyIconInfo('6', 0, 2, 8
                , 2130837679, 2130837680, 2130837680, 2130837679)
        , new KeyIconInfo('7', 0, 2, 8
                , 2130837681, 2130837682, 2130837682, 2130837681)
        , new KeyIconInfo('8', 0, 2, 8
                , 2130837683, 2130837684, 2130837684, 2130837683)
        , new KeyIconInfo('9', 0, 2, 8
                , 2130837685, 2130837686, 2130837686, 2130837685)
        , new KeyIconInfo('0', 0, 2, 8
                , 2130837667, 2130837668, 2130837668, 2130837667)
        , new KeyIconInfo('0', 0, 2, 40
                , 2130837870, 2130837871, 2130837871, 2130837870)
        , new KeyIconInfo('*', 0, 2, 8
                , 2130837687, 2130837688, 2130837688, 2130837687)
        , new KeyIconInfo('#', 0, 2, 8
                , 2130837689, 2130837690, 2130837690, 2130837689)
        , new KeyIconInfo('#', 0, 2, 40
                , 2130837872, 2130837873, 2130837873, 2130837872)
        , new KeyIconInfo(',', 0, 2, 8
                , 2130837770, 2130837771, 2130837771, 2130837770)
        , new KeyIconInfo(';', 0, 2, 8
                , 2130837813, 2130837814, 2130837814, 2130837813)

        // symbols (sub mode 3, flag 8)
        , new KeyIconInfo('(', 0, 3, 8
                , 2130837691, 2130837692, 2130837692, 2130837691)
        , new KeyIconInfo('/', 0, 3, 8
                , 2130837693, 2130837694, 2130837694, 2130837693)
        , new KeyIconInfo(')', 0, 3, 8
                , 2130837695, 2130837696, 2130837696, 2130837695)
        , new KeyIconInfo('N', 0, 3, 8
                , 2130837697, 2130837698, 2130837698, 2130837697)
        , new KeyIconInfo(',', 0, 3, 8
                , 2130837699, 2130837700, 2130837700, 2130837699)
        , new KeyIconInfo('.', 0, 3, 8
                , 2130837701, 2130837702, 2130837702, 2130837701)
        , new KeyIconInfo('*', 0, 3, 8
                , 2130837703, 2130837704, 2130837704, 2130837703)
        , new KeyIconInfo(';', 0, 3, 8
                , 2130837705, 2130837706, 2130837706, 2130837705)
        , new KeyIconInfo('#', 0, 3, 8
                , 2130837707, 2130837708, 2130837708, 2130837707)
        , new KeyIconInfo('+', 0, 3, 8
                , 2130837709, 2130837710, 2130837710, 2130837709)
        , new KeyIconInfo('-', 0, 3, 8
                , 2130837711, 2130837713, 2130837713, 2130837712)

        // 1 ~ 9, 0, *, #, ",", ";" (sub mode 2, flag 12)
        , new KeyIconInfo('1', 0, 2, 12
                , 2130837669, 2130837670, 2130837670, 2130837669)
        , new KeyIconInfo('2', 0, 2, 12
                , 2130837671, 2130837672, 2130837672, 2130837671)
        , new KeyIconInfo('3', 0, 2, 12
                , 2130837673, 2130837674, 2130837674, 2130837673)
        , new KeyIconInfo('4', 0, 2, 12
                , 2130837675, 2130837676, 2130837676, 2130837675)
        , new KeyIconInfo('5', 0, 2, 12
                , 2130837677, 2130837678, 2130837678, 2130837677)
        , new KeyIconInfo('6', 0, 2, 12
                , 2130837679, 2130837680, 2130837680, 2130837679)
        , new KeyIconInfo('7', 0, 2, 12
                , 2130837681, 2130837682, 2130837682, 2130837681)
        , new KeyIconInfo('8', 0, 2, 12
                , 2130837683, 2130837684, 2130837684, 2130837683)
        , new KeyIconInfo('9', 0, 2, 12
                , 2130837685, 2130837686, 2130837686, 2130837685)
        , new KeyIconInfo('0', 0, 2, 12
                , 2130837667, 2130837668, 2130837668, 2130837667)
        , new KeyIconInfo('0', 0, 2, 44
                , 2130837870, 2130837871, 2130837871, 2130837870)
        , new KeyIconInfo('*', 0, 2, 12
                , 2130837687, 2130837688, 2130837688, 2130837687)
        , new KeyIconInfo('#', 0, 2, 12
                , 2130837689, 2130837690, 2130837690, 2130837689)
        , new KeyIconInfo('#', 0, 2, 44
                , 2130837872, 2130837873, 2130837873, 2130837872)
        , new KeyIconInfo(',', 0, 2, 12
                , 2130837770, 2130837771, 2130837771, 2130837770)
        , new KeyIconInfo(';', 0, 2, 12
                , 2130837813, 2130837814, 2130837814, 2130837813)

        // symbols (sub mode 3, flag 12)
        , new KeyIconInfo('(', 0, 3, 12
                , 2130837645, 2130837646, 2130837646, 2130837645)
        , new KeyIconInfo('/', 0, 3, 12
                , 2130837647, 2130837648, 2130837648, 2130837647)
        , new KeyIconInfo(')', 0, 3, 12
                , 2130837649, 2130837650, 2130837650, 2130837649)
        , new KeyIconInfo('N', 0, 3, 12
                , 2130837651, 2130837652, 2130837652, 2130837651)
        , new KeyIconInfo(',', 0, 3, 12
                , 2130837653, 2130837654, 2130837654, 2130837653)
        , new KeyIconInfo('.', 0, 3, 12
                , 2130837655, 2130837656, 2130837656, 2130837655)
        , new KeyIconInfo('*', 0, 3, 12
                , 2130837657, 2130837658, 2130837658, 2130837657)
        , new KeyIconInfo(';', 0, 3, 12
                , 2130837659, 2130837660, 2130837660, 2130837659)
        , new KeyIconInfo('#', 0, 3, 12
                , 2130837661, 2130837662, 2130837662, 2130837661)
        , new KeyIconInfo('+', 0, 3, 12
                , 2130837663, 2130837664, 2130837664, 2130837663)
        , new KeyIconInfo('-', 0, 3, 12
                , 2130837665, 2130837666, 2130837666, 2130837665)

        // 0 ~ 9 (sub mode 2, flag 0)
        , new KeyIconInfo('0', 0, 2, 0
                , 2130837895, 2130837896, 2130837896, 2130837895)
        , new KeyIconInfo('1', 0, 2, 0
                , 2130837897, 2130837898, 2130837898, 2130837897)
        , new KeyIconInfo('2', 0, 2, 0
                , 2130837899, 2130837900, 2130837900, 2130837899)
        , new KeyIconInfo('3', 0, 2, 0
                , 2130837901, 2130837902, 2130837902, 2130837901)
        , new KeyIconInfo('4', 0, 2, 0
                , 2130837903, 2130837904, 2130837904, 2130837903)
        , new KeyIconInfo('5', 0, 2, 0
                , 2130837905, 2130837906, 2130837906, 2130837905)
        , new KeyIconInfo('6', 0, 2, 0
                , 2130837907, 2130837908, 2130837908, 2130837907)
        , new KeyIconInfo('7', 0, 2, 0
                , 2130837909, 2130837910, 2130837910, 2130837909)
        , new KeyIconInfo('8', 0, 2, 0
                , 2130837911, 2130837912, 2130837912, 2130837911)
        , new KeyIconInfo('9', 0, 2, 0
                , 2130837913, 2130837914, 2130837914, 2130837913)

        // 0 ~ 9 (method 2, sub mode 3, flag 20)
        , new KeyIconInfo('0', 2, 3, 20
                , 2130837895, 2130837896, 2130837896, 2130837895)
        , new KeyIconInfo('1', 2, 3, 20
                , 2130837897, 2130837898, 2130837898, 2130837897)
        , new KeyIconInfo('2', 2, 3, 20
                , 2130837899, 2130837900, 2130837900, 2130837899)
        , new KeyIconInfo('3', 2, 3, 20
                , 2130837901, 2130837902, 2130837902, 2130837901)
        , new KeyIconInfo('4', 2, 3, 20
                , 2130837903, 2130837904, 2130837904, 2130837903)
        , new KeyIconInfo('5', 2, 3, 20
                , 2130837905, 2130837906, 2130837906, 2130837905)
        , new KeyIconInfo('6', 2, 3, 20
                , 2130837907, 2130837908, 2130837908, 2130837907)
        , new KeyIconInfo('7', 2, 3, 20
                , 2130837909, 2130837910, 2130837910, 2130837909)
        , new KeyIconInfo('8', 2, 3, 20
                , 2130837911, 2130837912, 2130837912, 2130837911)
        , new KeyIconInfo('9', 2, 3, 20
                , 2130837913, 2130837914, 2130837914, 2130837913)

        // 0 ~ 9 (sub mode 1, flag 0)
        , new KeyIconInfo('0', 0, 1, 0
                , 2130837924, 2130837925, 2130837925, 2130837924)
        , new KeyIconInfo('1', 0, 1, 0
                , 2130837926, 2130837927, 2130837927, 2130837926)
        , new KeyIconInfo('2', 0, 1, 0
                , 2130837928, 2130837929, 2130837929, 2130837928)
        , new KeyIconInfo('3', 0, 1, 0
                , 2130837930, 2130837931, 2130837931, 2130837930)
        , new KeyIconInfo('4', 0, 1, 0
                , 2130837932, 2130837933, 2130837933, 2130837932)
        , new KeyIconInfo('5', 0, 1, 0
                , 2130837934, 2130837935, 2130837935, 2130837934)
        , new KeyIconInfo('6', 0, 1, 0
                , 2130837936, 2130837937, 2130837937, 2130837936)
        , new KeyIconInfo('7', 0, 1, 0
                , 2130837938, 2130837939, 2130837939, 2130837938)
        , new KeyIconInfo('8', 0, 1, 0
                , 2130837940, 2130837941, 2130837941, 2130837940)
        , new KeyIconInfo('9', 0, 1, 0
                , 2130837942, 2130837943, 2130837943, 2130837942)
        // 0 ~ 9 (sub mode 1, flag 1)
        , new KeyIconInfo('0', 0, 1, 1
                , 2130837924, 2130837925, 2130837925, 2130837924)
        , new KeyIconInfo('1', 0, 1, 1
                , 2130837926, 2130837927, 2130837927, 2130837926)
        , new KeyIconInfo('2', 0, 1, 1
                , 2130837928, 2130837929, 2130837929, 2130837928)
        , new KeyIconInfo('3', 0, 1, 1
                , 2130837930, 2130837931, 2130837931, 2130837930)
        , new KeyIconInfo('4', 0, 1, 1
                , 2130837932, 2130837933, 2130837933, 2130837932)
        , new KeyIconInfo('5', 0, 1, 1
                , 2130837934, 2130837935, 2130837935, 2130837934)
        , new KeyIconInfo('6', 0, 1, 1
                , 2130837936, 2130837937, 2130837937, 2130837936)
        , new KeyIconInfo('7', 0, 1, 1
                , 2130837938, 2130837939, 2130837939, 2130837938)
        , new KeyIconInfo('8', 0, 1, 1
                , 2130837940, 2130837941, 2130837941, 2130837940)
        , new KeyIconInfo('9', 0, 1, 1
                , 2130837942, 2130837943, 2130837943, 2130837942)
        // 0 ~ 9 (sub mode 1, flag 2)
        , new KeyIconInfo('0', 0, 1, 2
               , 2130837843, 2130837844, 2130837844, 2130837843)
        , new KeyIconInfo('1', 0, 1, 2
               , 2130837845, 2130837846, 2130837846, 2130837845)
        , new KeyIconInfo('2', 0, 1, 2
               , 2130837847, 2130837848, 2130837848, 2130837847)
        , new KeyIconInfo('3', 0, 1, 2
               , 2130837849, 2130837850, 2130837850, 2130837849)
        , new KeyIconInfo('4', 0, 1, 2
               , 2130837851, 2130837852, 2130837852, 2130837851)
        , new KeyIconInfo('5', 0, 1, 2
               , 2130837853, 2130837854, 2130837854, 2130837853)
        , new KeyIconInfo('6', 0, 1, 2
               , 2130837855, 2130837856, 2130837856, 2130837855)
        , new KeyIconInfo('7', 0, 1, 2
               , 2130837857, 2130837858, 2130837858, 2130837857)
        , new KeyIconInfo('8', 0, 1, 2
               , 2130837859, 2130837860, 2130837860, 2130837859)
        , new KeyIconInfo('9', 0, 1, 2
               , 2130837861, 2130837862, 2130837862, 2130837861)

        // qwerty q ~ m (flag 2)
        , new KeyIconInfo('q', 2, 1, 2
               , 2130838320, 2130838321, 2130838321, 2130838320)
        , new KeyIconInfo('w', 2, 1, 2
               , 2130838322, 2130838323, 2130838323, 2130838322)
        , new KeyIconInfo('e', 2, 1, 2
               , 2130838324, 2130838325, 2130838325, 2130838324)
        , new KeyIconInfo('r', 2, 1, 2
               , 2130838326, 2130838327, 2130838327, 2130838326)
        , new KeyIconInfo('t', 2, 1, 2
               , 2130838328, 2130838329, 2130838329, 2130838328)
        , new KeyIconInfo('y', 2, 1, 2
               , 2130838330, 2130838331, 2130838331, 2130838330)
        , new KeyIconInfo('u', 2, 1, 2
               , 2130838332, 2130838333, 2130838333, 2130838332)
        , new KeyIconInfo('i', 2, 1, 2
               , 2130838334, 2130838335, 2130838335, 2130838334)
        , new KeyIconInfo('o', 2, 1, 2
               , 2130838336, 2130838337, 2130838337, 2130838336)
        , new KeyIconInfo('p', 2, 1, 2
               , 2130838338, 2130838339, 2130838339, 2130838338)
        , new KeyIconInfo('a', 2, 1, 2
               , 2130838340, 2130838341, 2130838341, 2130838340)
        , new KeyIconInfo('s', 2, 1, 2
               , 2130838342, 2130838343, 2130838343, 2130838342)
        , new KeyIconInfo('d', 2, 1, 2
               , 2130838344, 2130838345, 2130838345, 2130838344)
        , new KeyIconInfo('f', 2, 1, 2
               , 2130838346, 2130838347, 2130838347, 2130838346)
        , new KeyIconInfo('g', 2, 1, 2
               , 2130838348, 2130838349, 2130838349, 2130838348)
        , new KeyIconInfo('h', 2, 1, 2
               , 2130838350, 2130838351, 2130838351, 2130838350)
        , new KeyIconInfo('j', 2, 1, 2
               , 2130838352, 2130838353, 2130838353, 2130838352)
        , new KeyIconInfo('k', 2, 1, 2
               , 2130838354, 2130838355, 2130838355, 2130838354)
        , new KeyIconInfo('l', 2, 1, 2
               , 2130838356, 2130838357, 2130838357, 2130838356)
        , new KeyIconInfo('z', 2, 1, 2
               , 2130838358, 2130838359, 2130838359, 2130838358)
        , new KeyIconInfo('x', 2, 1, 2
               , 2130838360, 2130838361, 2130838361, 2130838360)
        , new KeyIconInfo('c', 2, 1, 2
               , 2130838362, 2130838363, 2130838363, 2130838362)
        , new KeyIconInfo('v', 2, 1, 2
               , 2130838364, 2130838365, 2130838365, 2130838364)
        , new KeyIconInfo('b', 2, 1, 2
               , 2130838366, 2130838367, 2130838367, 2130838366)
        , new KeyIconInfo('n', 2, 1, 2
               , 2130838368, 2130838369, 2130838369, 2130838368)
        , new KeyIconInfo('m', 2, 1, 2
               , 2130838370, 2130838371, 2130838371, 2130838370)

        // qwerty q ~ m (flag 3)
        , new KeyIconInfo('q', 2, 1, 3
               , 2130838372, 2130838373, 2130838373, 2130838372)
        , new KeyIconInfo('w', 2, 1, 3
               , 2130838374, 2130838375, 2130838375, 2130838374)
        , new KeyIconInfo('e', 2, 1, 3
               , 2130838376, 2130838377, 2130838377, 2130838376)
        , new KeyIconInfo('r', 2, 1, 3
               , 2130838378, 2130838379, 2130838379, 2130838378)
        , new KeyIconInfo('t', 2, 1, 3
               , 2130838380, 2130838381, 2130838381, 2130838380)
        , new KeyIconInfo('y', 2, 1, 3
               , 2130838330, 2130838331, 2130838331, 2130838330)
        , new KeyIconInfo('u', 2, 1, 3
               , 2130838332, 2130838333, 2130838333, 2130838332)
        , new KeyIconInfo('i', 2, 1, 3
               , 2130838334, 2130838335, 2130838335, 2130838334)
        , new KeyIconInfo('o', 2, 1, 3
               , 2130838382, 2130838383, 2130838383, 2130838382)
        , new KeyIconInfo('p', 2, 1, 3
               , 2130838384, 2130838385, 2130838385, 2130838384)
        , new KeyIconInfo('a', 2, 1, 3
               , 2130838340, 2130838341, 2130838341, 2130838340)
        , new KeyIconInfo('s', 2, 1, 3
               , 2130838342, 2130838343, 2130838343, 2130838342)
        , new KeyIconInfo('d', 2, 1, 3
               , 2130838344, 2130838345, 2130838345, 2130838344)
        , new KeyIconInfo('f', 2, 1, 3
               , 2130838346, 2130838347, 2130838347, 2130838346)
        , new KeyIconInfo('g', 2, 1, 3
               , 2130838348, 2130838349, 2130838349, 2130838348)
        , new KeyIconInfo('h', 2, 1, 3
               , 2130838350, 2130838351, 2130838351, 2130838350)
        , new KeyIconInfo('j', 2, 1, 3
               , 2130838352, 2130838353, 2130838353, 2130838352)
        , new KeyIconInfo('k', 2, 1, 3
               , 2130838354, 2130838355, 2130838355, 2130838354)
        , new KeyIconInfo('l', 2, 1, 3
               , 2130838356, 2130838357, 2130838357, 2130838356)
        , new KeyIconInfo('z', 2, 1, 3
               , 2130838358, 2130838359, 2130838359, 2130838358)
        , new KeyIconInfo('x', 2, 1, 3
               , 2130838360, 2130838361, 2130838361, 2130838360)
        , new KeyIconInfo('c', 2, 1, 3
               , 2130838362, 2130838363, 2130838363, 2130838362)
        , new KeyIconInfo('v', 2, 1, 3
               , 2130838364, 2130838365, 2130838365, 2130838364)
        , new KeyIconInfo('b', 2, 1, 3
               , 2130838366, 2130838367, 2130838367, 2130838366)
        , new KeyIconInfo('n', 2, 1, 3
               , 2130838368, 2130838369, 2130838369, 2130838368)
        , new KeyIconInfo('m', 2, 1, 3
               , 2130838370, 2130838371, 2130838371, 2130838370)

        // qwerty q ~ p (flag 0)
        , new KeyIconInfo('q', 2, 1, 0
               , 2130838052, 2130838053, 2130838053, 2130838052)
        , new KeyIconInfo('w', 2, 1, 0
               , 2130838054, 2130838055, 2130838055, 2130838054)
        , new KeyIconInfo('e', 2, 1, 0
               , 2130838056, 2130838057, 2130838057, 2130838056)
        , new KeyIconInfo('r', 2, 1, 0
               , 2130838058, 2130838059, 2130838059, 2130838058)
        , new KeyIconInfo('t', 2, 1, 0
               , 2130838060, 2130838061, 2130838061, 2130838060)
        , new KeyIconInfo('y', 2, 1, 0
               , 2130838062, 2130838063, 2130838063, 2130838062)
        , new KeyIconInfo('u', 2, 1, 0
               , 2130838064, 2130838065, 2130838065, 2130838064)
        , new KeyIconInfo('i', 2, 1, 0
               , 2130838066, 2130838067, 2130838067, 2130838066)
        , new KeyIconInfo('o', 2, 1, 0
               , 2130838068, 2130838069, 2130838069, 2130838068)
        , new KeyIconInfo('p', 2, 1, 0
               , 2130838050, 2130838051, 2130838051, 2130838050)

        // qwerty q ~ p (flag 1)
        , new KeyIconInfo('q', 2, 1, 1
               , 2130838052, 2130838053, 2130838053, 2130838052)
        , new KeyIconInfo('w', 2, 1, 1
               , 2130838054, 2130838055, 2130838055, 2130838054)
        , new KeyIconInfo('e', 2, 1, 1
               , 2130838056, 2130838057, 2130838057, 2130838056)
        , new KeyIconInfo('r', 2, 1, 1
               , 2130838058, 2130838059, 2130838059, 2130838058)
        , new KeyIconInfo('t', 2, 1, 1
               , 2130838060, 2130838061, 2130838061, 2130838060)
        , new KeyIconInfo('y', 2, 1, 1
               , 2130838062, 2130838063, 2130838063, 2130838062)
        , new KeyIconInfo('u', 2, 1, 1
               , 2130838064, 2130838065, 2130838065, 2130838064)
        , new KeyIconInfo('i', 2, 1, 1
               , 2130838066, 2130838067, 2130838067, 2130838066)
        , new KeyIconInfo('o', 2, 1, 1
               , 2130838068, 2130838069, 2130838069, 2130838068)
        , new KeyIconInfo('p', 2, 1, 1
               , 2130838050, 2130838051, 2130838051, 2130838050)

        // qwerty q ~ m (flag 6)
        , new KeyIconInfo('q', 2, 1, 6
               , 2130838152, 2130838153, 2130838153, 2130838152)
        , new KeyIconInfo('w', 2, 1, 6
               , 2130838154, 2130838155, 2130838155, 2130838154)
        , new KeyIconInfo('e', 2, 1, 6
               , 2130838156, 2130838157, 2130838157, 2130838156)
        , new KeyIconInfo('r', 2, 1, 6
               , 2130838158, 2130838159, 2130838159, 2130838158)
        , new KeyIconInfo('t', 2, 1, 6
               , 2130838160, 2130838161, 2130838161, 2130838160)
        , new KeyIconInfo('y', 2, 1, 6
               , 2130838162, 2130838163, 2130838163, 2130838162)
        , new KeyIconInfo('u', 2, 1, 6
               , 2130838164, 2130838165, 2130838165, 2130838164)
        , new KeyIconInfo('i', 2, 1, 6
               , 2130838166, 2130838167, 2130838167, 2130838166)
        , new KeyIconInfo('o', 2, 1, 6
               , 2130838168, 2130838169, 2130838169, 2130838168)
        , new KeyIconInfo('p', 2, 1, 6
               , 2130838170, 2130838171, 2130838171, 2130838170)
        , new KeyIconInfo('a', 2, 1, 6
               , 2130838172, 2130838173, 2130838173, 2130838172)
        , new KeyIconInfo('s', 2, 1, 6
               , 2130838174, 2130838175, 2130838175, 2130838174)
        , new KeyIconInfo('d', 2, 1, 6
               , 2130838176, 2130838177, 2130838177, 2130838176)
        , new KeyIconInfo('f', 2, 1, 6
               , 2130838178, 2130838179, 2130838179, 2130838178)
        , new KeyIconInfo('g', 2, 1, 6
               , 2130838180, 2130838181, 2130838181, 2130838180)
        , new KeyIconInfo('h', 2, 1, 6
               , 2130838182, 2130838183, 2130838183, 2130838182)
        , new KeyIconInfo('j', 2, 1, 6
               , 2130838184, 2130838185, 2130838185, 2130838184)
        , new KeyIconInfo('k', 2, 1, 6
               , 2130838186, 2130838187, 2130838187, 2130838186)
        , new KeyIconInfo('l', 2, 1, 6
               , 2130838188, 2130838189, 2130838189, 2130838188)
        , new KeyIconInfo('z', 2, 1, 6
               , 2130838190, 2130838191, 2130838191, 2130838190)
        , new KeyIconInfo('x', 2, 1, 6
               , 2130838192, 2130838193, 2130838193, 2130838192)
        , new KeyIconInfo('c', 2, 1, 6
               , 2130838194, 2130838195, 2130838195, 2130838194)
        , new KeyIconInfo('v', 2, 1, 6
               , 2130838196, 2130838197, 2130838197, 2130838196)
        , new KeyIconInfo('b', 2, 1, 6
               , 2130838198, 2130838199, 2130838199, 2130838198)
        , new KeyIconInfo('n', 2, 1, 6
               , 2130838200, 2130838201, 2130838201, 2130838200)
        , new KeyIconInfo('m', 2, 1, 6
               , 2130838202, 2130838203, 2130838203, 2130838202)

        // qwerty q ~ m (flag 7)
        , new KeyIconInfo('q', 2, 1, 7
               , 2130838204, 2130838205, 2130838205, 2130838204)
        , new KeyIconInfo('w', 2, 1, 7
               , 2130838206, 2130838207, 2130838207, 2130838206)
        , new KeyIconInfo('e', 2, 1, 7
               , 2130838208, 2130838209, 2130838209, 2130838208)
        , new KeyIconInfo('r', 2, 1, 7
               , 2130838210, 2130838211, 2130838211, 2130838210)
        , new KeyIconInfo('t', 2, 1, 7
               , 2130838212, 2130838213, 2130838213, 2130838212)
        , new KeyIconInfo('y', 2, 1, 7
               , 2130838162, 2130838163, 2130838163, 2130838162)
        , new KeyIconInfo('u', 2, 1, 7
               , 2130838164, 2130838165, 2130838165, 2130838164)
        , new KeyIconInfo('i', 2, 1, 7
               , 2130838166, 2130838167, 2130838167, 2130838166)
        , new KeyIconInfo('o', 2, 1, 7
               , 2130838214, 2130838215, 2130838215, 2130838214)
        , new KeyIconInfo('p', 2, 1, 7
               , 2130838216, 2130838217, 2130838217, 2130838216)
        , new KeyIconInfo('a', 2, 1, 7
               , 2130838172, 2130838173, 2130838173, 2130838172)
        , new KeyIconInfo('s', 2, 1, 7
               , 2130838174, 2130838175, 2130838175, 2130838174)
        , new KeyIconInfo('d', 2, 1, 7
               , 2130838176, 2130838177, 2130838177, 2130838176)
        , new KeyIconInfo('f', 2, 1, 7
               , 2130838178, 2130838179, 2130838179, 2130838178)
        , new KeyIconInfo('g', 2, 1, 7
               , 2130838180, 2130838181, 2130838181, 2130838180)
        , new KeyIconInfo('h', 2, 1, 7
               , 2130838182, 2130838183, 2130838183, 2130838182)
        , new KeyIconInfo('j', 2, 1, 7
               , 2130838184, 2130838185, 2130838185, 2130838184)
        , new KeyIconInfo('k', 2, 1, 7
               , 2130838186, 2130838187, 2130838187, 2130838186)
        , new KeyIconInfo('l', 2, 1, 7
               , 2130838188, 2130838189, 2130838189, 2130838188)
        , new KeyIconInfo('z', 2, 1, 7
               , 2130838190, 2130838191, 2130838191, 2130838190)
        , new KeyIconInfo('x', 2, 1, 7
               , 2130838192, 2130838193, 2130838193, 2130838192)
        , new KeyIconInfo('c', 2, 1, 7
               , 2130838194, 2130838195, 2130838195, 2130838194)
        , new KeyIconInfo('v', 2, 1, 7
               , 2130838196, 2130838197, 2130838197, 2130838196)
        , new KeyIconInfo('b', 2, 1, 7
               , 2130838198, 2130838199, 2130838199, 2130838198)
        , new KeyIconInfo('n', 2, 1, 7
               , 2130838200, 2130838201, 2130838201, 2130838200)
        , new KeyIconInfo('m', 2, 1, 7
               , 2130838202, 2130838203, 2130838203, 2130838202)

        // qwerty q ~ p (flag 4)
        , new KeyIconInfo('q', 2, 1, 4
                , 2130837987, 2130837988, 2130837988, 2130837987)
        , new KeyIconInfo('w', 2, 1, 4
                , 2130837989, 2130837990, 2130837990, 2130837989)
        , new KeyIconInfo('e', 2, 1, 4
                , 2130837991, 2130837992, 2130837992, 2130837991)
        , new KeyIconInfo('r', 2, 1, 4
                , 2130837993, 2130837994, 2130837994, 2130837993)
        , new KeyIconInfo('t', 2, 1, 4
                , 2130837995, 2130837996, 2130837996, 2130837995)
        , new KeyIconInfo('y', 2, 1, 4
                , 2130837997, 2130837998, 2130837998, 2130837997)
        , new KeyIconInfo('u', 2, 1, 4
                , 2130837999, 2130838000, 2130838000, 2130837999)
        , new KeyIconInfo('i', 2, 1, 4
                , 2130838001, 2130838002, 2130838002, 2130838001)
        , new KeyIconInfo('o', 2, 1, 4
                , 2130838003, 2130838004, 2130838004, 2130838003)
        , new KeyIconInfo('p', 2, 1, 4
                , 2130837985, 2130837986, 2130837986, 2130837985)
    };

    /**
     * This line must stay below KEYICON_INFO_LIST. Static initialisers run in textual order, so
     * the table already exists when the constructor reads it. If this field were declared first,
     * makeKeyIconInfoHashMap would read a null array and class initialisation would fail.
     */
    private static final AxT9KeyIconMgr INSTANCE = new AxT9KeyIconMgr();

    /**
     * Returns the instance built during class initialisation. The JVM's class-init locking
     * publishes it and its filled map to every thread, so reads need no extra synchronisation.
     */
    public static AxT9KeyIconMgr getInstance() {
        return INSTANCE;
    }



    /**
     * Private so that the eager INSTANCE is the only object ever built. The map is sized at 600,
     * which is well above the 238 rows, so it does not resize while it is being filled.
     */
    private AxT9KeyIconMgr() {
    // Initialize KeyIcon List
        mKeyIconInfoHash = new HashMap<Long, int[]>(600);
        // The count is the number of distinct keys, not the number of rows. A key that two rows
        // share would be stored once, so the count would fall below KEYICON_INFO_LIST.length. With
        // the current table it is 238.
        int iTotalCount = makeKeyIconInfoHashMap();
        // The count is zero only when the table has no rows. This step logs the condition and then
        // continues, so an empty map makes every lookup return null.
        if(0 == iTotalCount) {
            if (ERROR) Log.e("AxT9IME", "KeyIcon list is empty! add to default(dumy)");
        }
    }


    /**
     * Rebuilds the whole map from KEYICON_INFO_LIST and returns the number of entries. It is
     * called only from the constructor, which has already created the map, so mKeyIconInfoHash is
     * non-null here.
     */
    private int makeKeyIconInfoHashMap() {

        // The key is reassigned on every pass, so its starting value of 0 is never used as a map
        // key.
        long nKeyInfoHashKey = 0;

        // The map is cleared first so that the result depends only on the table. A second call
        // would otherwise keep entries from the first, and size() would not match the rows just
        // added.
        mKeyIconInfoHash.clear();

        // Rows are inserted in table order. If two rows produced the same key, HashMap.put would
        // replace the earlier one, so the later row would win without any notice.
        for (int i = 0;i < KEYICON_INFO_LIST.length;i++) {
            // Builds the key exactly as getKeyIconResourceId does. Both sides must use makeHashKey
            // with the same argument order, or lookups miss. For example, 'q' (113) with method 2,
            // mode 1, flag 6 gives 113000 + 200 + 10 + 6 = 113216.
            nKeyInfoHashKey = makeHashKey(KEYICON_INFO_LIST[i].mKeyPrimaryCode
                    , KEYICON_INFO_LIST[i].mInputMethod
                    , KEYICON_INFO_LIST[i].mInputMode
                    , KEYICON_INFO_LIST[i].mStateFlag);

            // Each entry gets its own new array, so rows that list the same ids, such as the digit
            // rows for sub mode 1 with flags 0 and 1, still map to separate arrays.
            int[] iKeyIconSet = new int[4];
            iKeyIconSet[0] = KEYICON_INFO_LIST[i].mNormalIconId;
            iKeyIconSet[1] = KEYICON_INFO_LIST[i].mPressIconId;
            iKeyIconSet[2] = KEYICON_INFO_LIST[i].mPreviewIconId;
            iKeyIconSet[3] = KEYICON_INFO_LIST[i].mDisableIconId;
            // The long key autoboxes to Long, which matches the map's key type. The array is
            // stored directly, not copied, and it is the same object that lookups hand back.
            mKeyIconInfoHash.put(nKeyInfoHashKey, iKeyIconSet);
        }

        // This is HashMap.size(), so it counts unique keys after any overwrites, not loop passes.
        return mKeyIconInfoHash.size();

    }

    /**
     * Packs four selectors into one number, with the method weighted by 100, the mode by 10 and
     * the flag taken as is. Across this table no two rows share a key. For each character, every
     * method, mode and flag combination present gives a different low part: for example '0' gets
     * 10, 11, 12, 20, 28, 32, 60, 64 and 250. A new row must keep that true. For instance, mode 6
     * with flag 0 would give 60, which is the same as mode 2 with flag 40.
     */
    private long makeHashKey(int keyPrimaryCode, int inputMethod, int inputMode, int stateFlag) {

        // The sum is worked out in int and only widened to long when it is returned. The long type
        // therefore gives no extra range: a primary code above about 2,147,483 overflows int
        // before the widening.

        // keyPrimaryCode * 1000 + inputMethod * 100 + inputMode * 10 + stateFlag
        // Keys in this table stay below 1000 above the code part: the largest low part is 250. So
        // rows for different characters never collide. Only rows for the same character can clash,
        // through the method, mode and flag digits.
        return keyPrimaryCode * 1000 + inputMethod * 100 + inputMode * 10 + stateFlag;
    }


    /**
     * Looks up the icon ids for one key state. It returns an int[4] ordered normal, pressed,
     * preview, disabled, or null when no row matches, because HashMap.get returns null for a
     * missing key. Callers must check for null. For example, a digit with method 0, mode 3, flag 0
     * has no row.
     */
    public int[] getKeyIconResourceId(int keyPrimaryCode, int inputMethod, int inputMode, int stateFlag) {

        // The arguments must be given in the same order and with the same meanings as the table's
        // columns. Swapping mode and flag, for example, still produces a number, but it either
        // misses or finds another row.
        long nKeyHashKey = makeHashKey(keyPrimaryCode, inputMethod, inputMode, stateFlag);

        // Auto-boxes the long key to match the map's Long keys. Passing an int here would box to
        // Integer and never match.
        // This is the array stored in the map, not a copy. Writing into it changes what every
        // later lookup for this key returns.
        return mKeyIconInfoHash.get(nKeyHashKey);
    }

}
