/*
 * Forwards dispatchKey calls to a ChoiceList's handleKey, passing x and dropping y.
 */
package unnamed;

final class ForwardingListener implements PointerListener {
    ForwardingListener(ChoiceList parent) {
        target = parent;
    }

    private ChoiceList target;

    public final void dispatchKey(int x, int y) {
        target.handleKey(x);
    }
}
