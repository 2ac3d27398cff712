package com.cymelia.mobileprint;

/**
 * Makes a new, mutable message from a message's default instance.
 */
interface Schema {
  Object newInstance(Object defaultInstance);
}
