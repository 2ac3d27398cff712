/*
 * Concrete subclass of ActivityTracker that inherits everything and adds nothing.
 */
package com.cymelia.mobileprint;

public class BaseFragmentDelegate2 extends ActivityTracker {}
