/*
 * A callback that is told which resource a cache has removed.
 */
package unnamed;

public interface ResourceRemovedListener {
    void onResourceRemoved(Resource<?> resource);
}
