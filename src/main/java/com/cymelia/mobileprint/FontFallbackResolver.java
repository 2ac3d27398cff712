/*
 * Builds platform Typefaces with the Font and FontFamily builders, taking fonts from resource
 * entries, from descriptors opened through a ContentResolver, or from a single resource id. The
 * entry and descriptor paths gather their fonts into one FontFamily. They ask findBestFont for the
 * member closest to the requested style bits, set that font's style on a CustomFallbackBuilder and
 * build the Typeface. The multi-list path adds later lists as fallback families. Failures end in a
 * null result rather than an exception, except in h, which always throws.
 */
package com.cymelia.mobileprint;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.List;

public class FontFallbackResolver extends bz2 {

    /**
     * Style bit 1 requests bold weight and bit 2 requests italic slant. The first font seeds the
     * search and only a strictly lower distance replaces it, so ties go to the earlier font; the
     * family always has a first font because its builder needs one to start.
     */
    private Font findBestFont(FontFamily family, int style) {
        FontStyle requestStyle = new FontStyle(
                ((style & 1) != 0) ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                ((style & 2) != 0)
                        ? FontStyle.FONT_SLANT_ITALIC
                        : FontStyle.FONT_SLANT_UPRIGHT);
        Font bestFont = family.getFont(0);
        int bestScore = fontStyleDistance(requestStyle, bestFont.getStyle());
        for (int i = 1; i < family.getSize(); i++) {
            Font candidate = family.getFont(i);
            int candidateScore = fontStyleDistance(requestStyle, candidate.getStyle());
            if (candidateScore < bestScore) {
                bestScore = candidateScore;
                bestFont = candidate;
            }
        }
        return bestFont;
    }

    /**
     * Opens each entry with f31.g in read mode using the signal, and a null descriptor skips the
     * entry. An IOException while building the Font closes the descriptor in the inner catch and
     * is then swallowed by the outer catch, so only that entry is lost; other throwables close the
     * descriptor and propagate. Returns null when no font was added.
     */
    private static FontFamily buildFontFamily(CancellationSignal signal, ph0.b[] fonts, ContentResolver contentResolver) {
        FontFamily.Builder familyBuilder = null;
        for (ph0.b fontInfo : fonts) {
            try {
                ParcelFileDescriptor pfd = f31.g(contentResolver, fontInfo.d(), "r", signal);
                if (pfd == null) {
                    if (pfd == null) {
                        continue;
                    }
                } else {
                    try {
                        Font font = new Font.Builder(pfd)
                                .setWeight(fontInfo.e())
                                .setSlant(fontInfo.f()
                                ? FontStyle.FONT_SLANT_ITALIC
                                        : FontStyle.FONT_SLANT_UPRIGHT)
                                .setTtcIndex(fontInfo.c())
                                .build();
                        if (familyBuilder == null) {
                            familyBuilder = new FontFamily.Builder(font);
                        } else {
                            familyBuilder.addFont(font);
                        }
                    } catch (Throwable th) {
                        try {
                            pfd.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                }
                // Reached only after a font was built and added, so each entry's descriptor is
                // closed before the next one is opened.
                pfd.close();
            } catch (IOException e) {
            }
        }
        if (familyBuilder == null) {
            return null;
        }
        return familyBuilder.build();
    }

    /**
     * A slant mismatch costs 2, and each whole 100 of weight difference costs 1 under integer
     * division. When bold upright (700) is requested, a 400 upright font scores 3 and a 700 italic
     * font scores 2, so the italic bold wins.
     */
    private static int fontStyleDistance(FontStyle target, FontStyle candidate) {
        int differentSlant = target.getSlant() == candidate.getSlant() ? 0 : 1;
        return (differentSlant * 2) + ((Math.abs(target.getWeight() - candidate.getWeight()) / 100));
    }

    /**
     * Each resource entry becomes a Font with its own weight, slant, collection index and
     * variation settings, and an entry whose Font fails with IOException is skipped. Any other
     * exception, including one from building the family or Typeface, ends in null.
     */
    @Override
    public Typeface a(Context context, nh0.c entry, Resources resources, int parsedStyle) {
        try {
            FontFamily.Builder familyBuilder = null;
            for (nh0.d entryItem : entry.a()) {
                try {
                    Font font = new Font.Builder(resources, entryItem.b())
                            .setWeight(entryItem.e())
                            .setSlant(entryItem.f()
                            ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(entryItem.c())
                            .setFontVariationSettings(entryItem.d())
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                }
            }
            if (familyBuilder == null) {
                return null;
            }
            FontFamily family = familyBuilder.build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(findBestFont(family, parsedStyle).getStyle())
                    .build();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public Typeface b(Context context, CancellationSignal signal, ph0.b[] fontInfos, int parsedStyle) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily family = buildFontFamily(signal, fontInfos, contentResolver);
            if (family == null) {
                return null;
            }
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(findBestFont(family, parsedStyle).getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface c(Context context, CancellationSignal signal, List fontLists, int parsedStyle) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily family = buildFontFamily(signal, (ph0.b[]) fontLists.get(0), contentResolver);
            if (family == null) {
                return null;
            }
            Typeface.CustomFallbackBuilder builder = new Typeface.CustomFallbackBuilder(family);
            for (int i = 1; i < fontLists.size(); i++) {
                FontFamily fallBackFamily = buildFontFamily(signal, (ph0.b[]) fontLists.get(i), contentResolver);
                if (fallBackFamily != null) {
                    builder.addCustomFallback(fallBackFamily);
                }
            }
            return builder.setStyle(findBestFont(family, parsedStyle).getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface e(Context context, Resources resources, int id, String path, int parsedStyle) {
        try {
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected ph0.b h(ph0.b[] fonts, int style) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
