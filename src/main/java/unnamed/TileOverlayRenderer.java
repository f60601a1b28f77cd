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
                FriendListScreen shopScene = FriendListScreen.getInstance();
                int idx = index - shopScene.listView.getPageStart();
                if (idx < shopScene.friendGold.length && shopScene.friendGold[idx] > 0) {
                    g.drawImage(shopScene.gainIcon, x + width - 1, y + height - 1, 20);
                } else if (idx < shopScene.friendExp.length && shopScene.friendExp[idx] > 0) {
                    g.drawImage(shopScene.deleteIcon, x + width - 1, y + height - 1, 20);
                } else {
                    if (idx >= shopScene.friendLevel.length) {
                        return;
                    }
                    if (shopScene.friendLevel[idx] <= 0) {
                        return;
                    }
                    g.drawImage(shopScene.backIcon, x + width - 1, y + height - 1, 20);
                }
                break;
            default:
                return;
        }
    }

}
