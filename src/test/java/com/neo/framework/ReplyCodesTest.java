/*
 * Feeds short replies straight into the game's reply path and checks which dialog text each one
 * produces, without any request being sent. reply() puts a body and a request type into
 * HttpSender.httpClient, raises GameConfig.responseReady, and polls until the game thread clears
 * data. It then reads Dialog.lines by reflection. The tests run in name order after quick entry to
 * LOAD_MAIN. Some replies move the canvas to other states (29, 26, the register page, login), so
 * each later test inherits the state left by the earlier one, and d_accountCodes ends on the login
 * screen.
 */
package com.neo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.CardCredentials;
import unnamed.Dialog;
import unnamed.FriendListScreen;
import unnamed.GameConfig;
import unnamed.HttpConnection;
import unnamed.HttpSender;
import unnamed.RanchView;

/**
 * The short error replies each reader of FarmResponseHandler checks, handed to the game thread as a finished
 * request hands them (HttpSender.httpClient.data/replyType + GameConfig.responseReady), in the ranch reached by quick entry.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReplyCodesTest {
    @BeforeClass
    public static void enterRanch() throws Exception {
        // Only quick entry is needed here; the tutorial and task dialog are left unanswered,
        // because replies are injected directly instead of coming from key-driven requests.
        Phone.start();
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.LOAD_MAIN);
    }

    /**
     * Reads a private field of the object's own class; inherited fields are not found by
     * getDeclaredField.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Hands a reply of the given request type to GameCanvas.run; returns the text the dialog then shows. */
    private static String reply(int type, String body) throws Exception {
        // The dialog's lines are emptied first, so text left from the previous row cannot pass for
        // this reply's text.
        Field lines = Dialog.class.getDeclaredField("lines");
        lines.setAccessible(true);
        lines.set(Phone.canvas.dialog, new String[0]);
        HttpConnection c = HttpSender.httpClient;
        // The connection's lock is held while all three values are set, so a reader that locks the
        // same object sees them together.
        synchronized (c) {
            c.data = body.getBytes("UTF-8");
            c.replyType = type;
            GameConfig.responseReady = true;
        }
        long end = System.currentTimeMillis() + 5000;
        // The game thread setting data to null marks the reply as taken. After 5 s the loop gives
        // up, and the 150 ms sleep lets the dialog appear before it is read.
        while (c.data != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(150);
        String shown = Phone.dialogText();
        // When no dialog is showing, the result is the empty string, and rows that expect no
        // dialog compare against that.
        return shown == null ? "" : shown;
    }

    /** Each row: request type, reply body, dialog text shown. */
    private static void check(Object[][] rows) throws Exception {
        for (int i = 0; i < rows.length; i++) {
            // The message names the type and body so a failure points at its row; column 0 must be
            // an Integer for the cast.
            assertEquals("type " + rows[i][0] + " reply " + rows[i][1], rows[i][2],
                    reply(((Integer) rows[i][0]).intValue(), (String) rows[i][1]));
        }
    }

    @Test
    public void a_ranchActionCodes() throws Exception {
        // Types 8 and 10 read codes inside <Result>, while type 5 reads a bare number; rows mix
        // both forms to match each reader.
        check(new Object[][] {
            {8, "<Result>-1</Result>", "该幼仔不存在"}, {8, "<Result>-2</Result>", "等级不足"},
            {8, "<Result>-3</Result>", "金钱不足"},
            {10, "<Result>-1</Result>", "对不起您放养的动物已达到您牧场所充许的极限"},
            {10, "<Result>-2</Result>", "幼仔已用完"}, {10, "<Result>-3</Result>", "此牧地已被放养"},
            {5, "-1", "您的经验等级不够"}, {5, "-2", "您的金币不够"}, {5, "-3", "您的经验和等级均不够"},
            {5, "-4", "恭喜您已经修炼到最高境界了"}});
        // reap: any <Result> means the product was already taken
        RanchView.getInstance().setMode(4);
        // With mode 4 set first, a reap reply holding any <Result> shows no dialog: it sets the
        // bubble text, puts the mode back to 0, and leaves the canvas on LOAD_MAIN.
        assertEquals("", reply(4, "<Result>0</Result>"));
        assertEquals("已收取", field(RanchView.getInstance(), "bubbleText"));
        assertEquals(0, RanchView.getInstance().mode);
        assertEquals(GameCanvas.LOAD_MAIN, Phone.canvas.state);
    }

    @Test
    public void b_friendCodes() throws Exception {
        check(new Object[][] {
            {32, "<Result>0</Result>", "系统错误"}, {32, "<Result>-1</Result>", "请求参数有误"},
            {32, "<Result>-2</Result>", "请求类型有误"}, {32, "<Result>-3</Result>", "暂时没有可添加的"},
            {32, "<Result>-4</Result>", "好友已达到上限，不能再随机添加好友了"},
            {32, "<Result>-5</Result>", "此用户已经是您的好友了"}, {32, "<Result>-6</Result>", "不能添加自己为好友"},
            {32, "<Result>-7</Result>", "必须要允许任何人添加为好友"}, {32, "<Result>-8</Result>", "该用户还没开通牧场"},
            {32, "<Result>-9</Result>", "无此用户（要添加）的注册信息"},
            {32, "<Name>阿花</Name>", "你已经添加 阿花 为好友"}, {32, "1", "系统忙，请稍后再试"}});
        // Setting loadState to 1 first lets the check below show that a failed delete reply resets
        // it to 0.
        FriendListScreen.getInstance().setLoadState(1); // as the delete request leaves it
        // Codes -1 and -2 both map to the same text.
        check(new Object[][] {{57, "-1", "系统繁忙,请重试"}, {57, "-2", "系统繁忙,请重试"}});
        assertEquals(0, ((Integer) field(FriendListScreen.getInstance(), "loadState")).intValue());
    }

    /** Each pay reply ends the busy state (GameConfig.musicOn) the charge screens wait in; the remember-password box stays. */
    @Test
    public void c_payCodes() throws Exception {
        // The card fields are filled and the remember flag is set before the pay replies arrive;
        // musicOn is set as the busy flag that each group of replies must clear.
        CardCredentials.cardId = "12345678901234567";
        CardCredentials.cardPassword = "123456789012345678";
        GameConfig.rememberPassword = true;
        GameConfig.musicOn = true;
        check(new Object[][] {
            {50, "-4", "用户不存在"}, {50, "-3", "密码类型不正确"}, {50, "-2", "必须要提供平台"},
            {50, "-1", "用户ID不正确"}, {50, "0", "未知系统错误"}});
        assertFalse(GameConfig.musicOn);
        // The previous group cleared the flag, so it is set again so the 62 group can be checked
        // the same way.
        GameConfig.musicOn = true;
        // The last row is a reply with a BlurCode but an empty SPNo, and it is shown with the same
        // text as code 0.
        check(new Object[][] {
            {62, "-4", "不支持的平台"}, {62, "-3", "金额不正确"}, {62, "-2", "用户手机号码不正确"},
            {62, "-1", "用户不存在"}, {62, "0", "您当前所在的区域不支持短信充值功能"},
            {62, "<BlurCode>x</BlurCode><SPNo></SPNo>", "您当前所在的区域不支持短信充值功能"}});
        // After the 62 replies the canvas sits in state 29, the state RechargeTest waits for after
        // 短信充值.
        Phone.waitState(29);
        assertFalse(GameConfig.musicOn);
        GameConfig.musicOn = true;
        check(new Object[][] {
            {44, "-8", "不支持的充值卡类型"}, {44, "-7", "不支持的平台"}, {44, "-6", "卡密码格式不正确"},
            {44, "-5", "卡号格式不正确"}, {44, "-4", "卡面值不正确"}, {44, "-3", "金额不正确"},
            {44, "-2", "用户ID不正确"}, {44, "-1", "密文不能为空"},
            {44, "<Result>1</Result><Msg>ok</Msg>", "订单提交成功,您可以在充值记录里查看最新动态"},
            {44, "<Result>0</Result><Msg>卡已使用</Msg>", "卡已使用"}});
        // After the 44 replies the canvas sits in state 26, the card confirm screen.
        Phone.waitState(26);
        assertFalse(GameConfig.musicOn);
        // None of the pay replies cleared the remember-password setting.
        assertTrue(GameConfig.rememberPassword);
    }

    @Test
    public void d_accountCodes() throws Exception {
        // Codes -7 and -9 share one text; after these registration replies the canvas is on the
        // register page.
        check(new Object[][] {
            {1, "-1", "昵称不合法"}, {1, "-3", "用户已存在"}, {1, "-4", "密码长度不正确"},
            {1, "-7", "手机号码不合法"}, {1, "-8", "手机号码已注册"}, {1, "-9", "手机号码不合法"},
            {1, "-10", "手机号码已存在"}, {1, "-11", "密码不合法"}, {1, "0", "系统忙，稍后再试"}});
        Phone.waitState(GameCanvas.SHOW_REGISTER_PAGE);
        // Type 2 replies are login codes, and they leave the canvas on LOAD_LOGIN.
        check(new Object[][] {{2, "-1", "手机号不能为空"}, {2, "-2", "密码为空"}, {2, "-3", "手机号或密码不正确"}});
        Phone.waitState(GameCanvas.LOAD_LOGIN);
        assertEquals(0, GameConfig.screenWidth);
    }
}
