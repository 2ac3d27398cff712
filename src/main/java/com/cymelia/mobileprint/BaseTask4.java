/*
 * Empty abstract class; subclasses inherit no fields or methods from it.
 */
package com.cymelia.mobileprint;

public abstract class BaseTask4 {}
