package com.cymelia.mobileprint;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Extract the JPEG data from the provided {@link ImageProxy}.
 *
 */
public class JpegBytesExtractor {

    private final IncorrectJpegMetadataQuirk jpegQuirk;

    public JpegBytesExtractor(Quirks cameraQuirks) {
        jpegQuirk = (IncorrectJpegMetadataQuirk) cameraQuirks.get(
                IncorrectJpegMetadataQuirk.class);
    }

    /**
     * Gets the compressed image buffer.
     *
     * @param image image proxy.
     * @return bytes of compressed image.
     */
    public byte[] getJpegBytes(ImageProxy image) {

        // Without the quirk, plane 0 is copied directly as the JPEG bytes.
        if (jpegQuirk == null) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // The array is sized by capacity and the buffer is rewound first, so the copy starts
            // at index 0 whatever the buffer's current position.
            byte[] bytes = new byte[buffer.capacity()];
            ((Buffer) buffer).rewind();
            buffer.get(bytes);
            return bytes;
        }
        return jpegQuirk.jpegImageToJpegByteArray(image);
    }
}
