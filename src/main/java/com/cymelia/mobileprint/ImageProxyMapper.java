/*
 * Turns an image processing packet into a CameraX Packet. It reads EXIF from JPEG frames and, when
 * the image needs EXIF orientation applied, rewrites the size, crop and transform to match.
 * process reads the image and its request, parses EXIF for JPEG formats, then picks
 * buildRotatedResult or buildDirectResult. apply is the untyped entry point for Operation. Both
 * builders attach the capture result from the image info, or an empty one when the info carries
 * none.
 */
package com.cymelia.mobileprint;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.utils.Exif;
import androidx.camera.core.internal.CameraCaptureResultImageInfo;
import androidx.camera.core.internal.compat.workaround.ExifRotationAvailability;
import androidx.camera.core.internal.utils.ImageUtil;
import androidx.camera.core.processing.Operation;
import androidx.camera.core.processing.Packet;

import java.io.IOException;
import java.nio.Buffer;

final class ImageProxyMapper implements Operation {
    ImageProxyMapper() {
    }

    private static Packet buildDirectResult(ProcessingRequest settings, Exif exifData, ImageProxy image) {
        return Packet.of(image, exifData, settings.getCropRect(), settings.getTargetRotation(), settings.getSensorToBufferTransform(), getImageInfo(image));
    }

    private static Packet buildRotatedResult(ProcessingRequest settings, Exif exifData, ImageProxy image) {
        Size sourceSize = new Size(image.getWidth(), image.getHeight());
        // Rotation is the target rotation minus the EXIF rotation: a target of 90 with EXIF 0
        // gives 90, so a 4000x3000 source is reported as 3000x4000.
        int relativeRotation = settings.getTargetRotation() - exifData.getRotation();
        Size rotatedSize = getRotatedSize(relativeRotation, sourceSize);
        Matrix transformMatrix = MatrixUtils.rectToRectMatrix(new RectF(0.0f, 0.0f, sourceSize.getWidth(), sourceSize.getHeight()), new RectF(0.0f, 0.0f, rotatedSize.getWidth(), rotatedSize.getHeight()), relativeRotation);
        Rect request = settings.getCropRect();
        // Maps the requested crop from source coordinates into the rotated frame, using the same
        // matrix as the size change.
        Rect rotatedRect = transformRect(request, transformMatrix);
        int exifRotation = exifData.getRotation();
        Matrix sensorToBufferTransform = settings.getSensorToBufferTransform();
        // The packet carries the EXIF rotation, not the target rotation. postConcat applies the
        // rotation after the request's existing sensor-to-buffer transform.
        return Packet.of(image, exifData, rotatedSize, rotatedRect, exifRotation, concatMatrix(sensorToBufferTransform, transformMatrix), getImageInfo(image));
    }

    private static CameraCaptureResult getImageInfo(ImageProxy image) {
        return image.getImageInfo() instanceof CameraCaptureResultImageInfo ? ((CameraCaptureResultImageInfo) image.getImageInfo()).getCameraCaptureResult() : CameraCaptureResult.EmptyCameraCaptureResult.create();
    }

    private static Size getRotatedSize(int relativeRotation, Size size) {
        // Normalizing first makes a negative value such as -90 count the same as 270, so the width
        // and height are still swapped.
        boolean isRotated = MatrixUtils.isRotated90Or270(MatrixUtils.normalizeDegrees(relativeRotation));
        if (isRotated) {
            return new Size(size.getHeight(), size.getWidth());
        }
        return size;
    }

    private static Rect transformRect(Rect rect, Matrix sensorToBufferTransform) {
        RectF rectF = new RectF(rect);
        sensorToBufferTransform.mapRect(rectF);
        // A rotation can leave left greater than right, so sort restores the ordering before
        // rounding to integer pixels.
        rectF.sort();
        Rect result = new Rect();
        rectF.round(result);
        return result;
    }

    private static Matrix concatMatrix(Matrix setting1, Matrix setting2) {
        Matrix matrix = new Matrix(setting1);
        matrix.postConcat(setting2);
        return matrix;
    }

    public Packet process(ImageProcessor.Packet input) {
        ImageProxy image = input.getImageProxy();
        ProcessingRequest settings = input.getProcessingRequest();
        // Stays null for non-JPEG formats, so the direct path can build a packet with no Exif.
        Exif exifData = null;
        if (ImageUtil.isJpegFormats(image.getFormat())) {
            try {
                // After parsing, the first plane's buffer is rewound so later readers start at
                // byte zero.
                exifData = Exif.createFromImageProxy(image);
                ((Buffer) image.getPlanes()[0].getBuffer()).rewind();
            } catch (IOException e) {
                // The read failure becomes an ImageCaptureException with code 1, thrown unchecked.
                // The throw keyword tells the compiler the method ends here.
                throw sneakyThrow(new ImageCaptureException(1, "Failed to extract EXIF data.", e));
            }
        }
        if (new ExifRotationAvailability().shouldUseExifOrientation(image)) {
            // The rotated path needs EXIF, so an image that asks for EXIF orientation but has no
            // parsed EXIF fails here.
            androidx.core.util.Preconditions.checkNotNull(exifData, "JPEG image must have exif.");
            return buildRotatedResult(settings, exifData, image);
        }
        return buildDirectResult(settings, exifData, image);
    }

    @Override
    public Object apply(Object o) {
        return process((ImageProcessor.Packet) o);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception passes unchanged without a throws
        // clause.
        throw (T) thrown;
    }
}
