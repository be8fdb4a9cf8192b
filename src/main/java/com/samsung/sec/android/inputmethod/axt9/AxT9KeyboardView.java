/*
 * Draws a keyboard's keys into an off-screen bitmap and turns touches on them into calls on an
 * OnKeyboardActionListener. Touches go from onTouchEvent, which follows one finger at a time and
 * remembers a finger holding shift, to onModifiedTouchEvent and then detectAndSendKey, which picks
 * the text or code to send and records the tap for checkMultiTap's next multitap decision. Redraws
 * go through mDirtyRect: invalidateAll and invalidateKey mark areas, and onBufferDraw repaints
 * only the keys touching them. mHandler runs the delayed work on the main looper: key previews,
 * key repeat every 50 ms and long presses. A keyboard and a listener must be set before touches
 * arrive, since the touch path reads both directly.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * The view that draws a keyboard's keys and turns touches into key events for its listener.
 * AxT9KeyboardHwrView implements the touch handling of the IME's keyboard; this class keeps the
 * keys, the multitap cycle, the handler messages, the key buffer and the popups.
 */
public class AxT9KeyboardView extends View {

    /**
     * Receives the keys of the keyboard. AxT9IME is the listener of the IME's keyboard.
     */
    public interface OnKeyboardActionListener {
        /** A key is touched, before it is sent. 0 when the touch is on no key. */
        void onPress(int primaryCode);
        /** Follows onKey once the key has been sent. */
        void onRelease(int primaryCode);
        /** keyCodes is the key's own codes array; primaryCode is its entry for this tap. */
        void onKey(int primaryCode, int[] keyCodes);
        /** A key with output text was tapped. */
        void onText(CharSequence text);
        /**
         * Called from the fling detector built in the constructor when a fast swipe crosses half
         * the view; the mini keyboard's listener leaves all four empty.
         */
        void swipeLeft();
        void swipeRight();
        void swipeDown();
        void swipeUp();
    }

    /**
     * The constructor casts its context to this type, so the view can only be built with an
     * AxT9IME context; its icon manager, shift and Hangul state decide how keys are drawn.
     */
    AxT9IME mContext;
    /**
     * Read for the input mode, input method type, text mode and editor type that choose icons,
     * enabled keys and the Hangul long press.
     */
    AxT9SipMgr mSipMgr;
    Keyboard mKeyboard;
    OnKeyboardActionListener mKeyboardActionListener;

