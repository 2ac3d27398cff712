/*
 * Fills a Layer.Builder for image capture. When the dynamic range already holds a layer, that
 * layer's size, format, sampling, setting keys and priority are reused; otherwise default keys and
 * the base builder priority apply. After that, a CaptureSettings built from the same dynamic range
 * supplies the template, callbacks, frame rate and extra options, and the dynamic range supplies
 * the copy count and max value.
 */
package com.cymelia.mobileprint;

import android.util.Size;

final class ImageCaptureConfigurer implements Layer.OptionValue {

   /**
    * Shared instance; the class holds no fields of its own, so one instance can serve every
    * caller.
    */
   static final ImageCaptureConfigurer INSTANCE = new ImageCaptureConfigurer();

   @Override
   public void configure(Size surfaceSize, DynamicRange dynamicRange, Layer.Builder builder) {
      Layer imageCaptureLayer = dynamicRange.getOption(null);

      // These defaults survive only when no existing layer is found below.
      SettingKeys theKeys = SettingsStore.defaultSettingKeys();
      // Inherit base priority
      int theLayerPriority = Layer.builder().getPriority();
      if (imageCaptureLayer != null) {
         // Take the values from the existing layer
         theLayerPriority = imageCaptureLayer.getPriority();
         builder.setSize(imageCaptureLayer.getSize());
         builder.setFormat(imageCaptureLayer.getFormat());
         builder.setSampling(imageCaptureLayer.getSampling());
         theKeys = imageCaptureLayer.getSettingKeys();
      }

      builder.setSettingKeys(theKeys);
      // The capture size is adjusted from the surface size only for a SettingsDelegate range, and
      // only after the setting keys are set on the builder.
      if (dynamicRange instanceof SettingsDelegate) {
         CaptureSizeHelper.apply(surfaceSize, builder);
      }

      CaptureSettings captureSettings = new CaptureSettings(dynamicRange);
      // The template depends on the priority chosen above, so a reused layer's priority changes
      // which template is picked.
      builder.setTemplate(captureSettings.getTemplate(theLayerPriority));
      builder.setStateCallback(captureSettings.getStateCallback(CameraStateCallbacks.noOpStateCallback()));
      builder.setErrorCallback(captureSettings.getErrorCallback(ErrorCallbacks.noOp()));
      builder.setFrameRate(FrameRateRanges.of(captureSettings.getFrameRate(FrameRates.defaultRange())));
      builder.setCopyCount(dynamicRange.getCopyCount());
      builder.setMaxValue(dynamicRange.getMaxValue());
      // Template and timeout entries go into a separate options object, which is added before the
      // settings' own options.
      OptionsBuilder options = OptionsBuilder.create();
      options.put(
          CaptureSettings.KEY_TEMPLATE,
          captureSettings.getTemplateOption(null));
      options.put(
          CaptureSettings.KEY_TIMEOUT,
          captureSettings.getTimeoutNanos(-1L));
      builder.addOptions(options);
      builder.addOptions(captureSettings.toOptions());
   }
}
