/*
 * Single callback that is handed the InterruptedException when an interruption occurs.
 */
package unnamed;

public interface InterruptListener {
    void onInterrupted(InterruptedException e);
}
