package com.cymelia.mobileprint;

/**
 * Holds the zoom ratio of the current session.
 */
class ZoomRatioState implements androidx.camera.core.ZoomState
{
    /**
     * The maximum zoom ratio allowed for this session.
     */
    private final float maxZoom;
    /**
     * The minimum zoom ratio allowed for this session.
     */
    private final float minZoom;
    /**
     * The normalized zoom ratio for this session, between 0 and 1.
     * 0 corresponds to the minimum zoom ratio.
     * 1 corresponds to the maximum zoom ratio.
     */
    private float normalizedZoom;
    /**
     * The current zoom ratio for this session.
     */
    private float zoomRatio;

    ZoomRatioState( final float maxZoom, final float minZoom )
    {
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
    }

    private float normalizeZoom(final float zoomRatio)
    {
        final float normalizedZoom;
        if ( this.maxZoom == this.minZoom )
        {
            normalizedZoom = 0;
        }
        else if ( zoomRatio == this.maxZoom )
        {
            normalizedZoom = 1;
        }
        else if ( zoomRatio == this.minZoom )
        {
            normalizedZoom = 0;
        }
        else
        {
            final float inverseMinZoom = 1 / this.minZoom;

            normalizedZoom = (1 / zoomRatio - inverseMinZoom) / (1 / this.maxZoom - inverseMinZoom);
        }
        return normalizedZoom;
    }

    @Override
    public float getMaxZoomRatio() {
        return this.maxZoom;
    }

    @Override
    public float getMinZoomRatio() {
        return this.minZoom;
    }

    @Override
    public float getZoomRatio() {
        return this.zoomRatio;
    }

    @Override
    public float getLinearZoom() {
        return this.normalizedZoom;
    }

    /**
     * Update the zoom ratio to the specified zoomRatio.
     *
     * @param zoomRatio the new zoom ratio.
     * @throws IllegalArgumentException if the ratio is outside the allowed range.
     */
    void setZoomRatio(float zoomRatio)
    {
        if ( zoomRatio > this.maxZoom || zoomRatio < this.minZoom )
        {
            throw new IllegalArgumentException( "Requested zoomRatio " + zoomRatio + " is not within valid range [" + this.minZoom + " , " + this.maxZoom + "]");
        }

        this.zoomRatio = zoomRatio;

        this.normalizedZoom = this.normalizeZoom( this.zoomRatio );
    }
}
