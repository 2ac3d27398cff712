/*
 * Coordinates camera-style image sources for preview rendering. For each source it tracks a ready
 * flag, a render target, a merged dynamic range and, once applyResults runs, a RenderSession. The
 * constructor derives per-source ranges and surface allocators. applyResults supplies the
 * sessions, and the SourceListener callbacks then connect or disconnect each session's pending
 * buffer as sources start, stop, fail or update, on the main thread. computeMetadata and
 * buildDualSpecs produce per-source surface specs from the primary and optional secondary display
 * configs, and applyFrameConstraints writes the shared range and mode values into a frame request.
 */
package com.cymelia.mobileprint;

import android.graphics.Rect;
import android.util.Pair;
import android.util.Size;

import j$.util.Objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class SessionPreviewManager implements ImageSource.SourceListener {
   /**
    * Filled only by applyResults; getSession throws for any source without an entry, so the
    * callbacks and refreshAll need applyResults to have run first.
    */
   final Map sessionsByCamera = new HashMap();
   private final Map renderTargets = new HashMap();
   /**
    * True while a source is started. The constructor seeds every source with false, so isActive
    * works for each member of sessions.
    */
   final Map readyFlags = new HashMap();
   /**
    * Initialized before the constructor body assigns sessions; the observer reads the sessions
    * field only when a capture completes, so it sees the assigned set.
    */
   private final BufferObserver observer = this.createObserver();
   private final DisplayConfig primaryConfig;
   private final DisplayConfig secondaryConfig;
   private final CameraUseCase configSource;
   final Set sessions;
   /**
    * Per-source dynamic range built once from primaryConfig; rangeSet holds its distinct values
    * for the allocators and frame constraints.
    */
   private final Map mergedRanges;
   private final Set rangeSet;
   private final SurfaceAllocator primaryAllocator;
   private SurfaceAllocator secondaryAllocator;

   SessionPreviewManager(DisplayConfig primaryConfig, DisplayConfig secondaryConfig, Set sessions, CameraUseCase configSource, StreamHost.Callback callback) {
      this.primaryConfig = primaryConfig;
      this.secondaryConfig = secondaryConfig;
      this.configSource = configSource;
      this.sessions = sessions;
      this.mergedRanges = buildDynamicRanges(primaryConfig, sessions, configSource);
      this.rangeSet = new HashSet(this.mergedRanges.values());
      this.primaryAllocator = new SurfaceAllocator(primaryConfig, this.rangeSet);
      if (secondaryConfig != null) {
         this.secondaryAllocator = new SurfaceAllocator(secondaryConfig, this.rangeSet);
      }

      Iterator iterator = sessions.iterator();

      while(iterator.hasNext()) {
         ImageSource source = (ImageSource)iterator.next();
         this.readyFlags.put(source, Boolean.FALSE);
         this.renderTargets.put(source, new RenderTarget(primaryConfig, this, callback));
      }

   }

   // Largest value reported by any of the ranges, 0 when the set is empty.
   private static int computeMaxValue(Set ranges) {
      int max = 0;
      Iterator iterator = ranges.iterator();

      while(iterator.hasNext()) {
         DynamicRange range = (DynamicRange)iterator.next();
         // Ranges reporting 30 and 60 give 60.
         max = Math.max(max, range.getValue(0));
      }

      return max;
   }

   private RenderSession getSession(ImageSource source) {
      // Throws rather than returning null when applyResults supplied no session for the source.
      return (RenderSession)Objects.requireNonNull((RenderSession)this.sessionsByCamera.get(source));
   }

   private boolean isActive(ImageSource source) {
      return (Boolean)Objects.requireNonNull((Boolean)this.readyFlags.get(source));
   }

   /**
    * Forwards a completed capture to every observer of the layer, wrapping the layer request's
    * tags with the result source.
    */
   static void attachObserver(CaptureResultSource resultSource, Layer layer, int captureId) {
      Iterator iterator = layer.getObservers().iterator();

      while(iterator.hasNext()) {
         BufferObserver bufferObserver = (BufferObserver)iterator.next();
         bufferObserver.onComplete(captureId, new TimestampedCaptureInfo(layer.getRequest().getTags(), resultSource));
      }

   }

   private static Map buildDynamicRanges(DisplayConfig config, Set sources, CameraUseCase useCase) {
      HashMap ranges = new HashMap();
      Iterator iterator = sources.iterator();

      while(iterator.hasNext()) {
         ImageSource source = (ImageSource)iterator.next();
         ranges.put(source, source.buildRange(config.getProperties(), null, source.createConfig(true, useCase)));
      }

      return ranges;
   }

   /**
    * The allocator yields the crop rect and size for the source's range. The output rotation
    * combines the session rotation, the target rotation and the display's relative rotation, and
    * the output size is rotated to match.
    */
   private SurfaceSpec computeSurfaceSpec(ImageSource source, SurfaceAllocator allocator, DisplayConfig config, RenderSession session, int rotation, boolean flag) {
      int relativeRotation = config.getDetails().relativeRotation(rotation);
      boolean mirrored = MatrixUtils.hasMirroring(session.getTransform());
      DynamicRange range = (DynamicRange)Objects.requireNonNull((DynamicRange)this.mergedRanges.get(source));
      Pair allocation = allocator.allocate(range, session.getCropRect(), MatrixUtils.getRotationDegrees(session.getTransform()), flag);
      Rect cropRect = (Rect)allocation.first;
      Size size = (Size)allocation.second;
      // Always taken relative to primaryConfig, even when the spec is built for the secondary
      // config, and recorded on the source's render target.
      int height = this.computeHeight(source, this.primaryConfig);
      ((RenderTarget)Objects.requireNonNull((RenderTarget)this.renderTargets.get(source))).setRotation(height);
      // Example: session rotation 90, computeHeight 90 and relative rotation 0 give the normalized
      // value of 180.
      int outputRotation = MatrixUtils.normalizeRotation(session.getRotation() + height - relativeRotation);
      // XOR: a source mirrored for this config combined with a mirrored transform yields an
      // unmirrored spec.
      return SurfaceSpec.create(getSurfaceType(source), getFormat(source), cropRect, MatrixUtils.rotateSize(size, outputRotation), outputRotation, source.isMirrored(config) ^ mirrored);
   }

   /**
    * Resets the session before reconnecting. A failed connect is reported to the layer's error
    * listener as needing a surface reset, or is dropped when the layer has no listener.
    */
   private static void renderWithErrorReport(RenderSession session, RenderBuffer buffer, Layer layer) {
      session.reset();

      try {
         session.connect(buffer);
      } catch (RenderBuffer.RenderException exception) {
         if (layer.getErrorListener() != null) {
            layer.getErrorListener().onError(layer, Layer.LayerState.SESSION_ERROR_SURFACE_NEEDS_RESET);
         }
      }

   }

   private static int getFormat(ImageSource source) {
      int format;
      if (source instanceof ReprocessSource) {
         format = 256;
      } else {
         format = 34;
      }

      return format;
   }

   private int computeHeight(ImageSource source, DisplayConfig config) {
      int targetRotation = ((CameraCharacteristics2)source.getConfig()).getTargetRotation(0);
      return config.getDetails().relativeRotation(targetRotation);
   }

   /**
    * Reprocess sources take the layer's output surfaces, others take the request's surfaces. More
    * than one surface fails the at-most-one condition given to ArgumentChecks.check, and zero
    * surfaces returns null, meaning nothing to connect.
    */
   static RenderBuffer getPendingUpdate(ImageSource source) {
      List surfaces;
      if (source instanceof ReprocessSource) {
         surfaces = source.getLayer().getOutputSurfaces();
      } else {
         surfaces = source.getLayer().getRequest().getSurfaces();
      }

      boolean atMostOne;
      if (surfaces.size() <= 1) {
         atMostOne = true;
      } else {
         atMostOne = false;
      }

      ArgumentChecks.check(atMostOne);
      RenderBuffer buffer;
      if (surfaces.size() == 1) {
         buffer = (RenderBuffer)surfaces.get(0);
      } else {
         buffer = null;
      }

      return buffer;
   }

   private static int getSurfaceType(ImageSource source) {
      int type;
      // SensorSource is tested first, so a source that is also a ReprocessSource gets 1.
      if (source instanceof SensorSource) {
         type = 1;
      } else if (source instanceof ReprocessSource) {
         type = 4;
      } else {
         type = 2;
      }

      return type;
   }

   /**
    * Requires a secondary config; requireNonNull throws otherwise. Each source maps to a pair of
    * its primary and secondary specs, computed with the same rotation and flag.
    */
   Map buildDualSpecs(RenderSession primarySession, RenderSession secondarySession, int rotation, boolean flag) {
      HashMap specs = new HashMap();
      Iterator iterator = this.sessions.iterator();

      while(iterator.hasNext()) {
         ImageSource source = (ImageSource)iterator.next();
         SurfaceSpec primarySpec = this.computeSurfaceSpec(source, this.primaryAllocator, this.primaryConfig, primarySession, rotation, flag);
         SurfaceAllocator allocator = this.secondaryAllocator;
         DisplayConfig config = (DisplayConfig)Objects.requireNonNull(this.secondaryConfig);
         specs.put(source, ExposurePair.of(primarySpec, this.computeSurfaceSpec(source, allocator, config, secondarySession, rotation, flag)));
      }

      return specs;
   }

   BufferObserver getObserver() {
      return this.observer;
   }

   /**
    * Writes the primary allocator's entries, the largest range value and one range merged from all
    * sources into the request.
    */
   void applyFrameConstraints(FrameRequest request) {
      List entries = this.primaryAllocator.getEntries(request);
      request.put(CameraCharacteristics2.ENTRIES_KEY, entries);
      request.put(DynamicRange.VALUE_KEY, computeMaxValue(this.rangeSet));
      MergedRange merged = ValueMerger.mergeSet(this.rangeSet);
      // Throws when no single dynamic range satisfies every source.
      if (merged == null) {
         throw new IllegalArgumentException("Failed to merge child dynamic ranges, can not find a dynamic range that satisfies all children.");
      } else {
         request.put(KeyConstants.MERGED_RANGE_KEY, merged);
         Iterator iterator = this.sessions.iterator();

         while(iterator.hasNext()) {
            ImageSource source = (ImageSource)iterator.next();
            // Each source with a nonzero mode writes the same key, so the last one in set
            // iteration order wins.
            if (source.getConfig().getPrimaryMode() != 0) {
               request.put(DynamicRange.PRIMARY_MODE_KEY, source.getConfig().getPrimaryMode());
            }

            if (source.getConfig().getSecondaryMode() != 0) {
               request.put(DynamicRange.SECONDARY_MODE_KEY, source.getConfig().getSecondaryMode());
            }
         }

      }
   }

   /**
    * Each source is attached before it is started.
    */
   void startAll() {
      Iterator iterator = this.sessions.iterator();

      while(iterator.hasNext()) {
         ImageSource source = (ImageSource)iterator.next();
         source.attach();
         source.start();
      }

   }

   void stopAll() {
      Iterator iterator = this.sessions.iterator();

      while(iterator.hasNext()) {
         ((ImageSource)iterator.next()).stop();
      }

   }

   /**
    * Must run on the main thread, after applyResults, since onSessionUpdated looks up each
    * source's session.
    */
   void refreshAll() {
      ThreadGuard.checkMainThread();
      Iterator iterator = this.sessions.iterator();

      while(iterator.hasNext()) {
         this.onSessionUpdated((ImageSource)iterator.next());
      }

   }

   /**
    * Replaces all previous sessions. Each source named in the results receives its crop rect,
    * transform and surface size before notifyUpdated, while sources missing from the results are
    * left untouched.
    */
   void applyResults(Map results) {
      this.sessionsByCamera.clear();
      this.sessionsByCamera.putAll(results);
      Iterator iterator = this.sessionsByCamera.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         ImageSource source = (ImageSource)entry.getKey();
         RenderSession session = (RenderSession)entry.getValue();
         source.setCropRect(session.getCropRect());
         source.setTransform(session.getTransform());
         source.setSurfaceSize(session.getSurfaceSize(), null);
         source.notifyUpdated();
      }

   }

   void bindTargets() {
      Iterator iterator = this.sessions.iterator();

      while(iterator.hasNext()) {
         ImageSource source = (ImageSource)iterator.next();
         RenderTarget target = (RenderTarget)Objects.requireNonNull((RenderTarget)this.renderTargets.get(source));
         source.bindTarget((DisplayConfig)target);
      }

   }

   @Override
   public void onSessionStopped(ImageSource source) {
      ThreadGuard.checkMainThread();
      if (this.isActive(source)) {
         this.readyFlags.put(source, false);
         this.getSession(source).disconnect();
      }
   }

   @Override
   public void onSessionError(ImageSource source) {
      ThreadGuard.checkMainThread();
      if (this.isActive(source)) {
         RenderSession session = this.getSession(source);
         RenderBuffer buffer = getPendingUpdate(source);
         if (buffer != null) {
            renderWithErrorReport(session, buffer, source.getLayer());
         } else {
            session.disconnect();
         }

      }
   }

   @Override
   public void onSessionStarted(ImageSource source) {
      ThreadGuard.checkMainThread();
      if (!this.isActive(source)) {
         this.readyFlags.put(source, true);
         RenderBuffer buffer = getPendingUpdate(source);
         if (buffer != null) {
            renderWithErrorReport(this.getSession(source), buffer, source.getLayer());
         }

      }
   }

   @Override
   public void onSessionUpdated(ImageSource source) {
      ThreadGuard.checkMainThread();
      RenderSession session = this.getSession(source);
      if (this.isActive(source)) {
         RenderBuffer buffer = getPendingUpdate(source);
         if (buffer != null) {
            renderWithErrorReport(session, buffer, source.getLayer());
         }

      }
   }

   /**
    * Binds each source to its render target with a config built from configSource.
    */
   void prepareAll() {
      Iterator iterator = this.sessions.iterator();

      while(iterator.hasNext()) {
         ImageSource source = (ImageSource)iterator.next();
         RenderTarget target = (RenderTarget)Objects.requireNonNull((RenderTarget)this.renderTargets.get(source));
         source.bind((DisplayConfig)target, null, null, source.createConfig(true, this.configSource));
      }

   }

   /**
    * On each completed capture, calls the superclass and then relays the result to the observers
    * of every source's layer.
    */
   BufferObserver createObserver() {
      return new BufferObserver() {
         @Override
         public void onComplete(int captureId, CaptureResultSource resultSource) {
            super.onComplete(captureId, resultSource);
            Iterator iterator = SessionPreviewManager.this.sessions.iterator();

            while(iterator.hasNext()) {
               ImageSource source = (ImageSource)iterator.next();
               SessionPreviewManager.attachObserver(resultSource, source.getLayer(), captureId);
            }

         }
      };
   }

   Set getSessions() {
      return this.sessions;
   }

   /**
    * Primary-only counterpart of buildDualSpecs: one spec per source, all using the same session,
    * rotation and flag.
    */
   Map computeMetadata(RenderSession session, int rotation, boolean flag) {
      HashMap specs = new HashMap();
      ImageSource source;

      for(Iterator iterator = this.sessions.iterator(); iterator.hasNext(); specs.put(source, this.computeSurfaceSpec(source, this.primaryAllocator, this.primaryConfig, session, rotation, flag))) {
         source = (ImageSource)iterator.next();
      }

      return specs;
   }
}
