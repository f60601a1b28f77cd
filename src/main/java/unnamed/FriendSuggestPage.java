/*
 * A singleton screen that shows the "people you may know" list and lets the user add one of them
 * as a friend. The caller fills the parallel friendIds and friendNames vectors, sets pendingCount
 * and clears showEmpty, and the first paint then builds the ChoiceList from those names. Picking
 * an entry opens a confirmation dialog, and addSelectedFriend sends the add request for the id at
 * the menu's selected index. The shared dragging flag on GameCanvas blocks repeated commands until
 * the next key press clears it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class FriendSuggestPage extends Screen {

    public ChoiceList menu;
    /**
     * 0 is idle; 1 means an add request is in flight and paint draws the loading overlay until
     * resetState sets it back to 0.
     */
    private int state = 0;
    private static FriendSuggestPage instance = null;

    private FriendSuggestPage() {
    }

    public static FriendSuggestPage getInstance() {
        if (instance == null)
            instance = new FriendSuggestPage();
        return instance;
    }

    /**
     * Creates either vector on first use, then empties both so they stay the same length and index
     * by index.
     */
    public final void clearLists() {
        if (friendIds == null)
            friendIds = new Vector();
        if (friendNames == null)
            friendNames = new Vector();
        friendIds.removeAllElements();
        friendNames.removeAllElements();
    }

    /**
     * GameConfig.screenHeight is read here as the last key code; -7 goes back to the add-friend
     * screen only when there are no rows and nothing is loading.
     */
    public final void onKeyPressed() {
        // Clears the guard that handleCommand set, so commands are accepted again after this key
        // press.
        if (GameCanvas.instance.dragging)
            GameCanvas.instance.dragging = false;
        if (pendingCount > 0) {
            menu.handleKey(GameConfig.screenHeight);
        } else if (!loading && GameConfig.screenHeight == -7) {
            GameCanvas.instance.setState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
        }
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "可能认识你的人");
        // The menu is built lazily on the first paint and again after handleCommand or dispose
        // null it, so any new data only shows up after that.
        if (menu == null) {
            GameCanvas.instance.showMessage(null, "返回", null, false);
            menu = new ChoiceList(0, 27, ScreenConfig.width, ScreenConfig.height - 27, null, null, null, 1, ScreenConfig.font, null, null, null);
            // With showEmpty false, friendNames is copied into an array in order, so row i stays
            // matched with friendIds index i.
            if (!showEmpty) {
                int cnt = friendNames.size();
                String items[] = new String[cnt];
                for (int i = 0; i < cnt; i++)
                    items[i] = (String)friendNames.elementAt(i);

                menu.onBlockLoaded(null, items, null, pendingCount, pendingCount, GameConfig.pageDirection);
            } else {
                // When there is no data yet, the list gets a block source and loading stays true,
                // which shows the loading text until data arrives.
                loading = true;
                menu.setBlockSource(GameConfig.listBlockSource);
            }
            menu.setHints("添加", "返回", null, GameConfig.listKeyListener);
            menu.activate();
        }
        // If pendingCount is zero, a text message is drawn in place of the list, even when the
        // menu exists.
        if (pendingCount > 0) {
            menu.paint(g);
        } else {
            g.setColor(210, 210, 210);
            if (loading) {
                g.drawString("正在加载数据...", ScreenConfig.centerX, ScreenConfig.centerY, 17);
                AnimalFrames.drawLoading(g);
            } else {
                g.drawString("暂时没有人可能认识你", ScreenConfig.centerX, ScreenConfig.centerY, 17);
            }
            if (GameCanvas.instance.messageBox != null)
                GameCanvas.instance.messageBox.paint(g);
        }
        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing())
            GameCanvas.instance.dialog.paint(g);
        if (state == 1)
            AnimalFrames.drawLoading(g);
    }

    public final void pointerPressed(int x, int y) {
        menu.onPointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        menu.onPointerReleased(x, y);
    }

    public final void update() {
    }

    public final void handleCommand(int cmd, int subIndex) {
        // Once -7 has set dragging, every further command is ignored until onKeyPressed clears the
        // flag.
        if (GameCanvas.instance.dragging)
            return;
        switch (cmd) {
        case -7:
            GameCanvas.instance.dragging = true;
            GameCanvas.instance.setState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
            // Dropping the menu makes the next paint rebuild it from the current fields.
            menu = null;
            break;

        case -6:
        case -5:
            // subIndex indexes friendNames directly, so it must be a valid row, or elementAt
            // throws.
            String msg = ItemList.concat4("你要添加", (String)friendNames.elementAt(subIndex), "为好友吗？", null);
            if (GameCanvas.instance.dialog != null)
                GameCanvas.instance.dialog.show(msg, null, "确定", "取消", GameConfig.dialogChoiceCallback, null, 0, ScreenConfig.font, 0);
            break;
        }
    }

    public final void addSelectedFriend() {
        switch (GameConfig.screenHeight) {
        case -7:
            return;

        case -5:
        case -6:
            // Choice 0 is taken as the confirm button; any other choice leaves state unchanged and
            // sends nothing.
            if (GameCanvas.instance.dialog.getChoice() == 0) {
                // The id is taken at the menu's current selection, which relies on the two vectors
                // being in the same order as the rows.
                String xml = RanchRequests.buildFriendAddRequest(1, (String)friendIds.elementAt(menu.getSelectedIndex()));
                HttpSender.sendRequest(HttpSender.ranchUrl, xml, 32);
                state = 1;
                GameConfig.friendAddSource = 33;
            }
            break;

        default:
            break;
        }
    }


    /**
     * Always asks for page 1 with 10 entries per page; direction is only stored in
     * GameConfig.pageDirection, which paint later passes to the menu.
     */
    public static void requestFriendList(int direction) {
        GameConfig.pageDirection = direction;
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"Friend\" Action=\"DirectList\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\">");
        sb.append("<Page>1</Page>");
        sb.append("<PagePre>10</PagePre>");
        sb.append("</Ranch>");
        String requestData = sb.toString();
        HttpSender.sendRequest(HttpSender.ranchUrl, requestData, 28);
    }

    public final void resetState(int delta) {
        state = 0;
    }

    public final void dispose() {
        menu = null;
    }

    public int pendingCount = 0;
    public boolean showEmpty = true;
    public boolean loading = false;
    public Vector friendIds = null;
    public Vector friendNames = null;
}
