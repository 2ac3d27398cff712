package com.cymelia.mobileprint.identifyPrinter.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cymelia.mobileprint.CameraPreviewManager;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle
 * and partial transparency outside it, as well as the laser scanner animation.
 */
public class ViewfinderView extends View {
  private String tag = ViewfinderView.class.getSimpleName();
  private Paint paint = null;
  private CameraPreviewManager cameraManager = null;
  private final int laserColor;
  private final int maskColor;
  private int alphaStep;

  /**
   * Alpha goes 0 → 255 → back across eight frames, so at 80 ms each one pulse lasts 640 ms.
   */
  private static final int[] alphaSteps = { 0, 64, 128, 192, 255, 192, 128, 64 };

  public ViewfinderView(final Context pContext, final AttributeSet pAttributes)
  {
    super(pContext, pAttributes);
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.maskColor = ResourceHelper.getColor(pContext, R.color.xrx_black_alpha60);
    this.laserColor = ResourceHelper.getColor(pContext, R.color.xrx_red_600);
    this.alphaStep = 0;
  }

  /**
   * Repaints the whole view including the mask. Animation frames only repaint the laser strip.
   */
  public void refresh()
  {
    this.invalidate();
  }

  @Override
  public void onDraw(Canvas pCanvas)
  {
    if (this.cameraManager != null) {
      // A null framing rect draws nothing and posts no next frame, which halts the animation until
      // another invalidate.
      Rect frame = this.cameraManager.getFramingRect();

      if (frame != null) {
        int width = pCanvas.getWidth();
        int height = pCanvas.getHeight();

        // Draw the mask
        this.paint.setColor(this.maskColor);
        // Right and bottom edges count as inside the frame, hence the +1. Example: left 100, right
        // 300 keeps columns 100..300 clear.
        pCanvas.drawRect(0, 0, width, frame.top, this.paint);
        pCanvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, this.paint);
        pCanvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, this.paint);
        pCanvas.drawRect(0, frame.bottom + 1, width, height, this.paint);

        // Draw a moving red rectangle in the center of the viewfinder
        this.paint.setColor(this.laserColor);
        // Set after setColor, because setColor overwrites the alpha with the colour's own value.
        this.paint.setAlpha(ViewfinderView.alphaSteps[this.alphaStep]);
        this.alphaStep = (this.alphaStep + 1) % ViewfinderView.alphaSteps.length;

        // Example: left 100, width 200 gives middle 200; the 3 px line covers x 199..202, 30 px in
        // from top and bottom.
        int middle = frame.width() / 2 + frame.left;
        pCanvas.drawRect(middle - 1, frame.top + 30, middle + 2, frame.bottom - 30, this.paint);

        // Request another update at the animation interval, but only
        // repaint the laser line, not the entire viewfinder mask.
        this.postInvalidateDelayed(80, middle - 1, frame.top + 30, middle + 2, frame.bottom - 30);
      }
    }
  }

  /**
   * Assignment only; nothing is drawn until the view is invalidated, e.g. via refresh().
   */
  public void setCameraManager(CameraPreviewManager pCameraManager)
  {
    this.cameraManager = pCameraManager;
  }
}
