/*
 * A full-screen Canvas that opens a capture player on the given URL, lays its video over the
 * canvas and offers 拍照 and 返回 commands. If no player is created, a VideoControl is loaded by class
 * name instead. 拍照 takes a snapshot, decodes it, and gives AvatarScreen the raw bytes, the full
 * image and a 32x32 scaled copy. Either command then closes the player and shows the game canvas
 * again. Failures in setup or in the snapshot are printed, and the commands are still added and
 * the canvas still returns.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import com.neo.framework.GameCanvas;

/** Camera view for the avatar: shows the viewfinder, takes a snapshot and hands it to AvatarScreen. */
public final class ProfileView extends Canvas implements CommandListener {

    private GameCanvas canvas;
    private Player player;
    private VideoControl video;
    private Command shootCommand = new Command("拍照", Command.OK, 1);
    private Command backCommand = new Command("返回", Command.BACK, 1);

    /**
     * Every setup exception is caught. If video stays null, the snapshot in commandAction throws
     * and that exception is caught there too.
     */
    public ProfileView(GameCanvas canvas, String captureUrl) {
        this.canvas = canvas;
        try {
            player = Manager.createPlayer(captureUrl);
            if (player != null) {
                player.realize();
                video = (VideoControl) player.getControl("VideoControl");
            } else {
                // no camera player (MicroEmulator): the device stand-in takes the picture
                video = (VideoControl) Class.forName("camera.Camera").newInstance();
            }
            // Direct video is drawn onto this canvas; the display mode must be set before the
            // control is made visible.
            video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            video.setVisible(true);
            if (player != null) {
                // Only a created player is started; the control loaded by class name has no
                // player.
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        addCommand(shootCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    protected final void paint(Graphics g) {
        // Paints only black; the viewfinder comes from the video control.
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == shootCommand) {
            try {
                // Passing null asks for the control's default snapshot encoding.
                byte[] data = video.getSnapshot(null);
                Image image = Image.createImage(data, 0, data.length);
                AvatarScreen avatar = AvatarScreen.getInstance();
                avatar.setAvatarBytes(data);
                avatar.setUploadImage(image);
                // The 32x32 copy becomes the portrait; MessagesTest checks this 32-pixel width.
                avatar.setPortrait(AnimalFrames.scaleImage(image, 32, 32));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for both commands, even after a failed snapshot, so the camera is released before
        // the canvas returns.
        if (player != null) {
            player.close();
        }
        GameCanvas.showDisplayable(canvas);
    }
}
