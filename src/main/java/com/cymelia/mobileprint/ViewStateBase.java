/*
 * Abstract base class that declares nothing except an empty constructor.
 */
package com.cymelia.mobileprint;

public abstract class ViewStateBase {
    public ViewStateBase() {

    }
}
