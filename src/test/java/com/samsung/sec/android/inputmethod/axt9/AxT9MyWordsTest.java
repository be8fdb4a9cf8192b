/*
 * Drives the My Words and auto-substitution settings screens as a user would: it opens a list
 * screen, presses its soft keys, fills in the add or edit screen, returns, and reads the rows
 * back. The helpers chain in a fixed order. open builds a screen and waits in listed until the
 * progress dialog of its background read is gone. next takes the intent the screen just started
 * and opens that screen, and back pauses and resumes a screen, then waits again. newProcess runs
 * before each test and again mid-test, so saved words and pairs are checked against a freshly
 * started screen or keyboard. Some tests start the keyboard through AxT9Host to see a word offered
 * or a shortcut replaced.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.sec.android.inputmethod.axt9.widget.DioEditText;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My Words, auto-substitution and add word: the screens on the user's own words. */
@RunWith(RobolectricTestRunner.class)
public class AxT9MyWordsTest {
    /**
     * Clears the static core-init flag and zero-fills both shared buffers. Anything listed
     * afterwards must therefore be read anew by the screen or keyboard that opens next.
     */
    @Before
    public void newProcess() {
        // no IME in the process yet, and the shared databases as a new process has them
        AxT9IME.IS_CORE_INIT = false;
        Arrays.fill(AxT9CoreService.getUDBBuffer(), (byte) 0);
        Arrays.fill(AxT9CoreService.getASDBBuffer(), (byte) 0);
    }

    private static void idle() {
        // Runs every message already queued on the paused main looper, so clicks and posted UI
        // updates take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The list screens read the engine on a thread of their own behind a progress dialog.
    private static void listed() throws InterruptedException {
        // Polls at most 2000 times with 5 ms sleeps, about ten seconds, because the read runs on
        // another thread that idling the looper does not wait for.
        for (int i = 0; i < 2000; i++) {
            idle();
            Dialog progress = ShadowDialog.getLatestDialog();
            // This returns at once when no dialog was ever shown. It also returns when the latest
            // dialog is a dismissed one, so a screen that skips the progress dialog does not stall
            // the test.
            if (progress == null || !progress.isShowing()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("the list was not shown");
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent)
            throws InterruptedException {
        // setup takes the activity through create, start, resume and visible, so the list read has
        // been started before listed waits for it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        listed();
        return controller;
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen) throws InterruptedException {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    // Opens the screen the activity has just started.
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // This consumes the intent from the shadow's queue, so each started screen can be taken
        // only once and in start order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so extras such as the word to edit reach
        // it.
        return open(screen, intent).get();
    }

    // Back on the screen after the one it started has finished.
    private static void back(ActivityController<?> screen) throws InterruptedException {
        // Pause then resume stands in for returning from the finished screen, and the resume is
        // what makes the list read again.
        screen.pause().resume();
        listed();
    }

    private static void press(Activity screen, int softKey) {
        View key = screen.findViewById(softKey);
        // performClick would still run the listener of a disabled view, so the assertion makes a
        // disabled soft key fail the test instead.
        assertTrue(key.isEnabled());
        key.performClick();
        idle();
    }

    private static void menu(Activity screen, int softKey, int item) {
        press(screen, softKey);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    /**
     * Sets the text directly rather than typing it, which still fires the field's text watchers
     * that enable or disable the soft keys.
     */
    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    // The rows of a list: a word, or "shortcut=substitution".
    private static List<String> rows(Activity screen, int table) {
        List<String> rows = new ArrayList<String>();
        ViewGroup list = (ViewGroup) screen.findViewById(table);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A plain TextView row is a word. Any other row must be a ViewGroup whose first two
            // children are TextViews, giving, for example, "brb=be right back". Other row shapes
            // throw ClassCastException.
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) ((ViewGroup) row).getChildAt(0)).getText() + "="
                    + ((TextView) ((ViewGroup) row).getChildAt(1)).getText());
        }
        return rows;
    }

    private static View row(Activity screen, int table, int i) {
        return ((ViewGroup) screen.findViewById(table)).getChildAt(i);
    }

    private static List<String> myWords() throws InterruptedException {
        // Opens a fresh list screen each call, so after newProcess the words come from what the
        // screens saved.
        return rows(open(AxT9optionsMyWords.class).get(), R.id.id_mywords_layout);
    }

