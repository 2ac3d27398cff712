/*
 * Describes how text is measured and laid out: a TextPaint, a text direction heuristic, a break
 * strategy and a hyphenation frequency. Params.Builder collects these with API-dependent defaults,
 * and build2 hands them to the Params constructor, which also creates a platform
 * PrecomputedText.Params on API 29 and above. A Params can also wrap an existing platform object.
 * equalsParams compares the layout-relevant paint attributes and equals adds the text direction;
 * the API level decides which fields and locale forms are compared, hashed and printed.
 */
package com.cymelia.mobileprint;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

public abstract class PrecomputedTextCompat implements Spannable
{
  public static final class Params
  {
    private final int breakStrategy;
    private final int hyphenationFrequency;
    /**
     * Platform counterpart of these settings. It is non-null only on API 29 and above.
     */
    final PrecomputedText.Params platformParams;
    private final TextDirectionHeuristic textDirection;
    private final TextPaint textPaint;
    
    /**
     * Setters return the builder for chaining. Values stay as set until build2, which can be
     * called repeatedly to make new Params from the same paint.
     */
    public static class Builder
    {
      private int breakStrategy;
      private int hyphenationFrequency;
      private TextDirectionHeuristic textDirection;
      private final TextPaint textPaint;
      
      public Builder(TextPaint paint)
      {
        this.textPaint = paint;
        // On API 23 and above, break strategy and hyphenation frequency both default to 1; below
        // that both are 0. Text direction defaults to FIRSTSTRONG_LTR on every level.
        if (Build.VERSION.SDK_INT >= 23)
        {
          this.breakStrategy = 1;
          this.hyphenationFrequency = 1;
        }
        else
        {
          this.hyphenationFrequency = 0;
          this.breakStrategy = 0;
        }
        this.textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
      }
      
      public PrecomputedTextCompat.Params build2()
      {
        return new PrecomputedTextCompat.Params(this.textPaint, this.textDirection, this.breakStrategy, this.hyphenationFrequency);
      }
      
      public PrecomputedTextCompat.Params.Builder setBreakStrategy2(int breakStrategy)
      {
        this.breakStrategy = breakStrategy;
        return this;
      }
      
      public PrecomputedTextCompat.Params.Builder setHyphenationFrequency2(int hyphenationFrequency)
      {
        this.hyphenationFrequency = hyphenationFrequency;
        return this;
      }
      
      public PrecomputedTextCompat.Params.Builder setTextDirection2(TextDirectionHeuristic textDir)
      {
        this.textDirection = textDir;
        return this;
      }
    }
    
    Params(TextPaint paint, TextDirectionHeuristic textDir, int breakStrategy, int hyphenationFrequency)
    {
      // Built by chaining the same four settings onto the factory's builder for this paint. Below
      // API 29 only the plain fields are kept.
      if (Build.VERSION.SDK_INT >= 29)
      {
        this.platformParams = PrecomputedTextParamsFactory.createParamsBuilder(paint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDir).build();
      }
      else
      {
        this.platformParams = null;
      }
      this.textPaint = paint;
      this.textDirection = textDir;
      this.breakStrategy = breakStrategy;
      this.hyphenationFrequency = hyphenationFrequency;
    }
    
    public boolean equalsParams(PrecomputedTextCompat.Params other)
    {
      int sdkInt = Build.VERSION.SDK_INT;
      // Break strategy and hyphenation frequency count only on API 23 and above, so on older
      // devices two Params that differ only in these compare equal. Text direction is not checked
      // here; equals adds it.
      if (sdkInt >= 23)
      {
        if (this.breakStrategy != other.getBreakStrategy()) {
          return false;
        }
        if (this.hyphenationFrequency != other.getHyphenationFrequency()) {
          return false;
        }
      }
      // Paint floats are compared exactly, so a text size of 14.0 and one of 14.0001 differ.
      if (this.textPaint.getTextSize() != other.getTextPaint().getTextSize()) {
        return false;
      }
      if (this.textPaint.getTextScaleX() != other.getTextPaint().getTextScaleX()) {
        return false;
      }
      if (this.textPaint.getTextSkewX() != other.getTextPaint().getTextSkewX()) {
        return false;
      }
      if (this.textPaint.getLetterSpacing() != other.getTextPaint().getLetterSpacing()) {
        return false;
      }
      if (!TextUtils.equals(this.textPaint.getFontFeatureSettings(), other.getTextPaint().getFontFeatureSettings())) {
        return false;
      }
      if (this.textPaint.getFlags() != other.getTextPaint().getFlags()) {
        return false;
      }
      // On API 24 and above the whole locale list is compared; below that, only the single text
      // locale.
      if (sdkInt >= 24)
      {
        if (!this.textPaint.getTextLocales().equals(other.getTextPaint().getTextLocales())) {
          return false;
        }
      }
      else if(!this.textPaint.getTextLocale().equals(other.getTextPaint().getTextLocale())) {
          return false;
      }
      // Typefaces match when both are null or when equals holds; one null and one set always
      // differ.
      if (this.textPaint.getTypeface() == null)
      {
        if (other.getTextPaint().getTypeface() != null) {
          return false;
        }
      }
      else if(!this.textPaint.getTypeface().equals(other.getTextPaint().getTypeface())) {
        return false;
      }
      return true;
    }
    
