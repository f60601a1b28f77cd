/*
 * Shows a modal box that is centred in and clipped to its area. show() does all layout work once:
 * it wraps the text, sizes the box and positions it. paint(), the key handlers and the pointer
 * handlers read that layout, so show() must run before any of them. A key or a tap picks one of
 * the one or two buttons. That choice hides the box and reports -3 or -4 to the callback. A
 * message with a timeout instead ends when the Ticker's clock passes hideTime, and no callback is
 * made.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.neo.framework.GameCanvas;

// The modal message / confirm box drawn over the current screen (GameCanvas.dialog).
public final class Dialog {
   private static final int BUTTON_W = 45;
   private static final int BUTTON_H = 23;

   private int x;
   private int y;
   private int width;
   private int height;
   private Ticker ticker;
   private boolean showing = false;
   // time at which a timed message goes away, 0 = never
   private long hideTime;
   private String[] lines;
   private String leftLabel;
   private String rightLabel;
   private IntCallback callback;
   private Font font;
   private int focus;
   private int pressed = -1;
   private int choice;
   private int boxX;
   private int boxY;
   private int boxW;
   private int boxH;

   /**
    * The area (x, y, w, h) is what the box is centred in and clipped to. The ticker supplies the
    * clock for timed messages.
    */
   public Dialog(GameCanvas canvas, int x, int y, int w, int h, Ticker ticker) {
      this.x = x;
      this.y = y;
      this.width = w;
      this.height = h;
      this.ticker = ticker;
   }

   // A message; it goes away after timeout ms (0 = when a button is chosen).
   public final void show(String text, Image icon, String left, String right, IntCallback cb, int timeout, Font f) {
      show(text, icon, left, right, cb, null, timeout, f, 0);
   }

   // The icon and extra images are null at every call and are not drawn.
   public final void show(String text, Image icon, String left, String right, IntCallback cb, Image extra,
         int timeout, Font f, int initialFocus) {
      this.font = f;
      this.leftLabel = left;
      this.rightLabel = right;
      this.callback = cb;
      this.focus = initialFocus;
      this.pressed = -1;
      // The box is 30 px narrower than the area, and the text wraps 30 px inside the box. Height
      // is 10 padding, one font height plus 2 per line, a 10 gap, the 23 px button, then 10 more.
      // For example, 3 lines at font height 16 give 10+54+10+23+10 = 107.
      this.boxW = this.width - 30;
      this.lines = ItemList.wrapText(f, text, this.boxW - 30);
      this.boxH = 10 + this.lines.length * (f.getHeight() + 2) + 10 + BUTTON_H + 10;
      this.boxX = this.x + (this.width - this.boxW) / 2;
      this.boxY = this.y + (this.height - this.boxH) / 2;
      // hideTime is an absolute clock value. A timeout of zero or less stores 0, so the box stays
      // until a button is chosen.
      this.hideTime = timeout > 0 ? this.ticker.now() + timeout : 0;
      this.showing = true;
   }

   public final boolean isShowing() {
      // Expiry is checked lazily. paint calls this every frame, so a timed box disappears at the
      // first check after hideTime.
      if (this.showing && this.hideTime != 0 && this.ticker.now() >= this.hideTime) {
         this.showing = false;
      }
      return this.showing;
   }

   public final int getChoice() {
      return this.choice;
   }

   public final void setChoice(int choice) {
      this.choice = choice;
   }

   public final void paint(Graphics g) {
      if (!isShowing()) {
         return;
      }
      g.setClip(this.x, this.y, this.width, this.height);
      g.setFont(this.font);
      g.setColor(240, 249, 255);
      g.fillRoundRect(this.boxX, this.boxY, this.boxW, this.boxH, 15, 15);
      g.setColor(0, 154, 254);
      g.drawRoundRect(this.boxX, this.boxY, this.boxW, this.boxH, 15, 15);
      g.setColor(0);
      for (int i = 0; i < this.lines.length; i++) {
         g.drawString(this.lines[i], this.boxX + this.boxW / 2, this.boxY + 10 + i * (this.font.getHeight() + 2), 17);
      }
      paintButton(g, 0, this.leftLabel);
      if (this.rightLabel != null) {
         paintButton(g, 1, this.rightLabel);
      }
   }

   private void paintButton(Graphics g, int button, String label) {
      int bx = buttonX(button);
      // The button row sits 10 px above the box's bottom edge, the same y that buttonAt tests.
      int by = this.boxY + this.boxH - 10 - BUTTON_H;
      g.setColor(0, 0xa4, 0xfe);
      // The focused button is drawn filled with a white label, and any other button is drawn as an
      // outline.
      if (button == this.focus) {
         g.fillRoundRect(bx, by, BUTTON_W, BUTTON_H, 5, 5);
         g.setColor(0xffffff);
      } else {
         g.drawRoundRect(bx, by, BUTTON_W, BUTTON_H, 5, 5);
      }
      g.drawString(label, bx + BUTTON_W / 2, by + (BUTTON_H - this.font.getHeight()) / 2, 17);
   }

   private int buttonX(int button) {
      if (this.rightLabel == null) {
         // A lone button is centred. With two buttons, each sits 20 px in from its side of the
         // box.
         return this.boxX + (this.boxW - BUTTON_W) / 2;
      }
      return button == 0 ? this.boxX + 20 : this.boxX + this.boxW - 20 - BUTTON_W;
   }

   // The button under (px, py), or -1.
   private int buttonAt(int px, int py) {
      int by = this.boxY + this.boxH - 10 - BUTTON_H;
      if (py < by || py > by + BUTTON_H) {
         return -1;
      }
      if (px >= buttonX(0) && px <= buttonX(0) + BUTTON_W) {
         return 0;
      }
      if (this.rightLabel != null && px >= buttonX(1) && px <= buttonX(1) + BUTTON_W) {
         return 1;
      }
      return -1;
   }

   // Hides the box, then tells the callback: -3 for the first button, -4 for the second.
   private void choose(int button) {
      this.choice = button;
      this.showing = false;
      if (this.callback != null) {
         // The callback receives the same codes that move focus to that button in handleKey.
         this.callback.onChoice(button == 0 ? -3 : -4);
      }
   }

   // key is already mapped by KeyMapper.mapKeyCode
   public final void handleKey(int key) {
      // -3 and -4 only move focus, and -4 does so only when there are two buttons. -5 picks the
      // focused button and -6 picks the first. -7 picks the second button, or the first when there
      // is only one.
      if (key == -3) {
         this.focus = 0;
      } else if (key == -4 && this.rightLabel != null) {
         this.focus = 1;
      } else if (key == -5) {
         choose(this.focus);
      } else if (key == -6) {
         choose(0);
      } else if (key == -7) {
         choose(this.rightLabel != null ? 1 : 0);
      }
   }

   public final void handlePointerPressed(int px, int py) {
      // The button under the press is remembered and also gains focus.
      this.pressed = buttonAt(px, py);
      if (this.pressed >= 0) {
         this.focus = this.pressed;
      }
   }

   public final void handlePointerReleased(int px, int py) {
      int button = this.pressed;
      this.pressed = -1;
      // A choice is made only if the release lands on the same button, so sliding off it cancels.
      if (button >= 0 && buttonAt(px, py) == button) {
         choose(button);
      }
   }
}
