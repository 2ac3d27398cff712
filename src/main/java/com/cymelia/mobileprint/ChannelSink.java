package com.cymelia.mobileprint;

/**
 * Something a result can be handed to; declares no members.
 */
public interface ChannelSink {
}
