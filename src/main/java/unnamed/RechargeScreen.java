/*
 * Shows the recharge centre: a balance line from RanchView's player info, a wrapped description
 * and three menu entries. GameConfig.screenWidth holds the highlighted entry, 0..2. Keys -1/-2
 * move the highlight; -5/-6 or a tap switch canvas state by that index; -7 returns to state 3 and
 * drops the singleton. submitPayment builds an HGPay XML charge request signed with a double MD5
 * digest and sends it. It covers either an SMS charge with a fixed PayMoney of 2 or a card charge
 * whose card data is encrypted with HttpSender.chargeKey.
 */
package unnamed;

import com.neo.framework.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class RechargeScreen extends com.neo.framework.Screen {
    /**
     * Wrapped to 210 px in the constructor and drawn from y 55 in 22 px steps.
     */
    private String[] descLines = null;

    /**
     * Read only by submitPayment: true takes the SMS branch, false the card branch.
     */
    public boolean smsMode;

    String[] menuItems = {"\u77ed\u4fe1\u5145\u503c", "\u5145\u503c\u5361\u5145\u503c", "\u5145\u503c\u8bb0\u5f55"};

    private static RechargeScreen instance = null;

    /**
     * Runs once per singleton. It resets the highlight, wraps the text and sets the message box
     * buttons, so it runs again only after -7 or dispose clears the instance.
     */
    private RechargeScreen() {
        GameConfig.screenWidth = 0;
        descLines = ItemList.wrapText(ScreenConfig.font, "\u60a8\u53ef\u4ee5\u901a\u8fc7\u5982\u4e0b\u65b9\u5f0f\u8fdb\u884c\u5145\u503c,\u4e00\u5143\u4eba\u6c11\u5e01\u53ef\u4ee5\u5151\u6362\u5341\u4e2a\u54c8\u679c\u5e01.", 210);
        GameCanvas.instance.showMessage("\u786e\u5b9a", "\u8fd4\u56de", null, false);
    }

    public static RechargeScreen getInstance() {
        if (instance == null) {
            instance = new RechargeScreen();
        }
        return instance;
    }

    public final void refresh() {
        // Feeds GameConfig.screenHeight to handleCommand as the key code.
        handleCommand(GameConfig.screenHeight);
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        ScrollBar.drawTitleBar(g, "\u5145\u503c\u4e2d\u5fc3");
        g.setColor(0xffedb7);
        g.fillRect(0, 27, ScreenConfig.width, 24);
        g.setColor(0xbf7746);
        // 17 = HCENTER | TOP
        g.drawString(ItemList.concat4("\u60a8\u7684\u54c8\u679c\u5e01\u4f59\u989d:",
                RanchView.getInstance().playerInfo.hggold, null, null), ScreenConfig.centerX, 29,
                17);
        g.setColor(0);
        for (int i = 0; i < descLines.length; i++) {
            // 20 = TOP | LEFT
            g.drawString(descLines[i], 10, (55 + (i * 22)), 20);
        }
        // Entry i is outlined at y = 130 + 35i, 28 px tall, with its label at 135 + 35i; for
        // example, entry 2 spans 200..228.
        for (int i = 0; i < menuItems.length; i++) {
            g.setColor(0, 0xa4, 0xfe);
            g.drawRoundRect(35, 130 + (i * 35), 170, 28, 5, 5);
            g.drawString(menuItems[i], ScreenConfig.centerX, 135 + (i * 35), 17);
        }
        // The highlighted entry is redrawn filled, with white text over its outline.
        g.setColor(0, 0xa4, 0xfe);
        g.fillRoundRect(35, 130 + (GameConfig.screenWidth * 35), 170, 28, 5, 5);
        g.setColor(0xffffff);
        g.drawString(menuItems[GameConfig.screenWidth], ScreenConfig.centerX, 135 + (GameConfig.screenWidth * 35),
                17);
        if (GameCanvas.instance.messageBox != null) {
            GameCanvas.instance.messageBox.paint(g);
        }
    }

    public final void pointerPressed(int x, int y) {
        // A press ends any drag in progress before the message box gets it.
        if (GameCanvas.instance.dragging) {
            GameCanvas.instance.dragging = false;
        }
        GameCanvas.instance.messageBox.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        // Hit bounds are strict, matching the outlines. For example, y = 170 falls within 165..193
        // and selects entry 1, while y = 160 lies in the gap between entries and selects nothing.
        if (x > 35 && x < 205) {
            for (int i = 0; i < menuItems.length; i++) {
                if (y > 130 + (i * 35) && y < 158 + (i * 35)) {
                    GameConfig.screenWidth = i;
                    // A tap both selects the entry and activates it at once through -5.
                    handleCommand(-5);
                }
            }
        }
        GameCanvas.instance.messageBox.pointerReleased(x, y);
    }

    public final void handleCommand(int keyCode) {
        switch (keyCode) {
        case -7:
            GameCanvas.instance.setState(3);
            GameConfig.screenWidth = 0;
            instance = null;
            break;
        case -6:
        case -5:
            // Index 0 goes to state 29, 1 to 23 and 2 to 31. The highlight is then reset to 0, so
            // the menu starts at the top on the next visit.
            switch (GameConfig.screenWidth) {
            case 0:
                GameCanvas.instance.setState(29);
                break;
            case 1:
                GameCanvas.instance.setState(23);
                break;
            case 2:
                GameCanvas.instance.setState(31);
                break;
            }
            GameConfig.screenWidth = 0;
            break;
        case -1:
            // The decrement and increment keep the highlight within 0..2, matching the three
            // menuItems.
            if (GameConfig.screenWidth > 0) {
                GameConfig.screenWidth--;
            }
            break;
        case -2:
            if (GameConfig.screenWidth < 2) {
                GameConfig.screenWidth += 1;
            }
            break;
        }
    }

    public final void update() {
    }

    public final void submitPayment(String provider) {
        if (smsMode) {
            // The signature string joins key=value pairs with '@', is hashed twice with digestHex,
            // and the result goes out as Code. ChargeKey and SessionKey (the provider argument)
            // are signed but not placed in the XML.
            StringBuffer buff = new StringBuffer();
            buff.append("PlatForm=").append("1");
            buff.append("@Uid=").append(HttpSender.userUid);
            buff.append("@Mobile=").append("");
            // PayMoney 2 and the ChannelCode appear in both the signature and the XML, so they
            // must stay equal.
            buff.append("@PayMoney=").append(2);
            buff.append("@ChannelCode=").append(HttpSender.orderId);
            buff.append("@ChargeKey=").append(HttpSender.chargeKey);
            buff.append("@SessionKey=").append(provider);
            String md5_hash = Md5Hasher.digestHex(Md5Hasher.digestHex(buff.toString()));
            String url = HttpSender.url;
            String atted_server = md5_hash;
            StringBuffer xml = new StringBuffer();
            xml.append("<HGPay Controller=\"SMS\" Action=\"Charge\" PlatForm=\"1\" Uid=\"")
               .append(HttpSender.userUid).append("\">");
            xml.append("<Mobile></Mobile>");
            xml.append("<PayMoney>").append(2).append("</PayMoney>");
            xml.append("<ChannelCode>").append(HttpSender.orderId).append(
                    "</ChannelCode>");
            xml.append("<Code>").append(atted_server).append("</Code>");
            xml.append("</HGPay>");
            HttpSender.sendRequest(url, xml.toString(), 62);
        } else {
            RechargeMenuScreen cardres = RechargeMenuScreen.getInstance();
            // The plaintext is built as CardPar=<selectedCard>@CardId=<id>@CardPasswd=<password>.
            String cardInfo = ItemList.concat4(ItemList.concatWithInt("CardPar=", cardres.selectedCard, "@CardId="),
                    ItemList.concat4(CardCredentials.cardId,
                            "@CardPasswd=", CardCredentials.cardPassword, null), null, null);
            // The card text is encrypted with the chargeKey bytes, and the result is turned into a
            // String by ByteUtil.encode. That same string is used in both the signature and the
            // CardInfo element.
            byte[] key = HttpSender.chargeKey.getBytes();
            byte[] sourceData = cardInfo.getBytes();
            Cipher cryptEngine = new Cipher();
            byte[] resultData = cryptEngine.crypt(key, sourceData, 1);
            cardInfo = new String(ByteUtil.encode(resultData));
            StringBuffer buff = new StringBuffer();
            buff.append("PlatForm=").append("1");
            buff.append("@Uid=").append(HttpSender.userUid);
            // CardType is the lastSelected index and PayMoney is selectedCard. The same two values
            // are reused for the XML below, so signature and body agree.
            buff.append("@CardType=").append(cardres.lastSelected);
            buff.append("@CardInfo=").append(cardInfo);
            buff.append("@PayMoney=").append(cardres.selectedCard);
            // Customer takes HttpSender.lastError in both the signature and the XML.
            buff.append("@Customer=").append(HttpSender.lastError);
            buff.append("@ChargeKey=").append(HttpSender.chargeKey);
            buff.append("@SessionKey=").append(provider);
            String md5_hash = Md5Hasher.digestHex(Md5Hasher.digestHex(buff.toString()));
            String url = HttpSender.url;
            int cardType = cardres.lastSelected;
            int cardPrice = cardres.selectedCard;
            String atted_server = md5_hash;
            StringBuffer xml = new StringBuffer();
            xml.append("<HGPay Controller=\"Szf\" Action=\"Charge\" PlatForm=\"1\" Uid=\"")
               .append(HttpSender.userUid).append("\">");
            xml.append("<CardType>").append(cardType).append("</CardType>");
            xml.append("<CardInfo>").append(cardInfo).append("</CardInfo>");
            xml.append("<PayMoney>").append(cardPrice).append("</PayMoney>");
            xml.append("<Customer>").append(HttpSender.lastError).append(
                    "</Customer>");
            xml.append("<Code>").append(atted_server).append("</Code>");
            xml.append("</HGPay>");
            // The card request goes to the same HttpSender.url as the SMS one, but with 44 instead
            // of 62 as the third argument.
            HttpSender.sendRequest(url, xml.toString(), 44);
        }
    }

    public final void dispose() {
        // Dropping the singleton makes the constructor run again on the next getInstance.
        instance = null;
    }
}
