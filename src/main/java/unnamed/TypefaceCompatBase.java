/*
 * Base for building typefaces: subclasses create them from font info. The shared methods load a
 * font by copying a stream or resource to a temporary file, and pick the closest match from
 * several fonts. findBestFont scores fonts generically through a FontScorer, and selectBestFont
 * adapts it to FontInfo's weight and italic fields.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TypefaceCompatBase {
    public ConcurrentHashMap<Long, FontFamilyInfo> typefaceCache = new ConcurrentHashMap<>();

    /**
     * Each font's score is twice its weight distance plus 1 when italic differs; the lowest score
     * wins and ties keep the earlier font. For example, style 3 wants weight 700 and italic, so a
     * 700 upright font scores 1 and a 600 italic font scores 200, and the upright one is chosen.
     * An empty array returns null.
     */
    public static <T> T findBestFont(T[] fonts, int style, FontScorer<T> scorer) {
        // Bit 1 of style selects bold (700 rather than 400) and bit 2 selects italic, matching
        // Typeface.BOLD and Typeface.ITALIC.
        int desiredWeight = (style & 1) == 0 ? 400 : 700;
        boolean desiredItalic = (style & 2) != 0;
        T bestFont = null;
        int bestScore = Integer.MAX_VALUE;
        for (T font : fonts) {
            int score = Math.abs(scorer.getWeight(font) - desiredWeight) * 2;
            if (scorer.isItalic(font) == desiredItalic) {
                score += 0;
            } else {
                score += 1;
            }
            if (bestFont == null || bestScore > score) {
                bestScore = score;
                bestFont = font;
            }
        }
        return bestFont;
    }

    public abstract Typeface createFromFontInfo(Context context, FontFamilyInfo familyInfo, Resources resources, int typefaceStyle);

    public abstract Typeface createFromFontInfoArray(Context context, CancellationSignal cancellationSignal, FontProviderContract.FontInfo[] fontInfoArray, int style);

    /**
     * Returns null when no temp file is available, when the copy fails or when
     * Typeface.createFromFile throws a RuntimeException; once obtained, the temp file is deleted
     * in every case.
     */
    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        File tempFile = FileUtils.getTempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (!FileUtils.copyStreamToFile(tempFile, inputStream)) {
                return null;
            }
            return Typeface.createFromFile(tempFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Same temp-file path as createFromInputStream, but the font is copied from a resource id.
     */
    public Typeface createFromResources(Context context, Resources resources, int resourceId, String fontVariationSettings, int style) {
        File tempFile = FileUtils.getTempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (!FileUtils.copyResourceToFile(tempFile, resources, resourceId)) {
                return null;
            }
            return Typeface.createFromFile(tempFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
    }

    public FontProviderContract.FontInfo selectBestFont(final FontProviderContract.FontInfo[] fonts, int style) {
        return findBestFont(fonts, style, new FontScorer<FontProviderContract.FontInfo>() {
            @Override
            public int getWeight(FontProviderContract.FontInfo fontInfo) {
                return fontInfo.weight;
            }
            @Override
            public boolean isItalic(FontProviderContract.FontInfo fontInfo) {
                return fontInfo.italic;
            }
        });
    }

    public interface FontScorer<T> {
        int getWeight(T font);
        boolean isItalic(T font);
    }
}
