/*
 * Holds a CameraX PreviewView in an object typed as a DoubleTapDetector double-tap listener.
 */
package com.cymelia.mobileprint;

import androidx.camera.view.PreviewView;

public final class PreviewViewWrapper implements DoubleTapDetector.DoubleTapListener {

	public final PreviewView previewView;


	public PreviewViewWrapper(PreviewView previewView) {
		this.previewView = previewView;
	}
}
