/*
 * Loads every keyboard XML listed in KEYBOARDS with each mode id of its group. It checks that each
 * one has keys and fits the portrait display width, and that a mode adds keys to the layout loaded
 * without one. Two smaller tests check the first row of the QWERTY layouts, the first key of the
 * handwriting pads and the one multi-code key of the phonepad.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pinned keyboard layouts load the way AxT9SipMgr builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class AxT9KeyboardResourcesTest {
    // {first mode id, last mode id (0, 0 = the 2-argument constructor), xml ids as 0x7f05 low bytes}
    private static final int[][] KEYBOARDS = {
        {0x7f070062, 0x7f070062, 0x00, 0x01, 0x02},
        {0x7f070059, 0x7f07005e, 0x04, 0x05, 0x06, 0x07, 0x08},
        {0x7f070061, 0x7f070067, 0x09, 0x0e, 0x10, 0x13, 0x15, 0x1a, 0x31, 0x32},
        {0x7f070068, 0x7f070069, 0x12},
        {0x7f07006a, 0x7f070073, 0x1d, 0x35},
        {0x7f07006a, 0x7f07006d, 0x2c, 0x38},
        {0x7f070074, 0x7f07007a, 0x27, 0x28, 0x29, 0x2a, 0x2b, 0x2e, 0x36, 0x37},
        {0, 0, 0x00, 0x01, 0x02, 0x0a, 0x0b, 0x0c, 0x0d, 0x0f, 0x11, 0x14, 0x16, 0x17, 0x18, 0x19,
            0x1b, 0x1c, 0x1e, 0x2d, 0x33, 0x34, 0x39},
    };

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void everyPinnedKeyboardLoadsInEachOfItsModes() {
        // The width comes from the default, portrait configuration, so it is the upper bound for
        // the layouts' minimum width.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        for (int[] group : KEYBOARDS) {
            for (int i = 2; i < group.length; i++) {
                // Each low byte is added to the 0x7f050000 base, so 0x0e in the third group gives
                // the layout 0x7f05000e.
                int xml = 0x7f050000 + group[i];
                // The key count without a mode row is the baseline that every moded load must
                // exceed.
                int plain = new AxT9Keyboard(mContext, xml).getKeys().size();
                // The range is inclusive. For example, 0x7f070059 to 0x7f07005e gives six loads.
                // The {0, 0, ...} group runs once with mode 0, and the line below turns that into
                // the two-argument constructor.
                for (int mode = group[0]; mode <= group[1]; mode++) {
                    AxT9Keyboard kb = mode == 0 ? new AxT9Keyboard(mContext, xml)
                            : new AxT9Keyboard(mContext, xml, mode);
                    // The message names both ids in hex, for example "7f050004/7f070059", so a
                    // failing layout and mode can be told apart.
                    String what = Integer.toHexString(xml) + "/" + Integer.toHexString(mode);
                    assertTrue(what, kb.getKeys().size() > 0);
                    // portrait: not wider than the display (AxT9SipMgr's orientation check)
                    assertTrue(what, kb.getMinWidth() <= width);
                    // every mode id has its own row, except the handwriting pads, which have none
                    if (mode != 0 && group[2] != 0x00) {
                        assertTrue(what, kb.getKeys().size() > plain);
                    }
                }
            }
        }
    }

    @Test
    public void qwertyTopRowIsQtoPAndHandwritingHasItsPad() {
        // All four layouts are loaded with the same mode, and the first ten keys' first codes must
        // spell q to p in order.
        for (int xml : new int[] {0x7f050027, 0x7f05002b, 0x7f050036, 0x7f050037}) {
            AxT9Keyboard kb = new AxT9Keyboard(mContext, xml, 0x7f070074);
            for (int i = 0; i < 10; i++) {
                assertEquals("qwertyuiop".charAt(i), kb.getKeys().get(i).codes[0]);
            }
        }
        // These are the three ids of the first group, the ones the size check above skips. Each
        // one's first key must carry the code -201.
        for (int xml = 0x7f050000; xml <= 0x7f050002; xml++) {
            assertEquals(-201, new AxT9Keyboard(mContext, xml).getKeys().get(0).codes[0]);
        }
    }

    @Test
    public void specialCharacterArrayIsThePhonepadMultitapKey() {
        int[] special = mContext.getResources().getIntArray(R.array.aplphabet_specialcharacters);
        int found = 0;
        // Only keys with more than one code are compared, and exactly one such key must exist in
        // this layout and mode, holding the whole array in order.
        for (Keyboard.Key key : new AxT9Keyboard(mContext, 0x7f050009, 0x7f070062).getKeys()) {
            if (key.codes.length > 1) {
                assertArrayEquals(special, key.codes);
                found++;
            }
        }
        assertEquals(1, found);
    }
}
