/*
 * Loads a color resource that is either a gradient or a color state list selector, and tracks the
 * current color as view state changes. inflate moves the XML parser to its root tag and branches
 * on it. A gradient root becomes a Shader built from position attributes plus either child item
 * stops or start, optional center and end colors. A selector root becomes a ColorStateList whose
 * default color seeds the mutable color field. isGradient, isStateful and onStateChange then read
 * the stored shader and list, and only onStateChange changes state, and only for a stateful
 * selector.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ComplexColor {
    public final Shader shader;
    public final ColorStateList colorStateList;
    /**
     * Current color: the selector's default after inflate, later updated by onStateChange; it
     * stays 0 for a gradient.
     */
    public int color;

    public ComplexColor(Shader shader, ColorStateList colorStateList, int color) {
        this.shader = shader;
        this.colorStateList = colorStateList;
        this.color = color;
    }

    /**
     * The parser is closed on every path, including exceptions. XmlPullParserException is thrown
     * when there is no start tag or when the root is neither gradient nor selector. Exactly one of
     * shader and colorStateList is non-null in the returned object.
     */
    public static ComplexColor inflate(Resources r, int resId, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        Shader shader = null;
        ColorStateList colorStateList = null;
        int color = 0;

        XmlResourceParser parser = r.getXml(resId);
        try {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips every event before the first start tag; reaching end of document first is rejected
        // just below.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        final String name = parser.getName();
        switch (name) {
            case "gradient":
                shader = CreateGradientShaderFromColorXml(r, theme, parser, attrs);
                break;
            case "selector":
                colorStateList = DensityUtil.inflateColorStateList(r, parser, attrs, theme);
                // The selector's default color is the initial value until onStateChange resolves a
                // state-specific one.
                color = colorStateList.getDefaultColor();
                break;
            default:
                throw new XmlPullParserException(parser.getPositionDescription() +
                        ": unsupported complex color tag " + name);
        }

        return new ComplexColor(shader, colorStateList, color);
        } finally {
            parser.close();
        }
    }

    /**
     * Builds the shader for the "&lt;gradient>" start tag the parser is pointing at.
     *
     * @param resources           A Resources object whose display metrics are used to load gradient color.
     * @param theme               A Theme object or null.
     * @param confParser          an XML parser.
     * @param attrs               The attributes of the parser.
     * @return A Shader object that can be set to the View.
     */
    private static Shader CreateGradientShaderFromColorXml(
            Resources resources, Resources.Theme theme, XmlPullParser confParser,
            AttributeSet attrs) throws IOException, XmlPullParserException {
        // Callers must leave the parser on the gradient start tag; any other tag name is rejected
        // here.
        final String tagName = confParser.getName();
        if (!tagName.equals("gradient")) {
            throw new XmlPullParserException(confParser.getPositionDescription() +
                    ": invalid gradient color tag " + tagName);
        }

        // The attribute set follows the parser's current position, so the gradient's own
        // attributes must be read here, before the loop below moves the parser onto child items.
        TypedArray gradientAttr = DensityUtil.obtainAttributes(
                resources, theme, attrs, ResourceIds.textAttrs);

        float startX = DensityUtil.getNamedFloat(gradientAttr, confParser, "startX",
                8, 0.f);
        float startY = DensityUtil.getNamedFloat(gradientAttr, confParser, "startY",
                9, 0.f);
        float endX = DensityUtil.getNamedFloat(gradientAttr, confParser, "endX",
                10, 0.f);
        float endY = DensityUtil.getNamedFloat(gradientAttr, confParser, "endY",
                11, 0.f);
        float centerX = DensityUtil.getNamedFloat(gradientAttr, confParser, "centerX",
                3, 0.f);
        float centerY = DensityUtil.getNamedFloat(gradientAttr, confParser, "centerY",
                4, 0.f);
        int type = DensityUtil.getNamedInt(gradientAttr, confParser, "type",
                2, 0);
        int startColor = DensityUtil.getNamedColor(gradientAttr, confParser, "startColor",
                0, 0);
        // Presence is checked separately because a missing centerColor and an explicit 0 both read
        // as 0; only presence selects the three-color fallback.
        boolean hasCenterColor = DensityUtil.hasAttribute(confParser, "centerColor");
        int centerColor = DensityUtil.getNamedColor(gradientAttr, confParser, "centerColor",
                7, 0);
        int endColor = DensityUtil.getNamedColor(gradientAttr, confParser, "endColor",
                1, 0);
        int tileMode = DensityUtil.getNamedInt(gradientAttr, confParser, "tileMode",
                6, 0);
        float gradientRadius = DensityUtil.getNamedFloat(gradientAttr, confParser, "gradientRadius",
                5, 0.f);

        gradientAttr.recycle();

        // Extract the start tag' children after xml file for color resource.
        // This needs the parser to check the start tag "&lt;gradient>" to be start tag and parser
        // is pointing the "&lt;gradient>" during this function is called.
        // <gradient>
        //   <item android:color="@color/activated" android:offset="0.2"/>
        //   <item android:color="@color/focused" android:offset="0.5"/>
        //   <item android:color="@color/hovered" android:offset="0.8"/>
        // </gradient>
        int innerDepth = confParser.getDepth() + 1;
        ColorStops colorStops;
        ArrayList<Integer> stopColors = new ArrayList<Integer>(20);
        ArrayList<Float> stopOffsets = new ArrayList<Float>(20);
        int type2;
        // The loop ends at end of document or at the first END_TAG shallower than innerDepth,
        // which is the gradient's own closing tag. For a gradient at depth 1, innerDepth is 2:
        // items at depth 2 are read, tags nested deeper are skipped, and the closing gradient tag
        // at depth 1 stops the loop.
        while ((type2 = confParser.next()) != XmlPullParser.END_DOCUMENT &&
                ((confParser.getDepth() >= innerDepth || type2 != XmlPullParser.END_TAG))) {
            if (type2 != XmlPullParser.START_TAG || confParser.getDepth() > innerDepth) {
                continue;
            }
            // Children other than item are ignored; each item must carry both a color and an
            // offset or parsing fails.
            if (confParser.getName().equals("item")) {
                gradientAttr = DensityUtil.obtainAttributes(
                        resources, theme, attrs, ResourceIds.secondAttrs);

                boolean hasColor = gradientAttr.hasValue(0);
                boolean hasOffset = gradientAttr.hasValue(1);

                if (!hasColor || !hasOffset) {
                    throw new XmlPullParserException(
                            confParser.getPositionDescription()
                                    + ": <item> tag requires a 'color' attribute and a "
                                    + "'offset' attribute!");
                }

                int colorRes = gradientAttr.getColor(0, 0);
                float offset = gradientAttr.getFloat(1, 0);
                // Stops are appended in document order; this method neither sorts nor range-checks
                // the offsets.
                gradientAttr.recycle();
                stopColors.add(colorRes);
                stopOffsets.add(offset);

            }
        }

        // Child items take precedence: when at least one item exists, the start, center and end
        // colors are not used at all.
        if (stopColors.size() > 0) {
            colorStops = new ColorStops(stopColors, stopOffsets);
        } else {
            colorStops = null;
        }

        final Shader gradientShader;
        if (colorStops == null) {
            if (hasCenterColor) {
                colorStops = new ColorStops(startColor, centerColor, endColor);
            } else {
                colorStops = new ColorStops(startColor, endColor);
            }
        }
        // tileMode 1 maps to REPEAT, 2 to MIRROR, and any other value, including the default 0, to
        // CLAMP. The sweep branch below takes no tile mode.
        Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
        if (tileMode == 1) {
            tileMode2 = Shader.TileMode.REPEAT;
        } else if (tileMode == 2) {
            tileMode2 = Shader.TileMode.MIRROR;
        }
        // type 2 builds a sweep around the center point, 1 a radial gradient, and 0 or any
        // unrecognized value a linear gradient from the start point to the end point.
        switch (type) {
            case 2 /*GradientDrawable.SWEEP_GRADIENT*/:
                gradientShader = new SweepGradient(centerX, centerY, colorStops.colors, colorStops.offsets);
                break;
            case 1 /*GradientDrawable.RADIAL_GRADIENT*/:
                // A missing gradientRadius defaults to 0 and therefore fails this check for the
                // radial type.
                if (gradientRadius <= 0.0f) {
                    throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' "
                            + "attribute with radial type");
                }

                gradientShader = new RadialGradient(centerX, centerY, gradientRadius,
                        colorStops.colors, colorStops.offsets, tileMode2);
                break;
            case 0 /*GradientDrawable.LINEAR_GRADIENT*/:
            default:
                gradientShader = new LinearGradient(startX, startY, endX, endY,
                        colorStops.colors, colorStops.offsets,
                        tileMode2);
        }
        return gradientShader;
    }

    /**
     * True only for objects inflated from a gradient root.
     */
    public boolean isGradient() {
        return shader != null;
    }

    /**
     * Gradients are never stateful; a selector counts only when its ColorStateList varies by
     * state.
     */
    public boolean isStateful() {
        return shader == null && colorStateList != null
                && colorStateList.isStateful();
    }

    /**
     * Resolves the color for the given state set, falling back to the list's default. Returns true
     * only when the stored color changed; non-stateful colors always return false.
     */
    public boolean onStateChange(int[] state) {
        if (isStateful()) {
            int newColor = colorStateList.getColorForState(state,
                    colorStateList.getDefaultColor());
            if (newColor != color) {
                color = newColor;
                return true;
            }
        }
        return false;
    }
}
