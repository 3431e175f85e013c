/*
 * Abstract unit of work with an active flag and a list of Cancellable listeners; cancelAll cancels
 * each one, and subclasses supply execute.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TaskGroup {
	/**
	 * Copy-on-write, so cancelAll iterates a snapshot that concurrent adds or removes cannot
	 * disturb.
	 */
	public CopyOnWriteArrayList<Cancellable> listeners = new CopyOnWriteArrayList<Cancellable>();
	public boolean active;

	public TaskGroup(boolean active) {
		this.active = active;
	}

	public void addListener(Cancellable listener) {
		this.listeners.add(listener);
	}

	public final boolean isActive() {
		return this.active;
	}

	public final void cancelAll() {
		for (Cancellable listener : listeners) {
			listener.cancel();
		}
	}

	public void removeListener(Cancellable listener) {
		this.listeners.remove(listener);
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public abstract void execute();

}
