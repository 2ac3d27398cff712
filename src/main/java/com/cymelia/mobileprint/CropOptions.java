/*
 * Holds crop settings: aspect ratio, maximum width, rotation and scale, which are read back
 * through getters only. The constructor is package-private, so code outside the package gets
 * instances from Builder. Builder takes the ratio and width up front, defaults rotation to 0 and
 * scale to 1, and checks the ratio when it builds.
 */
package com.cymelia.mobileprint;

import android.util.Rational;

public final class CropOptions {

    private int scale;

    private Rational aspectRatio;

    private int maxWidth;

    private int rotation;

    /**
     * Stores the values exactly as given, with no range checks on scale, width or rotation.
     */
    CropOptions(int scale, Rational ratio, int maxWidth, int rotation) {
        this.scale = scale;

        this.aspectRatio = ratio;

        this.maxWidth = maxWidth;

        this.rotation = rotation;

    }

    public Rational getAspectRatio() {
        return aspectRatio;

    }

    public int getRotation() {
        return rotation;

    }

    public int getMaxWidth() {
        return maxWidth;

    }

    public int getScale() {
        return scale;

    }

    public static final class Builder {
        private final Rational  aspectRatio;

        private int  rotation = 0;

        private final int  maxWidth;

        private int scale = 1;

        /**
         * The ratio and width are fixed from here on, and only rotation and scale can still change
         * through the chained setters.
         */
        public Builder( Rational aspectRatio,  int maxWidth) {
            super();

        this.aspectRatio = aspectRatio;

        this.maxWidth = maxWidth;

        }

        public final Builder setRotation(int rotation) {
            this.rotation = rotation;

            return this;

        }

        public final Builder setScale(int scale) {
            this.scale = scale;

            return this;

        }

        public final CropOptions build() {
            // A null ratio passed to the Builder constructor fails here, when build is called, as
            // a NullPointerException carrying this message.
            androidx.core.util.Preconditions.checkNotNull(this.aspectRatio,"The crop aspect ratio must be set.");

            return new CropOptions(scale,aspectRatio, maxWidth, rotation);

        }

    }

}
