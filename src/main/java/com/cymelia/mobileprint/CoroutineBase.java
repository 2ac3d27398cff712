package com.cymelia.mobileprint;

/**
 * Base of the main-thread dispatchers.
 */
public abstract class CoroutineBase extends Dispatcher {
}
