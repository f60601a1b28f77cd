/*
 * Shows a recharge-amount picker. paint draws a hint and a list of price rows picked by
 * menu.lastSelected: five rows for 0, four for 1 or 2. The row at GameConfig.screenWidth is
 * highlighted, and touch and key input move that shared index. Confirming stores the chosen label
 * here and its amount in RechargeMenuScreen.selectedCard, then switches the canvas state. The
 * screen is a lazily created singleton that dispose clears.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class RechargeScreen2 extends Screen {

	/**
	 * Labels and values are parallel arrays: priceLabels[i] pairs with priceValues[i], and
	 * altPriceLabels[i] pairs with altPriceValues[i].
	 */
	private String[] priceLabels = { "10元(100哈果币)", "20元(210哈果币)", "30元(320哈果币)",
			"50元(550哈果币)", "100元(1200哈果币)" };
	private String[] altPriceLabels = { "20元(210哈果币)", "30元(320哈果币)",
			"50元(550哈果币)", "100元(1200哈果币)" };
	private int[] priceValues = { 10, 20, 30, 50, 100 };
	private int[] altPriceValues = { 20, 30, 50, 100 };
	/**
	 * A spacing of 28 against a height of 22 leaves a 6-pixel gap between rows, and
	 * pointerReleased hit-tests with the same numbers.
	 */
	private int rowSpacing = 28;
	private int itemHeight = 22;
	private int itemWidth = 170;
	/**
	 * paint sets this and pointerReleased reads it, so touch hits depend on the last paint.
	 */
	private int listTop = 0;
	private int selectedIndex = 0;
	public String chosenLabel;

	private RechargeMenuScreen menu = null;
	private static RechargeScreen2 instance = null;

	private RechargeScreen2() {
		this.menu = RechargeMenuScreen.getInstance();
	}

	public static RechargeScreen2 getInstance() {
		if (instance == null)
			instance = new RechargeScreen2();
		return instance;
	}

	public final void paint(Graphics g) {
		ScrollBar.clearScreen(g);
		ScrollBar.drawTitleBar(g, menu.cardTypes[menu.lastSelected]);
		
		g.setColor(0, 0, 0);
		g.drawString("请选择充值卡金额:", ScreenConfig.centerX, 25, 17);

		String[] tmpStrAry = ItemList.wrapText(ScreenConfig.font, "提示:若您选择的充值卡金额与您的充值卡面值不符,将导致充值失败,充值卡也可能失效.", 210);
		
		g.setColor(191, 119, 70);
		for (int i = 0; i < tmpStrAry.length; i++)
			g.drawString(tmpStrAry[i], 10, 50 + i * 22, 20);
		// For example, three wrapped hint lines give listTop = 50 + 66 + 5 = 121.
		listTop = 50 + tmpStrAry.length * 22 + 5;
		switch (menu.lastSelected) {
		case 0:
			
			for (int i = 0; i < priceLabels.length; i++) {
				// 文字框
				g.setColor(0, 164, 254);
				g.drawRoundRect(35, listTop + rowSpacing * i, itemWidth, itemHeight, 5, 5);
				// 内容
				g.drawString(priceLabels[i], ScreenConfig.centerX, listTop + 1
						+ rowSpacing * i, 17);
			}
			g.setColor(0, 164, 254);
			// Fills the row whose index is GameConfig.screenWidth, then redraws its label in white
			// on top.
			g.fillRoundRect(35, listTop + rowSpacing
					* GameConfig.screenWidth, itemWidth, itemHeight, 5, 5);
			g.setColor(255, 255, 255);
			g.drawString(priceLabels[GameConfig.screenWidth], ScreenConfig.centerX, listTop
					+ 1 + rowSpacing * GameConfig.screenWidth, 17);
			break;
		case 1:
		case 2:
			
			for (int i = 0; i < altPriceLabels.length; i++) {
				// 文字框
				g.setColor(0, 164, 254);
				g.drawRoundRect(35, listTop + rowSpacing * i, itemWidth, itemHeight, 5, 5);
				// 内容
				g.drawString(altPriceLabels[i], ScreenConfig.centerX, listTop + 1
						+ rowSpacing * i, 17);
			}
			g.setColor(0, 164, 254);
			g.fillRoundRect(35, listTop + rowSpacing
					* GameConfig.screenWidth, itemWidth, itemHeight, 5, 5);
			g.setColor(255, 255, 255);
			g.drawString(altPriceLabels[GameConfig.screenWidth], ScreenConfig.centerX, listTop
					+ 1 + rowSpacing * GameConfig.screenWidth, 17);
			break;
		default:
			break;
		}
		if (GameCanvas.instance.messageBox != null) {
			GameCanvas.instance.messageBox.paint(g);
		}
	}

	public final void pointerPressed(int x, int y) {
		
		GameCanvas.instance.messageBox.pointerPressed(x, y);
	}

	public final void pointerReleased(int x, int y) {

		// For any lastSelected other than 0, 1 or 2, rowLength stays 0 and no row can be hit.
		int rowLength = 0;
		if(this.menu.lastSelected==0){
			rowLength = priceLabels.length;
		}
		else if(this.menu.lastSelected==1||this.menu.lastSelected==2){
			rowLength = altPriceLabels.length;
		}
		if (x > 35 && x < 35 + itemWidth) {
			for (int i = 0; i < rowLength; i++) {
				// Bounds are strict; with listTop 121, row 1 accepts only y from 150 to 170,
				// exclusive.
				if (y > listTop + rowSpacing * i && y < listTop + itemHeight + rowSpacing * i){
					GameConfig.screenWidth = i;
					handleCommand(-5);
				}
			}
		}
		GameCanvas.instance.messageBox.pointerReleased(x, y);
	}

	public final void handleCommand(int key) {
		switch (key) {
		case -6:
		case -5:
		{
			// Keys -6 and -5 both confirm the row at the shared index.
			selectedIndex = GameConfig.screenWidth;
				if (this.menu.lastSelected == 0) {
					chosenLabel = priceLabels[selectedIndex];
					RechargeMenuScreen.getInstance().selectedCard = this.priceValues[selectedIndex];
				}
				else if ((this.menu.lastSelected == 1||this.menu.lastSelected == 2)) {
					chosenLabel = altPriceLabels[selectedIndex];
					RechargeMenuScreen.getInstance().selectedCard = this.altPriceValues[selectedIndex];
				}
			GameCanvas.instance.setState(25);
			// Resets the index so the next list starts at its first row.
			GameConfig.screenWidth = 0;
			return;
		}
		case -1:
			// Stops at the first row instead of wrapping.
			if (GameConfig.screenWidth > 0) {
				GameConfig.screenWidth--;
			}
			return;
		case -2:
		{
			int maxIndex = 0;
			switch (this.menu.lastSelected) {
			case 0:
				maxIndex = priceLabels.length - 1;
				break;
			case 1:
			case 2:
				maxIndex = altPriceLabels.length - 1;
				break;
			}
			// Stops at the last row of whichever list is shown.
			if (GameConfig.screenWidth < maxIndex) {
				GameConfig.screenWidth++;
			}
			return;
		}
		case -7:
			GameCanvas.instance.setState(23);
			GameConfig.screenWidth = 0;
			return;
		}
	}

	public final void update() {
		if ( GameCanvas.instance.keyAction != -100) {
			// Passes GameConfig.screenHeight as the key, not keyAction itself.
			handleCommand(GameConfig.screenHeight);
		}

	}

	public final void dispose() {
		// The next getInstance builds a fresh screen, which fetches
		// RechargeMenuScreen.getInstance() again.
		instance = null;
	}

}
