/*
 * Static entry points for loading fonts: fetchTypeface and fetchFamily delegate to TypefaceLoader
 * and FontProviderClient. requestFonts routes its results through a FontCallbackDispatcher that
 * runs on the given Handler's executor. FontInfo describes one font file by URI, TTC index,
 * weight, italic flag and result code. FamilyResult pairs a status code with those descriptions.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import java.util.Collections;
import java.util.List;

public abstract class FontsRequestHelper {

    public static Typeface fetchTypeface(Context context, CancellationSignal cancellationSignal, FontInfo[] fontInfoArr) {
        return TypefaceLoader.load(context, cancellationSignal, fontInfoArr, 0);
    }

    public static FamilyResult fetchFamily(Context context, CancellationSignal cancellationSignal, FontRequest fontRequest) throws PackageManager.NameNotFoundException {
        return FontProviderClient.fetchFontFamily(context, ProviderRequestBuilder.build(fontRequest), cancellationSignal);
    }

    /**
     * When z is false, every request in list goes to an async fetch with no cancellation signal.
     * When z is true, only the first FontRequest in list is fetched blocking with i and i2, and a
     * list of two or more throws IllegalArgumentException.
     */
    public static Typeface requestFonts(Context context, List list, int i, boolean z, int i2, Handler handler, ResultCallback resultCallback) {
        FontCallbackDispatcher dispatcher = new FontCallbackDispatcher(resultCallback, ExecutorUtils.handlerExecutor(handler));
        if (!z) {
            return FontFamilyFetcher.fetchAsync(context, list, i, (CancellationSignal) null, dispatcher);
        }
        if (list.size() <= 1) {
            return FontFamilyFetcher.fetchBlocking(context, (FontRequest) list.get(0), dispatcher, i, i2);
        }
        throw new IllegalArgumentException("Fallbacks with blocking fetches are not supported for performance reasons");
    }

    public static abstract class ResultCallback {
        public abstract void onFailure(int i);

        public abstract void onFontFetched(Typeface typeface);
    }

    public static class FontInfo {
        private final boolean italic;
        private final int resultCode;
        private final Uri uri;
        private final int ttcIndex;
        private final int weight;

        /**
         * uri2 is passed through Preconditions2.checkNotNull; the other values are stored exactly
         * as given.
         */
        public FontInfo(Uri uri2, int i, int i2, boolean z, int i3) {
            this.uri = (Uri) Preconditions2.checkNotNull(uri2);
            this.ttcIndex = i;
            this.weight = i2;
            this.italic = z;
            this.resultCode = i3;
        }

        static FontInfo create(Uri uri2, int ttcIndex2, int weight2, boolean italic2, int resultCode2) {
            return new FontInfo(uri2, ttcIndex2, weight2, italic2, resultCode2);
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public Uri getUri() {
            return this.uri;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }

    /**
     * fonts holds FontInfo[] arrays. The array constructor wraps one array as the single element
     * of an immutable singleton list, while the list constructor keeps the given list as is.
     */
    public static class FamilyResult {
        private final List fonts;
        private final int statusCode;

        public FamilyResult(int i, FontInfo[] fontInfoArr) {
            this.statusCode = i;
            this.fonts = Collections.singletonList(fontInfoArr);
        }

        static FamilyResult ofArray(int statusCode2, FontInfo[] fontInfo) {
            return new FamilyResult(statusCode2, fontInfo);
        }

        static FamilyResult of(int statusCode2, List fontInfo) {
            return new FamilyResult(statusCode2, fontInfo);
        }

        /**
         * Returns the first array, so the list must hold at least one FontInfo[]; for of(0, [a,
         * b]) it returns a and hasMultipleFonts is true.
         */
        public FontInfo[] getFonts() {
            return (FontInfo[]) this.fonts.get(0);
        }

        public List getFontList() {
            return this.fonts;
        }

        public int getStatusCode() {
            return this.statusCode;
        }

        boolean hasMultipleFonts() {
            return this.fonts.size() > 1;
        }

        FamilyResult(int i, List list) {
            this.statusCode = i;
            this.fonts = list;
        }
    }
}
