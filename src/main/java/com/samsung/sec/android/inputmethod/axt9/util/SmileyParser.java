/*
 * Loads SMILEY_COUNT drawables by index from Smileys.getSmileyResource into one static array that
 * every caller shares.
 */
package com.samsung.sec.android.inputmethod.axt9.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The smiley images of the Smileys table, loaded once when the IME is created.
 */
public class SmileyParser {
    private static final int SMILEY_COUNT = 60;

    private static Drawable[] sSmileys;

    public static void init(Context context) {
        final Resources res = context.getResources();
        // Each call allocates a new array and loads every drawable again, replacing the old one.
        sSmileys = new Drawable[SMILEY_COUNT];
        for (int i = 0; i < SMILEY_COUNT; i++) {
            sSmileys[i] = res.getDrawable(Smileys.getSmileyResource(i));
        }
    }
}
