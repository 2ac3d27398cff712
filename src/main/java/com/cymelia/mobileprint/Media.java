package com.cymelia.mobileprint;

import com.cymelia.printercapability.supporttype.DeviceMediaSize;

import java.io.Serializable;
import java.util.Objects;

/**
 * A media choice shown in the selectors: an id, a display name and its size. Built from a
 * device media size, a cloud media entry, or from a label alone (scan and copy options).
 */
public class Media implements Serializable {
    private String id;
    private String name;
    private double width;
    private double height;

    public Media(String name) {
        this.id = name;
        this.name = name;
    }

    public Media(DeviceMediaSize size) {
        this(size, size.mediaName);
    }

    public Media(DeviceMediaSize size, String name) {
        this.id = size.mediaName;
        this.name = name;
        this.width = size.xDimension;
        this.height = size.yDimension;
    }

    public Media(MediaInfo mediaInfo) {
        this.id = mediaInfo.getValue();
        this.name = mediaInfo.getDisplayName();
        this.width = mediaInfo.getMaxWidthIn() * 100;
        this.height = mediaInfo.getMaxHeightIn() * 100;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Media)) {
            return false;
        }
        Media other = (Media) o;
        return Objects.equals(id, other.id) && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, width, height);
    }
}
