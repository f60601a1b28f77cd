package com.neo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Animal;
import unnamed.HttpSender;
import unnamed.MissionRewardScreen;
import unnamed.PlayerInfo;
import unnamed.RanchView;
import unnamed.TaskScreen;
import unnamed.TutorialScreen;

/** Own-ranch jobs on one new quick-entry account; each test goes on from the state the one before left. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RanchTest {
    /**
     * Shared by all tests. Each test starts from the screen and server state the previous one
     * left, so the tests only pass in name order.
     */
    static RanchView view;

    @Test
    public void a_newPlayerReadsFivePagesThenTheTaskDialog() throws Exception {
        // Quick entry: FIRE on the first screen makes a new account and opens its ranch.
        Phone.start();
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.LOAD_MAIN);
        view = RanchView.getInstance();
        assertSame(TutorialScreen.getInstance(), view.currentScreen);
        Phone.key(Phone.RIGHT); // 下页
        // FIRE turns one page, and pageIndex counts from 1. The fifth FIRE leaves the tutorial for
        // the task dialog.
        for (int page = 1; page <= 5; page++) {
            assertEquals(page, view.gameState.pageIndex);
            Phone.key(Phone.FIRE);
        }
        assertSame(TaskScreen.getInstance(), view.currentScreen);
        assertEquals(1, view.ranchData.taskId);
    }

    @Test
    public void b_acceptTheTask() throws Exception {
        Phone.key(Phone.FIRE); // 确定
        assertEquals("接受任务成功", Phone.dialogText());
        Phone.key(Phone.FIRE);
        assertNull(view.currentScreen);
        assertEquals(1, view.ranchData.taskStatus);
        assertEquals("1", info("Task_status"));
    }

    @Test
    public void c_harvestProducts() throws Exception {
        Animal chicken = view.ranchData.animals[0];
        // The starter chicken's two products are ready to harvest.
        assertEquals(2, chicken.feedCount);
        Phone.key('1'); // 收获, to the pens
        Phone.key(Phone.FIRE);
        settle();
        // The harvest clears feedCount. The server gives 2 exp and stores 2 eggs.
        assertEquals(0, chicken.feedCount);
        assertEquals(2, view.playerInfo.exp);
        assertEquals("0", info("Left_child_nums"));
        // This matches the raw Member/Store XML, so tag order and spelling matter.
        assertTrue(player("Member/Store", "").contains("<Productsname>鸡蛋</Productsname><Productsnums>2<"));
    }

    @Test
    public void d_collectTheGrownAnimalAndGetTheTaskReward() throws Exception {
        // The pen is still selected from the harvest, so FIRE acts on it again.
        Phone.key(Phone.FIRE); // the same pen again: the stage-5 chicken goes to storage
        settle();
        assertNull(view.ranchData.animals[0]);
        assertEquals("0", info("Filds_total"));
        assertTrue(player("Member/Store", "").contains("<Productsname>鸡</Productsname><Productsnums>1<"));
        assertSame(MissionRewardScreen.getInstance(), view.currentScreen);
        assertEquals("您获得20经验值,200金币", field(view.currentScreen, "rewardText"));
        // 5000 starting gold plus the 200 task reward.
        assertEquals(5200, view.playerInfo.gold);
        assertEquals("5200", info("Gold"));
        Phone.key(Phone.FIRE); // the next task's dialog
        assertSame(TaskScreen.getInstance(), view.currentScreen);
        assertEquals(2, view.ranchData.taskId);
        // Declining leaves task 2 unaccepted. Later tests see no task dialog.
        Phone.key(Phone.SOFT_RIGHT); // not now
        assertNull(view.currentScreen);
    }

    @Test
    public void e_viewTheRanch() throws Exception {
        // Meanwhile the same player bought a chick elsewhere and put it in pen 2; 2h10m later it is in stage 2 with poo.
        player("Shop/buy_animal", "<CropId>1</CropId><Num>1</Num>");
        // These server calls go past the client, which learns of the chick only when the ranch
        // reloads.
        player("Ranch/Grow", "<FieldId>2</FieldId><CropId>1</CropId>");
        // 7800 s is 2 h 10 min of server time.
        Phone.server.passTime(7800);
        // Reopening 我的牧场 reloads the ranch from the server, so the chick appears.
        Phone.key(Phone.SOFT_LEFT);
        Phone.key('1'); // 我的牧场
        settle();
        PlayerInfo me = view.playerInfo;
        assertEquals(info("UserName"), me.userName);
        // 5200 minus the chick bought above. 700 each, as ShopTest's purchase also shows.
        assertEquals(4500, me.gold);
        assertEquals(1, me.level);
        assertEquals(Integer.parseInt(info("Current_num")), me.currentFood);
        Animal chick = view.ranchData.animals[1];
        assertEquals("鸡", chick.name);
        assertEquals(2, chick.stage);
        assertEquals(1, chick.growth); // 便便
    }

    @Test
    public void f_cleanUpPoo() throws Exception {
        Phone.key('9'); // 清理便便
        Phone.key(Phone.RIGHT); // pen 2
        Phone.key(Phone.FIRE);
        settle();
        assertEquals(0, view.ranchData.animals[1].growth);
        assertEquals(33, view.playerInfo.exp); // +1
        assertEquals("0", info("Disaster_nums"));
        assertTrue(view.gameState.toolbarFocused); // no poo left: back to the toolbar
    }

    @Test
    public void g_swatAMosquito() throws Exception {
        Phone.key('7'); // 拍蚊子
        Phone.key(Phone.RIGHT);
        // The client sees no mosquito and refuses locally, so only the bubble changes.
        Phone.key(Phone.FIRE); // none there yet: no request
        assertEquals("没有蚊子", field(view, "bubbleText"));
        // A friend puts a mosquito on the chick.
        String friend = post("System/Entry", "", "", "");
        String fuid = tagOf(friend, "Uid");
        String fcode = tagOf(friend, "Code");
        // The friend's uid and code sign its request. Num 1 is the mosquito count now on pen 2.
        assertEquals("1", tagOf(post("Ranch/SetBug", fuid, fcode, "<Fuid>" + HttpSender.userUid + "</Fuid><FieldId>2</FieldId>"), "Num"));
        Phone.key(Phone.SOFT_LEFT);
        Phone.key('1');
        settle();
        // After the reload, growth 2 marks the mosquito, where poo was 1.
        assertEquals(2, view.ranchData.animals[1].growth);
        Phone.key('7');
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        settle();
        assertEquals(0, view.ranchData.animals[1].growth);
        // 33 + 2 for the mosquito.
        assertEquals(35, view.playerInfo.exp); // +2
        assertEquals("0", info("Disaster_sort"));
    }

    @Test
    public void h_addGrass() throws Exception {
        int trough = view.playerInfo.currentFood;
        Phone.key('3'); // 添加牧草: showfood, then the amount view with the whole bag (50)
        settle();
        assertEquals("GrassView", view.currentScreen.getClass().getSimpleName());
        Phone.key(Phone.LEFT); // 40
        Phone.key(Phone.FIRE);
        settle();
        assertNull(view.currentScreen);
        // The amount view opened at the whole bag of 50, and one LEFT took it down to 40.
        assertEquals(trough + 40, view.playerInfo.currentFood);
        assertEquals(String.valueOf(trough + 40), info("Current_num"));
        // 50 − 40 leaves 10 in the bag.
        assertEquals("10", tagOf(player("Ranch/showfood", ""), "Current_pack_food"));
        // a trough with room for 5 of the bag's 10: the whole bag is too many, so 确定 sends nothing
        Phone.key('3');
        settle();
        Object grass = view.currentScreen;
        // The screen's own field is set so only the client's room check runs. The server trough
        // stays as it was.
        java.lang.reflect.Field remaining = grass.getClass().getDeclaredField("remaining");
        remaining.setAccessible(true);
        remaining.setInt(grass, 395);
        Phone.key(Phone.FIRE);
        settle();
        // Same screen and an unchanged bag show that nothing was sent.
        assertSame(grass, view.currentScreen);
        assertEquals("10", tagOf(player("Ranch/showfood", ""), "Current_pack_food"));
        Phone.key(Phone.SOFT_RIGHT);
        assertNull(view.currentScreen);
    }

    @Test
    public void i_upgradeTheRanch() throws Exception {
        Phone.key('0'); // 升级牧场: the dialog (mode 10)
        assertEquals(10, view.mode);
        Phone.key(Phone.FIRE);
        settle();
        assertEquals("恭喜您升级成功", Phone.dialogText());
        Phone.key(Phone.FIRE);
        assertEquals(2, view.playerInfo.shackLevel);
        // 4500 − 1500 means the upgrade cost 3000. Nothing since e_viewTheRanch spent gold.
        assertEquals(1500, view.playerInfo.gold);
        assertEquals("2", info("Shacklevel"));
        assertEquals("1500", info("Gold"));
    }

    /** Level 2 ranch: the client asks the server only when its own level >= 2 and gold >= 5000. */
    @Test
    public void j_upgradeIsSentOnlyWithEnoughLevelAndGold() throws Exception {
        // {level, gold} pairs. Only {2, 5000} passes the client's check of level ≥ 2 and gold ≥
        // 5000.
        int[][] levelGold = {{1, 1500}, {1, 5000}, {2, 4999}, {2, 5000}};
        for (int i = 0; i < levelGold.length; i++) {
            // This overwrites only the client's copy. The server still holds level 1 and 1500
            // gold.
            view.playerInfo.level = levelGold[i][0];
            view.playerInfo.gold = levelGold[i][1];
            Phone.key('0');
            assertEquals(10, view.mode);
            Phone.key(Phone.FIRE);
            settle();
            // Sent only in the last case, and the server, which knows the real level 1 and 1500 gold, refuses.
            assertEquals(Arrays.toString(levelGold[i]), i == 3 ? "您的经验和等级均不够" : null, Phone.dialogText());
            assertEquals(0, view.mode);
        }
        // Closes the refusal. The shack stays at level 2.
        Phone.key(Phone.FIRE);
        assertEquals("2", info("Shacklevel"));
    }

    // ---------------------------------------------------------------- helpers

    /** Waits until the game has its reply (the spinner, mode 7, is gone). */
    static void settle() throws InterruptedException {
        // Cap of 5 s. On timeout the loop just ends, and the following asserts report the failure.
        long end = System.currentTimeMillis() + 5000;
        while (view.mode == 7 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Fixed pause after mode 7 ends. It also covers actions that never enter mode 7.
        Thread.sleep(300);
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A tag of the server's Member/Info reply for this player (the first one, i.e. pen 2's for field tags). */
    static String info(String tag) throws Exception {
        // A fresh Member/Info request on every call, so values never go stale.
        return tagOf(player("Member/Info", ""), tag);
    }

    static String player(String action, String xml) throws Exception {
        return post(action, HttpSender.userUid, HttpSender.loginCode, xml);
    }

    static String post(String action, String uid, String code, String xml) throws Exception {
        String[] ca = action.split("/");
        // The test server listens on loopback at the port Phone.server reports.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Phone.server.port() + "/ranch").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("<Ranch Controller=\"" + ca[0] + "\" Action=\"" + ca[1] + "\" Uid=\"" + uid + "\" Code=\"" + code + "\">"
                + xml + "</Ranch>").getBytes("UTF-8"));
        out.close();
        // "\\A" makes the whole body one token. An empty body gives "".
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    static String tagOf(String xml, String tag) {
        int a = xml.indexOf("<" + tag + ">");
        // A missing tag returns the whole reply, so a failed assert shows it. "+ 2" skips "<" and
        // ">".
        return a < 0 ? xml : xml.substring(a + tag.length() + 2, xml.indexOf("</" + tag + ">", a));
    }
}
