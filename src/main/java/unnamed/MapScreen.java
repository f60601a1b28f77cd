/*
 * Shows the warehouse: a title, a band with the total value and a ChoiceList of products, and
 * sends the request to sell one. enter builds the list once per instance. refresh zeroes totalGold
 * and sends the storage request (reply type 7) for either the owner's or the visited ranch's uid.
 * Confirming on a row opens a yes/no dialog, and handleBack sends the sale (type 23) when the
 * answer is the first button. This class never assigns products, and only resets totalGold to 0.
 * dispose drops the list, the products and the singleton.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

/** State 7 "仓库": the storage list (reply type 7) with its total value; sells the chosen product (type 23). */
public final class MapScreen extends Screen {

    /**
     * Stays null until it is filled, which is why handleKey checks for null and bounds the index.
     */
    public StoreItem[] products;
    public int totalGold = 0;
    public ChoiceList listView;

    private static MapScreen instance = null;

    private MapScreen() {
    }

    public static MapScreen getInstance() {
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    public static void enter() {
        MapScreen screen = getInstance();
        // The list is built only when missing, so re-entering keeps its state until dispose. It
        // starts at y=51, below the 27-pixel title and the 24-pixel value band, and fills the rest
        // of the screen.
        if (screen.listView == null) {
            screen.listView = new ChoiceList(0, 51, ScreenConfig.width, ScreenConfig.height - 51, null, null, null, 4,
                    ScreenConfig.font, null, null, null, 3, 0, 2);
            screen.listView.setBlockSource(GameConfig.listBlockSource);
            screen.listView.setHints("卖出", "返回", null, GameConfig.listKeyListener);
            screen.listView.activate();
        }
    }

    public static void refresh() {
        getInstance().totalGold = 0;
        // On the player's own ranch this uses the player's uid; while visiting, it uses the uid of
        // the ranch's owner.
        String uid = RanchView.getInstance().gameState.isOwner ? HttpSender.userUid : GameConfig.ranchOwnerUid;
        HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests.buildStoreRequest(uid), 7);
    }

    public static Image getProductImage(int proSort, int productId) {
        // Products of sort 2 take their image from the animal frames, other sorts from the product
        // frames. Both calls use productId-1, so productId 1 maps to frame 0.
        if (proSort == 2) {
            return AnimalFrames.loadFrame(proSort, productId - 1);
        }
        return AnimalFrames.loadProductFrame(proSort, productId - 1);
    }

    public final void onKeyPressed(int keyCode) {
        // The raw key code is translated by KeyMapper before the list sees it.
        listView.handleKey(KeyMapper.mapKeyCode(keyCode));
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "仓库");
        g.setColor(0xffedb7);
        g.fillRect(0, 27, ScreenConfig.width, 24);
        g.setColor(0xbf7746);
        g.drawString(ItemList.concatWithInt("仓库总价值:", totalGold, "金币"), ScreenConfig.centerX, 29, 17);
        if (listView != null) {
            listView.paint(g);
        }
        // The dialog is painted last, so it covers the list while it is showing.
        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
            GameCanvas.instance.dialog.paint(g);
        }
    }

    public final void pointerPressed(int x, int y) {
        if (listView != null) {
            listView.onPointerPressed(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (listView != null) {
            listView.onPointerReleased(x, y);
        }
    }

    public final void update() {
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
        case -7:
            GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
            GameCanvas.instance.needDispose = true;
            break;
        case -6:
        case -5:
            // Guards against a missing reply and against a selected row beyond the product array.
            if (products != null && listView.getSelectedIndex() < products.length) {
                StoreItem product = products[listView.getSelectedIndex()];
                // The question is built from the product's name and its remaining count.
                String text = ItemList.concat4("确定要卖出", ItemList.concatWithIntMid(product.name, "(", product.remaining, ")"), "吗?", null);
                GameCanvas.instance.dialog.show(text, null, "确定", "取消", GameConfig.dialogChoiceCallback, null, 0,
                        ScreenConfig.font, 0);
            }
            break;
        }
    }

    public final void handleBack() {
        // Choice 0 is the first button, 确定; any other choice sends nothing.
        if (GameCanvas.instance.dialog.getChoice() == 0) {
            // The selected index is read again here, so the selection must not change while the
            // dialog is open.
            StoreItem product = products[listView.getSelectedIndex()];
            // Sells the whole remaining count of the product; the reply is handled as type 23.
            HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests.buildSellRequest(product.id, product.remaining), 23);
            GameCanvas.instance.needDispose = true;
        }
    }

    public final void dispose() {
        listView = null;
        products = null;
        instance = null;
    }
}
