/*
 * Holds one rendered page: its bitmap, index, rotation, offsets, bounds, selection flag and render
 * quality. Quality is the only field that can change after construction. equals and hashCode use
 * only rotation, page index, offsets and bounds. So the same page at the same place compares equal
 * whatever its bitmap, selection or quality.
 */
package com.cymelia.mobileprint;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class PageRenderInfo {

    private Bitmap bitmap;
    private int rotation;
    private int pageIndex;
    private float offsetX;
    private float offsetY;
    private RectF bounds;
    private boolean selected;
    private int quality;

    public PageRenderInfo(int pageIndex,
                          int rotation,
                          Bitmap bitmap,
                          float offsetX,
                          float offsetY,
                          RectF bounds,
                          boolean selected,
                          int quality) {
        this.pageIndex = pageIndex;
        this.rotation = rotation;
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bounds = bounds;
        this.selected = selected;
        this.quality = quality;

    }

    public int getQuality() {
        return quality;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getRotation() {
        return rotation;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Both objects need non-null bounds, or the field reads throw NullPointerException. Floats are
     * compared with ==, so 0f equals -0f and a NaN offset never matches, not even on the same
     * object.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PageRenderInfo)) {
            return false;
        }
        PageRenderInfo pageRenderInfo = (PageRenderInfo) o;
        return pageRenderInfo.getRotation() == rotation &&
               pageRenderInfo.getPageIndex() == pageIndex &&
               pageRenderInfo.getOffsetX() == offsetX &&
               pageRenderInfo.getOffsetY() == offsetY &&
               pageRenderInfo.getBounds().left == bounds.left &&
               pageRenderInfo.getBounds().right == bounds.right &&
               pageRenderInfo.getBounds().top == bounds.top &&
               pageRenderInfo.getBounds().bottom == bounds.bottom;
    }

    /**
     * Combines fields with the usual 31 multiplier in the same order as equals. Null bounds add
     * nothing to the hash, so hashing never fails on them.
     */
    @Override
    public int hashCode() {
        int result = rotation;
        result = 31 * result + pageIndex;
        result = 31 * result + floatHash(offsetX);
        result = 31 * result + floatHash(offsetY);
        if (bounds != null) {
            result = 31 * result + floatHash(bounds.left);
            result = 31 * result + floatHash(bounds.right);
            result = 31 * result + floatHash(bounds.top);
            result = 31 * result + floatHash(bounds.bottom);
        }
        return result;
    }

    /**
     * 0f == -0f holds in equals, but Float.floatToIntBits gives the two different bit patterns, so
     * both are mapped to 0 to keep hashCode consistent with equals.
     */
    private static int floatHash(float value) {
        return value == 0f ? 0 : Float.floatToIntBits(value);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Quality is not part of equals or hashCode, so changing it keeps an instance findable in a
     * HashSet or HashMap.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }
}
