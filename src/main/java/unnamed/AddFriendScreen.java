/*
 * A singleton screen that shows a three-entry choice list under the title bar and sends the chosen
 * entry to another GameCanvas state. The list is built on the first paint and drawn from the next
 * frame on, and key and pointer presses are forwarded to it. handleCommand takes a key code and a
 * list index. It does nothing while the shared GameCanvas.instance.dragging flag is set; a pointer
 * release or a confirm sets that flag, and the next key or pointer press clears it. dispose drops
 * the list and the singleton, so getInstance then builds a fresh screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class AddFriendScreen extends Screen {

	private ChoiceList dialog;
	private int state=0;	
	private static AddFriendScreen instance = null;

	private AddFriendScreen() {
	}

	public static AddFriendScreen getInstance() {
		if (instance == null)
			instance = new AddFriendScreen();
		return instance;
	}

	public final void onKeyPressed() {
		if (GameCanvas.instance.dragging) {
			GameCanvas.instance.dragging = false;
		}
		if (this.dialog != null) {
			this.dialog.handleKey(GameConfig.screenHeight);
		}
	}

	public final void paint(Graphics g) {
		ScrollBar.clearScreen(g);
		ScrollBar.drawTitleBar(g, "添加好友");
		// The first paint only builds and activates the list, placed 27 pixels down so that it
		// sits below the title bar and fills the rest of the screen; nothing is drawn for it until
		// the next frame.
		if (this.dialog == null) {
			String[] addFriendString = { "邀请好友", "添加好友",
					"可能认识的人" };
			this.dialog = new ChoiceList(0, 27, ScreenConfig.width, ScreenConfig.height
					- 27, null, null, null, 1,
					ScreenConfig.font, addFriendString, null, null);
			this.dialog.setHints("确定", "返回", null,
					GameConfig.listKeyListener);
			this.dialog.activate();
		} else {
			this.dialog.paint(g);
		}
	}

	public final void pointerPressed(int x, int y) {
		if (GameCanvas.instance.dragging) {
			GameCanvas.instance.dragging = false;
		}
		if (this.dialog != null) {
			this.dialog.onPointerPressed(x, y);
		}
	}

	public final void pointerReleased(int x, int y) {
		dialog.onPointerReleased(x, y);

		GameCanvas.instance.dragging = true;
	}

	public final void update() {
	}

	public final void handleCommand(int key, int param) {
		// Commands are dropped while dragging is set, so input that arrives after a release or a
		// confirm has no effect until a press clears the flag.
		if (GameCanvas.instance.dragging) {
			return;
		}
		switch (key) {
		// -7 returns to the main state and disposes this screen.
		case -7:
			GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
			this.dispose();
			return;
		case -6:
		// -6 and -5 both confirm the selection, and param is the index into addFriendString (0, 1
		// or 2); any other index only sets dragging.
		case -5:
			GameCanvas.instance.dragging = true;
			switch (param) {
			case 0:
				// Reset before switching, so the target screen starts from its initial state.
				GameScreenBu.getInstance().reset();
				GameCanvas.instance.setState(GameCanvas.SHOW_GAME_SCREEN_BU);
				return;
			case 1:
				GameCanvas.instance.setState(GameCanvas.SHOW_LIMITED_ITEM_LIST);
				GameCanvas.instance.showMessage("确定",
						"返回", null, false);
				return;
				// 可能认识的人列表
			case 2:
				GameCanvas.instance.setState(GameCanvas.SHOW_ADD_FRIEND_SUBGGEST_PAGE);
				break;
			}
			return;
		}
	}

	public final void dispose() {
		dialog = null;
		// Clearing the static instance makes the next getInstance build a new screen with no list.
		instance = null;
		System.gc();
	}
}
