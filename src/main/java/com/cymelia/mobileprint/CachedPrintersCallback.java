package com.cymelia.mobileprint;

/**
 * Cached printers arrive as a plain Object, so implementations must cast them themselves.
 */
public interface CachedPrintersCallback extends ResultCallback2 {

	/**
	 * This call back provides access to the cached printers
	 */
	public abstract void onCachedPrintersRetrieved(final Object cachedPrinters);

}
