/*
 * Runs the game from one full-screen canvas. The thread started by start() repaints, swaps in a
 * new Screen when setState has changed state, lets that screen update, clears the pending key,
 * passes any finished HTTP reply to the response handler, then sleeps 100 ms. Key and pointer
 * events arrive on the event thread. A showing dialog takes them first, several states send raw
 * key codes to their own views, and otherwise keyPressed sets keyAction, which screens read
 * through isKey during update. Screens reach the canvas through the static instance set by the
 * constructor.
 */
package com.neo.framework;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.Dialog;
import unnamed.FarmResponseHandler;
import unnamed.AddFriendScreen;
import unnamed.AddFriendView;
import unnamed.AvatarScreen;
import unnamed.BagView;
import unnamed.ExitConfirmScreen;
import unnamed.FriendListScreen;
import unnamed.FriendSuggestPage;
import unnamed.GameConfig;
import unnamed.KeyMapper;
import unnamed.GameScreenBu;
import unnamed.HelpView;
import unnamed.HttpSender;
import unnamed.MainMenuScreen;
import unnamed.MapScreen;
import unnamed.RanchView;
import unnamed.RechargeRecordView;
import unnamed.RechargeScreen;
import unnamed.ScreenConfig;
import unnamed.ShopView;
import unnamed.TitleBar;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Largest move in pixels, on either axis, between press and release that hasMoved still treats
	 * as a tap.
	 */
	private static final int DRAG_OFFSET = 20;

	/** 启动画面 */
	public static final int SHOW_SPALSH = -1;

	/** 更新系统提示屏幕 */
	public static final int SHOW_UPDATE = 0;

	/** 主界面加载完成 */
	public static final int LOAD_MAIN = 3;

	public static final int SHOW_GAME_SCREEN = 4;

	/** 退出屏幕 */
	public static final int SHOW_EXIT = 5;

	/** 充值 */
	public static final int SHOW_RECHARGE_SCREEN = 6;

	public static final int LOAD_MAP = 7;

	/** 背包 */
	public static final int LOAD_BAG = 8;

	/** 商城 */
	public static final int SHOW_GAME_SCREEN_SHOPING = 9;

	/** 主菜单 */
	public static final int LOAD_MENU = 10;

	/** 等待服务器响应 */
	public static final int SHOW_LOADING = 12;

	/** 好友列表 */
	public static final int LOAD_FRIEND_LIST_SCREEN = 14;

	/** 显示帮助画面 */
	public static final int SHOW_HELP_PAGE = 21;

	public static final int SHOW_MESSAGE_SCREEN = 22;

	/** 充值记录 */
	public static final int SHOW_RECHRGE_RECORD = 31;

	public static final int SHOW_GAME_SCREEN_BU = 32;

	/** 好友推荐 */
	public static final int SHOW_ADD_FRIEND_SUBGGEST_PAGE = 33;

	public static final int LOAD_AVATAR_SCREEN = 35;

	/** 登录 */
	public static final int LOAD_LOGIN = 37;

	/** 添加好友画面 */
	public static final int SHOW_ADD_FRIEND_SECREEN = 40;

	public static final int SHOW_LIMITED_ITEM_LIST = 49;

	/** 注册 */
	public static final int SHOW_REGISTER_PAGE = 52;

	/**现在的状态*/
	public int state = 0;
	
	/*state 切换*/
	private boolean stateChanged = false;

	public boolean dragging = false;

	/** 定义与用户交互的程序 */
	public static GameCanvas instance;

	/**
	 * Raw codes of the left and right soft keys, which keyPressed turns into KEY_ACTION_YES and
	 * KEY_ACTION_NO.
	 */
	private static byte softKeyLeft = -6;

	private static byte softKeyRight = -7;

	private FarmResponseHandler responseHandler = null;

	/**
	 * Screen being painted and updated; it is replaced only by the run loop, after setState flags
	 * a change.
	 */
	private Screen screen = null;

	/**定义OK键*/
	public static final byte KEY_ACTION_OK = 18;

	/**定义上键*/
	public static final byte KEY_ACTION_UP = 14;
	/**定义下键*/
	public static final byte KEY_ACTION_DOWN = 15;
	/**定义左键*/
	public static final byte KEY_ACTION_LEFT = 16;
	/**定义右键*/
	public static final byte KEY_ACTION_RIGHT = 17;
	/**定义确定键*/
	public static final byte KEY_ACTION_YES = 12;
	/**定义取消键*/
	public static final byte KEY_ACTION_NO = 13;

	/**
	 * Latest key action, or -100 for none: 0–9 for digits, 10 for star, 11 for pound, 12 and 13
	 * for the soft keys, 14–18 for directions and OK, else the raw code as a byte.
	 */
	public byte keyAction = -100;

	public int speed = 4;

	private Thread thread;

	public int tick = 0;

	private boolean firstFrame;

	public TitleBar messageBox = null;
	
	/**
	 * While it is showing, this dialog gets every key and pointer event instead of the screen or
	 * the per-state views.
	 */
	public Dialog dialog = null;

	// 切换画面时是否释放旧画面
	public boolean needDispose = false;

	public static String captureUrl = "capture://video";

	public GameCanvas() {
		super();
		// 设置全屏
		this.setFullScreenMode(true);
		responseHandler = new FarmResponseHandler();
		// Sizes are read after switching to full screen; a 240×320 canvas gives centerX 120 and
		// centerY 160.
		ScreenConfig.width = this.getWidth();
		ScreenConfig.height = this.getHeight();
		ScreenConfig.centerX = (short) (ScreenConfig.width / 2);
		ScreenConfig.centerY = (short) (ScreenConfig.height / 2);


		instance = this;

		// 初始化画面
		state = SHOW_SPALSH;
		screen = ScreenFactory.createScreen(state);
		
		// 对话框显示
		dialog = new Dialog(this, 0, 0, ScreenConfig.width, ScreenConfig.height,KeyMapper.ticker);

		softKeyLeft = -6;

		softKeyRight = -7;

	}

	public static void showGame() {
		Display.getDisplay(RanchMIDlet.instance).setCurrent(
				GameCanvas.instance);
	}

	public static void showDisplayable(Displayable displayable) {
		Display.getDisplay(RanchMIDlet.instance).setCurrent(displayable);
	}

	public final void start() {

		thread = new Thread(this);
		thread.start();

	}

	protected final void paint(Graphics graphics) {
		graphics.setFont(ScreenConfig.font);

		if (screen != null) {
			screen.paint(graphics);
		}
	}

	public final void keyPressed(int keyCode) {
		if (dialog != null && dialog.isShowing()) {
			dialog.handleKey(KeyMapper.mapKeyCode(keyCode));
			return;
		}
		GameConfig.screenHeight  = KeyMapper.mapKeyCode(keyCode);
		// These states hand the raw code to their own view and return without setting keyAction,
		// so the screen's update sees no key from this press.
		if(state == SHOW_HELP_PAGE){
			HelpView.getInstance().handleKey(keyCode);
			return ;
		}else
		if(state == SHOW_MESSAGE_SCREEN){
			messageBox.handleKey(KeyMapper.mapKeyCode(keyCode));
			return ;
		}else
		if (state == SHOW_GAME_SCREEN_SHOPING) {
			ShopView.getInstance().onKeyPressed(keyCode);
			return;
		} else if (state == LOAD_BAG) {
			BagView.getInstance().onKeyPressed(keyCode);
			return;
		} else if (state == LOAD_MAP) {
			MapScreen.getInstance().onKeyPressed(keyCode);
			return;
		} else if (state == LOAD_FRIEND_LIST_SCREEN) {
			FriendListScreen.getInstance().onKeyPressed();
			return;
		} else if (state == SHOW_ADD_FRIEND_SECREEN) {
			AddFriendScreen.getInstance().onKeyPressed();
			return;
		} else if (state == SHOW_LIMITED_ITEM_LIST) {
			AddFriendView.getInstance().onKeyPressed();
			return;
		} else if (state == SHOW_ADD_FRIEND_SUBGGEST_PAGE) {
			FriendSuggestPage.getInstance().onKeyPressed();
			return;
		} else if (state == SHOW_GAME_SCREEN) {
			MainMenuScreen.getInstance().onKeyPressed();
			return;
		} else if (state == SHOW_GAME_SCREEN_BU) {
			GameScreenBu.getInstance().handleBack();
			return;
		} else if (state == LOAD_AVATAR_SCREEN) {
			AvatarScreen.getInstance().onKeyPressed();
			return;
		} else if (state == SHOW_RECHARGE_SCREEN) {
			RechargeScreen.getInstance().refresh();
			return;
		} else if (state == SHOW_RECHRGE_RECORD) {
			RechargeRecordView.getInstance().loadPage();
			return;
		}

		byte key = (byte) keyCode;

		this.keyAction = -100;

		// 根据手机设定按键的含义
		if (key == Canvas.KEY_NUM1) {
			keyAction = 1;
		} else if (key == Canvas.KEY_NUM2) {
			keyAction = 2;
		} else if (key == Canvas.KEY_NUM3) {
			keyAction = 3;
		} else if (key == Canvas.KEY_NUM4) {
			keyAction = 4;
		} else if (key == Canvas.KEY_NUM5) {
			keyAction = 5;
		} else if (key == Canvas.KEY_NUM6) {
			keyAction = 6;
		} else if (key == Canvas.KEY_NUM7) {
			keyAction = 7;
		} else if (key == Canvas.KEY_NUM8) {
			keyAction = 8;
		} else if (key == Canvas.KEY_NUM9) {
			keyAction = 9;
		} else if (key == Canvas.KEY_NUM0) {
			keyAction = 0;
		} else if (key == Canvas.KEY_STAR) {
			keyAction = 10;// "*"
		} else if (key == Canvas.KEY_POUND) {
			keyAction = 11;// "#"
		} else if (key == softKeyLeft) {
			keyAction = KEY_ACTION_YES;
		} else if (key == softKeyRight) {
			keyAction = KEY_ACTION_NO;
		}
		// Returning here stops getGameAction from turning keypad 2, 4, 6, 8 or 5 into a direction
		// or FIRE, which is why screens test those digits beside the direction and OK actions.
		if (keyAction == 2 || keyAction == 4 || keyAction == 6
				|| keyAction == 8 || keyAction == 5) {
			return;
		}
		// 数字键2、4、5、6、8保留原值,其余按游戏动作映射
		int gameAction = getGameAction(key);
		// Keys the device maps to a direction or FIRE override any value set above; keys that
		// match nothing fall back to their raw code.
		switch (gameAction) {
		case Canvas.LEFT:
			keyAction = KEY_ACTION_LEFT;
			break;
		case Canvas.UP:
			keyAction = KEY_ACTION_UP;
			break;
		case Canvas.FIRE:
			keyAction = KEY_ACTION_OK;
			break;
		case Canvas.RIGHT:
			keyAction = KEY_ACTION_RIGHT;
			break;
		case Canvas.DOWN:
			keyAction = KEY_ACTION_DOWN;
			break;
		}
		if (this.keyAction == -100) {
			this.keyAction = (byte) key;
		}
	}

	public final void keyReleased(int key) {
	}

	public final boolean isKey(byte key) {
		if (this.keyAction == key) {
			return true;
		}
		return false;
	}

	private int pressX, pressY;

	/**
	 * The press point is kept so hasMoved can tell a tap from a drag when the screen handles the
	 * release.
	 */
	public final void pointerPressed(int x, int y) {
		this.pressX = x;
		this.pressY = y;

		if (dialog != null && dialog.isShowing()) {
			GameConfig.screenHeight = -5;
			dialog.handlePointerPressed(x, y);
			return;
		}

		if (dragging) {
			dragging = false;
		}
		screen.pointerPressed(x, y);
	}

	public final void pointerReleased(int x, int y) {

		if (dialog != null && dialog.isShowing()) {
			dialog.handlePointerReleased(x, y);
			return;
		}
		screen.pointerReleased(x, y);
	}

	protected final void pointerDragged(int x, int y) {

	}

	/**
	 * Press at (100,100): a release at (115,110) is a tap, while one at (125,100) is a drag, since
	 * 25 > 20.
	 */
	public final boolean hasMoved(int x, int y) {
		if (Math.abs(x - pressX) > DRAG_OFFSET
				|| Math.abs(y - pressY) > DRAG_OFFSET) {
			return true;
		}
		return false;
	}

	/**
	 * Any exception, including an interrupt during sleep, leaves the loop and ends the thread,
	 * after which this loop no longer updates or repaints anything.
	 */
	public final void run() {
		try {
			while (true) {
				 KeyMapper.tick ++ ;
				
				// tick stays 0 on the first frame, then counts 1..100 and is reset on the frame
				// after it reaches 100, so it cycles through 101 values.
				if (tick < 100) {
					if (firstFrame) {
						tick++;
					} else {
						firstFrame = true;
					}
				} else if (tick == 100) {
					tick = 0;
				}
				// 屏幕重绘
				this.repaint();
				// serviceRepaints blocks until the pending paint has run, so each frame is drawn
				// before the screen swap and update below.
				this.serviceRepaints();
				// 更新画面
				if (stateChanged) {
					stateChanged = false;
					// The old screen is disposed only if the caller also set needDispose; clearing
					// the flag means later switches keep their old screen unless asked again.
					if (needDispose) {
						needDispose = false;
						screen.dispose();
					}
					screen = null;
					screen = ScreenFactory.createScreen(state);
				}
				// keyAction is cleared right after this call, so the key that made a screen call
				// setState never reaches the screen that replaces it.
				screen.update();

				// 控制
				keyAction = -100;

				// 网络
				if (GameConfig.responseReady) {
					// The flag is cleared before handling and the data is nulled after, so each
					// reply is handled once, on this thread, between frames.
					GameConfig.responseReady = false;
					// 回复
					byte[] respData = HttpSender.httpClient.data;
					int replyType = HttpSender.httpClient.replyType;
					responseHandler.handleResponse(respData, replyType);
					HttpSender.httpClient.data = null;
				}
				// 时间
				Thread.sleep(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}

	}

	// /////////////////////////////////////////
	// ////////////////application////////
	// /////////////////////////////////////////

	public final int getState() {
		return state;
	}

	/**
	 * The screen is rebuilt on the next loop pass; setting the current state again leaves
	 * stateChanged unset and keeps the same screen.
	 */
	public final void setState(int state) {
		int old = this.state;
		this.state = state;
		if (old != state) {
			stateChanged = true;
		}
	}

	public static void exitApp() {
		RanchMIDlet.exit();
	}

	public final void showMessage(String leftKeyLabel, String rightKeyLabel,
			String message, boolean hasButton) {
		// The box fills the bottom bar and starts hidden; the SHOW_MESSAGE_SCREEN key path needs
		// it to have been built here first.
		messageBox = new TitleBar(0,  ScreenConfig.height
				- ScreenConfig.bottomBarHeight, ScreenConfig.width,
				ScreenConfig.bottomBarHeight, leftKeyLabel, rightKeyLabel,null,
				GameConfig.shopItemGrass, ScreenConfig.uiColor,
				ScreenConfig.font);
		messageBox.setVisible(false);
	}
 
	public static String getCaptureUrl() {
		return captureUrl;
	}

	public static void setCaptureUrl(String captureUrl) {
		GameCanvas.captureUrl = captureUrl;
	}

	/**
	 * Music is switched off first. Errors during splash or update are ignored, and errors during
	 * loading or login send the player back to the menu. On the exit screen the state stays
	 * SHOW_EXIT, since setState sees no change, and the canvas is brought to the front. Anywhere
	 * else the game goes to LOAD_MAIN, or, when already there, RanchView is set to mode 0.
	 */
	public final void checkError(String error) {
		new StringBuffer("Application->checkError:").append(state).append(":")
				.append(error).toString();
		GameConfig.musicOn = false;
		if (state == SHOW_UPDATE || state == SHOW_SPALSH) {
			// 启动阶段出错不处理
		} else if (state == SHOW_LOADING || state == LOAD_LOGIN) {
			this.setState(LOAD_MENU);
			showMessage("确定", "退出", null, false);			
		} else if (state == SHOW_EXIT) {
			ExitConfirmScreen.getInstance().handleCommand(0);
			this.setState(SHOW_EXIT);
			this.showMessage("确定", "退出", null, false);
			GameCanvas.showGame();
		} else {
			if (state == LOAD_MAIN) {
				RanchView.getInstance().setMode(0);
			} else {
				this.setState(LOAD_MAIN);
			}
		}
	}

}
