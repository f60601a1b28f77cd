/*
 * Single-method callback that hands an integer selection to whoever implements it.
 */
package unnamed;

public interface IntCallback {
    void onChoice(int selection);
}
