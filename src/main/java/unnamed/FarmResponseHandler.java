/*
 * Turns the UTF-8 text replies of the ranch server into game state and screen changes, with one
 * private reader per request type chosen by handleResponse from the type code the request was sent
 * with. Most readers walk a reply as a chain of tagged values: ItemList.extractTagContent yields a
 * value and the text after it, kept in the shared fields parsed and pending, so tags are read
 * strictly in reply order. Short replies such as "-1" are checked first as error codes and turned
 * into alerts or dialogs. Results go into RanchView, PlayerInfo, HttpSender statics and list
 * screens, and some readers send the next request themselves, as login leads to loading ranch
 * info. The parse fields are shared by every reader, so handling two replies at once on one
 * instance would mix their parse state.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import com.neo.framework.RanchMIDlet;

import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Holds only the parse cursor fields and the last update download URL; every reader works on the
 * same three instance fields.
 */
public final class FarmResponseHandler {
    /** 当前响应数据 */
    private String response;

    /**
     * Text still to be parsed; readers reassign it from element 1 of each extraction so the next
     * tag is searched only after the previous one.
     */
    private String pending;

    /**
     * Last result of ItemList.extractTagContent: the code uses element 0 as the tag's value and
     * element 1 as the rest of the text. The starting array is replaced by the first extraction.
     * The helpers parseLevelInfo, parseHggold and parseTaskInfo overwrite it as well, so callers
     * continue from the text those helpers return rather than from parsed.
     */
    private String[] parsed = new String[2];

    /**
     * Static, so it outlives any one handler instance: readUpdateVersion sets it from the DwlUrl
     * tag and openDownloadUrl passes it to the platform.
     */
    private static String downloadUrl = "";

    /**
     * 按请求类型分发服务器响应.
     * @param responseData 响应数据
     * @param requestType 请求类型
     */
    public final void handleResponse(byte[] responseData, int requestType) {
        // The codes match the type given to HttpSender.sendRequest or
        // HttpConnection.setRequestType by the readers below, e.g. 2 for login, 3 for ranch info,
        // 11 for a friend list page and 24 for an avatar image. A code with no case, such as 6 or
        // 12, falls to default and the reply is dropped with no screen change.
        switch (requestType) {
            case 0:
                this.readUpdateVersion(responseData);
                break;
            case 1:
                this.readRegister(responseData);
                break;
            case 2:
                this.readLogin(responseData);
                break;
            case 3:
                this.readRanch(responseData);
                break;
            case 4:
                this.readGain(responseData);
                break;
            case 5:
                this.readUpgrade(responseData);
                break;
            case 7:
                this.readStorage(responseData);
                break;
            case 8:
                this.readBuyAnimal(responseData);
                break;
            case 9:
                this.readBagAnimals(responseData);
                break;
            case 10:
                this.readPlant(responseData);
                break;
            case 11:
                this.readFriendList(responseData);
                break;
            case 14:
                this.readCleanDejecta(responseData);
                break;
            case 15:
                this.readHitMosquito(responseData);
                break;
            case 16:
                this.readGrassLeft(responseData);
                break;
            case 20:
                this.readAddFood(responseData);
                break;
            case 21:
                this.readPutMosquito(responseData);
                break;
            case 23:
                this.readSellProduct(responseData);
                break;
            case 24:
                this.downloadHead(responseData);
                break;
            case 26:
                this.readInviteList(responseData);
                break;
            case 27:
                this.readBagFood(responseData);
                break;
            case 28:
                this.readDirectList(responseData);
                break;
            case 29:
                this.readQukEnter(responseData);
                break;
            case 30:
                this.readBuyFood(responseData);
                break;
            case 31:
                this.readInviteFriends(responseData);
                break;
            case 32:
                this.readFriendRequest(responseData);
                break;
            case 33:
                this.readUpPicture(responseData);
                break;
            case 34:
                this.readRefactor(responseData);
                break;
            case 36:
                this.readProduction(responseData);
                break;
            case 39:
                this.readNewMessage(responseData);
                break;
            case 40:
                this.readAcceptMission(responseData);
                break;
            case 44:
                this.readPay(responseData);
                break;
            case 48:
                this.readPayRecord(responseData);
                break;
            case 50:
                this.readGetToken(responseData);
                break;
            case 56:
                this.readSetting(responseData);
                break;
            case 57:
                this.readDeletFriend(responseData);
                break;
            case 62:
                this.readSMSPay(responseData);
                break;
            default:
                break;
        }
    }

    /**
     * readUpdateVersion.
     * @param data 字节数组
     */
    private void readUpdateVersion(byte[] data) {
        // Holds stored record 4; only the exact text "true" enables the automatic login below.
        String flag;
        try {
            // Only UnsupportedEncodingException is caught in this reader, so any other exception
            // thrown while reading the update tags propagates out of handleResponse.
            this.response = new String(data, "utf-8");
            new StringBuffer("readUpdateVersion---inStr===")
                    .append(this.response).toString();
            // Replies "-1" and "-2" run identical branches: with record 4 equal to "true" the
            // saved credentials are sent as a login request, otherwise the menu is shown. A
            // missing record 4, read as null, also leads to the menu.
            if (this.response.equals("-1")) {
                if ((flag = RecordStorage.loadStringRecord(4)) != null) {
                    if (flag.equals("true")) {
                        // Record 2 goes into HttpSender.lastError and record 3 into
                        // HttpSender.password; buildLoginRequest receives them in that order, and
                        // request type 2 routes the answer to readLogin.
                        HttpSender.lastError = RecordStorage.loadStringRecord(2);
                        HttpSender.password = RecordStorage
                                .loadStringRecord(3);
                        HttpSender.messageText = "正在校验密码";
                        // The loading screen is entered before the request leaves, showing the
                        // messageText assigned just above while the reply is pending.
                        GameCanvas.instance.setState(GameCanvas.SHOW_LOADING);
                        HttpSender.sendRequest(HttpSender.accountUrl,
                                RanchRequests.buildLoginRequest(
                                        HttpSender.lastError,
                                        HttpSender.password),
                                2);
                    } else {
                        GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
                    }
                } else {
                    GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
                }
            } else if (this.response.equals("-2")) {
                if ((flag = RecordStorage.loadStringRecord(4)) != null) {
                    if (flag.equals("true")) {
                        HttpSender.lastError = RecordStorage.loadStringRecord(2);
                        HttpSender.password = RecordStorage
                                .loadStringRecord(3);
                        HttpSender.messageText = "正在校验密码";
                        GameCanvas.instance.setState(GameCanvas.SHOW_LOADING);
                        HttpSender.sendRequest(HttpSender.accountUrl,
                                RanchRequests.buildLoginRequest(
                                        HttpSender.lastError,
                                        HttpSender.password),
                                2);
                    } else {
                        GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
                    }
                } else {
                    GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
                }
            } else {
                // Any other reply carries tags read in order: Auto, DwlUrl and, only for a
                // prompted update, Content.
                this.pending = this.response;
                this.parsed = ItemList.extractTagContent(this.pending,
                        "Auto");
                String autoFlag = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "DwlUrl");
                // The URL is stored before branching on Auto, so both the dialog path and the
                // immediate path have it available to openDownloadUrl.
                downloadUrl = this.parsed[0];
                this.pending = this.parsed[1];
                // Auto "0" shows the upgrade dialog with the Content text; "1" opens the URL at
                // once and exits the MIDlet; any other value changes no state and leaves the
                // current screen as it is.
                if (autoFlag.equals("0")) {
                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Content");
                    String content = this.parsed[0];
                    this.pending = this.parsed[1];

                    UpgradeDialog upgradeDialog = UpgradeDialog.getInstance();
                    upgradeDialog.visible = true;
                    // The content is split into lines that fit 170 pixels in the screen font, and
                    // those lines are put on the singleton dialog before the state switch displays
                    // it.
                    String[] lines = ItemList.wrapText(ScreenConfig.font,
                            content, 170);
                    upgradeDialog.lines = lines;
                    GameCanvas.instance.setState(GameCanvas.SHOW_UPDATE);
                } else if (autoFlag.equals("1")) {
                    openDownloadUrl();
                }
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * readRegister.
     * @param data byte[]
     */
    private void readRegister(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readLogin----inStr===").append(this.response)
                    .toString();
            Dialog dialog = GameCanvas.instance.dialog;
            String okText = "确定";
            Font font = ScreenConfig.font;

            // Replies under 20 characters are treated as error codes, since a success reply with
            // its Uid and Code tags is longer. Each known code has its own message, unknown short
            // codes get the final busy message, and every error path returns to the register page.
            if (this.response.length() < 20) {
                if (this.response.equals("-1")) {
                    // Each message needs GameCanvas.instance.dialog; when it is null only the
                    // switch back to the register page happens.
                    if (dialog != null) {
                        dialog.show("昵称不合法", null, "确定", null, null, 2000, font);
                    }
                } else if (this.response.equals("-3")) {
                    if (dialog != null) {
                        dialog.show("用户已存在", null, okText, null, null, 2000, font);
                    }
                } else if (this.response.equals("-4")) {
                    if (dialog != null) {
                        dialog.show("密码长度不正确", null, okText, null, null, 2000, font);
                    }
                } else if (this.response.equals("-7")) {
                    if (dialog != null) {
                        dialog.show("手机号码不合法", null, okText, null, null, 2000, font);
                    }
                } else if (this.response.equals("-8")) {
                    if (dialog != null) {
                        dialog.show("手机号码已注册", null, okText, null, null, 2000, font);
                    }
                } else if (this.response.equals("-9")) {
                    if (dialog != null) {
                        dialog.show("手机号码不合法", null, okText, null, null, 2000, font);
                    }
                } else if (this.response.equals("-10")) {
                    if (dialog != null) {
                        dialog.show("手机号码已存在", null, okText, null, null,
                                2000, font);
                    }
                } else if (this.response.equals("-11")) {
                    if (dialog != null) {
                        dialog.show("密码不合法", null, okText, null, null, 2000, font);
                    }
                } else {
                    if (dialog != null) {
                        dialog.show("系统忙，稍后再试", null, okText, null, null, 2000,
                                font);
                    }
                }
                GameCanvas.instance.setState(GameCanvas.SHOW_REGISTER_PAGE);
            } else {
                // Success: Uid and Code are read in that order and kept in HttpSender statics for
                // the requests that follow.
                this.pending = this.response;
                this.parsed = ItemList.extractTagContent(this.pending,
                        "Uid");
                HttpSender.userUid = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "Code");
                HttpSender.loginCode = this.parsed[0];

                // The phone number and password used for registration are copied into lastError
                // and password, the same pair readUpdateVersion fills from records 2 and 3 before
                // a login.
                HttpSender.lastError = HttpSender.registerPhone;
                HttpSender.password = HttpSender.registerPassword;

                HttpSender.messageText = "正在加载牧场信息";
                // A fresh HttpConnection replaces the shared client and is given the ranch URL,
                // the info request for the new Uid and type 3, so readRanch handles the answer.
                HttpSender.httpClient = null;
                HttpSender.httpClient = new HttpConnection(GameCanvas.instance,
                        HttpSender.ranchUrl);
                HttpSender.httpClient.setPayload(
                        RanchRequests.buildInfoRequest(HttpSender.userUid));
                HttpSender.httpClient.setUrl(HttpSender.ranchUrl);
                HttpSender.httpClient.setRequestType(3);
                HttpSender.httpClient.execute();
            }
        } catch (Exception e) {
            new StringBuffer("HandleResponse->readLoginExcep:")
                    .append(e.toString()).toString();
            // Any failure, decoding or otherwise, is passed to checkError as the exception's text.
            GameCanvas.instance.checkError(e.toString());
        }
    }

