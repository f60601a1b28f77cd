package unnamed;

// Receives a soft-key command (-5, -6, -7 or another key) with the list index it applies to.
public interface PointerListener {
   void dispatchKey(int key, int index);
}
