/*
 * Draws the two-item personal-settings menu and turns keys and taps into state changes on the
 * shared GameCanvas. The screen is a lazily created singleton, and handleCommand is where every
 * key takes effect: -7 goes back, -6 and -5 confirm, -1 moves up and -2 moves down.
 * pointerReleased reuses handleCommand by setting selected and passing -5. Going back or dispose
 * clears the singleton, so the next getInstance builds a new screen with selected at 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

/** State 4 "个人设置": the personal-settings list leading to the profile (5) and the avatar camera (35). */
public final class MainMenuScreen extends Screen {

    /**
     * Index 0 leads to the profile state and index 1 to the camera; rows are laid out 35 pixels
     * apart.
     */
    private String[] menuItems = {"个人资料", "修改头像"};

    /**
     * Index into menuItems; handleCommand keeps it within 0..menuItems.length-1.
     */
    private int selected = 0;

    private static MainMenuScreen instance = null;

    private MainMenuScreen() {
        // Sets the soft-key captions when an instance is built; getInstance reuses the instance,
        // so this runs once per instance.
        GameCanvas.instance.showMessage("确定", "返回", null, false);
    }

    public static MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    public final void onKeyPressed() {
        // Passes GameConfig.screenHeight to handleCommand as the key code, so only -7, -6, -5, -1
        // or -2 there have any effect.
        handleCommand(GameConfig.screenHeight);
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "个人设置");
        for (int i = 0; i < menuItems.length; i++) {
            g.setColor(0, 0xa4, 0xfe);
            // Row i is a 170x28 outline at y = 60 + 35i, so row 1 starts at 95; its label sits 5
            // pixels lower, horizontally centred (anchor 17).
            g.drawRoundRect(35, 60 + (i * 35), 170, 28, 5, 5);
            g.drawString(menuItems[i], ScreenConfig.centerX, 65 + (i * 35), 17);
        }
        g.setColor(0, 0xa4, 0xfe);
        // The selected row is drawn again over its outline, filled in the same blue with white
        // text.
        g.fillRoundRect(35, 60 + (selected * 35), 170, 28, 5, 5);
        g.setColor(0xffffff);
        g.drawString(menuItems[selected], ScreenConfig.centerX, 65 + (selected * 35), 17);
        if (GameCanvas.instance.messageBox != null) {
            GameCanvas.instance.messageBox.paint(g);
        }
    }

    public final void pointerPressed(int x, int y) {
        GameCanvas.instance.messageBox.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        // The hit test matches the drawn boxes: x strictly between 35 and 205 (35+170), and y
        // strictly between 60+35i and 88+35i. For example, y=100 hits row 1 (95..123), while y=90
        // falls in the gap and selects nothing.
        if (x > 35 && x < 205) {
            for (int i = 0; i < menuItems.length; i++) {
                if (y > 60 + (i * 35) && y < 88 + (i * 35)) {
                    selected = i;
                    // A tap on a row acts at once, like the confirm key.
                    handleCommand(-5);
                }
            }
        }
        // The release is passed to the message box after the row check, even when a row matched.
        GameCanvas.instance.messageBox.pointerReleased(x, y);
    }

    public final void handleCommand(int keyCode) {
        switch (keyCode) {
        case -7:
            // Dropping the singleton on the way back makes the menu reopen on its first item.
            GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
            instance = null;
            break;
        case -6:
        case -5:
            if (selected == 0) {
                // Item 0 (个人资料) switches to state SHOW_EXIT.
                GameCanvas.instance.setState(GameCanvas.SHOW_EXIT);
            } else {
                // Item 1 sets the avatar state, then replaces the display with a camera view on
                // GameCanvas.captureUrl; that view shows the canvas again after either of its
                // commands.
                GameCanvas.instance.setState(GameCanvas.LOAD_AVATAR_SCREEN);
                GameCanvas.showDisplayable(new ProfileView(GameCanvas.instance, GameCanvas.captureUrl));
            }
            break;
        case -1:
            // Up and down stop at the ends instead of wrapping.
            if (selected > 0) {
                selected--;
            }
            break;
        case -2:
            if (selected < menuItems.length - 1) {
                selected++;
            }
            break;
        }
    }

    public final void update() {
    }

    public final void dispose() {
        // Only the singleton is cleared; selected belongs to the discarded object.
        instance = null;
    }
}
