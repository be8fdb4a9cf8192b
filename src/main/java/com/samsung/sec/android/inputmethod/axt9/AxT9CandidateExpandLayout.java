/*
 * Lays candidate words out in fixed-width pages inside candidate_List and turns a tap on a word
 * into a pick through the view manager. initViews must run first, because it sets the shared page
 * width and builds the touch listener given to every word view, and setViewManager must run before
 * a release is handled. setSuggestions copies the list and rebuilds the pages through
 * displayNormal, which fills each page left to right and opens a new page when the next word would
 * pass SCROLL_WIDTH. The add-word button closes the candidates and calls the input method's
 * handleAddWord.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.sec.android.inputmethod.axt9.widget.DioCandidateTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that contains the list of candidates/suggested words. Also provides
 * scrolling methods for the candidate list.
 */
public class AxT9CandidateExpandLayout extends LinearLayout {
    private OnTouchListener mOnTouchListener = null;

    private View.OnClickListener mOnClickListener = null;

    /**
     * These widths are static, so all instances share the values from the latest initViews.
     * SCROLL_WIDTH stays 0 until then, and with 0 every word of positive width starts a new page.
     */
    private static int PADDING_LEFT = 0;

    private static int PADDING_RIGHT = 0;

    private static final int BTN_MIN_SIZE = AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_MIN_WIDTH;
    /** Width of one page of the candidate list */
    private static int SCROLL_WIDTH = 0;

    private AxT9CandidateViewMgr mViewManager = null;

    private LinearLayout mCandidateListLayout = null;

    /** Empty list of candidate/suggested words */
    private static final List<CharSequence> EMPTY_LIST = new ArrayList<CharSequence>();

    private int mColorNormal;

    private int mColorRecommended;

    private boolean mTypedWordValid;

    /** Index of the active (recommended) word */
    private byte mbActiveWordIndex = 0;

    /**
     * Only the two-argument constructor sets this; the one-argument constructor leaves it 0. It is
     * added to a shortened word's measured width and taken off the page width that the word must
     * fit in.
     */
    private float mDotLangth;

    /** Y position of the last touch down. -1 if there has been none. */
    private int mPreviousY = -1;

    /**
     * Whether the suggestion list has been dragged.
     */
    private boolean mScrolled = false;

    private List<CharSequence> mSuggestionList = EMPTY_LIST;

    /**
     * Index of the word pressed by the current touch, or -1 once the touch has moved off it or the
     * list has been rebuilt. ACTION_UP picks a word only while this still matches.
     */
    private int mBtnIndex = -1;

    private int mCurrentPage = 0;
    AxT9IME mContext;


    /**
     * Candidate Layout Constructor
     * 
     * @param context
     *            application context
     */
    public AxT9CandidateExpandLayout(Context context) {
        super(context);
        // Throws ClassCastException unless the context is an AxT9IME.
        mContext = (AxT9IME) context;
    }


