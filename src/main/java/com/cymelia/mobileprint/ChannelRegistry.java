/*
 * Keeps one channel per name, and every channel is built on the registry's single shared blocking
 * queue. getOrCreateChannel is synchronized, so concurrent calls for the same name cannot create
 * two channels. Each channel receives the closed flag's value at creation, so markClosed only
 * affects channels created after it.
 */
package com.cymelia.mobileprint;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class ChannelRegistry implements ChannelRegistryApi {
    volatile boolean closed;
    final Map channels;
    final LinkedBlockingQueue queue;

    public ChannelRegistry() {
        this.closed = false;
        this.channels = new ConcurrentHashMap();
        this.queue = new LinkedBlockingQueue();
    }

    @Override
    public synchronized Channel getOrCreateChannel(String name) {
        QueueChannel channel = (QueueChannel) this.channels.get(name);
        if (channel == null) {
            channel = new QueueChannel(name, this.queue, this.closed);
            this.channels.put(name, channel);
        }
        return channel;
    }

    /**
     * Empties both the name map and the shared queue, so the next lookup for any name builds a new
     * channel.
     */
    public void clear() {
        this.channels.clear();
        this.queue.clear();
    }

    public LinkedBlockingQueue getQueue() {
        return this.queue;
    }

    /**
     * Returns a copy of the values, so changes to the list do not touch the registry's map.
     */
    public List getChannels() {
        return new ArrayList<Channel>(this.channels.values());
    }

    public void markClosed() {
        this.closed = true;
    }
}
