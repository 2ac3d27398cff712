/*
 * Single-method interface that supplies a raw Map when asked.
 */
package com.cymelia.mobileprint;

import java.util.Map;

public interface MapProvider {
    Map get();
}
