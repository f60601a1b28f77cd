/*
 * Declares one callback that draws an indexed cell into a rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface TimerKind {
    /**
     * Draws cell index within the area starting at x, y of the given width and height.
     */
    void paintCell(Graphics graphics, int index, int x, int y, int width, int height);
}
