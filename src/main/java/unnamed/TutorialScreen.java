/*
 * Shows a five-page tutorial in a rounded panel. The current page (1 to 5) is pageIndex in
 * RanchView's shared game state, and the highlighted button (PREVIOUS 0 or NEXT 1) is held in
 * GameConfig.screenWidth. paint loads the images once and draws the buttons and the text and
 * images of the current page. pointerPressed only picks a button and calls
 * RecordStorage.pressOkKey. update moves the selection on left or right keys and turns the page on
 * confirm. Confirming NEXT on page 5 frees the images, resets page and selection, switches
 * RanchView to screen 4, stamps startTime and drops the singleton.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class TutorialScreen extends Screen {

	/**
	 * First page: buying young animals and placing them in the ranch.
	 */
	private static final int tip_1 = 1;
	/** 成长期的动物 */
	private static final int tip_2 = 2;
	/** 拍蚊子 */
	private static final int tip_3 = 3;
	/** 添加牧草 */
	private static final int tip_4 = 4;
	/** 任务系统 */
	private static final int tip_5 = 5;
	/**
	 * NEXT and PREVIOUS are the only values this class stores in GameConfig.screenWidth, marking
	 * which bottom button is highlighted.
	 */
	private static final int NEXT = 1;
	private static final int PREVIOUS = 0;
	private static TutorialScreen instance = null;
	/**
	 * Cached once in the constructor; update works on this reference, while paint and
	 * pointerPressed read RanchView's state again each call.
	 */
	private RanchMenu gameState = null;
	/**
	 * The images stay null until the first paint and are all nulled together when the tutorial
	 * ends.
	 */
	private Image shopImage;
	private Image bagImage;
	private Image iconImage;
	private Image harvestAnimalImage;
	private Image growthAnimalImage;
	private Image hitMosquitoImage;
	private Image putMosquitoImage;
	private Image gainImage;
	private Image putGrassImage;
	private Image missionImage;
	/**
	 * 构造方法
	 * <pre>
	 * 构造对像，并赋初值
	 * </pre>
	 */
	private TutorialScreen() {
		this.gameState = RanchView.getInstance().gameState;
	}

	/**
	 * 获取TutorialScreen
	 * <pre>
	 * 获取TutorialScreen，封装了对TutorialScreen的访问方式
	 * 且TutorialScreen的生命周期模拟了单态模式的生命周期
	 * </pre>
	 * 
	 * @return TutorialScreen
	 */
	public static TutorialScreen getInstance() {
		if (instance == null) {
			instance = new TutorialScreen();
		}
		return instance;
	}

	/**
	 * 绘制TutorialScreen
	 * <pre>
	 * 绘制TutorialScreen，将当前引导页的元素
	 * 绘制到canvas上，展示给用户
	 * </pre>
	 * 
	 * @param g
	 *            绘图对象
	 */
	public final void paint( Graphics g) {
		// shopImage alone serves as the load flag, which holds because all ten images are set and
		// cleared together.
		if (shopImage == null) {
			shopImage = AnimalFrames.loadImage("/png/shop.png");
			bagImage = AnimalFrames.loadImage("/png/bag.png");
			iconImage = AnimalFrames.loadImage("/icon.png");
			// The same first argument with second arguments 5 and 2 gives the two animal pictures
			// that page 2 labels 收获期 and 成长期.
			String animalTypeS = AnimalFrames.getAnimalImageName(0, 5);
			String animalTypeY = AnimalFrames.getAnimalImageName(0, 2);
			
			harvestAnimalImage = AnimalFrames.loadImage(new StringBuffer(
					"/png/animal/").append(animalTypeS).append(
					"1.png").toString());
			growthAnimalImage = AnimalFrames.loadImage(new StringBuffer(
					"/png/animal/").append(animalTypeY).append(
					"1.png").toString());
			
			hitMosquitoImage = AnimalFrames.loadImage("/png/tool/hitMosquito1.png");
			putMosquitoImage = AnimalFrames.loadImage("/png/tool/putMosquito1.png");
			putGrassImage = AnimalFrames.loadImage("/png/tool/putGrass1.png");
			gainImage = AnimalFrames.loadImage("/png/tool/opgain1.png");
			missionImage = AnimalFrames.loadImage("/mission.dat");
		}
		// The panel spans x 15 to 225 and y 50 to 290; the buttons at y 263 to 286 sit inside its
		// bottom edge.
		g.setColor(240, 249, 255);
		g.fillRoundRect(15, 50, 210, 240, 15, 15);
		g.setColor(0, 154, 254);
		g.drawRoundRect(15, 50, 210, 240, 15, 15);
		
		int selection = GameConfig.screenWidth;
		int grade = RanchView.getInstance().gameState.pageIndex;
		
		// The previous-page button appears only from page 2. It is filled white-on-blue when
		// selected and drawn in outline otherwise.
		if(selection==PREVIOUS&&grade>=2){
			g.setColor(0, 164, 254);
			g.fillRoundRect(28, 263, 45, 23, 5, 5);
			g.setColor(255, 255, 255);
			g.drawString("上页",31, 266, Graphics.TOP | Graphics.LEFT);
		}else if(selection!=PREVIOUS&&grade>=2){
			g.setColor(0, 164, 254);
			g.drawRoundRect(28, 263, 45, 23, 5, 5);
			g.drawString("上页",31, 266, Graphics.TOP | Graphics.LEFT);
		}
		// The next-page button appears on pages below 5. Page 5 draws 确定 in the same box, so the
		// same touch area and NEXT selection end the tutorial.
		if(selection==NEXT&&grade<5){
			g.setColor(0, 164, 254);
			g.fillRoundRect(169, 263, 45, 23, 5, 5);
			g.setColor(255, 255, 255);
			g.drawString("下页",173, 266, Graphics.TOP | Graphics.LEFT);
		}else if(selection!=NEXT&&grade<5){
			g.setColor(0, 164, 254);
			g.drawRoundRect(169, 263, 45, 23, 5, 5);
			g.drawString("下页",173, 266, Graphics.TOP | Graphics.LEFT);
		}
		if(grade==5){
			if(selection==NEXT){
				g.setColor(0, 164, 254);
				g.fillRoundRect(169, 263, 45, 23, 5, 5);
				g.setColor(255, 255, 255);
				g.drawString("确定",173, 266, Graphics.TOP | Graphics.LEFT);
			}else if(selection==PREVIOUS){
				g.setColor(0, 164, 254);
				g.drawRoundRect(169, 263, 45, 23, 5, 5);
				g.drawString("确定",173, 266, Graphics.TOP | Graphics.LEFT);

			}
		}
		
		
		g.setColor(0, 0, 0);
		// Only pageIndex 1 to 5 draws page text; any other value leaves the panel with buttons
		// only.
		switch (grade) {
		case tip_1: {

			g.drawString("恭喜你成为一个牧场主,", 21, 70, Graphics.TOP | Graphics.LEFT);
			g.drawString("快快开始你的牧场生活", 21, 90, Graphics.TOP | Graphics.LEFT);
			g.drawString("吧！", 21, 110, Graphics.TOP | Graphics.LEFT);
			g.drawString("先到商店买幼崽，买好之", 21, 130, Graphics.TOP | Graphics.LEFT);
			g.drawString("后打开背包将幼崽放入到", 21, 150, Graphics.TOP | Graphics.LEFT);
			g.drawString("牧场区域就可以了", 21, 170, Graphics.TOP | Graphics.LEFT);
			g.drawImage(shopImage, 38, 200, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bagImage, 112, 200, Graphics.TOP | Graphics.LEFT);
			g.drawImage(iconImage, 181, 200, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 0, 0);
			g.drawString("商店", 37, 220, Graphics.TOP | Graphics.LEFT);
			g.drawString("背包", 112, 220, Graphics.TOP | Graphics.LEFT);
			g.drawString("牧场", 181, 220, Graphics.TOP | Graphics.LEFT);
			break;
		}
		case tip_2: {
			g.drawString("动物分5个阶段。幼仔、", 21, 80, Graphics.TOP | Graphics.LEFT);
			g.drawString("成长期、生产期、待产", 21, 100, Graphics.TOP | Graphics.LEFT);
			g.drawString("期、收获期（在生产期与", 21, 120, Graphics.TOP | Graphics.LEFT);
			g.drawString("收获期可以对动物进行操", 21, 140, Graphics.TOP | Graphics.LEFT);
			g.drawString("作获得收益）", 21, 160, Graphics.TOP | Graphics.LEFT);
			g.drawString("例如：鸡", 21, 180, Graphics.TOP | Graphics.LEFT);
			g.drawImage(growthAnimalImage, 48, 200, Graphics.TOP | Graphics.LEFT);
			g.drawImage(harvestAnimalImage, 148, 200, Graphics.TOP|Graphics.LEFT);
			g.setColor(255, 0, 0);
			g.drawString("成长期", 48, 235, Graphics.TOP | Graphics.LEFT);
			g.drawString("收获期", 148, 235, Graphics.TOP | Graphics.LEFT);
			break;
		}
		case tip_3: {
			g.drawString("牧场环境恶劣会滋生蚊", 21, 53, Graphics.TOP | Graphics.LEFT);
			g.drawString("子，好友也可以给牧场放", 21, 73, Graphics.TOP | Graphics.LEFT);
			g.drawString("蚊子，不消灭可能会对动", 21, 93, Graphics.TOP | Graphics.LEFT);
			g.drawString("物产量有影响哦！", 21, 113, Graphics.TOP | Graphics.LEFT);
			g.drawImage(hitMosquitoImage, 38, 133, Graphics.TOP | Graphics.LEFT);
			g.drawImage(putMosquitoImage, 148, 133, Graphics.TOP | Graphics.LEFT);
			g.drawString("在自己或好友牧场里，清", 21, 180, Graphics.TOP | Graphics.LEFT);
			g.drawString("理动物生成的便便收进仓", 21, 200, Graphics.TOP | Graphics.LEFT);
			g.drawString("库，卖出还可获得金币。", 21, 220, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 0, 0);
			g.drawString("拍蚊子", 48, 160, Graphics.TOP | Graphics.LEFT);
			g.drawString("放蚊子", 148, 160, Graphics.TOP| Graphics.LEFT);
			
			break;
		}
		case tip_4: {
			g.drawString("动物以牧草为生，需要定", 21, 80, Graphics.TOP | Graphics.LEFT);
			g.drawString("期添加牧草。经常到好友", 21, 100, Graphics.TOP | Graphics.LEFT);
			g.drawString("的牧场逛逛，帮好友拍蚊", 21, 120, Graphics.TOP | Graphics.LEFT);
			g.drawString("子，添加牧草，也可以收", 21, 140, Graphics.TOP | Graphics.LEFT);
			g.drawString("获动物农副产品哦！", 21, 160, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 0, 0);
			
			g.drawImage(gainImage, 48, 188, Graphics.TOP | Graphics.LEFT);
			g.drawImage(putGrassImage, 148, 188, Graphics.TOP | Graphics.LEFT);
			g.drawString("收获", 57, 220, Graphics.TOP | Graphics.LEFT);
			g.drawString("添加牧草", 150, 220, Graphics.TOP| Graphics.LEFT);
			
			break;
		}
		case tip_5: {
			g.drawString("可以接受小任务,会让你", 21, 70, Graphics.TOP | Graphics.LEFT);
			g.drawString("更加熟悉这个游戏.", 21, 90, Graphics.TOP | Graphics.LEFT);			
			// The mission picture is the only one that is checked for null before drawing.
			if(missionImage!=null)
			{
				g.drawImage(missionImage, 112, 110, Graphics.TOP | Graphics.LEFT);
			}
			g.drawString("每完成一个任务都会获", 21, 150, Graphics.TOP | Graphics.LEFT);
			g.drawString("得一定的奖励。", 21, 170, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 0, 0);
			g.drawString("任务", 102, 130, Graphics.TOP | Graphics.LEFT);
			break;
		}

		}
	}


	/**
	 * 处理触屏事件
	 * <pre>
	 * 根据触笔位置切换上页/下页的选中状态
	 * </pre>
	 * 
	 * @param x
	 *            触笔事件横坐标
	 * @param y
	 *            触笔事件纵坐标
	 */
	public final void pointerPressed( int x,  int y) {
		// This rectangle matches the previous button box (x 28 to 28+45, y 263 to 263+23). A touch
		// there is honoured only past page 1, where that button is drawn.
		if ((x >= 28 && x <= 73) && (y >= 263 && y <= 286)) {
			if(RanchView.getInstance().gameState.pageIndex>1){
				GameConfig.screenWidth=PREVIOUS;
				RecordStorage.pressOkKey();				
			}
		} else if ((x >= 169 && x <= 214) && (y >= 263 && y <= 286)){
			GameConfig.screenWidth=NEXT;
			RecordStorage.pressOkKey();	

		}
	
	}

	public final void pointerReleased( int x,  int y) {
	}

	/**
	 * 更新TutorialScreen，处理按键并切换引导页
	 * 
	 */
	public final void update() {
		// Left is the left action key or raw code 4. It selects PREVIOUS only when NEXT is
		// selected and the page is not 1, since page 1 has no previous button.
		if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_LEFT)
				|| GameCanvas.instance.isKey((byte) 4)) {
			if(GameConfig.screenWidth==NEXT&&gameState.pageIndex!=1){
				GameConfig.screenWidth=PREVIOUS;
				return;
			}
		} else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_RIGHT)
				|| GameCanvas.instance.isKey((byte) 6)) {
			// Right, or code 6, selects NEXT from PREVIOUS.
			if(GameConfig.screenWidth==PREVIOUS&&gameState.pageIndex<=5){
				GameConfig.screenWidth=NEXT;
				return;		
			}
		} else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK)
				||GameCanvas.instance.isKey((byte) 5)
				||GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
			// Confirm on PREVIOUS goes back one page. Landing on page 1 forces NEXT: from page 2
			// with selection 0, the result is page 1 with selection 1.
			if(GameConfig.screenWidth==PREVIOUS&&gameState.pageIndex>1){
				if(gameState.pageIndex==2){
					GameConfig.screenWidth=NEXT;
				}
				gameState.pageIndex--;
				return;	
			}else if(GameConfig.screenWidth==NEXT&&gameState.pageIndex<5){
				gameState.pageIndex++;
				return;	
			}else if(GameConfig.screenWidth==NEXT&&gameState.pageIndex==5){
				// 释放引导页图片
				shopImage = null;
				bagImage = null;
				iconImage = null;
				harvestAnimalImage = null;
				growthAnimalImage = null;
				hitMosquitoImage = null;
				putMosquitoImage = null;
				putGrassImage = null;
				gainImage = null;
				missionImage = null;
				// Runs after every image reference is nulled, so the collector can reclaim them.
				System.gc();
				// Resets selection to 0 and the page to 1, so the next tutorial starts on its
				// first page.
				GameConfig.screenWidth=0;
				RanchView.getInstance().gameState.pageIndex=1;
				RanchView.getInstance().switchScreen(4);
				// Clearing the singleton makes the next getInstance re-cache gameState and reload
				// the images.
				instance = null;
				RanchView.getInstance().gameState.startTime=System.currentTimeMillis();
				return;	
			}
		} else if (GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
			if(gameState.pageIndex>1){
				if(gameState.pageIndex==2){
					GameConfig.screenWidth=NEXT;
				}else{
					GameConfig.screenWidth=PREVIOUS;
					}
			gameState.pageIndex--;
			}
		}
	
	}
	/**
	 * Only the singleton is cleared here; the images are released only by finishing page 5 in
	 * update.
	 */
	public final void dispose(){
		instance = null;
	}

}
