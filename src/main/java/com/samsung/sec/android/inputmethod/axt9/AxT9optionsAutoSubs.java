/*
 * Shows the auto-substitution entries (shortcut and substitution pairs) held by the Xt9core
 * database in the shared ASDB_BUF byte buffer, and lets the user add, edit and delete them. Each
 * onResume initialises the core database on that buffer and calls displayAllEntries. It reads
 * every entry on a worker thread into mAutoSubSet and the sorted mKeyArray, then hands off to a
 * Handler that builds one table row per shortcut on the UI thread. A focused row records its
 * shortcut in mCurrentFocusString, and the Edit and Delete popup items act on it. With no focused
 * row, Edit arms mIsEditMode so the next row click opens the editor, and Delete opens
 * AxT9optionsAutoSubsDel instead. A delete writes the whole buffer back to a private file and
 * reloads the list.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import java.util.Hashtable;

import junit.framework.Assert;

public class AxT9optionsAutoSubs extends Activity {
    // ===========================================================
    // Constants
    // ===========================================================
    private final boolean DEBUG = false;
    private final boolean INFO = false;

    private String TAG = "AxT9IME";
    private final boolean useTwWidget = true;

    // Activity Codes
    private int GET_CODE = 0;

    /**
     * Set by Edit when no row has focus; the next row click then opens the editor for that row and
     * clears the flag, and onPause clears it too.
     */
    private boolean mIsEditMode = false;

    // ===========================================================
    // Fields
    // ===========================================================
    // Options
    private TableLayout DisplayLayout;
    /**
     * Taken from the "CurrentLanguage" intent extra and used only in the window title.
     */
    private String CurrentLanguage;
    // AutoSubs Review
    private final int ASDB_WORD_SIZE = 72;
    /**
     * 10 * 1024 = 10240 bytes; this length is passed to ET9AWASDBInit and is also the number of
     * bytes written to the file.
     */
    private final int ASDB_SIZE = (10 * 1024);
    byte forward = 0;
    /**
     * A one-element array so the native count call can return the count through mCount[0].
     */
    short[] mCount = new short[1];
    /**
     * Receives the shortcut's UTF-16 units from the core, up to 72; the real length comes back in
     * shortcutlengthbuf[0].
     */
    short[] shortcutbuf = new short[ASDB_WORD_SIZE];
    short[] shortcutlengthbuf = new short[1];
    /**
     * The 72-unit capacity handed to the core with shortcutbuf; LengthOfSubstitutionBuf plays the
     * same role for substitutionbuf.
     */
    short LengthOfShortcutBuf = (short)(shortcutbuf.length);
    short[] substitutionbuf = new short[ASDB_WORD_SIZE];
    short[] substitutionlengthbuf = new short[1];
    short LengthOfSubstitutionBuf = (short)(substitutionbuf.length);
    /**
     * The buffer obtained from AxT9CoreService; readDBdataFromFile loads into it, the core works
     * on it after ET9AWASDBInit, and writeDBdataToFile saves it.
     */
    private byte[] ASDB_BUF = AxT9CoreService.getASDBBuffer();
    /**
     * Stored under the app-private directory "xT9DB" by both file methods.
     */
    private final String ms_ASDB_FILE_NAME = "xT9ASdbData.dat";
    /**
     * Index 0 is Edit and index 1 is Delete, matching POPUP_EDIT and POPUP_DELETE.
     */
    private String[] mAutoSubsPopupMenuList;

    private TwSoftkeyView mSoftKeyView = null;
    private TwSoftkeyItem mAddSoftKey = null;
    private TwSoftkeyItem mMenuSoftKey = null;

    /**
     * The shortcut of the row that last gained focus, or null after a rebuild or a direct delete.
     */
    private String mCurrentFocusString;

    private AlertDialog mProgressDlg = null;
    /**
     * Maps each shortcut to its substitution; mKeyArray holds the same shortcuts in display order.
     */
    private Hashtable<String, String> mAutoSubSet = null;
    private String[] mKeyArray = null;

    // ===========================================================
    // Functions
    // ===========================================================

    private final Handler mListSetHandler = new Handler() {
        // The handler is created with the activity on the UI thread, so this runs there and the
        // worker thread can leave view building to it.
        @Override
        public void handleMessage(Message msg) {
            displayOnTable();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here fixes the popup positions that AutoSubsMenuHandler switches on.
        String [] popupItem = new String[2];

        String sEdit = getResources().getString(R.string.menu_edit);
        String sDelete = getResources().getString(R.string.menu_delete);

        popupItem[0] = sEdit;
        popupItem[1] = sDelete;
        mAutoSubsPopupMenuList = popupItem;

        String AUTOSUBS_TITLE = getResources().getString(R.string.autosubs_menu);
        // For example, a title string "Auto substitution" and an extra "English" give the title
        // "Auto substitution : English".
        CurrentLanguage = getIntent().getStringExtra("CurrentLanguage");
        setTitle(AUTOSUBS_TITLE + " : " + CurrentLanguage);
        setContentView(R.layout.layout_options_autosub);
        // The layout resizes for an input method, and the soft keyboard stays hidden on this list
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        DisplayLayout = (TableLayout) findViewById(R.id.AutoSubs);
        DisplayLayout.setVisibility(View.VISIBLE);
        DisplayLayout.setOrientation(LinearLayout.VERTICAL);

        mSoftKeyView = (TwSoftkeyView) findViewById(R.id.autoSubs_soft_key_view);
        mAddSoftKey = (TwSoftkeyItem) findViewById(R.id.autoSubs_parent_add);
        // The left soft key opens the add screen; the right one opens the Edit/Delete popup.
        setSoftKeyOption(mAddSoftKey, getResources().getColor(R.color.tw_softkey_item_text_color_holo), Gravity.CENTER, mLeftBottomListener);
        mMenuSoftKey = (TwSoftkeyItem) findViewById(R.id.autoSubs_parent_popupMenu);
        setSoftKeyOption(mMenuSoftKey, getResources().getColor(R.color.tw_softkey_item_text_color_holo), Gravity.CENTER, mRightBottomListener);
        mSoftKeyView.setVisibility(View.VISIBLE);
        // Starts empty; readDataFromDB clears and refills it on each display.
        mAutoSubSet = new Hashtable<String, String>();
    }

    /**
     * Only the menu key changes state, so Edit and Delete cannot be chosen while the list is
     * empty.
     */
    private void setButtonEnabled(boolean enable) {
        mMenuSoftKey.setEnabled(enable);
    }

    /**
     * Colour and gravity go to the first child only when it is a TextView; the listener is
     * attached either way; a null item is ignored.
     */
    private void setSoftKeyOption(TwSoftkeyItem softKeyItem, int defaultColor, int gravity, View.OnClickListener listener) {
        if (softKeyItem != null) {
            View text = softKeyItem.getChildAt(0);
            if (text instanceof TextView) {
                ((TextView)text).setTextColor(defaultColor);
                ((TextView)text).setGravity(gravity);
            }
            softKeyItem.setOnClickListener(listener);
        }
    }

    private void displayAllEntries() {
        // Entries are read on a worker thread while the progress dialog is shown
        DisplayLayout.removeAllViews();
        // The focused shortcut goes with its row.
        mCurrentFocusString = null;
        // The dialog is created and shown before the thread starts, so mProgressDlg is already set
        // when the thread dismisses it.
        PopopProgress();
        Thread displayThread = new Thread() {
            @Override
            public void run() {
                // mKeyArray and mAutoSubSet are filled before the message is sent, so
                // displayOnTable on the UI thread sees complete data.
                readDataFromDB();
                Message msg = mListSetHandler.obtainMessage();
                mListSetHandler.sendMessage(msg);
                mProgressDlg.dismiss();
            }
        };
        displayThread.start();
    }

    private void displayOnTable(){
        // Create a TableRow
        TableRow tablerow = null;

        // Null when the count call failed or returned zero; the table is already cleared, so only
        // the menu key needs disabling.
        if(mKeyArray == null){
            setButtonEnabled(false);
            return;
        }

        for(int idx = 0; idx < mKeyArray.length; idx++) {
            tablerow = new TableRow(this);
            tablerow = addViewAtRow(mKeyArray[idx], mAutoSubSet.get(mKeyArray[idx]));

            // Rows take focus only outside touch mode, so mCurrentFocusString is set by key or
            // trackball navigation, while taps go to RowClickListener.
            tablerow.setFocusable(true);
            tablerow.setFocusableInTouchMode(false);
            tablerow.setOnFocusChangeListener(TextFocusListener);
            tablerow.setClickable(true);
            tablerow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.list_selector_background));
            tablerow.setPadding(0, 10, 0, 10);
            tablerow.setOnClickListener(RowClickListener);
            // Add the TableRow to the TableLayout
            DisplayLayout.addView(tablerow);
        }
        setButtonEnabled(true);
        // Fresh zero-filled buffers are ready for the next read pass.
        shortcutbuf = new short[ASDB_WORD_SIZE];
        substitutionbuf = new short[ASDB_WORD_SIZE];
    }


    private void readDataFromDB() {
        new AutoSubsEntrySet();

        // A nonzero result or a count of zero leaves no entries to show.
        mKeyArray = null;
        // The count is written into mCount[0] by the call; the entries are read only after it
        // succeeds with a positive count.
        if((Xt9core.ET9AWASDBGetEntryCount(mCount) == 0)&&(mCount[0] > 0)){
            //mCount is count of autosubs entries @ xT9ASdbData.dat

            mKeyArray = new String[mCount[0]];
            if(mAutoSubSet == null) {
                mAutoSubSet = new Hashtable<String, String>();
            } else {
                mAutoSubSet.clear();
            }

            // The index is not passed to the core, so which entry each call returns is up to
            // Xt9core; a repeated shortcut appears twice in mKeyArray but keeps only the last
            // substitution in the map.
            for(int idx = 0; idx < mCount[0]; idx++)
            {
                AutoSubsEntrySet entry = getEntryfromAutoSubs();
                mKeyArray[idx] = entry.getShortcut();
                mAutoSubSet.put(mKeyArray[idx], entry.getSubstitution());
            }
            // Sorting only reorders the keys, so map lookups stay valid; for example "b", "Abd",
            // "abc" become "abc", "Abd", "b".
            Arrays.sort(mKeyArray, String.CASE_INSENSITIVE_ORDER);
        }
    }

    /* Table Listener */
    View.OnClickListener RowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without an armed Edit, a row click does nothing; clearing the flag first limits each
            // Edit choice to one editor launch.
            if(mIsEditMode) {
                mIsEditMode = false;
                String CurrentMode = getResources().getString(R.string.menu_edit);
                Intent intent = new Intent();
                intent.setClass(AxT9optionsAutoSubs.this, AxT9optionsAutoSubsAdd.class);
                intent.putExtra("CurrentMode", CurrentMode);
                // The shortcut is read back from the row's first column, the text set in
                // addViewAtRow.
                TextView Shortcut = (TextView) ((TableRow) view).getChildAt(0);
                intent.putExtra("shortcut", Shortcut.getText());
                startActivityForResult(intent, GET_CODE);
            }
        }
    };

    View.OnFocusChangeListener TextFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View tview, boolean hasfocus) {
            if(hasfocus) // When current view is focused
            {
                // Losing focus does not clear the value, so the last focused shortcut stays until
                // the list is rebuilt or a direct delete runs.
                TableRow parent = (TableRow)tview;
                TextView childText = (TextView)parent.getChildAt(0);
                mCurrentFocusString = (String)childText.getText();
            }
        }
    };

    View.OnClickListener mLeftBottomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(AxT9optionsAutoSubs.this, AxT9optionsAutoSubsAdd.class);
            // The mode is passed as display text: add_text here, menu_edit for edits.
            intent.putExtra("CurrentMode", getResourceString(R.string.add_text));
            startActivityForResult(intent, GET_CODE);
        }
    };

    View.OnClickListener mRightBottomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenuOn();
        }

    };



    /**
     * Builds a two-column row; both columns have zero width and weight 1, so they split the row
     * width equally, and each shows one white line ellipsized at the end.
     */
    private TableRow addViewAtRow(String key, String value) {
        TableRow Tablerow = new TableRow(this);
        TableRow.LayoutParams Tlp = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT, 1);

        Tablerow.setClickable(true);

        Tablerow.setOrientation(TableRow.HORIZONTAL);
        //Shortcut
        TextView ShortcutView = new TextView(this);
        ShortcutView.setText(key);
        ShortcutView.setPadding(5, 0, 10, 0);
        ShortcutView.setTextSize(25f);
        ShortcutView.setTextColor(-1);
        ShortcutView.setLines(1);
        ShortcutView.setEllipsize(TextUtils.TruncateAt.END);
        ShortcutView.setHorizontalFadingEdgeEnabled(true);

        //Substitution
        TextView SubstitutionView = new TextView(this);
        SubstitutionView.setText(value);
        SubstitutionView.setPadding(5, 0, 10, 0);
        SubstitutionView.setTextSize(25f);
        SubstitutionView.setTextColor(-1);
        SubstitutionView.setLines(1);
        SubstitutionView.setEllipsize(TextUtils.TruncateAt.END);
        SubstitutionView.setHorizontalFadingEdgeEnabled(true);

        Tablerow.addView(ShortcutView, Tlp);
        Tablerow.addView(SubstitutionView, Tlp);
        return Tablerow;
    }

    /**
     * Copies one UTF-16 unit per short, so "hé" gives {0x68, 0xE9}, and the length is
     * String.length(), not the code-point count.
     */
    private short[] convertStringtoShortArr(String data) {
        short[] buf = new short[data.length()];
        for(int i = 0; i < data.length(); i++){
            buf[i] = (short)data.charAt(i);
        }
        return buf;
    }

    /**
     * Takes the first size units; with size 3 and buffer {'b','t','w',...} the result is "btw",
     * and a size above the buffer length throws ArrayIndexOutOfBoundsException.
     */
    private String convertShortArrtoString(short[] buf, short size) {
        String data = new String();
        for(int i = 0; i < size; i++){
            data += (char)buf[i];
        }
        return data;
    }

    /**
     * The core fills the shared field buffers and length slots, which are converted right away, so
     * two calls must not overlap.
     */
    private AutoSubsEntrySet getEntryfromAutoSubs() {
        AutoSubsEntrySet entry = new AutoSubsEntrySet();
        Xt9core.ET9AWASDBGetEntry(shortcutbuf, LengthOfShortcutBuf, shortcutlengthbuf, substitutionbuf,
                LengthOfSubstitutionBuf, substitutionlengthbuf, (byte) 0);

        entry.setShortcut(convertShortArrtoString(shortcutbuf, shortcutlengthbuf[0]));
        entry.setSubstitution(convertShortArrtoString(substitutionbuf, substitutionlengthbuf[0]));

        return entry;
    }

    private void PopupMenuOn(){
        AlertDialog.Builder builder = new AlertDialog.Builder(AxT9optionsAutoSubs.this);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.voice_recognition_cancel, null);
        builder.setItems(mAutoSubsPopupMenuList, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int position) {
                // Only positions 0 and 1 reach the handler; the dialog is then dismissed.
                if (position < mAutoSubsPopupMenuList.length) {
                    AutoSubsMenuHandler(position);
                    di.dismiss();
                }
            }
        });
        AlertDialog MenuDlg = builder.create();
        Window win = MenuDlg.getWindow();
        // Sets the dialog's window type before show() so it is attached to this activity's window.
        win.getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        MenuDlg.show();
    }

    /**
     * An indeterminate progress dialog shown while entries load.
     */
    private void PopopProgress() {
        LayoutInflater factory = LayoutInflater.from(this);
        AlertDialog.Builder progressPopup = new AlertDialog.Builder(this);
        View inflatedBody = factory.inflate(R.layout.progress_layout, null);
        ProgressBar pb = (ProgressBar) inflatedBody.findViewById(R.id.progress_bar);
        pb.setIndeterminate(true);
        progressPopup.setView(inflatedBody);
        mProgressDlg = progressPopup.create();
        mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is passed to the activity's dispatchKeyEvent, which reaches onKeyDown and
                // finishes the activity; returning false also leaves the dialog's own key handling
                // in place.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dispatchKeyEvent(event);
                }
                return false;
            }
        });
        mProgressDlg.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back dismisses the progress dialog, reports RESULT_OK and finishes, whatever the list
        // state.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            mProgressDlg.dismiss();
            setResult(RESULT_OK);
            finish();
        }

        // Only Back is consumed; other keys, such as the directional keys, go on as usual.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Positions in mAutoSubsPopupMenuList.
     */
    private static final int POPUP_EDIT   = 0;
    private static final int POPUP_DELETE = 1;

    private void AutoSubsMenuHandler(int item){

        switch (item) {
            case POPUP_EDIT:
                editEntry();
                break;

            case POPUP_DELETE:
                deleteEntry();
                break;
        }
    }

    private void deleteEntry() {
        // With no focused row, the separate delete screen opens with request code 1; otherwise the
        // focused shortcut is deleted directly.
        if(mCurrentFocusString == null){
            Intent intent = new Intent();
            intent.setClass(AxT9optionsAutoSubs.this, AxT9optionsAutoSubsDel.class);
            startActivityForResult(intent, 1);
        }else{
            deleteEntry(mCurrentFocusString);
            mCurrentFocusString = null;
        }
    }

    private void deleteEntry(String delshortcut) {

       // The core is initialised on ASDB_BUF again before the delete, so it operates on the same
       // buffer that is saved next.
       Xt9core.ET9AWASDBInit(ASDB_BUF, (short)ASDB_SIZE);

       // The file is written and the list rebuilt whatever the delete call returns.
       if(Xt9core.ET9AWASDBDeleteEntry(convertStringtoShortArr(delshortcut), (short)delshortcut.length()) != 0) {
       }
       // The full 10240-byte buffer is saved, so the file mirrors ASDB_BUF.
       writeDBdataToFile();

       displayAllEntries();
    }

    private void editEntry() {
        // With no focused row, Edit only arms the mode; the user then taps the row to edit.
        if(mCurrentFocusString == null){
            mIsEditMode = true;
        }else{
            mIsEditMode = false;
            String CurrentMode = getResources().getString(R.string.menu_edit);
            Intent intent = new Intent();
            intent.setClass(AxT9optionsAutoSubs.this, AxT9optionsAutoSubsAdd.class);
            intent.putExtra("CurrentMode", CurrentMode);
            intent.putExtra("shortcut", mCurrentFocusString);
            startActivityForResult(intent, GET_CODE);
        }
    }

    private String getResourceString(int ResourceStringID){
        return getResources().getString(ResourceStringID);
    }


    private void writeDBdataToFile() {
        // The file is created if missing, then opened with append false, so each save replaces its
        // contents with the buffer.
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
                os = new FileOutputStream(mfile,false);
            } catch (FileNotFoundException e) {
                // Assert.fail throws AssertionFailedError, so a failed open ends the method by
                // exception before os.write is reached.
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
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the saved buffer into ASDB_BUF; a missing file is created empty and the buffer keeps
     * its current contents.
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
                // A single read fills at most ASDB_BUF.length bytes; any bytes it does not return
                // keep their earlier values.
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
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the screen drops an armed Edit, so a later tap does not open the editor
        // unexpectedly.
        mIsEditMode = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // The file is loaded only when the core is not initialised, but ET9AWASDBInit always runs
        // on ASDB_BUF.
        if(!AxT9IME.IS_CORE_INIT) {
            readDBdataFromFile();
        }
        // This runs on every resume, and so does displayAllEntries below, so returning from the
        // add, edit or delete screens reloads the list.
        Xt9core.ET9AWASDBInit(ASDB_BUF, (short) ASDB_SIZE);
        if (Xt9core.ET9AWSetUserDefinedAutoSubstitution() != 0) {
        }
        if (Xt9core.ET9AWSetLDBAutoSubstitution() != 0) {
        }
        displayAllEntries();

        super.onResume();
    }
}
