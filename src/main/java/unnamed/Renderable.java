package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderable
{
  public abstract int measureItem(int itemId, int viewportWidth, int maxContentWidth);

  public abstract void draw(Graphics g, int startY, int offset, int itemId, int viewportHeight);
}
