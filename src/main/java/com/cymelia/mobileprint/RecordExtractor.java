package com.cymelia.mobileprint;

import com.cymelia.mobileprint.PayloadKeys.Identifier;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the records of one mDNS message into one KeyedPayload per service instance that has an
 * SRV record: primary key the instance name, secondary key its host, payload the TXT strings,
 * flags the port, attributes the host addresses of the message (name to InetAddress).
 */
public class RecordExtractor {

    public List<KeyedPayload> extractRecords(DnsMessage message) {
        Map<String, InetAddress> addresses = new HashMap<>();
        Map<String, byte[][]> texts = new HashMap<>();
        for (DnsMessage.Record record : message.getRecords()) {
            if (record.type == DnsMessage.TYPE_A) {
                addresses.put(record.name.toLowerCase(), record.address);
            } else if (record.type == DnsMessage.TYPE_TXT) {
                texts.put(record.name.toLowerCase(), record.texts);
            }
        }
        List<KeyedPayload> payloads = new ArrayList<>();
        for (DnsMessage.Record record : message.getRecords()) {
            if (record.type == DnsMessage.TYPE_SRV) {
                String host = record.target.toLowerCase();
                if (!addresses.containsKey(host)) {
                    addresses.put(host, message.getSource());
                }
                byte[][] text = texts.get(record.name.toLowerCase());
                payloads.add(new KeyedPayload(new Identifier(record.name), new Identifier(host),
                        text != null ? text : new byte[0][], record.port, addresses));
            }
        }
        return payloads;
    }
}
