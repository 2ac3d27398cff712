package com.cymelia.mobileprint;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.camera.core.ImageProxy;

import java.io.IOException;
import java.nio.Buffer;

/**
 * Turns a captured image and its request into an ImagePacket, rotating by EXIF when the rotation
 * policy calls for it.
 */
final class ImageProxyMapper implements ProcessingOperation {
    ImageProxyMapper() {
    }

    private static ImagePacket buildDirectResult(ProcessingRequest settings, ExifData exifData, ImageProxy image) {
        return ImagePacket.create(image, exifData, settings.getCropRect(), settings.getTargetRotation(), settings.getSensorToBufferTransform(), getImageInfo(image));
    }

    private static ImagePacket buildRotatedResult(ProcessingRequest settings, ExifData exifData, ImageProxy image) {
        Size sourceSize = new Size(image.getWidth(), image.getHeight());
        // The difference may be negative or above 360; getRotatedSize normalizes it before testing
        // for 90 or 270.
        int relativeRotation = settings.getTargetRotation() - exifData.getRotation();
        Size rotatedSize = getRotatedSize(relativeRotation, sourceSize);
        // Maps the source bounds onto the rotated bounds, so the crop rect and sensor transform
        // follow the rotation.
        Matrix transformMatrix = MatrixUtils.rectToRectMatrix(new RectF(0.0f, 0.0f, sourceSize.getWidth(), sourceSize.getHeight()), new RectF(0.0f, 0.0f, rotatedSize.getWidth(), rotatedSize.getHeight()), relativeRotation);
        Rect request = settings.getCropRect();
        Rect rotatedRect = transformRect(request, transformMatrix);
        int exifRotation = exifData.getRotation();
        Matrix sensorToBufferTransform = settings.getSensorToBufferTransform();
        return ImagePacket.createRotated(image, exifData, rotatedSize, rotatedRect, exifRotation, concatMatrix(sensorToBufferTransform, transformMatrix), getImageInfo(image));
    }

    private static CaptureMetadata getImageInfo(ImageProxy image) {
        return image.getImageInfo() instanceof MetadataImageInfo ? ((MetadataImageInfo) image.getImageInfo()).getCaptureMetadata() : CaptureMetadata.Empty.create();
    }

    private static Size getRotatedSize(int relativeRotation, Size size) {
        boolean isRotated = MatrixUtils.isRotated90Or270(MatrixUtils.normalizeDegrees(relativeRotation));
        if (isRotated) {
            return new Size(size.getHeight(), size.getWidth());
        }
        return size;
    }

    private static Rect transformRect(Rect rect, Matrix sensorToBufferTransform) {
        RectF rectF = new RectF(rect);
        sensorToBufferTransform.mapRect(rectF);
        // Rotation can swap left with right or top with bottom; sorting restores the order before
        // rounding.
        rectF.sort();
        Rect result = new Rect();
        rectF.round(result);
        return result;
    }

    private static Matrix concatMatrix(Matrix setting1, Matrix setting2) {
        // Copying leaves the request's matrix untouched; postConcat applies setting2 after
        // setting1.
        Matrix matrix = new Matrix(setting1);
        matrix.postConcat(setting2);
        return matrix;
    }

    public ImagePacket process(ImageProcessingNode.InputPacket input) {
        ImageProxy image = input.getImage();
        ProcessingRequest settings = input.getRequest();
        ExifData exifData = null;
        if (ImageFormats.isJpeg(image.getFormat())) {
            try {
                // Reading EXIF advances the first plane's buffer; the rewind lets later readers
                // start from the beginning.
                exifData = ExifData.fromImage(image);
                ((Buffer) image.getPlanes()[0].getBuffer()).rewind();
            } catch (IOException e) {
                // Rethrown undeclared as a CaptureException so process needs no throws clause.
                throw sneakyThrow(new CaptureException(1, "Failed to extract EXIF data.", e));
            }
        }
        if (ImageRotationPolicy.DEFAULT.usesExifRotation(image)) {
            // Only JPEG input gets exifData, so a non-JPEG image here fails the check.
            Checks.checkNotNull(exifData, "JPEG image must have exif.");
            return buildRotatedResult(settings, exifData, image);
        }
        // exifData is still null here for non-JPEG input.
        return buildDirectResult(settings, exifData, image);
    }

    @Override
    public Object apply(Object o) {
        // Any other input type fails with ClassCastException.
        return process((ImageProcessingNode.InputPacket) o);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
