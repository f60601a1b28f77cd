/*
 * Shows the avatar-change screen and uploads the avatar bytes to the ranch server as XML. Touches
 * are turned into a command code stored in GameConfig.screenHeight: -6 for bottom left, -7 for
 * bottom right, -5 for the upload button and 0 elsewhere. handleCommand acts on that code, and key
 * presses reuse whatever code is already stored there. The state field gates both paths, so after
 * an upload starts, input is ignored and a loading overlay is drawn.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AvatarScreen extends com.neo.framework.Screen {
    /**
     * Vertical offset of the upload button, added to AnimalFrames.top; paint and the hit test in
     * pointerReleased both use it, so the drawn button and its touch area stay aligned.
     */
    private int contentY = 180;

    private byte[] avatarBytes = null;

    private Image uploadImage = null;

    public Image portrait = null;

    // 0 = waiting for input, 1 = upload in progress
    private int state = 0;

    private static AvatarScreen instance = null;

    private AvatarScreen() {
    }

    public static AvatarScreen getInstance() {
        if (instance == null) {
            instance = new AvatarScreen();
        }
        return instance;
    }

    public final void setAvatarBytes(byte[] image) {
        avatarBytes = image;
    }

    public final void setUploadImage(Image image) {
        uploadImage = image;
    }

    public final void setPortrait(Image image) {
        portrait = image;
    }

    public final void onKeyPressed() {
        if (state == 0) {
            handleCommand();
        }
    }

    /**
     * Everything except the loading overlay is drawn only while uploadImage is set; the overlay
     * depends on state alone.
     */
    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);
        if (uploadImage != null) {
            ScrollBar.drawTitleBar(g, "\u4fee\u6539\u5934\u50cf");
            if (uploadImage != null) {
                // 17 = HCENTER | TOP
                g.drawImage(uploadImage, ScreenConfig.centerX, AnimalFrames.top + 15, 17);
            }
            g.setColor(0, 164, 254);
            int y = 30;
            int h = 26;
            // On a 240-pixel width the button spans x 70 to 170 and is 26 high, the same box that
            // pointerReleased tests at offsets 30 and 56.
            g.fillRoundRect((ScreenConfig.width - 100) / 2,
                    contentY + AnimalFrames.top + y, 100, h, 5, 5);
            g.setColor(255, 255, 255);
            // 17 = HCENTER | TOP
            g.drawString("\u4e0a\u4f20\u56fe\u50cf", ScreenConfig.centerX, contentY + AnimalFrames.top + y + 2, 17);
            g.setColor(0, 164, 254);
            // 20 = TOP | LEFT
            g.drawString("\u91cd\u62cd", 5, ScreenConfig.height - ScreenConfig.font.getHeight() - 2, 20);
            g.drawString("\u8fd4\u56de", ScreenConfig.width - ScreenConfig.font.stringWidth("\u8fd4\u56de") - 5, ScreenConfig.height
                    - ScreenConfig.font.getHeight() - 2, 20);
        }
        if (state == 1) {
            AnimalFrames.drawLoading(g);
        }
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
        if (state == 0) {
            // Bottom corners are 45 by 25 regions with strict bounds; on a 320-pixel height the
            // left one takes taps with x 1 to 44 and y 296 to 319.
            if (x > 0 && x < 45 && y > ScreenConfig.height - 25 && y < ScreenConfig.height) {
                GameConfig.screenHeight = -6;
            } else if (x > ScreenConfig.width - 45 && x < ScreenConfig.width && y > ScreenConfig.height - 25
                    && y < ScreenConfig.height) {
                GameConfig.screenHeight = -7;
            } else if (x > (ScreenConfig.width - 100) / 2 && x < (ScreenConfig.width + 100) / 2
                    && y > contentY + AnimalFrames.top + 30 && y < contentY + AnimalFrames.top + 56) {
                GameConfig.screenHeight = -5;
            } else {
                GameConfig.screenHeight = 0;
            }
            if (GameConfig.screenHeight != 0) {
                handleCommand();
            }
        }
    }

    private void handleCommand() {
        switch (GameConfig.screenHeight) {
        case -6:
            GameCanvas.showDisplayable(new ProfileView(GameCanvas.instance,
                    GameCanvas.captureUrl));
            break;
        case -5:
            if (avatarBytes != null) {
                // State is set before the request is built, which starts the loading overlay and
                // blocks further taps and keys.
                state = 1;
                byte[] bytes = ByteUtil.encode(avatarBytes);
                String base64 = new String(bytes);
                StringBuffer xml = new StringBuffer();
                xml.append("<Ranch Controller=\"Setting\" Action=\"Avatar\" Uid=\"")
                      .append(HttpSender.userUid).append("\" Code=\"")
                      .append(HttpSender.loginCode).append("\">");
                xml.append("<AvatarData>");
                xml.append(base64);
                xml.append("</AvatarData>");
                xml.append("</Ranch>");
                // The body is a Ranch element with the Setting controller and the Avatar action,
                // carrying the uid and login code as attributes and ByteUtil's output inside
                // AvatarData; 33 is the request kind passed to HttpSender.
                HttpSender.sendRequest(HttpSender.ranchUrl, xml.toString(), 33);
            }
            break;
        case -7:
            GameCanvas.instance.setState(GameCanvas.SHOW_EXIT);
            break;
        }
    }

    public final void update() {
    }

    /**
     * Drops the image data and the singleton, so a later getInstance starts over with default
     * fields.
     */
    public final void dispose() {
        portrait = null;
        uploadImage = null;
        avatarBytes = null;
        instance = null;
    }
}
