/*
 * Lets the user enter a word and, on Done, stores it in a user word buffer kept in a private file,
 * then tells the input method by broadcast. Done can come from the soft key or from the editor's
 * private command, and both run the same order: load the file into UDB_BUF, pass the buffer to
 * Xt9core.ET9AWRUDBInit, add the word, write the buffer back, set mIsDone, then finish. onDestroy
 * always broadcasts, and it carries the word only when mIsDone is set. Cancel finishes without
 * setting it.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
 * Activity for adding a new word.
 */
public class AxT9AddWord extends Activity {
    private final String TAG = "AxT9IME";
    private final boolean DEBUG = false;
    private final boolean INFO = false;

    private DioEditText editAddWord;

    private final boolean useTwWidget = true;
    private TwSoftkeyView mAddWordSoftKeyView = null;
    private TwSoftkeyItem mSoftkeyDone = null;
    private TwSoftkeyItem mSoftkeyCancel = null;
    private boolean mIsDone = false;

    private final String AxT9IMEAction = "com.samsung.sec.android.inputmethod.axt9.AxT9IME";

    /**
     * UDB_SIZE is both the length given to the init call and the byte count written back, so
     * UDB_BUF must hold at least this many bytes or FileOutputStream.write throws
     * IndexOutOfBoundsException.
     */
    private final int UDB_SIZE = 20480;
    private final int UDB_WORD_SIZE = 64;
    
    short mCount[] = new short[1];
    short wordsbuf[] = new short[UDB_WORD_SIZE];
    short lengthbuf[] = new short[UDB_SIZE];
    short LengthOfWordsbuf = (short) wordsbuf.length;

