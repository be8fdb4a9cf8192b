/*
 * Exercises AxT9CoreService without the IME window. Each test builds a service with start, feeds
 * key codes through type, which mirrors the IME's process, rebuild and read-back loop, and then
 * checks the composed word or the first suggestion. The user and shortcut databases live in shared
 * buffers. A test may pass data between two services through them, and the Before method empties
 * them so that no test sees another's words.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static org.junit.Assert.assertEquals;

import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AxT9CoreServiceTest {
    /**
     * Keyboard types go to changeKDBNum and key modes go to setInputMode; PHONEPAD and AMBIGUOUS
     * share the value 0 but are passed to different calls.
     */
    private static final int PHONEPAD = 0;
    private static final int QWERTY = 2;
    private static final int AMBIGUOUS = 0;
    private static final int MULTITAP = 1;

    // The database buffers are static and outlive each test.
    @Before
    public void emptyDatabases() {
        Arrays.fill(AxT9CoreService.getUDBBuffer(), (byte) 0);
        Arrays.fill(AxT9CoreService.getASDBBuffer(), (byte) 0);
    }

    /**
     * The keyboard type and the key mode are set only after initCore has set up the core for the
     * language.
     */
    private AxT9CoreService start(int language, int inputType, int keyMode) {
        AxT9CoreService service = new AxT9CoreService(RuntimeEnvironment.getApplication());
        service.initCore((short) language);
        service.changeKDBNum(inputType, 0);
        service.setInputMode(keyMode);
        return service;
    }

    // As AxT9IME.sendKey: each key is processed, the list rebuilt and the word read back.
    private CharSequence type(AxT9CoreService service, String keys) {
        // Stays null when keys is empty, because no key is processed.
        CharSequence word = null;
        for (char key : keys.toCharArray()) {
            service.processKey((short) key);
            service.updateSelectList();
            word = service.getInputWords();
        }
        return word;
    }

    private static short[] chars(String s) {
        // Each UTF-16 char becomes one short, the form that the core's entry call takes.
        short[] a = new short[s.length()];
        for (int i = 0; i < a.length; i++)
            a[i] = (short) s.charAt(i);
        return a;
    }

    @Test
    public void qwertyWordIsFirstCandidate() {
        AxT9CoreService service = start(9, QWERTY, AMBIGUOUS);
        type(service, "hello");
        assertEquals("hello", service.getSuggetionFromXT9().get(0));
    }

    @Test
    public void multitapPressesGiveTheLetter() {
        assertEquals("c", type(start(9, PHONEPAD, MULTITAP), "222"));
    }

    @Test
    public void hangulKeysComposeSyllable() {
        // ㅅ→ㅎ on 5, ㅏ on 8, ㄴ on 2
        assertEquals("한", type(start(18, PHONEPAD, MULTITAP), "5582"));
    }

    @Test
    public void vowelCycleDoesNotCommitSyllable() {
        // ㄱ, ㅗ, then 0 moves from ㅡ on to ㅣ: ㅗ+ㅣ is ㅚ
        assertEquals("괴", type(start(18, PHONEPAD, MULTITAP), "1900"));
    }

    @Test
    public void completedSyllableLeavesTheSymbols() {
        AxT9CoreService service = start(18, QWERTY, MULTITAP);
        // ㅎㅏㄴㅏ: ㄴ moves on to the second syllable and 하 is complete
        assertEquals("하나", type(service, "gksk"));
        // wComplete is 1 once 하 is finished.
        assertEquals(1, service.getHangulWord().wComplete);
        // A fifth key on the same service: the word read back is only the open syllable, now 나
        // with ㄴ added as its final consonant.
        assertEquals("난", type(service, "s"));
    }

    @Test
    public void switchByIdFromKoreanTakesThatLanguagesKeyboard() {
        AxT9CoreService service = start(18, QWERTY, MULTITAP);
        service.setInputLanguageWithID((short) 9, 0);
        service.setInputMode(AMBIGUOUS);
        type(service, "hello");
        assertEquals("hello", service.getSuggetionFromXT9().get(0));
    }

    @Test
    public void userWordIsReadBackFromItsFile() {
        AxT9CoreService writer = start(9, QWERTY, AMBIGUOUS);
        writer.setAutoAppend(true);
        type(writer, "hood");
        // Marks the active word as done, so that with auto-append on it goes into the user
        // database, which is then saved to its file.
        writer.noteWordDone(writer.getActiveWordIndexOfSelList());
        writer.writeDBdataToFile(writer.UDB_DB_TYPE);
        // With the in-memory buffer emptied, the reader can find the word only by loading the
        // file.
        Arrays.fill(AxT9CoreService.getUDBBuffer(), (byte) 0);

        AxT9CoreService reader = start(9, PHONEPAD, AMBIGUOUS);
        // On the phone pad, h, o, o and d sit on keys 4, 6, 6 and 3.
        type(reader, "4663");
        assertEquals("hood", reader.getSuggetionFromXT9().get(0));
    }

    @Test
    public void shortcutIsOfferedWithItsSubstitution() {
        AxT9CoreService service = start(9, QWERTY, AMBIGUOUS);
        // as AxT9optionsAutoSubsAdd adds a pair to the shared database
        Xt9core.ET9AWASDBAddEntry(chars("ty"), chars("thank you"), (short) 2, (short) 9);
        // Auto-substitution is turned on after the pair has been added; typing the shortcut then
        // reads back its substitution.
        service.setAutoSubstitution(true);
        assertEquals("thank you", type(service, "ty"));
    }
}