    /**
     * readLogin.
     * @param data byte[]
     */
    private void readLogin(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("HandleResponse->readEntry:").append(this.response)
                    .toString();

            Dialog dialog = GameCanvas.instance.dialog;
            String okText = "确定";
            Font font = ScreenConfig.font;

            // Three codes have messages; each resets GameConfig.screenWidth to 0 and returns to
            // the login screen. Any other reply, including other negative codes, is parsed as a
            // success payload.
            if (this.response.equals("-1")) {
                GameConfig.screenWidth = 0;
                if (dialog != null) {
                    dialog.show("手机号不能为空", null, okText, null, null, 2000, font);
                }
                GameCanvas.instance.setState(GameCanvas.LOAD_LOGIN);
            } else if (this.response.equals("-2")) {
                GameConfig.screenWidth = 0;
                if (dialog != null) {
                    dialog.show("密码为空", null, okText, null, null, 2000, font);
                }
                GameCanvas.instance.setState(GameCanvas.LOAD_LOGIN);
            } else if (this.response.equals("-3")) {
                GameConfig.screenWidth = 0;
                if (dialog != null) {
                    dialog.show("手机号或密码不正确", null, okText, null, null, 2000, font);
                }
                GameCanvas.instance.setState(GameCanvas.LOAD_LOGIN);
            } else {
                // Success tags are read in order: Uid, UserName, then Code; UserName becomes
                // HttpSender.nickname.
                this.pending = this.response;
                this.parsed = ItemList.extractTagContent(this.pending,
                        "Uid");
                HttpSender.userUid = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "UserName");
                HttpSender.nickname = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "Code");
                HttpSender.loginCode = this.parsed[0];

