package com.cymelia.mobileprint;

/**
 * A named channel as ChannelRegistry hands them out.
 */
interface Channel {
}
