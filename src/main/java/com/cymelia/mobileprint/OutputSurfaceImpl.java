/*
 * Immutable holder of an EGL surface with its width and height. It implements EglSurfaceInfo with
 * value equality over those three fields.
 */
package com.cymelia.mobileprint;

import android.opengl.EGLSurface;

final class OutputSurfaceImpl extends EglSurfaceInfo {
    private final EGLSurface eglSurface;
    private final int height;
    private final int width;

    OutputSurfaceImpl(EGLSurface eglSurface, int width, int height) {
        // Only the surface is checked. Width and height accept any int, including zero or negative
        // values.
        if (eglSurface == null) {
            throw new NullPointerException("Null eglSurface");
        }
        this.eglSurface = eglSurface;
        this.width = width;
        this.height = height;
    }

    @Override
    public EGLSurface getSurface() {
        return this.eglSurface;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares against any EglSurfaceInfo through its getters, so instances of other
        // implementations can equal this one.
        if (obj instanceof EglSurfaceInfo) {
            EglSurfaceInfo eglSurfaceInfo = (EglSurfaceInfo) obj;
            return this.eglSurface.equals(eglSurfaceInfo.getSurface())
                    && this.width == eglSurfaceInfo.getWidth()
                    && this.height == eglSurfaceInfo.getHeight();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field in with XOR and a multiply by 1000003, wrapping on int overflow.
        // Because * binds tighter than ^, height is XORed in last. Equal fields in this class
        // always give equal hashes.
        return (((this.eglSurface.hashCode() ^ 1000003) * 1000003) ^ this.width) * 1000003 ^ this.height;
    }

    @Override
    public String toString() {
        return "OutputSurface{eglSurface=" + this.eglSurface + ", width=" + this.width + ", height=" + this.height + "}";
    }
}
