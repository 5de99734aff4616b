/*
 * Clears the cursor drawable of each given TextView whose context is not an Activity, by passing
 * the field name mCursorDrawableRes and 0 to ReflectionUtils.setFieldValue; null entries are
 * skipped.
 */
package cn.ralvidor.gamesdk.utils.cursor;

import android.app.Activity;
import android.widget.TextView;

import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

public class CursorUtil {

    private CursorUtil() {
        throw new IllegalAccessError("Do not call this constructor.");
    }

    public static void clearEditCursorDrawable(TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null && !(textView.getContext() instanceof Activity)) {
                ReflectionUtils.setFieldValue(textView, "mCursorDrawableRes", 0);
            }
        }
    }
}
