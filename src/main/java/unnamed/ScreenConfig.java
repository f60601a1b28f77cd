package unnamed;

import javax.microedition.lcdui.Font;

// Screen metrics (set by GameCanvas), the game font and the shared bar height and UI colour.
public final class ScreenConfig {
   /**
    * Defaults for a 240x320 screen; centerX and centerY start as half of width and height, 120 and
    * 160.
    */
   public static int width = 240;
   public static int height = 320;
   public static short centerX = 120;
   public static short centerY = 160;
   public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   // height of the soft-key bar at the bottom of the screen
   public static int bottomBarHeight = 24;
   // the UI colour of tabs, highlights and soft-key bars
   public static int uiColor = 0x00A0FF;
}
