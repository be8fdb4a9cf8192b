/*
 * Provides a screen for adding or editing one auto-substitution entry, a shortcut string paired
 * with its substitution, in the Xt9core auto-substitution database. onCreate may first load the
 * saved database bytes from a private file into ASDB_BUF, then hands that buffer to Xt9core. When
 * an existing shortcut is passed in the intent, onCreate fills both fields from the database. A
 * shared TextWatcher enables the Done soft key only while both fields hold text. Saving, from
 * either the Done key or the input method's private done action, deletes the edited entry if there
 * is one, adds the new entry, writes ASDB_BUF back to the file and returns the shortcut to the
 * caller.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.app.Activity;
import android.content.Context;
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

public class AxT9optionsAutoSubsAdd extends Activity {
    private final String TAG = "AxT9IME";
    private final boolean DEBUG = false;
    private final boolean INFO = false;

    /**
     * Input method mode name taken from the launching intent; it is only used in the window title.
     */
    private String CurrentMode = new String();
    /**
     * Shortcut being edited, from the "shortcut" intent extra; null means a new entry is being
     * added, which decides whether onCreate fills the fields and whether saving deletes the old
     * entry first.
     */
    private String EdittingShortcut = new String();
    private final int ASDB_WORD_SIZE = 64;
    private final int ASDB_SIZE = ASDB_WORD_SIZE * 160; // 10240
    /**
     * Database bytes obtained from AxT9CoreService; Xt9core is initialised on this array, and
     * writeDBdataToFile saves exactly ASDB_SIZE bytes of it.
     */
    private byte[] ASDB_BUF = AxT9CoreService.getASDBBuffer();

    private final String ms_ASDB_FILE_NAME = "xT9ASdbData.dat";

    private DioEditText mEditText_addingShortcut;
    private DioEditText mEditText_addingSubstitution;
    private Editable mEditable_addingShortcut;
    private Editable mEditable_addingSubstitution;
    private TextView mTextView;
    private final boolean useTwWidget = true;

    /**
     * Relies on onCreate having looked up mDoneSoftKey before any call.
     */
    private void setButtonEnabled(boolean flag) {
        if (useTwWidget) {
            mDoneSoftKey.setEnabled(flag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String AUTOSUBS_TITLE = getResources().getString(R.string.optionsAutoSubsTitle);
        CurrentMode = getIntent().getStringExtra("CurrentMode");
        EdittingShortcut = getIntent().getStringExtra("shortcut");
        setTitle(AUTOSUBS_TITLE + " : " + CurrentMode);
        setContentView(R.layout.axt9_options_auto_subs_layout);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Loads the saved bytes into ASDB_BUF only while AxT9IME reports the core as
        // uninitialised; the read comes before ET9AWASDBInit, so the buffer handed to the core
        // already holds the file's contents.
        if (AxT9IME.IS_CORE_INIT == false) {
            readDBdataFromFile();
        }
        Xt9core.ET9AWASDBInit(ASDB_BUF, (short) ASDB_SIZE);

        if (Xt9core.ET9AWSetUserDefinedAutoSubstitution() != 0) {
        }
        if (Xt9core.ET9AWSetLDBAutoSubstitution() != 0) {
        }

        mEditText_addingShortcut = (DioEditText) findViewById(R.id.autoSubsGetShortcutEditText);
        mEditText_addingShortcut.setInputType(16777216);
        mEditText_addingShortcut.setPrivateCommandListener(onCommandListener);
        mEditText_addingSubstitution = (DioEditText) findViewById(R.id.autoSubsGetSubstitutionEditText);
        mEditText_addingSubstitution.setInputType(16777216);
        mEditText_addingSubstitution.setPrivateCommandListener(onCommandListener);
        mEditText_addingShortcut.setVisibility(View.VISIBLE);
        mEditText_addingShortcut.requestFocus();
        mEditText_addingSubstitution.setVisibility(View.VISIBLE);
        TextWatcher onChangeListener = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs for edits in either field; Done is enabled only when both are non-empty, so
            // shortcut "brb" with an empty substitution leaves it disabled.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String targetShortCutString = mEditText_addingShortcut.getText().toString();
                String targetSubString = mEditText_addingSubstitution.getText().toString();

                if (targetShortCutString != null && targetShortCutString.length() > 0 && targetSubString != null
                        && targetSubString.length() > 0) {
                    setButtonEnabled(true);
                } else {
                    setButtonEnabled(false);
                }
            }
        };
        mEditText_addingShortcut.addTextChangedListener(onChangeListener);
        mEditText_addingSubstitution.addTextChangedListener(onChangeListener);

        mTextView = (TextView) findViewById(R.id.autoSubsGetShortcutTextView);
        mTextView.setVisibility(View.VISIBLE);
        // The same field is reused, so after this line mTextView refers only to the substitution
        // label.
        mTextView = (TextView) findViewById(R.id.autoSubsGetSubstitutionTextView);
        mTextView.setVisibility(View.VISIBLE);

        if (useTwWidget) {
            mSoftKeyView = (TwSoftkeyView) findViewById(R.id.optionsAutoSubsSoftkeyView);
            mDoneSoftKey = (TwSoftkeyItem) findViewById(R.id.optionsAutoSubsDoneSoftkey);
            setSoftKeyOption(mDoneSoftKey, getResources().getColor(R.color.Opt14_title_text_color), Gravity.CENTER,
                    mLeftBottomListener);
            mCancelSoftKey = (TwSoftkeyItem) findViewById(R.id.optionsAutoSubsCancelSoftkey);
            setSoftKeyOption(mCancelSoftKey, getResources().getColor(R.color.Opt14_title_text_color), Gravity.CENTER,
                    mRightBottomListener);
            mSoftKeyView.setVisibility(View.VISIBLE);
        }
        // In editing mode the existing substitution is looked up, both fields start with the
        // current values and Done starts enabled; a new entry starts with Done disabled.
        if (EdittingShortcut != null) {
            short[] substitutionbuf = new short[ASDB_WORD_SIZE];
            short[] substitutionlengthbuf = new short[2];
            short LengthOfSubstitutionBuf = (short) substitutionbuf.length;

            // FindEntry gets a 64-short output buffer and writes the substitution's length into
            // substitutionlengthbuf[0], which limits how many shorts are turned back into text.
            Xt9core.ET9AWASDBFindEntry(convertStringtoShortArr(EdittingShortcut), (short) EdittingShortcut.length(),
                    substitutionbuf, LengthOfSubstitutionBuf, substitutionlengthbuf);
            mEditText_addingShortcut.setText(EdittingShortcut);
            mEditText_addingSubstitution.setText(convertShortArrtoString(substitutionbuf, substitutionlengthbuf[0]));
            setButtonEnabled(true);
        } else {
            setButtonEnabled(false);
        }
    }

    TwSoftkeyView mSoftKeyView = null;
    TwSoftkeyItem mDoneSoftKey = null;
    TwSoftkeyItem mCancelSoftKey = null;
    /**
     * Done key handler: builds the entry from both fields and removes the edited shortcut first,
     * so renaming it does not leave the old entry behind. It then adds the new entry, saves the
     * buffer and returns the new shortcut as the result intent's action.
     */
    View.OnClickListener mLeftBottomListener = new View.OnClickListener() {
        public void onClick(View v) {
            AutoSubsEntrySet entryset = new AutoSubsEntrySet();
            mEditable_addingShortcut = mEditText_addingShortcut.getText();
            entryset.setShortcut(mEditable_addingShortcut.toString());
            mEditable_addingSubstitution = mEditText_addingSubstitution.getText();
            entryset.setSubstitution(mEditable_addingSubstitution.toString());

            Xt9core.ET9AWSetUserDefinedAutoSubstitution();
            Xt9core.ET9AWSetLDBAutoSubstitution();

            if (EdittingShortcut != null) {
                deleteEntry(EdittingShortcut);
            }
            addEntrytoAutoSubs(entryset);
            writeDBdataToFile();

            setResult(RESULT_OK, (new Intent()).setAction(entryset.getShortcut()));
            finish();
        }
    };
    View.OnClickListener mRightBottomListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Cancel returns no intent and does not change the database.
            setResult(RESULT_CANCELED, null);
            finish();
        }
    };
    // Handles the IME's private "done" action: saves the entry and closes the screen
    DioEditText.OnPrivateCommandListener onCommandListener = new DioEditText.OnPrivateCommandListener() {
        public boolean onPrivateCommand(String action, Bundle data) {
            if (action.equals("AxT9IMEPrivateActionDone")) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the keyboard shown for the substitution field before the activity
                    // finishes.
                    imm.hideSoftInputFromWindow(mEditText_addingSubstitution.getWindowToken(), 0);
                }
                AutoSubsEntrySet entryset = new AutoSubsEntrySet();
                mEditable_addingShortcut = mEditText_addingShortcut.getText();
                entryset.setShortcut(mEditable_addingShortcut.toString());
                mEditable_addingSubstitution = mEditText_addingSubstitution.getText();
                entryset.setSubstitution(mEditable_addingSubstitution.toString());

                Xt9core.ET9AWSetUserDefinedAutoSubstitution();
                Xt9core.ET9AWSetLDBAutoSubstitution();

                if (EdittingShortcut != null) {
                    deleteEntry(EdittingShortcut);
                }
                addEntrytoAutoSubs(entryset);
                writeDBdataToFile();

                setResult(RESULT_OK, (new Intent()).setAction(entryset.getShortcut()));
                finish();
            }

            // Returns true for every action, including ones other than the done action.
            return true;
        }
    };

    /**
     * Colours and centres the soft key's label only when its first child is a TextView; the
     * listener is attached whenever the item exists, and a null item is ignored.
     */
    private void setSoftKeyOption(TwSoftkeyItem softKeyItem, int textColor, int gravity, View.OnClickListener listener) {
        if (softKeyItem != null) {
            View child = softKeyItem.getChildAt(0);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
                ((TextView) child).setGravity(gravity);
            }

            softKeyItem.setOnClickListener(listener);
        }
    }

    /**
     * Both strings go in as arrays of UTF-16 code units, with their char counts cast to short as
     * the lengths.
     */
    private void addEntrytoAutoSubs(AutoSubsEntrySet entryset) {
        Xt9core.ET9AWASDBAddEntry(convertStringtoShortArr(entryset.getShortcut()), convertStringtoShortArr(entryset
                .getSubstitution()), (short) entryset.getShortcut().length(), (short) entryset.getSubstitution().length());
    }

    private void deleteEntry(String shortcut) {
        // Deletion is preceded by the same two set calls that the save handlers make.
        Xt9core.ET9AWSetUserDefinedAutoSubstitution();
        Xt9core.ET9AWSetLDBAutoSubstitution();
        Xt9core.ET9AWASDBDeleteEntry(convertStringtoShortArr(shortcut), (short) (shortcut.length()));
    }

    /**
     * Copies each UTF-16 code unit into a short, so "ab" becomes {97, 98}; units above 0x7FFF turn
     * negative, such as U+FF01 becoming -255.
     */
    private short[] convertStringtoShortArr(String string) {
        short[] shortarr = new short[string.length()];

        for (int i = 0; i < string.length(); i++) {
            shortarr[i] = (short) string.charAt(i);
        }
        return shortarr;
    }

    /**
     * Rebuilds text from the first length shorts; casting back to char restores negative values,
     * so -255 becomes U+FF01 again, and a length of 0 yields an empty string.
     */
    private String convertShortArrtoString(short[] shortarr, short length) {
        String string = new String();

        for (int i = 0; i < length; i++) {
            string += (char) shortarr[i];
        }
        return string;
    }

    /**
     * Creates the file in the private xT9DB directory if needed, then overwrites it (append is
     * false) with exactly ASDB_SIZE bytes of ASDB_BUF; I/O errors are printed and are not passed
     * to the caller.
     */
    private void writeDBdataToFile() {

        File dir = getDir("xT9DB", Context.MODE_PRIVATE);
        File mfile = new File(dir, ms_ASDB_FILE_NAME);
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
                // Assert.fail throws an AssertionFailedError, so a failure to open ends the method
                // with that error and the write is never reached.
                Assert.fail("File was removed durning test" + e);
            } catch (SecurityException e) {
                Assert.fail("Security Exception: " + e);
            }
            try {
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
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fills ASDB_BUF from its start with a single read of the saved file; when the file is absent
     * an empty one is created and the buffer is left unchanged.
     */
    private void readDBdataFromFile() {

        File dir = getDir("xT9DB", Context.MODE_PRIVATE);
        File mfile = new File(dir, ms_ASDB_FILE_NAME);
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
                is.read(ASDB_BUF);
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
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears both auto-substitution settings on the core when the screen is destroyed; the LDB
        // clear's return code does not change what happens next.
        Xt9core.ET9AWClearUserDefinedAutoSubstitution();
        if (Xt9core.ET9AWClearLDBAutoSubstitution() != 0) {
        }

        super.onDestroy();
    }

}
