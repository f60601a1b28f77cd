package unnamed;

/**
 * An abstract pointer contract: press, release, selected index.
 */
public abstract class TouchHandler {

    public abstract void onPointerPressed(int i, int j);

    public abstract void onPointerReleased(int i, int j);

    public abstract int getSelectedIndex();
}
