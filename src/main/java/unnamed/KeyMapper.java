/*
 * Static helpers for input and timing. It holds a shared tick counter and a Ticker, remaps raw key
 * codes, and formats a countdown as a short text.
 */
package unnamed;

public final class KeyMapper {
  public static int tick = 0;
  public static Ticker ticker = new DefaultTicker();

  /**
   * Returns the int tick widened to long.
   */
  public static long getTick() {
    return tick;
  }

  // Maps number-pad keys and game actions onto the directional and fire key codes.
  public static int mapKeyCode(int keyCode) {
    switch (keyCode) {
      case 1:
      case 50:
        return -1;
      case 2:
      case 52:
        return -3;
      case 5:
      case 54:
        return -4;
      case 6:
      case 56:
        return -2;
      case 35:
        return 35;
      case 42:
        return 42;
      case 53:
        return -5;
      default:
        return keyCode;
    }
  }

  /**
   * Picks the largest unit with a nonzero truncated count. For example, 7200 gives 2 hours, 150
   * gives 2 minutes and 45 stays 45 seconds.
   */
  public static String formatRemaining(int seconds) {
    int hours = seconds / 3600;
    if (hours > 0) {
      return hours + "小时后";
    } else {
      int minutes = seconds / 60;
      if (minutes > 0) {
        return minutes + "分钟后";
      }
      return seconds + "秒后";
    }
  }
}
