package com.cymelia.mobileprint;

abstract class BlockContinuation extends FlowChannelBase {

    private final BinaryFunction block;

    public BlockContinuation(BinaryFunction block,
                             ExecutionContext parentContext, int capacity, OverflowPolicy onBufferOverflow) {
        // The channel settings go to the superclass unchanged; only the block is kept here.
        super(parentContext, capacity, onBufferOverflow);
        this.block = block;
    }

    // Runs the block; the suspension marker is passed through, any other result becomes the unit value.
    @Override
    protected Object resumeBlock(Producer receiver, SuspendContinuation continuation) {
        Object result = block.invoke(receiver, continuation);
        return result == CoroutineIntrinsics.suspendedMarker() ? result : UnitValue.INSTANCE;
    }

    @Override
    public String toString() {
        // Puts the block's string form ahead of the superclass description.
        return "block[" + block + "] -> " + super.toString();
    }
}
