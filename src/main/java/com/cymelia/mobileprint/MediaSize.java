/*
 * Describes one printable paper size: a fixed name, a localized display name, a width and height
 * stored in millimeters or inches, left and right margins, and enabled and duplexable flags.
 * Static factories build preset sizes through the five-argument constructor, and each takes its
 * display name from the given Android Context. The dimension and margin getters always report
 * inches, dividing millimeter values by 25.4. Only the enabled flag can change after construction,
 * through withEnabled. That flag takes part in equals and hashCode, while displayName and
 * duplexable do not.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import j$.util.Objects;

import java.io.Serializable;

/**
 * This class holds a description of a media size.
 */
@SuppressWarnings({"unused"})
public class MediaSize implements Serializable
{
    // Unit in which the stored width, height and margins are expressed; each getter checks it to
    // decide whether to convert to inches.
    public enum Unit
    {
        Millimeters,
        Inches;

        @Override
        public String toString()
        {
            String unitString;

            // Millimeters maps to mm and Inches to inch; the default branch is reached only if a
            // constant has no case here.
            switch (this)
            {
                case Millimeters:
                    unitString = "mm";
                    break;

                case Inches:
                    unitString = "inch";
                    break;

                default:
                    throw new IllegalArgumentException("Value not defined");
            }
            return unitString;
        }

    }

    // Divisor the getters apply to millimeter values, for example 210 mm / 25.4 ≈ 8.27 inches.
    private final double MM_PER_INCH = 25.4d;

    public MediaSize(String mediaSizeName,
                     String mediaSizeDisplayName,
                     double mediaSizeWidth,
                     double mediaSizeHeight,
                     Unit unit)
    {
        // Delegates with zero left and right margins and with enabled and duplexable both true.
        this(mediaSizeName,
             mediaSizeDisplayName,
             mediaSizeWidth,
             mediaSizeHeight,
             unit,
             0d,
             0d,
             true,
             true);
    }

    // Each factory passes a fixed name, which toString returns and equals compares, and a display
    // name looked up in the Context's resources; this name uses the multiplication sign, giving 11
    // × 17".
    public static MediaSize createTabloid(Context context)
    {
        return new MediaSize("11 \u00D7 17\"",
                             context.getString(StringIds.IDS_MEDIA_SIZE_TABLOID),
                             11d,
                             17d,
                             Unit.Inches);
    }

    public static MediaSize create4x6(Context context)
    {
        return new MediaSize("4 \u00D7 6\"",
                             context.getString(StringIds.IDS_MEDIA_SIZE_4X6),
                             4d,
                             6d,
                             Unit.Inches);
    }

    // Millimeter sizes are stored as given; getWidth later turns 54 mm into about 2.13 inches.
    public static MediaSize create54x86(Context context)
    {
        return new MediaSize("54 \u00D7 86 mm",
                             context.getString(StringIds.IDS_MEDIA_SIZE_54X86),
                             54d,
                             86d,
                             Unit.Millimeters);
    }

    public static MediaSize create5x7(Context context)
    {
        return new MediaSize("5 \u00D7 7\"",
                             context.getString(StringIds.IDS_MEDIA_SIZE_5X7),
                             5d,
                             7d,
                             Unit.Inches);
    }

    public static MediaSize create89x119(Context context)
    {
        return new MediaSize("89 \u00D7 119 mm",
                             context.getString(StringIds.IDS_MEDIA_SIZE_89X119),
                             89d,
                             119d,
                             Unit.Millimeters);
    }

    public static MediaSize create8x10(Context context)
    {
        return new MediaSize("8 \u00D7 10\"",
                             context.getString(StringIds.IDS_MEDIA_SIZE_8X10),
                             8d,
                             10d,
                             Unit.Inches);
    }

    // ISO sizes pass the smaller side as width, so the stored form is portrait and copy gives the
    // landscape form.
    public static MediaSize createA3(Context context)
    {
        return new MediaSize("A3",
                             context.getString(StringIds.IDS_MEDIA_SIZE_A3),
                             297d,
                             420d,
                             Unit.Millimeters);
    }

    public static MediaSize createA4(Context context)
    {
        return new MediaSize("A4",
                             context.getString(StringIds.IDS_MEDIA_SIZE_A4),
                             210d,
                             297d,
                             Unit.Millimeters);
    }

    public static MediaSize createA5(Context context)
    {
        return new MediaSize("A5",
                             context.getString(StringIds.IDS_MEDIA_SIZE_A5),
                             148d,
                             210d,
                             Unit.Millimeters);
    }

    public static MediaSize createHagaki(Context context)
    {
        return new MediaSize("Hagaki",
                             context.getString(StringIds.IDS_MEDIA_SIZE_HAGAKI),
                             100d,
                             148d,
                             Unit.Millimeters);
    }

