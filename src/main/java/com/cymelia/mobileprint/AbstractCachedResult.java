/*
 * Empty abstract result type extending BaseResult; its constructor only calls the superclass
 * constructor.
 */
package com.cymelia.mobileprint;

public abstract class AbstractCachedResult extends BaseResult {
	public AbstractCachedResult() {
		super();
	}
}
