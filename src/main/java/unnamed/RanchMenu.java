/*
 * Turns key presses and taps on the ranch screen into focus changes, screen switches and XML
 * requests sent through HttpSender. It covers the toolbar, the animal-slot grid and the pop-up
 * game menu. RanchView.getInstance().mode picks the branch that runs: 0 for toolbar and grid, 8
 * for the menu, 9 for exit confirmation and 10 for the upgrade prompt; mode 7 is set before each
 * request is sent, and input is ignored while it holds. The toolbar highlight lives in the shared
 * static GameConfig.screenWidth, the grid selection in selectedSlot, and toolbarFocused decides
 * which of the two the arrow and OK keys act on. Touch handling writes those same fields and then
 * calls RecordStorage.pressOkKey(), while isOwner switches menus, toolbar length and request
 * targets between the player's own ranch and a friend's.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import javax.microedition.lcdui.Image;

public final class RanchMenu {
    public int viewState = 0;
    public int pageIndex = 1;
    public boolean missionDisabled;
    /**
     * Number of usable slots in ranchData.animals; rightward grid movement, the bottom-row drop to
     * the toolbar and both slot scans at the end of the class stop at it.
     */
    public int slotCount;
    /**
     * 0-based index into ranchData.animals, laid out five per row; bubble and planting code add 1
     * where a 1-based number is sent.
     */
    public int selectedSlot;
    /**
     * -1 means no tool armed; otherwise it picks the branch in the grid OK handler, and several
     * paths reset it to -1 so a later OK on the grid does nothing.
     */
    public int activeTool;
    /**
     * Crop choice for planting; a negative value makes a planting OK disarm the tool instead of
     * sending a request, and the request sends it plus 1.
     */
    public int selectedCrop;
    public int plantsLeft;
    public int scrollOffset;
    public int touchOffset;

    public Image plantAnimalImage;
    public Image lockIcon;
    public Image ironIcon;
    public Image plantHandImage;
    public Image gradeBackImage;
    public Image barBackImage;
    public Image gameMoneyImage;
    public Image realMoneyImage;
    public String[] ownerMenu;
    public String[] guestMenu;
    public int menuIndex;
    public String[] ownerToolNames;
    public String[] guestToolNames;
    public int toolbarX;
    private int toolbarY;
    private int toolbarCellWidth;
    private int toolbarHeight;
    public byte[] upgradeLevelReq;
    public byte[] capacityByLevel;
    public int[] upgradeCosts;
    /**
     * Set to 1 before the harvest, mosquito-swat, cleanup and mosquito-placing actions, even when
     * no request follows because the slot is empty or the animal doesn't qualify.
     */
    public byte pendingFlag;
    public long startTime;
    public long lastUpdateTime;
    public long fieldsLoadedAt;
    public Image[] toolOffIcons;
    public Image[] toolIcons;
    public Image[] toolOnIcons;
    public Image actionFrame2;
    public Image[] actionFrame1Images;
    public Image[] actionFrame2Images;
    public Image bubbleImage;
    public Image toolbarFrame;
    /**
     * Chooses owner or guest behaviour: which menu list and hit rows apply, how long the toolbar
     * is, and whose uid the grid actions target.
     */
    public boolean isOwner;

    /**
     * True while arrow and OK keys work on the toolbar, false while they work on the grid.
     */
    public boolean toolbarFocused;
    public int frameCounter;
    public int menuMarginX;
    public int menuMarginY;
    public byte modeFlag;
    /**
     * gridTop, cellWidth and cellHeight are bytes, so a layout value above 127 would wrap
     * negative; the current 112, 48 and 38 fit.
     */
    public byte gridTop;
    public byte cellWidth;
    public byte cellHeight;
    public Image cursorImage;
    public Image playerHeadImage;
    public Image maleHeadImage;
    public Image femaleHeadImage;
    public int toolFrame;

    /**
     * The owner tool list has six names and the guest list five, matching the highest toolbar
     * index the handlers allow (5 for an owner with missions enabled, otherwise 4). The order of
     * each menu list decides which case of activateMenuItem an entry reaches.
     */
    public RanchMenu() {
        this.ownerToolNames = new String[]{"收获", "添加牧草", "拍蚊子", "清理便便", "升级牧场", "任务"};
        this.guestToolNames = new String[]{"收获", "添加牧草", "拍蚊子", "清理便便", "放蚊子"};
        this.toolOffIcons = new Image[7];
        this.toolIcons = new Image[6];
        this.toolOnIcons = new Image[5];
        this.actionFrame1Images = new Image[5];
        this.actionFrame2Images = new Image[5];
        this.pendingFlag = 0;
        this.isOwner = true;
        this.toolbarFocused = true;
        this.frameCounter = 0;
        this.ownerMenu = new String[]{"1.我的牧场", "2.商店", "3.背包", "4.仓库", "5.好友列表", "6.添加好友", "7.消息", "8.个人设置", "9.充值", "10.游戏帮助", "11.退出"};
        this.guestMenu = new String[]{"1.我的牧场", "2.商店", "3.仓库", "4.好友列表", "5.添加好友", "6.消息", "7.游戏帮助", "8.退出"};
        this.menuMarginX = 18;
        this.menuMarginY = 56;
        this.modeFlag = 0;
        this.gridTop = 112;
        this.cellWidth = 48;
        this.cellHeight = 38;
        // Toolbar cells start at x 11 and are 36 pixels wide in a 32-pixel band starting at y 265;
        // handlePointer hit-tests against these values.
        this.toolbarX = 11;
        this.toolbarY = 265;
        this.toolbarCellWidth = 36;
        this.toolbarHeight = 32;
        // upgradeLevelReq and upgradeCosts are indexed by playerInfo.shackLevel in the mode 10
        // handler, so with 16 entries each that level must stay within 0 to 15.
        this.upgradeLevelReq = new byte[]{0, 1, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28};
        this.capacityByLevel = new byte[]{2, 3, 6, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        this.upgradeCosts = new int[]{0, 3000, 5000, 20000, 40000, 60000, 90000, 120000, 160000, 210000, 250000, 300000, 350000, 400000, 500000, 700000};
    }

    /**
     * Loads only while barBackImage is still null, so repeat calls do nothing; barBackImage has to
     * stay among the loaded fields for that guard to keep working.
     */
    public final void loadImages() {
        if (this.barBackImage == null) {
            this.gradeBackImage = AnimalFrames.loadImage("/gradeback.dat");
            this.barBackImage = AnimalFrames.loadImage("/barback.dat");
            this.gameMoneyImage = AnimalFrames.loadImage("/gameMoney.dat");
            this.realMoneyImage = AnimalFrames.loadImage("/realMoney.dat");
            // Indexes 0 to 3 store the same Image object in both toolIcons and toolOffIcons.
            this.toolIcons[0] = AnimalFrames.loadImage("/png/tool/gainOff.png");
            this.toolOffIcons[0] = this.toolIcons[0];
            this.toolIcons[1] = AnimalFrames.loadImage("/png/tool/grassOff.png");
            this.toolOffIcons[1] = this.toolIcons[1];
            this.toolIcons[2] = AnimalFrames.loadImage("/png/tool/flapperOff.png");
            this.toolOffIcons[2] = this.toolIcons[2];
            this.toolIcons[3] = AnimalFrames.loadImage("/png/tool/besomOff.png");
            this.toolOffIcons[3] = this.toolIcons[3];

            this.toolOnIcons[0] = AnimalFrames.loadImage("/png/tool/gainOn.png");
            this.toolOnIcons[1] = AnimalFrames.loadImage("/png/tool/grassOn.png");
            this.toolOnIcons[2] = AnimalFrames.loadImage("/png/tool/flapperOn.png");
            this.toolOnIcons[3] = AnimalFrames.loadImage("/png/tool/besomOn.png");
            this.toolOnIcons[4] = AnimalFrames.loadImage("/png/tool/scoopOn.png");

            // From index 4 the arrays differ: toolOffIcons takes the scoop icon at 4 and the two
            // mission icons at 5 and 6, while toolIcons holds the mosquito pair at 4 and 5.
            this.toolOffIcons[4] = AnimalFrames.loadImage("/png/tool/scoopOff.png");
            this.toolIcons[4] = AnimalFrames.loadImage("/png/tool/mosquitoOff.png");
            this.toolIcons[5] = AnimalFrames.loadImage("/png/tool/mosquitoOn.png");
            this.toolOffIcons[5] = AnimalFrames.loadImage("/png/tool/missionOn.png");
            this.toolOffIcons[6] = AnimalFrames.loadImage("/png/tool/missionOff.png");
            this.bubbleImage = AnimalFrames.loadImage("/tool/paopao.dat");
            this.toolbarFrame = AnimalFrames.loadImage("/tool/friToolbarFrame.dat");
            // Each tool index 0 to 4 gets a pair of action frames, indexed like the tool numbers
            // the grid OK handler switches on.
            this.actionFrame1Images[0] = AnimalFrames.loadImage("/png/tool/opgain1.png");
            this.actionFrame2Images[0] = AnimalFrames.loadImage("/png/tool/opgain2.png");
            this.actionFrame1Images[1] = AnimalFrames.loadImage("/png/tool/putGrass1.png");
            this.actionFrame2Images[1] = AnimalFrames.loadImage("/png/tool/putGrass2.png");
            this.actionFrame1Images[2] = AnimalFrames.loadImage("/png/tool/hitMosquito1.png");
            this.actionFrame2Images[2] = AnimalFrames.loadImage("/png/tool/hitMosquito2.png");
            this.actionFrame1Images[3] = AnimalFrames.loadImage("/png/tool/clean1.png");
            this.actionFrame2Images[3] = AnimalFrames.loadImage("/png/tool/clean2.png");
            this.actionFrame1Images[4] = AnimalFrames.loadImage("/png/tool/putMosquito1.png");
            this.actionFrame2Images[4] = AnimalFrames.loadImage("/png/tool/putGrass2.png");
            this.cursorImage = AnimalFrames.loadImage("/op/cursor.dat");
        }

    }

    /**
     * Maps a 1-based number key to menuIndex; the test lets index equal the list length, so key 1
     * picks entry 0, and with eight guest entries keys 1 to 8 act while key 9 does nothing.
     */
    private void chooseMenuItem(int index) {
        if (this.isOwner) {
            if (index < this.ownerMenu.length + 1) {
                this.menuIndex = index - 1;
                this.activateMenuItem();
            }
        } else if (index < this.guestMenu.length + 1) {
            this.menuIndex = index - 1;
            this.activateMenuItem();
        }

    }

    /**
     * Resets the ranch mode to 0 and clears activeTool before acting, so leaving through the menu
     * never keeps a tool armed. The same menuIndex reaches different states for owner and guest
     * because the guest list is shorter and ordered differently; index 2 opens the bag for an
     * owner but the map for a guest.
     */
    private void activateMenuItem() {
        RanchView.getInstance().setMode(0);
        GameCanvas.instance.dragging = true;
        this.activeTool = -1;
        switch(this.menuIndex) {
            case 0:
                // Entry 0 reloads the ranch instead of changing the GameCanvas state.
                RanchView.getInstance().loadRanch();
                break;
            case 1:
                GameCanvas.instance.setState(GameCanvas.SHOW_GAME_SCREEN_SHOPING);
                break;
            case 2:
                if (this.isOwner) {
                    GameCanvas.instance.setState(GameCanvas.LOAD_BAG);
                } else {
                    GameCanvas.instance.setState(GameCanvas.LOAD_MAP);
                    // MapScreen.enter() is called right after setState, the same pairing used
                    // wherever LOAD_MAP is set; LOAD_FRIEND_LIST_SCREEN is likewise always
                    // followed by FriendListScreen.initView().
                    MapScreen.getInstance().enter();
                }
                break;
            case 3:
                if (this.isOwner) {
                    GameCanvas.instance.setState(GameCanvas.LOAD_MAP);
                    MapScreen.getInstance().enter();
                } else {
                    GameCanvas.instance.setState(GameCanvas.LOAD_FRIEND_LIST_SCREEN);
                    FriendListScreen.getInstance().initView();
                }
                break;
            case 4:
                if (this.isOwner) {
                    GameCanvas.instance.setState(GameCanvas.LOAD_FRIEND_LIST_SCREEN);
                    FriendListScreen.getInstance().initView();
                } else {
                    GameCanvas.instance.setState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
                }
                break;
            case 5:
                if (this.isOwner) {
                    GameCanvas.instance.setState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
                } else {
                    GameCanvas.instance.setState(13);
                }
                break;
            case 6:
                if (this.isOwner) {
                    GameCanvas.instance.setState(13);
                } else {
                    GameCanvas.instance.setState(GameCanvas.SHOW_HELP_PAGE);
                }
                break;
            case 7:
                if (this.isOwner) {
                    GameCanvas.instance.setState(GameCanvas.SHOW_GAME_SCREEN);
                } else {
                    // The dialog is shown only when one exists, but mode 9 is set either way, so
                    // the exit keys in handleInput still answer without it.
                    if (GameCanvas.instance.dialog != null) {
                        GameCanvas.instance.dialog.show("确定要退出游戏吗", null, "确定", "取消", GameConfig.dialogChoiceCallback, null, 0, ScreenConfig.font, 0);
                    }

                    RanchView.getInstance().setMode(9);
                }
                break;
            case 8:
                // Indexes 8 to 10 exist only in the eleven-entry owner list; a guest menuIndex
                // never reaches them through number keys, the wrapping up/down keys or menu taps.
                GameCanvas.instance.setState(6);
                break;
            case 9:
                GameCanvas.instance.setState(GameCanvas.SHOW_HELP_PAGE);
                break;
            case 10:
                RanchView.getInstance().setMode(9);
                if (GameCanvas.instance.dialog != null) {
                    GameCanvas.instance.dialog.show("确定要退出游戏吗", null, "确定", "取消", GameConfig.dialogChoiceCallback, null, 0, ScreenConfig.font, 0);
                }

                RanchView.getInstance().setMode(9);
        }

    }

    /**
     * Reads GameCanvas.isKey for the current RanchView mode; each if-else chain acts on at most
     * one key per call, and modes 7 and any unlisted value ignore input.
     */
    public final void handleInput() {
        switch(RanchView.getInstance().mode) {
            case 0:
                // Number keys 1, 3, 7, 9 and 0 jump to toolbar entries 0 to 4 through
                // setMenuFocus; key codes 10 and 11 open the friend list and the bag directly.
                if (GameCanvas.instance.isKey((byte)1)) {
                    this.setMenuFocus(0);
                } else if (GameCanvas.instance.isKey((byte)3)) {
                    this.setMenuFocus(1);
                } else if (GameCanvas.instance.isKey((byte)7)) {
                    this.setMenuFocus(2);
                } else if (GameCanvas.instance.isKey((byte)9)) {
                    this.setMenuFocus(3);
                } else if (GameCanvas.instance.isKey((byte)0)) {
                    this.setMenuFocus(4);
                } else if (GameCanvas.instance.isKey((byte)10)) {
                    GameCanvas.instance.setState(GameCanvas.LOAD_FRIEND_LIST_SCREEN);
                    FriendListScreen.getInstance().initView();
                } else if (GameCanvas.instance.isKey((byte)11)) {
                    GameCanvas.instance.setState(GameCanvas.LOAD_BAG);
                }

                // GameConfig.screenWidth holds the highlighted toolbar index in this branch; -1
                // marks no highlight.
                if (this.toolbarFocused) {
                    if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_UP)) {
                        this.toolbarFocused = false;
                        this.activeTool = -1;
                        this.selectedSlot = 0;
                        // Up leaves the toolbar for grid slot 0 with no tool armed and clears the
                        // highlight to -1.
                        GameConfig.screenWidth = -1;
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_LEFT)) {
                        // Left steps back and wraps from 0 to the last entry, 5 when the mission
                        // entry shows or 4 otherwise; at -1 neither test matches, so nothing
                        // changes.
                        if (GameConfig.screenWidth > 0) {
                            --GameConfig.screenWidth;
                        } else if (GameConfig.screenWidth == 0) {
                            if (this.isOwner && !this.missionDisabled) {
                                GameConfig.screenWidth = 5;
                            } else {
                                GameConfig.screenWidth = 4;
                            }
                        }
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_RIGHT)) {
                        // Right steps forward and wraps from 4 to 5 or 0 in the same way; at 5
                        // neither test matches, so the highlight stays on the mission entry. A
                        // guest cycles 0, 1, 2, 3, 4 and back to 0.
                        if (GameConfig.screenWidth < 4) {
                            ++GameConfig.screenWidth;
                        } else if (GameConfig.screenWidth == 4) {
                            if (this.isOwner && !this.missionDisabled) {
                                GameConfig.screenWidth = 5;
                            } else {
                                GameConfig.screenWidth = 0;
                            }
                        }
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK)) {
                        // Index 1 is tested before the general 0 to 4 range, so choosing it sends
                        // the showfood request and never arms tool 1; index 4 for an owner queues
                        // mode 10, the upgrade prompt, instead of arming a tool.
                        if (GameConfig.screenWidth == 1) {
                            RanchView.getInstance().setMode(7);
                            // The Uid and Code attributes always carry the logged-in player, while
                            // FriendId names the ranch whose food is requested.
                            String friendId = this.isOwner ? HttpSender.userUid : GameConfig.ranchOwnerUid;
                            StringBuffer request = new StringBuffer();
                            request.append("<Ranch Controller=\"Ranch\" Action=\"showfood\" Uid=\"");
                            request.append(HttpSender.userUid);
                            request.append("\" Code=\"");
                            request.append(HttpSender.loginCode);
                            request.append("\">");
                            request.append("<FriendId>");
                            request.append(friendId);
                            request.append("</FriendId>");
                            request.append("</Ranch>");
                            HttpSender.sendRequest(HttpSender.ranchUrl, request.toString(), 16);
                        } else if (GameConfig.screenWidth == 4 && this.isOwner) {
                            RanchView.getInstance().queueMode(10);
                        } else if (GameConfig.screenWidth >= 0 && GameConfig.screenWidth < 5) {
                            // Arming a tool hands focus to the grid at slot 0 so the next OK
                            // applies the tool there.
                            this.toolbarFocused = false;
                            this.activeTool = GameConfig.screenWidth;
                            this.selectedSlot = 0;
                        } else if (GameConfig.screenWidth == 5) {
                            // With missions disabled the highlight falls back to 0 instead of
                            // opening screen 4.
                            if (this.missionDisabled) {
                                GameConfig.screenWidth = 0;
                            } else {
                                RanchView.getInstance().switchScreen(4);
                            }
                        }
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
                        // YES opens the menu (mode 8) with its highlight reset to the first entry.
                        RanchView.getInstance().setMode(8);
                        this.menuIndex = 0;
                    }
                } else {
                    // The grid is five slots wide and four rows tall, so up and down move by 5: up
                    // from slot 7 gives 2, down from 7 gives 12.
                    if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_UP)) {
                        if (this.selectedSlot >= 5) {
                            this.selectedSlot -= 5;
                        }
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_DOWN)) {
                        // Down from the bottom row (slots 15 to 19) returns focus to toolbar entry
                        // 0 when the slot lies inside slotCount.
                        if (this.selectedSlot < 15) {
                            this.selectedSlot += 5;
                        } else if (this.selectedSlot >= 15 && this.selectedSlot < this.slotCount) {
                            this.toolbarFocused = true;
                            GameConfig.screenWidth = 0;
                        }
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_LEFT)) {
                        if (this.selectedSlot > 0) {
                            --this.selectedSlot;
                        }
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_RIGHT)) {
                        // Left and right move linearly, so right from slot 4 continues at slot 5
                        // on the next row; they stop at 0 and at slotCount - 1.
                        if (this.selectedSlot < this.slotCount - 1) {
                            ++this.selectedSlot;
                        }
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK)) {
                        // Only an armed tool acts; with activeTool -1, OK on the grid does
                        // nothing.
                        if (this.activeTool >= 0 && this.activeTool < 7) {
                            RanchView view = RanchView.getInstance();
                            // actions on a friend's ranch target the friend's uid
                            String targetUid = HttpSender.userUid;
                            if (!this.isOwner) {
                                targetUid = GameConfig.ranchOwnerUid;
                            }
                            Animal animal;
                            switch(this.activeTool) {
                                // Harvest: grade 1 sends a type 1 reap for the ranch being viewed;
                                // otherwise stage 5 sends a type 2 reap, only for the owner and
                                // against the owner's own uid. A guest instead sees a bubble
                                // whenever feedCount is positive, at stage 5 or any other stage.
                                case 0:
                                    this.pendingFlag = 1;
                                    animal = view.ranchData.animals[this.selectedSlot];
                                    if (animal != null) {
                                        if (animal.grade == 1) {
                                            RanchView.getInstance().setMode(7);
                                            HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests.buildReapRequest(targetUid, animal.id, 1), 4);
                                        } else if (animal.stage == 5) {
                                            if (this.isOwner) {
                                                RanchView.getInstance().setMode(7);
                                                HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests.buildReapRequest(HttpSender.userUid, animal.id, 2), 4);
                                            } else if (animal.feedCount > 0) {
                                                // Bubble positions are 1-based, hence selectedSlot +
                                                // 1.
                                                RanchView.getInstance().showBubble(this.selectedSlot + 1, "已收取");
                                            }
                                        } else if (animal.feedCount > 0 && !this.isOwner) {
                                            RanchView.getInstance().showBubble(this.selectedSlot + 1, "已收取");
                                        }
                                    }
                                    break;
                                // Tool 1 has no grid action here; its toolbar entry sends the
                                // showfood request instead.
                                case 1:
                                    break;
                                case 2:
                                    this.pendingFlag = 1;
                                    animal = view.ranchData.animals[this.selectedSlot];
                                    if (animal != null) {
                                        // growth 2 is the value hasDisasterOfType(2) looks for;
                                        // any other value only shows a bubble.
                                        if (animal.growth == 2) {
                                            RanchView.getInstance().setMode(7);
                                            // FieldId carries the animal's id here, not the slot
                                            // number as in the planting request.
                                            int fieldId = animal.id;
                                            StringBuffer request;
                                            (request = new StringBuffer()).append("<Ranch Controller=\"Ranch\" Action=\"KillBug\" Uid=\"");
                                            request.append(HttpSender.userUid);
                                            request.append("\" Code=\"");
                                            request.append(HttpSender.loginCode);
                                            request.append("\">");
                                            request.append("<Fuid>");
                                            request.append(targetUid);
                                            request.append("</Fuid>");
                                            request.append("<Field>");
                                            request.append("<FieldId>");
                                            request.append(fieldId);
                                            request.append("</FieldId>");
                                            request.append("<Num>");
                                            request.append(1);
                                            request.append("</Num>");
                                            request.append("</Field>");
                                            request.append("</Ranch>");
                                            // Each request kind passes its own number as the third
                                            // sendRequest argument: 15 here, 14 for cleanup, 21
                                            // for placing a mosquito, 10 for planting, 4 for
                                            // reaping, 16 for showfood and 5 for the upgrade.
                                            HttpSender.sendRequest(HttpSender.ranchUrl, request.toString(), 15);
                                        } else {
                                            RanchView.getInstance().showBubble(this.selectedSlot + 1, "没有蚊子");
                                        }
                                    }
                                    break;
                                case 3:
                                    this.pendingFlag = 1;
                                    animal = view.ranchData.animals[this.selectedSlot];
                                    if (animal != null) {
                                        // Cleanup is sent only when growth is 1, the value
                                        // hasDisasterOfType(1) matches.
                                        if (animal.growth == 1) {
                                            RanchView.getInstance().setMode(7);
                                            int fieldId = animal.id;
                                            StringBuffer request;
                                            (request = new StringBuffer()).append("<Ranch Controller=\"Ranch\" Action=\"cleanup\" Uid=\"");
                                            request.append(HttpSender.userUid);
                                            request.append("\" Code=\"");
                                            request.append(HttpSender.loginCode);
                                            request.append("\">");
                                            request.append("<Fuid>");
                                            request.append(targetUid);
                                            request.append("</Fuid>");
                                            request.append("<Field>");
                                            request.append("<FieldId>");
                                            request.append(fieldId);
                                            request.append("</FieldId>");
                                            request.append("<Num>");
                                            request.append(1);
                                            request.append("</Num>");
                                            request.append("</Field>");
                                            request.append("</Ranch>");
                                            HttpSender.sendRequest(HttpSender.ranchUrl, request.toString(), 14);
                                        } else {
                                            RanchView.getInstance().showBubble(this.selectedSlot + 1, "没有便便");
                                        }
                                    }
                                    break;
                                case 4:
                                    this.pendingFlag = 1;
                                    animal = view.ranchData.animals[this.selectedSlot];
                                    // Placing a mosquito is guest-only; on the owner's own ranch
                                    // or an empty slot OK does nothing here, though pendingFlag
                                    // was already set.
                                    if (animal != null && !this.isOwner) {
                                        RanchView.getInstance().setMode(7);
                                        int fieldId = animal.id;
                                        StringBuffer request;
                                        (request = new StringBuffer()).append("<Ranch Controller=\"Ranch\" Action=\"SetBug\" Uid=\"");
                                        request.append(HttpSender.userUid);
                                        request.append("\" Code=\"");
                                        request.append(HttpSender.loginCode);
                                        request.append("\">");
                                        request.append("<Fuid>");
                                        request.append(targetUid);
                                        request.append("</Fuid>");
                                        request.append("<Field>");
                                        request.append("<FieldId>");
                                        request.append(fieldId);
                                        request.append("</FieldId>");
                                        request.append("<Num>");
                                        request.append(1);
                                        request.append("</Num>");
                                        request.append("</Field>");
                                        request.append("</Ranch>");
                                        HttpSender.sendRequest(HttpSender.ranchUrl, request.toString(), 21);
                                    }
                                    break;
                                case 5:
                                    // A negative selectedCrop disarms the tool rather than sending
                                    // a request.
                                    if (this.selectedCrop < 0) {
                                        this.activeTool = -1;
                                    } else if (view.ranchData.animals[this.selectedSlot] == null) {
                                        RanchView.getInstance().setMode(7);
                                        // Both ids are sent 1-based: slot 6 with crop 2 sends
                                        // FieldId 7 and CropId 3. Planting carries only the
                                        // player's uid, with no Fuid element, and requires the
                                        // slot to be empty.
                                        int fieldId = this.selectedSlot + 1;
                                        int cropId = this.selectedCrop + 1;
                                        StringBuffer request;
                                        (request = new StringBuffer()).append("<Ranch Controller=\"Ranch\" Action=\"Grow\" Uid=\"");
                                        request.append(HttpSender.userUid);
                                        request.append("\" Code=\"");
                                        request.append(HttpSender.loginCode);
                                        request.append("\">");
                                        request.append("<Field>");
                                        request.append("<FieldId>");
                                        request.append(fieldId);
                                        request.append("</FieldId>");
                                        request.append("<CropId>");
                                        request.append(cropId);
                                        request.append("</CropId>");
                                        request.append("</Field>");
                                        request.append("</Ranch>");
                                        HttpSender.sendRequest(HttpSender.ranchUrl, request.toString(), 10);
                                    } else {
                                        RanchView.getInstance().showBubble(this.selectedSlot + 1, "已有动物");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
                        RanchView.getInstance().setMode(8);
                        this.menuIndex = 0;
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
                        // NO returns focus to the toolbar but leaves activeTool and
                        // GameConfig.screenWidth as they were.
                        this.toolbarFocused = true;
                    }
                }
                break;
            case 7:
            default:
                break;
            case 8:
                // Number keys 1 to 9 pick entries directly; owner entries 10 and 11 are reachable
                // only with up/down or a tap.
                if (GameCanvas.instance.isKey((byte)1)) {
                    this.chooseMenuItem(1);
                } else if (GameCanvas.instance.isKey((byte)2)) {
                    this.chooseMenuItem(2);
                } else if (GameCanvas.instance.isKey((byte)3)) {
                    this.chooseMenuItem(3);
                } else if (GameCanvas.instance.isKey((byte)4)) {
                    this.chooseMenuItem(4);
                } else if (GameCanvas.instance.isKey((byte)5)) {
                    this.chooseMenuItem(5);
                } else if (GameCanvas.instance.isKey((byte)6)) {
                    this.chooseMenuItem(6);
                } else if (GameCanvas.instance.isKey((byte)7)) {
                    this.chooseMenuItem(7);
                } else if (GameCanvas.instance.isKey((byte)8)) {
                    this.chooseMenuItem(8);
                } else if (GameCanvas.instance.isKey((byte)9)) {
                    this.chooseMenuItem(9);
                } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_UP)) {
                    // Up and down wrap around the list for the current role: up from entry 0 lands
                    // on 10 for an owner and 7 for a guest.
                    if (this.isOwner) {
                        if (this.menuIndex > 0) {
                            --this.menuIndex;
                        } else if (this.menuIndex == 0) {
                            this.menuIndex = this.ownerMenu.length - 1;
                        }
                    } else if (this.menuIndex > 0) {
                        --this.menuIndex;
                    } else if (this.menuIndex == 0) {
                        this.menuIndex = this.guestMenu.length - 1;
                    }
                } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_DOWN)) {
                    if (this.isOwner) {
                        if (this.menuIndex < this.ownerMenu.length - 1) {
                            ++this.menuIndex;
                        } else if (this.menuIndex == this.ownerMenu.length - 1) {
                            this.menuIndex = 0;
                        }
                    } else if (this.menuIndex < this.guestMenu.length - 1) {
                        ++this.menuIndex;
                    } else if (this.menuIndex == this.guestMenu.length - 1) {
                        this.menuIndex = 0;
                    }
                } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK)) {
                    this.activateMenuItem();
                } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES) || GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
                    RanchView.getInstance().setMode(0);
                }
                break;
            case 9:
                // When left or right is reported, YES and NO are not checked; otherwise YES exits
                // the application and NO returns to mode 0.
                if (!GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_LEFT) && !GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_RIGHT)) {
                    if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
                        GameCanvas.exitApp();
                    } else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
                        RanchView.getInstance().setMode(0);
                    }
                }
                break;
            case 10:
                // YES or OK first returns the ranch to mode 0, then switches to mode 7 and sends
                // the upgrade only if the requirements pass, so a failed check just closes the
                // prompt; NO also closes it.
                if (!GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES) && !GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK)) {
                    if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
                        RanchView.getInstance().setMode(0);
                    }
                } else {
                    RanchView.getInstance().setMode(0);
                    RanchView view;
                    // upgrade only when both the level and money requirements are met
                    if ((view = RanchView.getInstance()).playerInfo.level >= this.upgradeLevelReq[view.playerInfo.shackLevel] && view.playerInfo.gold >= this.upgradeCosts[view.playerInfo.shackLevel]) {
                        RanchView.getInstance().setMode(7);
                        StringBuffer request;
                        (request = new StringBuffer()).append("<Ranch Controller=\"Ranch\" Action=\"upgrade\" Uid=\"");
                        request.append(HttpSender.userUid);
                        request.append("\" Code=\"");
                        request.append(HttpSender.loginCode);
                        request.append("\">");
                        // The upgrade request carries only the player's uid and login code, with
                        // an empty body.
                        request.append("</Ranch>");
                        HttpSender.sendRequest(HttpSender.ranchUrl, request.toString(), 5);
                    }
                }
        }

    }

    /**
     * Maps a tap to the same selection fields the key handler reads, then calls
     * RecordStorage.pressOkKey() for the tapped control; only modes 0, 8 and 10 respond.
     */
    public final void handlePointer(int x, int y) {
        int column;
        switch(RanchView.getInstance().mode) {
            case 0:
                // The toolbar band is y 266 to 296 (both bounds exclusive) right of x 11; a tap at
                // x 100 gives column (100 - 11) / 36 = 2.
                if (y > this.toolbarY && y < this.toolbarY + this.toolbarHeight && x > this.toolbarX) {
                    column = (x - this.toolbarX) / this.toolbarCellWidth;
                    int lastTool = 4;
                    if (this.isOwner && !this.missionDisabled) {
                        lastTool = 5;
                    }

                    // Taps past the last shown entry (5 for an owner with missions, otherwise 4)
                    // are ignored.
                    if (column > lastTool) {
                        break;
                    }

                    this.toolbarFocused = true;
                    GameConfig.screenWidth = column;
                    RecordStorage.pressOkKey();
                    break;
                }

                // The grid spans four 38-pixel rows from y 112, so y 112 to 263, with 48-pixel
                // columns from x 0; a tap at (130, 200) gives column 2, row (200 - 112) / 38 = 2
                // and slot 2 * 5 + 2 = 12.
                if (y >= this.gridTop && y < this.gridTop + (this.cellHeight << 2)) {
                    column = x / this.cellWidth;
                    int row = (y - this.gridTop) / this.cellHeight;
                    int slot = row * 5 + column;
                    // A tap while the toolbar has focus only moves focus to the grid and disarms
                    // the tool; a second tap on the already selected slot triggers the action.
                    if (this.toolbarFocused) {
                        this.toolbarFocused = false;
                        this.activeTool = -1;
                        this.selectedSlot = slot;
                        GameConfig.screenWidth = -1;
                    } else if (slot == this.selectedSlot) {
                        RecordStorage.pressOkKey();
                    } else {
                        this.selectedSlot = slot;
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            default:
                break;
            case 8:
                // Menu rows are 23 pixels tall in the strip x 0 to 96; the owner's eleven rows
                // start at y 59 and the guest's eight at y 128, so both lists end at y 312, whose
                // bound is inclusive. A tap outside every row closes the menu.
                if (this.isOwner) {
                    if (x >= 0 && x <= 96 && y >= 59 && y < 82) {
                        this.menuIndex = 0;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 82 && y < 105) {
                        this.menuIndex = 1;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 105 && y < 128) {
                        this.menuIndex = 2;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 128 && y < 151) {
                        this.menuIndex = 3;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 151 && y < 174) {
                        this.menuIndex = 4;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 174 && y < 197) {
                        this.menuIndex = 5;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 197 && y < 220) {
                        this.menuIndex = 6;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 220 && y < 243) {
                        this.menuIndex = 7;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 243 && y < 266) {
                        this.menuIndex = 8;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 266 && y < 289) {
                        this.menuIndex = 9;
                        RecordStorage.pressOkKey();
                    } else if (x >= 0 && x <= 96 && y >= 289 && y <= 312) {
                        this.menuIndex = 10;
                        RecordStorage.pressOkKey();
                    } else {
                        RanchView.getInstance().setMode(0);
                    }
                } else if (x >= 0 && x <= 96 && y >= 128 && y < 151) {
                    this.menuIndex = 0;
                    RecordStorage.pressOkKey();
                } else if (x >= 0 && x <= 96 && y >= 151 && y < 174) {
                    this.menuIndex = 1;
                    RecordStorage.pressOkKey();
                } else if (x >= 0 && x <= 96 && y >= 174 && y < 197) {
                    this.menuIndex = 2;
                    RecordStorage.pressOkKey();
                } else if (x >= 0 && x <= 96 && y >= 197 && y < 220) {
                    this.menuIndex = 3;
                    RecordStorage.pressOkKey();
                } else if (x >= 0 && x <= 96 && y >= 220 && y < 243) {
                    this.menuIndex = 4;
                    RecordStorage.pressOkKey();
                } else if (x >= 0 && x <= 96 && y >= 243 && y < 266) {
                    this.menuIndex = 5;
                    RecordStorage.pressOkKey();
                } else if (x >= 0 && x <= 96 && y >= 266 && y < 289) {
                    this.menuIndex = 6;
                    RecordStorage.pressOkKey();
                } else if (x >= 0 && x <= 96 && y >= 289 && y <= 312) {
                    this.menuIndex = 7;
                    RecordStorage.pressOkKey();
                } else {
                    RanchView.getInstance().setMode(0);
                }
                break;
            case 10:
                // Only taps inside x 90 to 150, y 263 to 287 (inclusive) respond in the upgrade
                // prompt; other taps leave it open.
                if (x >= 90 && x <= 150 && y >= 263 && y <= 287) {
                    RecordStorage.pressOkKey();
                }
        }

    }

    /**
     * Shortcut for number keys in mode 0: focuses the toolbar, highlights the given entry and then
     * calls RecordStorage.pressOkKey().
     */
    private void setMenuFocus(int index) {
        this.toolbarFocused = true;
        GameConfig.screenWidth = index;
        RecordStorage.pressOkKey();
    }

    /**
     * Selects the first null entry of ranchData.animals at or after start and below slotCount,
     * falling back to 0 when none is empty or the array is null. With start 3, slots 3 and 4
     * filled and slot 5 empty, it selects 5; start must not be negative.
     */
    public final void selectEmptySlot(int start) {
        Animal[] animals = RanchView.getInstance().ranchData.animals;
        if (animals != null) {
            for(int i = start; i < this.slotCount; ++i) {
                if (animals[i] == null) {
                    this.selectedSlot = i;
                    return;
                }
            }
        }

        this.selectedSlot = 0;
    }

    /**
     * True when any slot below slotCount holds an animal whose growth equals type and whose health
     * is positive; the grid tools treat growth 1 as needing cleanup and growth 2 as having
     * mosquitoes.
     */
    public final boolean hasDisasterOfType(int type) {
        Animal[] animals = RanchView.getInstance().ranchData.animals;
        if (animals != null) {
            for(int i = 0; i < this.slotCount; ++i) {
                if (animals[i] != null && animals[i].growth == type && animals[i].health > 0) {
                    return true;
                }
            }
        }

        return false;
    }
}
