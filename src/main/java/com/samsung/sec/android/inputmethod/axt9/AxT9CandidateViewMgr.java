/*
 * Manages the IME's candidate strip: it holds the main candidate layout child, plus a second
 * expand layout that is shown in a PopupWindow over the input area. The service must be set with
 * setService before initViews runs, because the popup layout is inflated through the service.
 * setSuggestions fills the main strip. setSuggestionsExpand either opens the popup (mode 1) or
 * refills the main strip (mode 3). setCandidateMode keeps the popup and both layouts in step,
 * dismissing the popup for any mode other than 1. The static sizes are shared by every instance
 * and are reloaded from resources on each mode change.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate view manager.
 *
 */
public class AxT9CandidateViewMgr extends LinearLayout {

	public static int EXPAND_TEXTVIEW_HEIGHT = 0;
	public static int CANDIDATE_TEXTVIEW_PADDING = 0;
	public static int CANDIDATE_TEXTVIEW_MIN_WIDTH = 0;
	
	public static int POPUP_WIDTH = 0;
	public static int POPUP_HEIGHT = 0;
	public static int POPUP_EXPAND_HEIGHT = 0;
	public static int POPUP_HWR_HEIGHT = 0;
	public static int POPUP_HWR_EXPAND_HEIGHT = 0;
	public static int POPUP_XPOS = 0;
	public static int POPUP_YPOS = 0;
	public static int POPUP_EXPAND_YPOS = 0;
	public static int POPUP_EXPAND_ROW_HEIGHT = 0;
	public static int POPUP_EXPAND_BOTTOM_MARGIN = 0;
	
	public static int POPUP_HWR_YPOS = 0;
	public static int POPUP_HWR_EXPAND_YPOS = 0;

	/**
	 * Shared placeholder used while no suggestions are held, so the list field is non-null except
	 * after freeVariables.
	 */
	private static final List<CharSequence> EMPTY_LIST = new ArrayList<CharSequence>();

	private AxT9IME			mService = null;
	private AxT9SipMgr		mSipMgr = null;
	private AxT9CandidateViewLayout mCandidates = null;
	private AxT9CandidateExpandLayout mCandidatesExpand = null;
	private int				mCandidateMode = 0;
	private List<CharSequence>	mSuggestionList = EMPTY_LIST;
	private PopupWindow		mExpandWindow = null;

	/**
	 * Constructor of the AxT9CandidateViewMgr class.
	 */
	public AxT9CandidateViewMgr(Context context) {
		super(context);
		
		initVariables();
	}

	/**
	 * Constructor of the AxT9CandidateViewMgr class with the AttributeSet specified.
	 */
	public AxT9CandidateViewMgr(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initVariables();
	}

	/**
	 * Reads the layout sizes from dimension resources into the shared static fields, truncating
	 * each to int. It is a no-op when resources are unavailable.
	 */
	private void initVariables() {
		Resources res = getResources();
		if (res == null) {
			return;
		}
		
		POPUP_WIDTH = (int) res.getDimension(2131230751);
	    POPUP_EXPAND_YPOS = (int) res.getDimension(2131230762);
	    POPUP_EXPAND_ROW_HEIGHT = (int) res.getDimension(2131230763);
	    POPUP_EXPAND_BOTTOM_MARGIN = (int) res.getDimension(2131230764);
	    EXPAND_TEXTVIEW_HEIGHT = (int) res.getDimension(2131230760);
	    CANDIDATE_TEXTVIEW_PADDING = (int) res.getDimension(2131230765);
	    CANDIDATE_TEXTVIEW_MIN_WIDTH = (int) res.getDimension(2131230766);
	}
	
	/**
	 * Terminate the AxT9CandidateViewMgr class.
	 */
	protected void freeVariables()	{
		mService = null;
		mSipMgr = null;
		mSuggestionList = null;
		
		dismissExpandPopup();
		mExpandWindow = null;
		
		if (mCandidates != null) {
			mCandidates.freeVariables();
		}
		mCandidates = null;
		
		if (mCandidatesExpand !=  null) {
			mCandidatesExpand.freeVariables();
		}
		mCandidatesExpand = null;
	}

	/**
	 * Initialize the UI resources.
	 */
	public void initViews() {
		// Each field is created only once, so repeated calls just reset the list.
		mSuggestionList = EMPTY_LIST;
		
		if (mCandidates == null) {
			// The layout must already contain the candidates_layout child, or the cast result is
			// null and the next line throws.
			mCandidates = (AxT9CandidateViewLayout) findViewById(R.id.candidates_layout);
			
			mCandidates.initViews();
			mCandidates.setViewManager(this);
			mCandidates.setCandidateMode(0);
		}
		if (mCandidatesExpand == null) {
			mCandidatesExpand = (AxT9CandidateExpandLayout)mService.getLayoutInflater().inflate(2130903064, null);
			
			mCandidatesExpand.initViews();
			mCandidatesExpand.setViewManager(this);
			
			// The popup spans the full input view; in landscape, the window height constant serves
			// as its width.
			mExpandWindow = new PopupWindow(mCandidatesExpand, mService.isLandscapeMode()?AxT9IME.WINDOW_HEIGHT:AxT9IME.WINDOW_WIDTH, mService.isLandscapeMode()?mService.mLandInputViewHeight:mService.mPortInputViewHeight);
		}
	}