    /**
     * Candidate Layout Constructor
     * 
     * @param context
     *            application context
     * @param attrs
     *            attribute
     */
    public AxT9CandidateExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (AxT9IME) context;
        mDotLangth = getResources().getDimension(R.dimen.tw_list_text_margin_start);
    }


    /**
     * Initializes views for candidate suggestions.
     */
    public void initViews() {
        Resources r = getResources();
        PADDING_LEFT = r.getDimensionPixelSize(R.dimen.candidate_padding_left);
        PADDING_RIGHT = r.getDimensionPixelSize(R.dimen.candidate_padding_right);
        // Example: a candidate width of 480 with 10 padding on each side gives pages 460 wide.
        SCROLL_WIDTH = r.getDimensionPixelSize(R.dimen.candidate_width) - PADDING_LEFT - PADDING_RIGHT;

        mOnTouchListener = new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent me) {
                int action = me.getAction();
                int y = (int) me.getY();

                // Every event is consumed. On the layout itself, ACTION_DOWN leaves mBtnIndex
                // unchanged and ACTION_UP picks nothing.
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mScrolled = false;
                    mPreviousY = y;
                    if (v instanceof DioCandidateTextView) {
                        DioCandidateTextView tv = (DioCandidateTextView) v;
                        mBtnIndex = tv.getIndex();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moving onto another candidate or off the candidates cancels the pending
                    // pick. Every event of the touch goes to the pressed view, so only the
                    // position shows that the finger has left it.
                    if (v instanceof DioCandidateTextView) {
                        DioCandidateTextView tv = (DioCandidateTextView) v;
                        if (tv.getIndex() != mBtnIndex || me.getX() < 0 || me.getY() < 0
                                || me.getX() >= v.getWidth() || me.getY() >= v.getHeight()) {
                            mBtnIndex = -1;
                        }
                    } else {
                        mBtnIndex = -1;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (v instanceof DioCandidateTextView) {
                        DioCandidateTextView tv = (DioCandidateTextView) v;
                        if (tv.getIndex() == mBtnIndex) {
                            mViewManager.pickSuggestionManually(tv.getIndex(), tv.getSuggestion());
                        }
                    }

                    break;
                }

                return true;
            }
        };

        this.setOnTouchListener(mOnTouchListener);

        mOnClickListener = new View.OnClickListener() {

            public void onClick(View arg0) {
                mViewManager.closeCandidateView();
                ((AxT9IME) getContext()).handleAddWord();
            }
        };
        findViewById(R.id.candidate_add_word).setOnClickListener(mOnClickListener);
    }


    /**
     * Sets the view manager used to pick suggestions and close the candidate
     * view.
     * 
     * @param viewManager
     *            viewManager to use
     */
    public void setViewManager(AxT9CandidateViewMgr viewManager) {
        mViewManager = viewManager;
    }


    /**
     * Sets the suggestions to display.
     * 
     * @param displayedNum
     *            index of the first suggestion to display.
     */
    public void setSuggestions(List<CharSequence> suggestions, boolean completions, boolean typedWordValid,
            byte bActiveWordIndex, int displayedNum) {
        mColorNormal = getContext().getResources().getColor(R.color.tw_candidate_expandtext_color_normal_holo_dark);
        mColorRecommended = getContext().getResources().getColor(R.color.tw_candidate_expandtext_color_selected_holo_dark);

        if (mCandidateListLayout == null) {
            mCandidateListLayout = (LinearLayout) findViewById(R.id.candidate_List);
        }

        // A null list keeps the previous suggestions. A non-null list is copied, so later changes
        // to the caller's list do not reach the views.
        if (suggestions != null) {
            mSuggestionList = new ArrayList<CharSequence>(suggestions);
        }

        mCandidateListLayout.removeAllViewsInLayout();

        mTypedWordValid = typedWordValid;
        mbActiveWordIndex = bActiveWordIndex;
        displayNormal(displayedNum);
        // Cleared after the rebuild so that a touch which began on a removed view cannot pick on
        // release.
        mBtnIndex = -1;
        mCurrentPage = 1;
    }


    /**
     * Display mSuggestionList normally.
     * 
     * @param displayedNum
     *            index of the first suggestion to display.
     */
    private void displayNormal(int displayedNum) {

        int x = 0;
        // At most 64 suggestions are shown, and a displayedNum at or past that count builds no
        // views.
        int count = Math.min(mSuggestionList.size(), 64);
        boolean typedWordValid = mTypedWordValid;

        mCandidateListLayout.removeAllViews();
        LinearLayout cellLayout = null;

        int wordWidth = 0;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, AxT9CandidateViewMgr.EXPAND_TEXTVIEW_HEIGHT, 0);

        params.rightMargin = 0;
        float textWidth;
        for (int idx = displayedNum; idx < count; idx++) {
            CharSequence suggestion = mSuggestionList.get(idx);
            CharSequence shownText = suggestion;

            DioCandidateTextView tv = new DioCandidateTextView(getContext());
            tv.setTextSize(22);
            tv.setOnTouchListener(mOnTouchListener);

            // The recommended color goes only to the active word, and only while the typed word is
            // valid.
            if ((idx == mbActiveWordIndex) && typedWordValid) {
                tv.setTextColor(mColorRecommended);
            } else {
                tv.setTextColor(mColorNormal);
            }
            tv.setBackgroundResource(R.drawable.candidate_text_selector);

            tv.setMinWidth(BTN_MIN_SIZE);

            tv.setGravity(Gravity.CENTER);

            tv.setPadding(AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_PADDING, 0,
                    AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_PADDING, 0);

            Paint paint = tv.getPaint();

            // Width is the text plus padding on both sides, at least BTN_MIN_SIZE. Example with
            // SCROLL_WIDTH 460 and three words each 200 wide: x goes 0, 200, 400; for the third
            // word 400 + 200 > 460, so a new page starts and x ends at 200.
            textWidth = Math.max(paint.measureText(suggestion, 0, suggestion.length())
                    + AxT9CandidateViewMgr.CANDIDATE_TEXTVIEW_PADDING * 2, BTN_MIN_SIZE);
            wordWidth = (Math.max((int) textWidth + 0, BTN_MIN_SIZE + 0));
            if (x + wordWidth > SCROLL_WIDTH) {
                x = 0;
                cellLayout = createLayoutForScroll();
                // Prefixes are tried from the full word down to one character, each with "..."
                // appended and measured plus mDotLangth, until one is narrower than SCROLL_WIDTH -
                // mDotLangth; if none is, the one-character prefix stays.
                if (wordWidth > SCROLL_WIDTH) {
                    // Shorten the word with "..." until it fits into one page
                    for (int index = suggestion.length(); index > 0; index--) {
                        shownText = suggestion.subSequence(0, index) + "...";
                        textWidth = Math.max(paint.measureText(shownText, 0, shownText.length()) + mDotLangth, BTN_MIN_SIZE);
                        wordWidth = (int) textWidth + 0;
                        if (wordWidth < (SCROLL_WIDTH - mDotLangth)) {
                            break;
                        }
                    }
                }
            }

            tv.setText(shownText, suggestion, idx);

            // The page for the first word that fits is created here; every later page comes from
            // the overflow branch.
            if (cellLayout == null) {
                cellLayout = createLayoutForScroll();
            }
            cellLayout.addView(tv, params);

            // Advances by the width of the text actually placed, which is shorter when the word
            // was cut.
            x += wordWidth;

        }

    }


    /**
     * Each call appends one more page to the end of candidate_List, SCROLL_WIDTH wide and as tall
     * as the list.
     */
    private LinearLayout createLayoutForScroll() {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SCROLL_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layout.setBackgroundResource(R.drawable.candidate_background_holo_dark);
        mCandidateListLayout.addView(layout, params);

        return layout;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Looks the list up here as well, so the field is set once the view is shown, even before
        // setSuggestions runs.
        if (mCandidateListLayout == null) {
            mCandidateListLayout = (LinearLayout) findViewById(R.id.candidate_List);
        }
    }


    /**
     * Before this layout is used again, initViews, setViewManager and setSuggestions with a
     * non-null list must all run, because displayNormal reads mSuggestionList and a release on a
     * word calls mViewManager.
     */
    protected void freeVariables() {
        mOnTouchListener = null;
        mOnClickListener = null;
        mViewManager = null;
        mCandidateListLayout = null;
        mSuggestionList = null;
    }
}
