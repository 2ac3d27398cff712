package com.cymelia.mobileprint;

import android.content.Context;

public interface CameraUseCase {

  public static enum UseCaseType {
    IMAGE_CAPTURE, // Image Capture use case
    PREVIEW, // Preview use case
    IMAGE_ANALYSIS, // Image Analysis Use case
    VIDEO_CAPTURE, // Video capture use case
    STREAM_SHARING, // Stream Sharing Use case
    METERING_REPEATING // Metering repeating use case
  };

  /**
   * Creates a use case for the given context.
   */
  public static interface Provider {
    public CameraUseCase create(Context context);
  }

  /**
   * Default that binds nothing; bindUseCase always returns null, so callers must handle a null
   * result.
   */
  public static final CameraUseCase NO_OP = new CameraUseCase() {
    @Override
    public SettingKeys bindUseCase(UseCaseType useCase, int someInt) {
      return null;
    }
  };

  public abstract SettingKeys bindUseCase(UseCaseType useCase, int value);
}
