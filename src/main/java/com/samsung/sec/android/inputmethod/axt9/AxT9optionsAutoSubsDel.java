/*
 * Lets the user check auto-substitution entries and delete them from the Xt9core database. On
 * resume it loads the saved database into the shared ASDB_BUF if the core is not yet initialised,
 * passes that buffer to ET9AWASDBInit, and starts a worker thread that reads every entry. A
 * Handler then builds the table on the UI thread. Checkbox changes keep DeletingWordsList in step.
 * The left softkey deletes each listed shortcut through Xt9core, writes the first ASDB_SIZE bytes
 * of the buffer back to the same private file, and finishes with RESULT_OK; the right softkey
 * finishes with RESULT_CANCELED.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.sec.android.inputmethod.axt9.widget.DioListItem;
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
import java.util.Hashtable;

import junit.framework.Assert;

public class AxT9optionsAutoSubsDel extends Activity  {
	private final boolean DEBUG = false; 
	private final boolean INFO = false; 
	private final String TAG = "AxT9IME";
	private final boolean useTwWidget = true;

	private TableLayout DisplayLayout;
	/**
	 * Holds the shortcut text of each checked row in the order it was checked. The checkbox
	 * listener keeps duplicates out, and the delete softkey walks this list in that order.
	 */
	private ArrayList<CharSequence> DeletingWordsList = new ArrayList<CharSequence>();
	/**
	 * Capacity, in UTF-16 units, of each shortcut and substitution scratch buffer handed to
	 * ET9AWASDBGetEntry.
	 */
	private final int ASDB_WORD_SIZE = 72;
	/**
	 * Number of bytes of ASDB_BUF given to ET9AWASDBInit and written to the file, so both use the
	 * same span.
	 */
	private final int ASDB_SIZE = 10240;

	byte forward = 0;
	/**
	 * One-element out-parameter that ET9AWASDBGetEntryCount fills with the number of entries.
	 */
	short mCount[] = new short[1];
	short shortcutbuf[] = new short[ASDB_WORD_SIZE];
	/**
	 * One-element out-parameter receiving how many units of shortcutbuf the core filled;
	 * convertShortArrtoString reads only that many.
	 */
	short shortcutlengthbuf[] = new short[1];
	short LengthOfShortcutBuf = (short)shortcutbuf.length;
	short substitutionbuf[] = new short[ASDB_WORD_SIZE];
	short substitutionlengthbuf[] = new short[1];
	short LengthOfSubstitutionBuf = (short)substitutionbuf.length;
	/**
	 * The same array is read from the file, passed to ET9AWASDBInit and written back after
	 * deletions, so whatever the core keeps in it is what gets saved.
	 */
	private byte[]  ASDB_BUF = AxT9CoreService.getASDBBuffer();

	private final String ms_ASDB_FILE_NAME = "xT9ASdbData.dat";	// File name with auto substitution data

	protected ArrayList<DioListItem> mAutoSubsItems = new ArrayList<DioListItem>();

	private AlertDialog mProgressDlg = null;

	/**
	 * Keyed by shortcut, so a shortcut read twice keeps only the last substitution read.
	 */
	private Hashtable<String, String> mAutoSubSet = null;
	private String[] mKeyArray = null;

	private TwSoftkeyView mMyWordSoftKeyView = null;
	private TwSoftkeyItem mDelSoftKey = null;
	private TwSoftkeyItem mCencelSoftKey = null;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; the worker thread
	 * posts to it so that views are only built on the UI thread.
	 */
	private final Handler mListSetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			displayOnTable();
		}
	};

	/**
	 * Expects the CheckBox to be the row's first child, as addViewAtRow builds it. The toggle
	 * fires that checkbox's change listener, which updates DeletingWordsList.
	 */
	View.OnClickListener RowClickListener = new View.OnClickListener(){
		public void onClick(View tablerow) {
			CheckBox checkbox = (CheckBox)(((TableRow)tablerow).getChildAt(0));
			checkbox.toggle();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String AUTOSUBS_TITLE = getResources().getString(R.string.auto_substitution);
		setTitle( AUTOSUBS_TITLE + " : " + getResources().getString(R.string.deletes));
		setContentView(R.layout.options_autosubs_layout);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		DisplayLayout = (TableLayout)findViewById(R.id.my_list);
		DisplayLayout.setVisibility(android.view.View.VISIBLE);
		DisplayLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
		
		// useTwWidget is a constant true, so this always runs and mDelSoftKey is set before
		// setButtonEnabled uses it.
		if(useTwWidget) {
			mMyWordSoftKeyView = (TwSoftkeyView)findViewById(R.id.MyWordSoftkey);
			mDelSoftKey = (TwSoftkeyItem)findViewById(R.id.MyWordSoftkeyLeft);
			setSoftKeyOption(mDelSoftKey, getResources().getColor(R.color.tw_background_dark_f), 
					Gravity.CENTER, mLeftBottomListener);
			mCencelSoftKey = (TwSoftkeyItem)findViewById(R.id.MyWordSoftkeyRight);
			setSoftKeyOption(mCencelSoftKey, getResources().getColor(R.color.tw_background_dark_f), 
					Gravity.CENTER, mRightBottomListener);
			
			mMyWordSoftKeyView.setVisibility(android.view.View.VISIBLE);
		}

		mAutoSubSet = new Hashtable<String, String>();
	}

	/**
	 * Deletes every checked shortcut from the core first, then persists the buffer, so the file
	 * reflects the deletions.
	 */
	android.view.View.OnClickListener mLeftBottomListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			int n = DeletingWordsList.size();
			for( int i = 0; i < n; i++) {
				deleteEntry((String)DeletingWordsList.get(i));
			}

			writeDBdataToFile();

			setResult(Activity.RESULT_OK, (new Intent()).setAction("Delete is Done"));
			finish();
		}
	};

	android.view.View.OnClickListener mRightBottomListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			setResult(Activity.RESULT_CANCELED, (new Intent()).setAction("Delete is Cancel"));
			finish();
		}
	};

	private void setButtonEnabled(boolean enabled) {
		mDelSoftKey.setEnabled(enabled);
	}
	
	/**
	 * A null item is ignored; text colour and gravity are applied only when the first child is a
	 * TextView.
	 */
	private void setSoftKeyOption(final TwSoftkeyItem softKeyItem, int textColor, int gravity, View.OnClickListener listener) {
		if(softKeyItem != null) {
			View child = softKeyItem.getChildAt(0);		
			if(child instanceof TextView) {
				((TextView)child).setTextColor(textColor);			
				((TextView)child).setGravity(gravity);
			}
			softKeyItem.setOnClickListener(listener); 
		}
	}

	// display all entries
	private void displayAllEntries() {
		DisplayLayout.removeAllViews();
		// The rows come back unchecked, so nothing is left to delete.
		DeletingWordsList.clear();

		// The dialog is shown before the thread starts, and the thread dismisses it once reading
		// ends.
		PopopProgress();

		Thread displayThread = new Thread() {
			@Override
			public void run() {
				readDataFromDB();

				// Sent only after readDataFromDB returns, so displayOnTable sees the filled
				// mKeyArray and mAutoSubSet.
				Message msg = mListSetHandler.obtainMessage();
				mListSetHandler.sendMessage(msg);

				mProgressDlg.dismiss();
			}
		};

		displayThread.start();

	}

	private void displayOnTable() {
		// A null mKeyArray means no read has yet found entries (error code or zero count), so the
		// delete key is disabled.
		if(mKeyArray == null) {
			setButtonEnabled(false);
		} else {
			for (int idx = 0; idx < mKeyArray.length; idx++) {
				TableLayout.LayoutParams Tlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT);
				TableRow tablerow = new TableRow(this);
				// Rows follow mKeyArray, which readDataFromDB sorted, and each substitution is
				// looked up by its shortcut.
				tablerow = addViewAtRow(mKeyArray[idx], mAutoSubSet.get(mKeyArray[idx]));

				tablerow.setFocusable(true);
				tablerow.setFocusableInTouchMode(false);
				tablerow.setClickable(true);

				tablerow.setOnClickListener(RowClickListener);

				tablerow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.list_selector_background));

				tablerow.setPadding(5, 10, 5, 10);

				DisplayLayout.addView(tablerow, Tlp);
			}

			// Replaces the scratch buffers with zeroed ones of the same size, so
			// LengthOfShortcutBuf and LengthOfSubstitutionBuf still match.
			shortcutbuf = new short[ASDB_WORD_SIZE];
			substitutionbuf = new short[ASDB_WORD_SIZE];
		}
	}

	private void readDataFromDB() {
		AutoSubsEntrySet entry = new AutoSubsEntrySet();
		// On a non-zero error code or a zero count, mKeyArray and mAutoSubSet are left as they
		// were.
		short errorcode = Xt9core.ET9AWASDBGetEntryCount(mCount);
		if(errorcode == 0 && mCount[0] > 0) {
			mKeyArray =	new String[mCount[0]];
			if(mAutoSubSet == null) {
				mAutoSubSet = new Hashtable<String, String>();
			} else {
				mAutoSubSet.clear();
			}

			// Calls ET9AWASDBGetEntry mCount[0] times and takes each result as the next entry.
			for( int idx = 0; idx< mCount[0]; idx++) {
				entry = getEntryfromAutoSubs();
				mKeyArray[idx] = entry.getShortcut();
				mAutoSubSet.put(mKeyArray[idx], entry.getSubstitution());
			}

			// Case is ignored in the sort; for example "brb", "Afk", "cu" become "Afk", "brb",
			// "cu".
			Arrays.sort(mKeyArray, String.CASE_INSENSITIVE_ORDER);
		}
	}

	private void PopopProgress() {
		// The dialog is built once and shown again on later calls.
		if(mProgressDlg != null) {
			mProgressDlg.show();
		} else {
			LayoutInflater factory = LayoutInflater.from(this);
			AlertDialog.Builder progressPopup = new AlertDialog.Builder(this);
			View inflatedBody = factory.inflate(R.layout.progress_dialog, null);
			
			ProgressBar pb = (ProgressBar) inflatedBody.findViewById(R.id.progress_bar_horiz);
			pb.setIndeterminate(true);

			progressPopup.setView(inflatedBody);
			mProgressDlg = progressPopup.create();

			// Back pressed while the dialog has focus is forwarded to the activity, so onKeyDown
			// handles it. Returning false leaves the event unconsumed by this listener.
			mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dispatchKeyEvent(event);
					}
					return false;
				}
			});
			mProgressDlg.show();
		}
	}

	/**
	 * Consumes Back only, which leaves with RESULT_OK without deleting anything.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK : 
			mProgressDlg.dismiss();
			setResult(RESULT_OK);
			finish();
			break;
		}
		// Back is reported as handled; every other key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private TableRow addViewAtRow(String shortcut,String substitution){
		TableRow row = new TableRow(this);
		// A width of 0 with a weight of 1.0 in both cells makes the shortcut and substitution
		// columns share the row width equally.
		TableRow.LayoutParams Tlp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

		row.setClickable(true);

		row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
		CheckBox ShortcutView = new CheckBox(this);
		ShortcutView.setText(shortcut);
		ShortcutView.setTextSize(25);
		ShortcutView.setTextColor(Color.WHITE);
		ShortcutView.setPadding(ShortcutView.getPaddingLeft() + 5, 0, 5, 0);

		ShortcutView.setEllipsize(TextUtils.TruncateAt.END);
		ShortcutView.setHorizontalFadingEdgeEnabled(true);

		ShortcutView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					// Adds the text only when it is not already listed, so rechecking a row does
					// not list it twice.
					if(DeletingWordsList.size() <= 0 || (DeletingWordsList.indexOf(buttonView.getText()) == -1))
						DeletingWordsList.add(buttonView.getText());			 	
				} else {
					if(DeletingWordsList.indexOf(buttonView.getText()) != -1)
						DeletingWordsList.remove(buttonView.getText());
				}
			}
		});

		TextView SubstitutionView = new TextView(this);
		SubstitutionView.setText(substitution);
		SubstitutionView.setTextSize(25);
		SubstitutionView.setTextColor(Color.WHITE);

		SubstitutionView.setEllipsize(TextUtils.TruncateAt.END);
		SubstitutionView.setHorizontalFadingEdgeEnabled(true);

		row.addView(ShortcutView, Tlp);
		row.addView(SubstitutionView, Tlp);		

		return row;
	}

	private short[] convertStringtoShortArr(String string){
		// Each char is cast to a short unchanged and no terminator is added; callers pass the
		// length separately.
		short shortarr[] = new short[string.length()];
		for(int i = 0; i < string.length(); i++)
			shortarr[i]=(short)string.charAt(i);
		return shortarr;
	}

	// convert the short array to the string
	private String convertShortArrtoString(short shortarr[], short length){
		String string =new String();
		// Uses only the first length elements, so a length of 0 gives an empty string.
		for(int i =0; i< length; i++)
			string = string+(char) shortarr[i];
		return string;
	}

	private AutoSubsEntrySet getEntryfromAutoSubs(){
		AutoSubsEntrySet entry = new AutoSubsEntrySet();
		Xt9core.ET9AWASDBGetEntry(shortcutbuf,LengthOfShortcutBuf,shortcutlengthbuf,substitutionbuf, LengthOfSubstitutionBuf, substitutionlengthbuf, (byte)0);
		entry.setShortcut(convertShortArrtoString(shortcutbuf,shortcutlengthbuf[0]));
		entry.setSubstitution(convertShortArrtoString(substitutionbuf, substitutionlengthbuf[0]));
		return entry;
	}

	private void deleteEntry(String shortcut){
		// The length passed is shortcut.length(), which equals the converted array's length.
		Xt9core.ET9AWASDBDeleteEntry(convertStringtoShortArr(shortcut), (short)shortcut.length());
	}

	private void writeDBdataToFile(){
		// The file sits in the app-private "xT9DB" directory, the same path that
		// readDBdataFromFile uses.
		File dir = this.getDir("xT9DB", MODE_PRIVATE);
		File mfile = new File(dir,ms_ASDB_FILE_NAME);
		if (!mfile.exists())
			try {
				mfile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		if (mfile.exists()) {
			FileOutputStream os = null;
			try {
				// Passing false overwrites the file rather than appending, so it always holds a
				// single image of the buffer.
				os = new FileOutputStream(mfile,false);
			} catch (FileNotFoundException e) {
				Assert.fail("File was removed durning test"+e);
			} catch (SecurityException e) {
				Assert.fail("Security Exception: "+e);
			}

			try {
				// Each step catches its own IOException and prints it, so a failed write still
				// goes on to flush and close.
				os.write(ASDB_BUF, 0, ASDB_SIZE);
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

	private void readDBdataFromFile(){

		File dir = this.getDir("xT9DB", MODE_PRIVATE);
		File mfile = new File(dir,ms_ASDB_FILE_NAME);
		if(mfile.exists()){
			FileInputStream is  = null;

			try {

				is = new FileInputStream(mfile);
			} catch (FileNotFoundException e) {
				Assert.fail("File was removed durning test"+e);
			}catch (SecurityException e) {
				Assert.fail("Security Exception: "+e);
			}
			try {
				// A single read call fills ASDB_BUF from the start of the file.
				is.read(ASDB_BUF);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}else{
			try {
				// A missing file is created empty and ASDB_BUF is left untouched.
				mfile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// The file is loaded only when AxT9IME.IS_CORE_INIT is false; otherwise the current
		// contents of the buffer are used.
		if(!AxT9IME.IS_CORE_INIT) readDBdataFromFile();
		
		// Must run before displayAllEntries, whose worker thread reads entries through the core.
		Xt9core.ET9AWASDBInit(ASDB_BUF, (short)ASDB_SIZE);
		
		Xt9core.ET9AWSetUserDefinedAutoSubstitution();
		Xt9core.ET9AWSetLDBAutoSubstitution();
		
		// display all entries
		displayAllEntries();
		
		super.onResume();
	}
}
