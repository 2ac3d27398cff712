/*
 * Marker interface that extends Closeable without adding any methods.
 */
package com.cymelia.mobileprint;

import java.io.Closeable;

public interface CloseableResource extends Closeable {
}
