/*
 * Abstract executor contract: run work, post to main thread, check thread.
 */
package com.cymelia.mobileprint;

public abstract class TaskExecutor3 {

	public abstract void execute(Runnable aCallback);

	public abstract void postToMainThread(Runnable aCallback);

	public abstract boolean isMainThread();
}
