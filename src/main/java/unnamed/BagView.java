/*
 * Runs a singleton backpack screen with three tabs: young animals, items and decorations. It is
 * built on an ItemList that holds one ChoiceList per tab. The animal and item contents live in two
 * pairs of parallel vectors, one of ids and one of quantity text. clearAnimals or clearItems must
 * run before addAnimal or addItem, and packSelected asks the server for the contents of the
 * current tab. On confirm, onKeyBack hands the selection to the ranch screens: an animal starts
 * placement, and an item opens the grass view. Either tab falls back to the shop when it is empty.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class BagView extends Screen {
    
	/**
	 * Entry i comes from an index i running 0 to 14, and lookups use animal id minus 1, so ids are
	 * 1-based.
	 */
	public Image[] animalImages;
	public Image[] grassImages;
	/**
	 * The id vectors hold Integer values and the quantity vectors hold String values, with the
	 * same index in each pair describing one entry. All four stay null until clearAnimals or
	 * clearItems creates them.
	 */
	private Vector animalIds = null, animalQuantities = null, itemIds = null, itemQuantities = null;
    
    private Image shopBackground;
    public ItemList menu;
    private int tabIndex = 0;
    private static BagView instance = null;
    
    private BagView() {
        animalImages = new Image[15];
        
        for (int i = 0; i < 15; i++) {
            String imageStr = ItemList.concatWithInt("/png/shop/animal", i, ".png");
            animalImages[i] = AnimalFrames.loadImage(imageStr);
        }
        
        grassImages = new Image[1];
        grassImages[0] = AnimalFrames.loadImage("/png/shop/grass.png");
        shopBackground = AnimalFrames.loadImage("/prop/shopBack.dat");
        
        String[] tabNames = {
            "幼崽", "道具", "装饰"
        };
        
        ChoiceList[] choiceLists = new ChoiceList[3];
        // The menu starts below the 27-pixel title bar and fills the rest of the screen.
        menu = new ItemList(0, 27, ScreenConfig.width, ScreenConfig.height - 27, tabNames, choiceLists, 3, ScreenConfig.font, ScreenConfig.uiColor);
        
        // Each tab's ChoiceList is laid out in the menu's content area, so all three share this
        // geometry.
        int contentTop = menu.getContentTop();
        int contentHeight = menu.getContentHeight();
        
        // 动物列表
        String[] animalNameList = null;
        Image[] animalImageList = null;
        int animalCount = 0;
        
        // Each label is built from the name, "(", the quantity text and ")"; for example, id 3
        // with quantity "2" uses animalNames[2] followed by "(2)".
        if (animalIds != null && animalIds.size() > 0) {
            animalCount = animalIds.size();
            animalNameList = new String[animalCount];
            animalImageList = new Image[animalCount];
            
            for (int i = 0; i < animalCount; i++) {
                int animalId = ((Integer) animalIds.elementAt(i)).intValue();
                animalNameList[i] = ItemList.concat4(
                        Animal.animalNames[animalId - 1], "(",
                        (String)animalQuantities.elementAt(i), ")");
                animalImageList[i] = animalImages[animalId - 1];
            }
        }
        
        choiceLists[0] = new ChoiceList(0, contentTop, ScreenConfig.width, contentHeight,
                null, null, null, 4, ScreenConfig.font, animalImageList, animalNameList, shopBackground, 3, 0, 2);
        choiceLists[0].setHints("确定", "返回", null, GameConfig.listKeyListener);
        choiceLists[0].setBlockSource(GameConfig.listBlockSource);
        // The count passed here is 0 when there are no animals, matching the null image and name
        // arrays.
        choiceLists[0].setTotalCount(animalCount, 0);
        
        // 道具列表
        String[] itemNameList = null;
        Image[] itemImageList = null;
        int itemCount = 0;
        
        if (itemIds != null && itemIds.size() > 0) {
            itemCount = itemIds.size();
            itemNameList = new String[itemCount];
            itemImageList = new Image[itemCount];
            
            for (int i = 0; i < itemCount; i++) {
                int itemId = ((Integer) itemIds.elementAt(i)).intValue();
                itemNameList[i] = ItemList.concat4(
                        ConfigTables.foodNames[itemId - 1], "(",
                        (String)itemQuantities.elementAt(i), ")");
                itemImageList[i] = grassImages[itemId];
            }
        }
        
        choiceLists[1] = new ChoiceList(0, contentTop, ScreenConfig.width, contentHeight,
                null, null, null, 4, ScreenConfig.font, itemImageList, itemNameList, shopBackground, 3, 0, 0);
        choiceLists[1].setHints("确定", "返回", null, GameConfig.listKeyListener);
        choiceLists[1].setBlockSource(GameConfig.listBlockSource);
        choiceLists[1].setTotalCount(itemCount, 0);
        
        // 空列表
        choiceLists[2] = new ChoiceList(0, contentTop, ScreenConfig.width, contentHeight,
                null, null, null, 4, ScreenConfig.font, null, null, shopBackground, 3, 0, 0);
        choiceLists[2].setHints("确定", "返回", null, GameConfig.listKeyListener);
        
        menu.setItems(choiceLists);
    }
    
    public static BagView getInstance() {
        if (instance == null) {
            instance = new BagView();
        }
        return instance;
    }
    
    /**
     * The vectors are created on first use and then emptied, so a refill replaces the old contents
     * instead of appending to them.
     */
    public final void clearAnimals() {
        if (animalIds == null) {
            animalIds = new Vector();
        }
        if (animalQuantities == null) {
            animalQuantities = new Vector();
        }
        animalIds.removeAllElements();
        animalQuantities.removeAllElements();
    }
    
    public final void clearItems() {
        if (itemIds == null) {
            itemIds = new Vector();
        }
        if (itemQuantities == null) {
            itemQuantities = new Vector();
        }
        itemIds.removeAllElements();
        itemQuantities.removeAllElements();
    }
    
    /**
     * Requires clearAnimals to have run first, because the vectors are otherwise null.
     */
    public final void addAnimal(int animalId, String quantity) {
        animalIds.addElement(new Integer(animalId));
        animalQuantities.addElement(quantity);
    }
    
    /**
     * Requires clearItems to have run first, because the vectors are otherwise null.
     */
    public final void addItem(int itemId, String quantity) {
        itemIds.addElement(new Integer(itemId));
        itemQuantities.addElement(quantity);
    }
    
    public final void onKeyPressed(int keyCode) {
        StringBuffer sb = new StringBuffer("BagView->keyPressed:");
        sb.append(keyCode);
        sb.append(",");
        sb.append(0);
        sb.toString();
        
        // The raw device key is translated by KeyMapper before the menu sees it.
        int mappedKey = KeyMapper.mapKeyCode(keyCode);
        menu.onKey(mappedKey);
    }
    
    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "背包");
        menu.paint(g);
        
        // The dialog is painted after the menu so it appears on top.
        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
            GameCanvas.instance.dialog.paint(g);
        }
    }
    
    /**
     * Any drag in progress is cancelled before the press is forwarded to the menu.
     */
    public final void pointerPressed(int x, int y) {
        if (GameCanvas.instance.dragging) {
            GameCanvas.instance.dragging = false;
        }
        if (menu != null) {
            menu.onPointerPressed(x, y);
        }
    }
    
    public final void pointerReleased(int x, int y) {
        if (menu != null) {
            menu.onPointerReleased(x, y);
        }
    }
    
    public final void update() {
    }
    
    public final void onKeyBack(int keyCode) {
        StringBuffer sb = new StringBuffer("BagView->keyBackPAGE_BAG:");
        sb.append(keyCode);
        sb.append(",");
        sb.append(0);
        sb.toString();
        
        switch (keyCode) {
        case -6:
        case -5:
            // Tab 0 holds the animals; the selected row's index is used directly as an index into
            // animalIds and animalQuantities.
            if (menu.getSelectedIndex() == 0) {
                // 幼崽选项
                if (animalIds != null && animalIds.size() > 0) {
                    int selectedItem = menu.getSelectedItem().getSelectedIndex();
                    RanchView ranch = RanchView.getInstance();
                    RanchMenu gameState = ranch.gameState;
                    // The ranch state is prepared for placement: tool 5, the first empty slot,
                    // toolbar focus off, the animal type as a 0-based id, and the number of
                    // placements left taken from the quantity.
                    gameState.activeTool = 5;
                    gameState.selectEmptySlot(0);
                    gameState.toolbarFocused = false;
                    gameState.selectedCrop = ((Integer)animalIds.elementAt(selectedItem)).intValue() - 1;
                    String quantityText = (String)animalQuantities.elementAt(selectedItem);
                    gameState.plantsLeft = Integer.parseInt(quantityText);
                    String animalStr = AnimalFrames.getAnimalImageName(gameState.selectedCrop, 1);
                    // The animal image path is /png/animal/, then the name returned for the type,
                    // then "1.png".
                    gameState.plantAnimalImage = AnimalFrames.loadImage(new StringBuffer("/png/animal/").append(animalStr).append("1.png").toString());
                    gameState.plantHandImage = AnimalFrames.loadImage("/png/catch.png");
                    // The screen returns to the main state, and needDispose asks the canvas to
                    // release this screen.
                    GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
                    GameCanvas.instance.needDispose = true;
                } else {
                    // 没有幼崽，提示购买
                    RecordStorage.showAlert("请先到商店购买幼崽");
                    // With no animals the player is sent to the shop instead.
                    GameCanvas.instance.setState(GameCanvas.SHOW_GAME_SCREEN_SHOPING);
                    GameCanvas.instance.needDispose = true;
                    return;
                }
            } else if (menu.getSelectedIndex() == 1) {
                // 道具选项
                if (itemIds != null && itemIds.size() > 0) {
                    int selectedItem = menu.getSelectedItem().getSelectedIndex();
                    GrassView grass = GrassView.getInstance();
                    int currentFood = RanchView.getInstance().playerInfo.currentFood;
                    
                    // 解析数量（去掉小数点部分）
                    String quantityText = (String)itemQuantities.elementAt(selectedItem);
                    // The quantity is truncated at the decimal point before parsing, so "12.00"
                    // becomes 12 and "5" stays 5.
                    int pointPos = quantityText.indexOf(".");
                    if (pointPos >= 0) {
                        quantityText = quantityText.substring(0, pointPos);
                    }
                    int quantity = Integer.parseInt(quantityText);
                    grass.initData(currentFood, quantity, "0");
                    
                    GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
                    // After returning to the main state, the ranch view is switched to screen 5 to
                    // use the chosen item.
                    RanchView.getInstance().switchScreen(5);
                    GameCanvas.instance.needDispose = true;
                    return;
                } else {
                    // 没有道具，提示购买
                    RecordStorage.showAlert("请先到商店购买道具");
                    GameCanvas.instance.setState(GameCanvas.SHOW_GAME_SCREEN_SHOPING);
                    GameCanvas.instance.needDispose = true;
                    return;
                }
            }
            break;
        // Key -7 leaves the backpack and returns to the main state without using anything.
        case -7:
            GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
            GameCanvas.instance.needDispose = true;
            break;
        }
    }
    
    /**
     * Tab 0 sends pack_child with response id 9, and tab 1 sends pack_food with response id 27.
     * Tab 2 sends no request.
     */
    public final void packSelected() {
        int tabIndex = menu.getSelectedIndex();
        String requestData;
        
        switch (tabIndex) {
        case 0:
            requestData = new StringBuffer()
                .append("<Ranch Controller=\"Pack\" Action=\"pack_child\" Uid=\"")
                .append(HttpSender.userUid)
                .append("\" Code=\"")
                .append(HttpSender.loginCode)
                .append("\">")
                .append("</Ranch>")
                .toString();
            HttpSender.sendRequest(HttpSender.ranchUrl, requestData, 9);
            break;
            
        case 1:
            requestData = new StringBuffer()
                .append("<Ranch Controller=\"Pack\" Action=\"pack_food\" Uid=\"")
                .append(HttpSender.userUid)
                .append("\" Code=\"")
                .append(HttpSender.loginCode)
                .append("\">")
                .append("</Ranch>")
                .toString();
            HttpSender.sendRequest(HttpSender.ranchUrl, requestData, 27);
            break;
        }
    }
    
    /**
     * Dropping the singleton means the next getInstance reloads every image and rebuilds the tabs.
     */
    public final void dispose() {
        menu = null;
        shopBackground = null;
        animalImages = null;
        grassImages = null;
        instance = null;
        System.gc();
    }
}
