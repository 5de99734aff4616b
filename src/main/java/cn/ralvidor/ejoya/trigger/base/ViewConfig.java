/*
 * Reads view size, gravity and margins from a JSON object, overwriting a field only when its key
 * is present and ignoring input that is not a JSONObject.
 */
package cn.ralvidor.ejoya.trigger.base;

import android.view.Gravity;
import android.view.ViewGroup;

import cn.normero.library.config.IConfigParser;

import org.json.JSONObject;

/**
 * view配置
 */
public class ViewConfig implements IConfigParser<ViewConfig> {

    @Override
    public ViewConfig parse(Object data) {
        if(data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            // Sizes default to WRAP_CONTENT (-2); the JSON may give -1 for MATCH_PARENT or a
            // positive size.
            width = jsonObject.optInt("width", width);
            height = jsonObject.optInt("height", height);
            // Gravity is read as a single int, so the JSON must give the combined flag value;
            // without it the view sits at the bottom, centred horizontally.
            gravity = jsonObject.optInt("gravity", gravity);
            marginTop = jsonObject.optInt("marginTop", marginTop);
            marginBottom = jsonObject.optInt("marginBottom", marginBottom);
            marginLeft = jsonObject.optInt("marginLeft", marginLeft);
            marginRight = jsonObject.optInt("marginRight", marginRight);
        }
        return this;
    }

    /**
     * view宽度
     */
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * view高度
     */
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * view对应的gravity属性
     */
    public int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    /**
     * 距离顶端偏移
     */
    public int marginTop;

    /**
     * 距离底端偏移
     */
    public int marginBottom;

    /**
     * 距离左边偏移
     */
    public int marginLeft;

    /**
     * 距离右边偏移
     */
    public int marginRight;
}
