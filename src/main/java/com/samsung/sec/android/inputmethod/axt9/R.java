package com.samsung.sec.android.inputmethod.axt9;

public final class R {
    public static final class styleable {
        public static final int[] AxT9Keyboard = {
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int[] AxT9KeyboardView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d
        };
        public static final int[] AxT9KeyboardViewPreviewState = {
            0x7f01000e
        };
        public static final int[] AxT9Keyboard_Key = {
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        public static final int[] AxT9Keyboard_Row = {
            0x7f010013, 0x7f010014
        };
    };
};
