/*
 * Pairs a Packet with a JPEG quality as a value object that is equal to any ConvertRequest with an
 * equal packet and the same quality.
 */
package com.cymelia.mobileprint;

import androidx.camera.core.processing.Packet;

final class JpegPacketInput extends JpegConverter.ConvertRequest {
    private final Packet packet;
    private final int jpegQuality;
    JpegPacketInput(Packet packet, int jpegQuality) {
        if (packet == null) {
            throw new NullPointerException("Null packet");
        } else {
            this.packet = packet;
            this.jpegQuality = jpegQuality;
        }
    }

    @Override // JpegConverter.ConvertRequest
    int getJpegQuality() {
        return this.jpegQuality;
    }

    @Override // JpegConverter.ConvertRequest
    Packet getPacket() {
        return this.packet;
    }

    /**
     * Accepts any ConvertRequest, not only this class, so two implementations with an equal packet
     * and quality compare equal; a matching packet with a different quality falls through to
     * false.
     */
    public boolean equals(Object other) {
        boolean isEqual;
        if (other == this) {
            isEqual = true;
        } else if (other instanceof JpegConverter.ConvertRequest) {
            JpegConverter.ConvertRequest that = (JpegConverter.ConvertRequest) other;
            if (this.packet.equals(that.getPacket())) {
                isEqual = true;
                if (this.jpegQuality == that.getJpegQuality()) {
                    return isEqual;
                }
            }

            isEqual = false;
        } else {
            isEqual = false;
        }

        return isEqual;
    }

    public int hashCode() {
        // Uses the same two fields as equals, so equal requests hash alike: a packet hash of 7
        // with quality 90 gives (7 ^ 1000003) * 1000003 ^ 90.
        return (this.packet.hashCode() ^ 1000003) * 1000003 ^ this.jpegQuality;
    }

    public String toString() {
        return "In{packet=" + this.packet + ", jpegQuality=" + this.jpegQuality + "}";
    }
}
