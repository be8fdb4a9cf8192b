package com.samsung.sec.android.inputmethod.axt9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.samsung.sec.android.inputmethod.axt9.widget.DioEditText;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;
import com.sec.android.touchwiz.widget.TwSoftkeyItem;
import com.sec.android.touchwiz.widget.TwSoftkeyView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.Assert;

/**
 * - Add new word to My Words with input from keypad
 * - Get Input Text and add it to UDB
 * - Write UDB to file
 *
 */
public class AxT9optionsMyWordsAdd extends Activity {
	/**
	 * Constant
	 */
	private final String TAG = "AxT9IME";
	private final boolean DEBUG = false;
	private final boolean INFO = false;
	
	private String edittingWord = new String();

	private final int UDB_SIZE = 20480;
	// Read JNI buffer
	private byte[] UDB_BUF = AxT9CoreService.getUDBBuffer();
	private final String ms_UDB_FILE_NAME = "xT9UdbData.dat";			

	// My WORDS UDB
	private DioEditText mEditText_addingMyWords;
	private Editable mEditable_addingMyWords;
	private String  mString_addingBuff;

	private TextView mEditTitle;

	// Word Count
	short[] mCount = new short[1];

	// Word
	short[] wordsbuf = new short[UDB_SIZE];
	short[] lengthbuf = new short[UDB_SIZE];
	/**
	 * 20480 fits in a short, whose maximum is 32767, so the cast keeps the value.
	 */
	short LengthOfWordsbuf = (short) wordsbuf.length;

	private final boolean useTwWidget = true;

	private TwSoftkeyView mMyWordSoftKeyView = null;
	private TwSoftkeyItem mDoneSoftKey = null;
	private TwSoftkeyItem mCancelSoftKey = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String MYWORDS_TITLE = getResources().getString(R.string.XT9SDK_Options_My_Words);

		String CurrentMode = getIntent().getStringExtra("CurrentMode");
		setTitle(MYWORDS_TITLE);
		setContentView(R.layout.my_words_add_input);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mEditText_addingMyWords = (DioEditText) findViewById(R.id.add_word_input);
		mEditText_addingMyWords.setInputType(67108864);
		mEditText_addingMyWords.setPrivateCommandListener(onCommandListener);
		mEditText_addingMyWords.setVisibility(View.VISIBLE);
		mEditText_addingMyWords.requestFocus();
		mEditText_addingMyWords.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String targetString = mEditText_addingMyWords.getText().toString();