    private static ActivityController<AxT9optionsMyWords> withWords(String... words) throws InterruptedException {
        ActivityController<AxT9optionsMyWords> list = open(AxT9optionsMyWords.class);
        // Each word goes through the add screen and back, so the words are added in the given
        // order.
        for (String word : words) {
            press(list.get(), R.id.tw_mywords_add);
            AxT9optionsMyWordsAdd add = next(list.get(), AxT9optionsMyWordsAdd.class);
            type(add, R.id.add_word_input, word);
            press(add, R.id.soft_key_left);
            back(list);
        }
        return list;
    }

    @Test
    public void addedWordIsListedAndOfferedAfterARestart() throws Exception {
        ActivityController<AxT9optionsMyWords> list = open(AxT9optionsMyWords.class);
        // The menu soft key is disabled while the list is empty.
        assertFalse(list.get().findViewById(R.id.tw_mywords_menu).isEnabled());
        press(list.get(), R.id.tw_mywords_add);
        AxT9optionsMyWordsAdd add = next(list.get(), AxT9optionsMyWordsAdd.class);
        // Done stays disabled until the input has text.
        assertFalse(add.findViewById(R.id.soft_key_left).isEnabled());
        type(add, R.id.add_word_input, "apple");
        press(add, R.id.soft_key_left);
        assertTrue(add.isFinishing());
        back(list);
        assertEquals(asList("apple"), rows(list.get(), R.id.id_mywords_layout));

        // A second reset mid-test, so the list and the keyboard below must find apple in what was
        // saved.
        newProcess();
        assertEquals(asList("apple"), myWords());
        // the keyboard, started anew with word completion, offers it
        AxT9Host host = predictive("word_completion");
        // After the first two letters, the keyboard's candidate list must include the saved word.
        host.type("a p");
        assertTrue(host.candidates().contains("apple"));
    }

    @Test
    public void duplicateIsRefusedWithItsMessage() throws Exception {
        ActivityController<AxT9optionsMyWords> list = withWords("apple");
        press(list.get(), R.id.tw_mywords_add);
        AxT9optionsMyWordsAdd add = next(list.get(), AxT9optionsMyWordsAdd.class);
        type(add, R.id.add_word_input, "apple");
        press(add, R.id.soft_key_left);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal is the first list item of the alert, with the word inserted into the
        // message, and the add screen stays open.
        assertEquals("apple already exists.", alert.getListView().getAdapter().getItem(0));
        assertFalse(add.isFinishing());
    }

    @Test
    public void whiteRowsAreOnADarkBackground() throws Exception {
        AxT9optionsMyWords list = withWords("apple").get();
        TypedValue background = new TypedValue();
        list.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // Color.luminance runs from 0 for black to 1 for white, so below 0.2 means a dark theme
        // background.
        assertTrue(Color.luminance(background.data) < 0.2f);
        assertEquals(Color.WHITE, ((TextView) row(list, R.id.id_mywords_layout, 0)).getCurrentTextColor());
    }

    @Test
    public void editedWordReplacesTheOriginal() throws Exception {
        ActivityController<AxT9optionsMyWords> list = withWords("apple", "pear");
        // Menu item 0 switches the list into edit mode, after which tapping a row opens it in the
        // add screen filled with that word.
        menu(list.get(), R.id.tw_mywords_menu, 0);
        row(list.get(), R.id.id_mywords_layout, 0).performClick();
        AxT9optionsMyWordsAdd edit = next(list.get(), AxT9optionsMyWordsAdd.class);
        assertEquals("apple", ((TextView) edit.findViewById(R.id.add_word_input)).getText().toString());
        type(edit, R.id.add_word_input, "apricot");
        // the keyboard's Done key
        ((DioEditText) edit.findViewById(R.id.add_word_input)).onPrivateIMECommand("AxT9IMEPrivateActionDone", null);
        assertTrue(edit.isFinishing());
        back(list);
        // The edited word keeps the position of the one it replaced.
        assertEquals(asList("apricot", "pear"), rows(list.get(), R.id.id_mywords_layout));
    }

    @Test
    public void deleteRemovesTheCheckedWords() throws Exception {
        ActivityController<AxT9optionsMyWords> list = withWords("apple", "banana", "cherry");
        // Menu item 1 starts the delete screen, whose rows are check boxes in list order.
        menu(list.get(), R.id.tw_mywords_menu, 1);
        AxT9optionsMyWordsDel delete = next(list.get(), AxT9optionsMyWordsDel.class);
        ((CheckBox) row(delete, R.id.DisplayLayout, 1)).performClick();
        press(delete, R.id.soft_key_left);
        back(list);
        assertEquals(asList("apple", "cherry"), rows(list.get(), R.id.id_mywords_layout));
        newProcess();
        assertEquals(asList("apple", "cherry"), myWords());
    }

