/*
 * Runs the start-up splash: each paint draws the background, the logo and a two-frame animal
 * animation. Once 2000 ms have passed since creation, update fills in HttpSender's connection
 * settings and builds the client cookie. It then switches the canvas to SHOW_UPDATE and posts a
 * version-check request. Elapsed time is the only guard on that work, so each later update call
 * repeats it while this screen stays current.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import com.neo.framework.RanchMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashScreen extends com.neo.framework.Screen {
    /**
     * Creation time in milliseconds; the 2000 ms delay counts from the first getInstance after a
     * dispose.
     */
    private long startTime = 0;

    private static SplashScreen instance = null;

    private SplashScreen() {
        startTime = System.currentTimeMillis();
    }

    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        loadAnimationFrames();
        AnimalFrames.drawBackground(g, 0, 0, Graphics.TOP | Graphics.LEFT);
        AnimalFrames.drawLogo(g, 38, 41, Graphics.TOP | Graphics.LEFT);
        drawAnimation(g);
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
        // The bands are tested before the corners, so a tap in a band never reaches the corner
        // checks; screenWidth records the band, 0 for the upper and 1 for the lower.
        if (y >= 210 && y <= 235) {
            GameConfig.screenWidth = 0;
            GameCanvas.instance.keyAction = 18;
            return;
        }
        if (y >= 240 && y <= 265) {
            GameConfig.screenWidth = 1;
            RecordStorage.pressOkKey();
            return;
        }
        if (RecordStorage.isLeftBottomCorner(x, y)) {
            RecordStorage.pressYesKey();
            return;
        }
        if (RecordStorage.isRightBottomCorner(x, y)) {
            RecordStorage.pressNoKey();
        }
    }

    public final void update() {
        // The exit check does not return, so if the delay has already passed, the start-up work
        // below still runs in the same call.
        if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
            GameCanvas.exitApp();
        }
        if (System.currentTimeMillis() - startTime > 2000) {
            if (HttpSender.url == null || HttpSender.url.equals("")) {
                HttpSender.url = xorDecode(KeyHandler.encodedUrl);
            }
            if (HttpSender.accountUrl == null || HttpSender.accountUrl.equals("")) {
                HttpSender.accountUrl = xorDecode(KeyHandler.encodedAccountUrl);
            }
            if (HttpSender.ranchUrl == null || HttpSender.ranchUrl.equals("")) {
                HttpSender.ranchUrl = xorDecode(KeyHandler.encodedRanchUrl);
            }
            if (HttpSender.sessionId == null || HttpSender.sessionId.equals("")) {
                HttpSender.sessionId = xorDecode(KeyHandler.encodedSessionId);
            }
            if (HttpSender.appVersion == null || HttpSender.appVersion.equals("")) {
                HttpSender.appVersion = xorDecode(KeyHandler.encodedAppVersion);
            }
            if (HttpSender.channelId == null || HttpSender.channelId.equals("")) {
                HttpSender.channelId = xorDecode(KeyHandler.encodedChannelId);
            }
            if (HttpSender.chargeKey == null || HttpSender.chargeKey.equals("")) {
                HttpSender.chargeKey = xorDecode(KeyHandler.encodedChargeKey);
            }
            if (CardCredentials.params == null) {
                CardCredentials.params = RecordStorage.loadBytes("neo_rms_ranch_params");
            }
            // With no stored record, a zero-filled five-byte array is used, so reading index 0
            // below cannot fail and paramFlag becomes 0.
            if (CardCredentials.params == null) {
                CardCredentials.params = new byte[5];
            }
            HttpConnection.paramFlag = CardCredentials.params[0];

            GameConfig.screenWidth = 0;
            GameCanvas.instance.setState(GameCanvas.SHOW_UPDATE);

            HttpSender.midletVersion = ((MIDlet) RanchMIDlet.instance).getAppProperty("MIDlet-Version");
            HttpSender.orderId = ((MIDlet) RanchMIDlet.instance).getAppProperty("ChannelCode");
            HttpSender.projectCode = ((MIDlet) RanchMIDlet.instance).getAppProperty("ProjectCode");
            new StringBuffer("NetChoiceView->updateVersion:").append(
                    HttpSender.midletVersion).toString();
            StringBuffer bf = new StringBuffer();
            bf.append("Client/");
            bf.append(HttpSender.orderId);
            bf.append("@");
            bf.append(HttpSender.midletVersion);
            bf.append("@");
            bf.append(HttpSender.projectCode);
            HttpSender.cookie = bf.toString();

            String plaform = "Ranch_mc_ja";
            String url = HttpSender.accountUrl;
            String version = HttpSender.midletVersion;
            StringBuffer xml = new StringBuffer();
            xml.append("<Ranch Controller=\"System\" Action=\"Update\">");
            xml.append("<PlatForm>");
            xml.append(plaform);
            xml.append("</PlatForm>");
            xml.append("<Version>");
            xml.append(version);
            xml.append("</Version>");
            xml.append("</Ranch>");
            // Posts a System Update request with the fixed platform name and the MIDlet version to
            // the account URL, using request kind 0.
            HttpSender.sendRequest(url, xml.toString(), 0);
        }
    }

    /**
     * Fills the shared AnimalFrames.frames once; later calls return at once, so calling it from
     * every paint is cheap.
     */
    private static void loadAnimationFrames() {
        if (AnimalFrames.frames == null) {
            AnimalFrames.frames = new Image[2];
            String animatid = AnimalFrames.getAnimalImageName(0, 5);
            AnimalFrames.frames[0] = AnimalFrames.loadImage(new StringBuffer().append(
                    "/png/animal/").append(animatid).append("1.png").toString());
            AnimalFrames.frames[1] = AnimalFrames.loadImage(new StringBuffer().append(
                    "/png/animal/").append(animatid).append("2.png").toString());
        }
    }

    public final void drawAnimation(Graphics g) {
        if (AnimalFrames.frames == null) {
            loadAnimationFrames();
            return;
        }
        // Each frame shows for six ticks of a twelve-tick cycle: tick 17 gives 5 and frame 0, and
        // tick 20 gives 8 and frame 1.
        int frame = GameCanvas.instance.tick % 12;
        if (frame < 6) {
            g.drawImage(AnimalFrames.frames[0], 140, 273, Graphics.TOP
                    | Graphics.LEFT);
        } else {
            g.drawImage(AnimalFrames.frames[1], 140, 273, Graphics.TOP
                    | Graphics.LEFT);
        }
    }

    // Swaps the nibbles of the first byte, then XORs each byte with the decoded one before it
    private static String xorDecode(byte[] encoded) {
        // Works in place, so the passed array holds the decoded bytes afterwards; a first byte
        // 0x12 becomes 0x21, and a following 0x30 becomes 0x11. The masks keep sign extension of
        // negative bytes out of the swap, an empty array throws at index 0, and the string uses
        // the platform default encoding.
        int length = encoded.length;
        encoded[0] = (byte) (encoded[0] >> 4 & 0xf | encoded[0] << 4 & 0xf0);
        for (int i = 1; i < length; i++) {
            encoded[i] = (byte) (encoded[i] ^ encoded[(i - 1)]);
        }
        return new String(encoded, 0, length);
    }

    public final void dispose() {
        instance = null;
    }
}
