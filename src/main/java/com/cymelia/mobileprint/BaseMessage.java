package com.cymelia.mobileprint;

/**
 * The common base of a message and its builder (PrintOptions and PrintOptions.Builder).
 */
public interface BaseMessage {
}
