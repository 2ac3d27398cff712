/*
 * Draws an emoji span in three layers: a background rectangle when the effective paint carries a
 * nonzero bgColor, then an indicator rectangle when EmojiCompat enables it, and last the
 * rasterizer's a call with the chosen paint. The effective paint merges every CharacterStyle over
 * the range into a cached TextPaint, so colours set by other spans reach both the background and
 * the rasterizer.
 */
package com.cymelia.mobileprint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import androidx.emoji2.text.EmojiCompat;

public final class BackgroundEmojiSpan extends BaseEmojiSpan {

    /**
     * Shared by all instances and built once; its colour is read from EmojiCompat only at first
     * use, so later changes to the indicator colour are not seen.
     */
    private static Paint fillPaint;

    /**
     * Scratch paint reused by each draw call that has other styles to merge, so no new paint is
     * allocated per call.
     */
    private TextPaint textPaint;

    public BackgroundEmojiSpan(androidx.emoji2.text.m rasterizer) {
        super(rasterizer);
    }

    // Returns a paint with the character styles of the other spans in the range applied.
    private TextPaint getSpanPaint(CharSequence text, int start, int end, Paint base) {
        if (text instanceof Spanned) {
            CharacterStyle[] characterStyles = ((Spanned) text).getSpans(start, end, CharacterStyle.class);

            // Merging is skipped when the range has no styles or only this span, since this span
            // adds nothing to the paint.
            if (characterStyles.length != 0 && (characterStyles.length != 1
                    || characterStyles[0] != this)) {
                TextPaint spanPaint = this.textPaint;
                if (spanPaint == null) {
                    spanPaint = new TextPaint();
                    this.textPaint = spanPaint;
                }
                // Resets the cached paint from the base each time, so styles merged in an earlier
                // call do not carry over.
                spanPaint.set(base);

                for (final CharacterStyle characterStyle : characterStyles) {
                    characterStyle.updateDrawState(spanPaint);
                }

                return spanPaint;
            } else {
                return (base instanceof TextPaint) ? (TextPaint) base : null;
            }
        } else {
            return (base instanceof TextPaint) ? (TextPaint) base : null;
        }
    }

    private static Paint getFillPaint() {
        if (fillPaint == null) {
            fillPaint = new TextPaint();
            fillPaint.setColor(EmojiCompat.get().getEmojiSpanIndicatorColor());
            fillPaint.setStyle(Paint.Style.FILL);
        }
        return fillPaint;
    }

    /**
     * Colour and style are saved and restored so the same paint can draw the glyph afterwards
     * unchanged.
     */
    void drawBackground(Canvas canvas, TextPaint paint, float x, float xEnd, float y, float yEnd) {
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();

        paint.setColor(paint.bgColor);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(x, y, xEnd, yEnd, paint);

        paint.setStyle(style);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        TextPaint textPaint = getSpanPaint(text, start, end, paint);

        // A bgColor of 0 is treated as no background, so no rectangle is drawn.
        if (textPaint != null && textPaint.bgColor != 0) {
            drawBackground(canvas, textPaint, x, x + getWidth(),
                    top, bottom);
        }

        if (EmojiCompat.get().isEmojiSpanIndicatorEnabled()) {
            canvas.drawRect(x, top, x + getWidth(), bottom, getFillPaint());
        }

        androidx.emoji2.text.m rasterizer = getRasterizer();
        rasterizer.a(canvas, x, y, textPaint != null ? textPaint : paint);
    }
}