    // 1 shows the preview of key arg1, 3 repeats mRepeatKeyIndex, 4 marks a long press.
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                showKey(msg.arg1);
                break;
            case 3:
                if (repeatKey()) {
                    // Reposts itself every 50 ms; the repeat ends when repeatKey returns false,
                    // e.g. once mRepeatKeyIndex is -1, or when message 3 is removed.
                    sendMessageDelayed(obtainMessage(3), 50);
                }
                break;
            case 4:
                // A held shift key (mAbortKey, sent on ACTION_DOWN) locks capitals with -101; a
                // repeating key is no long press. Any other key is sent on ACTION_UP, once, while
                // isKeyLongPressed() is true.
                if (mAbortKey) {
                    if (isShiftPressing()) {
                        mKeyboardActionListener.onKey(-101, new int[] {-101});
                    }
                } else if (mRepeatKeyIndex == -1) {
                    mOnLongPressed = true;
                    setKeyLongPressed(true);
                    // On the Hangul QWERTY keypad the keys that AxT9KeyboardHwrView treats as
                    // shiftable give their shifted letter on a long press: only the core is
                    // shifted, and sliding to another key undoes it with setShiftOff(false).
                    if (isHangulShiftableKey(mCurrentKey)) {
                        mContext.setShiftOn(false);
                    }
                }
                break;
            }
        }
    };

    /**
     * onFling reads its velocity after computeCurrentVelocity(1000), so the values are in pixels
     * per second.
     */
    VelocityTracker mSwipeTracker;
    GestureDetector mGestureDetector;
    /**
     * Added to every touch y before the key lookup, so a positive value moves the hit point down;
     * e.g. 10 turns a touch at y 95 into 105.
     */
    int mVerticalCorrection;
    long mOldEventTime;
    /**
     * While true, onFling rejects every fling.
     */
    boolean mPossiblePoly;
    int mCurrentTouchKeyIndex = -1;
    boolean mMiniKeyboardOnScreen;
    boolean mTouchUp;
    boolean mAbortKey;
    int mStartX, mStartY, mLastCodeX, mLastCodeY, mLastX, mLastY;
    long mLastKeyTime, mCurrentKeyTime, mDownTime, mLastMoveTime;
    int mLastKey = -1, mCurrentKey = -1, mDownKey = -1, mRepeatKeyIndex = -1;
    boolean mOnLongPressed;
    int[] mKeyIndices = new int[12];

    // The keys are drawn into mBuffer through mCanvas and kept there between frames, so that
    // AxT9KeyboardHwrView can draw its ink on top of them. Only the keys under mDirtyRect are
    // drawn again.
    Bitmap mBuffer;
    Canvas mCanvas;
    /**
     * In view coordinates, padding included; onBufferDraw empties it after each pass.
     */
    private final Rect mDirtyRect = new Rect();
    /**
     * Set by invalidateAll so the next onDraw repaints the buffer; invalidateKey paints at once
     * and needs no flag.
     */
    private boolean mDrawPending;

    private Drawable mKeyBackground;
    private int mKeyTextSize;
    private int mLabelTextSize;
    private int mKeyTextColor;
    private int mPreviewOffset;
    private int mPreviewHeight;
    private final Paint mPaint = new Paint();

    private boolean mShowPreview = true;
    /**
     * The key now shown pressed, -1 for none; showPreview compares against it to skip repeated
     * calls for the same key.
     */
    private int mPreviewKeyIndex = -1;
    private final TextView mPreviewText;
    private final PopupWindow mPreviewPopup;

    /**
     * At most one mini keyboard at a time; null whenever none is open.
     */
    private PopupWindow mPopupKeyboard;

    // Multitap: a key with several codes sends its next code when it is tapped again within the
    // IME's multitap time. mTapCount is -1 on the first tap of a cycle.
    private boolean mInMultiTap;
    private int mTapCount = -1;
    /**
     * Index and event time of the last key sent, written by detectAndSendKey and compared by
     * checkMultiTap; both -1 until a key is sent and after resetMultiTap.
     */
    private int mLastSentIndex = -1;
    private long mLastTapTime = -1;
    /**
     * Recomputed on every checkMultiTap call.
     */
    private boolean mTapingBeforeTimeout;

    private boolean mKeyLongPressed;
    private boolean mShiftPressing;

    // The pointer whose events go to onModifiedTouchEvent, and the one holding the shift key down.
    private int mTouchPointerId = -1;
    private int mShiftPointerId = -1;

    public AxT9KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    public AxT9KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // AxT9KeyboardHwrView's init() needs both before this constructor returns.
        mContext = (AxT9IME) context;
        mSipMgr = mContext.getSipMgr();

        // Attributes missing from the style fall back to 22 sp key text, 14 sp labels, opaque
        // black text, an 80 dp preview, and no preview offset or vertical correction.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AxT9KeyboardView, defStyle, 0);
        mKeyBackground = a.getDrawable(R.styleable.AxT9KeyboardView_keyBackground);
        mKeyTextSize = a.getDimensionPixelSize(R.styleable.AxT9KeyboardView_keyTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
        mLabelTextSize = a.getDimensionPixelSize(R.styleable.AxT9KeyboardView_labelTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mKeyTextColor = a.getColor(R.styleable.AxT9KeyboardView_keyTextColor, 0xFF000000);
        mPreviewOffset = a.getDimensionPixelOffset(R.styleable.AxT9KeyboardView_keyPreviewOffset, 0);
        mPreviewHeight = a.getDimensionPixelSize(R.styleable.AxT9KeyboardView_keyPreviewHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
        mVerticalCorrection = a.getDimensionPixelOffset(R.styleable.AxT9KeyboardView_verticalCorrection, 0);
        a.recycle();

        mPaint.setAntiAlias(true);
        // Text is centred on the x it is drawn at, so drawKey passes the key's middle.
        mPaint.setTextAlign(Paint.Align.CENTER);

        mPreviewText = new TextView(context);
        mPreviewText.setGravity(Gravity.CENTER);
        mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
        mPreviewPopup = new PopupWindow(mPreviewText);
        // The popup window itself has no background; showKey sets one on the TextView for each
        // key.
        mPreviewPopup.setBackgroundDrawable(null);
        // Not touchable, so touches go to the window below instead of being caught by the preview.
        mPreviewPopup.setTouchable(false);

        mSwipeTracker = VelocityTracker.obtain();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                // Events made up while several fingers are down are no swipe.
                if (mPossiblePoly || me1 == null) {
                    return false;
                }
                // A swipe crosses half the view, faster than 500 dp a second, mostly along one
                // axis.
                final float deltaX = me2.getX() - me1.getX();
                final float deltaY = me2.getY() - me1.getY();
                // E.g. density 2 gives 1000 pixels a second; with a 480-pixel-wide view a
                // horizontal fling must also move more than 240 pixels.
                final float minVelocity = 500 * getResources().getDisplayMetrics().density;
                mSwipeTracker.computeCurrentVelocity(1000);
                // Equal movement on both axes is treated as vertical.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > getWidth() / 2 && Math.abs(mSwipeTracker.getXVelocity()) > minVelocity) {
                        if (deltaX > 0) {
                            mKeyboardActionListener.swipeRight();
                        } else {
                            mKeyboardActionListener.swipeLeft();
                        }
                        return true;
                    }
                } else if (Math.abs(deltaY) > getHeight() / 2 && Math.abs(mSwipeTracker.getYVelocity()) > minVelocity) {
                    if (deltaY > 0) {
                        mKeyboardActionListener.swipeDown();
                    } else {
                        mKeyboardActionListener.swipeUp();
                    }
                    return true;
                }
                return false;
            }
        });
        // Long presses come from message 4 of mHandler, not from the detector.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    /**
     * Shows the keyboard, or nothing for null. A multitap cycle does not go on into the new
     * keyboard.
     */
    public void setKeyboard(Keyboard keyboard) {
        // Run while mKeyboard is still the old keyboard, since mPreviewKeyIndex indexes its keys.
        showPreview(-1);
        // A pending repeat or long press would otherwise act on the same index in the new
        // keyboard.
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        mKeyboard = keyboard;
        resetMultiTap();
        // onMeasure takes the size from the keyboard, so a new one needs a new layout pass.
        requestLayout();
        invalidateAll();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public boolean setShifted(boolean shifted) {
        // Redraws only when the keyboard reports that its shift state changed; the return value
        // passes the same answer on.
        if (mKeyboard != null && mKeyboard.setShifted(shifted)) {
            invalidateAll();
            return true;
        }
        return false;
    }

    public boolean isShifted() {
        return mKeyboard != null && mKeyboard.isShifted();
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        mShowPreview = previewEnabled;
    }

    /**
     * Closes the mini keyboard. Returns true if it was open.
     */
    public boolean handleBack() {
        if (mPopupKeyboard != null && mPopupKeyboard.isShowing()) {
            dismissPopupKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Draws every key again, reading the IME's state anew.
     */
    public void invalidateAll() {
        // Rect.union on an empty rect takes the given bounds, so this marks the whole view either
        // way.
        mDirtyRect.union(0, 0, getWidth(), getHeight());
        mDrawPending = true;
        // The repaint itself waits for onDraw, which sees mDrawPending.
        invalidate();
    }

    /**
     * Draws one key again into the buffer at once, over anything drawn on it. Other indexes are
     * ignored.
     */
    public void invalidateKey(int keyIndex) {
        if (mKeyboard == null || keyIndex < 0 || keyIndex >= mKeyboard.getKeys().size()) {
            return;
        }
        final Keyboard.Key key = mKeyboard.getKeys().get(keyIndex);
        final int left = key.x + getPaddingLeft();
        final int top = key.y + getPaddingTop();
        // Key coordinates leave out the padding, so they are moved into view coordinates first;
        // e.g. key x 40 with left padding 8 dirties from 48.
        mDirtyRect.union(left, top, left + key.width, top + key.height);
        // Painting now also flushes any area invalidateAll had marked and clears mDrawPending.
        onBufferDraw();
        // Only the key's rectangle of the view is redrawn from the buffer.
        invalidate(left, top, left + key.width, top + key.height);
    }

    /**
     * The key whose output text is "www.". In a URL field it shows and sends "www." while the
     * cursor is at the start of the field (mIsShouldwwwDisplayed), and "." otherwise.
     */
    public int getCurrentWwwdotKeyIndex() {
        if (mKeyboard != null) {
            final List<Keyboard.Key> keys = mKeyboard.getKeys();
            // The first matching key wins; the scan runs over all keys.
            for (int i = 0; i < keys.size(); i++) {
                if ("www.".equals(keys.get(i).text)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Nothing is kept of the symbols used, so there is nothing to reset.
     */
    public void initSymbolHistory() {
    }

    /**
     * Drops the pending preview, repeat and long-press messages and hides the preview.
     */
    public void removeAllMsg() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        mPreviewPopup.dismiss();
    }

    /**
     * Opens the popup keyboard of the key with this code, above that key. Its keys go to the
     * listener as mini keyboard input, and it closes once a key is chosen or on BACK.
     */
    public void popupMiniKeyboard(int primaryCode) {
        if (mKeyboard == null) {
            return;
        }
        Keyboard.Key popupKey = null;
        // The first key whose primary code matches is used; the key's other codes are not looked
        // at.
        for (Keyboard.Key key : mKeyboard.getKeys()) {
            if (key.codes[0] == primaryCode) {
                popupKey = key;
                break;
            }
        }
        // A key without a popup layout opens nothing, and an open mini keyboard then stays as it
        // is.
        if (popupKey == null || popupKey.popupResId == 0) {
            return;
        }
        dismissPopupKeyboard();

        final AxT9Keyboard keyboard;
        // With popup characters, the keyboard is built from those characters on the popup layout.
        if (popupKey.popupCharacters != null) {
            keyboard = new AxT9Keyboard(mContext, popupKey.popupResId, popupKey.popupCharacters, -1, 0);
        } else {
            keyboard = new AxT9Keyboard(mContext, popupKey.popupResId);
        }
        // Built with null attrs, the new view gets only default style values, so this view's
        // values are copied onto it below.
        final AxT9KeyboardView miniKeyboard = new AxT9KeyboardView(mContext, null);
        miniKeyboard.mKeyBackground = mKeyBackground;
        miniKeyboard.mKeyTextSize = mKeyTextSize;
        miniKeyboard.mLabelTextSize = mLabelTextSize;
        miniKeyboard.mKeyTextColor = mKeyTextColor;
        // No previews inside the mini keyboard.
        miniKeyboard.setPreviewEnabled(false);
        miniKeyboard.setKeyboard(keyboard);
        miniKeyboard.setOnKeyboardActionListener(new OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
                mKeyboardActionListener.onPress(primaryCode);
            }
            @Override
            public void onRelease(int primaryCode) {
                mKeyboardActionListener.onRelease(primaryCode);
            }
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // The IME takes a mini keyboard key as a plain character.
                mContext.setMiniKeyboardInput(true);
                mKeyboardActionListener.onKey(primaryCode, keyCodes);
                // Cleared right after, so only this one key counts as mini keyboard input.
                mContext.setMiniKeyboardInput(false);
                dismissPopupKeyboard();
            }
            @Override
            public void onText(CharSequence text) {
                mKeyboardActionListener.onText(text);
                dismissPopupKeyboard();
            }
            // Swipes inside the popup do nothing.
            @Override
            public void swipeLeft() {
            }
            @Override
            public void swipeRight() {
            }
            @Override
            public void swipeDown() {
            }
            @Override
            public void swipeUp() {
            }
        });
        // resolveSize caps the mini keyboard's width at this view's width; its height is its
        // keyboard's own height plus padding.
        miniKeyboard.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));

        mPopupKeyboard = new PopupWindow(miniKeyboard, miniKeyboard.getMeasuredWidth(), miniKeyboard.getMeasuredHeight());
        mPopupKeyboard.setBackgroundDrawable(null);
        final int[] windowOffset = new int[2];
        getLocationInWindow(windowOffset);
        // Right above the key, kept inside the view's width.
        int x = Math.min(popupKey.x, getWidth() - miniKeyboard.getMeasuredWidth());
        // E.g. key x 400, view width 480, mini width 200: min(400, 280) = 280; a mini wider than
        // the view gives a negative value that max clamps to 0.
        x = Math.max(0, x) + getPaddingLeft() + windowOffset[0];
        // The popup's bottom edge meets the key's top edge.
        final int y = popupKey.y + getPaddingTop() + windowOffset[1] - miniKeyboard.getMeasuredHeight();
        mPopupKeyboard.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        mMiniKeyboardOnScreen = true;
    }

    private void dismissPopupKeyboard() {
        if (mPopupKeyboard != null) {
            mPopupKeyboard.dismiss();
            mPopupKeyboard = null;
        }
        // Cleared even when no popup was open.
        mMiniKeyboardOnScreen = false;
    }

    /**
     * True while the key being sent cycles through several codes.
     */
    public boolean isInMultiTap() {
        return mInMultiTap;
    }

    /**
     * True when this press is on the key sent last, within the IME's multitap time.
     */
    public boolean isTapingBeforeTimeout() {
        return mTapingBeforeTimeout;
    }

    /**
     * On the text selection keypad (input mode 5), cut and copy need selected text, and starting
     * or stopping a selection needs text in the editor or a selection going on. Every other key
     * is enabled.
     */
    public boolean isThisKeyEnable(int primaryCode) {
        if (mSipMgr.getInputMode() == 5) {
            switch (primaryCode) {
            case -300:
            case -301:
                return mContext.mIsTextSelected;
            case -304:
                return mContext.mIsEditorHasText || mContext.mIsStartSelectText;
            }
        }
        return true;
    }

    public boolean isKeyLongPressed() {
        return mKeyLongPressed;
    }

    public void setKeyLongPressed(boolean keyLongPressed) {
        mKeyLongPressed = keyLongPressed;
    }

    /**
     * True while the shift key is held down. onTouchEvent clears it when that finger lifts.
     */
    public boolean isShiftPressing() {
        return mShiftPressing;
    }

    public void setShiftPressing(boolean shiftPressing) {
        mShiftPressing = shiftPressing;
    }

    /**
     * Hides the popups, drops the pending messages and the key buffer. The buffer is made again
     * on the next draw.
     */
    public void closing() {
        removeAllMsg();
        dismissPopupKeyboard();
        // mKeyboard is kept, so the next draw rebuilds the buffer with the same keys.
        mBuffer = null;
        mCanvas = null;
    }

    /**
     * Releases what the view holds. Called when the view is not used again.
     */
    protected void freeVariables() {
        removeAllMsg();
        dismissPopupKeyboard();
        mBuffer = null;
        mCanvas = null;
        // setKeyboard must be called again before the view takes touches, since the touch path
        // reads mKeyboard.
        mKeyboard = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int paddingWidth = getPaddingLeft() + getPaddingRight();
        final int paddingHeight = getPaddingTop() + getPaddingBottom();
        // With no keyboard the view measures as its padding alone.
        if (mKeyboard == null) {
            setMeasuredDimension(paddingWidth, paddingHeight);
        } else {
            // The width follows the parent's spec through resolveSize; the height is always the
            // keyboard's height plus padding, whatever the spec says.
            setMeasuredDimension(resolveSize(mKeyboard.getMinWidth() + paddingWidth, widthMeasureSpec),
                    mKeyboard.getHeight() + paddingHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onBufferDraw makes a new buffer at the new size and marks all of it dirty.
        mBuffer = null;
        mCanvas = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A missing buffer is rebuilt here even without a pending redraw, e.g. after closing or a
        // size change.
        if (mDrawPending || mBuffer == null || mCanvas == null) {
            onBufferDraw();
        }
        // Still null while the view has no size; nothing is drawn then.
        if (mBuffer != null) {
            canvas.drawBitmap(mBuffer, 0, 0, null);
        }
    }

    /**
     * Draws the keys under mDirtyRect into the buffer, making the buffer first if there is none.
     */
    void onBufferDraw() {
        final int width = getWidth();
        final int height = getHeight();
        // The dirty area and mDrawPending are left as they are, so the next onDraw tries again.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (mBuffer == null || mCanvas == null) {
            mBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBuffer);
            // A new bitmap is blank, so every key must be drawn into it.
            mDirtyRect.set(0, 0, width, height);
        }
        final Canvas canvas = mCanvas;
        canvas.save();
        // Only the dirty area is cleared and painted; keys crossing its edge are drawn whole but
        // clipped, so pixels outside it are kept.
        canvas.clipRect(mDirtyRect);
        // CLEAR makes the area transparent rather than painting a colour over it.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (mKeyboard != null) {
            // Read once per pass, not once per key.
            final int inputMethod = mSipMgr.getInputMethodType();
            // The icon table lists every text mode as mode 1.
            final int inputMode = mSipMgr.isTextMode() ? 1 : mSipMgr.getInputMode();
            for (Keyboard.Key key : mKeyboard.getKeys()) {
                final int left = key.x + getPaddingLeft();
                final int top = key.y + getPaddingTop();
                if (mDirtyRect.intersects(left, top, left + key.width, top + key.height)) {
                    canvas.save();
                    canvas.translate(left, top);
                    drawKey(canvas, key, inputMethod, inputMode);
                    canvas.restore();
                }
            }
        }
        canvas.restore();
        mDirtyRect.setEmpty();
        mDrawPending = false;
    }

    /**
     * Draws a key at the canvas origin: its background, then its icon from AxT9KeyIconMgr scaled
     * to the key, then its label, white on an icon. Without an icon or label, the key's own icon
     * is drawn at the centre. A disabled key shows its disabled icon and a faded label.
     */
    private void drawKey(Canvas canvas, Keyboard.Key key, int inputMethod, int inputMode) {
        final int code = key.codes[0];
        // A disabled key keeps its background but gets its disabled icon and a half-transparent
        // label.
        final boolean enabled = isThisKeyEnable(code);

        final Drawable background = getKeyBackGround(code);
        if (background != null) {
            // The key's drawable state carries pressed and similar states, so a state-list
            // background shows the pressed look.
            background.setState(key.getCurrentDrawableState());
            background.setBounds(0, 0, key.width, key.height);
            background.draw(canvas);
        }

        final int[] iconIds = mContext.mKeyIconMgr.getKeyIconResourceId(code, inputMethod, inputMode, getKeyIconStateFlag(code));
        if (iconIds != null) {
            // Of the returned ids, entry 0 is drawn normally, 1 while pressed and 3 when disabled;
            // showKey uses entry 2 for the preview.
            final Drawable icon = mContext.getDrawable(!enabled ? iconIds[3] : key.pressed ? iconIds[1] : iconIds[0]);
            icon.setBounds(0, 0, key.width, key.height);
            icon.draw(canvas);
        }

        final CharSequence label = getKeyLabel(key);
        if (label != null) {
            // setColor sets the alpha too, so the fade below does not carry over to the next key.
            mPaint.setColor(iconIds != null ? 0xFFFFFFFF : mKeyTextColor);
            if (!enabled) {
                mPaint.setAlpha(0x80);
            }
            // E.g. a label "Space" on a key with one code uses the smaller label size; a
            // one-letter label, or any label on a multitap key, uses the key text size.
            mPaint.setTextSize(label.length() > 1 && key.codes.length < 2 ? mLabelTextSize : mKeyTextSize);
            final Paint.FontMetrics metrics = mPaint.getFontMetrics();
            // The baseline puts the text's vertical middle at the key's: with ascent -20 and
            // descent 6 on a 60-pixel key it is 30 + 7 = 37.
            canvas.drawText(label, 0, label.length(), key.width / 2f,
                    key.height / 2f - (metrics.ascent + metrics.descent) / 2, mPaint);
        } else if (iconIds == null && key.icon != null) {
            final int iconLeft = (key.width - key.icon.getIntrinsicWidth()) / 2;
            final int iconTop = (key.height - key.icon.getIntrinsicHeight()) / 2;
            key.icon.setBounds(iconLeft, iconTop,
                    iconLeft + key.icon.getIntrinsicWidth(), iconTop + key.icon.getIntrinsicHeight());
            key.icon.draw(canvas);
        }
    }

    /**
     * The stateFlag of AxT9KeyIconMgr, read from its rows (the code does not spell it out):
     * bit 0 (1) shift is on; bit 1 (2) Hangul input; bit 2 (4) the keyboards with arrow keys are
     * used; bit 3 (8) a phone number field (editor type 1); bit 5 (32) the '0' and '#' keys of a
     * phone field on the LGT product, whose long press gives '0' and '#' (see sendKeyLong). Bit 4
     * (16), found only in flag 20, is not read. A key with no row for its state shows its label
     * only.
     */
    private int getKeyIconStateFlag(int code) {
        // E.g. shift on, Hangul input, a phone field and no arrow keys give 1 + 2 + 8 = 11.
        int stateFlag = 0;
        if (mContext.getIsShiftMode()) {
            stateFlag |= 1;
        }
        if (mContext.isHangulInputMode()) {
            stateFlag |= 2;
        }
        if (mContext.getFlagIsEnableArrow()) {
            stateFlag |= 4;
        }
        if (mSipMgr.getEditortype() == 1) {
            stateFlag |= 8;
            // Bit 32 is only ever set together with bit 8.
            if (AxT9Config.PRODUCT_FOR_LGT && (code == '0' || code == '#')) {
                stateFlag |= 32;
            }
        }
        return stateFlag;
    }

    /**
     * The key's label: a single letter in upper case while shift is on, and the www key's "." or
     * "www.".
     */
    private CharSequence getKeyLabel(Keyboard.Key key) {
        if ("www.".equals(key.text)) {
            // detectAndSendKey sends this same text, so what is shown is what is sent.
            return mContext.mIsShouldwwwDisplayed ? "www." : ".";
        }
        // Labels longer than one character keep their case while shift is on.
        if (key.label != null && key.label.length() == 1 && mContext.getIsShiftMode()) {
            return key.label.toString().toUpperCase();
        }
        return key.label;
    }

    /**
     * The background of every key, from the keyBackground attribute.
     */
    Drawable getKeyBackGround(int primaryCode) {
        // The code is not looked at; every key gets the same drawable.
        return mKeyBackground;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The finger this event is about, found through the action index.
        final int pointerId = me.getPointerId(me.getActionIndex());
        switch (me.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A new gesture forgets every finger of the last one.
            mTouchPointerId = pointerId;
            mShiftPointerId = -1;
            onModifiedTouchEvent(me, false);
            // Read after onModifiedTouchEvent, so a down that set shift pressing records this
            // finger as the one holding it.
            if (isShiftPressing()) {
                mShiftPointerId = pointerId;
            }
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            // A finger on another key than the held shift key is finished first, as if lifted, so
            // that fast typing with two fingers sends both keys. The held shift key stays down
            // while the new finger types.
            if (mTouchPointerId != -1 && mTouchPointerId != mShiftPointerId) {
                sendPointerEvent(me, mTouchPointerId, MotionEvent.ACTION_UP);
            } else {
                // With no other finger to finish, only the held key's pending repeat and long
                // press are dropped, so holding it while another finger types starts neither.
                mHandler.removeMessages(3);
                mHandler.removeMessages(4);
            }
            mTouchPointerId = pointerId;
            sendPointerEvent(me, pointerId, MotionEvent.ACTION_DOWN);
            // Only the first finger found holding shift is recorded.
            if (mShiftPointerId == -1 && isShiftPressing()) {
                mShiftPointerId = pointerId;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if (mTouchPointerId != -1) {
                // With one finger the raw event is passed on; with more, only the followed
                // finger's position is, so other fingers' moves are ignored.
                if (me.getPointerCount() == 1) {
                    onModifiedTouchEvent(me, false);
                } else {
                    sendPointerEvent(me, mTouchPointerId, MotionEvent.ACTION_MOVE);
                }
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // When the followed finger also holds shift, both steps run.
            if (pointerId == mShiftPointerId) {
                setShiftPressing(false);
                mShiftPointerId = -1;
            }
            // A finger no longer followed, already finished by a later down, sends nothing when it
            // lifts.
            if (pointerId == mTouchPointerId) {
                sendPointerEvent(me, pointerId, MotionEvent.ACTION_UP);
                mTouchPointerId = -1;
            }
            break;

        case MotionEvent.ACTION_UP:
            // The last finger: the shift key is no longer held, whichever finger held it.
            setShiftPressing(false);
            mShiftPointerId = -1;
            // If the followed finger lifted earlier, this last lift sends nothing.
            if (pointerId == mTouchPointerId) {
                onModifiedTouchEvent(me, false);
                mTouchPointerId = -1;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            onModifiedTouchEvent(me, false);
            // Nothing is sent; the pressed key, repeat and long press of the gesture end here.
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            // With mRepeatKeyIndex at -1, repeatKey also stops any repeat that still runs.
            mRepeatKeyIndex = -1;
            showPreview(-1);
            setShiftPressing(false);
            mShiftPointerId = -1;
            mTouchPointerId = -1;
            break;
        }
        // Always true, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Gives one finger of a multi-touch event to onModifiedTouchEvent as a one-finger event.
     */
    private void sendPointerEvent(MotionEvent me, int pointerId, int action) {
        final int index = me.findPointerIndex(pointerId);
        // The made-up event keeps the gesture's down time and this event's time, with only the one
        // finger's position.
        final MotionEvent event = MotionEvent.obtain(me.getDownTime(), me.getEventTime(), action,
                me.getX(index), me.getY(index), me.getMetaState());
        // Marked possiblePoly because other fingers are down.
        onModifiedTouchEvent(event, true);
    }

    /**
     * The touch handling of a plain key view, such as the mini keyboard: the key under the finger
     * is shown pressed and sent when the finger lifts. AxT9KeyboardHwrView has its own.
     */
    boolean onModifiedTouchEvent(MotionEvent me, boolean possiblePoly) {
        final int touchX = (int) me.getX() - getPaddingLeft();
        final int touchY = (int) me.getY() + mVerticalCorrection - getPaddingTop();
        final int keyIndex = getKeyIndices(touchX, touchY, null);
        switch (me.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mKeyboardActionListener.onPress(keyIndex != -1 ? mKeyboard.getKeys().get(keyIndex).codes[0] : 0);
            showPreview(keyIndex);
            break;
        case MotionEvent.ACTION_MOVE:
            // Sliding moves the pressed look and the preview to the key now under the finger;
            // nothing is sent until the lift.
            showPreview(keyIndex);
            break;
        case MotionEvent.ACTION_UP:
            // The pressed look ends before the key is sent, and a lift on no key (-1) sends
            // nothing.
            showPreview(-1);
            detectAndSendKey(keyIndex, touchX, touchY, me.getEventTime());
            break;
        }
        return true;
    }

    /**
     * The index of the key at (x, y), or -1. allKeys, when given, gets that key's codes.
     */
    int getKeyIndices(int x, int y, int[] allKeys) {
        final List<Keyboard.Key> keys = mKeyboard.getKeys();
        int keyIndex = -1;
        // Keys are tried in list order, so where keys overlap the earlier one wins.
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).isInside(x, y)) {
                keyIndex = i;
                break;
            }
        }
        if (allKeys != null) {
            // Unused slots stay -1 and codes past the array's end are dropped; e.g. a three-code
            // key fills three of mKeyIndices' twelve slots.
            Arrays.fill(allKeys, -1);
            if (keyIndex != -1) {
                final int[] codes = keys.get(keyIndex).codes;
                System.arraycopy(codes, 0, allKeys, 0, Math.min(codes.length, allKeys.length));
            }
        }
        return keyIndex;
    }

    /**
     * Of the given key indexes, the one whose key is closest to (x, y), or -1 if none is given.
     * The distance is measured to the key's edges.
     */
    int getTheNearestKeyIndex(int x, int y, int[] nearestKeys) {
        final List<Keyboard.Key> keys = mKeyboard.getKeys();
        int nearestIndex = -1;
        // long keeps the squared distances from overflowing int.
        long nearestDistance = Long.MAX_VALUE;
        for (int keyIndex : nearestKeys) {
            final Keyboard.Key key = keys.get(keyIndex);
            // Zero inside the key's span; e.g. key x 100, width 50 and touch x 170 give dx = 20.
            final long dx = Math.max(0, Math.max(key.x - x, x - (key.x + key.width)));
            final long dy = Math.max(0, Math.max(key.y - y, y - (key.y + key.height)));
            final long distance = dx * dx + dy * dy;
            // Strictly less, so on a tie the index given first wins; an empty array returns -1.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestIndex = keyIndex;
            }
        }
        return nearestIndex;
    }

    /**
     * Called on ACTION_DOWN. A tap on the key sent last, within the IME's multitap time, goes on
     * with its cycle; any other tap starts again.
     */
    void checkMultiTap(long eventTime, int keyIndex) {
        // E.g. with a multitap time of 800 ms and the last tap at 1000, a tap on the same key at
        // 1700 continues the cycle and one at 1800 does not.
        mTapingBeforeTimeout = keyIndex != -1 && keyIndex == mLastSentIndex
                && eventTime < mLastTapTime + mContext.getMultitapTimeoutTime();
        // A tap on no key changes only mTapingBeforeTimeout.
        if (keyIndex == -1) {
            return;
        }
        final Keyboard.Key key = mKeyboard.getKeys().get(keyIndex);
        if (key.codes.length > 1) {
            mInMultiTap = true;
            // E.g. codes {a, b, c}: the first tap leaves -1, which detectAndSendKey turns into 0
            // and sends a; taps in time then give 1 (b), 2 (c) and 0 (a) again.
            mTapCount = mTapingBeforeTimeout ? (mTapCount + 1) % key.codes.length : -1;
        } else if (!mTapingBeforeTimeout) {
            // A one-code key leaves multitap mode unless it is the same key tapped again in time.
            resetMultiTap();
        }
    }

    void resetMultiTap() {
        mInMultiTap = false;
        mTapCount = -1;
        // With no last index, the next tap starts a new cycle even on the same key.
        mLastSentIndex = -1;
        mLastTapTime = -1;
    }

    /**
     * Sends mRepeatKeyIndex once. Returns false when no key repeats.
     */
    boolean repeatKey() {
        if (mKeyboard == null || mRepeatKeyIndex < 0 || mRepeatKeyIndex >= mKeyboard.getKeys().size()) {
            return false;
        }
        final Keyboard.Key key = mKeyboard.getKeys().get(mRepeatKeyIndex);
        // The current uptime becomes mLastTapTime, so every repeat also moves the multitap timeout
        // forward.
        detectAndSendKey(mRepeatKeyIndex, key.x, key.y, SystemClock.uptimeMillis());
        return true;
    }

    /**
     * Sends the key at index: its text through onText, else its code (the multitap code, which
     * the IME shifts itself) and its codes through onKey, then onRelease. Nothing for an index
     * out of range. In a multitap cycle no delete is sent before the next code: the IME replaces
     * its composing letter itself.
     */
    void detectAndSendKey(int index, int x, int y, long eventTime) {
        if (mKeyboard == null || index < 0 || index >= mKeyboard.getKeys().size()) {
            return;
        }
        final Keyboard.Key key = mKeyboard.getKeys().get(index);
        final CharSequence text = "www.".equals(key.text) ? getKeyLabel(key) : key.text;
        if (text != null) {
            mKeyboardActionListener.onText(text);
        } else {
            int code = key.codes[0];
            if (mInMultiTap) {
                // The first tap of a cycle sends the first code.
                if (mTapCount == -1) {
                    mTapCount = 0;
                }
                code = key.codes[mTapCount];
            }
            mKeyboardActionListener.onKey(code, key.codes);
            mKeyboardActionListener.onRelease(code);
        }
        // Recorded for text keys too, so tapping the same text key again in time counts as before
        // the timeout.
        mLastSentIndex = index;
        mLastTapTime = eventTime;
    }

    /**
     * Shows the key at keyIndex pressed, and its preview when previews are on; -1 for none.
     */
    void showPreview(int keyIndex) {
        final int oldKeyIndex = mPreviewKeyIndex;
        // For the same key there is no redraw and no new preview message.
        if (oldKeyIndex == keyIndex) {
            return;
        }
        mPreviewKeyIndex = keyIndex;
        final List<Keyboard.Key> keys = mKeyboard != null ? mKeyboard.getKeys() : null;
        if (keys != null && oldKeyIndex >= 0 && oldKeyIndex < keys.size()) {
            keys.get(oldKeyIndex).pressed = false;
            // Redrawn at once through invalidateKey, so the pressed state shows without a full
            // redraw.
            invalidateKey(oldKeyIndex);
        }
        if (keys != null && keyIndex >= 0 && keyIndex < keys.size()) {
            keys.get(keyIndex).pressed = true;
            invalidateKey(keyIndex);
        }
        // A preview still waiting for an earlier key is dropped.
        mHandler.removeMessages(1);
        if (keyIndex == -1 || !mShowPreview) {
            mPreviewPopup.dismiss();
        } else {
            // Shown through message 1; an index past the keys still posts it, and showKey then
            // does nothing.
            mHandler.sendMessage(mHandler.obtainMessage(1, keyIndex, 0));
        }
    }

    /**
     * Shows the preview popup of a key with a label above the key: its preview icon with a white
     * label, else the key background with the key text colour.
     */
    private void showKey(int keyIndex) {
        if (mKeyboard == null || keyIndex < 0 || keyIndex >= mKeyboard.getKeys().size()) {
            return;
        }
        final Keyboard.Key key = mKeyboard.getKeys().get(keyIndex);
        final CharSequence label = getKeyLabel(key);
        // Keys without a label, such as icon-only keys, get no preview.
        if (label == null) {
            return;
        }
        final int code = key.codes[0];
        final int[] iconIds = mContext.mKeyIconMgr.getKeyIconResourceId(code, mSipMgr.getInputMethodType(),
                mSipMgr.isTextMode() ? 1 : mSipMgr.getInputMode(), getKeyIconStateFlag(code));
        if (iconIds != null) {
            mPreviewText.setBackground(mContext.getDrawable(iconIds[2]));
            mPreviewText.setTextColor(0xFFFFFFFF);
        } else {
            // A new drawable from the constant state, so the bounds the preview gives it do not
            // change the one drawKey draws with.
            mPreviewText.setBackground(mKeyBackground != null ? mKeyBackground.getConstantState().newDrawable() : null);
            mPreviewText.setTextColor(mKeyTextColor);
        }
        mPreviewText.setText(label);

        final int[] windowOffset = new int[2];
        getLocationInWindow(windowOffset);
        final int x = key.x + getPaddingLeft() + windowOffset[0];
        // The preview's bottom touches the key's top, moved down by mPreviewOffset; e.g. key y 0,
        // preview height 80 and offset 10 give -70 before the window offset.
        final int y = key.y + getPaddingTop() + windowOffset[1] - mPreviewHeight + mPreviewOffset;
        if (mPreviewPopup.isShowing()) {
            // An open preview is moved and resized in place instead of being shown again.
            mPreviewPopup.update(x, y, key.width, mPreviewHeight);
        } else {
            mPreviewPopup.setWidth(key.width);
            mPreviewPopup.setHeight(mPreviewHeight);
            mPreviewPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * The top-row keys (positions 0 to 4, 8 and 9) of the Hangul QWERTY text keypad, as
     * AxT9KeyboardHwrView lists them.
     */
    private boolean isHangulShiftableKey(int keyIndex) {
        switch (keyIndex) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 8:
        case 9:
            // Positions count only on that keypad, that is text mode, input method type 2 and
            // Hangul input; anywhere else no key is shiftable.
            return mSipMgr.isTextMode() && mSipMgr.getInputMethodType() == 2 && mContext.isHangulInputMode();
        }
        return false;
    }
}
