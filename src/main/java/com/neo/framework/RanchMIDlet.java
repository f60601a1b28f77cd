/*
 * Entry point for the app: on the first start it creates a GameCanvas, makes it the current
 * display and calls its start(). A static instance lets exit() shut the app down from anywhere.
 */
package com.neo.framework;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class RanchMIDlet extends MIDlet {

	public static RanchMIDlet instance;

	private GameCanvas canvas;

	public RanchMIDlet() {
		instance = this;
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		this.notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp() throws MIDletStateChangeException {
		try {
			// Prevents a second canvas if startApp is called again after a pause.
			if (canvas != null) {
				return;
			}
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.start();
		} catch (Exception e) {
			destroyApp(false);
			this.notifyDestroyed();
		}
	}

	public static void exit() {
		try {
			instance.destroyApp(false);
			instance.notifyDestroyed();
		} catch (MIDletStateChangeException e) {

		}
	}
}
