/*
 * Holds program-wide mutable static settings and session flags, and the shared callback objects
 * that screens such as the shop pass to their list and dialog widgets; toGridCoords maps a running
 * index onto a grid five cells wide.
 */
package unnamed;

public final class GameConfig {
	public static byte ranchKind = 0;
	
	public static boolean autoLogin = false;
	
	public static boolean musicOn = false;
	public static boolean rememberPassword = false;
	
	public static boolean responseReady = false;

	public static String ranchOwnerUid = null;
	public static int friendAddSource = 0;
	public static int pageDirection = 0;

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	// ********** 接口回调 **********
	public static PointerListener listKeyListener = new KeyDispatcher();
	public static PointerListener shopItemGrass = new KeyEventDispatcher();
	public static IntCallback dialogChoiceCallback = new ActionDispatcher();
	public static Renderable listBlockSource = new StateCallbacks();
	public static TimerKind listCellPainter = new TileOverlayRenderer();

	/**
	 * 将序号换算为每行5格的网格坐标 {列, 行}
	 */
	public static int[] toGridCoords(final int n) {
		// The column is n % 5 and the row is n / 5. For example, n = 12 gives {2, 2} and n = 4
		// gives {4, 0}. A negative n gives a non-positive column, because Java's remainder keeps
		// the sign.
		final int[] array = new int[2];
		array[0] = n % 5;
		array[1] = n / 5;
		return array;
	}
}
