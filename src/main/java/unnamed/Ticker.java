package unnamed;

// The clock the Dialog measures its timed messages with.
public interface Ticker {
   /**
    * Current reading of the clock, in the unit the Dialog's timed messages are measured in.
    */
   long now();
}
