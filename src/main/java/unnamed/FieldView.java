/*
 * Shows two tabbed lists in an ItemList below the 27 px title bar, and the selected tab decides
 * what onCallbackRead requests. The message tab pages through the feed 40 entries at a time,
 * tracked by messagePage. The production tab asks for the harvest list of the same ranch, with no
 * paging. Keys reach the ItemList through update, and -7 moves to the main load state and flags
 * this screen for disposal.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

/** State 13 "消息": tabs for the message feed (reply type 39, paged by 40) and the production list (type 36). */
public final class FieldView extends Screen {

    public ItemList itemList;

    // index of the next message page; FarmResponseHandler counts each page it loads
    public int messagePage = 0;

    private static FieldView instance = null;

    private FieldView() {
        String[] tabNames = {"消息", "生产"};
        ChoiceList[] lists = new ChoiceList[2];
        // The lists array goes to ItemList while still empty, because the lists need the content
        // area ItemList computes; setItems then hands over the filled array.
        itemList = new ItemList(0, 27, ScreenConfig.width, ScreenConfig.height - 27, tabNames, lists, 2,
                ScreenConfig.font, ScreenConfig.uiColor);
        int contentTop = itemList.getContentTop();
        int contentHeight = itemList.getContentHeight();
        lists[0] = new ChoiceList(0, contentTop, ScreenConfig.width, contentHeight, null, null, null, 1,
                ScreenConfig.font, null, null, null);
        lists[1] = new ChoiceList(0, contentTop, ScreenConfig.width, contentHeight, null, null, null, 4,
                ScreenConfig.font, null, null, null, 3, 0, 2);
        for (int i = 0; i < 2; i++) {
            lists[i].setBlockSource(GameConfig.listBlockSource);
            lists[i].setHints(null, "返回", null, GameConfig.listKeyListener);
        }
        itemList.setItems(lists);
    }

    public static FieldView getInstance() {
        if (instance == null) {
            instance = new FieldView();
        }
        return instance;
    }

    public final void onCallbackRead(int direction) {
        GameConfig.pageDirection = direction;
        // Requests cover the player's own ranch, or the owner's ranch when visiting.
        String uid = RanchView.getInstance().gameState.isOwner ? HttpSender.userUid : GameConfig.ranchOwnerUid;
        if (itemList.getSelectedIndex() == 0) {
            if (direction == 0) {
                messagePage = 0;
            } else if (direction == -1) {
                // Each loaded page advances messagePage, so the previous page is two back. After
                // pages 0 and 1 it is 2, and -1 makes it 0, which requests offset 0. Any other
                // direction keeps the counter and so loads the next page.
                messagePage -= 2;
            }
            // The offset is messagePage * 40, so page 2 starts at entry 80.
            HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests.buildFeedListRequest(uid, messagePage * 40, 40), 39);
        } else {
            HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests.buildHarvestRequest(uid), 36);
        }
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "消息");
        itemList.paint(g);
        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
            GameCanvas.instance.dialog.paint(g);
        }
    }

    public final void pointerPressed(int x, int y) {
        itemList.onPointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        itemList.onPointerReleased(x, y);
    }

    public final void handleKey(int keyCode) {
        if (keyCode == -7) {
            GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
            GameCanvas.instance.needDispose = true;
        }
    }

    public final void update() {
        if (GameCanvas.instance.keyAction != -100) {
            itemList.onKey(GameConfig.screenHeight);
        }
    }

    public final void dispose() {
        itemList = null;
        instance = null;
    }
}
