package com.cymelia.mobileprint;

import java.net.InetAddress;
import java.util.List;

/**
 * One received mDNS message: the resource records of its answer, authority and additional
 * sections, and the address it came from.
 */
public class DnsMessage {
    public static final int TYPE_A = 1;
    public static final int TYPE_PTR = 12;
    public static final int TYPE_TXT = 16;
    public static final int TYPE_SRV = 33;

    private final InetAddress source;
    private final List<Record> records;

    public DnsMessage(InetAddress source, List<Record> records) {
        this.source = source;
        this.records = records;
    }

    public InetAddress getSource() {
        return source;
    }

    public List<Record> getRecords() {
        return records;
    }

    /**
     * One resource record; only the fields of its type are set (PTR and SRV: target; SRV: port;
     * TXT: texts; A: address).
     */
    public static class Record {
        public String name;
        public int type;
        public int ttl;
        public String target;
        public int port;
        public byte[][] texts;
        public InetAddress address;
    }
}
