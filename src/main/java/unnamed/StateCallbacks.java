package unnamed;

import com.neo.framework.GameCanvas;
import javax.microedition.lcdui.Graphics;

final class StateCallbacks implements DialogKind {

    public final int measureItem(int data, int type, int text) {
        new StringBuffer("LogicData->callbackRead:").append(GameCanvas.instance.state).toString();
        switch (GameCanvas.instance.state) {
            case 7:
                FieldScene.enter();
                FieldScene.refresh();
                break;
            case 8:
                BagView bagView = BagView.getInstance();
                bagView.packSelected();
                break;
            case 13:
                FieldView fieldView = FieldView.getInstance();
                fieldView.onCallbackRead(text);
                break;
            case 14:
                ShopScene shopScene = ShopScene.getInstance();
                shopScene.requestPage(data, type, text);
                break;
            case 31:
                RechargeRecordView.getInstance();
                RechargeRecordView.requestRecordPage(data, type, text);
                break;
            case 32:
                RefreshListScreen gsc = RefreshListScreen.getInstance();
                gsc.refresh();
                break;
            case 33:
                FriendSuggestPage.getInstance();
                FriendSuggestPage.requestFriendList(text);
                break;
        }
        return 0;
    }

    public final void draw(Graphics g, int x, int y, int width, int height) {
        g.drawImage(ImageUtil.frameImages[GameCanvas.instance.tick & 3], x + width / 2,
                y + height / 2, 3);
    }

}
