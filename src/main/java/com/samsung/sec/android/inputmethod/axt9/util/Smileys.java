/*
 * Maps a zero-based emoticon index to an Android drawable resource ID. The EMOTICON_01 to
 * EMOTICON_60 fields name the indexes 0 to 59, and getSmileyResource uses such an index to read
 * the matching entry of a fixed table of sixty smiley drawables.
 */
package com.samsung.sec.android.inputmethod.axt9.util;

import com.samsung.sec.android.inputmethod.axt9.R;

public class Smileys {
        /**
         * Table of sixty drawable IDs in order smiley_01 to smiley_60, so position i holds
         * smiley_(i+1). The order must stay in step with the EMOTICON fields, since each field's
         * value is used directly as a position here.
         */
        private static final int[] sIconIds = { R.drawable.smiley_01, R.drawable.smiley_02, R.drawable.smiley_03,
                                                 R.drawable.smiley_04, R.drawable.smiley_05, R.drawable.smiley_06,  R.drawable.smiley_07, R.drawable.smiley_08,
                                                 R.drawable.smiley_09, R.drawable.smiley_10, R.drawable.smiley_11, R.drawable.smiley_12,  R.drawable.smiley_13,
                                                 R.drawable.smiley_14, R.drawable.smiley_15, R.drawable.smiley_16,
                                                 R.drawable.smiley_17, R.drawable.smiley_18, R.drawable.smiley_19, R.drawable.smiley_20,
                                                 R.drawable.smiley_21, R.drawable.smiley_22, R.drawable.smiley_23, R.drawable.smiley_24,
                                                 R.drawable.smiley_25, R.drawable.smiley_26, R.drawable.smiley_27, R.drawable.smiley_28,
                                                 R.drawable.smiley_29, R.drawable.smiley_30, R.drawable.smiley_31, R.drawable.smiley_32,
                                                 R.drawable.smiley_33, R.drawable.smiley_34, R.drawable.smiley_35, R.drawable.smiley_36,
                                                 R.drawable.smiley_37, R.drawable.smiley_38, R.drawable.smiley_39, R.drawable.smiley_40,
                                                 R.drawable.smiley_41, R.drawable.smiley_42, R.drawable.smiley_43, R.drawable.smiley_44, R.drawable.smiley_45, R.drawable.smiley_46,
                                                 R.drawable.smiley_47, R.drawable.smiley_48, R.drawable.smiley_49, R.drawable.smiley_50,
                                                 R.drawable.smiley_51, R.drawable.smiley_52, R.drawable.smiley_53, R.drawable.smiley_54,
                                                 R.drawable.smiley_55, R.drawable.smiley_56, R.drawable.smiley_57, R.drawable.smiley_58,
                                                 R.drawable.smiley_59, R.drawable.smiley_60};


	/**
	 * Each EMOTICON_nn field holds nn minus one, the position of smiley_nn in sIconIds; for
	 * example EMOTICON_01 is 0 and EMOTICON_60 is 59. The fields are static but not final, so
	 * their values are read at run time rather than folded in as compile-time constants.
	 */
	public static int EMOTICON_01 = 0;
	public static int EMOTICON_02 = 1;
	public static int EMOTICON_03 = 2;
	public static int EMOTICON_04 = 3;
	public static int EMOTICON_05 = 4;
	public static int EMOTICON_06 = 5;
	public static int EMOTICON_07 = 6;
	public static int EMOTICON_08 = 7;
	public static int EMOTICON_09 = 8;
	public static int EMOTICON_10 = 9;
	public static int EMOTICON_11 = 10;
	public static int EMOTICON_12 = 11;
	public static int EMOTICON_13 = 12;
	public static int EMOTICON_14 = 13;
	public static int EMOTICON_15 = 14;
	public static int EMOTICON_16 = 15;
	public static int EMOTICON_17 = 16;
	public static int EMOTICON_18 = 17;
	public static int EMOTICON_19 = 18;
	public static int EMOTICON_20 = 19;
	public static int EMOTICON_21 = 20;
	public static int EMOTICON_22 = 21;
	public static int EMOTICON_23 = 22;
	public static int EMOTICON_24 = 23;
	public static int EMOTICON_25 = 24;
	public static int EMOTICON_26 = 25;
	public static int EMOTICON_27 = 26;
	public static int EMOTICON_28 = 27;
	public static int EMOTICON_29 = 28;
	public static int EMOTICON_30 = 29;
	public static int EMOTICON_31 = 30;
	public static int EMOTICON_32 = 31;
	public static int EMOTICON_33 = 32;
	public static int EMOTICON_34 = 33;
	public static int EMOTICON_35 = 34;
	public static int EMOTICON_36 = 35;
	public static int EMOTICON_37 = 36;
	public static int EMOTICON_38 = 37;
	public static int EMOTICON_39 = 38;
	public static int EMOTICON_40 = 39;
	public static int EMOTICON_41 = 40;
	public static int EMOTICON_42 = 41;
	public static int EMOTICON_43 = 42;
	public static int EMOTICON_44 = 43;
	public static int EMOTICON_45 = 44;
	public static int EMOTICON_46 = 45;
	public static int EMOTICON_47 = 46;
	public static int EMOTICON_48 = 47;
	public static int EMOTICON_49 = 48;
	public static int EMOTICON_50 = 49;
	public static int EMOTICON_51 = 50;
	public static int EMOTICON_52 = 51;
	public static int EMOTICON_53 = 52;
	public static int EMOTICON_54 = 53;
	public static int EMOTICON_55 = 54;

        /**
         * EMOTICON_56 to EMOTICON_60 continue the same numbering, ending at 59, the last valid
         * position in the sixty-entry table.
         */
        public static int EMOTICON_56 = 55;
        public static int EMOTICON_57 = 56;
        public static int EMOTICON_58 = 57;
        public static int EMOTICON_59 = 58;
        public static int EMOTICON_60 = 59;

	/**
	 * Returns the drawable ID stored at position which, with no range check. For example,
	 * getSmileyResource(EMOTICON_05) reads index 4 and yields R.drawable.smiley_05, while a value
	 * below 0 or above 59 throws ArrayIndexOutOfBoundsException. Callers pass an index, not a
	 * drawable ID.
	 */
	public static int getSmileyResource(int which) {
		return sIconIds[which];
	}
}
