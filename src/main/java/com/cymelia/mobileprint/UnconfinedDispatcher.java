/*
 * Single-instance coroutine Dispatcher that hands every dispatched block to
 * DefaultDispatcher.INSTANCE with the MAX_THREADS limit and a false flag, whatever the coroutine
 * context.
 */
package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;

final class UnconfinedDispatcher extends Dispatcher {
	
	public static final UnconfinedDispatcher instance;
	
	private UnconfinedDispatcher() {}
	
	@Override
	public Dispatcher limitedParallelism(int parallelism)
	{
		ParallelismCheck.check(parallelism);
		// After the argument check, a request at or above UNLIMITED_THRESHOLD gets this dispatcher
		// itself, and smaller values get the base class's limited view.
		return (parallelism >= DispatcherLimits.UNLIMITED_THRESHOLD) ? this : super.limitedParallelism(parallelism);
	}
	
	@Override
	public void dispatch(CoroutineContext context, Runnable block)
	{
		DefaultDispatcher.INSTANCE.execute(block, DispatcherLimits.MAX_THREADS, false);
	}
	
	static {
		instance = new UnconfinedDispatcher();
	}
}
