/*
 * Pairs a processing request with an image proxy as an image-processor packet, and compares
 * packets by these two values.
 */
package com.cymelia.mobileprint;

import androidx.camera.core.ImageProxy;

final class InputPacket extends ImageProcessor.Packet {
    private ProcessingRequest processingRequest;
    private ImageProxy imageProxy;

    /**
     * processingRequest must be non-null; imageProxy is stored as given.
     */
    InputPacket(ProcessingRequest processingRequest, ImageProxy imageProxy) {
        if (processingRequest == null) {
            throw new NullPointerException("Null processingRequest");
        }
        this.processingRequest = processingRequest;
        this.imageProxy = imageProxy;
    }

    @Override
    ImageProxy getImageProxy() {
        return imageProxy;
    }

    @Override
    ProcessingRequest getProcessingRequest() {
        return processingRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any ImageProcessor.Packet whose request and image proxy are both equal counts as equal,
        // not only an InputPacket, because the other side is read through its getters.
        if (o instanceof ImageProcessor.Packet) {
            ImageProcessor.Packet other = (ImageProcessor.Packet) o;
            return processingRequest.equals(other.getProcessingRequest()) && imageProxy.equals(other.getImageProxy());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the hashes of the request and the proxy, so packets that are equal under equals
        // hash alike.
        return (processingRequest.hashCode() ^ 0xf4243) * 1000003 ^ imageProxy.hashCode();
    }

    @Override
    public String toString() {
        return "InputPacket{processingRequest=" + processingRequest + ", imageProxy=" + imageProxy + "}";
    }
}
