/*
 * Shows the start menu with three entries, quick entry, login and register, and acts on the chosen
 * one. The selected index, 0–2, is kept in GameConfig.screenWidth. pointerPressed sets it and
 * writes a key action into GameCanvas.keyAction, so the next update handles a tap like a key
 * press. Quick entry logs in with credentials from records 5 and 6 or asks the server for a new
 * account. Login restores saved options before opening the login screen, and register clears the
 * registration fields first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class MenuScreen extends Screen {

	private static MenuScreen instance = null;

	private MenuScreen() {
		super();
	}

	public final static MenuScreen getInstance() {
		if (instance == null) {
			instance = new MenuScreen();
		}
		return instance;
	}

	public final void paint(Graphics graphics) {
		AnimalFrames.drawBackground(graphics, 0, 0, 20);
		AnimalFrames.drawLogo(graphics, 38, 41, 20);
		SplashScreen.getInstance().drawAnimation(graphics);
        graphics.setColor(255,255,255);
		int gap = 30; 
		// Three white buttons sit 30 pixels apart from y = 180, and the selected one is repainted
		// orange; index 2 lands at y = 240.
		for(int i=0; i< 3; i++){
			graphics.fillRoundRect(40, 180+i*gap , ScreenConfig.width-80, 22, 5 , 5);
		}
		graphics.setColor(255, 192, 0);
		graphics.fillRoundRect(40, 180+gap*GameConfig.screenWidth, ScreenConfig.width-80, 22, 5 , 5);
		graphics.setColor(0);
		graphics.drawString("快速进入", ScreenConfig.width/2, 180+2, 17);	 
		graphics.drawString("登录游戏", ScreenConfig.width/2, 180+gap+2 , 17);
		graphics.drawString("注册账号", ScreenConfig.width/2, 180+gap*2+2 , 17);
		graphics.setColor(84, 105, 210);
		ScrollBar.drawSoftKeys(graphics, "确定","退出");
	}

	public final void pointerPressed(int x, int y) {
		// Rows 180–205, 210–235 and 240–265 match the buttons; the fixed x range 40–200 equals
		// their span on a 240-pixel-wide screen.
		if(x>=40 && x<=200 && y>=180 && y<=205){
			GameConfig.screenWidth = 0;
			GameCanvas.instance.keyAction  = GameCanvas.KEY_ACTION_OK;
			return;
		}else if(x>=40 && x<=200 && y>=180+30 && y<=205+30){
			GameConfig.screenWidth = 1;
			GameCanvas.instance.keyAction  = GameCanvas.KEY_ACTION_OK;
			return;
		}else if(x>=40 && x<=200 && y>=180+30*2 && y<=205+30*2){
			GameConfig.screenWidth = 2;
			GameCanvas.instance.keyAction  = GameCanvas.KEY_ACTION_OK;
			return;
		}else if(x>=0 && x<=45 && y>=300 && y<=320){
			GameCanvas.instance.keyAction  = GameCanvas.KEY_ACTION_YES;
			return;
		}else if(x>=195 && x<=240 && y>=300 && y<=320){
			GameCanvas.instance.keyAction  = GameCanvas.KEY_ACTION_NO;
		}
	}

	public final void pointerReleased(int x, int y) {
		 
	}

	public final void update() {
		if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_UP) || GameCanvas.instance.isKey((byte) 2)){
			// Selection is kept within 0..2.
			if(GameConfig.screenWidth>0)GameConfig.screenWidth--;
			else{
				return;
			}
   		}else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_DOWN) || GameCanvas.instance.isKey((byte) 8)){
			if(GameConfig.screenWidth<2)GameConfig.screenWidth++;
			else{
				return;
			}
		}else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_LEFT) || GameCanvas.instance.isKey((byte) 4)
				|| GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_RIGHT) || GameCanvas.instance.isKey((byte) 6)){
			// 左右键在此画面不处理
		}else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK) || GameCanvas.instance.isKey((byte) 5)||GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)){
			// OK, keypad 5 and the left soft key all activate the selected entry.
			switch(GameConfig.screenWidth){
				case 0://快速登陆
					String accout = RecordStorage.loadStringRecord(5);
					String password = RecordStorage.loadStringRecord(6);
					
					// Without a saved pair in records 5 and 6, an account is requested with the
					// value from RecordStorage.getImei under code 29. Otherwise the pair is sent
					// as a normal login under code 2.
					if (accout == null || password == null) {
						HttpSender.messageText = "正在分配账号...";
						GameCanvas.instance.setState(GameCanvas.SHOW_LOADING);
						HttpSender.sendRequest(HttpSender.accountUrl, new StringBuffer().append(
								"<Ranch Controller=\"System\" Action=\"Entry\">")
								.append("<imei>").append(RecordStorage.getImei()).append("</imei>")
								.append("</Ranch>")
								.toString(),
								29);
					} else {
						HttpSender.lastError = accout;
						HttpSender.password = password;
						HttpSender.messageText = "正在校验密码";
						GameCanvas.instance.setState(GameCanvas.SHOW_LOADING);
						HttpSender.sendRequest(HttpSender.accountUrl, RanchRequests.buildLoginRequest(HttpSender.lastError, HttpSender.password),
								2);
					} 
					break;
				case 1:
					String loginType = RecordStorage.loadStringRecord(1);
					
					String autologin = RecordStorage.loadStringRecord(4);
					
					// Remember-password is on only when record 1 is "1"; then records 2 and 3
					// prefill the phone number and password, else both are cleared. A missing
					// record 4 leaves autoLogin as it was.
					if(loginType!=null){
						if(loginType.equals("1")){
							GameConfig.rememberPassword = true;
						}else{
							GameConfig.rememberPassword = false;
						}
					}else{
						GameConfig.rememberPassword = false;
					}

					if(GameConfig.rememberPassword){
						HttpSender.lastError = RecordStorage.loadStringRecord(2);
						HttpSender.password = RecordStorage.loadStringRecord(3);
					}else{
						HttpSender.lastError = null;
						HttpSender.password = null;
					}					
					if(autologin!=null){
						if(autologin.equals("true")){
							GameConfig.autoLogin = true;
						}else{
							GameConfig.autoLogin = false;
						}
					}					
					GameCanvas.instance.setState(GameCanvas.LOAD_LOGIN);
					break;
				case 2://注册
					HttpSender.registerPhone = null;		
					HttpSender.registerPassword = null;		
					HttpSender.registerPasswordAgain = null;	
					HttpSender.nickname = null;
					GameCanvas.instance.setState(GameCanvas.SHOW_REGISTER_PAGE);
					break;
			} 
		}else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)){
			// The right soft key quits the application straight from this screen.
			GameCanvas.exitApp();
		}
	}

	public final void dispose() {
		instance = null;
	}
}
