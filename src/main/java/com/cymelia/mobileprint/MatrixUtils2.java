/*
 * Edits an OpenGL matrix in place: rotateAround turns it f degrees about z around (f2, f3);
 * flipVertically mirrors y about y = f.
 */
package com.cymelia.mobileprint;

import android.opengl.Matrix;

public abstract class MatrixUtils2 {
    private static final float[] tmpMatrix = new float[16];

    private static void untranslate(float[] fArr, float f, float f2) {
        Matrix.translateM(fArr, 0, -f, -f2, 0.0f);
    }

    private static void translate(float[] fArr, float f, float f2) {
        Matrix.translateM(fArr, 0, f, f2, 0.0f);
    }

    public static void rotateAround(float[] fArr, float f, float f2, float f3) {
        translate(fArr, f2, f3);
        Matrix.rotateM(fArr, 0, f, 0.0f, 0.0f, 1.0f);
        untranslate(fArr, f2, f3);
    }

    public static void flipVertically(float[] fArr, float f) {
        // Points meet these steps last to first: with f = 5, y = 2 goes to -3, 3, then 8.
        translate(fArr, 0.0f, f);
        Matrix.scaleM(fArr, 0, 1.0f, -1.0f, 1.0f);
        untranslate(fArr, 0.0f, f);
    }
}
