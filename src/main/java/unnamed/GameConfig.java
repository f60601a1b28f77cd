package unnamed;

public final class GameConfig {
	public static byte gameMode = 0;
	
	public static boolean paused = false;
	
	public static boolean musicOn = false;
	public static boolean soundEnabled = false;
	
	public static boolean vibrateOn = false;

	public static String playerName = null;
	public static int scoreCount = 0;
	public static int frameCount = 0;

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	// ********** 接口回调 **********
	public static PointerListener shopItemAnimal = new KeyDispatcher();
	public static PointerListener shopItemGrass = new KeyEventDispatcher();
	public static IntCallback shopItemProp = new ActionDispatcher();
	public static Renderable dialogHandler = new StateCallbacks();
	public static TimerKind timerHandler = new TileOverlayRenderer();

	/**
	 * 将序号换算为每行5格的网格坐标 {列, 行}
	 */
	public static int[] toGridCoords(final int n) {
		final int[] array = new int[2];
		array[0] = n % 5;
		array[1] = n / 5;
		return array;
	}
}
