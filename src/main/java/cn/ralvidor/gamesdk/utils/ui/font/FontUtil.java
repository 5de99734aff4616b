/*
 * Loads typefaces from the app's assets, either from a fixed default path or from a given one, and
 * derives a styled variant of the default.
 */
package cn.ralvidor.gamesdk.utils.ui.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * 字体加载类
 * 
 */
public class FontUtil {

    private static final String DEFAULT_FONT_PATH = "ucgamesdk/loginwidget/font/FZYTK.TTF"; // 默认字体文件

    /**
     * 获取默认字体
     */
    public static Typeface getTypeface(AssetManager assets) {
        return Typeface.createFromAsset(assets, DEFAULT_FONT_PATH);
    }

    /**
     * 获取字体
     */
    public static Typeface getTypeface(AssetManager assets, String path) {
        return Typeface.createFromAsset(assets, path);
    }

    /**
     * 获取新font类型
     */
    public static Typeface getTypefaceByStyle(AssetManager assets, int style) {
        // Loads the default font on every call, then Typeface.create applies a style such as
        // Typeface.BOLD to it.
        return Typeface.create(getTypeface(assets), style);
    }
}
