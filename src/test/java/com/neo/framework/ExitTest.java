/*
 * Checks that the ranch menu's exit item asks for confirmation first. 取消 must return the ranch to
 * mode 0 with the MIDlet alive, and 确定 must destroy it. It reads the MIDlet's private destroyed
 * flag by reflection before and after each answer.
 */
package com.neo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.RanchView;

/** Leaving the game from the ranch menu (11.退出). */
public class ExitTest {
    @Test
    public void exitAsksFirstThenDestroysTheMidlet() throws Exception {
        Phone.enterRanch();
        // The flag is private in MIDlet, so the field is made accessible before it is read.
        java.lang.reflect.Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        exitMenu();
        // After 取消 the dialog must be gone and the ranch back in mode 0.
        Phone.key(Phone.SOFT_RIGHT); // 取消 keeps the game
        assertEquals(null, Phone.dialogText());
        assertEquals(0, RanchView.getInstance().mode);
        assertFalse((Boolean) destroyed.get(RanchMIDlet.instance));
        exitMenu();
        Phone.key(Phone.FIRE); // 确定
        // Only 确定 sets the destroyed flag.
        assertTrue((Boolean) destroyed.get(RanchMIDlet.instance));
    }

    private static void exitMenu() throws Exception {
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.UP); // 11.退出
        Phone.key(Phone.FIRE);
        // Mode 9 together with this text marks the open exit question.
        assertEquals("确定要退出游戏吗", Phone.dialogText());
        assertEquals(9, RanchView.getInstance().mode);
    }
}
