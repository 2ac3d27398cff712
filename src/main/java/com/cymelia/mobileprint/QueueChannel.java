package com.cymelia.mobileprint;

import java.util.Queue;

/**
 * A channel of ChannelRegistry: its name, the registry's shared queue, and whether the registry
 * was closed when it was made.
 */
final class QueueChannel implements Channel {
    private final String name;
    private final Queue queue;
    private final boolean createdClosed;

    QueueChannel(String name, Queue queue, boolean createdClosed) {
        this.name = name;
        this.queue = queue;
        this.createdClosed = createdClosed;
    }
}
