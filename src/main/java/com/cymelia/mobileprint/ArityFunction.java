package com.cymelia.mobileprint;

/**
 * Invocable that reports how many arguments it takes.
 */
public interface ArityFunction extends Invocable {

    /**
     * Get the number of arguments
     *
     * @return argument count
     */
    public int getArity();

}
