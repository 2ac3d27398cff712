/*
 * Abstract holder for an EGL surface and its width and height, built through create as an
 * OutputSurfaceImpl.
 */
package com.cymelia.mobileprint;

import android.opengl.EGLSurface;

public abstract class EglSurfaceInfo {

    public static EglSurfaceInfo create(EGLSurface surface, int width, int height) {
        return new OutputSurfaceImpl(surface, width, height);
    }

    public abstract EGLSurface getSurface();

    public abstract int getWidth();

	public abstract int getHeight();

}
