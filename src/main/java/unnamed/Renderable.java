/*
 * Declares requesting a block by start, count and direction, and drawing into a rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderable
{
  public abstract int requestBlock(int start, int count, int direction);

  public abstract void draw(Graphics g, int x, int y, int width, int height);
}
