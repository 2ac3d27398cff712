package com.cymelia.mobileprint;

/**
 * Gives the channel of a name, making it on first use.
 */
public interface ChannelRegistryApi {
    Channel getOrCreateChannel(String name);
}
