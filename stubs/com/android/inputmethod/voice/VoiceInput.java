/*
 * Stand-in for the voice input class of the platform's sample keyboard code
 * (com.android.inputmethod.voice.VoiceInput), which drives a speech recogniser. No recogniser can
 * be had here: this one "hears" the text given to setHeardText and hands it to the listener as
 * the recognition result. Its logging calls do nothing.
 */
package com.android.inputmethod.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceInput {
    public static final boolean ENABLE_WORD_CORRECTIONS = false;

    public interface UiListener {
        void onVoiceResults(List<String> recognitionResults, Map<String, List<CharSequence>> alternatives);
        void onCancelVoice();
    }

    /** What the next listening hears; null or empty hears nothing. */
    private static String sHeardText;

    private final Context mContext;
    private final UiListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;

    private final Runnable mDeliverResults = new Runnable() {
        public void run() {
            List<String> results = new ArrayList<String>();
            if (sHeardText != null && sHeardText.length() > 0) {
                results.add(sHeardText);
            }
            mListener.onVoiceResults(results, new HashMap<String, List<CharSequence>>());
        }
    };

    public VoiceInput(Context context, UiListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** Sets the text every later listening hears (the start and the tests stand in for a speaker). */
    public static void setHeardText(String text) {
        sHeardText = text;
    }

    public void startListening(FieldContext context, boolean swipe) {
        // The result comes only while the status view is up. The IME puts that view up from a
        // message it posts right after this call, so the result is posted from a message of our
        // own, which runs before the IME's.
        mHandler.post(new Runnable() {
            public void run() {
                mHandler.post(mDeliverResults);
            }
        });
    }

    /** The recognition status view: a plain view, the same one each time. */
    public View getView() {
        if (mView == null) {
            mView = new View(mContext);
        }
        return mView;
    }

    public void onConfigurationChanged() {
    }

    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        mListener.onCancelVoice();
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void flushLogs() {
    }

    public void flushAllTextModificationCounters() {
    }

    public void logInputEnded() {
    }

    public void logKeyboardWarningDialogDismissed() {
    }

    public void logVoiceInputDelivered(int length) {
    }

    public void incrementTextModificationInsertCount(int count) {
    }
}
