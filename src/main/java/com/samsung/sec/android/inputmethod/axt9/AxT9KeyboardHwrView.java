/*
 * Turns one key of an on-screen keyboard, the key whose first code is -201, into a handwriting
 * pad, while every other key goes through ordinary press, repeat and long-press handling.
 * setKeyboard finds the pad key, stores its rectangle and splits it into four quadrant boxes; in
 * input method type 3 a touch-down picks one of these boxes as the writing area for the
 * recognition service. Each pad stroke is sent point by point to the service and drawn as smoothed
 * ink into the inherited buffer canvas through mPath, with mIsHwrDrawing telling onDraw to show
 * the buffer instead of redrawing the keys. Lifting the pen starts a recognition timer; when it
 * fires, recognition runs and a second 1500 ms timer commits the composing text, and a new
 * touch-down cancels both timers.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.cylazo.dhwr.sec.kor.DioHWRService;
import com.samsung.sec.android.inputmethod.axt9.widget.DioHwrView;

import java.util.Arrays;
import java.util.List;

public class AxT9KeyboardHwrView extends AxT9KeyboardView {

    /**
     * Read only in ACTION_UP, where it is cleared; when true and the finger lifts on a key other
     * than the one it went down on, that key is sent as well.
     */
    boolean mReturnTextMode = false;
    /**
     * Pen settings set by the setters below; setKeyboard copies thickness and colour into
     * mHwrPaint, so a later setter call does not restyle the ink until the next setKeyboard,
     * although the bounds check and dirty rects read mHwrPenThickness directly.
     */
    int mHwrPenThickness;
    int mHwrRecognizeTime;
    int mHwrPenColor;
    /**
     * Stays -1 until setHwrPanelArea finds the pad key; compared with mCurrentKey to decide
     * whether a move or lift belongs to a stroke that began on the pad.
     */
    int mHwrKeyIndex;
    /**
     * Last point accepted for drawing, used as the start of the next segment in the bounds check;
     * moved only when a segment stays inside the pad.
     */
    float mHwrDrawingX = 0, mHwrDrawingY = 0;
    DioHWRService mHwrService;
    private Rect mHwrRectArea = new Rect();
    private Rect mHwrBox1RectArea = new Rect();
    private Rect mHwrBox2RectArea = new Rect();
    private Rect mHwrBox3RectArea = new Rect();
    private Rect mHwrBox4RectArea = new Rect();
    private enum HwrBox {None, One, Two, Three, Four};
    /**
     * Kept across strokes so that starting a stroke in a different quadrant can force recognition
     * of the ink already written.
     */
    private HwrBox mHwrBoxMode = HwrBox.None;
    private Rect mHwrFullRectArea = new Rect();
    private PopupWindow mHwrFullPanel = null;

    private DioHwrView mHwrRecogView = null;

    private Paint mHwrPaint;

    private Path mPath = new Path();

    private boolean mIsHwrDrawing = false;
    /**
     * Always true, so every handwriting touch also updates the on-screen ink path.
     */
    private final boolean mIsHwrDrawingFilter = true;

    private Drawable mHwrPanelBackground;
    private Drawable mHwrDividePanelBackground;

    private Keyboard.Key[] mKeys;

    /**
     * mX/mY is the last raw point added to the path; mCurveEndX/Y is the midpoint where the last
     * quadratic segment ended.
     */
    private float mX, mY, mCurveEndX, mCurveEndY;


    public AxT9KeyboardHwrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AxT9KeyboardHwrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The two backgrounds load the same drawable; initHwrService needs mContext to return a
     * service, because later code calls the service without null checks.
     */
    void init() {
        mHwrKeyIndex = -1;
        mHwrPanelBackground = getResources().getDrawable(R.drawable.iphone_keyboard_et_bg);
        mHwrDividePanelBackground = getResources().getDrawable(R.drawable.iphone_keyboard_et_bg);

        initHwrService();
    }

    private void postInitHwrService() {
        setHwrPanelArea();
    }

    /**
     * The key array is rebuilt on every keyboard change so that indices match getKeys(), and the
     * pad area is found again because the new layout may move or drop the pad key.
     */
    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        if (mKeyboard != null) {
            List<Keyboard.Key> keys = mKeyboard.getKeys();
            mKeys = keys.toArray(new Keyboard.Key[keys.size()]);
            postInitHwrService();

            mHwrPaint = new Paint();
            mHwrPaint.setDither(true);
            mHwrPaint.setStyle(Paint.Style.STROKE);
            mHwrPaint.setStrokeJoin(Paint.Join.ROUND);
            mHwrPaint.setStrokeCap(Paint.Cap.ROUND);
            mHwrPaint.setStrokeWidth(mHwrPenThickness);
            mHwrPaint.setAntiAlias(true);
            mHwrPaint.setColor(mHwrPenColor);
        }
    }

    /**
     * While the flag is set, the flag is consumed, the whole current path is stroked into the
     * buffer canvas and the buffer is copied to the screen, skipping key drawing; the next
     * invalidate without the flag repaints normally.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(mIsHwrDrawing) {
            mIsHwrDrawing = false;
            if (mCanvas != null) {
                mCanvas.drawPath(mPath, mHwrPaint);
            }
            if (mBuffer != null) {
                canvas.drawBitmap(mBuffer, 0, 0, null);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * In input method type 5 the full panel covers the window above the keyboard: with a window
     * height of 800 and a view height of 300 the area is 800-300-39 = 461 tall, and the panel is
     * shown at y -461 relative to this view.
     */
    @Override
    void onBufferDraw() {
        super.onBufferDraw();
        if (mSipMgr.getInputMethodType() == 5) {
            if (mHwrFullRectArea != null) {
                mHwrFullRectArea.set(0, 0, AxT9IME.WINDOW_WIDTH, AxT9IME.WINDOW_HEIGHT - getHeight() - 39);
            }
            if (mHwrFullPanel != null && !mHwrFullPanel.isShowing()) {
                mHwrFullPanel.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, -(AxT9IME.WINDOW_HEIGHT - getHeight() - 39));
            }
        } else {
            if (mHwrFullPanel != null && mHwrFullPanel.isShowing()) {
                mHwrFullPanel.dismiss();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mSipMgr.getInputMethodType() == 5) {
            if (mHwrFullPanel != null && mHwrFullPanel.isShowing()) {
                mHwrFullPanel.dismiss();
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Recomputes the full-panel height for type 5, removing the candidate bar height when it is
     * shown (461-50 = 411 in the example above), then moves the panel to -height and gives the
     * same rectangle to the service; the width here is this view's width, not the window width.
     */
    protected void setRecogViewHeight(boolean isCandidateViewShown) {
        if (mHwrFullPanel != null) {
            if (mSipMgr.getInputMethodType() != 5) {
                return;
            }

            final int right = getWidth();
            int bottom = AxT9IME.WINDOW_HEIGHT - getHeight() - 39;

            if (isCandidateViewShown) {
                bottom -= mContext.getCandidateViewHeight();
            }

            mHwrFullRectArea.set(0, 0, right, bottom );
            mHwrFullPanel.update(0, -mHwrFullRectArea.height(), mHwrFullRectArea.width(), mHwrFullRectArea.height());
            mHwrService.setWritingArea(mHwrFullRectArea);
        }
    }

    @Override
    public boolean onModifiedTouchEvent(MotionEvent me, boolean possiblePoly) {
        // The adjusted coordinates are used for key lookup, but the handwriting handlers receive
        // the raw event coordinates.
        int touchX = (int) me.getX() - getPaddingLeft();
        int touchY = (int) me.getY() + mVerticalCorrection - getPaddingTop();

        // Events are consumed unprocessed while a popup menu is up or the input view is hidden.
        if (mContext.isPopupMenuShown() || !mContext.isInputViewShown())
        {
            return true;
        }

        int action = me.getAction();
        long eventTime = me.getEventTime();
        mOldEventTime = eventTime;
        mPossiblePoly = possiblePoly;


        // Find keyboard index
        mCurrentTouchKeyIndex = getKeyIndices(touchX, touchY, null);

        // Touches between keys fall back to the nearest key, so a gap is rarely -1 unless the
        // keyboard reports no nearby keys.
        if(mCurrentTouchKeyIndex == -1) {
            int[] nearestKeys = mKeyboard.getNearestKeys(touchX, touchY);

            if(nearestKeys != null && nearestKeys.length > 0) {
                mCurrentTouchKeyIndex = getTheNearestKeyIndex(touchX, touchY, nearestKeys);
            }

        }

        int keyIndex = mCurrentTouchKeyIndex;

        // Negative raw coordinates mean no key, even if a nearest key was found.
        if(me.getX() < 0 || me.getY() < 0) {
            keyIndex = -1;

        }

        if (action == MotionEvent.ACTION_DOWN) mSwipeTracker.clear();
        mSwipeTracker.addMovement(me);

        // The gesture detector is skipped while handwriting so that pen strokes are not taken as
        // swipes; a detected gesture cancels the preview and the delayed messages 3 and 4 posted
        // below.
        if(!mSipMgr.isHandwriting() && mGestureDetector.onTouchEvent(me)) {
            showPreview(-1);
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            return true;
        }
        // Needs to be called after the gesture detector gets a turn, as it may have
        // displayed the mini keyboard
        if (mMiniKeyboardOnScreen) return true;

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if(mTouchUp) mTouchUp = false;
            mAbortKey = false;
            mStartX = touchX;
            mStartY = touchY;
            mLastCodeX = touchX;
            mLastCodeY = touchY;
            mLastKeyTime = 0;

            mCurrentKeyTime = 0;
            mLastKey = -1;
            mCurrentKey = keyIndex;

            mDownKey = keyIndex;
            mDownTime = me.getEventTime();
            mLastMoveTime = mDownTime;
            checkMultiTap(eventTime, keyIndex);

            mOnLongPressed = false;

            // -201 is the handwriting panel key
            if (keyIndex != -1 && mKeys[keyIndex].codes[0] == -201) {
                if (mHwrService.getInkCounter() == 0) {
                    invalideHwrBackgound();
                }
                handleHwrTouchDown((int)me.getX(), (int)me.getY());
                return true;
            }

            // Reports the pressed key's first code, or 0 when the touch hit no key.
            this.mKeyboardActionListener.onPress(keyIndex !=  -1 ? mKeyboard.getKeys().get(keyIndex).codes[0] : 0);
            // A repeatable key fires once right away and queues message 3 after 400 ms.
            if (mCurrentKey >= 0 && mKeyboard.getKeys().get(mCurrentKey).repeatable) {
                mRepeatKeyIndex = mCurrentKey;
                repeatKey();
                Message msg = mHandler.obtainMessage(3);
                mHandler.sendMessageDelayed(msg, 400);
            }

            // Shift is sent on the down itself, and mAbortKey stops the lift from sending it a
            // second time.
            if(keyIndex != -1 && mKeys[keyIndex].codes[0] == Keyboard.KEYCODE_SHIFT) {
                Keyboard.Key key = mKeys[keyIndex];
                detectAndSendKey(mCurrentKey, key.x, key.y, eventTime);
                mAbortKey = true;
                setShiftPressing(true);
            }

            if (mCurrentKey != -1) {
                Message msg = mHandler.obtainMessage(4, me);
                mHandler.sendMessageDelayed(msg, 800);
            }

            showPreview(keyIndex);
            break;

        case MotionEvent.ACTION_MOVE:
            boolean continueLongPress = false;

            if(mTouchUp) break;
            // A move on the pad draws only if the stroke began on the pad; the event is consumed
            // either way.
            if (keyIndex != -1 && mKeys[keyIndex].codes[0] == -201) {
                if (mCurrentKey == mHwrKeyIndex) {
                    handleHwrTouchMove((int)me.getX(), (int)me.getY());
                }
                return true;
            }

            // A stroke that began on the pad and slid off is consumed without key tracking, so
            // sliding out of the pad does not select keys.
            if (mSipMgr.isHandwriting()) {
                if (mCurrentKey == mHwrKeyIndex) {
                    return true;
                }
            }

            if (keyIndex != -1) {
                if (!mAbortKey) {
                    // Dwell time is added up per key; on sliding to a new key, the old key, its
                    // time and last position become the "last key" used by the lift logic.
                    if (mCurrentKey == -1) {
                        mCurrentKey = keyIndex;
                        mCurrentKeyTime = eventTime - mDownTime;
                    } else {
                        if (keyIndex == mCurrentKey) {
                            mCurrentKeyTime += eventTime - mLastMoveTime;
                            continueLongPress = true;
                        } else {
                            resetMultiTap();
                            mContext.onChange(getKeyboard().getKeys().get(keyIndex).codes[0]);
                            mLastKey = mCurrentKey;
                            mLastCodeX = mLastX;
                            mLastCodeY = mLastY;
                            mLastKeyTime = mCurrentKeyTime + eventTime - mLastMoveTime;
                            mCurrentKey = keyIndex;
                            mCurrentKeyTime = 0;

                            boolean isShiftableKey = false;

                            // Only key indices 0 to 4, 8 and 9 count here; in type 2 text mode
                            // with Hangul input, sliding onto one of them resets the long-press
                            // state and restarts its 800 ms timer for the new key.
                            switch (mCurrentKey) {
                            case 0 :
                            case 1 :
                            case 2 :
                            case 3 :
                            case 4 :
                            case 8 :
                            case 9 :
                                isShiftableKey = true;
                                break;
                            }

                            mHandler.removeMessages(4);
                            if (isShiftableKey && mSipMgr.isTextMode() && mSipMgr.getInputMethodType() == 2 && mContext.isHangulInputMode()) {
                                mOnLongPressed = false;
                                setKeyLongPressed(false);
                                mContext.setShiftOff(false);
                                Message msg = mHandler.obtainMessage(4, me);
                                mHandler.sendMessageDelayed(msg, 800);
                            }
                        }
                    }

                    // Leaving the repeating key stops the repeat.
                    if (keyIndex != mRepeatKeyIndex) {
                        mHandler.removeMessages(3);
                        mRepeatKeyIndex = -1;
                    }
                }
            }
            // The long-press timer restarts on every move except one that stays on the same key,
            // so long press measures time on a single key.
            if (!continueLongPress && !mAbortKey) {
                mHandler.removeMessages(4);
                if (keyIndex != -1) {
                    Message msg = mHandler.obtainMessage(4, me);
                    mHandler.sendMessageDelayed(msg, 800);
                }
            }
            showPreview(keyIndex);
            break;

        case MotionEvent.ACTION_UP:
            mHandler.removeMessages(1);
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);

            mOnLongPressed = false;

            // With ink pending, a lift ends the stroke if the stroke began on the pad or the
            // finger lifts on it.
            if (mHwrService.getInkCounter() > 0) {
                if (mCurrentKey == mHwrKeyIndex || (keyIndex != -1 && mKeys[keyIndex].codes[0] == -201)) {
                    handleHwrTouchUp((int)me.getX(), (int)me.getY());
                    return true;
                }
            }
            if (keyIndex == mCurrentKey) {
                mCurrentKeyTime += eventTime - mLastMoveTime;
            } else {
                resetMultiTap();
                mLastKey = mCurrentKey;

                mLastKeyTime = mCurrentKeyTime + eventTime - mLastMoveTime;
                mCurrentKey = keyIndex;
                mCurrentKeyTime = 0;
            }

            // If the finger spent less time on the final key than on the previous one, the
            // previous key and its position are sent: 120 ms on one key then 30 ms on its
            // neighbour sends the first key.
            if (mCurrentKeyTime < mLastKeyTime && mLastKey != -1) {
                mCurrentKey = mLastKey;
                touchX = mLastCodeX;
                touchY = mLastCodeY;
            }

            // Sliding from a normal key onto a control key cancels the send, so a slip off a
            // letter cannot trigger delete, shift and the like.
            if(mKeys != null && mDownKey >= 0 && mDownKey < mKeys.length && mCurrentKey >= 0 && mCurrentKey < mKeys.length) {
                if(!isControlKey(mKeys[mDownKey].codes[0]) && isControlKey(mKeys[mCurrentKey].codes[0])) {
                    mAbortKey = true;
                }
            }

            showPreview(-1);
            Arrays.fill(mKeyIndices, -1);

            if (mRepeatKeyIndex == -1 && !mMiniKeyboardOnScreen && !mAbortKey) {
                detectAndSendKey(mCurrentKey, touchX, touchY, eventTime);
            }

            if(mReturnTextMode && mDownKey != keyIndex) {
                detectAndSendKey(keyIndex, touchX, touchY, eventTime);
                if(mKeys != null && keyIndex >= 0 && keyIndex < mKeys.length && mKeys[keyIndex].codes[0] != -139) {
                    mKeyboardActionListener.onKey(-138, new int[] {-138});
                }
            }

            mReturnTextMode = false;

            mRepeatKeyIndex = -1;
        }
        // Saved in adjusted coordinates; these become mLastCodeX/Y when the finger moves to
        // another key.
        mLastX = touchX;
        mLastY = touchY;

        return true;
    }

    @Override
    public Drawable getKeyBackGround(int primaryCode) {
        if (primaryCode == -201) {
            if (mSipMgr.getInputMethodType() == 3) {
                return mHwrDividePanelBackground;
            } else if (mSipMgr.getInputMethodType() == 4) {
                return mHwrPanelBackground;
            }
        }
        return super.getKeyBackGround(primaryCode);
    }

    /**
     * The area is cleared and sent to the service before the search, so without a pad key all
     * rectangles become empty; the service gets the pad rectangle here only in type 4, while type
     * 3 sets a box at touch-down.
     */
    private void setHwrPanelArea() {

        Keyboard.Key[] keys = mKeys;
        setHwrArea(0, 0, 0, 0);

        // Locate the handwriting key and take its bounds as the writing area
        for (int keyIndex = 0; keyIndex < keys.length; keyIndex++) {
            Keyboard.Key key = keys[keyIndex];
            if (key.codes[0] == -201) {
                mHwrRectArea.set(key.x,
                                 key.y,
                                 key.x + key.width,
                                 key.y + key.height);
                if (mSipMgr.getInputMethodType() == 4) {
                    mHwrService.setWritingArea(mHwrRectArea);
                }
                mHwrKeyIndex = keyIndex;
                break;
            }
        }

        // The quadrants use integer halves: a pad of (0,100,300,300) gives (0,100,150,200),
        // (150,100,300,200), (0,200,150,300) and (150,200,300,300); with an odd size the right or
        // bottom boxes get the extra pixel.
        mHwrBox1RectArea.set(mHwrRectArea.left,
                             mHwrRectArea.top,
                             mHwrRectArea.left + mHwrRectArea.width() / 2,
                             mHwrRectArea.top + mHwrRectArea.height() / 2);

        mHwrBox2RectArea.set(mHwrRectArea.left + mHwrRectArea.width() / 2,
                             mHwrRectArea.top,
                             mHwrRectArea.right,
                             mHwrRectArea.top + mHwrRectArea.height() / 2);

        mHwrBox3RectArea.set(mHwrRectArea.left,
                             mHwrRectArea.top + mHwrRectArea.height() / 2,
                             mHwrRectArea.left + mHwrRectArea.width() / 2,
                             mHwrRectArea.bottom);

        mHwrBox4RectArea.set(mHwrRectArea.left + mHwrRectArea.width() / 2,
                             mHwrRectArea.top + mHwrRectArea.height() / 2,
                             mHwrRectArea.right,
                             mHwrRectArea.bottom);
    }

    private void setHwrArea(int left, int top, int right, int bottom) {
        mHwrRectArea.set(left, top, right, bottom);
        mHwrService.setWritingArea(mHwrRectArea);
    }

    /**
     * HwrBox.None, a touch outside every quadrant, falls back to the whole pad.
     */
    private void setHwrBoxArea(HwrBox boxMode) {
        if (boxMode == HwrBox.One) {
            mHwrService.setWritingArea(mHwrBox1RectArea);
        } else if (boxMode == HwrBox.Two) {
            mHwrService.setWritingArea(mHwrBox2RectArea);
        } else if (boxMode == HwrBox.Three) {
            mHwrService.setWritingArea(mHwrBox3RectArea);
        } else if (boxMode == HwrBox.Four) {
            mHwrService.setWritingArea(mHwrBox4RectArea);
        } else {
            mHwrService.setWritingArea(mHwrRectArea);
        }
    }


    private Runnable mHwrRecognize = new Runnable() {
        public void run() {
            onHwrTimeOut();
        }
    };

    private void startHwrRecognizeTimer() {
        // The delay comes from the setter; until it is called, the field's default of 0 makes
        // recognition run on the next message loop pass.
        postDelayed(mHwrRecognize, mHwrRecognizeTime);
    }

    /**
     * Cancels both the pending recognition and the pending commit.
     */
    private void stopHwrRecognizeTimer() {
        removeCallbacks(mHwrRecognize);
        removeCallbacks(mPostHwrRecognize);
    }

    /**
     * Skips recognition and commits right away.
     */
    public void finishRecognition() {
        stopHwrRecognizeTimer();
        onPostHwrTimeOut();
    }

    /**
     * A touch-down within this time after recognition cancels the commit, so the user can keep
     * composing.
     */
    final int POST_HWR_RECOGNIZE_TIME = 1500;
    private Runnable mPostHwrRecognize = new Runnable() {
        public void run() {
            onPostHwrTimeOut();
        }
    };

    /**
     * Expands the segment's bounding box by half the pen width and requires the whole box to lie
     * inside the area: pen 6 from (10,10) to (20,5) gives (7,2,23,13).
     */
    private boolean isHWRInsideCheckArea(float startX, float startY, float endX, float endY, int penWidth, Rect area) {
        Rect srcRect = new Rect();

        float margin = (float) penWidth / 2;

        srcRect.left = (startX < endX) ? (int)(startX - margin) : (int)(endX - margin);
        srcRect.right = (startX < endX) ? (int)(endX + margin) : (int)(startX + margin);
        srcRect.top = (startY < endY) ? (int)(startY - margin) : (int)(endY - margin);
        srcRect.bottom = (startY < endY) ? (int)(endY + margin) : (int)(startY + margin);

        return area.contains(srcRect);
    }

    /**
     * The service is fetched once, but its context is set again on every call.
     */
    public void initHwrService() {
        if (mHwrService == null) {
            mHwrService = mContext.getHwrService();
        }
        mHwrService.setContext(mContext);
    }

    public void invalideHwrBackgound() {
        invalidateKey(mHwrKeyIndex);
    }

    /**
     * Stopping the timers first keeps a character from being recognized while the user is still
     * writing it.
     */
    public boolean handleHwrTouchDown(int x, int y) {
        stopHwrRecognizeTimer();

        if (mSipMgr.getInputMethodType() == 3) {
            HwrBox boxMode = HwrBox.None;

            if (mHwrBox1RectArea.contains(x, y)) {
                boxMode = HwrBox.One;
            } else if (mHwrBox2RectArea.contains(x, y)) {
                boxMode = HwrBox.Two;
            } else if (mHwrBox3RectArea.contains(x, y)) {
                boxMode = HwrBox.Three;
            } else if (mHwrBox4RectArea.contains(x, y)) {
                boxMode = HwrBox.Four;
            } else {
                boxMode = HwrBox.None;
            }

            // check if 2 different boxes were touched together.
            if ((mHwrBoxMode != HwrBox.None) && (boxMode != mHwrBoxMode)) {
                if (mHwrService.getInkCounter() > 0) {
                    onHwrTimeOut();
                }
            }

            mHwrBoxMode = boxMode;

            // The writing area changes only between characters, never while ink is pending.
            if (mHwrService.getInkCounter() == 0) {
                setHwrBoxArea(boxMode);
            }
        }

        // Coordinates are cast to short, so values above 32767 wrap.
        mHwrService.addPoint((short) x, (short) y);
        mHwrDrawingX = x;
        mHwrDrawingY = y;

        if (mIsHwrDrawingFilter) {
            touch_start(x,y);
        }

        return true;
    }

    public boolean handleHwrTouchMove(int x, int y) {
        // Every point reaches the recognizer, but ink is drawn only for segments that stay inside
        // the pad; otherwise the drawing anchor stays put.
        mHwrService.addPoint((short) x, (short) y);    //Add x,y co-ordinate to the lib

        if (isHWRInsideCheckArea(mHwrDrawingX, mHwrDrawingY, x, y, mHwrPenThickness, mHwrRectArea)) {
            if (mIsHwrDrawingFilter) {
                touch_move(x,y);
            }
            mHwrDrawingX = x;
            mHwrDrawingY = y;
        }

        return true;
    }

    /**
     * Ending the stroke and starting the timer gives the user mHwrRecognizeTime to begin another
     * stroke before recognition.
     */
    public boolean handleHwrTouchUp(int x, int y) {
        mHwrService.endStroke();

        if (mIsHwrDrawingFilter) {
            touch_up(x,y);
        }

        startHwrRecognizeTimer();

        return true;
    }

    /**
     * Type 3 uses box-mode recognition; the pad is then redrawn and the commit is scheduled.
     */
    public void onHwrTimeOut() {
        if (mSipMgr.getInputMethodType() == 3) {
            mHwrService.recognizeBoxMode();
        } else {
            mHwrService.recognize();
        }
        invalideHwrBackgound();
        postDelayed(mPostHwrRecognize, POST_HWR_RECOGNIZE_TIME);
    }

    /**
     * Commits the composed text, clears the suggestions and hides the candidate view.
     */
    public void onPostHwrTimeOut() {
        mContext.commitAndInitComposing();
        mContext.setSuggestions(null, true, true, (byte) 0);
        mContext.setCandidatesViewShown(false);
    }

    /**
     * The service receives the current input language together with the mode.
     */
    public void setHwrInputMode(int inputMode) {
        mHwrService.setHwrInputMode(inputMode, mContext.getCurrentInputLanguageID());
    }

    /**
     * Each setter stores the value and forwards it to the recognition view when one exists.
     */
    public void setHwrRecognitionTime(int recTime) {
        mHwrRecognizeTime = recTime;
        if (mHwrRecogView != null) {
            mHwrRecogView.setHwrRecognitionTime(recTime);
        }
    }

    public void setHwrPenThickness(int penThick) {
        mHwrPenThickness = penThick;
        if (mHwrRecogView != null) {
            mHwrRecogView.setHwrPenThickness(penThick);
        }
    }

    public void setHwrPenColor(int penColor) {
        mHwrPenColor = penColor;
        if (mHwrRecogView != null) {
            mHwrRecogView.setHwrPenColor(penColor);
        }
    }

    /**
     * Stopping the timers keeps callbacks from firing after closing, and clearing mCanvas makes
     * later ink drawing a no-op.
     */
    @Override
    public void closing() {
        stopHwrRecognizeTimer();

        if (mHwrFullPanel != null) {
            mHwrFullPanel.dismiss();
        }

        if (mHwrRecogView != null) {
            mHwrRecogView.closing();
        }

        mCanvas = null;

        super.closing();
    }

    /**
     * Returns true only for the listed codes, which include delete and shift.
     */
    private boolean isControlKey(int keyCode) {
        boolean isControl = false;

        switch(keyCode) {
        case -103 :
        case -102 :
        case Keyboard.KEYCODE_DELETE :
        case Keyboard.KEYCODE_SHIFT :
        case 10 :
            isControl = true;
            break;
        }

        return isControl;
    }

    /**
     * Leaves the view unusable: any later pad touch or setKeyboard reaches the nulled service and
     * rectangles, so call this only at teardown.
     */
    @Override
    protected void freeVariables() {
        super.freeVariables();

        mHwrService = null;
        mHwrRectArea = null;
        mHwrBox1RectArea = null;
        mHwrBox2RectArea = null;
        mHwrBox3RectArea = null;
        mHwrBox4RectArea = null;
        mHwrFullRectArea = null;
        mHwrFullPanel = null;
        if(mHwrRecogView != null) mHwrRecogView.freeVariables();
        mHwrRecogView = null;
        mHwrPanelBackground = null;
        mHwrDividePanelBackground = null;
        mKeys = null;
        mHwrRecognize = null;
        mPostHwrRecognize = null;
    }


    /**
     * Reused for every dirty rectangle, so moves allocate nothing.
     */
    private final Rect mInvalidRect = new Rect();

    /**
     * Starts a fresh path at the touch point; the tiny quadratic gives a single tap a visible dot,
     * and the whole view is invalidated.
     */
    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;

        // Add a point so that a single tap leaves a dot
        mPath.quadTo(mX, mY, mX + 0.1f, mY + 0.1f);

        int border = mHwrPenThickness - 1;

        mInvalidRect.set((int) x - border, (int) y - border,
                         (int) x + border, (int) y + border);

        mCurveEndX = x;
        mCurveEndY = y;
        mIsHwrDrawing = true;
        invalidate();
    }

    private void touch_move(float x, float y) {
        final float previousX = mX;
        final float previousY = mY;

        final float dx = Math.abs(x - previousX);
        final float dy = Math.abs(y - previousY);

        // Moves under 3 px on both axes are ignored without updating mX/mY, so small steps add up
        // until one passes the threshold.
        if (dx >= 3 || dy >= 3) {
            Rect areaToRefresh = mInvalidRect;

            int border = mHwrPenThickness - 1;
            areaToRefresh.set((int) mCurveEndX - border,
                        (int) mCurveEndY - border,
                        (int) mCurveEndX + border,
                        (int) mCurveEndY + border);

            // Smooths with quadratic curves: the previous point is the control and the midpoint is
            // the new end, so from (10,10) to (20,16) the curve ends at (15,13).
            float cX = mCurveEndX = (x + previousX) / 2;
            float cY = mCurveEndY = (y + previousY) / 2;
            mPath.quadTo(previousX, previousY, cX, cY);

            // union with the control point of the new curve
            areaToRefresh.union((int) previousX - border,
                            (int) previousY - border,
                            (int) previousX + border,
                            (int) previousY + border);

            areaToRefresh.union((int) cX - border,
                            (int) cY - border,
                            (int) cX + border,
                            (int) cY + border);

            mX = x;
            mY = y;

            if (areaToRefresh != null) {
                mIsHwrDrawing = true;
                invalidate(areaToRefresh);
            }
        }
    }

    private void touch_up(float x, float y) {
        // Closes the path at the last accepted point, not the lift point, paints it into the
        // buffer (the deferred onDraw finds it reset) and resets it for the next stroke.
        mPath.lineTo(mX, mY);
        mIsHwrDrawing = true;
        invalidate();
        if (mCanvas != null) {
            mCanvas.drawPath(mPath, mHwrPaint);
        }

        mPath.reset();
    }
}
