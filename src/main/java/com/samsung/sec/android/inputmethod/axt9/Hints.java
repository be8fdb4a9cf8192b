/*
 * Accepts a voice result and a Display but keeps neither: the constructor and registerVoiceResult
 * have empty bodies, so showHint is never called from here.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.content.Context;

/**
 * Hints around voice input. The IME creates one with its voice input and hands it each voice
 * result it writes; a hint would be shown through the Display. This app has no hint views, so no
 * result leads to a hint.
 */
public class Hints {
    public interface Display {
        void showHint(int viewResource);
    }

    public Hints(Context context, Display display) {
    }

    public void registerVoiceResult(String text) {
    }
}
