/*
 * Builds a candidate strip out of four rows and switches between them by mode number: a normal row
 * of side-scrolling pages with a more button, an expanded row with a close button, an HWR row of
 * fixed cells, and an HWR drawing row. initViews reads pixel sizes into static fields and then
 * creates the rows, so it must run before any display or mode call. setSuggestions copies the list
 * and redraws the row for the current mode. One shared touch listener is attached to every
 * candidate view, and it tells the view manager about a pick only when the press and the release
 * land on the same index without a scroll. setCandidateMode decides which rows are visible, and
 * the view manager must be set before any tap, button click or clear.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.sec.android.inputmethod.axt9.widget.DioCandidateTextView;

import java.util.ArrayList;
import java.util.List;

public class AxT9CandidateViewLayout extends LinearLayout implements View.OnClickListener
{
    /**
     * Shared empty placeholder used instead of a null list, so that size() and get() work after
     * initViews or a null input (until freeVariables sets the field to null).
     */
    private static final List<CharSequence> EMPTY_LIST = new ArrayList<CharSequence>();
    /**
     * These sizes are in pixels and stay 0 until initDimens runs; because they are static, every
     * instance uses the values read last.
     */
    private static int EXPAND_BTN_LEFT_MARGIN = 0; 
    private static int EXPAND_BTN_RIGHT_MARGIN = 0;      
    private static int EXPAND_BTN_TOP_MARGIN = 0;     
    private static int EXPAND_BTN_BOTTOM_MARGIN = 0;     
    private static int EXPAND_BTN_WIDTH = 0;
    // Height of a candidate row
    private static int ROW_HEIGHT = 0; 
    // Right padding of expand button
    private static int PADDING_RIGHT = 0;  
    /**
     * Minimum width of each normal or expanded candidate view, and also the floor for every
     * measured word width.
     */
    private static int BTN_MIN_SIZE = AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_MIN_WIDTH;
    // Width of scroll area
    private static int SCROLL_WIDTH = 0;
    // Width of HWR
    private static int BTN_HWR_SIZE = 0;

    private AxT9CandidateViewMgr mViewManager = null;
    /**
     * Current mode, 0 to 3. It starts at 0, which matches initViews leaving only row 0 visible, so
     * a first setCandidateMode(0) does nothing.
     */
    private int mCandidateMode = 0;
    /**
     * Rows indexed by mode: 0 normal, 1 expanded, 2 HWR candidates, 3 HWR drawing background.
     */
    private LinearLayout[] mCandidateView = null; 
    /**
     * Holds one SCROLL_WIDTH-wide page per layout made by createLayoutForScroll; it is scrolled
     * one page at a time.
     */
    private LinearLayout mCandidateViewNormal = null;
    private LinearLayout mCandidateViewExpand = null;     
    /**
     * Created in createNormalViews and shared by both containers and by every candidate view.
     */
    private View.OnTouchListener mOnTouchListener = null;
    private GestureDetector mGestureDetector;   
    private Button mMoreButton;
    /**
     * Set once the gesture detector reports a scroll in the current touch, so the release that
     * ends it does not pick a word.
     */
    private boolean mScrolled;
    /**
     * Page count times SCROLL_WIDTH, recomputed on each scroll and used as the right scroll limit.
     */
    private int mTotalWidth;
    private List<CharSequence> mSuggestionList = EMPTY_LIST;
    private boolean mCompletions;
    private boolean mTypedWordValid;
    /**
     * Number of times displayNormal had to start a new page after the first; any value above 0
     * shows the more button.
     */
    private int mExpandedRowSize;
    /**
     * Position in the list that gets the recommended colour when the typed word is valid.
     */
    private byte mbActiveWordIndex = 0;
    private boolean mHwrIsExpand = false;
    private int mColorNormal;
    private int mColorRecommended;
    private int mColorPress;
    /**
     * Extra width added when measuring cut text and taken off the fit limit; it is read from a
     * text-size dimension.
     */
    private float mDotLangth;
     
    public AxT9CandidateViewLayout(Context context)
    {
        super(context);
    }
       
    public AxT9CandidateViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only this constructor allocates the row array; initViews covers the one-argument
        // constructor.
        mCandidateView = new LinearLayout[4]; 
        mColorNormal = context.getResources().getColor(R.color.candidate_text);
        mColorRecommended = context.getResources().getColor(R.color.recommeded_word);
        mColorPress= context.getResources().getColor(R.color.press_text_color);
        mDotLangth = getResources().getDimension(R.dimen.suggestionstrip_edittext_textsize);
    }

    public void initViews()
    {
        // Read their dimensions and view
        initDimens();
        if (mCandidateView == null)
            mCandidateView = new LinearLayout[4];
        
        // Normal views must be built before expand views, because createExpandViews attaches
        // mOnTouchListener, which only createNormalViews creates; reversed, the expanded container
        // would get null.
        createNormalViews();
        createHwrViews();
        createExpandViews();
        
        // On re-initialisation the old rows are removed, so the four new ones are not stacked
        // after them.
        if (getChildCount() > 0)
            removeAllViews();

        // Add views to frame
        mCandidateView[1].setVisibility(GONE);
        mCandidateView[3].setVisibility(GONE); 
        mCandidateView[2].setVisibility(GONE);
        // Children are added in the order 0, 1, 3, 2, so the drawing row sits before the HWR
        // candidate row.
        addView(mCandidateView[0]);
        addView(mCandidateView[1]);
        addView(mCandidateView[3]);
        addView(mCandidateView[2]);
        
        // Initialize contents
        mCandidateViewNormal.removeAllViews();
        mCandidateViewExpand.removeAllViews();
        
        // Drops suggestions from before re-initialisation; the containers were just emptied to
        // match.
        mSuggestionList = EMPTY_LIST;
    }
    
    public void initDimens()
    {
        Resources r = getResources();
        
        // With no resources every size keeps its earlier value, which is 0 on first use.
        if (r != null)
        {
            // Read dimensions
            EXPAND_BTN_LEFT_MARGIN   = r.getDimensionPixelSize(R.dimen.expand_btn_left_margin);
            EXPAND_BTN_RIGHT_MARGIN  = r.getDimensionPixelSize(R.dimen.expand_btn_right_margin);   
            EXPAND_BTN_TOP_MARGIN    = r.getDimensionPixelSize(R.dimen.expand_btn_top_margin);
            EXPAND_BTN_BOTTOM_MARGIN = r.getDimensionPixelSize(R.dimen.expand_btn_bottom_margin);   
            EXPAND_BTN_WIDTH         = r.getDimensionPixelSize(R.dimen.expand_btn_width);
            PADDING_RIGHT            = r.getDimensionPixelSize(R.dimen.bigcandiwidget_pad_x);
            PADDING_RIGHT            = r.getDimensionPixelSize(R.dimen.bigcandiwidget_button_pad_x);
            // The scroll area is the strip width minus the button and its side spacing; for
            // example 480 - 60 - 4 - 4 - 12 = 400 pixels.
            SCROLL_WIDTH             = r.getDimensionPixelSize(R.dimen.candidate_view_width) - 
                                       EXPAND_BTN_WIDTH - EXPAND_BTN_LEFT_MARGIN - EXPAND_BTN_RIGHT_MARGIN - PADDING_RIGHT;
            ROW_HEIGHT               = r.getDimensionPixelSize(R.dimen.cand_view_height); 
            BTN_HWR_SIZE             = r.getDimensionPixelSize(R.dimen.hwr_btn_size);
        }
    }

    /**
     * Builds row 0 as a SCROLL_WIDTH scroll container followed by the square more button, and
     * creates the shared touch listener and the page-flipping gesture detector.
     */
    private void createNormalViews()
    {
        // Create Scrollable normal mode layouts
        mCandidateView[0] = new LinearLayout(getContext());
        // Layout params for mCandidateView[0] 
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f); 
        mCandidateView[0].setLayoutParams(params);
        mCandidateView[0].setOrientation(LinearLayout.HORIZONTAL);
        
        // Layout params for scroll area
        LinearLayout.LayoutParams params1 = 
            new LinearLayout.LayoutParams(SCROLL_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        
        mCandidateViewNormal = new LinearLayout(getContext());
        mCandidateViewNormal.setOrientation(LinearLayout.HORIZONTAL);
        mOnTouchListener = new View.OnTouchListener()
        {
            // Index of the candidate pressed in the current touch, or -1 when there is none or the
            // finger left it.
            private int mBtnIndex = -1;
            public boolean onTouch(View v, MotionEvent me)
            {
                // The detector is fed only until it reports a scroll. After that, events go
                // straight to the switch until ACTION_DOWN clears mScrolled.
                if (!mScrolled && mGestureDetector.onTouchEvent(me))
                {
                    mScrolled = true;
                }
                
                else
                {
                    int action = me.getAction();  
                    
                    switch (action)
                    {
                        case MotionEvent.ACTION_DOWN:
                            // Each new press starts as a possible tap.
                            mScrolled = false;
                            if (v instanceof DioCandidateTextView)
                            {
                                DioCandidateTextView tv = (DioCandidateTextView)v;
                                mBtnIndex = tv.getIndex();
                            }
                            break;
                            
                        case MotionEvent.ACTION_UP:
                            // Pick the word only if released on the same candidate without scrolling
                            if ((v instanceof DioCandidateTextView) && (!mScrolled))
                            {
                                    DioCandidateTextView tv = (DioCandidateTextView)v;
                                    if (tv.getIndex() == mBtnIndex)
                                    {
                                        // Example: pressing index 2 sets mBtnIndex to 2, and a
                                        // move reported by index 3 (or by the container) resets it
                                        // to -1, so the release picks nothing. Press and release
                                        // both on 2 with no scroll picks suggestion 2.
                                        mViewManager.pickSuggestionManually(tv.getIndex(), tv.getSuggestion());
                                    }
                            }        
                            mScrolled = false;
                            // Both values are reset on every release, so nothing carries over into
                            // the next touch.
                            mBtnIndex = -1;
                            break;
                            
                        case MotionEvent.ACTION_MOVE: 
                            if (v instanceof DioCandidateTextView)
                            {
                                DioCandidateTextView tv = (DioCandidateTextView)v;
                                if (tv.getIndex() != mBtnIndex)
                                {
                                    mBtnIndex = -1;
                                }
                            }
                            else
                            {
                                mBtnIndex = -1;
                            }
                            break;
                            
                        default:
                            break;
                    }
                }
                // Every event is consumed, including the ones the gesture detector handled.
                return true;
            }
        };
        
        // The container also gets the listener, so a swipe that starts between words still reaches
        // the gesture detector.
        mCandidateViewNormal.setOnTouchListener(mOnTouchListener);
        mCandidateView[0].addView(mCandidateViewNormal, params1);
        
        // Layout params for expand view
        LinearLayout.LayoutParams params2 = 
            new LinearLayout.LayoutParams(EXPAND_BTN_WIDTH, EXPAND_BTN_WIDTH, 0.0f); 
        params2.topMargin = EXPAND_BTN_TOP_MARGIN;
        params2.bottomMargin = EXPAND_BTN_BOTTOM_MARGIN;
        params2.leftMargin = EXPAND_BTN_LEFT_MARGIN;
        
        // The button is created once and kept across initViews calls; each call attaches it to the
        // newly built row 0.
        if (mMoreButton == null)
            mMoreButton = new Button(getContext());
        
        mMoreButton.setBackgroundResource(R.drawable.suggestion_more_button);
        mMoreButton.setText(R.string.candidate_more);
        mMoreButton.setOnClickListener ( 
                new OnClickListener()
                {
                    public void onClick (View v)
                    {
                        // The expanded rows are built first so the number of positions that fit
                        // can be passed on. Both this view and the manager then switch to mode 1.
                        int displayedNum = displayExpand();
                        setCandidateMode(1);
                        mViewManager.setCandidateMode(1);
                        mViewManager.setSuggestionsExpand(mSuggestionList, mCompletions, mTypedWordValid, mbActiveWordIndex,
                                                          1, displayedNum); 
                    }
                });
        mCandidateView[0].addView(mMoreButton, params2);
        
        mGestureDetector = new GestureDetector (getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
            {
                // Each scroll callback moves exactly one container width, whatever the distance; a
                // positive distanceX moves to the next page.
                mTotalWidth = mCandidateViewNormal.getChildCount() * SCROLL_WIDTH;
                mScrolled = true;
                
                int sx = mCandidateViewNormal.getScrollX();
                
                if (distanceX > 0)
                {
                   sx += mCandidateViewNormal.getWidth();
                }
                else
                {
                    sx -= mCandidateViewNormal.getWidth();
                }

                // Check limits
                if (sx < 0)
                {
                    sx = 0;
                }
                else if (sx + mCandidateViewNormal.getWidth() > mTotalWidth)
                {
                    sx = mTotalWidth - mCandidateViewNormal.getWidth();
                }
                
                // When all content is narrower than one page, the strip stays at the start.
                if (mTotalWidth < mCandidateViewNormal.getWidth())
                    sx = 0;

                mCandidateViewNormal.scrollTo(sx, getScrollY());
                
                mCandidateViewNormal.invalidate();
                return true;
            }
        });
    }

    /**
     * Builds row 1 in the same shape as row 0, with the expanded container and a close button. It
     * relies on mOnTouchListener already existing.
     */
    private void createExpandViews()
    {
        // Create Extend mode layouts
        mCandidateView[1] = new LinearLayout(getContext());
        // Layout params for mCandidateView[1] 
        LinearLayout.LayoutParams params = 
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f); 
        mCandidateView[1].setLayoutParams(params);
        mCandidateView[1].setOrientation(LinearLayout.HORIZONTAL);
        
        // Layout params for scroll area
        LinearLayout.LayoutParams params1 = 
            new LinearLayout.LayoutParams(SCROLL_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        
        mCandidateViewExpand = new LinearLayout(getContext()); 
        mCandidateViewExpand.setOrientation(LinearLayout.HORIZONTAL);
        mCandidateViewExpand.setOnTouchListener(mOnTouchListener);
        mCandidateView[1].addView(mCandidateViewExpand, params1);
        
        // Layout params for expand view
        LinearLayout.LayoutParams params2 = 
            new LinearLayout.LayoutParams(EXPAND_BTN_WIDTH, EXPAND_BTN_WIDTH, 0.0f); 
        params2.topMargin = EXPAND_BTN_TOP_MARGIN;
        params2.bottomMargin = EXPAND_BTN_BOTTOM_MARGIN;
        params2.leftMargin = EXPAND_BTN_LEFT_MARGIN;
        
        Button closeBtn = new Button(getContext());
        closeBtn.setBackgroundResource(R.drawable.suggestion_close_button);
        closeBtn.setText(R.string.candidate_close);
        closeBtn.setOnClickListener ( 
                new OnClickListener()
                {
                    public void onClick (View v)
                    {
                        // Only the manager is told to return to mode 0; unlike the more button,
                        // this handler does not change this view's own mode.
                        mViewManager.setCandidateMode(0);
                    }
                });
        mCandidateView[1].addView(closeBtn, params2);
    }
    
    /**
     * Both HWR rows share one set of params with a fixed ROW_HEIGHT. The drawing row gets only a
     * background and no children.
     */
    private void createHwrViews()
    {
        mCandidateView[2] = new LinearLayout(getContext());
        mCandidateView[3] = new LinearLayout(getContext());

        // Layout params for mCandidateView[2] (HWR - candidate)
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ROW_HEIGHT, 0.0f);
        
        mCandidateView[2].setLayoutParams(params);
        mCandidateView[2].setOrientation(LinearLayout.HORIZONTAL);
        // Layout params for mCandidateView[3] (HWR - write)
        mCandidateView[3].setLayoutParams(params);
        mCandidateView[3].setOrientation(LinearLayout.HORIZONTAL);
        mCandidateView[3].setBackgroundResource(R.drawable.cand_drawing);
    }
    
    public void setViewManager(AxT9CandidateViewMgr manager)
    {
        mViewManager = manager;
    }
    
    public void setCandidateMode(int mode)
    {
        // If only new mode is different from the current mode
        if (mCandidateMode != mode)
        {
                    
            if ((mode == 0)  || (mode == 1) ||
                (mode == 2) || (mode == 3))
            {
                // set new mode
                mCandidateMode = mode;
                
                // Visibility by mode: 0 shows row 0, 1 shows row 1, 2 shows row 2, and 3 shows
                // rows 2 and 3; every other row is set to GONE.
                if (mode == 0)
                {
                    mCandidateView[0].setVisibility(VISIBLE);
                    mCandidateView[0].invalidate();
                    mCandidateView[0].requestLayout();
                }
                else
                    mCandidateView[0].setVisibility(GONE);
                
                if (mode == 1) 
                {
                    mCandidateView[1].setVisibility(VISIBLE);
                    mCandidateView[1].invalidate();
                    mCandidateView[1].requestLayout();
                }
                else
                    mCandidateView[1].setVisibility(GONE);
                
                if ((mode == 2) || (mode == 3))
                {            
                    mCandidateView[2].setVisibility(VISIBLE);
                    mCandidateView[2].invalidate();
                    mCandidateView[2].requestLayout();
                }
                else
                    mCandidateView[2].setVisibility(GONE);
                
                if (mode == 3)
                {            
                    mCandidateView[3].setVisibility(VISIBLE);
                    mCandidateView[3].invalidate();
                    mCandidateView[3].requestLayout(); 
                }
                else
                {
                    // Leaving mode 3 resets the expand flag along with hiding the drawing row.
                    mHwrIsExpand = false;
                    mCandidateView[3].setVisibility(GONE);
                }            
                
                invalidate();
                requestLayout();

            } 
        }
    }

    public void clear()
    {
    	// The manager is asked for mode 0, and this whole strip is hidden, not just one row.
    	mViewManager.setCandidateMode(0);
    	setVisibility(View.GONE);
        invalidate();
        requestLayout();
        mHwrIsExpand = false;
    }
    
    public void setSuggestions(List<CharSequence> suggestions, boolean completions, boolean typedWordValid, byte bActiveWordIndex)
    {
        // The list is copied, so later changes to the caller's list do not affect the shown words
        // or the indexes reported on a pick.
        if (suggestions != null)
            mSuggestionList = new ArrayList<CharSequence>(suggestions);
        else
            mSuggestionList = EMPTY_LIST;
        
        mCompletions = completions;
        mTypedWordValid = typedWordValid;
        mbActiveWordIndex = bActiveWordIndex;
    
            // Only modes 0 and 2 redraw right away. In modes 1 and 3 the list is just stored, and
            // the expanded rows are rebuilt on the next click of the more button.
            switch (mCandidateMode)
            {    
                case 0:
                    displayNormal();
                    break;
                case 2:
                    displayHwr();
                    break;
            
                default:
                    break;
                }
        
            // The normal row goes back to its first page after each new list.
            mCandidateViewNormal.scrollTo(0, getScrollY());
            invalidate();
            requestLayout();
    }

    /**
     * Packs up to 64 non-empty suggestions from left to right into pages of SCROLL_WIDTH, starting
     * a new page when a word would overflow. Empty entries are skipped, but each view keeps its
     * list index.
     */
    private void displayNormal()
    {
        int x = 0;
        int count = Math.min(mSuggestionList.size(), 64);
        
        boolean typedWordValid = mTypedWordValid;
        mCandidateViewNormal.removeAllViews();

        // Create layout for Scroll view
        LinearLayout cellLayout = createLayoutForScroll();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AxT9CandidateViewMgr.EXPAND_TEXTVIEW_HEIGHT);

        mExpandedRowSize = 0;
        for (int i = 0; i < count; i++)
        {
            // An empty entry takes no cell, but it still uses up one of the 64 positions.
            if (mSuggestionList.get(i).length()!=0)
            {
            CharSequence suggestion = mSuggestionList.get(i);
            StringBuilder shownText = new StringBuilder(suggestion);
            DioCandidateTextView tv = new DioCandidateTextView(getContext());
            tv.setTextSize(22.0f);
            tv.setOnTouchListener(mOnTouchListener);
            
            // Only the active position is coloured, and only when the typed word is valid.
            if (i == mbActiveWordIndex && typedWordValid)
            {
                tv.setTextColor(mColorRecommended);
            } else {
                tv.setTextColor(mColorNormal);
            }

            tv.setBackgroundResource(R.drawable.buttoncandi_word_sel);
            tv.setMinWidth(BTN_MIN_SIZE);
            tv.setGravity(Gravity.CENTER);
            tv.setHighlightColor(mColorPress);
            tv.setPadding(AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_PADDING, 0, AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_PADDING, 0);

            float textWidth;
            int wordWidth;
            Paint paint = tv.getPaint();
            // Width is the text plus padding on both sides, at least BTN_MIN_SIZE.
            textWidth = Math.max(paint.measureText(suggestion, 0, suggestion.length()) + 2 * AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_PADDING, BTN_MIN_SIZE);
            wordWidth = (int) textWidth + 0;
            wordWidth = Math.max(wordWidth, 0 + BTN_MIN_SIZE);
            
            // Example with SCROLL_WIDTH 400 and widths 150, 200, 100: x goes 150, then 350, and
            // the third word gives 450 > 400, so a new page starts, mExpandedRowSize becomes 1 and
            // x ends at 100.
            if (x + wordWidth > SCROLL_WIDTH)
            {
                mExpandedRowSize++;
                // A word wider than a whole page goes on a fresh page (with a single suggestion,
                // the current page is reused) and has its leading characters dropped until it
                // fits.
                if (wordWidth > SCROLL_WIDTH)
                {
                    x = 0;
                    if (count > 1)
                    cellLayout = createLayoutForScroll();

                    // Cut the word from the front until it fits, prefixed with "..."
                    for (int idx = 0; idx <= suggestion.length(); idx++)
                    {
                       shownText.setLength(0);
                       shownText.append("...");
                       shownText.append(suggestion.subSequence(idx, suggestion
                               .length()));
                       textWidth = Math.max(paint.measureText(shownText, 0, shownText.length()) + mDotLangth, BTN_MIN_SIZE);
                       wordWidth = (int) textWidth + 0;
                       if (wordWidth < SCROLL_WIDTH - mDotLangth)
                             break;
                   }
                }
                    
                else
                {
                    x = 0;
                    cellLayout = createLayoutForScroll();
                }
            }

            // The shown text may be cut, but the full suggestion and its list index are stored, so
            // a pick always reports the original word.
            tv.setText(shownText, suggestion, i);
            cellLayout.addView(tv, params);
            x += wordWidth;
            }
        }
        // The more button is shown only when the words did not fit on one page.
        mMoreButton.setVisibility( mExpandedRowSize > 0 ? VISIBLE : GONE);

    }

    /**
     * Lays out the expanded row from the start of the list and returns how many list positions it
     * covers. The loop stops at the first word that overflows the row but would fit a row by
     * itself; that word's index is returned.
     */
    private int displayExpand()
    {
        int displayedNum = 0;
        int x = 0;
        int count = Math.min(mSuggestionList.size(), 64);
        
        boolean typedWordValid = mTypedWordValid;
        mCandidateViewExpand.removeAllViews();

        // Create layout for Expand view
        LinearLayout cellLayout = createLayoutForExpand();
        boolean displayOneRow = true;
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < count; i++)
        {
            if (mSuggestionList.get(i).length()!=0)
            {
                
            CharSequence suggestion = mSuggestionList.get(i);
            StringBuilder shownText = new StringBuilder(suggestion);
            DioCandidateTextView tv = new DioCandidateTextView(getContext());
            tv.setTextSize(22.0f);
            tv.setOnTouchListener(mOnTouchListener);

            if (i == mbActiveWordIndex && typedWordValid)
        	{
         	  tv.setTextColor(mColorRecommended);
        	} else {
         	  tv.setTextColor(mColorNormal);
            }
            tv.setBackgroundResource(R.drawable.buttoncandi_word_sel);
            tv.setMinWidth(BTN_MIN_SIZE);
            tv.setGravity(Gravity.CENTER);
            tv.setHighlightColor(mColorPress);
            tv.setPadding(AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_PADDING, 0, AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_PADDING, 0);

            
            float textWidth;
            int wordWidth;
            Paint paint = tv.getPaint();
            textWidth = Math.max(paint.measureText(suggestion, 0, suggestion.length()) + 2 * AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_PADDING, BTN_MIN_SIZE);
            wordWidth = (int) textWidth + 0;
            wordWidth = Math.max(wordWidth, 0 + BTN_MIN_SIZE);
            
            // Example with SCROLL_WIDTH 400 and widths 150, 200, 100: index 2 overflows and fits
            // alone, so the loop breaks and returns 2. If all words fit, the count is returned.
            if (x + wordWidth > SCROLL_WIDTH)
            {
                displayOneRow = false;
                displayedNum = i;
                if (wordWidth <= SCROLL_WIDTH)
                    break;

                // Only a word wider than a full row goes on a new row, with trailing characters
                // cut, and the loop then continues.
                x = 0;
                // Add a new row for other word pieces
                cellLayout = createLayoutForExpand();
                // Cut the word from the end until it fits, followed by "..."
                for (int idx = suggestion.length(); idx > 0; idx--)
                {
                   shownText.setLength(0);
                   shownText.append(suggestion.subSequence(0, idx));
                   shownText.append("...");
                   textWidth = Math.max(paint.measureText(shownText, 0, shownText.length()) + mDotLangth, BTN_MIN_SIZE);
                   wordWidth = (int) textWidth + 0;
                   if (wordWidth < SCROLL_WIDTH - mDotLangth)
                    {
                         break;
                    }    
                }
            }
        

            tv.setText(shownText, suggestion, i);
            cellLayout.addView(tv, params);
            x += wordWidth;
            }
        }

        if (displayOneRow)
            displayedNum = count;

        return displayedNum;
    }

    /**
     * Adds a new page of SCROLL_WIDTH to the normal container. The number of children here is what
     * onScroll multiplies to get mTotalWidth.
     */
    private LinearLayout createLayoutForScroll()
    {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SCROLL_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);

        mCandidateViewNormal.addView(layout, params);

        return layout;
    }

    /**
     * Expanded rows are SCROLL_WIDTH wide with a fixed ROW_HEIGHT, added in order to the expanded
     * container.
     */
    private LinearLayout createLayoutForExpand()
    {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SCROLL_WIDTH, ROW_HEIGHT, 0.0f);

        mCandidateViewExpand.addView(layout, params);

        return layout;
    }


    /**
     * Always fills row 2 with six fixed-width cells. The first ones hold up to six suggestions,
     * empty entries included, and the rest are blank cells with index 0 and no touch listener. For
     * example, 4 suggestions give 4 live cells and 2 blanks.
     */
    private void displayHwr()
    {       
        final int HWR_SIZE = 6;
        final int realCount = Math.min(mSuggestionList.size(), HWR_SIZE);
        boolean typedWordValid = mTypedWordValid;
        
        getResources();
        mCandidateView[2].removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BTN_HWR_SIZE,
                ROW_HEIGHT, 0.0f);
        
        for (int i = 0; i < HWR_SIZE; i++)
        {
            DioCandidateTextView tv;
            
            if (i < realCount)
            {
                CharSequence suggestion = mSuggestionList.get(i);
                tv = new DioCandidateTextView(getContext());
                tv.setOnTouchListener(mOnTouchListener);
                tv.setHighlightColor(mColorPress);
                tv.setText(suggestion, suggestion, i);
            }else
            {
                tv = new DioCandidateTextView(getContext());
                
                tv.setText("", "", 0);
            }
            
            tv.setTextSize(22.0f);
            // Assign button color to bg
            if (i < HWR_SIZE - 1)
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttoncandi_word_sel));
            else
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttoncandi_hwr_sel));
            tv.setMinWidth(BTN_HWR_SIZE);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 0, 0, 0);
            
            // Because blank cells also pass this check, a blank cell at the active index would
            // take the recommended colour.
            if (i == mbActiveWordIndex && typedWordValid)
    		{
    		  tv.setTextColor(mColorRecommended);
    		} else {
    		  tv.setTextColor(mColorNormal);
    		}
            
            mCandidateView[2].addView(tv, params);
        }

        // Layout params for expand view
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                EXPAND_BTN_WIDTH, EXPAND_BTN_WIDTH, 0.0f);
        params2.topMargin = EXPAND_BTN_TOP_MARGIN;
        params2.bottomMargin = EXPAND_BTN_BOTTOM_MARGIN;
        params2.leftMargin = EXPAND_BTN_LEFT_MARGIN;


    }

    /**
     * Reflects the most recent displayNormal call; it is 0 when everything fit on one page.
     */
    public int getExpandedRowSize()
    {
        return mExpandedRowSize;
    }
            
    @Override
    public void onClick(View v)
    {
        // v must be a candidate text view; any other view fails the cast.
        mViewManager.pickSuggestionManually(((DioCandidateTextView)v).getIndex(), ((DioCandidateTextView)v).getSuggestion());
    }
    
    /**
     * Drops the manager, the rows, the listener, the detector and the list. Afterwards any
     * display, mode or touch call would reach null, so this belongs only at teardown.
     */
    protected void freeVariables()
    {
        mViewManager = null;
        mCandidateView = null;
        mCandidateViewNormal = null;
        mCandidateViewExpand = null;    
        mOnTouchListener = null;
        mSuggestionList = null;
        mGestureDetector = null;
    }

}
