/*
 * Draws and drives the recharge-card entry form, titled with the card type chosen in
 * RechargeMenuScreen, with two fields for the card serial number and password kept in
 * CardCredentials. GameConfig.screenWidth serves as the focused field index (0 serial number, 1
 * password), which paint highlights and which taps or keys -1/-2 change. The static handleCommand
 * is reached from update and pointerReleased; it clears the fields, validates them, opens text
 * input, or switches canvas state.
 */
package unnamed;

import com.neo.framework.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class CardInputScreen extends com.neo.framework.Screen {

    /**
     * Shared RechargeMenuScreen singleton; paint indexes its cardTypes with lastSelected to get
     * the title.
     */
    private RechargeMenuScreen cardInfo = null;

    private static CardInputScreen instance = null;

    private CardInputScreen() {
        cardInfo = RechargeMenuScreen.getInstance();
    }

    public static CardInputScreen getInstance() {
        if (instance == null) {
            instance = new CardInputScreen();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        String title = cardInfo.cardTypes[cardInfo.lastSelected];
        ScrollBar.drawTitleBar(g, title);
        g.setColor(0);
        // 17 = HCENTER | TOP
        g.drawString("\u8bf7\u8f93\u5165\u5145\u503c\u5361\u4fe1\u606f:", ScreenConfig.centerX, 29, 17);
        // 20 = TOP | LEFT
        g.drawString("\u5145\u503c\u5361\u5e8f\u5217\u53f7:", 20, 60, 20);
        g.drawString("\u5145\u503c\u5361\u5bc6\u7801:", 20, 120, 20);
        // The focused field gets a filled blue box with white text, and the other field gets a
        // blue outline with black text.
        if (GameConfig.screenWidth == 0) {
            g.setColor(0, 0xa4, 0xfe);
            g.fillRect(10, 85, 220, 25);
            g.setColor(0xffffff);
            if (CardCredentials.cardId != null) {
                // 20 = TOP | LEFT
                g.drawString(CardCredentials.cardId, 12, 87, 20);
            }
            g.setColor(0, 0xa4, 0xfe);
            g.drawRect(10, 145, 220, 25);
            g.setColor(0);
            if (CardCredentials.cardPassword != null) {
                // 20 = TOP | LEFT
                g.drawString(CardCredentials.cardPassword, 12, 147, 20);
            }
        } else {
            g.setColor(0, 0xa4, 0xfe);
            g.drawRect(10, 85, 220, 25);
            g.setColor(0);
            if (CardCredentials.cardId != null) {
                // 20 = TOP | LEFT
                g.drawString(CardCredentials.cardId, 12, 87, 20);
            }
            g.setColor(0, 0xa4, 0xfe);
            g.fillRect(10, 145, 220, 25);
            g.setColor(0xffffff);
            if (CardCredentials.cardPassword != null) {
                // 20 = TOP | LEFT
                g.drawString(CardCredentials.cardPassword, 12, 147, 20);
            }
        }
        // The dialog and message box are painted last so they sit over the form.
        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
            GameCanvas.instance.dialog.paint(g);
        }
        if (GameCanvas.instance.messageBox != null) {
            GameCanvas.instance.messageBox.paint(g);
        }
    }

    public final void pointerPressed(int x, int y) {
        GameCanvas.instance.messageBox.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        // Tap zones match the two boxes with strict bounds: x 11..229, y 86..109 for the serial
        // number and 146..169 for the password. For example, a tap at (100, 150) sets focus 1 and
        // opens password input through -5.
        if (x > 10 && x < 230) {
            if (y > 85 && y < 110) {
                GameConfig.screenWidth = 0;
                handleCommand(-5);
            } else if (y > 145 && y < 170) {
                GameConfig.screenWidth = 1;
                handleCommand(-5);
            }
        }
        // The message box still receives every release, whether or not a field was hit.
        GameCanvas.instance.messageBox.pointerReleased(x, y);
    }

    public static void handleCommand(int keyCode) {
        switch (keyCode) {
        case -7:
            // -7 clears both credentials, moves to state 24, drops the singleton so the next
            // getInstance builds a fresh one, and resets focus to the first field.
            CardCredentials.cardId = null;
            CardCredentials.cardPassword = null;
            GameCanvas.instance.setState(24);
            instance = null;
            GameConfig.screenWidth = 0;
            break;
        case -6:
            // Each field is checked in order, and the first empty or null one raises its own alert
            // and returns with no state change. State 26 is reached only when both are non-empty.
            if (CardCredentials.cardId == null || CardCredentials.cardId.equals("")) {
                RecordStorage.showAlert("\u5361\u5e8f\u5217\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            if (CardCredentials.cardPassword == null || CardCredentials.cardPassword.equals("")) {
                RecordStorage.showAlert("\u5361\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            } else {
                GameCanvas.instance.setState(26);
            }
            break;
        case -5:
            // -5 opens textInput for the focused field with an empty initial value. Any other
            // focus value opens nothing.
            if (GameConfig.screenWidth == 0) {
                CardCredentials.textInput.show("\u5145\u503c\u5361\u5e8f\u5217\u53f7", "", 22, 0);
            } else if (GameConfig.screenWidth == 1) {
                CardCredentials.textInput.show("\u5145\u503c\u5361\u5bc6\u7801", "", 22, 0);
            }
            break;
        case -1:
            GameConfig.screenWidth = 0;
            break;
        case -2:
            GameConfig.screenWidth = 1;
            break;
        }
    }

    public final void update() {
        if (GameCanvas.instance.keyAction != -100) {
            // Runs only when keyAction is not -100, and passes GameConfig.screenHeight as the key
            // code.
            handleCommand(GameConfig.screenHeight);
        }
    }

    public final void dispose() {
        // Clearing the singleton makes the next getInstance construct a new screen.
        instance = null;
    }
}