	/**
	 * Set the AxT9IME service object.
	 */
	public void setService(AxT9IME service) {
		mService = service;
		mSipMgr = mService.getSipMgr();
	}


	/**
	 * Get the number of the suggestions list.
	 */
	public int getSuggestionListNum() {
		int nResult = 0;

		if (mSuggestionList != null)	{
			nResult = mSuggestionList.size();
		}

		return nResult;
	}

	/**
	 * Set the suggestions.
	 */
	public void setSuggestions(List<CharSequence> suggestions, boolean completions, boolean typedWordValid, byte bActiveWordIndex)
	{
		if (suggestions != null)	{
			// Copies the caller's list, so later changes to it do not alter the stored count.
			mSuggestionList = new ArrayList<CharSequence>(suggestions);
			
			setVisibility(View.VISIBLE);
		}
		else	{
			mSuggestionList = EMPTY_LIST;
			
			setVisibility(View.INVISIBLE);
		}
		invalidate();
		requestLayout();

		if (mCandidates == null) {
			// Builds the views lazily when suggestions arrive before initViews.
			initViews();
		}

		if (mCandidates != null)	{
			mCandidates.setVisibility(View.VISIBLE);
			mCandidates.invalidate();
			mCandidates.requestLayout();

			mSipMgr.getInputMethodType();
			// Mode 0 also dismisses any open expand popup.
			setCandidateMode(0);
			mCandidates.setSuggestions(suggestions, completions, typedWordValid, bActiveWordIndex);
		}
	}

	public void setSuggestionsExpand(List<CharSequence> suggestions, boolean completions, boolean typedWordValid, byte bActiveWordIndex, int mode, int displayedNum)
	{
		if (mode == 1)	{
			// By default the popup is placed at this view's own height, measured from the top of
			// the window.
			int yDist = getHeight();
			
			if (mService.isLandscapeMode()){
				yDist = POPUP_EXPAND_YPOS;
				// Limit the popup height to at most three rows
				int expandedRows = mCandidates.getExpandedRowSize();
				if (expandedRows >= 1) {
					// Example: with 5 expanded rows the height is 3 row heights plus the bottom
					// margin. With 0 rows the popup keeps the height it was created with.
					mExpandWindow.setHeight(POPUP_EXPAND_ROW_HEIGHT*Math.min(expandedRows, 3)+POPUP_EXPAND_BOTTOM_MARGIN); 
				}
			}
				
			// The mode is set first so the expand layout is visible before the popup is shown;
			// mode 1 does not dismiss it.
			setCandidateMode(mode);
			mExpandWindow.showAtLocation(
					this, Gravity.TOP|Gravity.LEFT, 0, yDist);
			mCandidatesExpand.setSuggestions(suggestions, completions, typedWordValid, bActiveWordIndex, displayedNum);
		}
		else if (mode == 3)	{
			if (mCandidates != null) {
				mCandidates.setVisibility(View.VISIBLE);
				mCandidates.invalidate();
				mCandidates.requestLayout();
	
				setCandidateMode(mode);
				mCandidates.setSuggestions(suggestions, completions, typedWordValid, bActiveWordIndex);
			}
		}
	}	
	
	public void clear()	{
		mCandidates.clear();
	}
	
	/**
	 * Requires initViews to have run, since both layouts are dereferenced without null checks.
	 */
	public void setCandidateMode(int candidateMode)	{
		mCandidateMode = candidateMode;
		
		initVariables();
		
		if (candidateMode == 1) {
			mCandidatesExpand.setVisibility(View.VISIBLE);
		}
		else {
			dismissExpandPopup();
			mCandidatesExpand.setVisibility(View.GONE);
		}

		mCandidates.setCandidateMode(candidateMode);
	}
	
	public void pickSuggestionManually(int index, CharSequence suggestion)	{
		mService.pickSuggestionManually(index, suggestion);

		// Hides the candidates view after every manual pick.
		mService.setCandidatesViewShown(false);
	}
	
	void dismissExpandPopup()	{
		if (mExpandWindow != null)	{
			mExpandWindow.dismiss();
		}
	}
	
	public void closeCandidateView()	{
		mService.setCandidatesViewShown(false);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}			
}
