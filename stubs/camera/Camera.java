/*
 * Device stand-in for the phone camera, which MicroEmulator 2.0.4 lacks (its Manager.createPlayer returns no
 * Player at all): ProfileView loads it by name when there is no camera player. Its snapshot is a blank 160x120 PNG.
 */
package camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

public class Camera implements VideoControl {

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setVisible(boolean visible) {
    }

    /**
     * imageType is ignored: always PNG, unlike MMAPI, which honours it.
     */
    public byte[] getSnapshot(String imageType) throws MediaException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return out.toByteArray();
    }
}
