/*
 * Static geometry helpers over the Android Matrix, Rect, RectF and Size types. Rect-to-rect
 * transforms pass through NORMALIZED_RECT, so rotation and mirroring act about its center. The
 * other helpers convert sizes and rects, normalize and check rotation degrees, compare aspect
 * ratios, and read rotation or mirroring back out of a matrix.
 */
package com.cymelia.mobileprint;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

public abstract class MatrixUtils {

    /**
     * Spans -1 to 1 on both axes with its center at the origin, so rotation and scaling applied in
     * this space keep the mapped rectangle centered.
     */
    public static final RectF NORMALIZED_RECT = new RectF(-1.0f, -1.0f, 1.0f, 1.0f);

    /**
     * Divides the cross and dot products by the product of the lengths and passes them to atan2,
     * which gives a signed angle in (-180, 180]; (1,0) to (0,1) yields 90. A zero-length vector
     * turns the division into NaN.
     */
    public static float angleBetweenVectors(float sourceX1, float sourceY1, float destX1,
            float destY1) {
        double lengthProduct = Math.sqrt(sourceX1 * sourceX1 + sourceY1 * sourceY1)
                * Math.sqrt(destX1 * destX1 + destY1 * destY1);
        return (float) Math.toDegrees(Math.atan2((sourceX1 * destY1 - sourceY1 * destX1) / lengthProduct,
                (sourceX1 * destX1 + sourceY1 * destY1) / lengthProduct));
    }

    public static Matrix normalizedToRectMatrix(Rect rect) {
        return normalizedToRectFMatrix(new RectF(rect));
    }