                HttpSender.messageText = "正在加载牧场信息";
                // Type 3 routes the reply to readRanch, which builds the player's ranch from it.
                HttpSender.sendRequest(HttpSender.ranchUrl,
                        RanchRequests.buildInfoRequest(HttpSender.userUid),
                        3);
            }

        } catch (Exception e) {
            new StringBuffer("HandleResponse->readEntry:Excep:")
                    .append(e.toString()).toString();
            GameCanvas.instance.checkError(e.toString());
        }
    }

    /**
     * 读取到PLAYER信息.
     * @param data byte[]
     */
    private void readRanch(byte[] data) {
        // Set only when an already entered game switches to another ranch; after the parse it
        // decides whether the friend-list path moves on to the main screen.
        boolean sucFlag = false;
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readRanch---inStr===")
                    .append(GameConfig.ranchKind).append(":")
                    .append(this.response).toString();

            // A fresh PlayerInfo is filled and only stored into RanchView at the end, so a parse
            // failure leaves the previous player or neighbour info in place.
            PlayerInfo pInfo = new PlayerInfo();
            // ranchData is shared and written during the parse: regFlag, the task fields and the
            // animal array change even if a later tag fails.
            RanchData ranchGame = RanchView.getInstance().ranchData;

            this.pending = this.response;

            // Tags must arrive in this order: UserName, Gender, Avatar, RegType, the level block,
            // Hggold, the task pair for the own ranch, shack fields, the field list, then scenes.
            this.parsed = ItemList.extractTagContent(this.pending,
                    "UserName");
            pInfo.userName = this.parsed[0];
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Gender");
            pInfo.gender = this.parsed[0];
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Avatar");
            pInfo.avatar = this.parsed[0];
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "RegType");
            String regFlag = this.parsed[0];
            this.pending = this.parsed[1];
            // Only "1" sets regFlag; readRefactor later picks record slots 5 and 6 instead of 2
            // and 3 when it is set.
            if (regFlag.equals("1")) {
                ranchGame.regFlag = true;
            } else {
                ranchGame.regFlag = false;
            }

            this.pending = this.parseLevelInfo(pInfo, this.pending);

            this.pending = this.parseHggold(pInfo, this.pending);

            // ranchKind 3 is the player's own ranch: only then are Taskid and Task_status parsed,
            // and the result is stored as playerInfo rather than neighborInfo.
            if (GameConfig.ranchKind == 3) {
                this.parsed = ItemList.extractTagContent(this.pending,
                        "Taskid");
                ranchGame.taskId = Byte.parseByte(this.parsed[0]);
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "Task_status");
                ranchGame.taskStatus = Byte.parseByte(this.parsed[0]);
                this.pending = this.parsed[1];
            }
            new StringBuffer("readRanchLevel:")
                    .append(pInfo.level).append(",")
                    .append(pInfo.exp).append(",")
                    .append(pInfo.gold).append(",")
                    .append(pInfo.toExp).append(",")
                    .append(ranchGame.taskId).append(",")
                    .append(ranchGame.taskStatus).toString();

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Shacklevel");
            // Byte.parseByte accepts only -128 to 127; a larger value throws and ends the parse in
            // the catch below.
            pInfo.shackLevel = Byte.parseByte(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Shackreceivers");
            pInfo.shackReceivers = Byte.parseByte(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Current_num");
            pInfo.currentFood = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];
            new StringBuffer("readRanchShackLevel:")
                    .append(pInfo.shackLevel).append(",")
                    .append(pInfo.shackReceivers).append(",")
                    .append(pInfo.currentFood).toString();

            // 农田
            this.readRanchFields(ranchGame, pInfo,
                    GameConfig.ranchKind == 3);

            // 场景
            this.parsed = ItemList.extractTagContent(this.pending,
                    "SceneTotal");
            // SceneTotal gives how many Id, Type and Leavetime triples follow.
            int sceneCnt = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            for (int i = 0; i < sceneCnt; i++) {
                this.parsed = ItemList.extractTagContent(this.pending,
                        "Id");
                int sceneId = Integer.parseInt(this.parsed[0]);
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "Type");
                int sceneType = Integer.parseInt(this.parsed[0]);
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "Leavetime");
                int sceneTime = Integer.parseInt(this.parsed[0]);
                this.pending = this.parsed[1];

                new StringBuffer("readRanchScene:").append(i).append("/")
                        .append(sceneCnt).append(":")
                        .append(sceneId).append(",")
                        .append(sceneType).append(",")
                        .append(sceneTime).toString();
                // Type 0 sets the background, 1 the front image and 2 the background layers, each
                // recorded in pInfo as well; other types are read and ignored, and Leavetime is
                // read but not stored.
                if (sceneType == 0) {
                    pInfo.backgroundId = sceneId;
                    RanchView.getInstance().setBackground(sceneId);
                } else if (sceneType == 1) {
                    pInfo.frontId = sceneId;
                    RanchView.getInstance().setFrontImage(sceneId);
                } else if (sceneType == 2) {
                    pInfo.layerId = sceneId;
                    RanchView.getInstance().setBgLayers(sceneId);
                }
            }

            new StringBuffer("HandleResponse->readFarm:isEnterGame:")
                    .append(ranchGame.entered).toString();
            RanchView instance = RanchView.getInstance();
            if (GameConfig.ranchKind == 3) {
                instance.playerInfo = pInfo;
            } else {
                instance.neighborInfo = pInfo;
            }
            // On the first ranch load enterGame runs and sucFlag stays false; later loads only
            // switch between owner and neighbour views.
            if (!ranchGame.entered) {
                instance.enterGame();
            } else {
                if (GameConfig.ranchKind == 3) {
                    instance.gameState.isOwner = true;
                } else {
                    instance.gameState.isOwner = false;
                    // Visiting a neighbour resets tick and the scroll and touch offsets, stamps
                    // lastUpdateTime, and may fetch the neighbour's avatar.
                    GameCanvas.instance.tick = 0;
                    // Avatar values of 3 characters or fewer mean no picture is fetched; otherwise
                    // the shared HttpSender.httpClient is retargeted to the avatar URL with type
                    // 24, so downloadHead stores the image.
                    if (RanchView.getInstance()
                            .neighborInfo.avatar != null
                        && RanchView.getInstance()
                        .neighborInfo.avatar.length() > 3) {
                        new StringBuffer("readRanch-friHeadUrl:")
                        .append(RanchView.getInstance()
                                .neighborInfo.avatar)
                        .toString();
                        HttpSender.httpClient.setUrl(
                                RanchView.getInstance()
                                        .neighborInfo.avatar);
                        HttpSender.httpClient.setRequestType(24);
                        HttpSender.httpClient.execute();
                    }

                    instance.gameState.scrollOffset = 0;
                    instance.gameState.touchOffset = 0;
                    instance.gameState.lastUpdateTime = System
                            .currentTimeMillis();
                }
                sucFlag = true;
            }
        } catch (Exception e) {
            // Any parse failure ends with a retry alert; the state handling below still runs.
            new StringBuffer("HandleResponse->readRanchExcep:")
                    .append(e.toString()).toString();
            RecordStorage.showAlert("操作失败，请重试");
        }

        // From the friend list, only a completed neighbour switch moves to the main screen, and
        // the list's load state is reset either way. From anywhere else RanchView returns to mode
        // 0.
        if (GameCanvas.instance.state == GameCanvas.LOAD_FRIEND_LIST_SCREEN) {
            if (sucFlag) {
                GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
            }
            FriendListScreen.instance.setLoadState(0);
        } else {
            RanchView.getInstance().setMode(0);
        }
        // screenWidth is reset to 0 on every path, as in the login error branches.
        GameConfig.screenWidth = 0;
    }

    /**
     * 读取牧场农田信息.
     * @param ranchGame 牧场信息.
     * @param pInfo 玩家信息.
     * @param flag 是否保存到玩家信息.
     */
    private void readRanchFields(final RanchData ranchGame,
            final PlayerInfo pInfo, final boolean flag) {
        RanchMenu gameState = RanchView.getInstance().gameState;

        // The load time is stored in the shared game state and, when flag is set, in pInfo too.
        gameState.fieldsLoadedAt = System.currentTimeMillis();
        if (flag) {
            pInfo.fieldsLoadedAt = gameState.fieldsLoadedAt;
        }

        // Filds_total counts the field entries that follow; pInfo keeps it as a byte.
        this.parsed = ItemList.extractTagContent(this.pending, "Filds_total");
        int propLen = Integer.parseInt(this.parsed[0]);
        this.pending = this.parsed[1];
        pInfo.fieldTotal = (byte) propLen;

        // The animal array is replaced by one sized from gameState.slotCount; slots with no entry
        // in the reply stay null.
        ranchGame.animals = null;
        ranchGame.animals = new Animal[gameState.slotCount];
        new StringBuffer("readRanchfieldTotal:").append(propLen).toString();
        for (int j = 0; j < propLen; j++) {
            this.parsed = ItemList.extractTagContent(this.pending,
                    "Filds_num");
            int fieldId = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            // Filds_num is 1-based: field 1 goes to index 0. A value of 0 or above slotCount
            // throws ArrayIndexOutOfBoundsException, which each caller's catch handles.
            ranchGame.animals[fieldId - 1] = new Animal();
            ranchGame.animals[fieldId - 1].id = fieldId;

            // The following tags are read in fixed order and each is stored in the Animal field
            // assigned below, e.g. Nextstagetime into feedCost, Had_grow_time into yieldAmount and
            // Disaster_sort into growth.
            this.parsed = ItemList.extractTagContent(this.pending,
                    "Animal_name");
            ranchGame.animals[fieldId - 1].name = this.parsed[0];
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Pronums");
            ranchGame.animals[fieldId - 1].price = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Animalstage");
            ranchGame.animals[fieldId - 1].stage = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Nextstagetime");
            ranchGame.animals[fieldId - 1].feedCost = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Had_grow_time");
            ranchGame.animals[fieldId - 1].yieldAmount = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Animalchilname");
            ranchGame.animals[fieldId - 1].productName = this.parsed[0];
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Child_nums");
            ranchGame.animals[fieldId - 1].eggValue = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Left_child_nums");
            ranchGame.animals[fieldId - 1].feedCount = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Children_can_be_steal");
            ranchGame.animals[fieldId - 1].grade = Byte.parseByte(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Disaster_sort");
            ranchGame.animals[fieldId - 1].growth = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Disaster_nums");
            ranchGame.animals[fieldId - 1].health = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Animal_status");
            ranchGame.animals[fieldId - 1].hunger = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            // set image
            Animal fieldObj = ranchGame.animals[fieldId - 1];

            // resolveIndex must run before the image lookups because each of them uses
            // fieldObj.index.
            fieldObj.resolveIndex();

            // The image base name depends on index and stage; suffix 1 is the normal picture and
            // suffix 2 the selected one, both under /png/animal/.
            String imgPath = AnimalFrames.getAnimalImageName(
                    fieldObj.index, fieldObj.stage);
            fieldObj.image = AnimalFrames.loadImage(
                    "/png/animal/" + imgPath + "1.png");

            fieldObj.selectedImage =
                    AnimalFrames.loadImage("/png/animal/" + imgPath
                            + "2.png");
            // A food icon is loaded only when feedCount is above 0; otherwise iconImage is not set
            // here.
            if (fieldObj.feedCount > 0) {
                fieldObj.iconImage = AnimalFrames.loadImage("/png/food/food"
                        + fieldObj.index + ".png");
            }
            fieldObj.bigImage = AnimalFrames.loadFrame(1, fieldObj.index);

            // Position comes from the 0-based field index: with grid coords (2, 1), cellWidth 40,
            // cellHeight 30 and gridTop 100, the animal sits at x 80, y 130.
            int[] coord = GameConfig.toGridCoords(fieldObj.id - 1);

            gameState = RanchView.getInstance().gameState;
            fieldObj.x = 0 + coord[0] * gameState.cellWidth;
            fieldObj.y = gameState.gridTop + coord[1]
                    * gameState.cellHeight;

            new StringBuffer("readFields:")
                    .append(ranchGame.animals[fieldId - 1].toString()).toString();
        }

        // With flag set, pInfo.animals refers to the same array as ranchData.animals, so a change
        // through one is seen through the other.
        if (flag) {
            pInfo.animals = ranchGame.animals;
        }
    }

    /**
     * 解析任务信息.
     * @param stationData 信息
     * @return 任务信息
     */
    private String[] parseTaskInfo(final String stationData) {
        // Reads Taskid, Exp, Gold and Description in that order from the task block alone, not
        // from pending, and returns them at indexes 0 to 3; parsed is overwritten.
        String[] result = new String[4];
        this.parsed = ItemList.extractTagContent(stationData, "Taskid");
        result[0] = this.parsed[0];
        this.parsed = ItemList.extractTagContent(this.parsed[1],
                "Exp");
        result[1] = this.parsed[0];
        this.parsed = ItemList.extractTagContent(this.parsed[1],
                "Gold");
        result[2] = this.parsed[0];

        this.parsed = ItemList.extractTagContent(this.parsed[1],
                "Description");
        result[3] = this.parsed[0];
        return result;
    }

    /**
     * readBagAnimals.
     * @param data byte[]
     */
    private void readBagAnimals(byte[] data) {
        BagView instance = BagView.getInstance();
        // Stay null when the bag is empty or decoding fails, so the menu receives an empty block.
        String[] response = null;
        Image[] names = null;

        int propLen = 0;
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readBagInfancy----inStr===")
                    .append(this.response).toString();

            this.pending = this.response;
            this.parsed = ItemList.extractTagContent(this.pending, "AnimalTotal");
            propLen = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];
            // The bag's animal list is cleared only when entries arrive; with a total of 0 the old
            // entries stay in BagView while the menu shows none.
            if (propLen > 0) {
                instance.clearAnimals();
                response = new String[propLen];
                names = new Image[propLen];
                for (int i = 0; i < propLen; i++) {
                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Proid");
                    int animalId = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending, "Pronums");
                    String quantity = this.parsed[0];
                    this.pending = this.parsed[1];
                    instance.addAnimal(animalId, quantity);
                    // The label is name(quantity), e.g. quantity "3" gives name(3); the name table
                    // and the image table are both indexed by Proid minus 1.
                    response[i] = ItemList.concat4(
                            Animal.animalNames[animalId - 1],
                            "(",
                            quantity,
                            ")");
                    names[i] = instance.animalImages[animalId - 1];
                }
            }
        } catch (Exception e) {
            // A failure mid-loop leaves later slots null, yet the menu is still filled with
            // propLen entries.
            e.printStackTrace();
        }
        // The menu is refreshed only when BagView has one; its selected item is the list that
        // shows this block.
        if (instance.menu != null) {
            ChoiceList menu = (ChoiceList) instance.menu.getSelectedItem();
            menu.onBlockLoaded(names, response, null, propLen, propLen, 0);
        }
    }

    /**
     * readBagProp.
     * @param data byte[]
     */
    private void readBagFood(byte[] data) {
        BagView instance = BagView.getInstance();
        String[] response = null;
        Image[] names = null;

        int propLen = 0;
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readBagProp----inStr===").append(this.response)
                    .toString();

            this.pending = this.response;
            this.parsed = ItemList.extractTagContent(this.pending, "FoodTotal");
            propLen = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            String quantity = null;
            if (propLen > 0) {
                instance.clearItems();
                response = new String[propLen];
                names = new Image[propLen];
                for (int i = 0; i < propLen; i++) {
                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Proid");
                    int foodId = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending, "Pronums");
                    quantity = this.parsed[0];
                    this.pending = this.parsed[1];

                    // Foods with quantity "0" are left out of the bag's item list but still appear
                    // in the menu labels.
                    if (!quantity.equals("0")) {
                        instance.addItem(foodId, quantity);
                    }
                    response[i] = ItemList.concat4(
                            ConfigTables.foodNames[foodId - 1],
                             "(",
                             quantity,
                             ")");

                    names[i] = instance.grassImages[foodId - 1];
                }
            }

            // Current_food follows the food entries and updates the player's current food count.
            this.parsed = ItemList.extractTagContent(this.pending,
                        "Current_food");
            RanchView.getInstance().playerInfo.currentFood = Integer.parseInt(
                    this.parsed[0]);
            this.pending = this.parsed[1];

            // A single entry with quantity "0" leaves nothing to show: both arrays are dropped,
            // while propLen 1 is still passed on.
            if (propLen == 1 && quantity.equals("0")) {
                response = null;
                names = null;
            }
        } catch (UnsupportedEncodingException ex) {
            // Only the encoding exception is caught here; a number format failure propagates out
            // of handleResponse and the menu below is not refreshed.
            ex.printStackTrace();
        }
        if (instance.menu != null) {
            ChoiceList menu = (ChoiceList) instance.menu.getSelectedItem();
            menu.onBlockLoaded(names, response, null,
                    propLen, propLen, 0);
        }
    }

    /**
     * readStorage.
     * @param data byte[]
     */
    private void readStorage(byte[] data) {
        MapScreen instance = MapScreen.getInstance();
        String[] names = null;
        Image[] icons = null;
        int total = 0;
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readStorage:").append(this.response).toString();

            this.pending = this.response;
            this.parsed = ItemList.extractTagContent(
                    this.pending, "StoreTotal");
            total = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            // products is cleared before parsing, so a StoreTotal of 0 leaves it null.
            instance.products = null;
            if (total > 0) {
                names = new String[total];
                icons = new Image[total];

                instance.products = new StoreItem[total];
                for (int i = 0; i < total; i++) {
                    StoreItem product = new StoreItem();
                    this.parsed = ItemList.extractTagContent(this.pending, "Id");
                    product.id = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Productsid");
                    product.productId = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Pro_sort");
                    product.proSort = Byte.parseByte(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Productsname");
                    product.name = this.parsed[0];
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Productsnums");
                    int quantity = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Sigle_gold");
                    product.price = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Sold_nums");
                    int sold = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    // Remaining stock is produced minus sold: Productsnums 10, Sold_nums 3 and
                    // Sigle_gold 5 give remaining 7, add 35 to totalGold and make the label
                    // name(7).
                    product.remaining = quantity - sold;
                    int goldValue = product.remaining * product.price;
                    // totalGold is added to here, never reset, so it carries any earlier value.
                    instance.totalGold += goldValue;
                    names[i] = ItemList.concatWithIntMid(product.name,
                            "(",
                            product.remaining,
                            ")");
                    // The icon is picked by Pro_sort and Productsid and kept on the product as
                    // well.
                    icons[i] = MapScreen
                                .getProductImage(product.proSort, product.productId);
                    product.image = icons[i];
                    instance.products[i] = product;
                }
            }
        } catch (Exception ex) {
            new StringBuffer("readStorageEx:")
                    .append(this.pending).toString();
        }
        // The list is filled even after a failure with whatever arrays were built; total stays 0
        // if StoreTotal itself failed.
        instance.listView.onBlockLoaded(icons, names, null,
                total, total, 0);
    }

    /**
     * readNewMessage.
     * @param data byte[]
     */
    private void readNewMessage(byte[] data) {
        FieldView instance = FieldView.getInstance();
        String[] texts = null;

        int total = 0;
        int propLen = 0;

        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readNewMessage---inStr===").append(this.response)
                .toString();

            this.pending = this.response;
            // Total counts messages across all pages and Count those in this reply; both go to
            // onBlockLoaded for paging.
            this.parsed = ItemList.extractTagContent(this.pending, "Total");
            total = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending, "Count");
            propLen = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            texts = new String[propLen];
            for (int i = 0; i < propLen; i++) {
                this.parsed = ItemList.extractTagContent(this.pending, "Mcreatetime");
                String time = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(
                            this.pending, "Mcontents");
                String content = this.parsed[0];
                this.pending = this.parsed[1];
                // Each line is the content, a space, then the creation time.
                texts[i] = ItemList.concat4(content, " ", time, null);
            }
            // The page counter advances only after every message in the reply parsed.
            FieldView.getInstance().messagePage++;
            FieldView.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after a failure too, passing null texts when Count was never reached.
        ChoiceList messageList = (ChoiceList) instance.itemList.getSelectedItem();
        messageList.onBlockLoaded(null, texts, null, propLen,
                total, GameConfig.pageDirection);
    }

    /**
     * readProduction.
     * @param data byte[]
     */
    private void readProduction(byte[] data) {
        Image[] names = null;
        String[] response = null;
        int propLen = 0;

        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readProduction---inStr===").append(this.response)
                    .toString();

            this.pending = this.response;
            this.parsed = ItemList.extractTagContent(this.pending,
                    "Current_total");
            propLen = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            if (propLen > 0) {
                names = new Image[propLen];
                response = new String[propLen];
                for (int i = 0; i < propLen; i++) {
                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Productsid");
                    int propId = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Pro_sort");
                    int proSort = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Productsname");
                    String proName = this.parsed[0];
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Productsnums");
                    String proNums = this.parsed[0];
                    this.pending = this.parsed[1];

                    // Pro_sort 2 uses loadFrame, other sorts loadProductFrame; both take
                    // Productsid minus 1 as the index.
                    if (proSort == 2) {
                        names[i] =
                                AnimalFrames.loadFrame(proSort, propId - 1);
                    } else {
                        names[i] =
                                AnimalFrames.loadProductFrame(proSort,
                                        propId - 1);
                    }

                    response[i] = ItemList.concat4(
                            proName,
                            "(",
                            proNums,
                            ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // FieldView's selected list receives the block even when parsing failed, with null arrays
        // and 0 entries in that case.
        ChoiceList produceList = (ChoiceList) FieldView.getInstance()
                .itemList.getSelectedItem();
        produceList.onBlockLoaded(names, response, null, propLen,
                propLen, 0);
    }

    /**
     * readUpgrade.
     * @param data byte[]
     */
    private void readUpgrade(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("HandleResponse->readUpgrade:").append(this.response)
                    .toString();
            // Four negative codes explain why the upgrade was refused; any other reply is the new
            // level data.
            if (this.response.equals("-1")) {
                RecordStorage.showAlert("您的经验等级不够");
            } else if (this.response.equals("-2")) {
                RecordStorage.showAlert("您的金币不够");
            } else if (this.response.equals("-3")) {
                RecordStorage.showAlert("您的经验和等级均不够");
            } else if (this.response.equals("-4")) {
                RecordStorage.showAlert("恭喜您已经修炼到最高境界了");
            } else {
                // Success order: the level block, SceneTotal with Id and Type pairs and no
                // Leavetime, unlike readRanch, then Shacklevel.
                this.pending = this.response;

                PlayerInfo playerInfo = RanchView.getInstance().playerInfo;
                this.pending = this.parseLevelInfo(playerInfo, this.pending);

                this.parsed = ItemList.extractTagContent(this.pending,
                        "SceneTotal");
                int sceneCnt = Integer.parseInt(this.parsed[0]);
                this.pending = this.parsed[1];

                for (int i = 0; i < sceneCnt; i++) {
                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Id");
                    int sceneId = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Type");
                    int sceneType = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    new StringBuffer("readRanchScene:")
                            .append(i).append("/")
                            .append(sceneCnt).append(":")
                            .append(sceneId).append(",")
                            .append(sceneType).append(",")
                            .toString();
                    if (sceneType == 0) {
                        playerInfo.backgroundId = sceneId;
                        RanchView.getInstance().setBackground(sceneId);
                    } else if (sceneType == 1) {
                        playerInfo.frontId = sceneId;
                        RanchView.getInstance().setFrontImage(sceneId);
                    } else if (sceneType == 2) {
                        playerInfo.layerId = sceneId;
                        RanchView.getInstance().setBgLayers(sceneId);
                    }
                }

                this.parsed = ItemList.extractTagContent(this.pending,
                        "Shacklevel");
                RanchView.getInstance().playerInfo.shackLevel = (byte)
                Integer.parseInt(this.parsed[0]);
                this.pending = this.parsed[1];

                // Receivers come from capacityByLevel with the 1-based shack level, e.g. level 3
                // reads index 2; a level of 0 throws and is caught below.
                RanchView.getInstance().playerInfo.shackReceivers =
                        RanchView.getInstance().gameState.capacityByLevel[
                        (playerInfo.shackLevel - 1)];

                RecordStorage.showAlert("恭喜您升级成功");
            }
        } catch (Exception e) {
            new StringBuffer("HandleResponse->readUpgradeExcep:")
                    .append(e.toString()).toString();
        }
        // Mode 0 is restored on every path, including refusals and exceptions.
        RanchView.getInstance().setMode(0);
    }

    /**
     * readFriendList.
     * @param data byte[]
     */
    private void readFriendList(byte[] data) {
        FriendListScreen instance = FriendListScreen.getInstance();
        Image[] names = null;
        int total = 0;
        int propLen = 0;
        try {
            this.response = new String(data, "utf-8");
            this.pending = this.response;
            new StringBuffer("readFriend----temp==").append(this.pending).toString();

            // Total counts all friends for paging; Count is this page's entries and sizes every
            // per-friend array.
            this.parsed = ItemList.extractTagContent(this.pending,
                    "Total");
            total = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Count");
            propLen = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            // Every per-friend array is replaced before the loop, so index i of friendIds,
            // friendNames, canSteal, hasMosquito and hasDung describes the same friend.
            instance.friendIds = new String[propLen];
            instance.friendNames = new String[propLen];
            names = new Image[propLen];
            String[] urls = new String[propLen];
            instance.canSteal = new int[propLen];
            instance.hasMosquito = new int[propLen];
            instance.hasDung = new int[propLen];
            if (propLen > 0) {
                // Both default heads are loaded once per page and scaled to 20 by 20 pixels, and
                // each friend row shares one of the two scaled images.
                Image normalContact = AnimalFrames.loadImage("/headMan.dat");
                Image chosenContact = AnimalFrames.loadImage("/headWoman.dat");

                Image scaledNormal = AnimalFrames.scaleImage(normalContact,
                    20, 20);
                Image scaledChosen = AnimalFrames.scaleImage(chosenContact,
                    20, 20);
                for (int i = 0; i < propLen; i++) {
                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Fuid");
                    instance.friendIds[i] = this.parsed[0];
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Fusername");
                    instance.friendNames[i] = this.parsed[0];
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Gender");
                    int isTopic = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Avatar");
                    urls[i] = this.parsed[0];
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Have_animal_canbesteal");
                    instance.canSteal[i] = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Have_mosquito");
                    instance.hasMosquito[i] = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(this.pending,
                            "Have_defecate");
                    instance.hasDung[i] = Integer.parseInt(this.parsed[0]);
                    this.pending = this.parsed[1];

                    // Gender 0 or 1 selects the headMan image; any other value selects the
                    // headWoman image.
                    if (isTopic == 1 || isTopic == 0) {
                        names[i] = scaledNormal;
                    } else {
                        names[i] = scaledChosen;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no friends at all a new empty ChoiceList is built below a 50 pixel top area, given
        // its hints and key listener, and activated; otherwise the page block and total go into
        // the existing list.
        if (propLen == 0 && total == 0) {
            instance.listView =
                new ChoiceList(0, 50,
                        ScreenConfig.width,
                         ScreenConfig.height - 50, null, null, null, 1,
                         ScreenConfig.font,
                        null, null, null);
            instance.listView.setHints("删除", "返回", "确定",
                    GameConfig.listKeyListener);
            instance.listView.setTotalCount(0, 0);
            instance.listView.activate();
        } else {
            instance.listView.onBlockLoaded(names, instance.friendNames, null,
                    propLen, total, instance.blockDirection);
            instance.listView.setTotalCount(total, 0);
        }
        // Load flags are cleared on every path so the list can be refreshed again.
        GameConfig.musicOn = false;
        instance.setLoadState(0);
        instance.canRefresh = true;
    }

    /**
     * readFriendRequest.
     * @param data byte[].
     */
    private void readFriendRequest(byte[] data) {
        FriendSuggestPage instance = null;
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readFriendRequest-inStr====")
                    .append(this.response).toString();
            String strCode;
            // A Result tag means failure: each known code has its own alert and unknown codes show
            // nothing. Without Result, the Name tag of the added user is read instead.
            this.parsed = ItemList.extractTagContent(this.response, "Result");
            strCode = this.parsed[0];
            this.pending = this.parsed[1];

            if (strCode != null) {
                if (strCode.equals("0")) {
                    RecordStorage.showAlert("系统错误");
                } else if (strCode.equals("-1")) {
                    RecordStorage.showAlert("请求参数有误");
                } else if (strCode.equals("-2")) {
                    RecordStorage.showAlert("请求类型有误");
                } else if (strCode.equals("-3")) {
                    RecordStorage.showAlert("暂时没有可添加的");
                } else if (strCode.equals("-4")) {
                    RecordStorage.showAlert("好友已达到上限，不能再随机添加好友了");
                } else if (strCode.equals("-5")) {
                    RecordStorage.showAlert("此用户已经是您的好友了");
                } else if (strCode.equals("-6")) {
                    RecordStorage.showAlert("不能添加自己为好友");
                } else if (strCode.equals("-7")) {
                    RecordStorage.showAlert("必须要允许任何人添加为好友");
                } else if (strCode.equals("-8")) {
                    RecordStorage.showAlert("该用户还没开通牧场");
                } else if (strCode.equals("-9")) {
                    RecordStorage.showAlert("无此用户（要添加）的注册信息");
                }
            } else {
                this.parsed = ItemList.extractTagContent(this.response,
                        "Name");
                String uName = this.parsed[0];
                this.pending = this.parsed[1];
                if (uName != null) {
                    // Source 33 is the suggestion page: the added user is removed from its vectors
                    // at the selected index, and the menu is reloaded from the remaining names
                    // with the decremented count.
                    if (GameConfig.friendAddSource == 33) {
                        instance = FriendSuggestPage.getInstance();
                        if (instance.friendIds != null
                                && instance.friendIds.size() > 0) {
                            // Both removals use the selected index read before the menu reload, so
                            // friendIds and friendNames stay aligned.
                            instance.friendIds.removeElementAt(
                                    instance.menu.getSelectedIndex());
                            instance.friendNames.removeElementAt(
                                    instance.menu.getSelectedIndex());
                            instance.pendingCount--;
                            int friendCnt = instance.friendNames.size();
                            String[] names = new String[friendCnt];
                            for (int i = 0; i < friendCnt; i++) {
                                names[i] = (String) instance
                                        .friendNames.elementAt(i);
                            }
                            instance.menu.onBlockLoaded(null, names, null,  instance.pendingCount,
                                    instance.pendingCount,
                                    GameConfig.pageDirection);
                            instance.menu.activate();
                        }
                    }
                    RecordStorage.showAlert(ItemList.concat4(
                            "你已经添加 ",
                            uName,
                            " 为好友",
                            null));
                } else {
                    // No Name tag either: a generic busy alert.
                    RecordStorage.showAlert("系统忙，请稍后再试");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen that started the request is reset by source: 33 resets the suggestion page,
        // 49 clears the add-friend view's phone number and submit state.
        if (GameConfig.friendAddSource == 33) {
            FriendSuggestPage.getInstance().resetState(0);
        } else if (GameConfig.friendAddSource == 49) {
            AddFriendView.getInstance().phoneNumber = null;
            AddFriendView.getInstance().clearSubmitting(0);
        }
    }

    /**
     * readDirectList.
     * @param data byte[].
     */
    private void readDirectList(byte[] data) {
        FriendSuggestPage instance = FriendSuggestPage.getInstance();
        String[] messages = null;
        String[] urls = null;
        int propLen = 0;
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readDirectList-inStr====")
                    .append(this.response).toString();

            this.pending = this.response;
            this.parsed = ItemList.extractTagContent(this.pending, "Count");
            propLen = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            // Old suggestions are cleared only when new ones arrive; each Uid and Name are
            // appended in the same order, keeping friendIds and friendNames aligned with menu
            // rows, which readFriendRequest relies on.
            if (propLen > 0) {
                instance.clearLists();
                messages = new String[propLen];
                urls = new String[propLen];
                for (int i = 0; i < propLen; i++) {
                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Uid");
                    urls[i] = this.parsed[0];
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Name");
                    messages[i] = this.parsed[0];
                    this.pending = this.parsed[1];

                    instance.friendIds.addElement(urls[i]);
                    instance.friendNames.addElement(messages[i]);
                }
            }
            // pendingCount becomes the number just read, 0 for an empty reply; readFriendRequest
            // decrements it as users are added.
            instance.pendingCount = propLen;
            instance.menu.onBlockLoaded(null, messages, null, propLen, propLen,
                    GameConfig.pageDirection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loading and empty flags are cleared even when parsing failed.
        instance.loading = false;
        instance.showEmpty = false;
    }

    /**
     * readInviteFriends.
     * @param data byte[]
     */
    private void readInviteFriends(byte[] data) {
        GameScreenBu instance = GameScreenBu.getInstance();
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readInvideFri-----inStr====")
                    .append(this.response).toString();
            String[] mobils;
            String[] results;
            String[] url;

            this.pending = this.response;
            this.parsed = ItemList.extractTagContent(this.pending, "Total");
            int propLen = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];
            // All Mobile, Result and Url triples are read first; then each result is acted on in
            // order, so several numbers can produce several alerts.
            if (propLen > 0) {
                mobils = new String[propLen];
                results = new String[propLen];
                url = new String[propLen];
                for (int i = 0; i < propLen; i++) {
                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Mobile");
                    mobils[i] = this.parsed[0];
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(
                            this.pending, "Result");
                    results[i] = this.parsed[0];
                    this.pending = this.parsed[1];

                    this.parsed = ItemList.extractTagContent(
                                this.pending, "Url");
                    url[i] = this.parsed[0];
                    this.pending = this.parsed[1];
                }
                for (int i = 0; i < propLen; i++) {
                    // Result "1" sends an invitation SMS to that number with the returned Url
                    // appended to the fixed text; every other result shows a message, unknown
                    // codes the busy text.
                    if (results[i].equals("1")) {
                        String message = "手机也能免费玩牧场,我的好友就差你"
                                + ".游戏官方下载地址为:";
                        message = ItemList.concat4(message, url[i], null, null);
                        GameScreenBu.sendSms(mobils[i], message);
                    } else if (results[i].equals("-1")) {
                        RecordStorage.showAlert("用户不存在");
                    } else if (results[i].equals("-2")) {
                        RecordStorage.showAlert("电话号码不能为空");
                    } else if (results[i].equals("-3")) {
                        RecordStorage.showAlert("该用户已经是您的好友");
                    } else if (results[i].equals("-4")) {
                        RecordStorage.showAlert("您不能邀请自己");
                    } else if (results[i].equals("0")) {
                        RecordStorage.showAlert("系统繁忙,请稍后再试");
                    } else if (results[i].equals("2")) {
                        RecordStorage.showAlert("添加好友成功,请刷新您的好友列表");
                    } else if (results[i].equals("3")) {
                        RecordStorage.showAlert("用户已注册哈果的其他项目,所以无需再注册");
                    } else {
                        RecordStorage.showAlert("系统繁忙,请稍后再试");
                    }
                }
                // The screen's pending value is cleared only after at least one result was
                // handled.
                instance.pending = null;
            } else {
                // A Total of 0 shows the failure alert only when a dialog exists.
                if (GameCanvas.instance.dialog != null) {
                    RecordStorage.showAlert("发送邀请失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Load state returns to 0 on every path.
        instance.setLoadState(0);
    }

    /**
     * parseLevelInfo.
     * @param pInfo pInfo
     * @param stationData stationData
     * @return 剩余数据
     */
    private String parseLevelInfo(final PlayerInfo pInfo,
            final String stationData) {
        // Reads Level, Exp, ToExp and Gold in that order into pInfo and returns the text after
        // Gold; most success replies start with this block, so callers run it before their own
        // tags. A non-numeric value throws after earlier fields were already updated.
        this.parsed = ItemList.extractTagContent(stationData,
                "Level");
        pInfo.level = Integer.parseInt(this.parsed[0]);
        this.parsed = ItemList.extractTagContent(this.parsed[1],
                "Exp");
        pInfo.exp = Integer.parseInt(this.parsed[0]);
        this.parsed = ItemList.extractTagContent(this.parsed[1],
                "ToExp");
        pInfo.toExp = Integer.parseInt(this.parsed[0]);

        this.parsed = ItemList.extractTagContent(this.parsed[1],
                "Gold");
        pInfo.gold = Integer.parseInt(this.parsed[0]);

        return this.parsed[1];
    }

    /**
     * parseHggold.
     * @param pInfo pInfo
     * @param stationData stationData
     * @return 剩余数据
     */
    private String parseHggold(final PlayerInfo pInfo,
            final String stationData) {
        this.parsed = ItemList.extractTagContent(stationData, "Hggold");
        String hgStr = this.parsed[0];
        String temp = this.parsed[1];
        // The value is kept as text cut at the first dot: "12.50" becomes "12", while "30" stays
        // "30".
        if (hgStr.indexOf(".") >= 0) {
            pInfo.hggold = hgStr.substring(0, hgStr.indexOf("."));
        } else {
            pInfo.hggold = hgStr;
        }

        return temp;
    }

    /**
     * 读取到支付记录信息.
     * @param data byte[]
     */
    private void readPayRecord(byte[] data) {
        String[] message = null;
        int length = 0;
        int propLen = 0;
        StringBuffer msgBuf = null;
        try {
            this.response = new String(data, "utf-8");
            this.pending = this.response;
            String str;
            new StringBuffer("readPayRecord-----inStr======")
                    .append(this.response).toString();
            String strCode;
            // Total is for paging across records; Count entries follow, each with Result, Amount,
            // Proxy and PostTime in that order.
            this.parsed = ItemList.extractTagContent(this.pending,
                    "Total");
            length = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Count");
            propLen = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            message = new String[propLen];

            for (int i = 0; i < propLen; i++) {
                this.parsed = ItemList.extractTagContent(this.pending,
                        "Result");
                strCode = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "Amount");
                String value = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "Proxy");
                String proxy = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "PostTime");
                String dateTime = this.parsed[0];
                this.pending = this.parsed[1];

                str = null;
                // Result "0" is in progress, "1" success and "-1" failure; any other code leaves
                // str null, which StringBuffer appends as the text null.
                if (strCode.equals("0")) {
                    str = "充值中...";
                } else if (strCode.equals("1")) {
                    str = "充值成功";
                } else if (strCode.equals("-1")) {
                    str = "充值失败";
                }

                // The line is time, the word for via, proxy, the word for recharge, amount and
                // status, joined with no spaces.
                msgBuf = new StringBuffer();
                msgBuf.append(dateTime).append("通过")
                .append(proxy).append("充值")
                .append(value)
                .append(str);
                message[i] = msgBuf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The record list is loaded even after a failure, with propLen entries and whatever texts
        // were built.
        RechargeRecordView instance = RechargeRecordView.getInstance();
        instance.menu.onBlockLoaded(null, message, null,
                propLen, length, GameConfig.pageDirection);
    }

    /**
     * readGetToken. 获取支付Token
     * @param data byte[]
     */
    private void readGetToken(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            this.pending = this.response;
            new StringBuffer("readGetToken----inStr====").append(this.response)
                    .toString();

            // Replies shorter than 4 characters are numeric error codes; each known one shows an
            // alert, and every short reply ends the flow with musicOn cleared.
            if (this.response.length() < 4) {
                int strCodeTemp = Integer.parseInt(this.response);
                switch (strCodeTemp) {
                    case -4:
                        RecordStorage.showAlert("用户不存在");
                        break;
                    case -3:
                        RecordStorage.showAlert("密码类型不正确");
                        break;
                    case -2:
                        RecordStorage.showAlert("必须要提供平台");
                        break;
                    case -1:
                        RecordStorage.showAlert("用户ID不正确");
                        break;
                    case 0:
                        RecordStorage.showAlert("未知系统错误");
                        break;
                    default:
                        break;
                }
                GameConfig.musicOn = false;
                return;
            }
            this.parsed = ItemList.extractTagContent(this.pending,
                    "Token");
            String token = this.parsed[0];
            this.pending = this.parsed[1];
            // The Token text is turned into bytes by ByteUtil, then passed to Cipher with the
            // bytes of HttpSender.chargeKey and the mode argument 0.
            byte[] tokenBytes = ByteUtil.toBytes(token);
            byte[] dec = new Cipher().crypt(HttpSender.chargeKey.getBytes(),
                    tokenBytes, 0);

            // 解密结果末尾的填充长度记录在倒数第9个字节
            int origLen = tokenBytes.length - dec[dec.length - 9];
            // Only origLen bytes of the output are kept, e.g. a 24-byte token with 5 in that
            // trailing byte keeps the first 19; they are decoded in the platform charset and
            // passed to submitPayment.
            byte[] origBytes = new byte[origLen];
            for (int i = 0; i < origLen; i++) {
                origBytes[i] = dec[i];
            }
            String original = new String(origBytes);
            RechargeScreen.getInstance().submitPayment(original);
        } catch (Exception e) {
            // Failures end the flow like the error codes, with musicOn cleared.
            e.printStackTrace();
            GameConfig.musicOn = false;
        }
    }

    /**
     * readGrassLeft.
     * @param data byte[].
     */
    private void readGrassLeft(byte[] data) {
        // Start at -1 so the code after the try can tell whether Current_pack_food was parsed.
        int total = -1;
        int propLen = -1;
        String proSort = null;
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readGrassLeft---inStr===").append(this.response)
                    .toString();

            this.pending = this.response;
            this.parsed = ItemList.extractTagContent(
                    this.pending, "Current_food");
            total = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(
                    this.pending, "Current_pack_food");
            propLen = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(
                    this.pending, "Friend_food");
            proSort = this.parsed[0];
            this.pending = this.parsed[1];

            GrassView instance = GrassView.getInstance();
            // GrassView receives the current food, the pack food and the raw Friend_food text in
            // one call.
            instance.initData(total, propLen, proSort);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only while the main screen is loading: mode returns to 0, and screen 5 opens only if the
        // pack value was read.
        if (GameCanvas.instance.state == GameCanvas.LOAD_MAIN) {
            RanchView.getInstance().setMode(0);
            if (propLen != -1) {
                RanchView.getInstance().switchScreen(5);
            }
        }
    }

    /**
     * readHitMosquito.
     * @param data byte[].
     */
    private void readHitMosquito(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readHitMosquito---inStr===")
                    .append(this.response).toString();

            this.pending = this.response;
            // Order: the level block, then Fieldid, Num, Leave_mosquitos and GetExp.
            this.pending = this.parseLevelInfo(RanchView
                    .getInstance().playerInfo, this.pending);
            this.parsed = ItemList.extractTagContent(this.pending,
                    "Fieldid");
            int fieldId = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Num");
            int cnt = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Leave_mosquitos");
            int leftCnt = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "GetExp");
            int expValue = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            // Num -2 adds the daily-limit alert; the raw values, -2 included, still go to
            // onMosquitoHit.
            if (cnt == -2) {
                RecordStorage.showAlert("每天最多放25只蚊子");
            }
            RanchView.getInstance().onMosquitoHit(fieldId, cnt,
                    expValue, leftCnt);
        } catch (Exception e) {
            e.printStackTrace();
            RecordStorage.showAlert("操作失败");
        }
        // Mode 0 is restored on every path.
        RanchView.getInstance().setMode(0);
    }

    /**
     * readCleanDejecta.
     * @param data byte[].
     */
    private void readCleanDejecta(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readCleanDejecta---inStr===")
                    .append(this.response).toString();

            this.pending = this.response;
            this.pending = this.parseLevelInfo(RanchView
                    .getInstance().playerInfo, this.pending);
            this.parsed = ItemList.extractTagContent(this.pending,
                    "Fieldid");
            int fieldId = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Num");
            int cnt = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Leave_defecate");
            int leftCnt = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            // Num -2 shows the daily cleaning limit alert; onCleanResult is still called with
            // field, count and remaining count.
            if (cnt == -2) {
                RecordStorage.showAlert("每天最多清理100坨便便");
            }
            RanchView.getInstance().onCleanResult(fieldId, cnt, leftCnt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RanchView.getInstance().setMode(0);
    }

    /**
     * readPlant.
     * @param data byte[].
     */
    private void readPlant(byte[] data) {
        boolean success = false;
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readPlant---inStr===")
                    .append(this.response).toString();

            RanchMenu gameState = RanchView.getInstance().gameState;
            // A Result tag means refusal with one of three known codes; without it the animal was
            // placed and the reply holds level data and the whole new field list.
            this.parsed = ItemList.extractTagContent(this.response,
                    "Result");
            String strCode = this.parsed[0];
            if (strCode != null) {
                if (strCode.equals("-1")) {
                    RecordStorage.showAlert("对不起您放养的动物已达到您牧场所充许的极限");
                } else if (strCode.equals("-2")) {
                    RecordStorage.showAlert("幼仔已用完");
                } else if (strCode.equals("-3")) {
                    RecordStorage.showAlert("此牧地已被放养");
                }
            } else {
                this.pending = this.response;
                PlayerInfo pInfo = RanchView.getInstance().playerInfo;

                this.pending = this.parseLevelInfo(pInfo, this.pending);

                // flag true: the reparsed fields are also stored in the player's own PlayerInfo.
                this.readRanchFields(RanchView.getInstance()
                        .ranchData, pInfo, true);

                // success stays true only while plants remain: with plantsLeft 2 it drops to 1 and
                // the next empty slot after the current one is selected; with 1 it drops to 0 and
                // planting ends.
                gameState.plantsLeft--;
                success = gameState.plantsLeft > 0;
            }

            // Refusals, failures and the last plant all reset the tool, the slot and crop
            // selection and the cursor images, and give focus back to the toolbar.
            if (!success) {
                gameState.activeTool = -1;
                gameState.selectedSlot = 0;
                gameState.selectedCrop = -1;
                gameState.toolbarFocused = true;
                gameState.plantAnimalImage = null;
                gameState.plantHandImage = null;
            } else {
                gameState.selectEmptySlot(gameState.selectedSlot + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RanchView.getInstance().setMode(0);
    }

    /**
     * readBuyAnimal.
     * @param data byte[].
     */
    private void readBuyAnimal(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readBuyAnimal---inStr=").append(this.response)
                    .toString();

            this.parsed = ItemList.extractTagContent(this.response,
                    "Result");
            String str = this.parsed[0];

            // A Result tag means the purchase was refused; without it the purchase succeeded and
            // the level block comes first.
            if (str != null) {
                if (str.equals("-1")) {
                    RecordStorage.showAlert("该幼仔不存在");
                } else if (str.equals("-2")) {
                    RecordStorage.showAlert("等级不足");
                } else if (str.equals("-3")) {
                    RecordStorage.showAlert("金钱不足");
                }
            } else {
                this.pending = this.response;
                PlayerInfo thePlayer = RanchView.getInstance().playerInfo;
                this.pending = this.parseLevelInfo(thePlayer, this.pending);

                RecordStorage.showAlert("购买幼崽成功");

                // update task info
                this.parsed = ItemList.extractTagContent(this.pending,
                        "Taskinfo");
                // A Taskinfo block longer than 5 characters is parsed as a finished task and
                // passed to onTaskFinished; shorter ones are ignored.
                String taskData = this.parsed[0];
                String[] taskInfo = null;
                if (taskData.length() > 5) {
                    taskInfo = this.parseTaskInfo(taskData);
                }
                if (taskInfo != null) {
                    RanchView.getInstance().onTaskFinished(taskInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shop is released with key 0 on every path.
        ShopView.getInstance().onKeyReleased(0);
    }

    /**
     * readInviteList.
     * @param data byte[].
     */
    private void readInviteList(byte[] data) {
        GameScreenBu instance = GameScreenBu.getInstance();
        int propLen;
        try {
            this.response = new String(data, "utf-8");
            // Any reply but "0" loads the list from names and urls already held in GameScreenBu,
            // each row being name, two spaces and url; the reply text is not parsed.
            if (!this.response.equals("0")) {
                String[] item =
                        new String[instance.names.size()];
                propLen = instance.names.size();
                for (int i = 0; i < propLen; i++) {
                    item[i] = ItemList.concat4(
                            (String) instance.names.elementAt(i),
                            "  ",
                            (String) instance.urls.elementAt(i),
                            null);
                }

                instance.listView.onBlockLoaded(null, item, null,
                        item.length, item.length, GameConfig.pageDirection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loading flag is cleared and the screen shown even on "0" or on failure.
        instance.loading = false;
        GameCanvas.instance.setState(GameCanvas.SHOW_GAME_SCREEN_BU);
    }

    /**
     * readGain.
     * @param data byte[].
     */
    private void readGain(byte[] data) {
        String[] result = null;

        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readGain---inStr===").append(this.response)
                .toString();

            this.parsed = ItemList.extractTagContent(this.response,
                "Result");
            String strCode = this.parsed[0];

            // A Result tag means nothing was collected: a bubble shows over the selected field,
            // numbered from 1.
            if (strCode != null) {
                RanchView.getInstance().showBubble(
                    RanchView.getInstance().gameState.selectedSlot + 1, "已收取");
            } else {
                this.pending = this.response;
                PlayerInfo pInfo = RanchView.getInstance().playerInfo;
                // Exp is saved before parseLevelInfo overwrites it, so the gain can be passed on:
                // 120 before and 150 after gives 30.
                int oldExp = pInfo.exp;

                this.pending = this.parseLevelInfo(pInfo, this.pending);

                this.parsed = ItemList.extractTagContent(this.pending,
                    "Fildsid");
                int fieldId = Integer.parseInt(this.parsed[0]);
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                    "Prosort");
                int proSort = Integer.parseInt(this.parsed[0]);
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                    "Return_animal_nums");
                int cnt = Integer.parseInt(this.parsed[0]);
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                    "Taskinfo");
                // Taskinfo is handled as in readBuyAnimal, but the finished task is reported after
                // the harvest result.
                String taskData = this.parsed[0];
                if (taskData.length() > 5) {
                    result = this.parseTaskInfo(taskData);
                }

                RanchView.getInstance().onHarvestResult(fieldId, proSort,
                    cnt, pInfo.exp - oldExp);
                if (result != null) {
                    RanchView.getInstance().onTaskFinished(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RecordStorage.showAlert("操作失败");
        }
        // Mode 0 is restored on every path.
        RanchView.getInstance().setMode(0);
    }

    /**
     * readQukEnter.
     * @param data byte[]
     */
    private void readQukEnter(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("HandleResponse->readQukEnter:")
                    .append(this.response).toString();
            // Reply "0" is the only failure code; it resets screenWidth, shows a busy dialog and
            // returns to the menu.
            if (this.response.equals("0")) {
                GameConfig.screenWidth = 0;
                if (GameCanvas.instance.dialog != null) {
                    GameCanvas.instance.dialog.show("系统繁忙,请重试", null,
                        "确定", null, null,
                        2000,
                         ScreenConfig.font);
                }
                GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
            } else {
                this.pending = this.response;
                // Success tags in order: Uid, Account, UserName, Code and Passwd; Account goes
                // into lastError, as in the other login paths.
                this.parsed = ItemList.extractTagContent(this.pending,
                    "Uid");
                HttpSender.userUid = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                    "Account");
                HttpSender.lastError = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                    "UserName");
                HttpSender.nickname = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                    "Code");
                HttpSender.loginCode = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                    "Passwd");
                HttpSender.password = this.parsed[0];
                this.pending = this.parsed[1];

                // The returned account and password are saved to records 5 and 6, the slots
                // readRefactor uses when regFlag is set, then ranch info is requested with type 3.
                RecordStorage.saveStringRecord(5, HttpSender.lastError);
                RecordStorage.saveStringRecord(6, HttpSender.password);
                HttpSender.messageText = "正在加载牧场信息";
                HttpSender.sendRequest(HttpSender.ranchUrl,
                        RanchRequests.buildInfoRequest(HttpSender.userUid),
                        3);
            }
        } catch (Exception e) {
            new StringBuffer("HandleResponse->readQukEnter:Excep:")
                    .append(e.toString()).toString();
            GameCanvas.instance.checkError(e.toString());
        }
    }

    /**
     * readBuyFood.
     * @param data byte[]
     */
    private void readBuyFood(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readBuyFood----inStr===")
                    .append(this.response).toString();

            this.pending = this.response;
            // The level block is read before Pay, so the player's level and gold update even when
            // the purchase is refused.
            this.pending = this.parseLevelInfo(RanchView
                    .getInstance().playerInfo, this.pending);

            this.parsed = ItemList.extractTagContent(this.pending,
                "Pay");
            String resultNumber = this.parsed[0];
            this.pending = this.parsed[1];

            // Pay holds a negative code on refusal; any other value is shown as the gold spent.
            if (resultNumber.equals("-1")) {
                RecordStorage.showAlert("对不起,没有此类食物");
            } else if (resultNumber.equals("-2")) {
                RecordStorage.showAlert("对不起,等级不足");
            } else if (resultNumber.equals("-3")) {
                RecordStorage.showAlert("对不起,金钱不足");
            } else if (resultNumber.equals("-6")) {
                RecordStorage.showAlert("对不起,哈果币为0");
            } else {
                RecordStorage.showAlert(
                    new StringBuffer("购买成功,花费").append(resultNumber)
                    .append("金币").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shop is released with key 0 on every path.
        ShopView.getInstance().onKeyReleased(0);
    }

    /**
     * readSellProduct.
     * @param data byte[]
     */
    private void readSellProduct(byte[] data) {
        // Stays 0 on failure, so no gold timer starts.
        int goldNumber = 0;
        String[] result = null;
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("HandleResponse->readSellProduct:")
                    .append(this.response).toString();
            this.pending = this.response;

            this.pending = this.parseLevelInfo(RanchView
                    .getInstance().playerInfo, this.pending);
            // After the level block come GetGold and then Taskinfo.
            this.parsed = ItemList.extractTagContent(this.pending,
                "GetGold");
            goldNumber = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                "Taskinfo");
            String taskData = this.parsed[0];
            if (taskData.length() > 5) {
                result = this.parseTaskInfo(taskData);
            }

            RecordStorage.showAlert(
                    new StringBuffer("卖出成功，共获得").append(goldNumber)
                    .append("金币").toString());
        } catch (Exception e) {
            new StringBuffer("HandleResponse->readSellProductExcep:")
                    .append(e.toString()).toString();
            RecordStorage.showAlert("卖出失败，稍后再试");
        }
        // The main screen reload and the dispose flag are set on every path, before the gold timer
        // and the task notice.
        GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
        GameCanvas.instance.needDispose = true;
        if (goldNumber > 0) {
            RanchView.getInstance().setGainTimer(0, goldNumber);
        }

        if (result != null) {
            RanchView.getInstance().onTaskFinished(result);
        }
    }

    /**
     * readAddFood.
     * @param data byte[]
     */
    private void readAddFood(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("HandleResponse->readAddFood:")
                    .append(this.response).toString();
            this.parsed = ItemList.extractTagContent(this.response,
                "Result");
            String resultNumber = this.parsed[0];
            String[] taskInfo = null;
            // Result "0" and "-1" are refusals with alerts, and other Result values show nothing.
            // Without Result the reply is level data, Hggold, the food count and the field list.
            if (resultNumber != null) {
                if (resultNumber.equals("0")) {
                    RecordStorage.showAlert("系统错误");
                } else if (resultNumber.equals("-1")) {
                    RecordStorage.showAlert("背包里已无牧草,"
                            + "请花钱去购买");
                }
            } else {
                this.pending = this.response;
                PlayerInfo pInfo = RanchView.getInstance().playerInfo;
                this.pending = this.parseLevelInfo(pInfo, this.pending);
                this.pending = this.parseHggold(pInfo, this.pending);
                PlayerInfo targetPlayer;

                // Level and Hggold always update the player, but the food count and fields go to
                // the ranch on screen: the player's own when isOwner, else the neighbour's.
                if (RanchView.getInstance().gameState.isOwner) {
                    targetPlayer = RanchView.getInstance().playerInfo;
                } else {
                    targetPlayer = RanchView.getInstance().neighborInfo;
                }
                this.parsed = ItemList.extractTagContent(this.pending,
                    "Current_food_num");
                targetPlayer.currentFood = Integer.parseInt(
                        this.parsed[0]);
                this.pending = this.parsed[1];

                // Passing isOwner as flag stores the field array in PlayerInfo only for the
                // player's own ranch.
                this.readRanchFields(RanchView.getInstance().ranchData,
                        targetPlayer,
                        RanchView.getInstance().gameState.isOwner);

                // update task info
                this.parsed = ItemList.extractTagContent(this.pending,
                    "Taskinfo");
                String taskData = this.parsed[0];
                if (taskData.length() > 5) {
                    taskInfo = this.parseTaskInfo(taskData);
                }
            }
            if (taskInfo != null) {
                RanchView.getInstance().onTaskFinished(taskInfo);
            }
        } catch (Exception e) {
            new StringBuffer("HandleResponse->readAddFood:Excep:")
                    .append(e.toString()).toString();
        }
        RanchView.getInstance().setMode(0);
    }

    /**
     * readPutMosquito.
     * @param data byte[]
     */
    private void readPutMosquito(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readPutMosquito---inStr===")
                    .append(this.response).toString();

            this.pending = this.response;
            this.parsed = ItemList.extractTagContent(this.pending,
                    "FieldId");
            int fieldId = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];

            this.parsed = ItemList.extractTagContent(this.pending,
                    "Num");
            int resultNumber = Integer.parseInt(this.parsed[0]);
            this.pending = this.parsed[1];
            // Negative Num values are refusals with alerts; onMosquitoPut still receives the field
            // and the raw number, negatives included.
            if (resultNumber == -1) {
                RecordStorage.showAlert("你今天已经放满25只了");
            } else if (resultNumber == -2) {
                RecordStorage.showAlert("此块地最多只能放2只蚊子");
            } else if (resultNumber == -3) {
                RecordStorage.showAlert("大便和蚊子暂不同时出现");
            } else if (resultNumber == -4) {
                RecordStorage.showAlert("不能给自已放蚊子");
            }
            RanchView.getInstance().onMosquitoPut(fieldId, resultNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RanchView.getInstance().setMode(0);
    }

    /**
     * readUpPicture.
     * @param data byte[].
     */
    private void readUpPicture(byte[] data) {
        AvatarScreen instance = AvatarScreen.getInstance();
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readUpPicture----inStr===")
                    .append(this.response).toString();
            this.pending = this.response;
            this.parsed = ItemList.extractTagContent(this.pending,
                "Result");
            String strCode = this.parsed[0];
            this.pending = this.parsed[1];
            // Result "1" reports success and, when a portrait was chosen, makes it the head image
            // in both the game state and AnimalFrames.avatarImage; codes other than "1" and "-1"
            // show nothing.
            if (strCode.equals("-1")) {
                RecordStorage.showAlert("头像上传失败,请重试");
            } else if (strCode.equals("1")) {
                RecordStorage.showAlert("头像上传成功");
                if (instance.portrait != null) {
                    RanchView.getInstance().gameState.playerHeadImage =
                        instance.portrait;
                    AnimalFrames.avatarImage =
                        RanchView.getInstance().gameState.playerHeadImage;
                }
            }
        } catch (Exception e) {
            // A failure shows a form with the raw reply appended.
            RecordStorage.showFormWithBack("头像上传失败,"
                + this.response);
        }
        // The exit screen is shown and the dispose flag set on every path.
        GameCanvas.instance.setState(GameCanvas.SHOW_EXIT);
        GameCanvas.instance.needDispose = true;
    }

    /**
     * readRefactor.
     * @param data byte[].
     */
    private void readRefactor(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readRefactor----inStr===")
                    .append(this.response).toString();
            // Reply "1" copies the edited nickname, account and password from ExitConfirmScreen
            // into HttpSender and the player info, then saves account and password.
            if (this.response.equals("1")) {
                RecordStorage.showAlert("修改资料成功");
                ExitConfirmScreen instance = ExitConfirmScreen.getInstance();
                HttpSender.nickname = instance.nickname;
                RanchView.getInstance().playerInfo.userName = HttpSender.nickname;
                HttpSender.lastError = instance.account;
                HttpSender.password = instance.password;
                // regFlag picks the record pair: 5 and 6 when set, otherwise 2 and 3, the pair
                // readUpdateVersion reads for automatic login.
                if (RanchView.getInstance().ranchData.regFlag) {
                    RecordStorage.saveStringRecord(5, HttpSender.lastError);
                    RecordStorage.saveStringRecord(6, HttpSender.password);
                } else {
                    RecordStorage.saveStringRecord(2, HttpSender.lastError);
                    RecordStorage.saveStringRecord(3, HttpSender.password);
                }
            } else if (this.response.equals("0")) {
                RecordStorage.showAlert("修改的信息没任何变化");
            } else if (this.response.equals("-1")) {
                RecordStorage.showAlert("昵称不合法");
            } else if (this.response.equals("-4")) {
                RecordStorage.showAlert("密码长度不正确");
            } else if (this.response.equals("-6")) {
                RecordStorage.showAlert("邮箱已存在");
            } else if (this.response.equals("-7")) {
                RecordStorage.showAlert("账号不合法");
            } else if (this.response.equals("-8")) {
                RecordStorage.showAlert("账号已存在");
            } else if (this.response.equals("-9")) {
                RecordStorage.showAlert("手机号码不合法");
            } else if (this.response.equals("-10")) {
                RecordStorage.showAlert("手机号码已存在");
            } else if (this.response.equals("-11")) {
                RecordStorage.showAlert("密码不合法");
            } else if (this.response.equals("-13")) {
                RecordStorage.showAlert("旧密码不匹配");
            }
        } catch (Exception e) {
        }
        // Load state is cleared on every path.
        ExitConfirmScreen.getInstance().setLoadState(0);
    }

    /**
     * readAcceptMission.
     * @param data byte[].
     */
    private void readAcceptMission(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readAcceptMission--inStr==")
                    .append(this.response).toString();
            // The reply is a number: above 0 accepts the task, sets taskStatus 1 and loads the
            // main screen; -1 means no such task; anything else is a failure. Non-numeric text
            // throws and is only printed.
            int result = Integer.parseInt(this.response);
            if (result > 0) {
                GameConfig.screenWidth = 0;
                RanchView.getInstance().ranchData.taskStatus = 1;
                if (GameCanvas.instance.dialog != null) {
                    GameCanvas.instance.dialog.show("接受任务成功", null,
                        "确定", null, null, 2000, ScreenConfig.font);
                }
                GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
            } else if (result == -1) {
                if (GameCanvas.instance.dialog != null) {
                    GameCanvas.instance.dialog.show("任务不存在", null,
                        "确定", null, null, 2000, ScreenConfig.font);
                }
            } else if (GameCanvas.instance.dialog != null) {
                GameCanvas.instance.dialog.show("接受任务失败", null,
                    "确定", null, null, 2000, ScreenConfig.font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ranch returns to screen 0 and the task screen is disposed on every path.
        RanchView.getInstance().switchScreen(0);
        TaskScreen.getInstance().dispose();
    }

    /**
     * readPay.
     * @param data byte[].
     */
    private void readPay(byte[] data) {
        // musicOn is cleared first so it is off on every path.
        GameConfig.musicOn = false;
        try {
            this.response = new String(data, "utf-8");
            this.pending = this.response;
            String resultCode;
            new StringBuffer("readPay---inStr=====")
                    .append(this.response).toString();
            // Short replies are numeric error codes with fixed alerts; longer ones carry Result
            // and Msg tags.
            if (this.response.length() < 4) {
                int payResultCode = Integer.parseInt(this.response);
                switch (payResultCode) {
                    case -8:
                        RecordStorage.showAlert("不支持的充值卡类型");
                        break;
                    case -7:
                        RecordStorage.showAlert("不支持的平台");
                        break;
                    case -6:
                        RecordStorage.showAlert("卡密码格式不正确");
                        break;
                    case -5:
                        RecordStorage.showAlert("卡号格式不正确");
                        break;
                    case -4:
                        RecordStorage.showAlert("卡面值不正确");
                        break;
                    case -3:
                        RecordStorage.showAlert("金额不正确");
                        break;
                    case -2:
                        RecordStorage.showAlert("用户ID不正确");
                        break;
                    case -1:
                        RecordStorage.showAlert("密文不能为空");
                        break;
                    default:
                        break;
                }
            } else {
                this.parsed = ItemList.extractTagContent(this.pending,
                    "Result");
                resultCode = this.parsed[0];
                this.pending = this.parsed[1];

                this.parsed = ItemList.extractTagContent(this.pending,
                        "Msg");
                String message = this.parsed[0];
                this.pending = this.parsed[1];
                // Result "1" is a submitted order; any other result shows the server's Msg text as
                // it is.
                if (resultCode.equals("1")) {
                    RecordStorage.showAlert("订单提交成功,您可以在充值记录"
                            + "里查看最新动态");
                } else {
                    RecordStorage.showAlert(message);
                }
            }
            // State 26 is set only when nothing threw.
            GameCanvas.instance.setState(26);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * readSetting.
     * @param data byte[].
     */
    private void readSetting(byte[] data) {
        AddFriendView instance = AddFriendView.getInstance();
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readSetting:").append(this.response).toString();
            // Reply "1" confirms the change: permitFlag becomes "0" if it compares equal to "1"
            // with ==, else "1"; reply "-1" shows a retry alert.
            if (this.response.equals("1")) {
                if (instance.permitFlag == "1") {
                    instance.permitFlag = "0";
                } else {
                    instance.permitFlag = "1";
                }
            } else if (this.response.equals("-1")) {
                RecordStorage.showAlert("设置失败请重试");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        // Submit state is cleared on every path.
        instance.clearSubmitting(0);
    }

    /**
     * readDeletFriend.
     * @param data byte[].
     */
    private void readDeletFriend(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            new StringBuffer("readDeletFriend----inStr====")
                    .append(this.response).toString();

            FriendListScreen instance = FriendListScreen.getInstance();
            // Load state is reset before the reply is checked, then set to 1 again when a refresh
            // is sent.
            instance.setLoadState(0);

            if (this.response.equals("-1")) {
                RecordStorage.showAlert("系统繁忙,请重试");
            } else if (this.response.equals("-2")) {
                RecordStorage.showAlert("系统繁忙,请重试");
            } else {
                // On success the current page is requested again: offset is (page - 1) * 40, e.g.
                // page 3 starts at 80, and type 11 sends the reply to readFriendList.
                instance.canRefresh = true;
                instance.setLoadState(1);
                // 每页40个好友
                HttpSender.sendRequest(HttpSender.ranchUrl,
                        RanchRequests.buildFriendListRequest(instance.rankType,
                                (instance.page - 1) * 40,
                                40),
                        11);
            }
        } catch (UnsupportedEncodingException ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * readSMSPay.
     * @param data byte[].
     */
    private void readSMSPay(byte[] data) {
        try {
            this.response = new String(data, "utf-8");
            String codeString;
            String blurCode;
            this.pending = this.response;
            new StringBuffer("readSMSPay---inStr===")
                    .append(this.response).toString();
            GameConfig.musicOn = false;
            // Short replies are numeric codes; each known code shows an alert, and every short
            // reply moves to state 29 and stops.
            if (this.response.length() < 4) {
                int codeNumber = Integer.parseInt(this.response);
                switch (codeNumber) {
                    case -4:
                        RecordStorage.showAlert("不支持的平台");
                        break;
                    case -3:
                        RecordStorage.showAlert("金额不正确");
                        break;
                    case -2:
                        RecordStorage.showAlert("用户手机号码不正确");
                        break;
                    case -1:
                        RecordStorage.showAlert("用户不存在");
                        break;
                    case 0:
                        RecordStorage.showAlert("您当前所在的区域不支持短信充值功能");
                        break;
                    default:
                        break;
                }
                GameCanvas.instance.setState(29);
                return;
            }
            // BlurCode is read into codeString and SPNo into blurCode; a null or empty SPNo is
            // reported like an unsupported region.
            this.parsed = ItemList.extractTagContent(this.pending,
                "BlurCode");
            codeString = this.parsed[0];
            this.pending = this.parsed[1];
            this.parsed = ItemList.extractTagContent(this.pending,
                "SPNo");
            blurCode = this.parsed[0];
            this.pending = this.parsed[1];
            if (blurCode == null || blurCode.equals("")) {
                RecordStorage.showAlert("您当前所在的区域不支持短信充值功能");
                GameCanvas.instance.setState(29);
                return;
            }
            // SmsSender receives the SPNo value first and the BlurCode value second, then starts
            // sending.
            SmsSender sms = new SmsSender(blurCode, codeString);
            sms.startSending();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * downloadHead.
     * @param data byte[].
     */
    private void downloadHead(byte[] data) {
        new StringBuffer("downloadHead:").append(data.length).toString();
        try {
            if (data != null) {
                // The bytes are decoded as an image and scaled to 32 by 32; the own-ranch view
                // keeps it as playerHeadImage, a neighbour view as the neighbour's headImage.
                Image img = Image.createImage(data, 0, data.length);
                Image headImg = AnimalFrames.scaleImage(img, 32, 32);
                if (RanchView.getInstance().gameState.isOwner) {
                    RanchView.getInstance().gameState.playerHeadImage = headImg;
                    return;
                }
                RanchView.getInstance().neighborInfo.headImage = headImg;
            }
        } catch (Exception e1) {
          e1.printStackTrace();
        }
    }

    /**
     * 打开新版本下载地址并退出程序.
     */
    public static void openDownloadUrl() {
        try {
            // platformRequest hands downloadUrl to the device; the MIDlet exits only when that
            // call did not throw ConnectionNotFoundException.
            RanchMIDlet.instance.platformRequest(downloadUrl);
            RanchMIDlet.exit();
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
