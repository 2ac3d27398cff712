package com.cymelia.mobileprint;

/**
 * A channel value; instances created by of() start out not complete.
 */
public class ValueHolder extends BaseEvent {

    /**
     * Private: use of(), which always starts incomplete, then complete() to set the final value.
     */
    private ValueHolder(Object channelValue,boolean isComplete) {
        super(channelValue,isComplete);
    }

    public static ValueHolder of(Object channelValue){
        return new ValueHolder(channelValue,false);
    }

    /**
     * Completes the holder with the given value.
     *
     * @param channelValue the final value
     */
    public void complete(Object channelValue){
        super.finish(channelValue);
    }
}