    // Screen off and on after a check: the rows come back unchecked, and Delete deletes nothing.
    @Test
    public void wordCheckedBeforeAPauseIsForgotten() throws Exception {
        ActivityController<AxT9optionsMyWords> list = withWords("apple", "banana");
        // This delete screen is opened directly rather than through the menu. Its state is checked
        // after back, which pauses and resumes it.
        ActivityController<AxT9optionsMyWordsDel> delete = open(AxT9optionsMyWordsDel.class);
        ((CheckBox) row(delete.get(), R.id.DisplayLayout, 0)).performClick();
        back(delete);
        press(delete.get(), R.id.soft_key_left);
        back(list);
        assertEquals(asList("apple", "banana"), rows(list.get(), R.id.id_mywords_layout));
    }

    @Test
    public void deleteAllEmptiesTheList() throws Exception {
        ActivityController<AxT9optionsMyWords> list = withWords("apple", "banana");
        // Menu item 2 asks for confirmation, and only the positive button empties the list.
        menu(list.get(), R.id.tw_mywords_menu, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The list is read again after the delete, so the test waits for the progress dialog
        // before reading the rows.
        listed();
        assertEquals(asList(), rows(list.get(), R.id.id_mywords_layout));
        newProcess();
        assertEquals(asList(), myWords());
    }

    private static ActivityController<AxT9optionsAutoSubs> withPair(String shortcut, String substitution)
            throws InterruptedException {
        ActivityController<AxT9optionsAutoSubs> list = open(AxT9optionsAutoSubs.class);
        press(list.get(), R.id.autoSubs_parent_add);
        AxT9optionsAutoSubsAdd add = next(list.get(), AxT9optionsAutoSubsAdd.class);
        // Both fields are filled before Done is pressed; press fails if Done is still disabled.
        type(add, R.id.autoSubsGetShortcutEditText, shortcut);
        type(add, R.id.autoSubsGetSubstitutionEditText, substitution);
        press(add, R.id.optionsAutoSubsDoneSoftkey);
        back(list);
        return list;
    }

    @Test
    public void addedPairNeedsBothFieldsAndIsKept() throws Exception {
        ActivityController<AxT9optionsAutoSubs> list = open(AxT9optionsAutoSubs.class);
        assertFalse(list.get().findViewById(R.id.autoSubs_parent_popupMenu).isEnabled());
        press(list.get(), R.id.autoSubs_parent_add);
        AxT9optionsAutoSubsAdd add = next(list.get(), AxT9optionsAutoSubsAdd.class);
        View done = add.findViewById(R.id.optionsAutoSubsDoneSoftkey);
        assertEquals("Shortcut", ((TextView) add.findViewById(R.id.autoSubsGetShortcutTextView)).getText().toString());
        assertEquals("Substitution",
                ((TextView) add.findViewById(R.id.autoSubsGetSubstitutionTextView)).getText().toString());
        type(add, R.id.autoSubsGetShortcutEditText, "brb");
        // With only the shortcut filled in, Done stays disabled.
        assertFalse(done.isEnabled());
        type(add, R.id.autoSubsGetSubstitutionEditText, "be right back");
        press(add, R.id.optionsAutoSubsDoneSoftkey);
        back(list);
        assertEquals(asList("brb=be right back"), rows(list.get(), R.id.AutoSubs));
        // The popup menu becomes available once a pair exists.
        assertTrue(list.get().findViewById(R.id.autoSubs_parent_popupMenu).isEnabled());

        newProcess();
        assertEquals(asList("brb=be right back"), rows(open(AxT9optionsAutoSubs.class).get(), R.id.AutoSubs));
    }

    @Test
    public void editedPairIsListed() throws Exception {
        ActivityController<AxT9optionsAutoSubs> list = withPair("brb", "be right back");
        menu(list.get(), R.id.autoSubs_parent_popupMenu, 0);
        row(list.get(), R.id.AutoSubs, 0).performClick();
        // Menu item 0 then a row tap opens the pair in the add screen. Only the substitution is
        // changed, so the shortcut must stay brb.
        AxT9optionsAutoSubsAdd edit = next(list.get(), AxT9optionsAutoSubsAdd.class);
        assertEquals("be right back",
                ((TextView) edit.findViewById(R.id.autoSubsGetSubstitutionEditText)).getText().toString());
        type(edit, R.id.autoSubsGetSubstitutionEditText, "be back soon");
        press(edit, R.id.optionsAutoSubsDoneSoftkey);
        back(list);
        assertEquals(asList("brb=be back soon"), rows(list.get(), R.id.AutoSubs));
    }

    @Test
    public void deletedPairIsGoneFromTheList() throws Exception {
        ActivityController<AxT9optionsAutoSubs> list = withPair("brb", "be right back");
        menu(list.get(), R.id.autoSubs_parent_popupMenu, 1);
        AxT9optionsAutoSubsDel delete = next(list.get(), AxT9optionsAutoSubsDel.class);
        // Tapping a row in the delete screen checks it, and the left soft key deletes the checked
        // pairs.
        row(delete, R.id.my_list, 0).performClick();
        press(delete, R.id.MyWordSoftkeyLeft);
        back(list);
        assertEquals(asList(), rows(list.get(), R.id.AutoSubs));
        // Removing the last pair disables the popup menu again.
        assertFalse(list.get().findViewById(R.id.autoSubs_parent_popupMenu).isEnabled());
    }

    @Test
    public void pairCheckedBeforeAPauseIsForgotten() throws Exception {
        ActivityController<AxT9optionsAutoSubs> list = withPair("brb", "be right back");
        ActivityController<AxT9optionsAutoSubsDel> delete = open(AxT9optionsAutoSubsDel.class);
        row(delete.get(), R.id.my_list, 0).performClick();
        back(delete);
        press(delete.get(), R.id.MyWordSoftkeyLeft);
        back(list);
        assertEquals(asList("brb=be right back"), rows(list.get(), R.id.AutoSubs));
    }

    @Test
    public void typedShortcutGivesItsSubstitution() throws Exception {
        withPair("brb", "be right back");
        // The pair must survive the reset so the newly started keyboard can read it.
        newProcess();
        // the keyboard, started anew with predictive text and auto-substitution on, reads the pair
        AxT9Host host = predictive("auto_subtitution");
        host.type("b r b");
        // The field must end up holding exactly the substitution, with nothing of the typed
        // shortcut left.
        assertEquals("be right back", host.text());
    }

    @Test
    public void wordFromTheCandidatesIsAddedAndCommitted() throws Exception {
        // user words enough to fill more than the candidate bar
        Xt9core.ET9AWRUDBInit(AxT9CoreService.getUDBBuffer(), (short) 20480);
        for (String word : asList("adapt", "adder", "adept", "admit", "adopt", "adult")) {
            Xt9core.ET9AWUDBAddWord(chars(word), (short) word.length());
        }
        AxT9Host host = predictive("word_completion");
        host.type("a d");
        // Searches the IME window's view tree for the more button, which opens a popup window
        // holding the add-word entry.
        more(host.ime.getWindow().getWindow().getDecorView()).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.candidate_add_word).performClick();
        idle();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The add-word screen is started with the letters typed so far, "ad", as its AddingWord
        // extra.
        assertEquals("ad", intent.getStringExtra("AddingWord"));
        ActivityController<AxT9AddWord> addWord = Robolectric.buildActivity(AxT9AddWord.class, intent).setup();
        press(addWord.get(), R.id.softkey_done);
        // Destroying the screen after Done lets it hand the word back to the keyboard, which must
        // then commit it to the field and save it to My Words.
        addWord.destroy();
        idle();
        assertEquals("ad", host.text());
        assertTrue(myWords().contains("ad"));
    }

