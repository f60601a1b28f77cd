/*
 * Draws a waiting screen with the background and logo. When HttpSender.messageText is set, it also
 * shows that text and a row of four dots whose highlighted dot steps with the canvas tick. The two
 * dot images load on the first paint that has a message and are released in dispose. Input and
 * update do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class PointScreen extends Screen {

   private static PointScreen instance = null;
   private Image pointImage;
   private Image pointSelectImage;


   private PointScreen() {
   }

   public static PointScreen getInstance() {
      if(instance == null) {
         instance = new PointScreen();
      }

      return instance;
   }

   public final void paint(Graphics g) {
      AnimalFrames.drawBackground(g, 0, 0, 20);
      AnimalFrames.drawLogo(g, 38, 41, 20);
      if(HttpSender.messageText != null) {
         g.setColor(0, 0, 0);
         g.drawString(HttpSender.messageText, ScreenConfig.width / 2, 275, 17);
         if(this.pointImage == null) {
            this.pointImage = AnimalFrames.loadImage("/point.dat");
         }

         if(this.pointSelectImage == null) {
            this.pointSelectImage = AnimalFrames.loadImage("/pointselect.dat");
         }

         // The dots sit at x 91, 109, 127 and 145. The highlight is drawn at 91 + (tick % 4) * 18,
         // so tick 6 puts it at 127.
         for(int ii = 0; ii < 4; ++ii) {
            g.drawImage(this.pointImage, 91 + ii * 18, 254, 20);
            g.drawImage(this.pointSelectImage, 91 + GameCanvas.instance.tick % 4 * 18, 254, 20);
         }

      }
   }

   public final void pointerPressed(int x, int y) {}

   public final void pointerReleased(int x, int y) {}

   public final void update() {}

   /**
    * Clearing the images makes the next paint with a message load them again.
    */
   public final void dispose() {
      this.pointImage = null;
      this.pointSelectImage = null;
   }
}
