/*
 * Turns a Bitmap packet into a JPEG byte packet at a requested quality. The new packet keeps the
 * source's Exif, size, crop, rotation, transform and capture result. ConvertRequest carries the
 * packet and the quality, and apply lets the converter run as a generic Operation.
 */
package com.cymelia.mobileprint;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.camera.core.processing.Operation;
import androidx.camera.core.processing.Packet;

import j$.util.Objects;

import java.io.ByteArrayOutputStream;

class JpegConverter implements Operation {

    abstract static class ConvertRequest {
        abstract int getJpegQuality();

        abstract Packet getPacket();

        static ConvertRequest create(Packet imagePacket, int i) {
            return new JpegPacketInput(imagePacket, i);
        }
    }

    private static int getCompressFlags(Bitmap bitmap) {
        // The short-circuit means the gainmap check runs only on API 34 or later, where
        // Bitmap.hasGainmap exists; its result picks between the two format flags.
        return (Build.VERSION.SDK_INT < 34 || !GainmapCheck.hasGainmap(bitmap)) ? 256 : 4101;
    }

    public Packet convert(ConvertRequest convertRequest) {
        Packet packet = convertRequest.getPacket();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap) packet.getData()).compress(Bitmap.CompressFormat.JPEG, convertRequest.getJpegQuality(), byteArrayOutputStream);
        // Exif is required, so a packet without Exif fails here with NullPointerException.
        return Packet.of(byteArrayOutputStream.toByteArray(), Objects.requireNonNull(packet.getExif()), getCompressFlags((Bitmap) packet.getData()), packet.getSize(), packet.getCropRect(), packet.getRotationDegrees(), packet.getSensorToBufferTransform(), packet.getCameraCaptureResult());
    }

    @Override
    public Object apply(Object o) {
        return convert((ConvertRequest) o);
    }

    private static abstract class GainmapCheck {
        static boolean hasGainmap(Bitmap bitmap) {
            return bitmap.hasGainmap();
        }
    }
}