    @Test
    public void oneLetterWordCanBeAdded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AxT9AddWord.class).putExtra("AddingWord", "I");
        // A one-letter word is enough to enable Done.
        assertTrue(Robolectric.buildActivity(AxT9AddWord.class, intent).setup().get()
                .findViewById(R.id.softkey_done).isEnabled());
    }

    // Predictive English with the option on, as AxT9IME types it in landscape.
    private static AxT9Host predictive(String option) {
        // The qualifier applies to screens and resources created afterwards, so it must be set
        // before the keyboard starts.
        RuntimeEnvironment.setQualifiers("+land");
        // commit writes synchronously, so the keyboard reads both options as it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("xt9_enabled", true).putBoolean(option, true).commit();
        return AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
    }

    private static short[] chars(String s) {
        short[] a = new short[s.length()];
        for (int i = 0; i < a.length; i++) {
            // Each char is cast to a 16-bit unit for the engine, so "adapt" gives five shorts with
            // the same bits as its chars.
            a[i] = (short) s.charAt(i);
        }
        return a;
    }

    /**
     * Depth-first search for the first shown Button whose text equals the candidate_more string.
     * Returns null if no such button exists, so the caller's click would throw.
     */
    private static View more(View view) {
        String label = view.getContext().getString(R.string.candidate_more);
        if (view instanceof Button && view.isShown() && label.contentEquals(((Button) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = more(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