    private final String ms_UDB_FILE_NAME = "xT9UdbData.dat";
    /**
     * Byte array taken from AxT9CoreService.getUDBBuffer() when the activity is constructed;
     * readDBdataFromFile fills it and writeDBdataToFile saves it.
     */
    private byte[] UDB_BUF = AxT9CoreService.getUDBBuffer();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.label_add_word));

        setContentView(R.layout.addword);

        initTwUI();

        // The word to add arrives in the AddingWord extra. Without it the field starts empty, no
        // text listener is attached, and nothing in this class disables Done.
        String selectedWord = getIntent().getStringExtra("AddingWord");
        if (selectedWord != null) {
            editAddWord.setText(selectedWord);
            editAddWord.setSelection(0, selectedWord.length());

            editAddWord.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Runs on every edit: Done is disabled while the field is empty and enabled
                // otherwise.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String targetString = editAddWord.getText().toString();

                    if (targetString.length() < 1) {
                        setButtonEnabled(false);
                    } else {
                        setButtonEnabled(true);
                    }
                }
            });

            String targetString = editAddWord.getText().toString();

            // An empty preset word starts with Done disabled, as the listener's non-empty test.
            if (targetString.length() < 1) {
                setButtonEnabled(false);
            }

            editAddWord.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Initializes the user interface.
     */
    private void initTwUI() {
        // Requests that the soft keyboard be shown when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editAddWord = (DioEditText) findViewById(R.id.edittext_add_word);
        editAddWord.setInputType(0x02000000);
        // Private commands from the input method, including its done action, reach
        // onCommandListener through this.
        editAddWord.setPrivateCommandListener(onCommandListener);

        mAddWordSoftKeyView = (TwSoftkeyView) findViewById(R.id.layout_softkeys);
        mAddWordSoftKeyView.setVisibility(View.VISIBLE);

        mSoftkeyDone = (TwSoftkeyItem) findViewById(R.id.softkey_done);
        mSoftkeyCancel = (TwSoftkeyItem) findViewById(R.id.softkey_cancel);

        // Apply Main UI theme to SoftKeyText.
        setSoftKeyOption(mSoftkeyDone, getResources().getColor(R.color.tw_softkey_text_color_tw_btn_textui_dark), Gravity.CENTER,
                mLeftBottomListener);
        setSoftKeyOption(mSoftkeyCancel, getResources().getColor(R.color.tw_softkey_text_color_tw_btn_textui_dark),
                Gravity.CENTER, mRightBottomListener);
    }


    /**
     * Styles the key's first child only when it is a TextView, and attaches the listener to the
     * key itself; a null key is skipped entirely and gets no listener.
     */
    private void setSoftKeyOption(TwSoftkeyItem button, int color, int gravity, View.OnClickListener Listener) {
        View mainItem;
        if (button != null) {
            mainItem = button.getChildAt(0);
            if (mainItem instanceof TextView) {
                ((TextView) mainItem).setTextColor(color);
                ((TextView) mainItem).setGravity(gravity);
            }
            button.setOnClickListener(Listener);
        }
    }


    /**
     * Only the Done key is toggled; Cancel stays enabled.
     */
    private void setButtonEnabled(boolean flag) {
        mSoftkeyDone.setEnabled(flag);
    }


    /**
     * Done key. The file is read before init so that the init call sees the stored words, and the
     * buffer is written after the add so that the file keeps the new word. mIsDone is set before
     * finish so that onDestroy puts the word in its broadcast.
     */
    View.OnClickListener mLeftBottomListener = new View.OnClickListener() {
        public void onClick(View v) {
            String addingWord = editAddWord.getText().toString();
            readDBdataFromFile();
            Xt9core.ET9AWRUDBInit(UDB_BUF, (short) UDB_SIZE);
            AddWordtoUDB(addingWord);
            writeDBdataToFile();// and save UDB
            setFlagIsDone(true);
            finish();
        }
    };


    View.OnClickListener mRightBottomListener = new View.OnClickListener() {
        public void onClick(View v) {
            // mIsDone stays false, so the broadcast from onDestroy carries no AddingWord.
            setResult(RESULT_CANCELED, null);
            finish();
        }
    };


    @Override
    public void onDestroy() {
        // Sent on every destroy, whether done or cancelled; sendingActivity names the sender for
        // the receiver.
        Intent intent = new Intent();
        intent.setAction(AxT9IMEAction);
        intent.putExtra("sendingActivity", "AxT9AddWord");
        if (getFlagIsDone()) {
            intent.putExtra("AddingWord", editAddWord.getText().toString());
            setFlagIsDone(false);
        }

        sendBroadcast(intent);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editAddWord, 0);
        }

        super.onResume();
    }


    /**
     * Both calls get an array built from the same word, with the word's UTF-16 length, so the
     * array size and the length always match.
     */
    private void AddWordtoUDB(String addingword) {

        Xt9core.ET9AWUDBAddWord(convertStringtoShortArr(addingword),
                (short) addingword.length());

        // Look the added word up in the UDB; the result is not used
        Xt9core.ET9AWUDBFindWord(convertStringtoShortArr(addingword),
                (short) addingword.length());
    }


    /**
     * Keeps all 16 bits of each UTF-16 unit: units above 0x7FFF become negative shorts, and a
     * character outside the BMP becomes two entries. Example: "ab" gives {97, 98}.
     */
    private short[] convertStringtoShortArr(String string) {

        short[] shortarr = new short[string.length()];

        for (int i = 0; i < string.length(); i++)
            shortarr[i] = (short) string.charAt(i);

        return shortarr;
    }


    /**
     * Opening with append false truncates the file, so a full write leaves exactly UDB_SIZE bytes
     * of UDB_BUF. If the file cannot be created, the existence check skips the write.
     */
    private void writeDBdataToFile() {
        File dir = getDir("xT9DB", MODE_PRIVATE);
        File mfile = new File(dir, ms_UDB_FILE_NAME);

        if (!mfile.exists()) {
            try {
                mfile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        if (mfile.exists()) {
            FileOutputStream os = null;

            try {
                os = new FileOutputStream(mfile, false);
            } catch (FileNotFoundException e) {
                // Assert.fail throws AssertionFailedError, so a failed open leaves the method here
                // before the write.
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
     * A single read call stores as many bytes as the stream returns at once, up to the buffer
     * length; bytes beyond that keep their previous contents. With no file yet, an empty one is
     * created and the buffer is left as it was.
     */
    private void readDBdataFromFile() {
        File dir = getDir("xT9DB", MODE_PRIVATE);
        File mfile = new File(dir, ms_UDB_FILE_NAME);

        if (mfile.exists()) {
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
        } else {
            try {
                mfile.createNewFile();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Runs the same sequence as the Done key when the input method's done action arrives. It
     * returns true for every action, so each private command counts as handled.
     */
    DioEditText.OnPrivateCommandListener onCommandListener = new DioEditText.OnPrivateCommandListener() {
        public boolean onPrivateCommand(String action, Bundle data) {
            if(action.equals("AxT9IMEPrivateActionDone")) {
                String addingWord = editAddWord.getText().toString();
                readDBdataFromFile();
                Xt9core.ET9AWRUDBInit(UDB_BUF, (short) UDB_SIZE);
                AddWordtoUDB(addingWord);
                writeDBdataToFile();// and save UDB
                setFlagIsDone(true);
                finish();
            }

            return true;
        }
    };

    
    public boolean getFlagIsDone() {
        return mIsDone;
    }


    public void setFlagIsDone(boolean isDone) {
        mIsDone = isDone;
    }
    
}
