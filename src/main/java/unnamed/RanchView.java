/*
 * Singleton screen that draws and drives the ranch. paint layers the background, the status bar,
 * the animals, the toolbar and the overlays, then applies any pending screen switch or mode
 * change, so these take effect at the end of a frame. update runs the timers and the status-bar
 * slide, then hands key input to the shared RanchMenu state in gameState. The server result
 * callbacks (onCleanResult, onHarvestResult, onMosquitoPut, onMosquitoHit, onTaskFinished) change
 * ranchData.animals and start short effects such as bubbles, floating icons, a falling mosquito
 * and gain counters, which paint moves each frame and clears. While currentScreen is non-null,
 * paint, update and pointer events go to that screen and the ranch itself is not drawn.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RanchView extends Screen {
	private Image bgImage = null;
	private Image frontImage = null;
	private Image[] bgLayers = null;
	private Image feedsetImage = null;
	private Image[] mosquitoImages = null;
	private Image dejectaImage = null;
	private Image gainImage = null;
	private Image frameImage = null;

	/**
	 * Pixel offset added to an animal's x/y when its main image is drawn; onHarvestResult starts
	 * its floating effect from the same offset so the two line up.
	 */
	private int animalOffsetX = 13;
	private int animalOffsetY = 4;
	/**
	 * Floating harvest effect set by onHarvestResult: paint draws effectImage with "*effectValue"
	 * beside it, moves it up 6 px per frame, and drops it once effectY falls below -30.
	 */
	private int effectX;
	private int effectY;
	private short effectValue;
	private Image effectImage;
	/**
	 * Mosquito image started by onMosquitoHit; paint moves it down 3 px per frame from flyY and
	 * clears flyImage once flyY passes flyTargetY.
	 */
	private Image flyImage;
	private short flyX;
	private short flyY;
	private short flyTargetY;

	public RanchData ranchData = null;
	public RanchMenu gameState = null;
	public PlayerInfo playerInfo;
	public PlayerInfo neighborInfo;
	/**
	 * Amounts drawn as "+n" in the status bar for 3000 ms after gainTime; after that drawStatusBar
	 * sets them back to 0, which hides them.
	 */
	private int expGain;
	private int goldGain;
	private long gainTime;
	private static RanchView instance = null;
	/**
	 * Pending screen code, read by paint at the end of a frame and then reset to 0. Codes 1 and 3
	 * both open TutorialScreen, 4 TaskScreen, 5 GrassView and 6 MissionRewardScreen.
	 */
	private byte nextScreen = 0;
	/**
	 * When non-null, paint, update and pointer events are delegated to this screen.
	 */
	public Screen currentScreen = null;

	/**
	 * One-based animal slot the speech bubble sits above; the bubble is shown only while
	 * bubbleText is non-null.
	 */
	private byte bubbleIndex;
	private boolean cursorIndex = false;
	private String bubbleText;

	/**
	 * Modes this class acts on: 0 shows the soft keys, 7 draws a spinner and falls back to 0 in
	 * update after 30 s, 8 draws the menu, 9 paints the dialog, 10 draws the upgrade panel instead
	 * of the ranch.
	 */
	public byte mode = 0;
	/**
	 * Mode waiting to be applied. paint copies it into mode only when no dialog is showing and no
	 * nextScreen is pending, then clears it.
	 */
	private byte pendingMode = 0;

	/**
	 * Lazy singleton with no locking. dispose sets instance to null, so the next call builds a
	 * fresh view and reloads the constructor's images.
	 */
	public static RanchView getInstance() {
		return instance == null ? (instance = new RanchView()) : instance;
	}

	/**
	 * Slices four 50x50 frames out of animation.dat, stacked vertically (frame i starts at y =
	 * i*50). paint later cycles them with tick % 4 as the mode 7 spinner.
	 */
	private RanchView() {

		this.gameState = new RanchMenu();
		this.ranchData = new RanchData();
		AnimalFrames.animationData = AnimalFrames.loader.loadImage("/animation.dat");

		for (int i = 0; i < 4; i++) {
			AnimalFrames.animationFrames[i] = Image.createImage(
					AnimalFrames.animationData, 0, i * 50, 50, 50,
					Sprite.TRANS_NONE);
		}
		this.gameState.loadImages();
		// drawAnimals loops over slotCount, so ranchData.animals needs at least 20 entries.
		this.gameState.slotCount = 20;

	}

	/**
	 * Picks the first screen and the highlighted toolbar slot on entry, switches the canvas state,
	 * then requests the player's head image if one is needed. playerInfo must already be set,
	 * because it is dereferenced without a null check.
	 */
	public final void enterGame() {
		AnimalFrames.loadAll();
		new StringBuffer("RanchView->enterGame:taskId:").append(ranchData.taskId)
				.append(",").append(ranchData.taskStatus).append(",").append(ranchData.showHome)
				.append(",").append(GameConfig.screenWidth).toString();

		this.ranchData.ready = false;
		// With no task and no task status, the mission slot of the toolbar is drawn in its
		// disabled form.
		if (this.ranchData.taskId == 0 && this.ranchData.taskStatus == 0) {
			this.gameState.missionDisabled = true;
		}

		// Resets the tick so tick-based animations start from their first frame.
		GameCanvas.instance.tick = 0;
		// GameConfig.screenWidth is used in this class as the index of the highlighted toolbar
		// slot. The tutorial paths highlight slot 1 and queue a screen that paint applies after
		// the first ranch frame.
		if (this.ranchData.showHome) {
			this.nextScreen = 1;
			this.gameState.modeFlag = 1;
			GameConfig.screenWidth = 1;
			this.gameState.pageIndex = 1;
		} else if (this.ranchData.taskId == 1 && this.ranchData.taskStatus == 0) {
			GameConfig.screenWidth = 1;
			nextScreen = 3;
			this.gameState.modeFlag = 1;
			GameConfig.screenWidth = 1;
			this.gameState.pageIndex = 1;
		} else {
			// Normal entry starts the status-bar slide timer and highlights slot 0; an
			// OutOfMemoryError here is turned into an on-screen message through checkError.
			try {
				this.gameState.startTime = System.currentTimeMillis();
				GameConfig.screenWidth = 0;
			} catch (OutOfMemoryError e) {
				GameCanvas.instance.checkError("手机内存不足");
			}
		}

		GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
		AnimalFrames.unloadAll();
		// Collection is requested after unloadAll has run.
		System.gc();

		ranchData.entered = true;
		// The head image is fetched only for an avatar string longer than 3 characters, and only
		// while no head image is held, so it is not downloaded again on each entry.
		if (this.playerInfo.avatar != null && this.playerInfo.avatar.length() > 3) {
			if (gameState.playerHeadImage == null) {
				new StringBuffer("RanchVIew->downHeadImg:")
						.append(this.playerInfo.avatar).toString();
				HttpSender.httpClient.setUrl(this.playerInfo.avatar);
				HttpSender.httpClient.setRequestType(24);
				HttpSender.httpClient.execute();
			}
		}

	}

	/**
	 * An owner triggers a fresh ranch-info request for the user's own uid and shows the spinner.
	 * Any other caller adopts the animals, timestamp and background ids from playerInfo, and then
	 * sets isOwner to true.
	 */
	public final void loadRanch() {
		if (this.gameState.isOwner) {
			mode = 7;
			HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests
					.buildInfoRequest(HttpSender.userUid), 3);
		} else {
			gameState.activeTool = -1;
			this.gameState.toolbarFocused = true;
			this.gameState.fieldsLoadedAt = this.playerInfo.fieldsLoadedAt;
			this.ranchData.animals = this.playerInfo.animals;
			setBackground(this.playerInfo.backgroundId);
			setFrontImage(this.playerInfo.frontId);
			setBgLayers(this.playerInfo.layerId);
			this.gameState.isOwner = true;
			this.gameState.scrollOffset = 0;
			this.gameState.touchOffset = 0;
			this.gameState.startTime = System.currentTimeMillis();
		}
	}

	public final void paint(Graphics g) {
		Graphics graphics = g;
		RanchView ranchView = this;
		// Upgrade panel. capacityByLevel, upgradeLevelReq and upgradeCosts are indexed by
		// shackLevel, so each needs an entry at that index. The level check comes first, so when
		// both the level and the gold are too low only the level message is shown.
		if (mode == 10) {
			graphics.setColor(241, 248, 254);
			graphics.fillRoundRect(20, 40, ScreenConfig.width - 40,
					ScreenConfig.height - 40 - ScreenConfig.bottomBarHeight, 3,
					3);
			// Holds the full screen width; the warning box spans from 30 to width-30 and the text
			// is centred at width/2. For a width of 240 the box covers x 30 to 210 and the text
			// centre is 120.
			int centerX = ScreenConfig.width;
			graphics.setColor(0, 0, 0);
			graphics.drawString("当前牧场等级：" + ranchView.playerInfo.shackLevel
					+ "级", 39, 70, 20);
			graphics.drawString("下级牧场可饲养："
					+ ranchView.gameState.capacityByLevel[ranchView.playerInfo.shackLevel]
					+ "只", 39, 92, 20);
			graphics.drawString("升级第" + (ranchView.playerInfo.shackLevel + 1)
					+ "级牧场需要经", 39, 134, 20);
			graphics.drawString("验等级"
					+ ranchView.gameState.upgradeLevelReq[ranchView.playerInfo.shackLevel]
					+ "级和金币"
					+ ranchView.gameState.upgradeCosts[ranchView.playerInfo.shackLevel],
					39, 156, 20);
			String result = null;
			if (ranchView.playerInfo.level < ranchView.gameState.upgradeLevelReq[ranchView.playerInfo.shackLevel]) {
				result = "经验等级不够!";
			} else if (ranchView.playerInfo.gold < ranchView.gameState.upgradeCosts[ranchView.playerInfo.shackLevel]) {
				result = "金币不够";
			}

			if (result != null) {
				graphics.setColor(254, 237, 183);
				graphics.fillRect(30, 230, centerX - 60, 24);
				graphics.setColor(205, 50, 0);
				graphics.drawString(result, centerX / 2, 231, 17);
			}

			graphics.setColor(0, 164, 254);
			graphics.fillRoundRect(90, 263, 60, 24, 5, 5);
			graphics.setColor(255, 255, 255);
			graphics.drawString("确定", 100, 266, 20);
			graphics.setColor(122, 202, 255);
			graphics.drawRoundRect(20, 40, ScreenConfig.width - 40,
					ScreenConfig.height - 40 - ScreenConfig.bottomBarHeight, 3,
					3);
			graphics.setColor(0);
			ScrollBar.drawSoftKeys(graphics, "确定", "取消");
		} else if (currentScreen != null) {
			currentScreen.paint(graphics);
		} else {
			// Loads the background lazily from ranchData.backgroundId when setBackground has not
			// supplied it yet.
			if (ranchView.bgImage == null) {
				ranchView.bgImage = AnimalFrames
						.loadImage("/png/background/" + ranchView.ranchData.backgroundId
								+ ".png");
			}
			graphics.drawImage(ranchView.bgImage, 0, 0, 0);
			// Layer 0 is drawn before the front image and layer 1 after it, which keeps the front
			// image between the two layers.
			if (ranchView.bgLayers != null && ranchView.bgLayers[0] != null) {
				graphics.drawImage(ranchView.bgLayers[0], 0, 65, 20);
			}

			if (ranchView.frontImage != null) {
				graphics.drawImage(ranchView.frontImage, 150, 23, 20);
			}

			if (ranchView.bgLayers != null && ranchView.bgLayers[1] != null) {
				graphics.drawImage(ranchView.bgLayers[1], 210, 87, 20);
			}

			if (ranchView.feedsetImage == null) {
				ranchView.feedsetImage = AnimalFrames
						.loadImage("/png/background/feedset.png");
			}
			graphics.drawImage(ranchView.feedsetImage, 62, 55, 20);
			drawStatusBar(graphics);
			drawAnimals(graphics);
			// The owner toolbar has five slots plus a mission slot; the guest toolbar has four
			// slots plus one extra slot.
			if (gameState.isOwner) {
				drawFullToolbar(graphics);
			} else {
				drawToolbar(graphics);
			}
			drawNameBar(graphics);

			// Each frame adds 3 to flyY, and the image is cleared once flyY passes flyTargetY.
			// Starting from y-5 with a target of y+25, it is drawn 11 times, since -5+3k > 25
			// first holds at k = 11.
			if (ranchView.flyImage != null) {
				graphics.drawImage(ranchView.flyImage, ranchView.flyX,
						ranchView.flyY, 0);
				ranchView.flyY = (short) (ranchView.flyY + 3);
				if (ranchView.flyY > ranchView.flyTargetY) {
					ranchView.flyImage = null;
				}
			}

			// The selected-animal info bar and the slot cursor or tool sprite are drawn only while
			// the toolbar is not focused and activeTool is between -1 and 6.
			if (!ranchView.gameState.toolbarFocused
					&& ranchView.gameState.activeTool >= -1
					&& ranchView.gameState.activeTool < 7) {
				if (ranchView.ranchData.animals[ranchView.gameState.selectedSlot] != null) {
					ranchView.drawAnimalInfo(graphics,
							ranchView.ranchData.animals[ranchView.gameState.selectedSlot]);
				}

				ranchView.drawStateSprite(graphics);
			}

			// bubbleIndex is one-based, hence the -1. The column is bubbleIndex % 5: 1 means the
			// leftmost column with no shift, 0 the rightmost with a 20 px shift left, and any
			// other value a 10 px shift. For example, index 5 gives column 0 and x - 20.
			if (ranchView.bubbleText != null
					&& ranchView.ranchData.animals[ranchView.bubbleIndex - 1] != null) {
				Animal animal = ranchView.ranchData.animals[ranchView.bubbleIndex - 1];
				if (ranchView.frameImage == null) {
					ranchView.frameImage = AnimalFrames
							.loadImage("/png/frame.png");
				}

				// shift the bubble left depending on the slot's place in its row
				int column = ranchView.bubbleIndex % 5;
				int offsetX;
				if (column == 1) {
					offsetX = 0;
				} else if (column == 0) {
					offsetX = -20;
				} else {
					offsetX = -10;
				}

				graphics.drawImage(ranchView.frameImage, animal.x
						+ offsetX, animal.y - 18, 0);
				graphics.setColor(0);
				graphics.drawString(ranchView.bubbleText, animal.x
						+ offsetX + 1, animal.y - 14, 0);
			}

			// Soft keys, the menu and the spinner are drawn only in frames where no screen switch
			// or mode change is pending.
			if (nextScreen == 0 && pendingMode == 0) {
				switch (mode) {
				case 0:
					if (ranchView.gameState.toolbarFocused) {
						graphics.setColor(0);
						ScrollBar.drawSoftKeys(graphics, "菜单", null);
					} else if (ranchView.gameState.activeTool >= -1
							&& ranchView.gameState.activeTool < 7) {
						graphics.setColor(0);
						ScrollBar.drawSoftKeys(graphics, "菜单", "取消");
					}
					break;
				case 8:
					if (ranchView.gameState.isOwner) {
						ranchView.drawMenu(graphics, 0, 300,
								ranchView.gameState.ownerMenu,
								ranchView.gameState.menuIndex);
					} else {
						ranchView.drawMenu(graphics, 0, 300,
								ranchView.gameState.guestMenu,
								ranchView.gameState.menuIndex);
					}

					graphics.setColor(0);
					ScrollBar.drawSoftKeys(graphics, "菜单", "返回");
					break;
				case 7:
					// Anchor 3 centres the spinner frame on the screen centre.
					graphics
							.drawImage(
									AnimalFrames.animationFrames[GameCanvas.instance.tick % 4],
									ScreenConfig.centerX, ScreenConfig.centerY,
									3);
				}

				if (mode == 9 && GameCanvas.instance.dialog != null
						&& GameCanvas.instance.dialog.isShowing()) {
					GameCanvas.instance.dialog.paint(graphics);
				}
			}

			// The effect rises 6 px per frame and is dropped below -30. Starting at y = 150, it is
			// drawn 31 times, since 150 - 6k < -30 first holds at k = 31.
			if (this.effectImage != null) {
				g.drawImage(this.effectImage, this.effectX, this.effectY, 0);
				g.setColor(16711680);
				g.drawString("*" + this.effectValue, this.effectX
						+ this.effectImage.getWidth(), this.effectY, 0);
				this.effectY -= 6;
				if (this.effectY < -30) {
					this.effectImage = null;
				}
			}

			// A showing dialog blocks any pending switch. nextScreen takes precedence over
			// pendingMode, and at most one of them is applied per frame.
			if (GameCanvas.instance.dialog != null
					&& GameCanvas.instance.dialog.isShowing()) {
				GameCanvas.instance.dialog.paint(g);
			} else if (this.nextScreen > 0) {
				switch (this.nextScreen) {
				default:
					break;
				case 1:
					this.currentScreen = TutorialScreen.getInstance();
					break;
				case 3:
					this.currentScreen = TutorialScreen.getInstance();
					break;
				case 4:
					this.currentScreen = TaskScreen.getInstance();
					break;
				case 5:
					this.currentScreen = GrassView.getInstance();
					break;
				case 6:
					this.currentScreen = MissionRewardScreen.getInstance();
				}

				this.nextScreen = 0;
			} else if (pendingMode > 0) {
				mode = pendingMode;
				pendingMode = 0;
			}
		}
	}

	/**
	 * Draws the player's bar, offset by scrollOffset + touchOffset. For guests it also draws the
	 * neighbour's panel below it, which slides by touchOffset.
	 */
	private void drawStatusBar(Graphics g) {
		Graphics graphics = g;
		RanchView ranchView = this;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 11; j++) {
				graphics
						.drawImage(
								ranchView.gameState.barBackImage,
								j * 24,
								i * 22 - 8 + ranchView.gameState.scrollOffset
										+ ranchView.gameState.touchOffset, 20);
			}
		}

		// The downloaded head image wins; otherwise gender "0" or "1" picks the male default and
		// "2" the female default, each loaded once. gender must be non-null because equals is
		// called on it.
		if (ranchView.gameState.playerHeadImage != null) {
			graphics.drawImage(ranchView.gameState.playerHeadImage, 4,
					4 + ranchView.gameState.touchOffset, 20);
		} else if (ranchView.playerInfo.gender.equals("1")
				|| ranchView.playerInfo.gender.equals("0")) {
			if (ranchView.gameState.maleHeadImage == null) {
				ranchView.gameState.maleHeadImage = AnimalFrames
						.loadImage("/headMan.dat");
			}
			graphics.drawImage(ranchView.gameState.maleHeadImage, 4,
					4 + ranchView.gameState.touchOffset, 20);
		} else if (ranchView.playerInfo.gender.equals("2")) {
			if (ranchView.gameState.femaleHeadImage == null) {
				ranchView.gameState.femaleHeadImage = AnimalFrames
						.loadImage("/headWoman.dat");
			}
			graphics.drawImage(ranchView.gameState.femaleHeadImage, 4,
					4 + ranchView.gameState.touchOffset, 20);
		}

		if (ranchView.playerInfo.userName != null) {
			graphics.setColor(0, 0, 0);
			graphics.drawString(ranchView.playerInfo.userName, 44,
					2 + ranchView.gameState.scrollOffset
							+ ranchView.gameState.touchOffset, 20);
		}

		// Bar fill width is exp*120/toExp; for example 30/60 gives 60 px. toExp == 0 skips the
		// fill and the text, which avoids a division by zero.
		if (ranchView.playerInfo.toExp != 0) {
			graphics.setColor(0, 180, 255);
			graphics.fillRoundRect(44, 22 + ranchView.gameState.scrollOffset
					+ ranchView.gameState.touchOffset,
					ranchView.playerInfo.exp * 120 / ranchView.playerInfo.toExp, 12,
					5, 5);
			graphics.setColor(0, 0, 0);
			graphics.drawString(ranchView.playerInfo.exp + "/"
					+ ranchView.playerInfo.toExp, 78, 21
					+ ranchView.gameState.scrollOffset
					+ ranchView.gameState.touchOffset, 20);
		}

		graphics.setColor(0, 105, 160);
		graphics.drawRoundRect(44, 22 + ranchView.gameState.scrollOffset
				+ ranchView.gameState.touchOffset, 120, 12, 5, 5);
		graphics.setColor(0, 0, 0);
		graphics.drawImage(ranchView.gameState.gradeBackImage, 175, 18
				+ ranchView.gameState.scrollOffset
				+ ranchView.gameState.touchOffset, 20);
		graphics.setColor(255, 102, 0);
		// Single-digit levels are drawn 4 px further right so they sit centred on the grade badge.
		if (ranchView.playerInfo.level < 10) {
			graphics.drawString(Integer.toString(ranchView.playerInfo.level),
					184, 20 + ranchView.gameState.scrollOffset
							+ ranchView.gameState.touchOffset, 20);
		} else {
			graphics.drawString(Integer.toString(ranchView.playerInfo.level),
					180, 20 + ranchView.gameState.scrollOffset
							+ ranchView.gameState.touchOffset, 20);
		}

		if (ranchView.expGain > 0) {
			if (System.currentTimeMillis() - ranchView.gainTime < 3000L) {
				graphics.drawString("+" + ranchView.expGain, 200, 21
						+ ranchView.gameState.scrollOffset
						+ ranchView.gameState.touchOffset, 20);
			} else {
				ranchView.expGain = 0;
			}
		}

		graphics.drawImage(ranchView.gameState.gameMoneyImage, 45, 38
				+ ranchView.gameState.scrollOffset
				+ ranchView.gameState.touchOffset, 20);
		graphics.drawString(Long.toString(ranchView.playerInfo.gold), 70, 40
				+ ranchView.gameState.scrollOffset
				+ ranchView.gameState.touchOffset, 20);
		if (ranchView.goldGain > 0) {
			if (System.currentTimeMillis() - ranchView.gainTime < 3000L) {
				graphics.drawString("+" + ranchView.goldGain, 110, 41
						+ ranchView.gameState.scrollOffset
						+ ranchView.gameState.touchOffset, 20);
			} else {
				ranchView.goldGain = 0;
			}
		}

		graphics.drawImage(ranchView.gameState.realMoneyImage, 136, 38
				+ ranchView.gameState.scrollOffset
				+ ranchView.gameState.touchOffset, 20);
		if (ranchView.playerInfo.hggold != null) {
			graphics.drawString(ranchView.playerInfo.hggold, 160, 40
					+ ranchView.gameState.scrollOffset
					+ ranchView.gameState.touchOffset, 20);
		} else {
			graphics.drawString("0", 160, 40
					+ ranchView.gameState.scrollOffset
					+ ranchView.gameState.touchOffset, 20);
		}

		if (!ranchView.gameState.isOwner) {
			// After 10 s the neighbour panel slides up one pixel per frame until touchOffset
			// reaches -menuMarginY, and then the timer restarts. A lastUpdateTime of 0 keeps the
			// panel still.
			if (System.currentTimeMillis() - ranchView.gameState.lastUpdateTime > 10000L
					&& ranchView.gameState.lastUpdateTime != 0L) {
				if (ranchView.gameState.touchOffset > -this.gameState.menuMarginY) {
					ranchView.gameState.touchOffset--;
				} else {
					ranchView.gameState.lastUpdateTime = System
							.currentTimeMillis();
				}
			}

			// Clipping to 90 + touchOffset hides whatever part of the panel has slid above its
			// area; the clip is reset to the full screen afterwards.
			graphics.setClip(0, 0, ScreenConfig.width,
					90 + ranchView.gameState.touchOffset);
			// Anchor 24 places tiles by their right edge, so column j ends at width - j*24.
			if (ranchView.gameState.touchOffset == ranchView.gameState.menuMarginY) {
				for (int i = 0; i < 2; i++) {
					for (int j = 0; j < 11; j++) {
						graphics
								.drawImage(
										ranchView.gameState.barBackImage,
										ScreenConfig.width - j * 24, i * 22
												- 10, 24);
					}
				}
			} else {
				for (int i = 0; i < 2; i++) {
					for (int j = 0; j < 11; j++) {
						graphics
								.drawImage(
										ranchView.gameState.barBackImage,
										ScreenConfig.width - j * 24,
										58 + i
												* 22
												+ ranchView.gameState.touchOffset,
										24);
					}
				}
			}

			graphics.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
			if (ranchView.neighborInfo.userName != null) {
				graphics.setColor(0, 0, 0);
				graphics.drawString(ranchView.neighborInfo.userName,
						ScreenConfig.width - 45,
						55 + ranchView.gameState.touchOffset, 24);
			}

			if (ranchView.neighborInfo.headImage != null) {
				graphics.drawImage(ranchView.neighborInfo.headImage, 204, 56
						+ ranchView.gameState.touchOffset, 20);
			} else if (ranchView.neighborInfo.gender.equals("1")
					|| ranchView.neighborInfo.gender.equals("0")) {
				if (ranchView.gameState.maleHeadImage == null) {
					ranchView.gameState.maleHeadImage = AnimalFrames
							.loadImage("/headMan.dat");
				}

				graphics.drawImage(ranchView.gameState.maleHeadImage, 204, 56
						+ ranchView.gameState.touchOffset, 20);
			} else if (ranchView.neighborInfo.gender.equals("2")) {
				if (ranchView.gameState.femaleHeadImage == null) {
					ranchView.gameState.femaleHeadImage = AnimalFrames
							.loadImage("/headWoman.dat");
				}
				graphics.drawImage(ranchView.gameState.femaleHeadImage, 204, 56
						+ ranchView.gameState.touchOffset, 20);
			}

			if (ranchView.neighborInfo.toExp != 0) {
				graphics.setColor(0, 180, 255);
				graphics
						.fillRoundRect(
								72,
								75 + ranchView.gameState.touchOffset,
								ranchView.neighborInfo.exp * 120
										/ ranchView.neighborInfo.toExp, 12, 5, 5);
				graphics.setColor(0, 0, 0);
				graphics.drawString(ranchView.neighborInfo.exp + "/"
						+ ranchView.neighborInfo.toExp, 106, 73
						+ ranchView.gameState.touchOffset, 20);
			}

			graphics.setColor(0, 105, 160);
			graphics.drawRoundRect(72, 75 + ranchView.gameState.touchOffset,
					120, 12, 5, 5);
			graphics.setColor(0, 0, 0);
			graphics.drawImage(ranchView.gameState.gradeBackImage, 40, 66
					+ ranchView.gameState.touchOffset, 20);
			graphics.setColor(255, 102, 0);
			if (ranchView.neighborInfo.level < 10) {
				graphics.drawString(Integer.toString(ranchView.neighborInfo.level),
						50, 68 + ranchView.gameState.touchOffset, 20);
			} else {
				graphics.drawString(Integer.toString(ranchView.neighborInfo.level),
						45, 68 + ranchView.gameState.touchOffset, 20);
			}
		}
	}

	/**
	 * Each animal switches between image and selectedImage every 6 ticks (a 12-tick cycle). While
	 * health > 0, growth 1 adds droppings and growth 2 adds a two-frame mosquito. feedCount > 0
	 * adds iconImage at the animal's origin.
	 */
	private void drawAnimals(Graphics g) {
		RanchView ranchView = this;
		Graphics graphics = g;
		if (ranchView.ranchData.animals != null) {
			for (int i = 0; i < ranchView.gameState.slotCount; i++) {
				if (ranchView.ranchData.animals[i] != null) {
					Animal animal = ranchView.ranchData.animals[i];

					if (animal.image != null) {
						if (GameCanvas.instance.tick % 12 < 6) {
							graphics
									.drawImage(animal.image,
											animal.x
													+ ranchView.animalOffsetX,
											animal.y
													+ ranchView.animalOffsetY,
											Sprite.TRANS_NONE);
						} else {
							graphics
									.drawImage(animal.selectedImage,
											animal.x
													+ ranchView.animalOffsetX,
											animal.y
													+ ranchView.animalOffsetY,
											Sprite.TRANS_NONE);
						}
					}

					if (animal.health > 0) {
						if (animal.growth == 1) {
							if (ranchView.dejectaImage == null) {
								ranchView.dejectaImage = AnimalFrames
										.loadImage("/png/food/foodDejecta.png");
							}

							graphics.drawImage(ranchView.dejectaImage,
									animal.x + 30, animal.y
											+ 20, Sprite.TRANS_NONE);
						} else if (animal.growth == 2) {
							// Both mosquito frames are loaded together on first use; onMosquitoHit
							// reads mosquitoImages[0] and depends on it having been loaded here.
							if (ranchView.mosquitoImages == null) {
								ranchView.mosquitoImages = new Image[2];
								ranchView.mosquitoImages[0] = AnimalFrames
										.loadImage("/png/food/foodMosquito.png");
								ranchView.mosquitoImages[1] = AnimalFrames
										.loadImage("/png/food/foodMosquito1.png");
							}

							if (GameCanvas.instance.tick % 12 < 6) {
								graphics.drawImage(ranchView.mosquitoImages[0],
										animal.x + 16,
										animal.y - 5, Sprite.TRANS_NONE);
							} else {
								graphics.drawImage(ranchView.mosquitoImages[1],
										animal.x + 16,
										animal.y - 5, Sprite.TRANS_NONE);
							}
						}
					}

					if (animal.feedCount > 0 && animal.iconImage != null) {
						graphics.drawImage(animal.iconImage,
								animal.x, animal.y,
								Sprite.TRANS_NONE);
					}
				}
			}
		}
	}

	/**
	 * Slots are 36 px apart starting at x = 11. The highlighted slot uses toolIcons and overlays a
	 * 34x37 bubble frame cut at toolFrame*34, so toolFrame 0 to 2 gives three frames. The mission
	 * slot sits at x = 191 and draws nothing when toolOffIcons[6] is null.
	 */
	private void drawFullToolbar(Graphics g) {
		Graphics graphics = g;
		RanchView ranchView = this;
		if (ranchView.gameState.toolbarFrame != null) {
			graphics.drawImage(ranchView.gameState.toolbarFrame, 11, 265, 20);
		}

		for (int i = 0; i < 5; i++) {
			if (GameConfig.screenWidth == i) {
				graphics.drawImage(ranchView.gameState.toolIcons[i],
						ranchView.gameState.toolbarX + i * 36, 265, 20);
				if (ranchView.gameState.bubbleImage != null) {
					ScrollBar.drawClippedImage(graphics, 11 + i * 36, 265, 34,
							37, ranchView.gameState.toolFrame * 34, 0,
							ranchView.gameState.bubbleImage);
				}
			} else {
				graphics.drawImage(ranchView.gameState.toolOffIcons[i],
						11 + i * 36, 265, 20);
			}
		}

		// Disabled missions always show toolOffIcons[6]. When enabled, highlight index 5 shows
		// toolOffIcons[5] with the bubble, and any other index shows toolOffIcons[6].
		if (ranchView.gameState.missionDisabled) {
			if (ranchView.gameState.toolOffIcons[6] == null) {
				return;
			}

			graphics.drawImage(ranchView.gameState.toolOffIcons[6], 191, 265,
					20);
		} else if (ranchView.gameState.toolOffIcons[6] == null) {
			return;
		} else if (GameConfig.screenWidth == 5) {
			graphics.drawImage(ranchView.gameState.toolOffIcons[5], 191, 265,
					20);
			if (ranchView.gameState.bubbleImage != null) {
				ScrollBar.drawClippedImage(graphics, 191, 265, 34, 37,
						ranchView.gameState.toolFrame * 34, 0,
						ranchView.gameState.bubbleImage);
			}
		} else {
			graphics.drawImage(ranchView.gameState.toolOffIcons[6], 191, 265,
					20);
		}
	}

	/**
	 * Guest toolbar: four slots from x = 11 plus a fifth at x = 155, which shows toolIcons[5] when
	 * highlight index 4 is selected and toolIcons[4] otherwise.
	 */
	private void drawToolbar(Graphics g) {
		if (this.gameState.toolbarFrame != null) {
			g.drawImage(this.gameState.toolbarFrame, 11, 265, 20);
		}

		for (int i = 0; i < 4; i++) {
			if (GameConfig.screenWidth == i) {
				g.drawImage(this.gameState.toolIcons[i], 11 + i * 36, 265, 20);
				ScrollBar.drawClippedImage(g, 11 + i * 36, 265, 34, 37,
						this.gameState.toolFrame * 34, 0,
						this.gameState.bubbleImage);
			} else {
				g.drawImage(this.gameState.toolOnIcons[i], 11 + i * 36, 265, 20);
			}
		}

		if (GameConfig.screenWidth == 4) {
			g.drawImage(this.gameState.toolIcons[5], 155, 265, 20);
			if (this.gameState.bubbleImage != null) {
				ScrollBar.drawClippedImage(g, 155, 265, 34, 37,
						this.gameState.toolFrame * 34, 0,
						this.gameState.bubbleImage);
			}
		} else {
			g.drawImage(this.gameState.toolIcons[4], 155, 265, 20);
		}

	}

	/**
	 * Draws the label of the highlighted tool, centred with anchor 17, from ownerToolNames or
	 * guestToolNames. A negative index skips the label, and the chosen array needs an entry for
	 * every index that can be highlighted.
	 */
	private void drawNameBar(Graphics g) {
		Graphics graphics = g;
		RanchView ranchView = this;
		for (int i = 0; i < 10; i++) {
			graphics.drawImage(ranchView.gameState.barBackImage, i * 24, 297,
					20);
		}
		graphics.setColor(30, 86, 0);
		if (GameConfig.screenWidth >= 0) {
			if (ranchView.gameState.isOwner) {
				graphics.drawString(
						ranchView.gameState.ownerToolNames[GameConfig.screenWidth],
						ScreenConfig.centerX, 300, 17);
			} else {
				graphics
						.drawString(
								ranchView.gameState.guestToolNames[GameConfig.screenWidth],
								ScreenConfig.centerX, 300, 17);
			}
		}
	}

	/**
	 * Both images are loaded when gainImage is still null. The horizontal shift uses animal.id % 5
	 * with the same column rule as the speech bubble, and the icon bobs between y-26 and y-22
	 * every 4 ticks.
	 */
	private void drawGainHint(Graphics g, Animal animal) {
		Graphics graphics = g;
		RanchView ranchView = this;
		if (ranchView.gainImage == null) {
			ranchView.gainImage = AnimalFrames.loadImage("/png/gain.png");
			ranchView.frameImage = AnimalFrames.loadImage("/png/frame.png");
		}
		int column = animal.id % 5;
		int offsetX;
		if (column == 1) {
			offsetX = 0;
		} else if (column == 0) {
			offsetX = -20;
		} else {
			offsetX = -10;
		}
		graphics.drawImage(ranchView.frameImage, animal.x + offsetX,
				animal.y - 28, 0);
		if (GameCanvas.instance.tick % 8 < 4) {
			graphics.drawImage(ranchView.gainImage, animal.x + offsetX
					+ 7, animal.y - 26, 0);
		} else {
			graphics.drawImage(ranchView.gainImage, animal.x + offsetX
					+ 7, animal.y - 22, 0);
		}
		graphics.setColor(0);
		graphics.drawString("可收获", animal.x + offsetX + 27, animal.y - 24, 0);
	}

	/**
	 * Text starts with the stage name; stages below 5 add either hunger or the time left plus a
	 * status. Time left is feedCost minus the seconds since fieldsLoadedAt: for feedCost 120 and
	 * 45 s elapsed it is 75.
	 */
	private void drawAnimalInfo(Graphics g, Animal animal) {
		Graphics graphics = g;
		RanchView ranchView = this;
		for (int i = 0; i < 10; i++) {
			graphics.drawImage(ranchView.gameState.barBackImage, i * 24, 85, 0);
		}
		StringBuffer s;
		(s = new StringBuffer()).append(animal.getStageName());
		graphics.setColor(255, 0, 0);
		if (animal.stage < 5) {
			s.append("(");
			if (animal.hunger == 0) {
				s.append("饥饿中");
			} else {
				if (animal.feedCost > 0) {
					int i;
					// When the time runs out and no refresh is already pending (mode 7), feedCost
					// is zeroed and ranch info is requested again for the owner's uid or the
					// visited ranch's uid, so the request goes out only once.
					if ((i = animal.feedCost
							- (int) ((System.currentTimeMillis() - ranchView.gameState.fieldsLoadedAt) / 1000L)) <= 0
							&& ranchView.mode != 7) {
						animal.feedCost = 0;
						ranchView.mode = 7;
						if (ranchView.gameState.isOwner) {
							HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests
									.buildInfoRequest(HttpSender.userUid),
									3);
						} else {
							HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests
									.buildInfoRequest(GameConfig.ranchOwnerUid),
									3);
						}
					}

					if (i > 0) {
						s.append(KeyMapper.formatRemaining(i));
					}
				}

				s.append(animal.getStatusText());
			}
			s.append(")");
		} else if (ranchView.gameState.isOwner) {
			s.append("(可收进仓库)");
		}

		// Centres the icon and text together: x = (width - textWidth - iconWidth)/2 - 1. For 240,
		// 100 and 30 this gives x = 54, with the text placed at 54+30+2.
		int j = ScreenConfig.font.stringWidth(s.toString());
		int x = (ScreenConfig.width
				- j
				- animal.bigImage.getWidth()) / 2
				 - 1;
		graphics.drawImage(animal.bigImage, x, 83, 20);
		graphics.drawString(s.toString(), 2 + animal.bigImage
				.getWidth()
				+ x, 87, 0);
		// With tool 0, the harvest hint shows for the owner when stage is 5 or feedCount > 0, and
		// for guests only when grade is 1 and feedCount > 0.
		if (ranchView.gameState.activeTool == 0) {
			if (ranchView.gameState.isOwner) {
				if (animal.stage == 5 || animal.feedCount > 0) {
					ranchView.drawGainHint(graphics, animal);
				}
			} else if (animal.grade == 1 && animal.feedCount > 0) {
				ranchView.drawGainHint(graphics, animal);
			}
		}
	}

	/**
	 * Turns a slot into grid column and row, then into pixels: column*cellWidth + x and gridTop +
	 * row*cellHeight + yOffset.
	 */
	private void drawCell(Graphics g, Image image, int slot, int x, int yOffset) {
		int[] col = GameConfig.toGridCoords(slot);
		g.drawImage(image,
				0 + col[0] * gameState.cellWidth + x,
				gameState.gridTop + col[1] * gameState.cellHeight + yOffset,
				Sprite.TRANS_NONE);
	}

	/**
	 * frameCounter 6 to 9 shows frame 1 and the other values show frame 2. Past 15 the counter
	 * wraps to 0, and callers then draw the static frame 1, so setting it to 1 plays exactly one
	 * 16-frame blink.
	 */
	private void drawBlinkFrame(Graphics g) {
		if (gameState.frameCounter > 5 && gameState.frameCounter < 10) {
			drawCell(g, gameState.actionFrame1Images[gameState.activeTool],
					gameState.selectedSlot, 7, 6);
		} else {
			drawCell(g, gameState.actionFrame2Images[gameState.activeTool],
					gameState.selectedSlot, 7, 6);
		}

		gameState.frameCounter++;
		if (gameState.frameCounter > 15) {
			gameState.frameCounter = 0;
		}

	}

	/**
	 * Tool -1 draws the cursor. Tools 0, 2 and 3 blink while frameCounter > 0, and so does tool 4
	 * for guests. Tool 1, and tool 4 for the owner, stay static. Tool 5 shows a placement prompt
	 * with the hand drawn 4 px above the animal.
	 */
	private void drawStateSprite(Graphics g) {
		switch (gameState.activeTool) {
		case -1:
			drawCell(g, gameState.cursorImage, gameState.selectedSlot, 7, 6);
			break;
		case 0: {
			if (gameState.frameCounter > 0) {
				drawBlinkFrame(g);
			} else {
				drawCell(g,
						gameState.actionFrame1Images[gameState.activeTool],
						gameState.selectedSlot, 7, 6);
			}
			break;
		}
		case 1:
			drawCell(g, gameState.actionFrame1Images[gameState.activeTool],
					gameState.selectedSlot, 7, 6);
			break;
		case 2: {
			if (gameState.frameCounter > 0) {
				drawBlinkFrame(g);
			} else {
				drawCell(g,
						gameState.actionFrame1Images[gameState.activeTool],
						gameState.selectedSlot, 7, 6);
			}
			break;
		}
		case 3: {
			if (gameState.frameCounter > 0) {
				drawBlinkFrame(g);
			} else {
				drawCell(g,
						gameState.actionFrame1Images[gameState.activeTool],
						gameState.selectedSlot, 7, 6);
			}
			break;
		}
		case 4: {
			if (gameState.isOwner) {
				drawCell(g,
						gameState.actionFrame1Images[gameState.activeTool],
						gameState.selectedSlot, 7, 6);
			} else {
				if (gameState.frameCounter > 0) {
					drawBlinkFrame(g);

				} else {
					drawCell(g,
							gameState.actionFrame1Images[gameState.activeTool],
							gameState.selectedSlot, 7, 6);
				}

			}
			break;
		}
		case 5: {
			for (int i = 0; i < 10; i++) {
				g.drawImage(gameState.barBackImage, i * 24, 85, 0);
			}
			g.drawString("请选择幼崽的生长地", ScreenConfig.centerX, 87, 17);
			drawCell(g, gameState.plantHandImage, gameState.selectedSlot, 7, 2);
			drawCell(g, gameState.plantAnimalImage, gameState.selectedSlot, 7, 6);
			break;
		}
		}
	}

	public final void pointerPressed(int x, int y) {
		if (currentScreen != null) {
			currentScreen.pointerPressed(x, y);
		}
	}

	/**
	 * Without a child screen, the bottom-left corner acts as the yes key except in mode 8, where
	 * the left corner falls through to the later checks. The bottom-right corner acts as the no
	 * key, and any other touch goes to gameState. Any release also clears the speech bubble.
	 */
	public final void pointerReleased(int x, int y) {
		if (currentScreen != null) {
			currentScreen.pointerReleased(x, y);
		} else if (RecordStorage.isLeftBottomCorner(x, y) && mode != 8) {
			RecordStorage.pressYesKey();
		} else if (RecordStorage.isRightBottomCorner(x, y)) {
			RecordStorage.pressNoKey();
		} else {
			gameState.handlePointer(x, y);
		}

		if (this.bubbleText != null) {
			this.bubbleText = null;
		}
	}

	public final void update() {
		if (currentScreen != null) {
			currentScreen.update();
		} else {
			// A mode 7 that has waited more than 30 s since the last request falls back to 0, so
			// the spinner cannot stay forever.
			if (mode == 7) {
				if (System.currentTimeMillis() - HttpSender.lastRequestTime > 30000L) {
					mode = 0;
				}
			}

			// keyAction -100 is the value this code treats as no key; any other value clears the
			// bubble and, further down, is passed to handleInput.
			if (GameCanvas.instance.keyAction != -100 && bubbleText != null) {
				bubbleText = null;
			}

			if (gameState.toolbarFocused) {
				gameState.toolFrame++;
				if (gameState.toolFrame > 2) {
					gameState.toolFrame = 0;
				}
			}

			RanchView ranchView = this;
			// Owner status bar slides up one pixel per update once 10 s have passed since
			// startTime, until scrollOffset reaches -menuMarginX, and then the timer restarts.
			if (ranchView.gameState.isOwner
					&& System.currentTimeMillis() - ranchView.gameState.startTime > 10000L
					&& ranchView.gameState.startTime != 0L) {
				if (ranchView.gameState.scrollOffset > -(ranchView.gameState.menuMarginX)) {
					ranchView.gameState.scrollOffset--;
				} else {
					ranchView.gameState.startTime = System.currentTimeMillis();
				}
			}

			if (GameCanvas.instance.keyAction != -100) {
				gameState.handleInput();
			}

		}
	}

	/**
	 * Clears currentScreen so the ranch paint runs again and applies the new nextScreen at the end
	 * of that frame.
	 */
	public final void switchScreen(int screen) {
		currentScreen = null;
		nextScreen = (byte) screen;
	}

	public final void setMode(int m) {
		mode = (byte) m;
	}

	public final void queueMode(int m) {
		pendingMode = (byte) m;
	}

	/**
	 * Reloads only when nothing is loaded or the id differs from the stored one, then records the
	 * id. Calling it again with the same id keeps the current image.
	 */
	public final void setBackground(int i) {
		if (this.bgImage == null) {
			this.bgImage = AnimalFrames.loadImage("/png/background/" + i
					+ ".png");
		} else if (i != this.ranchData.backgroundId) {
			this.bgImage = null;
			this.bgImage = AnimalFrames.loadImage("/png/background/" + i
					+ ".png");
		}

		this.ranchData.backgroundId = i;
	}

	/**
	 * Same reload rule as setBackground, applied to the front image and frontId.
	 */
	public final void setFrontImage(int i) {
		if (this.frontImage == null) {
			this.frontImage = AnimalFrames.loadImage(ItemList.concatWithInt(
					"/png/background/", i, ".png"));
		} else if (i != this.ranchData.frontId) {
			this.frontImage = null;
			this.frontImage = AnimalFrames.loadImage(ItemList.concatWithInt(
					"/png/background/", i, ".png"));
		}

		this.ranchData.frontId = i;
	}

	/**
	 * Loads the pair "<i>-1.png" and "<i>-2.png" into layers 0 and 1, reloading only on first use
	 * or when the id changes.
	 */
	public final void setBgLayers(int i) {
		if (this.bgLayers == null) {
			this.bgLayers = new Image[2];
			String firstPath = ItemList.concat3("/png/background/",
					new StringBuffer(String.valueOf(i)).append("-")
							.append(1).toString(), ".png");
			String secondPath = ItemList.concat3("/png/background/",
					new StringBuffer(String.valueOf(i)).append("-")
							.append(2).toString(), ".png");
			this.bgLayers[0] = AnimalFrames.loadImage(firstPath);
			this.bgLayers[1] = AnimalFrames.loadImage(secondPath);
		} else if (i != this.ranchData.layerId) {
			this.bgLayers = null;
			this.bgLayers = new Image[2];
			String firstPath = ItemList.concat3("/png/background/",
					new StringBuffer(String.valueOf(i)).append("-")
							.append(1).toString(), ".png");
			String secondPath = ItemList.concat3("/png/background/",
					new StringBuffer(String.valueOf(i)).append("-")
							.append(2).toString(), ".png");
			this.bgLayers[0] = AnimalFrames.loadImage(firstPath);
			this.bgLayers[1] = AnimalFrames.loadImage(secondPath);
		}

		this.ranchData.layerId = i;
	}

	/**
	 * Stacks rows of 22 px that end at centerY, so 3 labels with centerY 300 start at y = 234.
	 * Each row is four 24 px tiles (96 px wide), with the selected row highlighted. Nothing is
	 * drawn if barBackImage is null.
	 */
	private void drawMenu(Graphics g, int x, int centerY, String[] labels,
			int selected) {
		int h = labels.length;
		int y = centerY - h * 22;
		if (this.gameState.barBackImage != null) {
			for (int row = 0; row < h; row++) {
				for (int column = 0; column < 4; column++) {
					g.drawImage(this.gameState.barBackImage, 0 + column * 24, y
							+ row * 22, 20);
				}

				if (row == selected) {
					g.setColor(147, 212, 255);
					g.fillRect(0, y + row * 22, 96, 22);
				}

				g.setColor(0, 0, 0);
				g.drawString(labels[row], 5, y + row * 22 + 3, 20);
			}
		}

	}

	public final void handleBack() {
		// GameConfig.screenHeight is read here as the key being handled. For -6 and -5 the canvas
		// dialog must exist; choice 0 exits the app and any other choice returns to mode 0.
		switch (GameConfig.screenHeight) {
			default:
				break;
			case -7:
				mode = 0;
				break;
			case -6:
			case -5:
				if (GameCanvas.instance.dialog.getChoice() == 0) {
					GameCanvas.exitApp();
				} else {
					mode = 0;
				}
				break;
		}
	}

	public final void showBubble(int index, String content) {
		this.bubbleIndex = (byte) index;
		this.bubbleText = content;
	}

	/**
	 * Code 0 clears the droppings, and the toolbar regains focus only when no type-1 disaster
	 * remains. A positive amount shows a thank-you bubble for guests, and -3 shows a "too slow"
	 * bubble. Every call restarts the tool blink.
	 */
	public final void onCleanResult(int index, int amount, int code) {
		if (code == 0) {
			this.ranchData.animals[index - 1].growth = 0;
			if (!gameState.hasDisasterOfType(1)) {
				gameState.toolbarFocused = true;
			}
		}

		if (amount > 0) {
			if (!this.gameState.isOwner) {
				this.showBubble(index, "好人呀！");
			}
		} else if (amount == -3) {
			this.showBubble(index, "下手太慢");
		}

		this.gameState.frameCounter = 1;
	}

	/**
	 * Amount 1 harvests the product: the effect starts from the icon at the animal's origin, and
	 * the owner's animal keeps its slot with feedCount and grade reset. Any other amount takes the
	 * whole animal, using its image and offset; the effect is captured before the owner's slot is
	 * nulled and fieldTotal decremented. Guests with amount 1 only reset grade.
	 */
	public final void onHarvestResult(int index, int amount, int count, int growthType) {
		gameState.frameCounter = 1;
		if (amount == 1) {
			effectX = ranchData.animals[index - 1].x;
			effectY = ranchData.animals[index - 1].y;
			effectImage = ranchData.animals[index - 1].iconImage;

		} else {
			effectX = ranchData.animals[index - 1].x + animalOffsetX;
			effectY = ranchData.animals[index - 1].y + animalOffsetY;
			effectImage = ranchData.animals[index - 1].image;
		}
		effectValue = (short) count;
		if (gameState.isOwner) {
			if (amount == 1) {
				ranchData.animals[index - 1].feedCount = 0;
				ranchData.animals[index - 1].grade = 0;
			} else {
				ranchData.animals[index - 1] = null;
				playerInfo.fieldTotal--;
			}
		} else if (amount == 1) {
			ranchData.animals[index - 1].grade = 0;
		}
		if (growthType > 0) {
			setGainTimer(growthType, 0);
		}
	}

	/**
	 * A positive amount places a mosquito: growth becomes 2, health takes the returned amount, and
	 * the blink restarts.
	 */
	public final void onMosquitoPut(int index, int amount) {
		if (amount > 0) {
			ranchData.animals[index - 1].growth = 2;
			ranchData.animals[index - 1].health = amount;
			gameState.frameCounter = 1;
			if (!this.gameState.isOwner) {
				this.showBubble(index, "作孽呀！");
			}
		}
	}

	public final void onMosquitoHit(int index, int amount, int growthType, int code) {
		new StringBuffer("RanchView->hitMostquito:").append(index).append(",")
				.append(amount).append(",").append(growthType).append(",")
				.append(code).toString();
		// Code 0 or amount -3 clears the mosquito, and the toolbar refocuses only when no type-2
		// disaster remains.
		if (code == 0 || amount == -3) {
			ranchData.animals[index - 1].growth = 0;
			if (!gameState.hasDisasterOfType(2)) {
				gameState.toolbarFocused = true;
			}
		}

		// A positive amount starts the falling-mosquito effect from the spot drawAnimals uses,
		// down to the cell bottom minus the image height. This depends on mosquitoImages having
		// been loaded by an earlier paint.
		if (amount > 0) {
			gameState.frameCounter = 1;
			Image image = this.mosquitoImages[0];
			int startX = this.ranchData.animals[index - 1].x + 16;
			int startY = this.ranchData.animals[index - 1].y - 5;
			int targetY = this.ranchData.animals[index - 1].y
					+ (this.gameState.cellHeight - this.mosquitoImages[0]
							.getHeight());
			this.flyImage = image;
			this.flyX = (short) startX;
			this.flyY = (short) startY;
			this.flyTargetY = (short) targetY;
			if (!this.gameState.isOwner) {
				this.showBubble(index, "好人呀！");
			}
		} else if (amount == -1) {
			this.showBubble(index, "你放的哦");
		} else if (amount == -3) {
			this.showBubble(index, "下手太慢");
		}

		if (growthType > 0) {
			this.setGainTimer(growthType, 0);
		}
	}

	/**
	 * Restarts the 3000 ms display window used by drawStatusBar for both amounts.
	 */
	public final void setGainTimer(int exp, int gold) {
		this.gainTime = System.currentTimeMillis();
		this.expGain = exp;
		this.goldGain = gold;
	}

	/**
	 * Expects at least four entries, since result[0] to result[3] are all read. Entry 0 is parsed
	 * as the new taskId and entries 1 and 2 as the reward id and count; a non-numeric value throws
	 * NumberFormatException. Task 7 disables the mission slot, and the reward screen opens at the
	 * end of the next frame.
	 */
	public final void onTaskFinished(String[] result) {
		new StringBuffer("RanchView->finishTask:").append(result).toString();
		if (result != null) {
			new StringBuffer("RanchView->finishTaskId:").append(result[0]).append(",")
					.append(result[1]).append(",").append(result[2]).append(",")
					.append(result[3]).toString();
			this.ranchData.taskId = Byte.parseByte(result[0]);
			int rewardId = Integer.parseInt(result[1]);
			int rewardCount = Integer.parseInt(result[2]);
			if (this.ranchData.taskId == 7) {
				this.gameState.missionDisabled = true;
			}

			MissionRewardScreen.getInstance().setReward(rewardId, rewardCount);
			this.switchScreen(6);
		}
	}

	/**
	 * Only the static reference is dropped, so a later getInstance builds a new view.
	 */
	public final void dispose() {
		instance = null;
	}
}
