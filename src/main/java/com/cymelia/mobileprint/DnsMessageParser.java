/*
 * Turns a received datagram into a DnsMessage holding the sender's address and its resource
 * records. parse skips the header and the question section, then reads every answer, authority and
 * additional record through readRecord, which uses readName for owner names and for PTR and SRV
 * targets. A buffer underflow, a seek past the end or a compression loop is rethrown as an
 * IOException.
 */
package com.cymelia.mobileprint;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a DNS message (RFC 1035, with name compression) from a received datagram.
 */
public class DnsMessageParser {

    public DnsMessage parse(DatagramPacket packet) throws IOException {
        // Slicing makes position 0 the first byte of the message, which compression offsets count
        // from; without it, a packet with a nonzero offset would follow pointers to the wrong
        // bytes.
        ByteBuffer in = ByteBuffer.wrap(packet.getData(), packet.getOffset(), packet.getLength()).slice();
        try {
            // Skips the 2-byte ID and the 2-byte flags. The three counts after the question count
            // are summed because records of all three sections are read the same way.
            in.position(4);
            int questions = in.getShort() & 0xffff;
            int count = (in.getShort() & 0xffff) + (in.getShort() & 0xffff) + (in.getShort() & 0xffff);
            for (int i = 0; i < questions; i++) {
                readName(in);
                // Skips each question's 2-byte type and 2-byte class.
                in.position(in.position() + 4);
            }
            List<DnsMessage.Record> records = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                records.add(readRecord(in));
            }
            return new DnsMessage(packet.getAddress(), records);
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            throw new IOException("malformed DNS message", e);
        }
    }

    private DnsMessage.Record readRecord(ByteBuffer in) throws IOException {
        DnsMessage.Record record = new DnsMessage.Record();
        record.name = readName(in);
        record.type = in.getShort() & 0xffff;
        // The 2-byte class is read and dropped.
        in.getShort();
        record.ttl = in.getInt();
        int length = in.getShort() & 0xffff;
        // Records where the RDATA ends, for example position 40 and length 6 give 46.
        // position(end) below jumps there whatever the switch read, so types not handled are
        // skipped and TXT or target reads stay aligned.
        int end = in.position() + length;
        switch (record.type) {
            case DnsMessage.TYPE_PTR:
                record.target = readName(in);
                break;
            case DnsMessage.TYPE_SRV:
                // Skips the SRV priority and weight, two bytes each.
                in.getInt();
                record.port = in.getShort() & 0xffff;
                record.target = readName(in);
                break;
            case DnsMessage.TYPE_TXT:
                List<byte[]> texts = new ArrayList<>();
                // TXT data is a run of strings, each prefixed by a single length byte, until end.
                while (in.position() < end) {
                    byte[] text = new byte[in.get() & 0xff];
                    in.get(text);
                    texts.add(text);
                }
                record.texts = texts.toArray(new byte[0][]);
                break;
            case DnsMessage.TYPE_A:
                byte[] address = new byte[4];
                in.get(address);
                record.address = InetAddress.getByAddress(address);
                break;
        }
        in.position(end);
        return record;
    }

    /**
     * A name as dotted labels; a compression pointer continues at its offset.
     */
    private String readName(ByteBuffer in) {
        StringBuilder name = new StringBuilder();
        int resume = -1;
        int jumps = 0;
        for (int length = in.get() & 0xff; length != 0; length = in.get() & 0xff) {
            if ((length & 0xc0) == 0xc0) {
                // The low 6 bits of the first byte and the next byte form a 14-bit offset, for
                // example 0xC0 0x0C gives 12.
                int offset = ((length & 0x3f) << 8) | (in.get() & 0xff);
                // Only the first jump records where reading resumes, so after nested pointers the
                // buffer returns just past the first pointer.
                if (resume < 0) {
                    resume = in.position();
                }
                // Caps the number of pointer jumps so that pointers forming a cycle end in an
                // exception instead of looping forever.
                if (++jumps > 64) {
                    throw new IllegalArgumentException("name compression loop");
                }
                in.position(offset);
                continue;
            }
            byte[] label = new byte[length];
            in.get(label);
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(label, java.nio.charset.StandardCharsets.UTF_8));
        }
        if (resume >= 0) {
            in.position(resume);
        }
        return name.toString();
    }
}
