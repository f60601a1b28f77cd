/*
 * Draws a vertical scroll bar 13 pixels wide with 15-pixel arrow images at each end and a thumb
 * sized to the visible share, turning taps into value changes reported through the listener's
 * handleKey. setRange must run before the bar shows, since it sets pageSize and thumbHeight and
 * makes it visible. Static helpers clear the screen, draw the title bar and soft-key labels, and
 * draw part of an image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollBar {
  private int x, y, height;
  private int maxValue, pageSize, value;
  private int thumbHeight, trackHeight;
  private int trackColor, color;
  private boolean visible = false;
  private UiRenderer listener = null;
  private Image upArrow = null;
  private Image downArrow = null;

  public ScrollBar(int x, int y, int height, UiRenderer listener) {
    this.x = x;
    this.y = y;
    this.height = height;
    // Track space left between the two 15-pixel arrow images.
    this.trackHeight = height - 30;
    this.listener = listener;
    setColor(42751);
    createArrows();
  }

  private void createArrows() {
    Graphics g;
    int i;
    if (upArrow == null) {
      upArrow = Image.createImage(11, 15);
      g = upArrow.getGraphics();
      UiRenderer.drawRaisedFrame(g, 0, 0, 11, 15, color, 16777215, 1);
      g.setColor(0);
      // Rows 5 to 8 widen by one pixel each side from a tip at column 5, giving a triangle 7
      // pixels wide at its base.
      for (i = 0; i < 4; ++i) {
        g.drawLine(5 - i, 5 + i, 5 + i, 5 + i);
      }
    }
    if (downArrow == null) {
      downArrow = Image.createImage(11, 15);
      g = downArrow.getGraphics();
      UiRenderer.drawRaisedFrame(g, 0, 0, 11, 15, color, 16777215, 1);
      g.setColor(0);
      for (i = 0; i < 4; ++i) {
        // Mirror of the up arrow: widest at row 5, a single pixel at row 8.
        g.drawLine(5 - (3 - i), 5 + i, 5 + (3 - i), 5 + i);
      }
    }
  }

  public final void setColor(int col) {
    this.color = col;
    this.trackColor = UiRenderer.blendColor(col, 2, 3);
    this.upArrow = null;
    this.downArrow = null;
    createArrows();
  }

  public final void setRange(int max, int val, int pageSize) {
    // Clamps the range: maxValue at least 1, value into 0 to maxValue - 1, pageSize into 1 to
    // maxValue.
    this.maxValue = max <= 0 ? 1 : max;
    if (val < 0) {
      this.value = 0;
    } else if (val >= this.maxValue) {
      this.value = this.maxValue - 1;
    } else {
      this.value = val;
    }
    if (pageSize <= 0) {
      this.pageSize = 1;
    } else if (pageSize >= this.maxValue) {
      this.pageSize = this.maxValue;
    } else {
      this.pageSize = pageSize;
    }
    // Thumb length in proportion to the visible share of the track, rounded.
    int h = this.trackHeight;
    int ps = this.pageSize;
    int mv = this.maxValue;
    int height = h * ps;
    // Multiplying by ten, adding five and dividing by ten rounds to the nearest pixel: track 100,
    // pageSize 5 and maxValue 10 give 5000 / 14 = 357, plus 5 is 362, so thumbHeight is 36.
    int raw = height * 10 / (mv + this.pageSize - 1) + 5;
    this.thumbHeight = raw / 10;
    this.visible = true;
  }

  public final boolean isVisible() {
    return this.visible;
  }

  public final void setVisible(boolean vis) {
    this.visible = vis;
  }

  public final void paint(Graphics g) {
    if (!this.visible) {
      return;
    }
    // The clip stays at this strip on return, so later drawing needs its own setClip.
    g.setClip(this.x, this.y, 13, this.height);
    int cx = this.x + 1;
    g.drawImage(this.upArrow, cx, this.y, 20);
    g.drawImage(this.downArrow, cx, this.y + this.height - 15, 20);
    g.setColor(this.trackColor);
    g.fillRect(this.x + 1, this.y + 15, 11, this.trackHeight);
    int ty;
    // At the last value the thumb is pinned one pixel above the track bottom; otherwise it moves
    // thumbHeight / pageSize per step, so value 2 with thumb 36 and pageSize 5 sits 14 pixels
    // down.
    if (this.value == this.maxValue - 1) {
      ty = this.y + 15 + this.trackHeight - this.thumbHeight - 1;
    } else {
      ty = this.y + 15 + this.value * this.thumbHeight / this.pageSize;
    }
    UiRenderer.drawRaisedFrame(g, this.x + 1, ty, 11, this.thumbHeight, this.color, 0, 0);
  }

  public final void handlePointer(int px, int py) {
    if (!this.visible) {
      return;
    }
    int ty = this.y + 15 + this.value * this.thumbHeight / this.pageSize;
    int delta = 0;
    // Arrows step by one, the track above or below the thumb steps by a page, and a tap on the
    // thumb gives no step.
    if (px >= this.x && px < this.x + 13) {
      int old;
      if (py >= this.y && py < this.y + 15) {
        delta = -1;
      } else if (py >= this.y + this.height - 15 && py < this.y + this.height) {
        delta = 1;
      } else if (py >= this.y + 15 && py < ty) {
        delta = -this.pageSize;
      } else if (py >= ty + this.thumbHeight && py < this.y + this.height - 15) {
        delta = this.pageSize;
      }
      old = this.value;
      this.value += delta;
      if (this.value < 0) {
        this.value = 0;
      } else if (this.value >= this.maxValue) {
        this.value = this.maxValue - 1;
      }
      // The listener receives the change after clamping, which is 0 at either end or on the thumb.
      delta = this.value - old;
      if (this.listener != null) {
        this.listener.handleKey(delta);
      }
    }
  }

  /**
   * Leaves pageSize 0 and visible false, so paint and handlePointer return before dividing by
   * pageSize.
   */
  public ScrollBar() {}

  public static void clearScreen(Graphics g) {
    g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
    g.setColor(16777215);
    g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
  }

  public static void drawTitleBar(Graphics g, String title) {
    if (AnimalFrames.barImage == null) {
      AnimalFrames.barImage = AnimalFrames.loadImage("/fruit/upBar.dat");
    }
    // Records the bar height in AnimalFrames.top on every call.
    AnimalFrames.top = AnimalFrames.barImage.getHeight();
    g.drawImage(AnimalFrames.barImage, 0, 0, 20);
    g.setColor(0, 0, 0);
    g.drawString(title, ScreenConfig.width / 2, 2, 17);
  }

  public static void drawSoftKeys(Graphics g, String left, String right) {
    if (left != null) {
      g.drawString(left, 8, 300, 20);
    }
    if (right != null) {
      g.drawString(right, 198, 300, 20);
    }
  }

  public static void drawClippedImage(Graphics g, int x, int y, int w, int h, int sx, int sy, Image img) {
    g.setClip(x, y, w, h);
    // Shifting the image by sx, sy and clipping to w by h shows the region starting at sx, sy at
    // x, y; the full-screen clip is then restored.
    g.drawImage(img, x - sx, y - sy, 20);
    g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
  }
}
