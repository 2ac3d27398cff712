package com.cymelia.mobileprint;

import android.graphics.Bitmap;
import android.os.Build;

import j$.util.Objects;

import java.io.ByteArrayOutputStream;

class JpegConverter implements Converter {

    abstract static class ConvertRequest {
        abstract int getJpegQuality();

        abstract ImagePacket getPacket();

        static ConvertRequest create(ImagePacket imagePacket, int i) {
            return new JpegPacketInput(imagePacket, i);
        }
    }

    private static int getCompressFlags(Bitmap bitmap) {
        return (Build.VERSION.SDK_INT < 34 || !GainmapCheck.hasGainmap(bitmap)) ? 256 : 4101;
    }

    public ImagePacket convert(ConvertRequest convertRequest) {
        ImagePacket packet = convertRequest.getPacket();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap) packet.getBitmap()).compress(Bitmap.CompressFormat.JPEG, convertRequest.getJpegQuality(), byteArrayOutputStream);
        return ImagePacket.create(byteArrayOutputStream.toByteArray(), Objects.requireNonNull(packet.getFormat()), getCompressFlags((Bitmap) packet.getBitmap()), packet.getWidth(), packet.getHeight(), packet.getRotation(), packet.getColorSpace(), packet.getTimestamp());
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
