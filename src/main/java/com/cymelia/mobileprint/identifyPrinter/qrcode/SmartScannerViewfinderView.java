package com.cymelia.mobileprint.identifyPrinter.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.SmartCameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle
 * and partial transparency outside it, as well as the laser scanner animation.
 */
public class SmartScannerViewfinderView extends View {
  private Paint paint = null;
  private SmartCameraManager cameraManager = null;
  private final int laserColor;
  private final int maskColor;
  private int alphaStep;

  /**
   * Alpha ramps 0 → 255 → back over eight frames. At 80 ms per frame one full pulse takes 640 ms.
   */
  private static final int[] alphaSteps = { 0, 64, 128, 192, 255, 192, 128, 64 };

  public SmartScannerViewfinderView(final Context pContext, final AttributeSet pAttributes)
  {
    super(pContext, pAttributes);
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.maskColor = ResourceHelper.getColor(pContext, R.color.xrx_black_alpha60);
    this.laserColor = ResourceHelper.getColor(pContext, R.color.xrx_red_600);
    this.alphaStep = 0;
  }

  /**
   * Invalidates the whole view, so the mask is repainted too. The animation itself only
   * invalidates the laser strip.
   */
  public void refresh()
  {
    this.invalidate();
  }

  @Override
  public void onDraw(Canvas pCanvas)
  {
    // Nothing to draw until a camera manager has been set
    if (this.cameraManager != null) {
      // With no framing rect nothing is drawn and no next frame is posted, so the animation stops
      // until something invalidates the view again.
      Rect frame = this.cameraManager.getFramingRect();

      if (frame != null) {
        int width = pCanvas.getWidth();
        int height = pCanvas.getHeight();

        // Draw the mask
        this.paint.setColor(this.maskColor);
        // Four strips surround the frame; right and bottom are treated as inclusive edges, hence
        // the +1. Example: left 100, right 300 leaves columns 100..300 unmasked.
        pCanvas.drawRect(0, 0, width, frame.top, this.paint);
        pCanvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, this.paint);
        pCanvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, this.paint);
        pCanvas.drawRect(0, frame.bottom + 1, width, height, this.paint);

        // Draw a moving red rectangle in the center of the viewfinder
        this.paint.setColor(this.laserColor);
        // Alpha must be set after setColor, which replaces the alpha with the colour's own.
        this.paint.setAlpha(SmartScannerViewfinderView.alphaSteps[this.alphaStep]);
        // Wraps the index so it always stays within 0..7.
        this.alphaStep = (this.alphaStep + 1) % SmartScannerViewfinderView.alphaSteps.length;

        // Example: left 100, width 200 gives middle 200, so the line spans x 199..202 (3 px) and
        // is inset 30 px from top and bottom.
        int middle = frame.width() / 2 + frame.left;
        pCanvas.drawRect(middle - 1, frame.top + 30, middle + 2, frame.bottom - 30, this.paint);

        // Request another update at the animation interval, but only
        // repaint the laser line, not the entire viewfinder mask.
        this.postInvalidateDelayed(80, middle - 1, frame.top + 30, middle + 2, frame.bottom - 30);
      }
    }
  }

  /**
   * Only stores the manager; call refresh() afterwards so onDraw runs and the animation starts.
   */
  public void setCameraManager(SmartCameraManager pCameraManager)
  {
    this.cameraManager = pCameraManager;
  }
}
