package com.cymelia.mobileprint;

/**
 * Interface only; build, mergeFrom and toBuilder are defined by implementers.
 */
public interface PrintOptions extends BaseMessage {

    /**
     * Builder for {@link PrintOptions}.
     */
    interface Builder extends BaseMessage, Cloneable {
        /**
         * Builds the instance.
         */
        PrintOptions build();

        Builder mergeFrom(PrintOptions printOptions);
    }

    int getVersion();

    void setParams(Params value);

    Builder toBuilder();

    Builder newBuilder();
}
