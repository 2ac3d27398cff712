// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common): a frame given as a
// luminance-first byte array (NV21 / YUV_420_888 Y plane).
package com.google.mlkit.vision.common;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;
    private final byte[] bytes;
    private final int width;
    private final int height;

    private InputImage(byte[] bytes, int width, int height) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }

    public static InputImage fromByteArray(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        return new InputImage(bytes, width, height);
    }

    public byte[] getByteBuffer() {
        return bytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
