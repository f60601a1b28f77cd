/*
 * Full-screen text page that paints a fixed block of wrapped text under a title bar and overlays
 * the canvas's message box. It is a lazily created singleton: update polls the canvas each frame
 * and calls handleKeyCommand, whose -7 case leaves the page and clears the instance. Pointer input
 * goes straight to GameCanvas.instance.messageBox.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class RechargeHelpPage extends Screen {
    private static RechargeHelpPage instance = null;

    private RechargeHelpPage() {
    }

    public static RechargeHelpPage getInstance() {
        if (instance == null)
            instance = new RechargeHelpPage();
        return instance;
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "\u5145\u503c\u8bf4\u660e");
        // Rewraps the text to 210 pixels on every paint.
        String[] lines = ItemList.wrapText(ScreenConfig.font, "1.\u652f\u630110\u5143.20\u5143.30\u5143.50\u5143.100\u5143\u9762\u503c\u7684\u79fb\u52a8\u5145\u503c\u5361.\n2.\u652f\u630120\u5143.30\u5143.50\u5143.100\u5143\u9762\u503c\u7684\u8054\u901a\u5145\u503c\u5361\u548c\u7535\u4fe1\u5145\u503c\u5361.\n3.\u5361\u5185\u91d1\u989d\u5c06\u4e00\u6b21\u5168\u989d\u6263\u9664,\u8bf7\u9009\u62e9\u4e0e\u60a8\u5145\u503c\u5361\u9762\u989d\u76f8\u540c\u7684\u6d88\u8d39\u91d1\u989d.\u5426\u5219\u4f1a\u5bfc\u81f4\u5145\u503c\u5931\u8d25.\n4.\u795e\u5dde\u4ed8\u5ba2\u670d\u7535\u8bdd:\n010-82356315", 210);
        g.setColor(0, 0, 0);
        // Lines start at x 10, y 30 and step down by 22 pixels; anchor 20 is TOP|LEFT, so the
        // third line's top edge sits at y 74.
        for (int i = 0; i < lines.length; ++i)
            g.drawString(lines[i], 10, 30 + i * 22, 20);
        // Painted last so it draws over the text.
        if (GameCanvas.instance.messageBox != null)
            GameCanvas.instance.messageBox.paint(g);
    }

    /**
     * Unlike paint, these pointer handlers don't check messageBox for null, so they expect a
     * message box to be present.
     */
    public final void pointerPressed(int x, int y) {
        GameCanvas.instance.messageBox.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        GameCanvas.instance.messageBox.pointerReleased(x, y);
    }

    public static void handleKeyCommand(int key) {
        switch (key) {
        case -7:
            GameCanvas.instance.setState(23);
            GameConfig.screenWidth = 0;
            GameCanvas.instance.showMessage("确定", "取消", null, false);
            // Clearing instance makes the next getInstance call build a fresh page.
            instance = null;
            break;
        }
    }

    public final void update() {
        // A keyAction of -100 means no key is pending; otherwise the value of
        // GameConfig.screenHeight is passed as the key code.
        if (GameCanvas.instance.keyAction != -100)
            handleKeyCommand(GameConfig.screenHeight);
    }

    public final void dispose() {
        instance = null;
    }
}
