/*
 * Shows the login form and turns keys and taps into edits of its four controls: the phone field,
 * the password field, the remember-password box and the auto-login box. The focused control's
 * index, 0–3, lives in GameConfig.screenWidth; update moves it and pointerReleased sets it
 * directly. On the left soft key, update checks both fields and stores the options and credentials
 * through RecordStorage in records 1–4, which MenuScreen reads back. It then switches to the
 * loading state and sends the login request, while the right soft key returns to the menu.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

/**
 * 登录画面
 */
public final class LoginScreen extends Screen {

	private static LoginScreen instance = null;


	/**
	 * Focus starts on the phone field whenever a new instance is built, which after dispose
	 * happens on the next getInstance.
	 */
	private LoginScreen() {
		GameConfig.screenWidth = 0;
	}

	public static LoginScreen getInstance() {
		if (instance == null) {
			instance = new LoginScreen();
		}
		return instance;
	}
 
	public final void paint(Graphics graphics) {
		// The focused control is filled orange, the others blue.
		int focusIndex  = GameConfig.screenWidth;
        graphics.setColor(102,204,255);
        graphics.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
		AnimalFrames.drawPanel(graphics, 0, 52, 20);
		graphics.setColor(255, 255, 255);
		graphics.drawString("登录",ScreenConfig.width/ 2, 9, 17);	   
		
        graphics.setColor(88,209,254);
        if(focusIndex==0){
            graphics.setColor(255, 192, 0);
         }
        graphics.fillRoundRect(85,99,144,23,5,5);        
        graphics.setColor(88,209,254);
        if(focusIndex==1){
            graphics.setColor(255, 192, 0);
         }
        graphics.fillRoundRect(85,147,144,23,5,5);
        graphics.setColor(88,209,254);
        if(focusIndex==2){
            graphics.setColor(255, 192, 0);
         }
        graphics.fillRect(85,195,21,21);
        if(GameConfig.rememberPassword)  AnimalFrames.drawCheck(graphics, 87,198, 20);
        
        graphics.setColor(88,209,254);
        if(focusIndex==3){
            graphics.setColor(255, 192, 0);
         }
        graphics.fillRect(85,233,21,21);
        if(GameConfig.autoLogin) AnimalFrames.drawCheck(graphics, 87, 236, 20);
        
		graphics.setColor(0 , 0, 0);
		
		graphics.drawString("手机号", 8,  102, 20);
		
		graphics.drawString("密码", 8, 150, 20);
		
		graphics.drawString("记住密码", 115, 197, 20);
		
		graphics.drawString("自动登录", 115, 235, 20);
 


		graphics.setColor(0 , 128, 176); 
		
		graphics.setColor(0 , 0, 0);
		
		if(HttpSender.lastError!=null){
		   // HttpSender.lastError holds the phone number entered here; it is drawn in the phone
		   // field and later sent as the account.
		   graphics.drawString(HttpSender.lastError, 88,  105, 20);
		}
		
		if(HttpSender.password!=null){
		    // The password is masked as one asterisk per character, 10 pixels apart: six
		    // characters draw at x = 87 to 137.
		    for(int i=0; i< HttpSender.password.length(); i++){
		      graphics.drawString("*", 87+i*10,  154, 20);
		    }		   
		}
		graphics.setColor(0xFFFFFF);
		ScrollBar.drawSoftKeys(graphics, "登录", "返回");		 
		// The dialog is drawn last so it covers the form.
		if(GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()){
				GameCanvas.instance.dialog.paint(graphics);
		}
	}

	public final void pointerPressed(int x, int y) {
		
	}

