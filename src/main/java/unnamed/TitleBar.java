/*
 * Draws a strip split into three equal thirds: left for -6, centre for -5 and right for -7. When
 * the bar is visible, paint fills the whole strip. When it is not, paint fills only the third
 * currently pressed, as touch feedback. A touch goes to the listener only if press and release
 * fall in the same labelled third. Keys pass straight through, and every dispatch carries index 0.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Soft-key label bar: draws the left, right and centre labels and sends
// the soft keys (-6, -7, -5) and touches on them to its listener.
public final class TitleBar {
   private int x;
   private int y;
   private int width;
   private int height;
   private String leftLabel;
   private String rightLabel;
   private String centerLabel;
   private PointerListener listener;
   private int color;
   private Font font;
   // draws the coloured strip behind the labels
   private boolean visible = true;
   /**
    * 0 means nothing is pressed. Otherwise it holds the key of the third that the current touch
    * began in.
    */
   private int pressedKey = 0;

   public TitleBar(int x, int y, int w, int h, String left, String right, String center,
         PointerListener listener, int color, Font font) {
      this.x = x;
      this.y = y;
      this.width = w;
      this.height = h;
      this.leftLabel = left;
      this.rightLabel = right;
      this.centerLabel = center;
      this.listener = listener;
      this.color = color;
      this.font = font;
   }

   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   public final void paint(Graphics g) {
      g.setFont(this.font);
      g.setColor(this.color);
      if (this.visible) {
         g.fillRect(this.x, this.y, this.width, this.height);
      } else if (this.pressedKey == -6) {
         g.fillRect(this.x, this.y, this.width / 3, this.height);
      } else if (this.pressedKey == -5) {
         g.fillRect(this.x + this.width / 3, this.y, this.width / 3, this.height);
      } else if (this.pressedKey == -7) {
         // The right third takes the remainder, so integer division leaves no gap. For width 100
         // the thirds are 33, 33 and 34.
         g.fillRect(this.x + this.width * 2 / 3, this.y, this.width - this.width * 2 / 3, this.height);
      }
      g.setColor(0);
      // Labels are centred vertically and sit 8 px in from each side.
      int ty = this.y + (this.height - this.font.getHeight()) / 2;
      if (this.leftLabel != null) {
         g.drawString(this.leftLabel, this.x + 8, ty, Graphics.TOP | Graphics.LEFT);
      }
      if (this.centerLabel != null) {
         g.drawString(this.centerLabel, this.x + this.width / 2, ty, Graphics.TOP | Graphics.HCENTER);
      }
      if (this.rightLabel != null) {
         g.drawString(this.rightLabel, this.x + this.width - 8, ty, Graphics.TOP | Graphics.RIGHT);
      }
   }

   // key is already mapped by KeyMapper.mapKeyCode
   public final void handleKey(int key) {
      this.listener.dispatchKey(key, 0);
   }

   // The soft key whose labelled third of the bar holds (px, py), or 0.
   private int keyAt(int px, int py) {
      // Outside the bar the result is 0. A third with no label also gives 0, so it can never
      // dispatch.
      if (px < this.x || px >= this.x + this.width || py < this.y || py >= this.y + this.height) {
         return 0;
      }
      if (px < this.x + this.width / 3) {
         return this.leftLabel != null ? -6 : 0;
      }
      if (px < this.x + this.width * 2 / 3) {
         return this.centerLabel != null ? -5 : 0;
      }
      return this.rightLabel != null ? -7 : 0;
   }

   public final void pointerPressed(int px, int py) {
      this.pressedKey = keyAt(px, py);
   }

   public final void pointerReleased(int px, int py) {
      int key = this.pressedKey;
      // The press state is cleared before dispatch. A release outside the bar or in another third
      // dispatches nothing.
      this.pressedKey = 0;
      if (key != 0 && keyAt(px, py) == key) {
         this.listener.dispatchKey(key, 0);
      }
   }
}
