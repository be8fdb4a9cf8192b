/*
 * Lists the words stored in a user dictionary held in a shared byte buffer, lets the user tick
 * words, deletes the ticked ones through Xt9core and saves the buffer back to a private file. In
 * onResume the buffer is loaded from the file when AxT9IME.IS_CORE_INIT is false, and the
 * dictionary is then initialised over it. displayAllWords then shows a progress dialog and reads
 * the words on a worker thread. The worker posts to mListSetHandler, which builds one check box
 * per word on the UI thread. The check boxes keep DeletingWordsList current, the left soft key
 * deletes those words and writes the file, and the right soft key cancels.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;
import com.sec.android.touchwiz.widget.TwSoftkeyItem;
import com.sec.android.touchwiz.widget.TwSoftkeyView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.Assert;

public class AxT9optionsMyWordsDel extends Activity  {

	/**
	 * Constants for logging and widget style.
	 */
	private final boolean DEBUG = false;
	private final boolean INFO = false;
	private final boolean useTwWidget = true ;

	private final String TAG = "AxT9IME";

	/**
	 * Texts of the boxes that are checked right now, each held once; filled by the check listener
	 * and read by the delete key.
	 */
	private ArrayList<CharSequence> DeletingWordsList = new ArrayList<CharSequence>();
	/* for UDB reading in Mywords display */
	private final int UDB_WORD_SIZE = 72;
	/**
	 * Passed unchanged to every ET9AWUDBGetWord call and never reassigned in this class.
	 */
	byte forward = 0;

	/**
	 * Byte count handed to ET9AWRUDBInit and written to the file, so the saved file always holds
	 * 20480 bytes of UDB_BUF.
	 */
	private final int UDB_SIZE = 20480;
	/**
	 * Shared buffer from AxT9CoreService: it is filled from the file, handed to the dictionary
	 * core, and written back after deletes.
	 */
	private byte[] UDB_BUF = AxT9CoreService.getUDBBuffer();

	private final String ms_UDB_FILE_NAME= "xT9UdbData.dat";

	/**
	 * One-element out parameter that receives the word count from ET9AWUDBGetWordCount.
	 */
	short[] mCount = new short[1];
	/**
	 * Receives the UTF-16 units of one word (capacity 72), and lengthbuf receives how many of them
	 * were filled.
	 */
	short[] wordsbuf = new short[UDB_WORD_SIZE];
	short[] lengthbuf = new short[1].clone();
	/**
	 * Capacity passed with wordsbuf, 72, which still matches the fresh array that displayOnTable
	 * allocates later.
	 */
	short  LengthOfWordsbuf= (short)wordsbuf.length;

	private TableLayout   DisplayLayout;
	private TwSoftkeyView mMyWordSoftKeyView 		= null;
	private TwSoftkeyItem mDelSoftKey 				= null;
	private TwSoftkeyItem mCencelSoftKey 			= null;

	private CheckBox mDeleteWordsCheck;
	private AlertDialog mProgressDlg				= null;
	private String[] mWordsinUDB					= null;

	/**
	 * The handler is created while the activity is built on the UI thread, so displayOnTable runs
	 * there and the worker thread never touches views directly.
	 */
	private final Handler mListSetHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			displayOnTable();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.axt9_custonize_mywords));
		setContentView(R.layout.my_words_display);

		//set Keypad SOFT INPUT mode
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
		        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mMyWordSoftKeyView = (TwSoftkeyView)findViewById(R.id.soft_key_bottom);
		// Delete Button
		mDelSoftKey = (TwSoftkeyItem)findViewById(R.id.soft_key_left);
		setSoftKeyOption(mDelSoftKey, getResources().getColor(R.color.softkey_text_color),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,mLeftBottomListener);
		// Cancel Button
		mCencelSoftKey = (TwSoftkeyItem)findViewById(R.id.soft_key_right);
		setSoftKeyOption(mCencelSoftKey, getResources().getColor(R.color.softkey_text_color),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,mRightBottomListener);
		mMyWordSoftKeyView.setVisibility(View.VISIBLE);
	}

	private void setButtonEnabled(boolean b) {
	    	mDelSoftKey.setEnabled(b);
	}

	/**
	 * A null item is ignored; the label is coloured and centred only if the first child is a
	 * TextView, and the listener is attached in either case.
	 */
	private void setSoftKeyOption(TwSoftkeyItem item, int color, int gravity, View.OnClickListener listener)
	{
		if(item != null)
		{
			View view = item.getChildAt(0);
			if(view instanceof TextView)
			{
				((TextView)view).setTextColor(color);
				((TextView)view).setGravity(gravity);
			}
			item.setOnClickListener(listener);
		}
	}

	/**
	 * Deletes each checked word in the order it was checked, then writes the buffer once so the
	 * file holds every removal, and finishes with RESULT_OK.
	 */
	OnClickListener mLeftBottomListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			int n = DeletingWordsList.size();
			for(int i=0;i<n;i++)
			{
				deleteMyWord((String)DeletingWordsList.get(i));
			}
			writeDBdataToFile();

			setResult(RESULT_OK, (new Intent()).setAction("Delete is Done"));
			finish();
		}
	};

	OnClickListener mRightBottomListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED, (new Intent()).setAction("Delete is Cancel"));
			finish();
		}

	};

	/**
	 * Runs on every resume; the old rows are removed first so that words are not listed twice.
	 */
	private void displayAllWords()
	{	DisplayLayout.removeAllViews();
		// The boxes come back unchecked, so nothing is left to delete.
		DeletingWordsList.clear();
		PopopProgress();
		// The dictionary is read off the UI thread while the dialog shows, and the handler message
		// brings the result back for display.
		Thread displayThread = new Thread()
		{

			public void run()
			{
				readDataFromDB();
				Message msg = mListSetHandler.obtainMessage();
				mListSetHandler.sendMessage(msg);
				mProgressDlg.dismiss();
			}
		};
		displayThread.start();
	}

	/**
	 * With no words (a null or empty array) the delete key is disabled, so an empty delete can't
	 * be submitted.
	 */
	private void displayOnTable()
	{
		if(mWordsinUDB != null && mWordsinUDB.length > 0)
		{
			for(int idx=0; idx < mWordsinUDB.length; idx++)
			{
				mDeleteWordsCheck 			= new CheckBox(this);
				mDeleteWordsCheck.setText(mWordsinUDB[idx]);
				mDeleteWordsCheck.setTextSize(25);
				mDeleteWordsCheck.setTextColor(0xffffffff);
				mDeleteWordsCheck.setFocusable(true);
				mDeleteWordsCheck.setFocusableInTouchMode(false);
				int paddingLeft	= mDeleteWordsCheck.getPaddingLeft();
				mDeleteWordsCheck.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.list_selector_background));
				mDeleteWordsCheck.setPadding(paddingLeft + 10, 10, 0, 10);
				mDeleteWordsCheck.setEllipsize(TextUtils.TruncateAt.END);
				/* Set fading edge enabled */
				mDeleteWordsCheck.setHorizontalFadingEdgeEnabled(true);
				// Checking adds the text if it is absent and unchecking removes it, so checking
				// "cat", unchecking it and checking it again leaves one "cat" in the list.
				mDeleteWordsCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked)
						{
							if(DeletingWordsList.size()>0)
							{
								if(DeletingWordsList.indexOf(buttonView.getText())==-1)
									DeletingWordsList.add(buttonView.getText());
							}
							else
								DeletingWordsList.add(buttonView.getText());
						}
						else
						{
							if(DeletingWordsList.indexOf(buttonView.getText())!=-1)
								DeletingWordsList.remove(buttonView.getText());
						}
				    	}
				});

				DisplayLayout.addView(mDeleteWordsCheck);
			}
			setButtonEnabled(true);
			// Fresh zeroed buffers replace those the read filled; their sizes stay 72 and 1, as
			// the later reads expect.
			wordsbuf	= new short[UDB_WORD_SIZE];
			lengthbuf	= new short[1].clone();
		}
		else
		{
			setButtonEnabled(false);
		}
	}

	/**
	 * Reads the count and then calls getWordfromMyWords that many times, each call filling the
	 * shared buffers. The result is sorted case-insensitively, so "cat", "Apple" and "bee" become
	 * Apple, bee, cat. A count of zero or less leaves a null array, which displayOnTable treats as
	 * empty.
	 */
	private void readDataFromDB() {
		Xt9core.ET9AWUDBGetWordCount(mCount);
		if(mCount[0] > 0)
		{
			// mCount[0] is a short, so at most 32767 words are fetched.
			mWordsinUDB		= new String[mCount[0]];
			for(int  idx=0; idx < mWordsinUDB.length; idx++)
			{
				mWordsinUDB[idx]= getWordfromMyWords();
			}
			Arrays.sort(mWordsinUDB, String.CASE_INSENSITIVE_ORDER);
		}
		else
		{
			mWordsinUDB = null;
		}
	}
