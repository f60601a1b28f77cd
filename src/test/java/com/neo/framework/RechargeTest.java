/*
 * Drives the recharge centre by key presses on the headless phone and checks both what the game
 * shows and what the server's Member/Info reply holds. The @BeforeClass step enters the own ranch
 * and opens the centre with soft-left then '9'. The tests run in name order, and each one starts
 * on the screen the previous test returned to, so the menus are walked back with SOFT_RIGHT at the
 * end of each test. Orders are checked to stay pending: neither the client's hggold nor the
 * server's Hggold ever leaves zero.
 */
package com.neo.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.HttpSender;
import unnamed.RanchView;
import unnamed.RechargeRecordView;

/** The recharge centre (jobs 43-47). The stand-in server never pays: every order stays pending, 哈果币 stay 0. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RechargeTest {
    @BeforeClass
    public static void openRechargeCentre() throws Exception {
        // Phone.start only builds the server and canvas when none exist yet, so this class shares
        // them with any test class run before it in the same JVM.
        Phone.enterRanch();
        Phone.key(Phone.SOFT_LEFT);
        Phone.key('9');
        Phone.waitState(GameCanvas.SHOW_RECHARGE_SCREEN);
        assertEquals("0", RanchView.getInstance().playerInfo.hggold); // the balance the centre shows
    }

    @Test
    public void a_smsSendsOneMessageAndCreditsNothing() throws Exception {
        // The real stdout is kept so it can be restored, and the replacement stream flushes
        // automatically so sms.size() grows as soon as the send prints its line.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream(); // the SMS stand-in prints what it sends
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            Phone.key(Phone.FIRE); // 短信充值
            // Waiting for state 29 before the second FIRE makes sure the key reaches that screen
            // and not the centre menu.
            Phone.waitState(29);
            Phone.key(Phone.FIRE);
            Phone.waitFor("the SMS", () -> sms.size() > 0);
        } finally {
            // This restore is in finally, so a timeout in waitFor cannot leave System.out
            // redirected for the tests that follow.
            System.setOut(out);
        }
        // trim drops the line end the print adds; the body is "HG" followed by the player's uid.
        assertEquals("SMS to sms://10661234: HG" + HttpSender.userUid, sms.toString("UTF-8").trim());
        assertBalanceZero();
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.SHOW_RECHARGE_SCREEN);
    }

    @Test
    public void b_cardOrderIsSubmittedAndStaysUnpaid() throws Exception {
        // DOWN moves the centre's cursor one row, from 短信充值 to 充值卡充值.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // 充值卡充值
        Phone.waitState(23);
        Phone.key(Phone.FIRE); // 移动充值卡
        Phone.waitState(24);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // 20元
        Phone.waitState(25);
        Phone.key(Phone.SOFT_LEFT);
        // An empty serial is rejected on the phone with this dialog; the test then waits for the
        // dialog to close on its own so the next key reaches the form.
        assertEquals("卡序列号不能为空", Phone.dialogText());
        Phone.waitFor("dialog gone", () -> Phone.dialogText() == null);
        // FIRE on a field opens the TextBox that Phone.type fills; DOWN moves to the password
        // field.
        Phone.key(Phone.FIRE);
        Phone.type("1234"); // too short: the payment server refuses it
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.type("123456789012345678");
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(26);
        Phone.key(Phone.FIRE);
        Phone.waitFor("refused", () -> "卡号格式不正确".equals(Phone.dialogText()));
        Phone.waitFor("dialog gone", () -> Phone.dialogText() == null);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(25);
        // UP returns to the serial field; only the serial is typed again, and the 18-digit
        // password from before is kept.
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        Phone.type("12345678901234567");
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(26);
        Phone.key(Phone.FIRE); // confirm
        Phone.waitFor("order", () -> "订单提交成功,您可以在充值记录里查看最新动态".equals(Phone.dialogText()));
        // After the accepted order the canvas is still on the confirm screen (26).
        assertEquals(26, Phone.canvas.state);
        assertBalanceZero();
        Phone.waitFor("dialog gone", () -> Phone.dialogText() == null);
        // Three SOFT_RIGHTs step back through states 25, 24 and 23, so c_cardHelp starts on the
        // card-type menu.
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(25);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(24);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(23);
    }

    @Test
    public void c_cardHelp() throws Exception {
        // The three DOWNs count from 移动充值卡, where b left the cursor.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // 充值说明
        Phone.waitState(30);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(23);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.SHOW_RECHARGE_SCREEN);
    }

    @Test
    public void d_recordsListThePendingOrders() throws Exception {
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // 充值记录
        Phone.waitState(GameCanvas.SHOW_RECHRGE_RECORD);
        // The list is filled from a server reply, so rows are read only once the menu exists and
        // has stopped loading.
        Phone.waitFor("records", () -> RechargeRecordView.getInstance().menu != null && !RechargeRecordView.getInstance().menu.isLoading());
        java.lang.reflect.Field texts = unnamed.ChoiceList.class.getDeclaredField("texts");
        texts.setAccessible(true);
        String[] rows = (String[]) texts.get(RechargeRecordView.getInstance().menu);
        assertEquals(2, rows.length); // the refused card made no order
        // substring(16) cuts the 16-character timestamp. rows[0] is b's card order and rows[1] is
        // a's SMS, so the later order comes first.
        assertArrayEquals(new String[] {"通过神州付充值20元充值中...", "通过短信充值2元充值中..."},
                new String[] {rows[0].substring(16), rows[1].substring(16)}); // after "yyyy-MM-dd HH:mm"
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.SHOW_RECHARGE_SCREEN);
        // Leaving the centre returns to the ranch, LOAD_MAIN.
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
    }

    /** What the game shows and what the server holds: still no 哈果币. */
    private static void assertBalanceZero() throws Exception {
        assertEquals("0", RanchView.getInstance().playerInfo.hggold);
        // The body is posted raw to /ranch with the player's uid and login code; the server writes
        // the balance with two decimals.
        String info = Phone.send("/ranch", "<Ranch Controller=\"Member\" Action=\"Info\" Uid=\"" + HttpSender.userUid + "\" Code=\""
                + HttpSender.loginCode + "\"></Ranch>");
        assertTrue(info, info.contains("<Hggold>0.00</Hggold>"));
    }
}
