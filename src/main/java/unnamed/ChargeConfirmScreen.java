/*
 * Shows a confirmation page for a recharge card and, when the user confirms, sends a charge
 * request. The card type comes from RechargeMenuScreen's cardTypes at lastSelected, the value
 * label from RechargeScreen2, and the serial and password from CardCredentials. The screen is a
 * lazily created singleton. It is cleared on dispose or when the user backs out to state 25. While
 * GameConfig.musicOn is true, a loading overlay is painted and key handling is skipped, so only
 * one request goes out until the flag is cleared.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class ChargeConfirmScreen extends Screen {

    private static ChargeConfirmScreen instance = null;

    private ChargeConfirmScreen() {
    }

    public static ChargeConfirmScreen getInstance() {
        if (instance == null) {
            instance = new ChargeConfirmScreen();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        int i;
        // lastSelected must be a valid index into cardTypes, since both the title and the
        // card-type line read it.
        RechargeMenuScreen menu = RechargeMenuScreen.getInstance();
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, menu.cardTypes[menu.lastSelected]);
        g.setColor(0, 0, 0);
        g.drawString("请确认您的充值信息:", ScreenConfig.centerX, 28, 17);
        g.drawString("卡类型:" + menu.cardTypes[menu.lastSelected], 10, 60, 20);
        g.drawString("面值:" + RechargeScreen2.getInstance().chosenLabel, 10, 82, 20);
        g.drawString("序列号:", 10, 104, 20);
        g.drawString(CardCredentials.cardId, 10, 126, 20);
        g.drawString("密 码:", 10, 148, 20);
        g.drawString(CardCredentials.cardPassword, 10, 170, 20);
        g.setColor(191, 119, 70);
        // The warning is wrapped to 210 pixels and each line is drawn 22 pixels lower than the one
        // before, starting at 196. For example, three lines land at y 196, 218 and 240.
        String[] lines = ItemList.wrapText(ScreenConfig.font, "提示:若您选择的充值卡金额与您的充值卡面值不符,将导致充值失败,充值卡也可能失效", 210);
        for (i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 10, 196 + i * 22, 20);
        }
        // Overlays are painted after the page body so that they appear on top. The dialog is drawn
        // only while it is showing.
        if (GameCanvas.instance.messageBox != null) {
            GameCanvas.instance.messageBox.paint(g);
        }
        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
            GameCanvas.instance.dialog.paint(g);
        }
        // musicOn marks a request in flight, so the loading animation is drawn over everything
        // else.
        if (GameConfig.musicOn) {
            AnimalFrames.drawLoading(g);
        }

    }

    /**
     * Touches go straight to messageBox with no null check, unlike in paint, so a messageBox must
     * exist whenever this screen gets pointer input.
     */
    public final void pointerPressed(int x, int y) {
        GameCanvas.instance.messageBox.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        GameCanvas.instance.messageBox.pointerReleased(x, y);
    }

    /**
     * This does nothing while musicOn is set. Key -7 switches the canvas to state 25 and drops the
     * singleton, so the next visit builds a fresh instance.
     */
    public static void handleSoftKey(int keyCode) {
        if (!GameConfig.musicOn) {
            switch (keyCode) {
                case -7:
                    GameCanvas.instance.setState(25);
                    instance = null;
                    break;
                case -6:
                case -5:
                    // The flag is set before the request is built, so further presses are ignored
                    // until it is cleared.
                    GameConfig.musicOn = true;
                    RechargeScreen.getInstance().smsMode = false;
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("PlatForm=1");
                    buffer.append("@Uid=");
                    buffer.append(HttpSender.userUid);
                    buffer.append("@Mode=CHARGE");
                    buffer.append("@ChargeKey=");
                    buffer.append(HttpSender.chargeKey);
                    // prodname is the hex MD5 of the hex MD5 of the "@"-joined fields built from
                    // the user uid and the charge key.
                    String prodname = Md5Hasher.digestHex(Md5Hasher.digestHex(buffer.toString()));
                    String payload = RanchRequests.buildGetTokenRequest("CHARGE", prodname);
                    HttpSender.sendRequest(HttpSender.url, payload, 50);
            }
        }
    }

    public final void update() {
        // The key handler runs whenever keyAction is anything other than -100.
        if (GameCanvas.instance.keyAction != -100) {
            handleSoftKey(GameConfig.screenHeight);
        }
    }

    public final void dispose() {
        instance = null;
    }
}
