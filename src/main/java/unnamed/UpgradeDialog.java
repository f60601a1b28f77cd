/*
 * Draws and drives the upgrade prompt. While visible is false it shows a waiting screen over the
 * splash background. Once visible is true it draws a rounded dialog with a title, the text in
 * lines and two buttons, and GameConfig.screenWidth picks the filled button: 0 for the left and 1
 * for the right. The left button calls FarmResponseHandler.openDownloadUrl and the right one
 * returns the canvas to LOAD_MENU, by touch or by the keys handled in update.
 */
package unnamed;

import com.neo.framework.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class UpgradeDialog extends com.neo.framework.Screen {

    private static UpgradeDialog instance = null;

    public boolean visible = false;

    /**
     * Text rows for the dialog body, one per string; null draws no text.
     */
    public String[] lines;

    private UpgradeDialog() {
    }

    public static UpgradeDialog getInstance() {
        if (instance == null) {
            instance = new UpgradeDialog();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        if (visible == true) {
            int dy = 50;
            int delta = 15;
            int w = 210;
            int h = 240;
            g.setColor(240, 249, 255);
            g.fillRoundRect(delta, dy, w, h, delta, delta);
            g.setColor(0, 154, 254);
            g.drawRoundRect(delta, dy, w, h, delta, delta);
            g.setColor(0, 0xa4, 0xfe);
            // The header strip is a rounded rectangle 20 high; the plain rectangle over its lower
            // half squares off the bottom corners, so only the top stays rounded.
            g.fillRoundRect(delta, dy, w, 20, delta, delta);
            g.fillRect(delta, dy + 10, w, 10);
            g.setColor(0xffffff);
            // 17 = HCENTER | TOP
            g.drawString("\u662f\u5426\u5347\u7ea7?", ScreenConfig.width / 2, dy, 17);

            if (GameConfig.screenWidth == 0) {
                g.setColor(0, 0xa4, 0xfe);
                g.fillRoundRect(28, 263, 45, 23, 5, 5);
                g.setColor(255, 255, 255);
                g.drawString("\u5347\u7ea7", 31, 266, 20);
                g.setColor(0, 0xa4, 0xfe);
                g.drawRoundRect(169, 263, 45, 23, 5, 5);
                g.drawString("\u53d6\u6d88", 173, 266, 20);
            } else if (GameConfig.screenWidth == 1) {
                g.setColor(0, 0xa4, 0xfe);
                g.drawRoundRect(28, 263, 45, 23, 5, 5);
                g.drawString("\u5347\u7ea7", 31, 266, 20);
                g.setColor(0, 0xa4, 0xfe);
                g.fillRoundRect(169, 263, 45, 23, 5, 5);
                g.setColor(255, 255, 255);
                g.drawString("\u53d6\u6d88", 173, 266, 20);
            }

            int my = 80;
            // The clip limits text to y 80 to 255, so with 22 pixels per row, rows 0 to 7 start
            // inside it and later rows are cut off. The clip is then reset to the full 240 by 320
            // area so other drawing is not cut.
            g.setClip(0, my, 240, 176);
            g.setColor(0);
            if (lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    // 20 = TOP | LEFT
                    g.drawString(lines[i], delta + 6, my + i * 22, 20);
                }
            }
            g.setClip(0, 0, 240, 320);
        } else {
            g.setColor(0x66, 0xcc, 0xff);
            g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
            AnimalFrames.drawBackground(g, 0, 0, Graphics.TOP
                    | Graphics.LEFT);
            AnimalFrames.drawLogo(g, 38, 41, Graphics.TOP
                    | Graphics.LEFT);
            g.setColor(0);
            g.drawString("\u6b63\u5728\u83b7\u53d6\u7248\u672c\u4fe1\u606f...", ScreenConfig.width / 2, 188, 17);
        }
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
        if (visible == true) {
            // Two 17 by 8 pixel targets at the right edge set key actions 14 and 15 for the
            // canvas; they are checked apart from the buttons, which lie lower.
            if (x >= 214 && x <= 230 && y >= 75 && y <= 75 + 7) {
                GameCanvas.instance.keyAction = 14;
            } else if (x >= 214 && x <= 230 && y >= 247 && y <= 247 + 7) {
                GameCanvas.instance.keyAction = 15;
            }
            // These bounds match the drawn buttons, which are 45 by 23 pixels at x 28 and x 169.
            if (y >= 263 && y <= 286) {
                if (x >= 28 && x <= 28 + 45) {
                    FarmResponseHandler.openDownloadUrl();
                } else if (x >= 169 && x <= 169 + 46) {
                    GameConfig.screenWidth = 0;
                    GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
                }
            }
        }
    }

    public final void update() {
        if (this.visible == true) {
            // Left and right only move the selection; OK acts on it and clears lines, while YES
            // and NO act directly whatever is selected.
            if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_LEFT)
                    || GameCanvas.instance.isKey((byte) 4)) {
                GameConfig.screenWidth = 0;
            } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_RIGHT)
                    || GameCanvas.instance.isKey((byte) 6)) {
                GameConfig.screenWidth = 1;
            } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK)
                    || GameCanvas.instance.isKey((byte) 5)) {
                if (GameConfig.screenWidth == 0) {
                    FarmResponseHandler.openDownloadUrl();
                    lines = null;
                } else {
                    GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
                    GameConfig.screenWidth = 0;
                    lines = null;
                }
            } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
                FarmResponseHandler.openDownloadUrl();
            } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
                GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
                GameConfig.screenWidth = 0;
            }
        }
        // This check sits outside the visible test, so NO also leaves the waiting screen for
        // LOAD_MENU.
        if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
            GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
        }
    }

    public final void dispose() {
        instance = null;
    }
}
