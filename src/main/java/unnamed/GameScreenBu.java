/*
 * Runs the invite flow in three steps. A confirm key opens a dialog (step 1), and its first button
 * opens the phone-number box (step 2). update then sends the invite once
 * CardCredentials.onInputConfirmed has stored the number in pending. names must be set through
 * reset before loading turns false, because paint and the input handlers read it from then on.
 * While loading is true, taps and raw keys are ignored. loadState 1 blocks keys and shows the
 * spinner until setLoadState clears it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

/** States 32/44 "邀请好友": invites a friend by phone number (type 31); the server's answer makes the phone send the invite SMS. */
public final class GameScreenBu extends Screen {

    // the phone number typed for the invitation, until the server has answered
    public String pending;
    // rows of the list, a name and its phone number (reply type 26 shows them); nothing fills them yet, the phone book is not read
    public Vector names;
    public Vector urls;
    public ChoiceList listView;
    public boolean loading = true;

    // 0 = idle, 1 = confirm dialog open, 2 = number being typed
    private int step = 0;
    // 0 = waiting for input, 1 = invitation running
    private int loadState = 0;

    private static GameScreenBu instance = null;

    private GameScreenBu() {
    }

    public static GameScreenBu getInstance() {
        if (instance == null) {
            instance = new GameScreenBu();
        }
        return instance;
    }

    public final void reset() {
        // Gives fresh vectors and sets loading back to true; the list view is rebuilt on the next
        // paint.
        names = new Vector();
        urls = new Vector();
        pending = null;
        listView = null;
        loading = true;
    }

    public final void refresh() {
        StringBuffer xml = new StringBuffer();
        xml.append("<Ranch Controller=\"System\" Action=\"InviteList\" Uid=\"").append(HttpSender.userUid)
           .append("\" Code=\"").append(HttpSender.loginCode).append("\">");
        xml.append("</Ranch>");
        HttpSender.sendRequest(HttpSender.ranchUrl, xml.toString(), 26);
    }

    public static void sendSms(String mobile, String text) {
        new SmsSender(mobile, text).startSending();
    }

    public final void setLoadState(int state) {
        loadState = state;
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "邀请好友");
        // Built lazily on the first paint after reset has nulled it, placed below the 27 px title
        // bar.
        if (listView == null) {
            listView = new ChoiceList(0, 27, ScreenConfig.width, ScreenConfig.height - 27, null, null, null, 1,
                    ScreenConfig.font, null, null, null);
            listView.setBlockSource(GameConfig.listBlockSource);
            listView.setHints("邀请", "返回", null, GameConfig.listKeyListener);
            listView.activate();
        }
        if (loading) {
            g.setColor(210, 210, 210);
            g.drawString("正在加载数据...", ScreenConfig.centerX, ScreenConfig.centerY, 17);
            AnimalFrames.drawLoading(g);
        } else if (names.size() > 0) {
            listView.paint(g);
        } else {
            g.setColor(0);
            g.drawString("按确定键输入好友的手机号码", ScreenConfig.centerX, ScreenConfig.centerY, 17);
            ScrollBar.drawSoftKeys(g, "邀请", "返回");
        }
        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
            GameCanvas.instance.dialog.paint(g);
        }
        if (loadState == 1) {
            AnimalFrames.drawLoading(g);
        }
    }

    public final void pointerPressed(int x, int y) {
        // A press clears the dragging flag that the -7 exit sets, so keys here respond again.
        if (GameCanvas.instance.dragging) {
            GameCanvas.instance.dragging = false;
        }
        if (!loading) {
            listView.onPointerPressed(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (loading) {
            return;
        }
        if (names.size() > 0) {
            listView.onPointerReleased(x, y);
        } else if (RecordStorage.isLeftBottomCorner(x, y)) {
            handleKey(-6);
        } else if (RecordStorage.isRightBottomCorner(x, y)) {
            handleKey(-7);
        }
    }

    public final void handleKey(int keyCode) {
        // Nothing happens while dragging is set or an invitation is running.
        if (GameCanvas.instance.dragging || loadState == 1) {
            return;
        }
        switch (keyCode) {
        case -7:
            GameCanvas.instance.dragging = true;
            GameCanvas.instance.setState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
            break;
        case -6:
        case -5:
            step = 1;
            // Setting step to 1 makes the next handleBack read the dialog's answer instead of
            // treating it as a key.
            GameCanvas.instance.dialog.show("邀请好友会向对方发送一条短信,确定要邀请吗?", null, "确定", "取消",
                    GameConfig.dialogChoiceCallback, null, 0, ScreenConfig.font, 0);
            break;
        }
    }

    /** Raw key in state 32, or the answer of the confirm dialog (step 1). */
    public final void handleBack() {
        if (step == 1) {
            step = 0;
            // Choice 0 is the first button (确定); any other answer just ends step 1.
            if (GameCanvas.instance.dialog.getChoice() == 0) {
                String number = "";
                // The selected row's number prefills the box when the index falls within urls;
                // otherwise the box starts empty.
                if (listView.getSelectedIndex() >= 0 && listView.getSelectedIndex() < urls.size()) {
                    number = (String) urls.elementAt(listView.getSelectedIndex());
                }
                step = 2;
                // pending is cleared so update waits for newly typed text rather than reusing an
                // earlier number.
                pending = null;
                // Allows at most 11 characters, with phone-number input.
                CardCredentials.textInput.show("好友手机号码", number, 11, TextField.PHONENUMBER);
            }
            return;
        }
        if (GameCanvas.instance.dragging) {
            GameCanvas.instance.dragging = false;
        }
        if (loading) {
            return;
        }
        if (names.size() > 0) {
            // The raw key code is read from GameConfig.screenHeight.
            listView.handleKey(GameConfig.screenHeight);
        } else {
            handleKey(GameConfig.screenHeight);
        }
    }

    public final void update() {
        // Sends only once: step returns to 0 and loadState becomes 1, so neither a later frame nor
        // a key can repeat the request.
        if (step == 2 && pending != null) {
            step = 0;
            loadState = 1;
            HttpSender.sendRequest(HttpSender.ranchUrl,
                    RanchRequests.buildInviteRequest(ItemList.concat4("<Mobile>", pending, "</Mobile>", null)), 31);
        }
    }

    public final void dispose() {
        listView = null;
        instance = null;
    }
}
