/*
 * Immutable settings of one camera stream, created through Builder.
 */
package com.cymelia.mobileprint;

import android.util.Range;
import android.util.Size;

import androidx.camera.core.DynamicRange;

/**
 * The settings of one stream: its resolution, dynamic range, settings and frame rate range.
 */
public final class StreamSettings {
    private final Size resolution;
    private final DynamicRange selector;
    private final SettingKeys settingKeys;
    private final Range fpsRange;

    StreamSettings(Size resolution, DynamicRange selector, SettingKeys settingKeys, Range fpsRange) {
        this.resolution = resolution;
        this.selector = selector;
        this.settingKeys = settingKeys;
        this.fpsRange = fpsRange;
    }

    /**
     * A resolution is required up front; the other three values start as null.
     */
    public static Builder builder(Size resolution) {
        return new Builder(resolution);
    }

    /** Builds StreamSettings; the fps range stays null unless set. */
    public static final class Builder {
        private final Size resolution;
        private DynamicRange selector;
        private SettingKeys settingKeys;
        private Range fpsRange;

        /**
         * Only the resolution is fixed; each setter replaces its value and returns the builder for
         * chaining.
         */
        Builder(Size resolution) {
            this.resolution = resolution;
        }

        public Builder setSelector(DynamicRange selector) {
            this.selector = selector;
            return this;
        }

        public Builder setSettingKeys(SettingKeys settingKeys) {
            this.settingKeys = settingKeys;
            return this;
        }

        public Builder setFpsRange(Range fpsRange) {
            this.fpsRange = fpsRange;
            return this;
        }

        /**
         * Copies the builder's current values, so setters called afterwards leave already-built
         * settings unchanged.
         */
        public StreamSettings build() {
            return new StreamSettings(this.resolution, this.selector, this.settingKeys, this.fpsRange);
        }
    }
}
