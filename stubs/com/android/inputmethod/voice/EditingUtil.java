/*
 * Stand-in for com.android.inputmethod.voice.EditingUtil of the platform's sample keyboard code:
 * the one call the IME makes, appending recognised text to the field.
 */
package com.android.inputmethod.voice;

import android.view.inputmethod.InputConnection;

public class EditingUtil {
    /**
     * Appends text at the cursor, after a space unless the cursor is at the start or after
     * whitespace: "hello" + "world" gives "hello world". A null connection does nothing.
     */
    public static void appendText(InputConnection ic, String text) {
        if (ic == null) {
            return;
        }
        // Any composing text stays as it is; the text goes after it.
        ic.finishComposingText();
        final CharSequence before = ic.getTextBeforeCursor(1, 0);
        if (before != null && before.length() > 0 && !Character.isWhitespace(before.charAt(0))) {
            text = " " + text;
        }
        ic.commitText(text, 1);
    }
}
