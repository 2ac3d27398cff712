/*
 * Replacement span that sizes an emoji glyph to the surrounding text: getSize scales the
 * rasterizer's dimensions so the glyph's height matches the paint's font height, and returns the
 * scaled width.
 */
package com.cymelia.mobileprint;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

public abstract class EmojiSpan extends ReplacementSpan {
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private final TypefaceEmojiRasterizer rasterizer;
    /**
     * Width and height stay -1 until getSize first runs, so getWidth returns -1 before then.
     */
    private short width = -1;
    private short height = -1;
    private float scale = 1.0F;

    EmojiSpan(TypefaceEmojiRasterizer rasterizer) {
        Preconditions.checkNotNull(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    public final TypefaceEmojiRasterizer getRasterizer() {
        return this.rasterizer;
    }

    final int getWidth() {
        return this.width;
    }

    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(this.fontMetrics);
        Paint.FontMetricsInt metrics = this.fontMetrics;
        // Example: ascent -40 and descent 10 give 50, and a glyph 100 high gives a scale of 0.5,
        // so a glyph 120 wide reports 60. Both results are truncated to short.
        this.scale = (float) Math.abs(metrics.descent - metrics.ascent) * 1.0F / (float) this.rasterizer.getHeight();
        this.height = (short) ((int) ((float) this.rasterizer.getHeight() * this.scale));
        this.width = (short) ((int) ((float) this.rasterizer.getWidth() * this.scale));
        if (fm != null) {
            metrics = this.fontMetrics;
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }

        return this.width;
    }
}
