/*
 * Resolves a font family to a Typeface. Names with the asset prefix are loaded from the app's
 * assets and cached per name; any other name goes to Typeface.create.
 */
package cn.ralvidor.gamesdk.utils.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * 字体工具包，提供加载外部字体
 *
 */
public class TypefaceUtil {


    private static final String PREFIX_ASSET = "asset:";

    private static final HashMap<String, Typeface> sCachedFonts = new HashMap<String, Typeface>();

    private TypefaceUtil() {
    }

    public static Typeface load(Context context, String fontFamily, int style) {
        if (fontFamily == null || !fontFamily.startsWith(PREFIX_ASSET)) {
            return Typeface.create(fontFamily, style);
        } else {
            // The cache map is locked so concurrent calls for one asset font create it only once.
            synchronized (sCachedFonts) {
                try {
                    if (!sCachedFonts.containsKey(fontFamily)) {
                        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontFamily.substring(PREFIX_ASSET.length()));
                        sCachedFonts.put(fontFamily, typeface);
                        return typeface;
                    }
                } catch (Exception e) {
                    // A failed asset load returns the default typeface without caching it, so the
                    // next call tries the load again.
                    return Typeface.DEFAULT;
                }
                return sCachedFonts.get(fontFamily);
            }
        }
    }
}
