/*
 * Shows a modal panel describing the player's current ranch task and handles accepting or closing
 * it. The panel is drawn over the ranch view by paint, and input arrives through update for keys
 * and pointerReleased for touches. Confirming a task whose status is 0 sends an XML "Approve"
 * request with the task id and moves to state 1, which shows a spinner and ignores further input.
 * All other exits return to screen 0 and call dispose, which drops the singleton so the next
 * getInstance starts fresh.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;
import javax.microedition.lcdui.Graphics;

public final class TaskScreen extends Screen {
	/**
	 * Shared instance, cleared by dispose so that the next getInstance call builds a new screen
	 * with state 0.
	 */
	private static TaskScreen instance;
	private RanchMenu ranch;
	/**
	 * 0 means the screen accepts input; 1 means the approve request has been sent, so update and
	 * pointerReleased do nothing and paint adds the spinner.
	 */
	private byte state;

	public static TaskScreen getInstance() {
		if (instance == null) {
			instance = new TaskScreen();
		}
		return instance;
	}

	private TaskScreen() {
		super();
		this.ranch = null;
		this.state = 0;
		// The game state reference is captured once here; a later replacement of RanchView's
		// gameState is only seen after dispose and a new getInstance.
		this.ranch = RanchView.getInstance().gameState;
	}

	/**
	 * Only acts in state 0; OK and YES share one path, and NO always closes the screen without a
	 * request.
	 */
	public final void update() {
		if (this.state == 0) {
			if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK) || GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
				RanchView.getInstance().currentScreen = null;
				GameConfig.screenWidth = 0;
				// With missions disabled there is no task to approve, so the key only closes the
				// screen.
				if (this.ranch.missionDisabled) {
					RanchView.getInstance().switchScreen(0);
					this.dispose();
					return;
				}
				RanchView.getInstance();
				if (RanchView.getInstance().ranchData.taskStatus == 0) {
					// State is set before sending, so a repeated key press in the same frame
					// sequence cannot send a second request.
					this.state = 1;
					HttpSender.sendRequest(HttpSender.ranchUrl,
							String.valueOf(String.valueOf(new StringBuffer()
									.append("<Ranch Controller=\"Task\" Action=\"Approve\" Uid=\"")
									.append(HttpSender.userUid)
									.append("\" Code=\"").append(HttpSender.loginCode)
									.append("\">").append("<TaskId>")
									.append(RanchView.getInstance().ranchData.taskId)
									.append("</TaskId></Ranch>"))),
							40);
				} else {
					// A task whose status is not 0 needs no approval, and the button only closes
					// the panel.
					RanchView.getInstance().switchScreen(0);
					this.dispose();
					return;
				}
			} else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
				RanchView.getInstance().switchScreen(0);
				GameConfig.screenWidth = 0;
				this.dispose();
			}
		}
	}

	/**
	 * The panel is 210x240 at (15,50) with a 20-pixel title bar; the button at (90,263) is 60x24,
	 * the same box pointerReleased tests.
	 */
	public final void paint(Graphics g2) {
		g2.setColor(240, 249, 255);
		g2.fillRoundRect(15, 50, 210, 240, 15, 15);
		g2.setColor(0, 164, 254);
		g2.fillRoundRect(15, 50, 210, 20, 15, 15);
		// Squares off the lower corners of the rounded title bar so that it joins the panel body.
		g2.fillRect(15, 60, 210, 10);
		g2.setColor(0, 154, 254);
		g2.drawRoundRect(15, 50, 210, 240, 15, 15);
		if (this.ranch.missionDisabled) {
			g2.setColor(255, 255, 255);
			// Anchor 17 is HCENTER|TOP, centring the title on the screen width; 20 (TOP|LEFT) is
			// used for body text.
			g2.drawString("哈果牧场", ScreenConfig.width / 2, 50, 17);
			g2.setColor(0, 0, 0);
			g2.setColor(0, 164, 254);
			g2.fillRoundRect(90, 263, 60, 24, 5, 5);
			g2.setColor(255, 255, 255);
			g2.drawString("返回", 100, 266, 20);
			g2.setColor(0, 0, 0);
			g2.drawString("恭喜你已经完成了所有", 21, 131, 20);
			g2.drawString("的任务", 21, 153, 20);
		} else {
			g2.setColor(0, 164, 254);
			g2.fillRoundRect(90, 263, 60, 24, 5, 5);
			g2.setColor(255, 255, 255);
			// Painting the task clears the notice flag as a side effect, on every frame while the
			// panel is shown.
			RanchView.getInstance().ranchData.taskNotice = false;
			// The button reads "确定" when the task still needs approving and "返回" otherwise,
			// matching what update does for each status.
			if (RanchView.getInstance().ranchData.taskStatus == 0) {
				g2.drawString("确定", 100, 266, 20);
			} else {
				g2.drawString("返回", 100, 266, 20);
			}
			RanchView.getInstance();
			// Ids 1 to 7 each have a fixed title, an optional tool icon and wrapped help lines;
			// any other id shows its id and status in the title.
			switch (RanchView.getInstance().ranchData.taskId) {
			case (byte) 1: {
				g2.setColor(255, 255, 255);
				g2.drawString("收获进入收获期的动物", ScreenConfig.width / 2, 50, 17);
				g2.setColor(0, 0, 0);
				g2.drawImage(this.ranch.toolOffIcons[0], 100, 80, 20);
				g2.drawString("动物生产期过后进入收获", 21, 131, 20);
				g2.drawString("期，此时可以收获动物卖", 21, 155, 20);
				g2.drawString("掉获得金币，点收获工具", 21, 179, 20);
				g2.drawString("选中收获期的动物即可。", 21, 203, 20);
				break;
			}
			case (byte) 2: {
				g2.setColor(255, 255, 255);
				g2.drawString("去商店购买幼崽", ScreenConfig.width / 2, 50, 17);
				g2.setColor(0, 0, 0);
				g2.drawString("要饲养动物需要去商店购", 21, 131, 20);
				g2.drawString("买幼崽，点击菜单中的商", 21, 155, 20);
				g2.drawString("店选择想要购买的幼崽即", 21, 179, 20);
				g2.drawString("可。", 21, 203, 20);
				break;
			}
			case (byte) 3: {
				g2.setColor(255, 255, 255);
				g2.drawString("给牧场添加牧草", ScreenConfig.width / 2, 50, 17);
				g2.setColor(0, 0, 0);
				g2.drawImage(this.ranch.toolOffIcons[1], 100, 80, 20);
				g2.drawString("动物成长或生长需要牧", 21, 150, 20);
				g2.drawString("草,打开食物按钮输入要", 21, 170, 20);
				g2.drawString("添加的牧草数量即可。", 21, 190, 20);
				break;
			}
			case (byte) 4: {
				g2.setColor(255, 255, 255);
				g2.drawString("收获农副产品", ScreenConfig.width / 2, 50, 17);
				g2.setColor(0, 0, 0);
				g2.drawImage(this.ranch.toolOffIcons[0], 100, 80, 20);
				g2.drawString("动物产下的农副产品可以", 21, 150, 20);
				g2.drawString("收获,点击收获按钮,选中", 21, 170, 20);
				g2.drawString("农副产品即可。", 21, 190, 20);
				break;
			}
			case (byte) 5: {
				g2.setColor(255, 255, 255);
				g2.drawString("卖掉仓库里的农副产品", ScreenConfig.width / 2, 50, 17);
				g2.setColor(0, 0, 0);
				ScrollBar.drawClippedImage(g2, 112, 84, 36, 32, 36, 0,
						this.ranch.toolOffIcons[4]);
				g2.drawString("点击菜单中的仓库,卖掉", 21, 150, 20);
				g2.drawString("动物成品可以获得收益.", 21, 170, 20);
				break;
			}
			case (byte) 6: {
				g2.setColor(255, 255, 255);
				g2.drawString("给好友的牧场添加牧草", ScreenConfig.width / 2, 50, 17);
				g2.setColor(0, 0, 0);
				g2.drawImage(this.ranch.toolOffIcons[1], 100, 80, 20);
				g2.drawString("帮忙给好友的牧场添加牧", 21, 131, 20);
				g2.drawString("草,点菜单的好友列表,访", 21, 155, 20);
				g2.drawString("问好友的牧场,点食物按", 21, 179, 20);
				g2.drawString("钮选择需要添加的牧草数", 21, 203, 20);
				g2.drawString("量即可.", 21, 227, 20);
				break;
			}
			case (byte) 7: {
				g2.setColor(255, 255, 255);
				g2.drawString("“偷窃”好友的农副产品", ScreenConfig.width / 2, 50, 17);
				g2.setColor(0, 0, 0);
				g2.drawImage(this.ranch.toolOffIcons[0], 100, 80, 20);
				g2.drawString("多去好友牧场逛逛,顺手", 21, 131, 20);
				g2.drawString("牵走点动物成品,点击收", 21, 155, 20);
				g2.drawString("获俺就,查找可以牵走的", 21, 179, 20);
				g2.drawString("成品即可,嘿嘿.", 21, 203, 20);
				break;
			}
			default: {
				g2.setColor(255, 255, 255);
				g2.drawString(
						"任务" + RanchView.getInstance().ranchData.taskId + ","
								+ RanchView.getInstance().ranchData.taskStatus,
						ScreenConfig.width / 2, 50, 17);
				g2.setColor(0, 0, 0);
				break;
			}
			}
		}
		// The frame index tick % 4 needs at least four animation frames; anchor 3
		// (HCENTER|VCENTER) centres the spinner on the screen.
		if (this.state == 1) {
			g2.drawImage(
					AnimalFrames.animationFrames[GameCanvas.instance.tick % 4],
					ScreenConfig.width / 2, ScreenConfig.height / 2, 3);
		}
		// The dialog is painted last so that it covers the panel.
		if (GameCanvas.instance.dialog != null
				&& GameCanvas.instance.dialog.isShowing()) {
			GameCanvas.instance.dialog.paint(g2);
		}
	}

	public final void pointerPressed(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
		if (this.state == 0) {
			// Touches outside the 90–150 by 263–287 button box are ignored.
			if ((x < (90) || x > 150 || y < (263) || y > 287)) {
				return;
			}
			// The value set here depends on whether the task still needs approving (status 0 gives
			// 0, any other status gives 1) before the OK-key handling runs.
			if (RanchView.getInstance().ranchData.taskStatus == 0) {
				GameConfig.screenWidth = 0;
			}
			else {
				GameConfig.screenWidth = 1;
			}
			RecordStorage.pressOkKey();
		}
	}

	public final void dispose() {
		// Clears the static field through the instance reference, so the next getInstance builds a
		// new screen.
		this.instance = null;
		System.gc();
	}
}
