/*
 * An abstract renderer whose subclasses supply installShapeDrawer; it holds no state.
 */
package unnamed;

public abstract class BaseRenderer {
    public abstract void installShapeDrawer();
}
