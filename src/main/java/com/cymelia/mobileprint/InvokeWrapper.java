/*
 * Adapts a two-argument function into a flow's collect step: doCollect passes it the collector and
 * continuation, then returns the suspension marker if the function suspended and Unit otherwise.
 */
package com.cymelia.mobileprint;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

final class InvokeWrapper extends AbstractFlow {
	private final BinaryFunction function;
	
	public InvokeWrapper(BinaryFunction function) {
		this.function = function;
	}

	@Override
	public Object doCollect(FlowCollector collector, Continuation continuation) {
		final Object result = function.invoke(collector, continuation);
		return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
	}
}
