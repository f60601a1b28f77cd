/*
 * Device stand-in for MMAPI's VideoControl, which MicroEmulator 2.0.4 lacks (its Manager.createPlayer
 * returns no Player at all). It stands for the phone camera: the snapshot is a blank 160x120 PNG.
 */
package javax.microedition.media.control;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public class VideoControl implements Control {

    public static final int USE_DIRECT_VIDEO = 1;

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setVisible(boolean visible) {
    }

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
