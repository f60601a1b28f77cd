package unnamed;

// Ticker on the system clock.
final class DefaultTicker implements Ticker {
   public final long now() {
      return System.currentTimeMillis();
   }
}
