/*
 * Implements the crop-region form of camera zoom. It reports a fixed minimum zoom of 1 and a
 * maximum read from the camera characteristics, writes the current crop region into capture
 * requests, and tracks one pending completer. A completed capture finishes that completer once its
 * request's crop region equals the last requested region. reset clears both regions and fails any
 * completer still pending.
 */
package com.cymelia.mobileprint;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.impl.Camera2ImplConfig;
import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.Config;
import androidx.concurrent.futures.CallbackToFutureAdapter;

final class CropZoomController implements ZoomCallbacks.Listener
{
  private final CameraCharacteristicsCache characteristics;
  private Rect cropRegion;
  private CallbackToFutureAdapter.Completer pendingCallback;

  private Rect lastCropRegion;
  
  CropZoomController(CameraCharacteristicsCache characteristics)
  {
    this.cropRegion = null;
    this.lastCropRegion = null;
    this.characteristics = characteristics;
  }

  @Override
  public void applyCropRegion(Camera2ImplConfig.Builder builder)
  {
    // The crop option is added at REQUIRED priority only when a region is set; with none, the
    // builder is left untouched.
    if (this.cropRegion != null)
    {
      builder.setCaptureRequestOptionWithPriority(CaptureRequest.SCALER_CROP_REGION, this.cropRegion, Config.OptionPriority.REQUIRED);
    }
  }

  // Completes the pending request once a capture carries the expected crop region.
  @Override
  public void onCaptureCompleted(TotalCaptureResult result)
  {
    if (this.pendingCallback != null)
    {
      CaptureRequest request = result.getRequest();
      Rect cropRegion = request == null ? null : request.<Rect>get(CaptureRequest.SCALER_CROP_REGION);
      
      // A null request or a null crop region never matches. The completer then stays pending until
      // a matching capture arrives or reset runs.
      if (lastCropRegion != null && lastCropRegion.equals(cropRegion))
      {
        pendingCallback.set(null);
        pendingCallback = null;
        lastCropRegion = null;
      }
    }
  }
  
  @Override
  public void reset()
  {
    lastCropRegion = null;
    cropRegion = null;
    
    // Failing the completer tells whoever waits on its future that the request will not finish,
    // instead of leaving that future unresolved.
    if (pendingCallback != null)
    {
      pendingCallback.setException(new CameraControl.OperationCanceledException("Camera is not active."));
      pendingCallback = null;
    }
  }
  
  @Override
  public float getMinZoom()
  {
    return 1.0f;
  }
  
  @Override
  public float getMaxZoom()
  {
    Float maxZoom = (Float) this.characteristics.getCharacteristic(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
    
    // A missing characteristic yields 1.0, and values below the minimum are raised to it: 0.5
    // gives 1.0, while 4.0 is returned as 4.0.
    if (maxZoom == null)
    {
      return 1.0f;
    }
    else if (maxZoom < this.getMinZoom())
    {
      return this.getMinZoom();
    }
    else
    {
      return maxZoom.floatValue();
    }
  }
}