				// toString never gives null here, so only the length decides whether Done is
				// enabled.
				if(targetString != null && targetString.length() >= 1){
					setButtonEnabled(true);
				}else{
					setButtonEnabled(false);
				}
			}
		});

		mEditTitle = (TextView) findViewById(R.id.add_word_title);
		mEditTitle.setVisibility(View.VISIBLE);

		// Strips "T9", "-" and ":" from the title. A new " :" is added after the mode name.
		String editTitle = getResources().getString(R.string.XT9SDK_Options_My_Words).replace("T9", "").replace("-", "").replace(":", "");
		if(CurrentMode != null) {mEditTitle.setText(CurrentMode + " "+ editTitle +" :"); }

		edittingWord = getIntent().getStringExtra("edittingMyWords");	

		if(edittingWord != null) {
			mEditText_addingMyWords.setText(edittingWord);
		}

		if(useTwWidget){
			mMyWordSoftKeyView = (TwSoftkeyView)findViewById(R.id.my_word_softkey);	

			mDoneSoftKey = (TwSoftkeyItem)findViewById(R.id.soft_key_left);
			setSoftKeyOption(mDoneSoftKey, getResources().getColor(R.color.axt9_list_title_text_color), Gravity.CENTER, mLeftBottomListener);
			mCancelSoftKey = (TwSoftkeyItem)findViewById(R.id.soft_key_right);
			setSoftKeyOption(mCancelSoftKey, getResources().getColor(R.color.axt9_list_title_text_color), Gravity.CENTER, mRightBottomListener);
			mMyWordSoftKeyView.setVisibility(View.VISIBLE);

			// Runs after any word to edit has been put in the field, whose watcher call did
			// nothing because the soft key was still null, so Done starts disabled even when the
			// field already holds text.
			setButtonEnabled(false);
		}
	}


	/**
	 * SoftKeyboard Done Button event
	 */
	private DioEditText.OnPrivateCommandListener onCommandListener = new DioEditText.OnPrivateCommandListener(){
		@Override
		public boolean onPrivateCommand(String action, Bundle data) {
			if (action.equals("AxT9IMEPrivateActionDone")) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				if (imm != null) {
					imm.hideSoftInputFromWindow(mEditText_addingMyWords.getWindowToken(), 0);
				}

				// Add Word to Adding Buff
				mEditable_addingMyWords = mEditText_addingMyWords.getText();
				mString_addingBuff = mEditable_addingMyWords.toString();

				// An empty field adds nothing (the Done soft key is off then), and an edited word
				// replaces the original, as with the soft key.
				if (mString_addingBuff.length() == 0) {
					return true;
				}
				if (!mString_addingBuff.equals(edittingWord) && isDuplicate(mString_addingBuff)) {
					showDuplicationAlert(mString_addingBuff);
				} else {
					if (edittingWord != null) {
						deleteMyWord(edittingWord);
					}
					addWordtoMyWords(mString_addingBuff);

					// Write xT9UdbData.dat
					writeDBdataToFile();
					// The added word goes back to the caller as the action of the result intent.
					setResult(Activity.RESULT_OK, new Intent().setAction(mString_addingBuff));
					finish();
				}

			}
			// Every action is reported as handled, including ones other than Done.
			return true;
		}
	}; 

	/**
	 * Done soft key
	 */
	View.OnClickListener mLeftBottomListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mEditable_addingMyWords = mEditText_addingMyWords.getText();
			mString_addingBuff = mEditable_addingMyWords.toString();

			// When the core is not initialised, the stored file is loaded into the shared buffer
			// and the UDB is set up from it, so the duplicate check and the delete below see the
			// saved words.
			if(!AxT9IME.IS_CORE_INIT){
				readDBdataFromFile();
				Xt9core.ET9AWRUDBInit(UDB_BUF, (short) UDB_SIZE);
			}

			// A word being edited and left unchanged is not a duplicate of itself.
			if (!mString_addingBuff.equals(edittingWord) && isDuplicate(mString_addingBuff)) {
				showDuplicationAlert(mString_addingBuff);
			} else {
				/* delete original word if editing Mywords is selected */
				if (edittingWord != null) {
					// Deleting first and then adding makes the edited text replace the original
					// entry instead of sitting beside it.
					deleteMyWord(edittingWord);	
				}

				addWordtoMyWords(mString_addingBuff);
				// Write xT9UdbData.dat
				writeDBdataToFile();
				setResult(Activity.RESULT_OK, new Intent().setAction(mString_addingBuff));
				finish();
			}
		}
	};

	View.OnClickListener mRightBottomListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setResult(RESULT_CANCELED, null);
			finish();
		}
	};

	private void setButtonEnabled(boolean enabled){
		// The text watcher can fire before the soft keys are set up
		if(mDoneSoftKey != null){
			mDoneSoftKey.setEnabled(enabled);
		}
	}

	private void setSoftKeyOption(TwSoftkeyItem item, int color, int gravity, View.OnClickListener listener){
		if(item != null){
			View child = item.getChildAt(0);
			if(child instanceof TextView){
				((TextView)child).setTextColor(color);
	
				((TextView)child).setGravity(gravity);
			}
			item.setOnClickListener(listener);
		}
	}
	
	
	/**
	 * Add My Words to UDB
	 * 
	 * @param   text who want to add My Words.
	 * @return  none.
	 */
	private void addWordtoMyWords(String text) {
		 // The length passed is the char count, which equals the array length.
		 Xt9core.ET9AWUDBAddWord(convertStringtoShortArr(text), (short)text.length());
	}

	/**
	 * Search if Same Word exist in MyWords
	 * 
	 * @param   inputedWord is Word who want to search whether is has been in My Words.
	 * @return  false if inputedWord is not in MyWords. otherwise true.
	 */
	private boolean isDuplicate(String inputedWord) {
		String existedWord = new String();
		// If the word is null.
		if (inputedWord == null || inputedWord.length() == 0) {
			return false;
		}
		
		Xt9core.ET9AWUDBGetWordCount(mCount);

		// check if inputted text is already in UDB.
		for (int j = 0; j < mCount[0]; j++) {
			existedWord = getWordfromMyWords();  
			if (existedWord.equals(inputedWord)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Get Words from UDB
	 * 
	 * @param   none.
	 * @return  word Stored in MyWords.
	 */
	private String getWordfromMyWords(){ 
		Xt9core.ET9AWUDBGetWord(wordsbuf, LengthOfWordsbuf, lengthbuf, (byte) 0);
		// lengthbuf[0] gives how many code units of the buffer form the word.
		return convertShortArrtoString(wordsbuf, lengthbuf[0]);
	}

	/**
	 * Convert from shortcount number array to String 
	 *  @param  shortarr for representing word and length for its length to convert .
	 *  @return  String converted from shortarr.
	 */
	private String convertShortArrtoString(short[] shortarr, short length){
		String text = new String();
		for(int i=0; i<length; i++){
			// Logs every code unit, whatever the DEBUG flag says.
			Log.d(TAG, "convertShortArrtoString  shortarr["+i+"] : " + shortarr[i]);
			// Each short is taken as one UTF-16 code unit, the reverse of convertStringtoShortArr.
			text += (char)shortarr[i];
		}
		return text;
	}


	/**
	 * Delete selected word in MyWords.
	 * 
	 * @param  mywords, which is the word to be deleted.
	 * @return none.
	 */
	private void deleteMyWord(String mywords) {
		 Xt9core.ET9AWUDBDeleteWord(convertStringtoShortArr(mywords), (short)mywords.length());
	}

	/**
	 *  Convert from string to shortcount number array
	 *  @param  String representing word to convert .
	 *  @return  shortarr converted from String.
	 */
	private short[] convertStringtoShortArr(String text){
		short[] shortarr = new short[text.length()];
		for(int i=0; i<text.length(); i++){
			// A character outside the BMP becomes two entries, one per surrogate. This keeps the
			// array length equal to text.length(), which is the length the callers pass.
			shortarr[i] = (short)text.charAt(i);
		}
		return shortarr;
	}


	private void readDBdataFromFile(){
		FileInputStream instream = null;
		File dir = getDir("xT9DB", Context.MODE_PRIVATE);
		File file = new File(dir, ms_UDB_FILE_NAME);
		if(file.exists()) {
			try {
				instream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				// Assert.fail throws, so a failed open ends the method here and never reaches the
				// read with a null stream.
				Assert.fail("File was removed durning test" + e);
			} catch (SecurityException e) {
				Assert.fail("Security Exception: " + e);
			}

			try {
				instream.read(UDB_BUF);
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				instream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// A missing file is created empty, and the buffer keeps whatever it already held.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void writeDBdataToFile(){
		FileOutputStream outstream = null;
		File dir = getDir("xT9DB", Context.MODE_PRIVATE);
		File file = new File(dir, ms_UDB_FILE_NAME);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if(file.exists()){
			try {
				// Passing false truncates the file, so each save replaces the whole stored UDB.
				outstream = new FileOutputStream(file, false);
			} catch (FileNotFoundException e) {
				Assert.fail("File was removed durning test" + e);
			} catch (SecurityException e) {
				Assert.fail("Security Exception: " + e);
			}
			try {
				// Always writes the full UDB_SIZE bytes, so the shared buffer must hold at least
				// 20480 bytes.
				outstream.write(UDB_BUF, 0, UDB_SIZE);
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				outstream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				outstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}

	/**
	 * Show Alert Dialog If Word to add is Duplicate
	 * 
	 * @param inputedWord, which is the word not to add. 
	 * @return none.
	 */
	private void showDuplicationAlert(String inputedWord){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AxT9optionsMyWordsAdd.this);

		dialogBuilder.setCancelable(true);
		dialogBuilder.setPositiveButton(R.string.xt9sdk_ok, null);
		// The message is shown as a single list item with no click handler.
		String[] alertItem = { String.format("%s %s", inputedWord, getString(R.string.xt9sdk_duplicate_text)) };
		dialogBuilder.setItems(alertItem, null);

		AlertDialog duplicateAlertDlg = dialogBuilder.create();

		Window win = duplicateAlertDlg.getWindow();
		// Marks the alert as a dialog attached to this activity's window.
		win.getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

		duplicateAlertDlg.show();
	}

}
