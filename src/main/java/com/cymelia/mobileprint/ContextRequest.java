package com.cymelia.mobileprint;

/**
 * What a ContextHolder is made for; declares no members.
 */
public interface ContextRequest {
}