    public int getBreakStrategy()
    {
      return this.breakStrategy;
    }
    
    public int getHyphenationFrequency()
    {
      return this.hyphenationFrequency;
    }
    
    public TextDirectionHeuristic getTextDirection()
    {
      return this.textDirection;
    }
    
    public TextPaint getTextPaint()
    {
      return this.textPaint;
    }
    
    @Override
    public boolean equals(Object o)
    {
      if(o == this)
      {
        return true;
      }
      else if (!(o instanceof Params))
      {
        return false;
      }
      else
      {
        PrecomputedTextCompat.Params other = (PrecomputedTextCompat.Params)o;
        if (!this.equalsParams(other)) {
          return false;
        }
        // The direction heuristics are compared by reference, not with equals, so only the same
        // heuristic instance counts as equal.
        if (this.textDirection != other.getTextDirection()) {
          return false;
        }
        return true;
      }
    }
    
    /**
     * Combines the paint's size, scale, skew, letter spacing, flags, locale, typeface and
     * elegant-height setting with direction, break strategy and hyphenation. API 24 and above hash
     * the locale list and older levels the single locale, matching how equalsParams compares
     * locales.
     */
    @Override
    public int hashCode()
    {
      int i = Build.VERSION.SDK_INT;
      if (i >= 24) {
        return ObjectsCompat.hash(new Object[] { Float.valueOf(this.textPaint.getTextSize()), Float.valueOf(this.textPaint.getTextScaleX()), Float.valueOf(this.textPaint.getTextSkewX()), Float.valueOf(this.textPaint.getLetterSpacing()), Integer.valueOf(this.textPaint.getFlags()), this.textPaint.getTextLocales(), this.textPaint.getTypeface(), Boolean.valueOf(this.textPaint.isElegantTextHeight()), this.textDirection, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency) });
      }
      return ObjectsCompat.hash(new Object[] { Float.valueOf(this.textPaint.getTextSize()), Float.valueOf(this.textPaint.getTextScaleX()), Float.valueOf(this.textPaint.getTextSkewX()), Float.valueOf(this.textPaint.getLetterSpacing()), Integer.valueOf(this.textPaint.getFlags()), this.textPaint.getTextLocale(), this.textPaint.getTypeface(), Boolean.valueOf(this.textPaint.isElegantTextHeight()), this.textDirection, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency) });
    }
    
    /**
     * Builds a brace-delimited list of key=value pairs. The locale entry uses the list form on API
     * 24 and above, and variationSettings appears only on API 26 and above.
     */
    @Override
    public String toString()
    {
      StringBuilder builder = new StringBuilder();
      builder.append("{");
      builder.append("textSize=" + this.textPaint.getTextSize());
      builder.append(", textScaleX=" + this.textPaint.getTextScaleX());
      builder.append(", textSkewX=" + this.textPaint.getTextSkewX());
      int i = Build.VERSION.SDK_INT;
      builder.append(", letterSpacing=" + this.textPaint.getLetterSpacing());
      builder.append(", elegantTextHeight=" + this.textPaint.isElegantTextHeight());
      if (i >= 24) {
        builder.append(", textLocale=" + this.textPaint.getTextLocales());
      } else {
        builder.append(", textLocale=" + this.textPaint.getTextLocale());
      }
      builder.append(", typeface=" + this.textPaint.getTypeface());
      if (i >= 26) {
        builder.append(", variationSettings=" + this.textPaint.getFontVariationSettings());
      }
      builder.append(", textDir=" + this.textDirection);
      builder.append(", breakStrategy=" + this.breakStrategy);
      builder.append(", hyphenationFrequency=" + this.hyphenationFrequency);
      builder.append("}");
      return builder.toString();
    }
    
    /**
     * Copies the four settings from an existing platform Params. The platform object itself is
     * kept only on API 29 and above; on lower levels platformParams is null.
     */
    public Params(PrecomputedText.Params params)
    {
      this.textPaint = params.getTextPaint();
      this.textDirection = params.getTextDirection();
      this.breakStrategy = params.getBreakStrategy();
      this.hyphenationFrequency = params.getHyphenationFrequency();
      this.platformParams = Build.VERSION.SDK_INT < 29 ? null : params;
    }
  }
}