    public static MediaSize createJisB4(Context context)
    {
        return new MediaSize("JIS B4",
                             context.getString(StringIds.IDS_MEDIA_SIZE_JIS_B4),
                             257d,
                             364d,
                             Unit.Millimeters);
    }

    public static MediaSize createJisB5(Context context)
    {
        return new MediaSize("JIS B5",
                             context.getString(StringIds.IDS_MEDIA_SIZE_JIS_B5),
                             182d,
                             257d,
                             Unit.Millimeters);
    }

    // Stored in inches, 3.5 by 5, so the getters return these values unchanged.
    public static MediaSize createPhotoL(Context context)
    {
        return new MediaSize("L",
                             context.getString(StringIds.IDS_MEDIA_SIZE_L),
                             3.5d,
                             5d,
                             Unit.Inches);
    }

    public static MediaSize createUsLegal(Context context)
    {
        return new MediaSize("US Legal",
                             context.getString(StringIds.IDS_MEDIA_SIZE_LEGAL),
                             8.5d,
                             14.0d,
                             Unit.Inches);
    }

    public static MediaSize createUsLetter(Context context)
    {
        return new MediaSize("US Letter",
                             context.getString(StringIds.IDS_MEDIA_SIZE_LETTER),
                             8.5d,
                             11d,
                             Unit.Inches);
    }

    // Starts true for every size built by the factories; only withEnabled changes it.
    public boolean isEnabled()
    {
        return enabled;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    // Returns inches whatever the stored unit; for example, A4 gives 297 / 25.4 ≈ 11.69.
    public double getHeight()
    {
        double height = unit == Unit.Inches ?
            this.height :
            this.height / MM_PER_INCH;

        return height;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // MediaSize.
        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }

        MediaSize mediaSize = (MediaSize)o;

        // Compares raw stored values, so 8.5 inches and 215.9 mm differ because their units
        // differ; displayName and duplexable are ignored, so sizes that differ only in those count
        // as equal.
        return (Double.compare(mediaSize.width, width) == 0) &&
            (Double.compare(mediaSize.height, height) == 0) &&
            enabled == mediaSize.enabled &&
            (Double.compare(mediaSize.leftMargin, leftMargin) == 0) &&
            (Double.compare(mediaSize.rightMargin, rightMargin) == 0) &&
            Objects.equals(name, mediaSize.name) &&
            unit == mediaSize.unit;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields that equals compares, which keeps the two consistent; because
        // enabled is included, withEnabled changes the hash.
        return Objects.hash(width, height, name, enabled, unit, leftMargin, rightMargin);
    }

    // Returns a copy with width and height swapped.
    public MediaSize copy()
    {
        // Unit, margins and both flags carry over unchanged; the result is a separate object, so
        // calling withEnabled on it leaves this one alone.
        return new MediaSize(name, displayName, height, width, unit, leftMargin, rightMargin, enabled, duplexable);
    }

    @Override
    public String toString()
    {
        // Returns the fixed name, not the localized display name.
        return name;
    }

    public double getWidth()
    {
        double width = unit == Unit.Inches ?
            this.width :
            this.width / MM_PER_INCH;

        return width;
    }

    // Uses the same conversion as getWidth; every factory size has zero margins, so this returns 0
    // for them.
    public double getLeftMargin()
    {
        double margin = unit == Unit.Inches ?
            leftMargin :
            leftMargin / MM_PER_INCH;

        return margin;
    }

    public double getRightMargin()
    {
        double margin = unit == Unit.Inches ?
            rightMargin :
            rightMargin / MM_PER_INCH;

        return margin;
    }

    public boolean isDuplexable()
    {
        return duplexable;
    }

    // Changes this object in place and returns it for chaining; it does not make a copy.
    public MediaSize withEnabled(boolean enable)
    {
        enabled = enable;
        return this;
    }

    // Stores every value in the given unit, with no conversion and no range checks.
    public MediaSize(String name,
                     String displayName,
                     double width,
                     double height,
                     Unit unit,
                     double leftMargin,
                     double rightMargin,
                     boolean enabled,
                     boolean duplexable)
    {
        this.name = name;
        this.displayName = displayName;
        this.width = width;
        this.height = height;
        this.unit = unit;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.enabled = enabled;
        this.duplexable = duplexable;
    }

    private final String name;
    private final String displayName;
    private final double width;
    private final double height;
    private final Unit unit;
    private final double leftMargin;
    private final double rightMargin;
    private final boolean duplexable;

    // Only field that is not final; withEnabled is the sole method that changes it.
    private boolean enabled;
}
