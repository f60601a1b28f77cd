/*
 * Shows a hierarchical help tree read from /help.dat as a list menu, descending into an entry on
 * select and climbing back on return. The chosen child indices live in pathIds, ended by -1, and
 * are handed to RanchRequests.collectPath. Its first returned node becomes the title and the rest
 * become the rows. A branch that yields a single text leaf is shown as a wrapped message instead
 * of a list.
 */
package unnamed;

import java.util.Vector;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;
import javax.microedition.lcdui.Graphics;

public final class HelpView extends Screen {
	/** 数据 */
	private RanchRequests helpData;
	/**
	 * Path from the root: slot 0 holds the root's 0, each later slot holds a child index, and the
	 * slot at depth holds -1. There are five slots in all.
	 */
	private int[] pathIds;
	/* 保存列表项的位置和索引,在层级目录中使用 */
	private int[] savedX, savedY;
	/* 层数 */
	private int depth = 0;
	/* 菜单选项的文字列表类 */
	private ChoiceList menu;
	/* 界面是否仍处于活动状态 */
	private boolean atRoot = true;
	/* 当前层级读取的节点列表 */
	private Vector entries = new Vector();

	private static HelpView instance = null;

	private HelpView() {
		navigate(0, 0);
	}

	public static HelpView getInstance() {
		if (instance == null) {
			instance = new HelpView();
		}
		return instance;
	}

	/**
	 * op 0 builds a new menu at the root, op 1 descends into child index, and any other op
	 * (callers pass -1) climbs one level. Trace: start gives {0,-1} at depth 1. Choosing row 2
	 * gives {0,2,-1} at depth 2 after saving the menu offsets in slot 1. Returning gives {0,-1}
	 * and restores slot 1's offsets.
	 */
	private void navigate(int index, int op) { // index：索引
		if (helpData == null) {
			helpData = new RanchRequests("/help.dat");
		}
		if (pathIds == null) {
			pathIds = new int[5];
		}
		if (savedX == null) {
			savedX = new int[5];
		}
		if (savedY == null) {
			savedY = new int[5];
		}

		if (op == 0) {
			menu = new ChoiceList(0, 0, ScreenConfig.width,
					ScreenConfig.height, null, null, null, 1,
					ScreenConfig.font, null, null, null);
			pathIds[depth++] = 0;
		} else if (op == 1) {
			pathIds[depth] = index;
			savedX[depth] = menu.getScrollOffset();
			savedY[depth] = menu.getSelectedOffset();
			++depth;
		} else {
			--depth;
		}

		pathIds[depth] = -1;
		entries.removeAllElements();
		helpData.collectPath(pathIds, entries);
		String[] list = new String[entries.size() - 1];
		for (int i = 0; i < entries.size() - 1; ++i) {
			list[i] = ((HelpNode) entries.elementAt(i + 1)).text;
		}
		String title = ((HelpNode) entries.elementAt(0)).text;
		if (title == null) {
			title = "\u6e38\u620f\u5e2e\u52a9";
		}

		// A single text leaf is shown as a message wrapped to 210 pixels. The path is popped first
		// so the parent list is rebuilt behind it. The message state is set after that call, so it
		// overrides the help-page state the recursive call sets.
		if (entries.size() == 2 && ((HelpNode) entries.elementAt(1)).kind == 1) {
			DialogHolder.getInstance().dialog = ItemList.wrapText(
					ScreenConfig.font, list[0], 210);

			if (atRoot) {
				navigate(0, -1);
			}
			GameCanvas.instance.showMessage(null,
					"\u8fd4\u56de", null, false);
			GameCanvas.instance.setState(GameCanvas.SHOW_MESSAGE_SCREEN);
			return;
		}

		menu.setTexts(list);
		if (AnimalFrames.barImage == null) {
			AnimalFrames.barImage = AnimalFrames
					.loadImage("/fruit/upBar.dat");
		}
		menu.setTitle(null, title, AnimalFrames.barImage);
		menu.setHints("\u786e\u5b9a",
				"\u8fd4\u56de", null, GameConfig.listKeyListener);
		menu.activate();

		if (op == -1) {
			menu.setScrollPosition(savedX[depth], savedY[depth]);
		} else {
			menu.setScrollPosition(0, 0);
		}
		GameCanvas.instance.setState(GameCanvas.SHOW_HELP_PAGE);
	}

	public final void handleKey(int key) {
		if (menu != null) {
			menu.handleKey(KeyMapper.mapKeyCode(key));
		}
	}

	public final void paint(Graphics g) {
		if (menu != null) {
			menu.paint(g);
		}
	}

	public final void pointerPressed(int x, int y) {
		if (GameCanvas.instance.dragging) {
			GameCanvas.instance.dragging = false;
		}
		menu.onPointerPressed(x, y);
	}

	public final void pointerReleased(int x, int y) {
		menu.onPointerReleased(x, y);
	}

	public final void update() {
	}

	/**
	 * -5 and -6 descend into the selected row, and -7 climbs one level. Once a pop reaches depth
	 * 0, the view leaves for LOAD_MAIN and flags the canvas to dispose it.
	 */
	public final void onCommand(int cmd, int optionIndex) {
		switch (cmd) {
		case -5:
		case -6:
			if (atRoot) {
				navigate(optionIndex, 1);
			}
			break;
		case -7:
			if (atRoot) {
				navigate(0, -1);
			}
			if (depth == 0) {
				atRoot = false;
				GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
				GameCanvas.instance.needDispose = true;
			}
			break;
		}
	}

	public final void dispose() {
		helpData = null;
		pathIds = null;
		savedX = null;
		savedY = null;
		menu = null;
		if (entries != null) {
			entries.removeAllElements();
			entries = null;
		}
		instance = null;
	}
}
