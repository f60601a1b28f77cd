/*
 * Runs a two-page dialog for adding grass from the player's bag to a ranch, either the player's
 * own or a friend's. initData must be called first to set the bag count, the ranch's remaining
 * stock and the starting amount. paint draws from those fields, pointerReleased turns taps into
 * soft-key presses or key action codes, and update reacts to keys each frame. Page 0 picks an
 * amount capped at the smaller of the bag count and 400 minus the remaining stock, then sends an
 * AddFood request. Page 1 is shown only when the bag is empty and offers a jump to the shop.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GrassView extends Screen {
    private Image grassImage;
    private Image arrowImage;
    private Image arrowSelImage;
    /**
     * Stock already on the target ranch: the player's own count for an owner, the friend's parsed
     * value otherwise. The amount cap is 400 minus this.
     */
    private int  remaining;
    private int  bagCount;
    /**
     * Amount to add. Once the user steps it, update keeps it between 1 and the cap, but initData
     * seeds it with the whole bag, which may exceed the cap.
     */
    private int  amount;
    /**
     * 0 highlights the left arrow and 1 the right; it only changes which arrow image is drawn.
     */
    private int  arrowFocus;
    /**
     * 0 is the amount picker, 1 the empty-bag notice with a button leading to the shop.
     */
    private int  page = 0;
    /**
     * Singleton. dispose resets it to null, so the next getInstance builds a new dialog and
     * reloads the images.
     */
    private static GrassView instance = null;

    private GrassView() {
        grassImage = AnimalFrames.loadImage("/png/shop/grass20.png");
        arrowImage = AnimalFrames.loadImage("/arrow.dat");
        arrowSelImage = AnimalFrames.loadImage("/arrowSel.dat");
        // The bar image is a shared static in AnimalFrames, loaded here only if it is still null;
        // dispose leaves it in place.
        if (AnimalFrames.barImage == null) {
            AnimalFrames.barImage = AnimalFrames.loadImage("/fruit/upBar.dat");
        }
    }

    public static GrassView getInstance() {
        if (instance == null) {
            instance = new GrassView();
        }
        return instance;
    }

    /**
     * Reloads the dialog state for a new use, returning to page 0 with the left arrow focused.
     * friendFood is parsed only for a non-owner, so it must then hold a decimal integer or
     * Integer.parseInt throws.
     */
    public final void initData(int currentFood, int bag, String friendFood) {
        new StringBuffer("AddGrassView->initData:").append(currentFood).append(",").append(bag).append(",").append(friendFood).toString();
        bagCount = bag;
        if (RanchView.getInstance().gameState.isOwner) {
            remaining = currentFood;
        } else {
            remaining = Integer.parseInt(friendFood);
        }
        // Starts with the whole bag. Example: bag 50 and remaining 380 give amount 50 against a
        // cap of min(50, 20) = 20. paint then shows the over-cap hint, and OK sends nothing until
        // the amount is stepped down to 20 (50 -> 40 -> 30 -> 20).
        amount = bag;
        arrowFocus = 0;
        page = 0;
    }

    public final void paint(Graphics gc) {
        gc.setColor(241, 248, 254);
        // Panel background. The same rectangle is outlined after the page content so the border
        // stays on top.
        gc.fillRoundRect(20, 40, ScreenConfig.width - 40, ScreenConfig.height - 40 - ScreenConfig.bottomBarHeight, 3, 3);
        if (page == 0) {
            Graphics g2 = gc;
            GrassView uiDialog = this;
            int screenWidth = ScreenConfig.width;
            // When the grass image is null, all page 0 content is skipped and the panel stays
            // empty.
            if (uiDialog.grassImage != null) {
                g2.drawImage(uiDialog.grassImage, 41, 50, 20);
                // Rows from the range prompt down are placed relative to AnimalFrames.top; the
                // upper rows use fixed y values.
                int yy = AnimalFrames.top;
                g2.setColor(0, 0, 0);
                g2.drawString("\u7267\u8349", 75, 50, 20);
                g2.drawString("\u7528\u9014\uff1a\u5582\u517b\u52a8\u7269", 39, 80, 20);
                g2.drawString("\u6d88\u8017\uff1a\u4e00\u53ea\u52a8\u7269", 39, 102, 20);
                g2.drawString("\u6d88\u80171`5\u68f5/4\u5c0f\u65f6", 39, 124, 20);
                if (RanchView.getInstance().gameState.isOwner) {
                    g2.drawString(new StringBuffer("\u5269\u4f59\uff1a").append(uiDialog.remaining).append("\u68f5").toString(), 39, 146, 20);
                } else {
                    g2.drawString(new StringBuffer("\u597d\u53cb\u5269\u4f59\uff1a").append(uiDialog.remaining).append("\u68f5").toString(), 39, 146, 20);
                }
                g2.drawString(new StringBuffer("\u80cc\u5305\u5269\u4f59\uff1a").append(uiDialog.bagCount).append("\u68f5").toString(), 39, 168, 20);
                // The prompt shows the same upper bound the OK check uses, min(bagCount, 400 -
                // remaining). For example, bag 30 and remaining 390 give 10.
                g2.drawString(new StringBuffer("\u8f93\u5165\u6dfb\u52a0\u6570\u91cf1-").append(Math.min(uiDialog.bagCount, 400 - uiDialog.remaining)).toString(), 39, yy + 189, 20);
                g2.setColor(0, 153, 255);
                g2.drawRoundRect(94, yy + 214, 45, 24, 3, 3);
                g2.setColor(0, 0, 0);
                // Amounts 1 to 9 are drawn 4 pixels further right, so a single digit sits nearer
                // the middle of the 45-pixel box.
                if (uiDialog.amount > 0 && uiDialog.amount < 10) {
                    g2.drawString(Integer.toString(uiDialog.amount), 116, yy + 218, 20);
                } else {
                    g2.drawString(Integer.toString(uiDialog.amount), 112, yy + 218, 20);
                }
                if (uiDialog.arrowFocus == 0) {
                    g2.drawImage(uiDialog.arrowSelImage, 77, yy + 215, 20);
                } else {
                    g2.drawImage(uiDialog.arrowImage, 77, yy + 215, 20);
                }
                if (uiDialog.arrowFocus == 1) {
                    // The right arrow reuses the same 11x20 image with transform 2, the MIDP
                    // horizontal mirror, so one pair of assets serves both directions.
                    g2.drawRegion(uiDialog.arrowSelImage, 0, 0, 11, 20, 2, 145, yy + 215, 20);
                } else {
                    g2.drawRegion(uiDialog.arrowImage, 0, 0, 11, 20, 2, 145, yy + 215, 20);
                }
                // Only the first matching case is shown: empty bag, then amount above the bag,
                // then an amount that would push the stock past 400, whose message includes the
                // room left (400 - remaining). Example: bag 50, amount 50 and remaining 380 pass
                // the first two checks and show 20.
                String hint = null;
                if (uiDialog.bagCount == 0) {
                    hint = "\u60a8\u80cc\u5305\u6ca1\u6709\u7267\u8349";
                } else if (uiDialog.bagCount < uiDialog.amount) {
                    hint = "\u60a8\u80cc\u5305\u7684\u7267\u8349\u4e0d\u591f";
                } else if (uiDialog.remaining + uiDialog.amount > 400) {
                    hint = new StringBuffer("\u60a8\u8fd8\u53ef\u4ee5\u6dfb\u52a0").append(400 - uiDialog.remaining).append("\u68f5").toString();
                }
                if (hint != null) {
                    g2.setColor(254, 237, 183);
                    g2.fillRect(30, yy + 245, screenWidth - 60, 24);
                    g2.setColor(205, 50, 0);
                    // Anchor 17 is TOP|HCENTER, which centres the hint on the screen width.
                    g2.drawString(hint, screenWidth / 2, yy + 246, 17);
                }
            }
        } else {
            // The button drawn here is the 60x24 rectangle that pointerReleased tests for taps on
            // page 1.
            Graphics g3 = gc;
            gc.setColor(0, 164, 254);
            g3.fillRoundRect(90, 163, 60, 24, 5, 5);
            g3.setColor(255, 255, 255);
            g3.drawString("确定", 100, 166, 20);
            g3.setColor(0, 0, 0);
            g3.drawString("对不起，牧草不足，", ScreenConfig.centerX, 90, 17);
            g3.drawString("可以去商店购买", ScreenConfig.centerX, 120, 17);
        }
        gc.setColor(122, 202, 255);
        gc.drawRoundRect(20, 40, ScreenConfig.width - 40, ScreenConfig.height - 40 - ScreenConfig.bottomBarHeight, 3, 3);
        gc.setColor(0);
        // Soft-key labels are drawn on both pages; pointerReleased maps taps in the bottom corners
        // to the yes and no keys.
        ScrollBar.drawSoftKeys(gc, "确定", "取消");
    }

    public final void pointerPressed(int x, int y) {
    }

    /**
     * Corner soft keys are checked first and work on both pages. The other hit boxes mirror what
     * paint draws on the current page.
     */
    public final void pointerReleased(int x, int y) {
        if (RecordStorage.isLeftBottomCorner(x, y)) {
            RecordStorage.pressYesKey();
            return;
        }
        if (RecordStorage.isRightBottomCorner(x, y)) {
            RecordStorage.pressNoKey();
            return;
        }
        GameCanvas canvas;
        if (page == 0) {
            int yy = AnimalFrames.top;
            // Left arrow hit box, matching the arrow drawn at x 77 and yy + 215. Like the right
            // box, it only sets the canvas keyAction code (16 here, 17 there) and changes no field
            // of this dialog.
            if (x >= 77 && x <= 87 && y >= yy + 214 && y <= yy + 234) {
                canvas = GameCanvas.instance;
                canvas.keyAction = 16;
                return;
            }
            if (x >= 144 && x <= 154 && y >= yy + 214 && y <= yy + 234) {
                canvas = GameCanvas.instance;
                canvas.keyAction = 17;
                return;
            }
            return;
        } else {
            // Matches the OK button filled at (90, 163) with size 60x24.
            if (x >= 90 && x <= 150 && y >= 163 && y <= 187) {
                RecordStorage.pressOkKey();
                return;
            }
            return;
        }
    }

    /**
     * Called each frame. It acts on at most one key, checked in the order left, right, OK/yes, no.
     */
    public final void update() {
        if (page == 0) {
            if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_LEFT)) {
                GrassView uiDialog = this;
                if (uiDialog.arrowFocus == 1) {
                    uiDialog.arrowFocus = 0;
                }
                GrassView uiDialog2 = this;
                // Steps down by 10 while above 10, otherwise by 1, and never below 1. Example: 25
                // -> 15 -> 5 -> 4 ... -> 1; 11 goes straight to 1.
                if (uiDialog2.amount > 10) {
                    uiDialog2.amount -= 10;
                } else {
                    GrassView uiDialog3 = this;
                    if (uiDialog3.amount > 1) {
                        uiDialog3.amount--;
                    }
                }
            } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_RIGHT)) {
                GrassView uiDialog4 = this;
                if (uiDialog4.arrowFocus == 0) {
                    uiDialog4.arrowFocus = 1;
                }
                GrassView uiDialog5 = this;
                // Same cap as the prompt and the OK check, recomputed on each press.
                int limit = Math.min(uiDialog5.bagCount, 400 - uiDialog5.remaining);
                GrassView uiDialog6 = this;
                // Steps by 1 up to 10, then by 10 clamped to the cap. Example with cap 37: 9 -> 10
                // -> 20 -> 30 -> 37. Nothing changes once the amount reaches the cap.
                if (uiDialog6.amount < limit) {
                    GrassView uiDialog7 = this;
                    if (uiDialog7.amount > 9) {
                        uiDialog7.amount = Math.min(uiDialog7.amount + 10, limit);
                    } else {
                        GrassView uiDialog8 = this;
                        uiDialog8.amount++;
                    }
                }
            } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK) || GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
                GrassView uiDialog9 = this;
                // Sends only for an amount in 1..cap. An amount above the cap or the bag stays on
                // screen with its hint.
                if (uiDialog9.amount > 0 && uiDialog9.amount <= Math.min(uiDialog9.bagCount, 400 - uiDialog9.remaining)) {
                    // leaveView disposes the dialog before the request is built. dispose clears
                    // only the images and the singleton, so the amount can still be read from this
                    // object below.
                    leaveView();
                    RanchView.getInstance().setMode(7);
                    // FriendId holds the player's own uid for an owner and the viewed ranch
                    // owner's uid otherwise. The Uid attribute is the player in both cases.
                    String friendId = RanchView.getInstance().gameState.isOwner ? HttpSender.userUid : GameConfig.ranchOwnerUid;
                    // The food added is always the first entry of ConfigTables.foodIds.
                    int addid = ConfigTables.foodIds[0];
                    int num = uiDialog9.amount;
                    StringBuffer sb = new StringBuffer();
                    sb.append("<Ranch Controller=\"Ranch\" Action=\"AddFood\" Uid=\"");
                    sb.append(HttpSender.userUid);
                    sb.append("\" Code=\"");
                    sb.append(HttpSender.loginCode);
                    sb.append("\">");
                    sb.append("<FriendId>");
                    sb.append(friendId);
                    sb.append("</FriendId>");
                    sb.append("<FoodId>");
                    sb.append(addid);
                    sb.append("</FoodId>");
                    sb.append("<FoodNum>");
                    sb.append(num);
                    sb.append("</FoodNum>");
                    sb.append("</Ranch>");
                    HttpSender.sendRequest(HttpSender.ranchUrl, sb.toString(), 20);
                } else {
                    GrassView uiDialog10 = this;
                    // Only an empty bag switches to the shop notice; any other invalid amount
                    // keeps page 0.
                    if (uiDialog10.bagCount == 0) {
                        uiDialog10.page = 1;
                    }
                }
            } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
                leaveView();
            }
        } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK) || GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
            leaveView();
            ShopView.getInstance().menu.setSelectedIndex(1);
            GameCanvas.instance.setState(GameCanvas.SHOW_GAME_SCREEN_SHOPING);
        } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
            leaveView();
        }
    }

    /**
     * Closes the dialog. When the canvas is in LOAD_MAIN, the ranch view is first switched back to
     * screen 0.
     */
    private void leaveView() {
        if (GameCanvas.instance.state == GameCanvas.LOAD_MAIN) {
            RanchView.getInstance().switchScreen(0);
        }
        dispose();
    }

    public final void dispose() {
        this.grassImage = null;
        this.arrowImage = null;
        this.arrowSelImage = null;
        instance = null;
    }

}
