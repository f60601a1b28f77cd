/*
 * Drives the messages and production tabs, the profile form, the avatar camera and the help pages
 * in name order on one game. A second player, created through the server's Entry action, sends a
 * friend request so that a message exists. asFriend posts as that player to see what the server
 * stored. rows and helpTitle read private fields of the list and of the help menu by reflection.
 */
package com.neo.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ChoiceList;
import unnamed.DialogHolder;
import unnamed.FieldView;
import unnamed.HelpView;
import unnamed.HttpSender;
import unnamed.ProfileView;
import unnamed.RanchView;

/** Messages and production (job 39), the profile (40), the avatar (41) and the help (42). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {
    /** {uid, code} of a second player, made through the server's own quick entry. */
    static String[] friend;

    @BeforeClass
    public static void enterRanch() throws Exception {
        Phone.enterRanch();
        // An Entry request with an empty body is answered with a new uid and code.
        String r = Phone.send("/account", "<Ranch Controller=\"System\" Action=\"Entry\"></Ranch>");
        friend = new String[] {r.replaceAll(".*<Uid>(.*)</Uid>.*", "$1"), r.replaceAll(".*<Code>(.*)</Code>.*", "$1")};
    }

    @Test
    public void a_messagesAndProduction() throws Exception {
        // The second player adds this player (Type 1, Param our uid), which creates the message.
        asFriend("Friend", "Add", "<Type>1</Type><Param>" + HttpSender.userUid + "</Param>");
        Phone.key('1'); // the harvest tool on pen 1, whose hen has 2 eggs
        Phone.key(Phone.FIRE);
        Phone.waitFor("harvest", () -> RanchView.getInstance().mode == 0);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.key(Phone.SOFT_LEFT);
        Phone.key('7');
        Phone.waitState(13);
        String[] messages = rows();
        assertEquals(1, messages.length);
        // The message names the second player by the default name 牧场主 followed by his uid.
        assertTrue(messages[0], messages[0].startsWith("牧场主" + friend[0] + "加你为好友 "));
        Phone.key(Phone.RIGHT); // the 生产 tab
        // The two harvested eggs appear in the production tab as one row.
        assertArrayEquals(new String[] {"鸡蛋(2)"}, rows());
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
    }

    @Test
    public void b_editProfile() throws Exception {
        settings();
        Phone.key(Phone.FIRE); // 个人资料
        // SHOW_EXIT is the state that the settings menu sets for 个人资料.
        Phone.waitState(GameCanvas.SHOW_EXIT);
        Phone.key(Phone.FIRE);
        Phone.type("小牧");
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.type("123");
        Phone.key(Phone.SOFT_LEFT);
        // The three-character password is rejected with this dialog.
        Phone.waitFor("too short", () -> "密码长度不正确".equals(Phone.dialogText()));
        // The test waits for the dialog to close on its own before it presses FIRE on the password
        // field again.
        Phone.waitFor("dialog gone", () -> Phone.dialogText() == null);
        Phone.key(Phone.FIRE);
        Phone.type("newpass1");
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitFor("saved", () -> "修改资料成功".equals(Phone.dialogText()));
        assertEquals("小牧", RanchView.getInstance().playerInfo.userName);
        // The saved password replaces the one used for the next login.
        assertEquals("newpass1", HttpSender.password); // the next login's password
        // Asked from the second player's side, the server returns the new name.
        assertTrue(asFriend("Member", "Info", "<Fuid>" + HttpSender.userUid + "</Fuid>").contains("<UserName>小牧</UserName>"));
        leaveSettings();
    }

    @Test
    public void c_changeAvatar() throws Exception {
        settings();
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // 修改头像 opens the camera
        Phone.waitState(GameCanvas.LOAD_AVATAR_SCREEN);
        // The camera view replaces the canvas on the display.
        Phone.waitFor("camera", () -> Display.getDisplay(RanchMIDlet.instance).getCurrent() instanceof ProfileView);
        Phone.command("拍照");
        // After 拍照 the game canvas is shown again.
        Phone.waitFor("game", () -> Phone.canvas.isShown());
        Phone.key(Phone.FIRE); // 上传图像
        Phone.waitFor("uploaded", () -> "头像上传成功".equals(Phone.dialogText()));
        Phone.waitState(GameCanvas.SHOW_EXIT);
        Image head = RanchView.getInstance().gameState.playerHeadImage;
        // The head image is the 32x32 copy made from the snapshot.
        assertEquals(32, head.getWidth());
        // The server lists the avatar path under this player's uid.
        assertTrue(asFriend("Member", "Info", "<Fuid>" + HttpSender.userUid + "</Fuid>").contains("/avatar/" + HttpSender.userUid + "_1.png"));
        leaveSettings();
    }

    @Test
    public void d_help() throws Exception {
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.UP);
        Phone.key(Phone.UP); // 10.游戏帮助
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.SHOW_HELP_PAGE);
        assertEquals("游戏帮助", helpTitle());
        Phone.key(Phone.FIRE); // 牧场工具
        assertEquals("牧场工具", helpTitle());
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // 拍蚊子
        Phone.waitState(GameCanvas.SHOW_MESSAGE_SCREEN);
        // The help dialog's lines are joined and compared as one text.
        assertEquals("按7键或选择拍蚊子,移到有蚊子的栏位按确定键,即可赶走蚊子并获得经验.", String.join("", DialogHolder.getInstance().dialog));
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.SHOW_HELP_PAGE);
        assertEquals("牧场工具", helpTitle());
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("游戏帮助", helpTitle());
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The rows of the shown 消息 tab, once loaded. */
    private static String[] rows() throws Exception {
        // Uses the ChoiceList of the selected tab and returns its private texts once loading has
        // ended.
        ChoiceList list = (ChoiceList) FieldView.getInstance().itemList.getSelectedItem();
        Phone.waitFor("rows", () -> !list.isLoading());
        return (String[]) field(list, "texts");
    }

    private static String helpTitle() throws Exception {
        // The title is read from the help view's private menu.
        return (String) field(field(HelpView.getInstance(), "menu"), "titleText");
    }

    private static void settings() throws Exception {
        Phone.key(Phone.SOFT_LEFT);
        Phone.key('8');
        Phone.waitState(GameCanvas.SHOW_GAME_SCREEN);
    }

    private static void leaveSettings() throws Exception {
        // Waiting for the dialog to go keeps SOFT_RIGHT from being taken by the dialog.
        Phone.waitFor("dialog gone", () -> Phone.dialogText() == null);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.SHOW_GAME_SCREEN);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
    }

    private static String asFriend(String controller, String action, String inner) throws Exception {
        return Phone.send("/ranch", "<Ranch Controller=\"" + controller + "\" Action=\"" + action + "\" Uid=\"" + friend[0] + "\" Code=\""
                + friend[1] + "\">" + inner + "</Ranch>");
    }
}