    public static Matrix normalizedToRectFMatrix(RectF rectF) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(NORMALIZED_RECT, rectF, Matrix.ScaleToFit.FILL);
        return matrix;
    }

    public static Matrix rectToRectMatrix(RectF sourceRectF, RectF destRectF, int degrees) {
        return rectToRectMatrixWithRotation(sourceRectF, destRectF, degrees, false);
    }

    /**
     * The steps run in this order: map the source into the normalized square, rotate about the
     * origin, optionally negate x, then stretch onto the destination. Rotating before normalizing
     * would turn about the source's origin instead of its center.
     */
    public static Matrix rectToRectMatrixWithRotation(RectF sourceRectF, RectF destRectF,
            int degrees, boolean mirrored) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(sourceRectF, NORMALIZED_RECT, Matrix.ScaleToFit.FILL);
        matrix.postRotate((float) degrees);
        if (mirrored) {
            matrix.postScale(-1.0f, 1.0f);
        }
        matrix.postConcat(normalizedToRectFMatrix(destRectF));
        return matrix;
    }

    public static Size rotatedSizeFromRect(Rect cropRect, int rotationDegrees) {
        return rotateSize(toSize(cropRect), rotationDegrees);
    }

    /**
     * values[0] and values[3] hold the scale-x and skew-y entries, and their atan2 is the rotation
     * angle. A plain 90 degree rotation gives atan2(1, 0) = 90, and negative results are
     * normalized, so -90 becomes 270.
     */
    public static int getRotationDegrees(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Radians to degrees.
        return normalizeDegrees((int) Math.round(
                Math.atan2((double) values[3], (double) values[0]) * 57.29577951308232));
    }

    /**
     * Returns false only when the crop starts at the origin and matches the size exactly; any
     * offset or different extent counts as a crop.
     */
    public static boolean hasCropRect(Rect cropRect, Size size) {
        return (cropRect.left == 0 && cropRect.top == 0 && cropRect.width() == size.getWidth()
                && cropRect.height() == size.getHeight()) ? false : true;
    }

    /**
     * Accepts only the exact values 0, 90, 180 and 270. Callers must normalize first, since -90 or
     * 360 throw IllegalArgumentException.
     */
    public static boolean isRotated90Or270(int rotationDegrees) {
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            return true;
        }
        if (rotationDegrees == 0 || rotationDegrees == 180) {
            return false;
        }
        throw new IllegalArgumentException("Invalid rotation degrees: " + rotationDegrees);
    }

    public static boolean isAspectRatioCompatible(Size size1, Size size2) {
        return isAspectRatioRangeOverlapping(size1, false, size2, false);
    }

    /**
     * A non-exact size widens its ratio by one pixel either way, so 640x480 spans 639/481 to
     * 641/479, about 1.3285 to 1.3382. The two ranges overlap when each maximum reaches the
     * other's minimum. A non-exact height of 1 divides by zero, which makes the upper bound
     * infinite.
     */
    public static boolean isAspectRatioRangeOverlapping(Size size1, boolean isRatio1Exact,
            Size size2, boolean isRatio2Exact) {
        float maxRatio1;
        float minRatio1;
        if (isRatio1Exact) {
            maxRatio1 = ((float) size1.getWidth()) / ((float) size1.getHeight());
            minRatio1 = maxRatio1;
        } else {
            maxRatio1 = (((float) size1.getWidth()) + 1.0f) / (((float) size1.getHeight()) - 1.0f);
            minRatio1 = (((float) size1.getWidth()) - 1.0f) / (((float) size1.getHeight()) + 1.0f);
        }
        float minRatio2;
        float maxRatio2;
        if (isRatio2Exact) {
            minRatio2 = ((float) size2.getWidth()) / ((float) size2.getHeight());
            maxRatio2 = minRatio2;
        } else {
            maxRatio2 = (((float) size2.getWidth()) + 1.0f) / (((float) size2.getHeight()) - 1.0f);
            minRatio2 = (((float) size2.getWidth()) - 1.0f) / (((float) size2.getHeight()) + 1.0f);
        }
        return maxRatio1 >= minRatio2 && maxRatio2 >= minRatio1;
    }

    /**
     * Maps (0,1) and (1,0) without translation and measures the turn between them. The identity
     * gives -90, while a horizontal flip turns (1,0) into (-1,0) and gives +90, so a positive
     * angle means mirrored.
     */
    public static boolean isMirrored(Matrix matrix) {
        float[] fArr = {0.0f, 1.0f, 1.0f, 0.0f};
        matrix.mapVectors(fArr);
        return angleBetweenVectors(fArr[0], fArr[1], fArr[2], fArr[3]) > 0.0f;
    }

    public static Size toSize(Rect rect) {
        return new Size(rect.width(), rect.height());
    }

    public static Size swapDimensions(Size size) {
        return new Size(size.getHeight(), size.getWidth());
    }

    /**
     * Any multiple of 90, negatives included, passes the check. The angle is normalized before the
     * swap test, so -90 becomes 270 and turns 640x480 into 480x640.
     */
    public static Size rotateSize(Size size, int degrees) {
        boolean z = false;
        if (degrees % 90 == 0) {
            z = true;
        }
        androidx.core.util.Preconditions.checkArgument(z, "Invalid rotation degrees: " + degrees);
        return isRotated90Or270(normalizeDegrees(degrees)) ? swapDimensions(size) : size;
    }

    public static Rect toRectAtOrigin(Size size) {
        return toRect(size, 0, 0);
    }

    public static Rect toRect(Size size, int left, int top) {
        return new Rect(left, top, size.getWidth() + left, size.getHeight() + top);
    }

    public static RectF toRectFAtOrigin(Size size) {
        return toRectF(size, 0, 0);
    }

    public static RectF toRectF(Size size, int left, int top) {
        return new RectF((float) left, (float) top, (float) (left + size.getWidth()),
                (float) (top + size.getHeight()));
    }

    /**
     * Works on a copy and leaves the input unchanged, shifting results by the crop's top-left so
     * mapped points become relative to the crop.
     */
    public static Matrix offsetMatrixByRect(Matrix matrix, Rect cropRect) {
        Matrix matrix2 = new Matrix(matrix);
        matrix2.postTranslate((float) (-cropRect.left), (float) (-cropRect.top));
        return matrix2;
    }

    /**
     * Adding 360 before the second modulo keeps negative inputs in range: -90 gives 270 and 450
     * gives 90.
     */
    public static int normalizeDegrees(int degrees) {
        return ((degrees % 360) + 360) % 360;
    }
}
