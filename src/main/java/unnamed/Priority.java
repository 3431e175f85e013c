package unnamed;

/**
 * How soon a load should run.
 */
public enum Priority {
}
