/*
 * Draws the lines held in dialog under the title bar and goes back to the help list on the right
 * soft key (-7). dialog must be set before paint, because paint reads its length, and dispose
 * clears it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

/** State 22: the text page of a help leaf that HelpView opens. */
public final class DialogHolder extends Screen {

    public String[] dialog;

    private static DialogHolder instance = null;

    private DialogHolder() {
    }

    public static DialogHolder getInstance() {
        if (instance == null) {
            instance = new DialogHolder();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "游戏帮助");
        g.setColor(0, 0, 0);
        for (int i = 0; i < dialog.length; i++) {
            // Lines are 22 px apart starting at y = 30, and anchor 20 is TOP | LEFT. Lines are not
            // wrapped, so a long line runs past the screen edge.
            g.drawString(dialog[i], 10, 30 + i * 22, 20);
        }
        if (GameCanvas.instance.messageBox != null) {
            GameCanvas.instance.messageBox.paint(g);
        }
    }

    public final void pointerPressed(int x, int y) {
        GameCanvas.instance.messageBox.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        GameCanvas.instance.messageBox.pointerReleased(x, y);
    }

    public final void onChoice(int key) {
        if (key == -7) {
            GameCanvas.instance.setState(GameCanvas.SHOW_HELP_PAGE);
        }
    }

    public final void update() {
    }

    public final void dispose() {
        dialog = null;
    }
}
