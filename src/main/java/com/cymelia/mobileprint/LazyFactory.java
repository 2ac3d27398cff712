/*
 * Holds one shared LazyFactory, created as a DefaultLazyFactory on the first getInstance call and
 * returned again on later calls.
 */
package com.cymelia.mobileprint;

public abstract class LazyFactory
{
	public static LazyFactory getInstance()
	{
		if (instance == null)
			instance = new DefaultLazyFactory();
		return instance;
	}

	private static LazyFactory instance = null;
}
