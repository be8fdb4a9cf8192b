/*
 * Stand-in for com.cylazo.dhwr.sec.kor.DioHWRService, the handwriting recogniser (a native engine
 * that can't be had here). It keeps the strokes it is given and reads each one from its shape
 * alone: a dot is ".", a vertical stroke is "ㅣ" (Korean text), "l" (other text) or "1" (the
 * other modes), a horizontal one "ㅡ" (Korean text) or "-"; any other shape gives nothing. The
 * text goes to the IME as its composing text, which the IME commits later.
 */
package com.cylazo.dhwr.sec.kor;

import android.content.Context;
import android.graphics.Rect;

import com.samsung.sec.android.inputmethod.axt9.AxT9IME;

import java.util.ArrayList;

public class DioHWRService {
    private static final short LANGUAGE_KOREAN = 18;

    private Context mContext;
    private final Rect mArea = new Rect();
    private int mMode;
    private short mLanguageId;

    /** The bounds of each stroke since the last recognition; mStroke is the one being written. */
    private final ArrayList<Rect> mStrokes = new ArrayList<Rect>();
    private Rect mStroke;
    private int mInkCounter;

    /** The IME's composing text; the IME clears it when it commits. */
    private final StringBuilder mComposing = new StringBuilder();

    public void setContext(Context context) {
        mContext = context;
    }

    public void setWritingArea(Rect area) {
        mArea.set(area);
    }

    public void setHwrInputMode(int mode, short languageId) {
        mMode = mode;
        mLanguageId = languageId;
    }

    /** The first point after endStroke starts a new stroke. */
    public void addPoint(short x, short y) {
        if (mStroke == null) {
            mStroke = new Rect(x, y, x, y);
            mStrokes.add(mStroke);
        } else {
            mStroke.union(x, y);
        }
        mInkCounter++;
    }

    public void endStroke() {
        mStroke = null;
    }

    /** The points not yet recognised; 0 when no ink is pending. */
    public int getInkCounter() {
        return mInkCounter;
    }

    public void recognize() {
        final StringBuilder text = new StringBuilder();
        for (Rect stroke : mStrokes) {
            final char c = charOf(stroke);
            if (c != 0) {
                text.append(c);
            }
        }
        mStrokes.clear();
        mStroke = null;
        mInkCounter = 0;

        if (text.length() > 0) {
            final AxT9IME ime = (AxT9IME) mContext;
            mComposing.append(text);
            ime.setCurrentComposing(mComposing);
            ime.setComposingText(mComposing);
        }
    }

    public void recognizeBoxMode() {
        recognize();
    }

    public void recognizeSentence() {
        recognize();
    }

    /**
     * A stroke within an eighth of the writing area both ways is a dot (with no area set, only a
     * tap); one at least twice as tall as wide is vertical, one at least twice as wide as tall
     * horizontal. Text modes are 0 and 1, or the pad's letter flags.
     */
    private char charOf(Rect stroke) {
        final int dot = Math.min(mArea.width(), mArea.height()) / 8;
        final boolean text = mMode == 0 || mMode == 1
                || (mMode & (DHWR.DTYPE_LOWERCASE | DHWR.DTYPE_UPPERCASE)) != 0;
        final boolean korean = (mMode == 0 || mMode == 1) && mLanguageId == LANGUAGE_KOREAN;

        if (stroke.width() <= dot && stroke.height() <= dot) {
            return '.';
        } else if (stroke.height() >= 2 * stroke.width()) {
            return korean ? '\u3163' : text ? 'l' : '1';
        } else if (stroke.width() >= 2 * stroke.height()) {
            return korean ? '\u3161' : '-';
        }
        return 0;
    }
}
