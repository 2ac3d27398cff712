/*
 * Builds a BER-encoded SNMP v1 GetRequest by hand, sends it in one UDP datagram and parses the
 * reply with a small cursor reader. tlv, concat and encodeOid assemble the request from the inside
 * out. enter and skip share a one-element int array as the cursor that walks the reply's nested
 * tags. decodeOid turns an object id value back into dotted text. Each getValues call opens and
 * closes its own socket, so an instance holds only the host and the community.
 */
package com.cymelia.mobileprint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * SNMP v1 GET of a few object ids from one agent on UDP port 161. Values come back as text: an
 * object id dotted, a string as is, a number in decimal; ids the agent lacks are left out.
 */
public class SnmpClient {
    private static final int PORT = 161;
    private static final int TIMEOUT_MSECS = 3000;
    private final String host;
    private final String community;

    /** A null community means "public". */
    public SnmpClient(String host, String community) {
        this.host = host;
        this.community = community != null ? community : "public";
    }

    public ArrayList<String> getValues(ArrayList<String> oids) throws IOException {
        ByteArrayOutputStream bindings = new ByteArrayOutputStream();
        for (String oid : oids) {
            // Each varbind is a SEQUENCE of the object id and a NULL value (05 00), as a GET asks
            // for values without supplying any.
            bindings.write(tlv(0x30, concat(tlv(0x06, encodeOid(oid)), new byte[] {5, 0})));
        }
        // GetRequest PDU (tag a0): request id 1, error status 0 and error index 0, then the
        // SEQUENCE of varbinds.
        byte[] pdu = tlv(0xa0, concat(concat(tlv(0x02, new byte[] {1}), tlv(0x02, new byte[] {0})),
                concat(tlv(0x02, new byte[] {0}), tlv(0x30, bindings.toByteArray()))));
        // Version 0 stands for SNMP v1; the community follows as an OCTET STRING.
        byte[] message = tlv(0x30, concat(concat(tlv(0x02, new byte[] {0}),
                tlv(0x04, community.getBytes(StandardCharsets.US_ASCII))), pdu));
        byte[] buffer = new byte[4096];
        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
        try (DatagramSocket socket = new DatagramSocket()) {
            // receive waits at most three seconds, then throws SocketTimeoutException, an
            // IOException that reaches the caller.
            socket.setSoTimeout(TIMEOUT_MSECS);
            socket.send(new DatagramPacket(message, message.length, InetAddress.getByName(host), PORT));
            socket.receive(reply);
        }
        ArrayList<String> values = new ArrayList<>();
        // message > pdu > varbind list > varbinds
        int[] pos = {0};
        // Walks the fixed header: into the message, past the version and community, into the PDU,
        // and past the request id, error status and error index.
        enter(buffer, pos);
        skip(buffer, pos);
        skip(buffer, pos);
        enter(buffer, pos);
        skip(buffer, pos);
        skip(buffer, pos);
        skip(buffer, pos);
        // The varbind list's end bounds the loop below.
        int end = enter(buffer, pos);
        while (pos[0] < end) {
            enter(buffer, pos);
            skip(buffer, pos);
            // The tag is read here because enter moves the cursor past it.
            int type = buffer[pos[0]] & 0xff;
            int valueEnd = enter(buffer, pos);
            int start = pos[0];
            // The cursor jumps to the next varbind whatever the type, so a value of another type
            // adds nothing and later values move up in the list.
            pos[0] = valueEnd;
            if (type == 0x06) {
                values.add(decodeOid(buffer, start, valueEnd));
            } else if (type == 0x04) {
                values.add(new String(buffer, start, valueEnd - start, StandardCharsets.UTF_8));
            } else if (type == 0x02 || type == 0x41 || type == 0x42 || type == 0x43) {
                long number = 0;
                for (int i = start; i < valueEnd; i++) {
                    // Content bytes accumulate big-endian: 01 2c gives 300.
                    number = (number << 8) | (buffer[i] & 0xff);
                }
                values.add(Long.toString(number));
            }
        }
        return values;
    }

    /** Moves past a tag and length to the content; returns where the content ends. */
    private static int enter(byte[] data, int[] pos) {
        pos[0]++;
        int length = data[pos[0]++] & 0xff;
        // Long form: the low seven bits count the length bytes that follow, so 82 01 00 gives 256.
        if (length > 0x80) {
            int bytes = length & 0x7f;
            length = 0;
            for (int i = 0; i < bytes; i++) {
                length = (length << 8) | (data[pos[0]++] & 0xff);
            }
        }
        return pos[0] + length;
    }

    private static void skip(byte[] data, int[] pos) {
        pos[0] = enter(data, pos);
    }

    private static byte[] tlv(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        // Short form covers up to 127 bytes; longer content gets 82 and two length bytes, so 200
        // bytes become 82 00 c8.
        if (content.length < 0x80) {
            out.write(content.length);
        } else {
            out.write(0x82);
            out.write(content.length >> 8);
            out.write(content.length & 0xff);
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    private static byte[] encodeOid(String oid) {
        String[] parts = oid.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first two arcs share one byte: 1.3 becomes 43.
        out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            long value = Long.parseLong(parts[i]);
            // Base-128, with the high bit set on every byte but the last: 300 becomes 82 2c.
            for (int shift = 28; shift > 0; shift -= 7) {
                if (value >= (1L << shift)) {
                    out.write((int) ((value >> shift) & 0x7f) | 0x80);
                }
            }
            out.write((int) (value & 0x7f));
        }
        return out.toByteArray();
    }

    private static String decodeOid(byte[] data, int start, int end) {
        StringBuilder oid = new StringBuilder();
        // Undoes the first-byte packing, so 43 gives 1.3.
        oid.append((data[start] & 0xff) / 40).append('.').append((data[start] & 0xff) % 40);
        long value = 0;
        for (int i = start + 1; i < end; i++) {
            value = (value << 7) | (data[i] & 0x7f);
            // A clear high bit ends an arc, so 82 2c yields 300.
            if ((data[i] & 0x80) == 0) {
                oid.append('.').append(value);
                value = 0;
            }
        }
        return oid.toString();
    }
}
