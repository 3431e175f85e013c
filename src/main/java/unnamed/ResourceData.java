/*
 * A holder that exposes one untyped value through getValue.
 */
package unnamed;

public interface ResourceData {
    Object getValue();
}
