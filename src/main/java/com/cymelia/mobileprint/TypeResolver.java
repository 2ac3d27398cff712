package com.cymelia.mobileprint;

/**
 * Package-private, so only classes in this package can implement it.
 */
interface TypeResolver {
    MessageSchema resolve(Class cls);
}
