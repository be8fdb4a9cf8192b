/*
 * Captures handwriting. Touch events are drawn as pen strokes into an off-screen bitmap that
 * onDraw copies to the screen, and each down and move point is also fed to DioHWRService. On lift
 * the stroke is ended and mHwrRecognize is posted after mHwrRecognitionTime ms; a new touch down
 * cancels both pending runnables, so strokes made within that delay are recognized together. When
 * it fires, the ink is cleared and recognizeSentence runs. POST_HWR_RECOGNIZE_TIME later,
 * mPostHwrRecognize makes the AxT9IME commit its composing text and hide the candidates.
 */
package com.samsung.sec.android.inputmethod.axt9.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylazo.dhwr.sec.kor.DHWR;
import com.cylazo.dhwr.sec.kor.DioHWRService;
import com.samsung.sec.android.inputmethod.axt9.AxT9IME;

public class DioHwrView extends View {
        private int mOldX;
        private int mOldY;
        private int mNewX;
        private int mNewY;
        /**
         * The bounding box of ink since the last clear, used to limit repainting. mMin starts at
         * the window size and mMax at 0, so the first point given to setMaxNMinXY replaces both;
         * resetMaxNMinXY restores these starting values.
         */
        private int mMinX = AxT9IME.WINDOW_WIDTH;
        private int mMinY = AxT9IME.WINDOW_HEIGHT;
        private int mMaxX = 0;
        private int mMaxY = 0;
        private Rect mHwrRectArea = new Rect();
        private Bitmap mBuffer;
        private Canvas mCanvas;
        private Paint mPaint;
        
        AxT9IME mContext;
        DioHWRService mHwrService;
        
        /* HWR reconize timer */
        private Runnable mHwrRecognize = new Runnable() {
                @Override
                public void run() {
                	onHwrTimeOut();
                }
        };
        final int POST_HWR_RECOGNIZE_TIME = 1500; /* delay after recognition before committing (ms) */
        private Runnable mPostHwrRecognize = new Runnable() {
                @Override
                public void run() {
                	onPostHwrTimeOut();
                }
        };


        /**
         * These three stay 0 until their setters run. init copies thickness and color into mPaint
         * at construction, when they are still 0, but handleHwrTouchDown copies them again, so a
         * new value takes effect on the next stroke. A recognition time of 0 posts recognition
         * with no delay.
         */
        int mHwrRecognitionTime;
        int mHwrPenThickness;
        int mHwrPenColor;


        public DioHwrView(Context context) {
                super(context);
                // The context must be the AxT9IME itself, or the cast throws ClassCastException.
                // It is assigned before init because initHwrService reads it.
                mContext = (AxT9IME)context;
                init();
        }
        
        public DioHwrView(Context context, AttributeSet attrs) {
                super(context, attrs);
                mContext = (AxT9IME)context;
                init();
        }
        
