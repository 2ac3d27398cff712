/*
 * A channel-backed flow that hands collection into a producer scope to a stored two-argument
 * function. The constructor passes context, capacity and overflow handling unchanged to
 * ChannelFlow. The class stays abstract, so subclasses supply the rest of ChannelFlow's contract.
 */
package com.cymelia.mobileprint;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.flow.internal.ChannelFlow;

abstract class BlockContinuation extends ChannelFlow {

    private final BinaryFunction block;

    public BlockContinuation(BinaryFunction block,
                             CoroutineContext parentContext, int capacity, BufferOverflow onBufferOverflow) {
        super(parentContext, capacity, onBufferOverflow);
        this.block = block;
    }

    // Runs the block; the suspension marker is passed through, any other result becomes the unit value.
    @Override
    protected Object collectTo(ProducerScope receiver, Continuation continuation) {
        Object result = block.invoke(receiver, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public String toString() {
        // Puts the block's own string form in front of the inherited description, so the function
        // shows up in debug output.
        return "block[" + block + "] -> " + super.toString();
    }
}
