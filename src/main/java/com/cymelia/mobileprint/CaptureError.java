/*
 * Holds a capture failure as a value: a request id paired with the ImageCaptureException that
 * ended it, with equality, hashing and text form built from those two fields.
 */
package com.cymelia.mobileprint;

import androidx.camera.core.ImageCaptureException;

final class CaptureError extends PictureCaptureManager.Failure {
  private final int requestId;
  private final ImageCaptureException imageCaptureException;

  CaptureError(int requestId, ImageCaptureException imageCaptureException) {
    this.requestId = requestId;
    // A null exception is rejected here, so equals and hashCode can call its methods without
    // checks.
    if (imageCaptureException == null) {
      throw new NullPointerException("Null imageCaptureException");
    }
    this.imageCaptureException = imageCaptureException;
  }

  @Override
  ImageCaptureException getCaptureException() {
    return imageCaptureException;
  }

  @Override
  int getRequestId() {
    return requestId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any Failure through its getters, so another subclass with the same id and
    // an equal exception counts as equal.
    if (o instanceof PictureCaptureManager.Failure) {
      PictureCaptureManager.Failure other = (PictureCaptureManager.Failure) o;
      return requestId == other.getRequestId()
          && imageCaptureException.equals(other.getCaptureException());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return (requestId ^ 0xf4243) * 1000003 ^ imageCaptureException.hashCode();
  }

  @Override
  public String toString() {
    return "CaptureError{requestId=" + requestId + ", imageCaptureException=" + imageCaptureException + "}";
  }
}
