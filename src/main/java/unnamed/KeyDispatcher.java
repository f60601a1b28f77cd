/*
 * Routes a key press to the singleton screen that matches the canvas's current numeric state code.
 */
package unnamed;

import com.neo.framework.GameCanvas;

final class KeyDispatcher implements PointerListener {


    /**
     * Reads GameCanvas.instance.state on every call, so the target screen follows state changes at
     * once; any state outside the ten listed codes drops the key silently. Only the shop, help,
     * friend-suggest and add-friend screens also receive the modifiers value, while the others get
     * just the key code.
     */
    public final void dispatchKey(int keyCode, int modifiers) {
        switch (GameCanvas.instance.state) {
        case 7:
            MapScreen.getInstance().handleKey(keyCode);
            break;

        case 8:
            BagView.getInstance().onKeyBack(keyCode);
            break;

        case 9:
            ShopView.getInstance().handleKey(keyCode, modifiers);
            break;

        case 13:
            FieldView.getInstance().handleKey(keyCode);
            break;

        case 14:
            FriendListScreen.getInstance().handleCommand(keyCode);
            break;

        case 21:
            HelpView.getInstance().onCommand(keyCode, modifiers);
            break;

        case 31:
            RechargeRecordView.getInstance().onKeyPressed(keyCode);
            break;

        case 32:
            GameScreenBu.getInstance().handleKey(keyCode);
            break;

        case 33:
            FriendSuggestPage.getInstance().handleCommand(keyCode, modifiers);
            break;

        case 40:
            AddFriendScreen.getInstance().handleCommand(keyCode, modifiers);
            break;
        }
    }

}
