package com.cymelia.mobileprint;

/**
 * The factory LazyFactory.getInstance builds when none is set.
 */
class DefaultLazyFactory extends LazyFactory {
}
