package com.cymelia.mobileprint;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.internal.ChannelFlow;

/**
 * The flow of what the block sends, through a buffered channel.
 */
final class BufferedFlow extends BlockContinuation {
    private final BinaryFunction block;

    BufferedFlow(BinaryFunction block, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(block, context, capacity, onBufferOverflow);
        this.block = block;
    }

    // Bits 2, 4 and 8 of mask give the context, capacity and overflow policy their defaults: none,
    // the default buffer (-2) and suspending.
    BufferedFlow(BinaryFunction block, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow, int mask, Object marker) {
        this(block, (mask & 2) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 4) != 0 ? -2 : capacity,
                (mask & 8) != 0 ? BufferOverflow.SUSPEND : onBufferOverflow);
    }

    @Override
    protected ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new BufferedFlow(this.block, context, capacity, onBufferOverflow);
    }
}
