package com.cymelia.mobileprint;

import kotlin.jvm.internal.FunctionBase;

/**
 * Invocable that reports how many arguments it takes.
 */
public interface ArityFunction extends Invocable, FunctionBase {

    /**
     * Get the number of arguments
     *
     * @return argument count
     */
    public int getArity();

}
