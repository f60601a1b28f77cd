/*
 * Shows the SMS recharge page: a title bar, a wrapped description and the shared message box and
 * dialog from GameCanvas. The page is a lazily built singleton. Its constructor also puts the
 * soft-key labels on the message box, so each new instance reinstalls them. While
 * GameConfig.musicOn is set, paint adds the loading spinner and handleCommand ignores keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

/** State 29 "短信充值": SMS recharge; asks for a payment token (type 50), whose reply sends the SMS charge (type 62). */
public final class PetScreen extends Screen {

    private String[] descLines;

    /**
     * This is cleared on the back key and in dispose(), so the next getInstance builds the page
     * and sets its labels again.
     */
    private static PetScreen instance = null;

    private PetScreen() {
        descLines = ItemList.wrapText(ScreenConfig.font, "发送一条2元的短信,即可获得20个哈果币.短信费用由运营商收取,按确定发送.", 210);
        GameCanvas.instance.showMessage("确定", "返回", null, false);
    }

    public static PetScreen getInstance() {
        if (instance == null) {
            instance = new PetScreen();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "短信充值");
        g.setColor(0);
        for (int i = 0; i < descLines.length; i++) {
            g.drawString(descLines[i], 10, 40 + i * 22, 20);
        }
        if (GameCanvas.instance.messageBox != null) {
            GameCanvas.instance.messageBox.paint(g);
        }
        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
            GameCanvas.instance.dialog.paint(g);
        }
        if (GameConfig.musicOn) {
            AnimalFrames.drawLoading(g);
        }
    }

    public final void pointerPressed(int x, int y) {
        GameCanvas.instance.messageBox.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        GameCanvas.instance.messageBox.pointerReleased(x, y);
    }

    public static void handleCommand(int keyCode) {
        if (!GameConfig.musicOn) {
            switch (keyCode) {
            case -7:
                GameCanvas.instance.setState(6);
                // Dropping the instance makes the next visit construct the page afresh.
                instance = null;
                break;
            case -6:
            case -5:
                // the card recharge's token request (type 50); its reply goes on to the SMS charge
                ChargeConfirmScreen.handleSoftKey(-5);
                RechargeScreen.getInstance().smsMode = true;
                break;
            }
        }
    }

    public final void update() {
        if (GameCanvas.instance.keyAction != -100) {
            handleCommand(GameConfig.screenHeight);
        }
    }

    public final void dispose() {
        instance = null;
    }
}
