/*
 * Stand-in for com.android.inputmethod.voice.FieldContext of the platform's sample keyboard code,
 * which tells a speech recogniser about the text field and the languages to listen for. The
 * stand-in recogniser (VoiceInput) needs none of it, so nothing is kept.
 */
package com.android.inputmethod.voice;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class FieldContext {
    public FieldContext(InputConnection ic, EditorInfo info, String selectedLanguage, String[] enabledLanguages) {
    }
}
