/*
 * Lists the words in the user dictionary held by Xt9core as focusable one-line rows, and lets the
 * user add, edit or delete them through child screens and a popup menu. On resume, the shared
 * UDB_BUF is loaded from a private file if the core is not yet initialised, passed to
 * ET9AWRUDBInit, and then read word by word on a worker thread. A Handler message then builds the
 * table on the UI thread. Deletions go through the core, then the whole fixed-size buffer is
 * written back to the file and the list is rebuilt.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.Arrays;

import junit.framework.Assert;

public class AxT9optionsMyWords extends Activity {

	private final String TAG = "AxT9IME";

	private final boolean DEBUG = false;

	private final boolean INFO = false;

	private String[] mMyWordsPopupMenuList;

	private TextView mTextView_savedMyWords;

	/**
	 * Request code passed with every startActivityForResult call made here.
	 */
	private int GET_CODE = 0;

	/**
	 * Set by editMyWord when no row has focus, so that the next row click opens the editor for
	 * that row; cleared by that click and by onPause.
	 */
	private boolean misEditMode = false;

	/**
	 * Capacity of wordsbuf in UTF-16 units, which is the longest word one ET9AWUDBGetWord call can
	 * return here.
	 */
	private final int UDB_WORD_SIZE = 72;

	private String mCurrentFocusString;

	private TableLayout DisplayLayout;

	byte forward = 0;
	/**
	 * Byte count that is both written to the file and given to ET9AWRUDBInit; the buffer from
	 * AxT9CoreService is the one read, written and handed to the core.
	 */
	private final int UDB_SIZE = 20480;
	private byte[] UDB_BUF = AxT9CoreService.getUDBBuffer();

	private final String ms_UDB_FILE_NAME = "xT9UdbData.dat";

	/**
	 * One-element arrays act as out-parameters that the core calls fill in.
	 */
	short mCount[] = new short[1];
	short wordsbuf[] = new short[UDB_WORD_SIZE];
	short lengthbuf[] = new short[1];
	/**
	 * Taken once from the initial buffer (72); displayOnTable later reallocates wordsbuf at the
	 * same size, so this stays correct.
	 */
	short LengthOfWordsbuf = (short) wordsbuf.length;

	private final boolean useTwWidget = true;
	private TwSoftkeyView mMyWordSoftKeyView = null;
	private TwSoftkeyItem mAddSoftKey = null;
	private TwSoftkeyItem mMenuSoftKey = null;

	private AlertDialog mProgressDlg = null;

	private String mWordsinUDB[] = null;

	/**
	 * Created while the activity is constructed on the main thread, so displayOnTable runs there
	 * even when the message comes from the reading thread.
	 */
	private final Handler mListSetHandler = new Handler() {
		public void handleMessage(Message msg) {
			displayOnTable();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: positions 0, 1 and 2 are mapped to edit, delete and delete-all in
		// MyWordsMenuHandler.
		mMyWordsPopupMenuList = new String[] {
				getResources().getString(R.string.mywords_title_edit),
				getResources().getString(R.string.delete),
				getResources().getString(R.string.delete_all) };

		setTitle(getResources().getString(R.string.mywords));

		setContentView(R.layout.axt9options_mywords);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		DisplayLayout = (TableLayout) findViewById(R.id.id_mywords_layout);
		DisplayLayout.setVisibility(View.VISIBLE);

		mMyWordSoftKeyView = (TwSoftkeyView) findViewById(R.id.tw_mywords_softkey);
		mAddSoftKey = (TwSoftkeyItem) findViewById(R.id.tw_mywords_add);

		// The left soft key opens the add screen; the right one opens the popup menu.
		setSoftKeyOption(mAddSoftKey,
				getResources().getColor(R.color.axt9_tw_softkey_text),
				Gravity.CENTER, mLeftBottomListener);

		mMenuSoftKey = (TwSoftkeyItem) findViewById(R.id.tw_mywords_menu);

		setSoftKeyOption(mMenuSoftKey,
				getResources().getColor(R.color.axt9_tw_softkey_text),
				Gravity.CENTER, mRightBottomListener);

		mMyWordSoftKeyView.setVisibility(View.VISIBLE);

	}

	/**
	 * Styles the first child only when it is a TextView, and always attaches the listener; a null
	 * item is skipped entirely.
	 */
	private void setSoftKeyOption(final TwSoftkeyItem softKeyItem,
			final int textColor, final int gravity, final OnClickListener listener) {
		if (softKeyItem != null) {
			final View child = softKeyItem.getChildAt(0);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(textColor);
				((TextView) child).setGravity(gravity);
			}
			softKeyItem.setOnClickListener(listener);
		}
	}

	/**
	 * Only the menu key is toggled, so Add stays usable when the list is empty.
	 */
	private void setButtonEnabled(final boolean flag) {
		mMenuSoftKey.setEnabled(flag);
	}

	private void displayAllWords() {

		// Clearing first makes each call rebuild the rows instead of appending to them.
		DisplayLayout.removeAllViews();
		// The focused word goes with its row.
		mCurrentFocusString = null;
		PopopProgress();

		// Words are read from the UDB off the UI thread; the table is filled via the handler
		Thread displayThread = new Thread() {
			public void run() {
				readDataFromDB();

				Message msg = mListSetHandler.obtainMessage();
				mListSetHandler.sendMessage(msg);

				mProgressDlg.dismiss();
			}
		};

		displayThread.start();
	}

	/**
	 * An empty or null word list disables the menu key, so edit and delete cannot be chosen when
	 * there is nothing to act on.
	 */
	private void displayOnTable() {
		if (mWordsinUDB == null || mWordsinUDB.length <= 0) {
			setButtonEnabled(false);

			return;
		}

		for (int idx = 0; idx < mWordsinUDB.length; idx++) {
			mTextView_savedMyWords = new TextView(this);
			mTextView_savedMyWords.setText(mWordsinUDB[idx]);
			mTextView_savedMyWords.setTextSize(25);
			mTextView_savedMyWords.setTextColor(Color.WHITE);
			// Rows can take focus from key navigation but not from touch, and mCurrentFocusString
			// follows whichever row has focus.
			mTextView_savedMyWords.setFocusable(true);
			mTextView_savedMyWords.setFocusableInTouchMode(false);
			mTextView_savedMyWords.setBackgroundDrawable(getResources()
					.getDrawable(
							android.R.drawable.list_selector_background));
			mTextView_savedMyWords.setPadding(10, 10, 0, 10);
			mTextView_savedMyWords.setOnFocusChangeListener(TextFocusListener);
			mTextView_savedMyWords.setOnClickListener(TextClickListener);
			mTextView_savedMyWords.setEllipsize(TextUtils.TruncateAt.END);
			mTextView_savedMyWords.setHorizontalFadingEdgeEnabled(true);
			mTextView_savedMyWords.setLines(1);

			DisplayLayout.addView(mTextView_savedMyWords);
		}

		setButtonEnabled(true);

		// Fresh zeroed buffers are made for the next read.
		wordsbuf = new short[UDB_WORD_SIZE];
		lengthbuf = new short[1];
	}

	/**
	 * Asks the core for the word count, then calls getWordfromMyWords that many times and collects
	 * each result. A count of zero or less leaves mWordsinUDB null, and displayOnTable treats that
	 * as empty.
	 */
	private void readDataFromDB() {
		Xt9core.ET9AWUDBGetWordCount(mCount);

		if (mCount[0] > 0) {
			mWordsinUDB = new String[mCount[0]];

			for (int idx = 0; idx < mWordsinUDB.length; idx++) {
				mWordsinUDB[idx] = getWordfromMyWords();
			}

			// Case-insensitive order, so "apple", "Banana", "cherry" keep that order instead of
			// putting "Banana" first.
			Arrays.sort(mWordsinUDB, String.CASE_INSENSITIVE_ORDER);
		} else {
			mWordsinUDB = null;
		}
	}

	/**
	 * Each char is cast to short, so the UTF-16 units are kept unchanged; "hi" becomes {104, 105}.
	 */
	private short[] convertStringtoShortArr(String string) {
		short shortarr[] = new short[string.length()];

		for (int i = 0; i < string.length(); i++) {
			shortarr[i] = (short) string.charAt(i);
		}

		return shortarr;

	}

	/**
	 * Reads only the first length units and ignores the rest of the buffer; {104, 105, 0, ...}
	 * with length 2 gives "hi".
	 */
	private String convertShortArrtoString(short shortarr[], short length) {
		String string = new String();

		for (int i = 0; i < length; i++) {
			string += (char) shortarr[i];
		}
		return string;
	}

	/**
	 * The core fills wordsbuf with one word and puts its length in lengthbuf[0], and that length
	 * limits the conversion.
	 */
	private String getWordfromMyWords() {
		Xt9core.ET9AWUDBGetWord(wordsbuf, LengthOfWordsbuf, lengthbuf,
				(byte) 0);

		return convertShortArrtoString(wordsbuf, lengthbuf[0]);
	}

	/**
	 * Picking an item runs the matching action and closes the menu; Cancel only closes it.
	 */
	private void PopupMenuOn() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		/* Basic Setting */
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setItems(mMyWordsPopupMenuList, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface di, int position) {
				if (position < mMyWordsPopupMenuList.length) {
					MyWordsMenuHandler(position);

					di.dismiss();
				}
			}
		});

		AlertDialog MenuDlg = builder.create();
		Window win = MenuDlg.getWindow();
		win.getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

		MenuDlg.show();
	}

	/**
	 * The dialog is built once and then reused on later calls. Its key listener passes Back to the
	 * activity, so onKeyDown finishes the screen even while the list is loading.
	 */
	private void PopopProgress() {
		if (mProgressDlg != null) {
			mProgressDlg.show();
		} else {
			LayoutInflater factory = LayoutInflater.from(this);
			AlertDialog.Builder progressPopup = new AlertDialog.Builder(this);
			View inflatedBody = factory.inflate(R.layout.axt9progress, null);
			((ProgressBar) inflatedBody.findViewById(R.id.id_progress)).setIndeterminate(true);
			progressPopup.setView(inflatedBody);
			mProgressDlg = progressPopup.create();
			mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dispatchKeyEvent(event);
					}
					// Returning false lets the dialog also handle the key in its usual way.
					return false;
				}
			});
			mProgressDlg.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is reported as handled; it finishes the activity, with RESULT_OK. Other keys,
		// such as the directional keys, go on as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mProgressDlg.dismiss();

			setResult(Activity.RESULT_OK);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Records the text of the row that gains focus, which is the word that Edit and Delete act on.
	 */
	View.OnFocusChangeListener TextFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View tview, boolean hasfocus) {
			if (hasfocus) {
				mCurrentFocusString = (String) ((TextView) tview).getText();

			}

		}

	};

	/**
	 * Does anything only while edit mode is armed, and clears the mode so one click opens one
	 * editor with the clicked word.
	 */
	View.OnClickListener TextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View tview) {
			if (misEditMode == true) {
				tview.requestFocus();

				misEditMode = false;
				String CurrentMode = getResources().getString(
						R.string.mywords_title_edit);
				Intent intent = new Intent();
				intent.setClass(AxT9optionsMyWords.this,
						AxT9optionsMyWordsAdd.class);

				intent.putExtra("edittingMyWords", ((TextView) tview)
						.getText());

				intent.putExtra("CurrentMode", CurrentMode);

				startActivityForResult(intent, GET_CODE);

			}

		}
	};

	/**
	 * Opens the add screen in add mode, with no word passed along.
	 */
	OnClickListener mLeftBottomListener = new OnClickListener() {
		@Override
		public void onClick(final View view) {

			String CurrentMode = getResources().getString(
					R.string.mywords_title_add);

			Intent intent = new Intent();
			intent.setClass(AxT9optionsMyWords.this,
					AxT9optionsMyWordsAdd.class);
			intent.putExtra("CurrentMode", CurrentMode);

			startActivityForResult(intent, GET_CODE);

		}
	};

	OnClickListener mRightBottomListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			PopupMenuOn();
		}
	};

	private void MyWordsMenuHandler(int position) {
		switch (position) {
		case 0:
			editMyWord();
			break;
		case 1:
			deleteMyWord();
			break;
		case 2:
			deleteAllofMyWords();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation first; only the positive button clears the dictionary.
	 */
	private void deleteAllofMyWords() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(true);
		builder.setNegativeButton(R.string.delete_all_confirm_no, null);

		builder.setPositiveButton(R.string.delete_all_confirm_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di, int arg1) {

						handleDeleteAllWords();

					}
				});

		builder.setTitle(getResources().getString(R.string.delete_all_confirm));

		AlertDialog ConfirmDlg = builder.create();
		Window win = ConfirmDlg.getWindow();
		win.getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		ConfirmDlg.show();
	}

	/**
	 * Initialises the core with UDB_BUF first if it is not ready yet. A nonzero core error code
	 * ends the method early, leaving the list and the file unchanged. On success it rebuilds the
	 * list and saves the now-empty buffer.
	 */
	private int handleDeleteAllWords() {
		short errorcode = 0;

		if (AxT9IME.IS_CORE_INIT == false) {

			errorcode = Xt9core.ET9AWRUDBInit(UDB_BUF, (short) UDB_SIZE);

			if (errorcode != 0) {
				return errorcode;
			}
		}

		errorcode = Xt9core.ET9AWUDBOnlyReset();

		if (errorcode != 0) {
			return errorcode;
		} else {
			displayAllWords();
			writeDBdataToFile();

		}

		return 0;
	}

	/**
	 * With no focused word, the separate delete screen is opened instead. Otherwise the focused
	 * word is deleted and the focus string is cleared, so a later Delete does not aim at a row
	 * that was removed.
	 */
	private void deleteMyWord() {
		if (mCurrentFocusString == null) {
			Intent intent = new Intent();
			intent.setClass(this, AxT9optionsMyWordsDel.class);
			startActivityForResult(intent, GET_CODE);

		} else {
			deleteMyWord(mCurrentFocusString);
			mCurrentFocusString = null;
		}
	}

	/**
	 * Deletes using the word's UTF-16 units and length, then saves the buffer before rebuilding
	 * the list.
	 */
	private void deleteMyWord(final String mywords) {
		Xt9core.ET9AWUDBDeleteWord(convertStringtoShortArr(mywords),
				(short) mywords.length());

		writeDBdataToFile();
		displayAllWords();
	}

	/**
	 * With no focused word, this only arms edit mode, so the next row click opens the editor;
	 * otherwise the editor opens at once for the focused word.
	 */
	private void editMyWord() {
		if (mCurrentFocusString == null) {
			misEditMode = true;
			return;
		} else {
			misEditMode = false;
			String CurrentMode = getResources().getString(
					R.string.mywords_title_edit);
			Intent intent = new Intent();
			intent.setClass(this, AxT9optionsMyWordsAdd.class);

			intent.putExtra("edittingMyWords", mCurrentFocusString);
			intent.putExtra("CurrentMode", CurrentMode);

			startActivityForResult(intent, GET_CODE);

		}
	}

	/* file system handling */
	private void writeDBdataToFile() {

		// Uses the same private directory and file name as readDBdataFromFile, so the two calls
		// read and write the same data.
		final File dir = getDir("xT9DB", Context.MODE_PRIVATE);
		final File mfile = new File(dir, ms_UDB_FILE_NAME);

		if (false == mfile.exists()) {
			try {
				mfile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		FileOutputStream os;

		if (mfile.exists()) {

			os = null;
			try {
				// Opened without append, so each save replaces the whole file with exactly
				// UDB_SIZE bytes.
				os = new FileOutputStream(mfile, false);
			} catch (FileNotFoundException e) {
				// Assert.fail throws an AssertionFailedError, so a failed open ends the save with
				// that error.
				Assert.fail("File was removed durning test" + e);
			} catch (SecurityException e) {
				Assert.fail("Security Exception: " + e);
			}

			try {
				os.write(UDB_BUF, 0, UDB_SIZE);
			} catch (IOException e) {
				e.printStackTrace();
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

	private void readDBdataFromFile() {
		FileInputStream is;

		final File dir = getDir("xT9DB", Context.MODE_PRIVATE);
		final File mfile = new File(dir, ms_UDB_FILE_NAME);

		// A missing file leaves UDB_BUF as it is and creates an empty file for later saves.
		if (mfile.exists()) {

			is = null;
			try {
				is = new FileInputStream(mfile);
			} catch (FileNotFoundException e) {
				Assert.fail("File was removed durning test" + e);
			} catch (SecurityException e) {
				Assert.fail("Security Exception: " + e);
			}

			try {
				// One read call into the whole buffer.
				is.read(UDB_BUF);
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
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
	public void onPause() {
		// Clears armed edit mode so that it does not carry over after leaving the screen.
		misEditMode = false;

		super.onPause();
	}

	@Override
	public void onResume() {
		// The file is read only when the core is not initialised; ET9AWRUDBInit is still called on
		// every resume.
		if (AxT9IME.IS_CORE_INIT == false) {
			readDBdataFromFile();
		}
		Xt9core.ET9AWRUDBInit(UDB_BUF, (short) UDB_SIZE);
		// Runs on every resume, so changes made on the add, edit or delete screens show up on
		// return.
		displayAllWords();

		super.onResume();
	}
}
