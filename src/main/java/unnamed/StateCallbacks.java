/*
 * Routes a paging callback to the screen that matches the canvas's current state, and draws a
 * four-frame loading animation. requestBlock passes start, count and direction on to the screens
 * that page through lists. States without a case are ignored, and the result is always 0.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import javax.microedition.lcdui.Graphics;

final class StateCallbacks implements Renderable {

    public final int requestBlock(int start, int count, int direction) {
        new StringBuffer("LogicData->callbackRead:").append(GameCanvas.instance.state).toString();
        switch (GameCanvas.instance.state) {
            // State 7 re-enters and refreshes the map, ignoring the arguments; states 14, 31 and
            // 33 forward them.
            case 7:
                MapScreen.enter();
                MapScreen.refresh();
                break;
            case 8:
                BagView bagView = BagView.getInstance();
                bagView.packSelected();
                break;
            case 13:
                FieldView fieldView = FieldView.getInstance();
                fieldView.onCallbackRead(direction);
                break;
            case 14:
                FriendListScreen friendList = FriendListScreen.getInstance();
                friendList.requestPage(start, count, direction);
                break;
            case 31:
                RechargeRecordView.getInstance();
                RechargeRecordView.requestRecordPage(start, count, direction);
                break;
            case 32:
                GameScreenBu gsc = GameScreenBu.getInstance();
                gsc.refresh();
                break;
            case 33:
                FriendSuggestPage.getInstance();
                FriendSuggestPage.requestFriendList(direction);
                break;
        }
        return 0;
    }

    /**
     * tick & 3 cycles through frames 0 to 3. Anchor 3 is HCENTER|VCENTER, which centres the frame
     * in the given rectangle.
     */
    public final void draw(Graphics g, int x, int y, int width, int height) {
        g.drawImage(AnimalFrames.animationFrames[GameCanvas.instance.tick & 3], x + width / 2,
                y + height / 2, 3);
    }

}
