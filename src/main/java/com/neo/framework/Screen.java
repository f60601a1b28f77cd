/*
 * Every screen implements this contract: drawing, an update step, touch press and release, and
 * disposal.
 */
package com.neo.framework;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {

	public abstract void paint(Graphics g);

	public abstract void update();

	public abstract void pointerPressed(int x, int y);

	public abstract void pointerReleased(int x, int y);

	public abstract void dispose();
}