        public DioHwrView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                mContext = (AxT9IME)context;
                init();
        }

        private void init() {
        	initHwrService();

        	mHwrRectArea.set(0, 0, AxT9IME.WINDOW_WIDTH, AxT9IME.WINDOW_HEIGHT);

            mBuffer = Bitmap.createBitmap(mHwrRectArea.width(), mHwrRectArea.height(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBuffer);
            mPaint = new Paint();
            mPaint.setStrokeWidth(mHwrPenThickness);
            mPaint.setAntiAlias(true);
            mPaint.setColor(mHwrPenColor);
        }


        private void setMaxNMinXY(int x, int y) {
            if ( x > mMaxX ) mMaxX = x;
            if ( x < mMinX ) mMinX = x;
            if ( y > mMaxY ) mMaxY = y ;
            if ( y < mMinY ) mMinY = y ;
        }

        private void resetMaxNMinXY() {
            mMaxX = 0;
            mMinX = AxT9IME.WINDOW_WIDTH;
            mMaxY = 0;
            mMinY = AxT9IME.WINDOW_HEIGHT;
        }

        /**
         * Dispatches down, move and up to the handlers, then repaints only the segment just drawn:
         * the box from the old to the new point, widened by the pen thickness on each side. For
         * old (10, 20), new (30, 15) and thickness 4, that is invalidate(6, 11, 34, 24). Other
         * actions change no point, and every event is reported as handled.
         */
        public boolean onTouchEvent(MotionEvent me) {
                int action = me.getAction();
                int x = (int) me.getX();
                int y = (int) me.getY();
                
                switch (action) {
                case MotionEvent.ACTION_DOWN:
            		handleHwrTouchDown(x, y);
                        break;
                case MotionEvent.ACTION_MOVE:
                	handleHwrTouchMove(x, y);
                        break;
                case MotionEvent.ACTION_UP:
                	handleHwrTouchUp(x, y);
                	break;
                }

                /* Redraw only necessary area */
                invalidate(((mOldX > mNewX)? mNewX : mOldX) - mHwrPenThickness,
                                ((mOldY > mNewY)? mNewY : mOldY) - mHwrPenThickness,
                                ((mOldX > mNewX)? mOldX : mNewX) + mHwrPenThickness,
                                ((mOldY > mNewY)? mOldY : mNewY) + mHwrPenThickness);
                return true;
        }
        
        public void onDraw(Canvas canvas) {
                super.onDraw(canvas);

                // mBuffer is null after closing; onBufferDraw then makes a new blank buffer so
                // drawing can continue.
                if ( mBuffer == null )
                {
                        onBufferDraw();
                }

                canvas.drawBitmap(mBuffer, 0, 0, null);
        }


        void onBufferDraw()
        {
                if ( mBuffer == null  ) {
                        mBuffer = Bitmap.createBitmap(mHwrRectArea.width(), mHwrRectArea.height(), Bitmap.Config.ARGB_8888);
                        
                        if ( mCanvas == null ) {
                                mCanvas = new Canvas(mBuffer);
                        } else {
                                mCanvas.setBitmap(mBuffer);
                        }
                }
                
        }

        /**
         * Reuses an existing service, else takes the one from the AxT9IME. The context is set on
         * every call, and the mode is reset to lower- plus upper-case letters for the current
         * input language.
         */
        public void initHwrService() {
        	if ( mHwrService == null ) {
           		mHwrService = mContext.getHwrService();
        	}
       		mHwrService.setContext(mContext);
        	setHwrInputMode(DHWR.DTYPE_LOWERCASE | DHWR.DTYPE_UPPERCASE);
        }


        public void invalideHwrBackgound() {
                mOldX = 0;
                mOldY = 0;
                mNewX = 0;
                mNewY = 0;

                // Clearing is done by swapping in a new, blank bitmap and rebinding mCanvas to it.
                // The repaint uses the ink box before resetMaxNMinXY runs; in the reverse order
                // the box would be inverted and cover nothing.
                mBuffer = null;
                mBuffer = Bitmap.createBitmap(mHwrRectArea.width(), mHwrRectArea.height(), Bitmap.Config.ARGB_8888);
                mCanvas.setBitmap(mBuffer);
                invalidate(mMinX - mHwrPenThickness,
                                mMinY - mHwrPenThickness,
                                mMaxX + mHwrPenThickness,
                                mMaxY + mHwrPenThickness);

                resetMaxNMinXY();
        }

        public boolean handleHwrTouchDown(int x, int y) {
    		mOldX = x;
    		mOldY = y;
    		mNewX = x;
    		mNewY = y;

            mHwrService.addPoint((short)mNewX, (short)mNewY);
            mPaint.setStrokeWidth(mHwrPenThickness);
            mPaint.setColor(mHwrPenColor);

            if ( mCanvas != null )
            {
                    // Draws a dot of radius half the thickness, so a tap without movement still
                    // leaves ink.
                    mCanvas.drawCircle(mNewX, mNewY, mHwrPenThickness / 2, mPaint);
            }

            setMaxNMinXY(x, y);
            removeCallbacks(mHwrRecognize);
            removeCallbacks(mPostHwrRecognize);
            return true;
        }

        public boolean handleHwrTouchMove(int x, int y) {
    		mOldX = mNewX;
    		mOldY = mNewY;
    		mNewX = x;
    		mNewY = y;

            mHwrService.addPoint((short)mNewX, (short)mNewY);
            
            if ( mCanvas != null )
            {
                    // The circle at each new point rounds the joints between line segments.
                    mCanvas.drawLine(mOldX, mOldY, mNewX, mNewY, mPaint);
                    mCanvas.drawCircle(mNewX, mNewY, mHwrPenThickness / 2, mPaint);
            }

            setMaxNMinXY(x, y);

            return true;
        }
        
        /**
         * The lift point is not sent to the service or drawn. It only extends the ink box before
         * the stroke is ended and recognition is scheduled.
         */
        public boolean handleHwrTouchUp(int x, int y) {
    		mOldX = mNewX;
    		mOldY = mNewY;
    		mNewX = x;
    		mNewY = y;

            setMaxNMinXY(x, y);
            mHwrService.endStroke();
            
            postDelayed(mHwrRecognize, mHwrRecognitionTime);
            return true;
        }

        public void onHwrTimeOut() {
                // The ink is cleared before recognition, and the commit is scheduled after it.
                invalideHwrBackgound();
                /* get recognized words */
                mHwrService.recognizeSentence();
                postDelayed(mPostHwrRecognize, POST_HWR_RECOGNIZE_TIME);
                mContext.updateRecogViewHeight();
        }
        

        public void onPostHwrTimeOut() {
        	  mContext.commitAndInitComposing();
              mContext.setCandidatesViewShown(false);
              
              mContext.updateRecogViewHeight();
        }


        /**
         * Sets the hwr input mode for Kor Eng type
         * */
        public void setHwrInputMode(int inputMode) {
            mHwrService.setHwrInputMode(inputMode, mContext.getCurrentInputLanguageID());
        }

        public void setHwrRecognitionTime(int time) {
            mHwrRecognitionTime = time;
        }

        public void setHwrPenThickness(int thickness) {
            mHwrPenThickness = thickness;
        }

        public void setHwrPenColor(int color) {
            mHwrPenColor = color;
        }

		/**
		 * Cancels both timers so nothing fires after closing, and drops the drawing buffer; onDraw
		 * rebuilds the buffer if the view is drawn again.
		 */
		public void closing() {
			removeCallbacks(mHwrRecognize);
			removeCallbacks(mPostHwrRecognize);
			
			// release canvas and bitmap
			mCanvas = null;
			mBuffer = null;			
		}

		/**
		 * Drops every reference the view holds, including both runnables. Touch handling and
		 * drawing both read these fields, so neither can run after this call.
		 */
		public void freeVariables() {
			mHwrService = null;
			mCanvas = null;
			mBuffer = null;
			mPaint = null;
			mHwrRectArea = null;
			mHwrRecognize = null;
			mPostHwrRecognize = null;
		}
}
