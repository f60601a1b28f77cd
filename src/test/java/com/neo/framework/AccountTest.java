package com.neo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.CardCredentials;
import unnamed.GameConfig;
import unnamed.HttpSender;
import unnamed.RanchView;
import unnamed.RecordStorage;

/** Account jobs (2.1): quick entry, register, log in, remember the password, auto-login. One game, tests in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    /**
     * Each test builds on the one before: test3 logs into the account test2 registers, and test5
     * starts on the login screen test4 leaves open.
     */
    static final String PHONE = "13900000002", PW = "secret1";
    static String registeredUid;

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
    }

    @Test
    public void test1QuickEntryAllocatesAnAccountThenLogsInWithIt() throws Exception {
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.LOAD_MAIN);
        String uid = HttpSender.userUid;
        // Quick entry stores the allocated account in records 5 and 6; the first starts with "hg".
        assertTrue(RecordStorage.loadStringRecord(5).startsWith("hg"));
        assertTrue(RecordStorage.loadStringRecord(6).length() > 0);

        restartToMenu();
        Phone.key(Phone.FIRE);
        Phone.waitState(GameCanvas.LOAD_MAIN);
        // The second quick entry must reuse the stored account, so the uid stays the same, and the
        // default name is 牧场主 followed by the uid.
        assertEquals("same account, no new allocation", uid, HttpSender.userUid);
        assertEquals("牧场主" + uid, RanchView.getInstance().playerInfo.userName);
    }

    @Test
    public void test2RegisterOpensTheNewRanch() throws Exception {
        restartToMenu();
        menu(2);
        Phone.waitState(GameCanvas.SHOW_REGISTER_PAGE);
        type(PHONE);
        Phone.key(Phone.DOWN);
        type("阿牛");
        Phone.key(Phone.DOWN);
        type(PW);
        Phone.key(Phone.DOWN);
        type(PW);
        Phone.key(Phone.DOWN);
        // FIRE on the gender field picks 男, which comes back from the server as gender "1".
        Phone.key(Phone.FIRE); // 男
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
        assertEquals("阿牛", RanchView.getInstance().playerInfo.userName);
        assertEquals("1", RanchView.getInstance().playerInfo.gender);
        registeredUid = HttpSender.userUid;
    }

    @Test
    public void test3LoginWithPhoneAndPassword() throws Exception {
        restartToMenu();
        menu(1);
        Phone.waitState(GameCanvas.LOAD_LOGIN);
        Phone.key(Phone.SOFT_LEFT);
        // An empty phone number is refused before any request is sent, so the dialog is already
        // there without waiting.
        assertEquals("手机号不能为空", Phone.dialogText());
        Phone.key(Phone.FIRE); // closes the dialog
        focus(0);
        type(PHONE);
        focus(1);
        type("wrong1");
        Phone.key(Phone.SOFT_LEFT);
        // A wrong password needs the server's reply, hence the wait; the game must stay on the
        // login screen.
        Phone.waitFor("wrong password", () -> "手机号或密码不正确".equals(Phone.dialogText()));
        assertEquals(GameCanvas.LOAD_LOGIN, Phone.canvas.state);
        Phone.key(Phone.FIRE);
        focus(1);
        type(PW);
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
        assertEquals(registeredUid, HttpSender.userUid);
        assertEquals("阿牛", RanchView.getInstance().playerInfo.userName);
    }

    @Test
    public void test4RememberPasswordPrefillsTheLoginForm() throws Exception {
        login(true, false);
        // Record 1 holds "1" while 记住密码 is ticked and "0" once it is unticked, as test5 checks.
        assertEquals("1", RecordStorage.loadStringRecord(1));

        restartToMenu();
        menu(1);
        Phone.waitState(GameCanvas.LOAD_LOGIN);
        assertTrue(GameConfig.rememberPassword); // 记住密码 ticked
        // The prefilled phone number is read back from HttpSender.lastError.
        assertEquals(PHONE, HttpSender.lastError);
        assertEquals(PW, HttpSender.password);
    }

    /** Rules: unticked 记住密码 leaves the form empty next time; 自动登录 logs in after the update check. */
    @Test
    public void test5RememberOffAndAutoLogin() throws Exception {
        focus(2);
        Phone.key(Phone.FIRE); // untick 记住密码
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
        assertEquals("0", RecordStorage.loadStringRecord(1));
        restartToMenu();
        menu(1);
        Phone.waitState(GameCanvas.LOAD_LOGIN);
        assertFalse(GameConfig.rememberPassword);
        assertNull(HttpSender.lastError);
        assertNull(HttpSender.password);

        login(false, true);
        // Record 4 holds "true" once 自动登录 is ticked.
        assertEquals("true", RecordStorage.loadStringRecord(4));
        String code = HttpSender.loginCode;
        restart();
        Phone.waitState(GameCanvas.LOAD_MAIN); // no key pressed
        assertEquals(registeredUid, HttpSender.userUid);
        // A different login code shows that the game really logged in again and did not reuse the
        // last session.
        assertNotEquals("a new login", code, HttpSender.loginCode);
    }

    /** From the login screen (the menu's 登录游戏): types the account, sets both boxes and logs in. */
    private static void login(boolean remember, boolean auto) throws Exception {
        if (Phone.canvas.state != GameCanvas.LOAD_LOGIN) {
            restartToMenu();
            menu(1);
            Phone.waitState(GameCanvas.LOAD_LOGIN);
        }
        focus(0);
        type(PHONE);
        focus(1);
        type(PW);
        focus(2);
        // The boxes keep their previous state, so FIRE is pressed only when the box differs from
        // the wanted value.
        if (GameConfig.rememberPassword != remember) {
            Phone.key(Phone.FIRE);
        }
        focus(3);
        if (GameConfig.autoLogin != auto) {
            Phone.key(Phone.FIRE);
        }
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(GameCanvas.LOAD_MAIN);
    }

    /**
     * Stands for leaving the game and starting it again (the ranch has no way back to the start menu):
     * the current screen is disposed and the splash screen sends the update check again.
     */
    private static void restart() {
        // needDispose must be set before setState, so that the current screen is released when the
        // splash starts.
        Phone.canvas.needDispose = true;
        Phone.canvas.setState(GameCanvas.SHOW_SPALSH);
    }

    private static void restartToMenu() throws Exception {
        restart();
        Phone.waitState(GameCanvas.LOAD_MENU);
    }

    private static void menu(int item) throws Exception {
        focus(item);
        Phone.key(Phone.FIRE);
    }

    /** Moves the focus of the menu, login or register form (GameConfig.screenWidth) to item i. */
    private static void focus(int i) throws Exception {
        // GameConfig.screenWidth holds the focused item's index here; each loop stops after 20
        // presses, so a focus that cannot reach i does not hang the test.
        for (int n = 0; n < 20 && GameConfig.screenWidth < i; n++) {
            Phone.key(Phone.DOWN);
        }
        for (int n = 0; n < 20 && GameConfig.screenWidth > i; n++) {
            Phone.key(Phone.UP);
        }
    }

    /** FIRE on the focused field, then types text into the game's TextBox and presses its OK command. */
    private static void type(String text) throws Exception {
        // The text box is cleared first, so the assertion proves that FIRE opened a new TextBox
        // and did not find a left-over one.
        CardCredentials.textInput.textBox = null;
        Phone.key(Phone.FIRE);
        assertTrue("text box", CardCredentials.textInput.textBox != null);
        CardCredentials.textInput.textBox.setString(text);
        Phone.command("确定");
    }
}
