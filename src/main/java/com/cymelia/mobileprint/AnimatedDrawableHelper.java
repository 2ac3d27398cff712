/*
 * Adapts the platform Animatable2 animation callback to overridable methods: one lazily built
 * callback forwards animation start and end events to onAnimationStart and onAnimationEnd, which
 * do nothing unless a subclass overrides them.
 */
package com.cymelia.mobileprint;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class AnimatedDrawableHelper {

  Animatable2.AnimationCallback mPlatformCallback;

  /**
   * Built on the first call and then returned on every later call, so all callers share one
   * callback instance.
   */
  Animatable2.AnimationCallback getPlatformCallback() {
    if (this.mPlatformCallback == null) {
      this.mPlatformCallback = new Animatable2.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
          AnimatedDrawableHelper.this.onAnimationEnd(drawable);
        }

        @Override
        public void onAnimationStart(Drawable drawable) {
          AnimatedDrawableHelper.this.onAnimationStart(drawable);
        }
      };
    }
    return this.mPlatformCallback;
  }

  public void onAnimationEnd(final Drawable drawable) {
    /* no op */
  }

  public void onAnimationStart(final Drawable drawable) {
    /* no op */
  }
}