/**
	 * @my_function  : convertStringtoShortArr(String string)
	 * @description :convert String to Short Array.
	 * @param string : String to be converted.
	 * @return : short[] : Converted String.
	 */
	private short[] convertStringtoShortArr(String string)
	{
		// Each char is narrowed to a 16-bit short, which keeps every UTF-16 unit bit for bit;
		// surrogate pairs stay as two entries.
		short []shortarr=new short[string.length()];
		for(int i=0;i<string.length();i++)
		{
			shortarr[i]=(short)string.charAt(i);
		}
		return shortarr;

	}
	/**
	 * @my_function : convertShortArrtoString(short[] shortarr,short length)
	 * @description :convert Short Array to String.
	 * @param shortarr : Array to be converted.
	 * @param length : length of the array elements to be changed.
	 * @return : String : Converted String.
	 */
	private String convertShortArrtoString(short[] shortarr,short length)
	{
		// Only the first length entries are used, each cast back to char; a length of 0 gives an
		// empty string.
		String string=new String();
		for(int i=0;i<length;i++)
		{
			string=string+(char)shortarr[i];
		}
		return string;
	}
	/**
	 * @my_function : getWordfromMyWords()
	 * @description :fetch word from MyWords dictionary.
	 * @return : String : word Fetched from Mywords.
	 */
	private String getWordfromMyWords()
	{
		// Fills wordsbuf and puts the filled count in lengthbuf[0], and only that count is turned
		// back into text.
		Xt9core.ET9AWUDBGetWord(wordsbuf, LengthOfWordsbuf, lengthbuf, forward);
		return convertShortArrtoString(wordsbuf,lengthbuf[0]);
	}

	/**
	 * @my_function  : deleteMyWord(String mywords)
	 * @description : Delete MyWords from dictionary.
	 * @param mywords : String to be deleted.
	 */
	private void deleteMyWord(String mywords)
	{
		// The length passed is the string's char count, which equals the size of the converted
		// array.
		Xt9core.ET9AWUDBDeleteWord(convertStringtoShortArr(mywords),(short)mywords.length());
	}

	/**
	 * Saves to the app-private "xT9DB" directory, creating the file if needed. The stream is
	 * opened with append false, so the 20480 bytes replace the old contents rather than follow
	 * them.
	 */
	private void writeDBdataToFile()
	{
			// /data/data/package name/app_xT9DB/<ms_UDB_FILE_NAME>
			File dir = getDir("xT9DB", Context.MODE_PRIVATE);
			File mfile = new File(dir, ms_UDB_FILE_NAME);
			if ( mfile.exists() == false )
			{
				try
				{
					mfile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if ( mfile.exists() == true )
	        {
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(mfile, false);
				} catch (FileNotFoundException e) {
					Assert.fail("File was removed durning test" + e);
				} catch (SecurityException e) {
					Assert.fail("Security Exception: " + e);
				}
			   try {
				os.write(UDB_BUF, 0, UDB_SIZE);
			   } catch (IOException e1) {
				e1.printStackTrace();
			   }
			   try {
				os.flush();
			   } catch (IOException e1) {
				e1.printStackTrace();
			   }
			   try {
				os.close();
			   } catch (IOException e) {
				e.printStackTrace();
			   }
	        }
	}

	/**
	 * Loads the saved buffer into UDB_BUF with a single read. If the file is missing, an empty one
	 * is created and the buffer is left as it was.
	 */
	private void readDBdataFromFile() {
		// /data/data/package name/app_xT9DB/<ms_UDB_FILE_NAME>
		File dir = getDir("xT9DB", Context.MODE_PRIVATE);
		File mfile = new File(dir, ms_UDB_FILE_NAME);
		if ( mfile.exists() == true )  {
			FileInputStream is = null;
			try {
				is = new FileInputStream(mfile);
			} catch (FileNotFoundException e) {
				Assert.fail("File was removed durning test" + e);
			} catch (SecurityException e) {
				Assert.fail("Security Exception: " + e);
			}
			try {
				is.read(UDB_BUF);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		else  {
			try {
				mfile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

/**
 * @my_function : onResume()
 * @description : read the String array from the Mywords dictionary
 */
	public void onResume(){
		// The file is loaded only when the core is not yet initialised; otherwise the shared
		// buffer is used as it stands.
		if(!AxT9IME.IS_CORE_INIT){
			readDBdataFromFile();
		}
		// Must come before displayAllWords, because the worker thread reads its words through the
		// core.
		Xt9core.ET9AWRUDBInit(UDB_BUF, (short)UDB_SIZE);
		DisplayLayout = (TableLayout)findViewById(R.id.DisplayLayout);
		DisplayLayout.setVisibility(View.VISIBLE);
		displayAllWords();
		super.onResume();
	}

	/**
	 * One dialog is built on the first call and shown again on later calls.
	 */
	private void PopopProgress()
	{
		if(mProgressDlg != null)
		{
			mProgressDlg.show();
		}
		else
		{
			LayoutInflater factory 			= LayoutInflater.from(this);
			final AlertDialog.Builder progressPopup = new AlertDialog.Builder(this);
			View inflatedBody 				= factory.inflate(R.layout.display_progress, null);
			ProgressBar progress			= (ProgressBar) inflatedBody.findViewById(R.id.progress);
			progress.setIndeterminate(true);
			progressPopup.setView(inflatedBody);
			mProgressDlg = progressPopup.create();
			mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					switch(keyCode)
					{
						case KeyEvent.KEYCODE_BACK:
							// Back on the dialog is passed to the activity, where onKeyDown
							// dismisses the dialog and finishes; returning false leaves the event
							// to the dialog's own handling.
							dispatchKeyEvent(event);
							break;
					}
					return false;
				}

			});
			mProgressDlg.show();
		}
	}

	/**
	 * Back dismisses the progress dialog and finishes with RESULT_OK and no intent, so the caller
	 * can't tell it apart from a delete by the action string.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
	    		{
	    			mProgressDlg.dismiss();
					setResult(RESULT_OK);
					finish();
		            break;
				}
		}
		// Only Back is consumed; other keys, such as the directional keys, go on as usual.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
