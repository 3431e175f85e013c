package unnamed;

/**
 * An owner of state that is saved and restored.
 */
public interface SavedStateHolder {
}
