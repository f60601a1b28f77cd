/*
 * Draws a singleton menu of four recharge card types with one highlighted row, and turns key and
 * touch input into screen changes. The highlighted index lives in GameConfig.screenWidth and is
 * shared by paint, pointerReleased and handleCommand. Up and down commands (-1, -2) move it.
 * Confirm (-5, -6) opens state 24 for the first three cards or state 30 for the fourth, and back
 * (-7) opens state 6. Both confirm and back reset the index to 0. dispose clears the singleton, so
 * the next getInstance builds a fresh screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class RechargeMenuScreen extends Screen {

    private static RechargeMenuScreen instance = null;
    
    /**
     * Indexes 0 to 2 lead to the recharge step; index 3 leads to the help page.
     */
    String[] cardTypes = {"移动充值卡", "联通充值卡", "电信充值卡", "充值说明"};
    /**
     * Holds the card index (0 to 2) chosen just before the screen switches to state 24.
     */
    public int lastSelected;
    public int selectedCard;
    
    private RechargeMenuScreen() {
    }
    
    public static RechargeMenuScreen getInstance() {
        if (instance == null) {
            instance = new RechargeMenuScreen();
        }
        return instance;
    }

    public final void paint(Graphics g) {
        ScrollBar.clearScreen(g);

        ScrollBar.drawTitleBar(g, "神州付充值");
        
        g.setColor(0, 0, 0);
        g.drawString("请选择充值卡类型:", ScreenConfig.centerX, 29, 17); 
        
        String text = "提示:目前我们支持移动充值卡,联通充值卡和电信充值卡"; 
        // The hint is wrapped to 210 pixels, and its lines are drawn 22 pixels apart starting at y
        // 55.
        String[] wrappedLabels = ItemList.wrapText(ScreenConfig.font, text, 210);
        g.setColor(191, 119, 70);
        for (int i = 0; i < wrappedLabels.length; i++) 
        {
            g.drawString(wrappedLabels[i], 10, 55 + i * 22, 20);
        }

        // Row i spans y 130+35i to 158+35i, so row 2 covers 200 to 228; pointerReleased uses the
        // same bounds.
        for (int i = 0; i < cardTypes.length; i++) {
            g.setColor(0, 164, 254);
            g.drawRoundRect(35, 130 + i * 35, 170, 28, 5, 5);
            g.drawString(cardTypes[i], ScreenConfig.centerX, 135 + i * 35, 17);
        }
        
        g.setColor(0, 164, 254);
        // The highlighted row is filled, then its label is redrawn in white over the fill.
        g.fillRoundRect(35, 130 + GameConfig.screenWidth * 35, 170, 28, 5, 5);
        
        g.setColor(255, 255, 255);
        g.drawString(cardTypes[GameConfig.screenWidth], ScreenConfig.centerX, 135 + GameConfig.screenWidth * 35, 17);

        if (GameCanvas.instance.messageBox != null) 
        {
        	GameCanvas.instance.messageBox.paint(g);
        }
        
    }

    
    public final void pointerPressed(int x, int y) {
        GameCanvas.instance.messageBox.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y) {
        // The x range 35 to 205 matches the 170-pixel row width. A tap inside a row selects it and
        // confirms at once through the -5 path.
        if (x > 35 && x < 205) {
            for (int i = 0; i < cardTypes.length; i++) {
                if (y > 130 + i * 35 && y < 158 + i * 35) {
                    GameConfig.screenWidth = i;
                    handleCommand(-5);
                }
            }
        }

        GameCanvas.instance.messageBox.pointerReleased(x, y);
    }

    public final void dispose() {
        instance = null;
    }

   
    public final void handleCommand(int keyCode) 
    {
		  switch (keyCode) {
		
		      case -5:
		      case -6:
		            switch (GameConfig.screenWidth) 
		            {
		            case 0:
		            case 1:
		            case 2:
		                lastSelected = GameConfig.screenWidth;
		                GameCanvas.instance.setState(24);
		                break;
		            case 3:
		                GameCanvas.instance.setState(30);
		                GameCanvas.instance.showMessage(null, "返回", null, false);
		                break;
		            default: 
		                break;
		            }
		            // The reset puts the highlight back on the first card the next time the screen
		            // is shown.
		            GameConfig.screenWidth = 0;
		            break;
		        
		        case -7:
		           GameCanvas.instance.setState(6);
		           GameConfig.screenWidth = 0;
		           break;
		        
		        case -1:
		            if (GameConfig.screenWidth > 0) 
		            {
		            	// Stops at index 0, so up on the first row does nothing.
		            	GameConfig.screenWidth--;
		            }
		            break;
		        case -2:
		            if (GameConfig.screenWidth < RechargeScreen.getInstance().menuItems.length) 
		            {
		            	GameConfig.screenWidth++;
		            }
		            break;
		        
		        default:
		            break;
		    }
    }

	public final void update() 
	{
        // A keyAction of -100 means no key is pending. The command code itself is read from
        // GameConfig.screenHeight.
        if (GameCanvas.instance.keyAction != -100) {
        	handleCommand(GameConfig.screenHeight);
        }
	}

}