	public final void pointerReleased(int x, int y) {
			// Drags past 20 pixels are ignored. Each hit box matches a painted control and moves
			// focus to it before pressOkKey, and the bottom corners stand for the soft keys.
			if(GameCanvas.instance.hasMoved(x,y))return ;
			if(x>=85 &&  x<=228 && y>=98 && y<=121){
				GameConfig.screenWidth  = 0;
				RecordStorage.pressOkKey();
				return ;
			}else if(x>=85 &&  x<=228 && y>=98+48 && y<=170){
				GameConfig.screenWidth  = 1;
				RecordStorage.pressOkKey();
				return ;
			}else if(x>=85 &&  x<=85+21 && y>=195 && y<=195+20){
				GameConfig.screenWidth  = 2;			
				RecordStorage.pressOkKey();
				return ;
			}else if(x>=85 &&  x<=85+21 && y>=195+40 && y<=255){
			    GameConfig.screenWidth = 3;
				RecordStorage.pressOkKey();
				return ;
			}else if(RecordStorage.isLeftBottomCorner(x, y)){
				RecordStorage.pressYesKey();
			}else if(RecordStorage.isRightBottomCorner(x, y)){
				RecordStorage.pressNoKey();
			}  
	}

	public final void update() {
		if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_UP)
				|| GameCanvas.instance.isKey((byte) 2)) {
			// Focus is kept within 0..3; keypad 2 and 8 act as up and down.
			if(GameConfig.screenWidth > 0)GameConfig.screenWidth--;
			else{
				return;
			}
		} else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_DOWN)
				|| GameCanvas.instance.isKey((byte) 8)) {
			if(GameConfig.screenWidth < 3)GameConfig.screenWidth++;
			else{
				return;
			}
		} else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK)) {
			    int focus_window  = GameConfig.screenWidth;
			    // OK opens text input on the two fields and toggles the flag on the two boxes.
			    if(focus_window==0){
			    	CardCredentials.textInput.show("请输入手机号","",11,3);				
			    }else if(focus_window==1){
					CardCredentials.textInput.show("请输入密码","",20,0);	
			    }else if(focus_window==2){
			    	GameConfig.rememberPassword = !GameConfig.rememberPassword;
			    }else if(focus_window==3){
			    	GameConfig.autoLogin = !GameConfig.autoLogin;
			    }
		} else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
			Dialog dialog = GameCanvas.instance.dialog;
			Font font = ScreenConfig.font;
			
			// An empty phone number or password stops the login with a dialog and moves focus to
			// the empty field.
			if(HttpSender.lastError==null || HttpSender.lastError.equals("")){
				if (dialog != null) {
					dialog.show("手机号不能为空", null , "确定", null, null, 2000, font);
				}
				GameConfig.screenWidth = 0;
				return ;
			}
			
			if(HttpSender.password==null || HttpSender.password.equals("")){
				if (dialog != null) {
					dialog.show("密码不能为空", null, "确定", null, null, 2000, font);
				}
				GameConfig.screenWidth = 1;
				return ;
			}

			if (HttpSender.lastError == null
					|| HttpSender.password == null) {
				return;
			}  

			// Record 1 holds "1" or "0" for remembering, and record 4 holds "true" or "false" for
			// auto-login. Records 2 and 3 get the phone number and password when either option is
			// on.
			if(GameConfig.rememberPassword){
				RecordStorage.saveStringRecord(1, "1");
				RecordStorage.saveStringRecord(2, HttpSender.lastError);
				RecordStorage.saveStringRecord(3, HttpSender.password);
			}else if(!GameConfig.rememberPassword){
				RecordStorage.saveStringRecord(1, "0");
			}
			
			if(GameConfig.autoLogin){
				RecordStorage.saveStringRecord(4, "true");
				RecordStorage.saveStringRecord(2, HttpSender.lastError);
				RecordStorage.saveStringRecord(3, HttpSender.password);
			}else{
				RecordStorage.saveStringRecord(4, "false");
			}
			
			HttpSender.messageText = "正在校验密码";
			// The state changes before the request is sent, so the loading screen shows while the
			// reply to code 2 is awaited.
			GameCanvas.instance.setState(GameCanvas.SHOW_LOADING);
			HttpSender.sendRequest(HttpSender.accountUrl, RanchRequests.buildLoginRequest(HttpSender.lastError, HttpSender.password),
					2);

		} else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
			GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
			// needDispose makes the run loop call dispose, dropping this instance, and focus is
			// reset.
			GameCanvas.instance.needDispose = true;
			GameConfig.screenWidth = 0;
		}
	}

	public final void dispose() {
		instance = null;
	}

}
