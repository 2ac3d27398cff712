package com.cymelia.mobileprint;

/**
 * An element added to a StringList in its raw form.
 */
public interface ItemSpec {
}
