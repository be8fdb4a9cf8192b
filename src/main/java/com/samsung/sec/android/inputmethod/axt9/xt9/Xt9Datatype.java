/*
 * Holds mutable records for the XT9 code: each word keeps its characters in a fixed 64-slot short
 * array, with a separate length field for the part in use.
 */
package com.samsung.sec.android.inputmethod.axt9.xt9;

import java.util.Arrays;

public class Xt9Datatype {
    public static class S_ET9AWWordInfo {
        public short[] sWord = new short[64];
        public short wWordLen;
        public short[] sSubstitution = new short[64];
        public short wSubstitutionLen;
    }

    public static class S_ET9KHangulWord {
        public short[] sString = new short[64];
        public short wLen;
        public short wComplete;
        public byte[] pSymbCounts = new byte[64];

        // Empties the word for the next build; the arrays stay allocated.
        public void init() {
            wLen = 0;
            wComplete = 0;
            // Only the counts are reset; the characters in sString are left in place.
            Arrays.fill(pSymbCounts, (byte) 0);
        }
    }
}
