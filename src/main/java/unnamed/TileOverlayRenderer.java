/*
 * Draws a status icon on friend-list cells, and only while the canvas is in state 14; every other
 * state draws nothing.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import javax.microedition.lcdui.Graphics;

final class TileOverlayRenderer implements TimerKind {

    public final void paintCell(Graphics g, int index, int x, int y, int width, int height) {
        switch (GameCanvas.instance.state) {
            case 8:
                return;
            case 9:
                return;
            case 14:
                FriendListScreen friendList = FriendListScreen.getInstance();
                // The flag arrays are indexed from the current page start, not from the whole
                // list. At most one icon is drawn, preferring canSteal, then hasMosquito, then
                // hasDung. Each array is bounds-checked on its own, so a shorter array just skips
                // its icon.
                int idx = index - friendList.listView.getPageStart();
                if (idx < friendList.canSteal.length && friendList.canSteal[idx] > 0) {
                    g.drawImage(friendList.gainIcon, x + width - 1, y + height - 1, 20);
                } else if (idx < friendList.hasMosquito.length && friendList.hasMosquito[idx] > 0) {
                    g.drawImage(friendList.mosquitoIcon, x + width - 1, y + height - 1, 20);
                } else {
                    if (idx >= friendList.hasDung.length) {
                        return;
                    }
                    if (friendList.hasDung[idx] <= 0) {
                        return;
                    }
                    g.drawImage(friendList.dungIcon, x + width - 1, y + height - 1, 20);
                }
                break;
            default:
                return;
        }
    }

}
