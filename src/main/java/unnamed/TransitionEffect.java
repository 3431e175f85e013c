package unnamed;

/**
 * An animation shown when a loaded image replaces the placeholder.
 */
public interface TransitionEffect<R> {
}
