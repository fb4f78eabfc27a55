/*
 * Builds Typefaces with the android.graphics.fonts classes that API 29 added. Each create method
 * loads fonts from resources or from provider URIs, puts the first loaded font into a new
 * FontFamily.Builder and adds the rest to it. It then wraps the family in
 * Typeface.CustomFallbackBuilder with a FontStyle taken from the requested style bits. Fonts that
 * throw IOException are skipped, and when none loads the method returns null.
 */
package unnamed;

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

public class TypefaceBuilderApi29 extends TypefaceCompatBase {
    @Override
    public Typeface createFromFontInfo(Context context, FontFamilyInfo info, Resources resources, int style) {
        FontFileInfo[] entries = info.entries;
        FontFamily.Builder familyBuilder = null;

        for (FontFileInfo entry : entries) {
            try {
                Font font = new Font.Builder(resources, entry.resourceId).setWeight(entry.weight)
                        .setSlant(entry.italic ? 1 : 0).setTtcIndex(entry.ttcIndex)
                        .setFontVariationSettings(entry.variationSettings).build();
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(font);
                } else {
                    familyBuilder.addFont(font);
                }
            } catch (IOException e) {
                // A font that cannot be loaded is skipped.
            }
        }

        if (familyBuilder == null) {
            return null;
        }

        // Bit 1 selects weight 700 instead of 400, and bit 2 selects slant 1 (italic). Style 3
        // gives a 700/1 request and style 0 gives 400/0.
        FontStyle fontStyle = new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0);
        return new Typeface.CustomFallbackBuilder(familyBuilder.build()).setStyle(fontStyle).build();
    }

    @Override
    public Typeface createFromFontInfoArray(Context context, CancellationSignal cancellationSignal, FontProvider.FontInfo[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();
        FontFamily.Builder familyBuilder = null;

        for (FontProvider.FontInfo fontInfo : fonts) {
            // try-with-resources closes the descriptor once the font is built; a null descriptor
            // is skipped, and Java calls no close on a null resource.
            try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(fontInfo.uri, "r", cancellationSignal)) {
                if (descriptor == null) {
                    continue;
                }

                Font font = new Font.Builder(descriptor).setWeight(fontInfo.weight)
                        .setSlant(fontInfo.italic ? 1 : 0).setTtcIndex(fontInfo.ttcIndex).build();
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(font);
                } else {
                    familyBuilder.addFont(font);
                }
            } catch (IOException e) {
                // A font that cannot be opened or loaded is skipped.
            }
        }

        if (familyBuilder == null) {
            return null;
        }

        FontStyle fontStyle = new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0);
        return new Typeface.CustomFallbackBuilder(familyBuilder.build()).setStyle(fontStyle).build();
    }

    @Override
    public Typeface createFromResources(Context context, Resources resources, int id, String path, int style) {
        FontFamily family;
        int weight;
        int slant;
        try {
            // Only the font at id is loaded; a failure makes the whole call return null, unlike
            // the per-entry skipping in the other two methods.
            family = new FontFamily.Builder(new Font.Builder(resources, id).build()).build();
            weight = (style & 1) != 0 ? 700 : 400;
            slant = (style & 2) != 0 ? 1 : 0;
        } catch (IOException e) {
            return null;
        }

        FontStyle fontStyle = new FontStyle(weight, slant);
        return new Typeface.CustomFallbackBuilder(family).setStyle(fontStyle).build();
    }

    @Override
    public FontProvider.FontInfo selectBestFont(FontProvider.FontInfo[] fonts, int style) {
        // Throws on every call; the create methods here leave matching the requested style to
        // CustomFallbackBuilder instead.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
