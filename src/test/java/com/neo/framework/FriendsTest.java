/*
 * Plays the friend features through the phone's keys and checks the results in both the game's
 * fields and the server, by posting requests directly as the other player. Tests run in name order
 * on one shared game. b leaves the friend list open for c, c leaves the visited ranch for d to f,
 * and g returns home. i turns the friend permission off, and no later test turns it back on.
 * register and post build the server's XML requests.
 */
package com.neo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AddFriendView;
import unnamed.FriendListScreen;
import unnamed.FriendSuggestPage;
import unnamed.GameScreenBu;
import unnamed.HttpSender;
import unnamed.RanchView;

/** Friends (jobs 26-38): the other players are accounts registered on the stand-in server by the test. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest {
    /**
     * {uid, code} of 小明, from register.
     */
    static String[] ming;

    @BeforeClass
    public static void enterWithAFriendToBe() throws Exception {
        Phone.enterRanch();
        ming = register("13800000001", "小明");
    }

    @Test
    public void a_addByPhone() throws Exception {
        openAddFriend();
        // Clearing the number makes confirming hit the empty-number check.
        AddFriendView.getInstance().phoneNumber = null;
        Phone.key(Phone.DOWN); // 确定 without a number
        Phone.key(Phone.FIRE);
        assertEquals("手机号不能为空", Phone.dialogText());
        // FIRE closes the dialog, and UP returns to the phone field.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE); // the phone field opens the TextBox
        Phone.type("13800000001");
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        waitDialog("你已经添加 小明 为好友");
        // Checks from 小明's side that his first 40 friends now include this player, so adding works
        // both ways.
        assertTrue(post(ming, "Member", "FriendList", "<IndexStart>0</IndexStart><IndexOffset>40</IndexOffset><Order>1</Order>")
                .contains("<Fuid>" + HttpSender.userUid + "</Fuid>"));
        Phone.key(Phone.FIRE);
        leaveAddFriend();
    }

    @Test
    public void b_friendList() throws Exception {
        openFriendList();
        FriendListScreen list = FriendListScreen.getInstance();
        // Two rows: 小明 and the player himself, whom h later tries to delete.
        assertEquals(2, list.friendNames.length);
        // The row is found by uid, since the test does not fix the order.
        int i = Arrays.asList(list.friendIds).indexOf(ming[0]);
        assertEquals("小明", list.friendNames[i]);
        assertEquals(1, list.canSteal[i]); // 小明's hen has an egg to steal
    }

    @Test
    public void c_visit() throws Exception {
        FriendListScreen list = FriendListScreen.getInstance();
        select(Arrays.asList(list.friendIds).indexOf(ming[0]));
        Phone.key(Phone.FIRE);
        // Visiting reloads the main state with isOwner off and 小明's data in neighborInfo.
        Phone.waitState(GameCanvas.LOAD_MAIN);
        RanchView ranch = RanchView.getInstance();
        assertFalse(ranch.gameState.isOwner);
        assertEquals("小明", ranch.neighborInfo.userName);
    }

    @Test
    public void d_steal() throws Exception {
        Phone.key(Phone.FIRE); // 收获, then the first pen
        Phone.key(Phone.FIRE);
        waitMode0();
        // One egg is left after the steal.
        assertEquals("<Left_child_nums>1</Left_child_nums>", field(mingInfo(), "Left_child_nums"));
        Phone.key(Phone.FIRE); // the last egg is the owner's
        waitMode0();
        // A second try leaves the count at 1.
        assertEquals("<Left_child_nums>1</Left_child_nums>", field(mingInfo(), "Left_child_nums"));
        Phone.key(Phone.SOFT_RIGHT);
    }

    @Test
    public void e_feed() throws Exception {
        Phone.key(Phone.RIGHT); // 添加牧草
        Phone.key(Phone.FIRE);
        waitMode0();
        Phone.key(Phone.FIRE); // the whole bag: 50
        waitMode0();
        // 150 after a bag of 50 means 小明's pen held 100 before.
        assertEquals(150, RanchView.getInstance().neighborInfo.currentFood);
        assertTrue(mingInfo().contains("<Current_num>150</Current_num>"));
    }

    @Test
    public void f_pester() throws Exception {
        Phone.key('0'); // 放蚊子, then the first pen
        Phone.key(Phone.FIRE);
        waitMode0();
        // growth 2 on the first animal and Disaster_sort 2 with Disaster_nums 1 on the server both
        // show the one mosquito.
        assertEquals(2, RanchView.getInstance().ranchData.animals[0].growth); // a mosquito on it
        assertTrue(mingInfo().contains("<Disaster_sort>2</Disaster_sort><Disaster_nums>1</Disaster_nums>"));
        Phone.key(Phone.SOFT_RIGHT);
    }

    @Test
    public void g_goHome() throws Exception {
        Phone.key(Phone.SOFT_LEFT);
        Phone.key('1');
        RanchView ranch = RanchView.getInstance();
        assertTrue(ranch.gameState.isOwner);
        // Same array object: after going home the shown ranch uses the player's own animals again.
        assertTrue(ranch.ranchData.animals == ranch.playerInfo.animals);
    }

    @Test
    public void h_deleteFriend() throws Exception {
        openFriendList();
        FriendListScreen list = FriendListScreen.getInstance();
        select(Arrays.asList(list.friendIds).indexOf(HttpSender.userUid));
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.FIRE);
        // Selecting the player's own row and deleting is refused with a dialog.
        assertEquals("不能删除自己", Phone.dialogText());
        Phone.key(Phone.FIRE);
        select(Arrays.asList(list.friendIds).indexOf(ming[0]));
        Phone.key(Phone.SOFT_LEFT);
        assertEquals("你确定要删除小明吗?", Phone.dialogText());
        Phone.key(Phone.FIRE);
        // After the deletion only the player's own row is left.
        Phone.waitFor("list reloaded", () -> FriendListScreen.getInstance().friendIds.length == 1);
        // The deletion also removed this player from 小明's friend list.
        assertFalse(post(ming, "Member", "FriendList", "<IndexStart>0</IndexStart><IndexOffset>40</IndexOffset><Order>1</Order>")
                .contains("<Fuid>" + HttpSender.userUid + "</Fuid>"));
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
    }

    @Test
    public void i_addAtRandomThenForbidIt() throws Exception {
        openAddFriend();
        // A tap at (120, 183) presses 随机加好友.
        Phone.touch(120, 183); // 随机加好友
        waitDialog("你已经添加 小明 为好友");
        Phone.key(Phone.FIRE);
        Phone.touch(20, 120); // 允许任何人加我为好友
        Phone.waitFor("permit off", () -> AddFriendView.getInstance().permitFlag.equals("0"));
        // With permission off, the server answers a random add (Type 3) with Result -7.
        assertTrue(post(new String[] {HttpSender.userUid, HttpSender.loginCode}, "Friend", "Add", "<Type>3</Type><Param></Param>")
                .contains("<Result>-7</Result>"));
        Phone.touch(120, 183);
        // The game now shows this hint instead of adding a friend.
        assertEquals("请打开”允许任何人添加我为好友“开关再试", Phone.dialogText());
        Phone.key(Phone.FIRE);
        leaveAddFriend();
    }

    @Test
    public void j_peopleYouMayKnow() throws Exception {
        // 小红 is registered here so that the suggestion page has someone to offer.
        register("13800000002", "小红");
        Phone.key(Phone.SOFT_LEFT);
        Phone.key('6');
        Phone.waitState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.SHOW_ADD_FRIEND_SUBGGEST_PAGE);
        FriendSuggestPage page = FriendSuggestPage.getInstance();
        // Waits until loading ends and at least one suggestion is pending.
        Phone.waitFor("list", () -> !FriendSuggestPage.getInstance().loading && FriendSuggestPage.getInstance().pendingCount > 0);
        assertEquals(Arrays.asList("小红"), page.friendNames);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals("你要添加小红为好友吗？", Phone.dialogText());
        Phone.key(Phone.FIRE);
        waitDialog("你已经添加 小红 为好友");
        // The added player is removed from the suggestion list.
        assertEquals(0, page.friendNames.size());
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
    }

    @Test
    public void k_invite() throws Exception {
        // Two UPs move from the suggestion item, where j left the focus, to the invite item.
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.SHOW_GAME_SCREEN_BU);
        Phone.waitFor("invite list", () -> !GameScreenBu.getInstance().loading);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals("邀请好友会向对方发送一条短信,确定要邀请吗?", Phone.dialogText());
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // The SMS text is read from System.out, decoded as UTF-8 so that the Chinese text matches.
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            Phone.key(Phone.FIRE);
            Phone.type("13900000009");
            Phone.waitFor("SMS", () -> sms.toString().contains("SMS to sms://13900000009: 手机也能免费玩牧场"));
        } finally {
            // The real stream is restored even when the wait fails.
            System.setOut(out);
        }
        assertTrue(sms.toString().contains("/download"));
    }

    // ---------------------------------------------------------------- steps

    private static void openAddFriend() throws Exception {
        Phone.key(Phone.SOFT_LEFT);
        Phone.key('6'); // 6.添加好友
        Phone.waitState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.SHOW_LIMITED_ITEM_LIST);
    }

    private static void leaveAddFriend() throws Exception {
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
    }

    private static void openFriendList() throws Exception {
        Phone.key('*');
        Phone.waitState(GameCanvas.LOAD_FRIEND_LIST_SCREEN);
        Phone.waitFor("friend list", () -> FriendListScreen.getInstance().friendIds != null);
    }

    /** Moves the list highlight onto row i. */
    private static void select(int i) throws Exception {
        FriendListScreen list = FriendListScreen.getInstance();
        // When canRefresh is set, one extra DOWN is pressed before the indexes are compared.
        if (list.canRefresh) {
            Phone.key(Phone.DOWN);
        }
        // Each direction is capped at 20 presses, so a row that is not found cannot loop forever.
        for (int n = 0; n < 20 && list.listView.getSelectedIndex() < i; n++) {
            Phone.key(Phone.DOWN);
        }
        for (int n = 0; n < 20 && list.listView.getSelectedIndex() > i; n++) {
            Phone.key(Phone.UP);
        }
    }

    private static void waitMode0() throws Exception {
        // The pause lets the action start, so that a mode 0 from before the action does not end
        // the wait early.
        Thread.sleep(200);
        Phone.waitFor("ranch idle", () -> RanchView.getInstance().mode == 0);
    }

    private static String mingInfo() throws Exception {
        return post(ming, "Member", "Info", "");
    }

    private static String field(String xml, String tag) {
        int a = xml.indexOf("<" + tag + ">");
        // The end index adds tag.length()+3 for "</" and ">". For example, tag "A" in "<A>1</A>"
        // returns all of "<A>1</A>".
        return xml.substring(a, xml.indexOf("</" + tag + ">", a) + tag.length() + 3);
    }

    private static void waitDialog(String text) throws Exception {
        Phone.waitFor("dialog " + text, () -> text.equals(Phone.dialogText()));
    }

    /** Registers another player through the server's own request; returns {uid, code}. */
    private static String[] register(String phone, String name) throws Exception {
        String r = Phone.send("/account", "<Ranch Controller=\"System\" Action=\"Register\"><MobileNo>" + phone + "</MobileNo><UserName>"
                + name + "</UserName><Passwd>123456</Passwd><Gender>1</Gender></Ranch>");
        // replaceAll keeps only the text between the tags; because . does not cross line breaks,
        // this needs a one-line reply.
        return new String[] {r.replaceAll(".*<Uid>(.*)</Uid>.*", "$1"), r.replaceAll(".*<Code>(.*)</Code>.*", "$1")};
    }

    private static String post(String[] who, String controller, String action, String inner) throws Exception {
        // The uid and code go as attributes of the Ranch element, as the game's own requests do.
        return Phone.send("/ranch", "<Ranch Controller=\"" + controller + "\" Action=\"" + action + "\" Uid=\"" + who[0] + "\" Code=\"" + who[1]
                + "\">" + inner + "</Ranch>");
    }
}
