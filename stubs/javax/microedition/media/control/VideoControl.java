/*
 * Stand-in for MMAPI's (JSR-135) VideoControl interface, which MicroEmulator 2.0.4 lacks: the members the
 * avatar screen (ProfileView) calls. The camera itself is camera.Camera.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
