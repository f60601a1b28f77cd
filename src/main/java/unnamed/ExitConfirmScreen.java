/*
 * Edits nickname, account and password and sends them together as one Member/Refactor XML request.
 * The focused field index, 0 to 2, lives in GameConfig.screenWidth. This screen and
 * CardCredentials.onInputConfirmed both read it, so typed text lands in the field that had focus
 * when the box opened. Keys arrive through update as GameConfig.screenHeight. While loadState is
 * 1, every key except code 0 is ignored, and code 0 clears the flag. Leaving nulls the singleton,
 * so the next visit reloads the fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

/** State 5 "个人资料": the profile editor (nickname, account, password), sends the profile change (reply type 34). */
public final class ExitConfirmScreen extends Screen {

    public String nickname;
    public String account;
    public String password;

    private String[] labels = {"昵称", "账号", "密码"};

    // 0 = waiting for input, 1 = request running
    private int loadState = 0;

    private static ExitConfirmScreen instance = null;

    private ExitConfirmScreen() {
        // Fields start from the current profile and the stored login, and focus resets to the
        // first row.
        nickname = RanchView.getInstance().playerInfo.userName;
        account = HttpSender.lastError;
        password = HttpSender.password;
        GameConfig.screenWidth = 0;
        GameCanvas.instance.showMessage("确定", "返回", null, false);
    }

    public static ExitConfirmScreen getInstance() {
        if (instance == null) {
            instance = new ExitConfirmScreen();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "个人资料");
        // The password slot is null here; it is drawn below as one asterisk per character at y
        // 184, the text line of row 2 (64 + 2 * 60).
        String[] values = {nickname, account, null};
        for (int i = 0; i < labels.length; i++) {
            g.setColor(0);
            g.drawString(labels[i], 20, 40 + i * 60, 20);
            g.setColor(0, 0xa4, 0xfe);
            if (GameConfig.screenWidth == i) {
                // Rows are 60 px apart. The focused row is filled and its text drawn white, while
                // the other rows are only outlined.
                g.fillRect(10, 62 + i * 60, 220, 25);
                g.setColor(0xffffff);
            } else {
                g.drawRect(10, 62 + i * 60, 220, 25);
                g.setColor(0);
            }
            if (values[i] != null) {
                g.drawString(values[i], 12, 64 + i * 60, 20);
            }
        }
        if (password != null) {
            for (int i = 0; i < password.length(); i++) {
                g.drawString("*", 12 + i * 10, 184, 20);
            }
        }
        if (GameCanvas.instance.messageBox != null) {
            GameCanvas.instance.messageBox.paint(g);
        }
        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
            GameCanvas.instance.dialog.paint(g);
        }
        if (loadState == 1) {
            AnimalFrames.drawLoading(g);
        }
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
        if (RecordStorage.isLeftBottomCorner(x, y)) {
            handleCommand(-6);
        } else if (RecordStorage.isRightBottomCorner(x, y)) {
            handleCommand(-7);
        } else if (x > 10 && x < 230) {
            for (int i = 0; i < labels.length; i++) {
                // The hit test matches paint's boxes, with y strictly between 62 + i * 60 and 87 +
                // i * 60. A tap both focuses the row and opens its text box.
                if (y > 62 + i * 60 && y < 87 + i * 60) {
                    GameConfig.screenWidth = i;
                    handleCommand(-5);
                }
            }
        }
    }

    public final void handleCommand(int keyCode) {
        // Code 0 clears the busy flag before the check below, so it is the only code that gets
        // past a running request. It has no case of its own.
        if (keyCode == 0) {
            loadState = 0;
        }
        if (loadState == 1) {
            return;
        }
        switch (keyCode) {
        case -7:
            GameCanvas.instance.setState(GameCanvas.SHOW_GAME_SCREEN);
            GameConfig.screenWidth = 0;
            // With the singleton dropped, the next getInstance reloads the fields from the
            // profile, and any unsent edits are lost.
            instance = null;
            break;
        case -6:
            // Set before sending, so later keys are ignored until code 0 or setLoadState clears
            // it.
            loadState = 1;
            StringBuffer xml = new StringBuffer();
            xml.append("<Ranch Controller=\"Member\" Action=\"Refactor\" Uid=\"").append(HttpSender.userUid)
               .append("\" Code=\"").append(HttpSender.loginCode).append("\">");
            xml.append("<UserName>").append(RegisterScreen.escapeXml(nickname)).append("</UserName>");
            xml.append("<Account>").append(RegisterScreen.escapeXml(account)).append("</Account>");
            xml.append("<Passwd>").append(RegisterScreen.escapeXml(password)).append("</Passwd>");
            // OldPasswd carries the stored login password, while Passwd carries the edited one.
            xml.append("<OldPasswd>").append(RegisterScreen.escapeXml(HttpSender.password)).append("</OldPasswd>");
            xml.append("</Ranch>");
            HttpSender.sendRequest(HttpSender.ranchUrl, xml.toString(), 34);
            break;
        case -5:
            if (GameConfig.screenWidth == 0) {
                CardCredentials.textInput.show("昵称", nickname, 20, TextField.ANY);
            } else if (GameConfig.screenWidth == 1) {
                CardCredentials.textInput.show("账号", account, 20, TextField.ANY);
            } else {
                // Each box allows 20 characters, and the password box masks its input.
                CardCredentials.textInput.show("密码", password, 20, TextField.PASSWORD);
            }
            break;
        case -1:
            // Up (-1) and down (-2) move focus, clamped to 0..2.
            if (GameConfig.screenWidth > 0) {
                GameConfig.screenWidth--;
            }
            break;
        case -2:
            if (GameConfig.screenWidth < 2) {
                GameConfig.screenWidth++;
            }
            break;
        }
    }

    public final void setLoadState(int state) {
        loadState = state;
    }

    public final void update() {
        // A keyAction of -100 means no key this frame; the key code itself is read from
        // GameConfig.screenHeight.
        if (GameCanvas.instance.keyAction != -100) {
            handleCommand(GameConfig.screenHeight);
        }
    }

    public final void dispose() {
        instance = null;
    }
}
