/*
 * Converts between a JSON description of styled text and an Android SpannableString. Builder
 * collects a string and a list of span records, each holding start, end, type and value, and
 * create() writes them as an object with "str" and "spanSet". toSpan reads that format back and
 * applies each record through setSpannable, which skips records with bounds outside the text or
 * reversed. formatFromHtml passes text to Html.fromHtml and swaps input that StringUtil.isEmpty
 * flags for an empty string.
 */
package cn.ralvidor.gamesdk.utils.text;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.ui.ColorUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpannableStringUtil {
    private static final String CLASS_NAME = "SpannableStringUtil";

    private SpannableStringUtil() {

    }

    /**
     * Type codes stored in each record's "type" field; setSpannable applies no style for any other
     * code.
     */
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_SIZE = 2;

    public static class Builder {
        String str;
        JSONArray spanSet;

        public Builder(String str) {
            this.str = str;
            this.spanSet = new JSONArray();
        }

        /**
         * 追加一个SpannerSet
         * @param type, SpannableStringUtil.TYPE_COLOR, SpannableStringUtil.TYPE_SIZE
         * @param value, 颜色: 颜色字符串, 字号: 整数dip值
         */
        public void set(int start, int end, int type, String value) {
            // Bounds and values are not checked here; they are checked only when toSpan applies
            // the record.
            JSONObject spannerSet = new JSONObject();
            try {
                spannerSet.put("start", start);
                spannerSet.put("end", end);
                spannerSet.put("type", type);
                spannerSet.put("value", value);
                spanSet.put(spannerSet);
            }catch (JSONException e) {
                // A failed put drops only this record; the records before it stay in spanSet.
                e.printStackTrace();
            }
        }
        /**
         * 创建Spanner字符串
         */
        public String create() {
            JSONObject spannerStr = new JSONObject();
            try {
                spannerStr.put("str", str);
                spannerStr.put("spanSet", spanSet);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            // For example, new Builder("hello") with set(0, 2, TYPE_SIZE, "12") gives
            // {"str":"hello","spanSet":[{"start":0,"end":2,"type":2,"value":"12"}]}, which toSpan
            // turns into "he" at 12 dip.
            return spannerStr.toString();
        }

    }

    private static void setSpannable(int start, int end,
                                     int spanType, String value,
                                     SpannableString span) {
        if (span == null || value == null) {
            return;
        }
        // end may equal the length because span ends are exclusive. For "hello", [3,5] is applied
        // and [3,6] is skipped. start equal to end passes and makes an empty span.
        if (start < 0 || end < 0 || start > span.length() || end > span.length()) {
            return;
        }
        if (start > end) {
            return;
        }
        if (spanType == TYPE_COLOR) {
            span.setSpan(new ForegroundColorSpan(ColorUtil.parseColor(value)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if (spanType == TYPE_SIZE) {
            // value must be an integer dip count written as text, such as "12".
            span.setSpan(new AbsoluteSizeSpan(Integer.parseInt(value), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static SpannableString toSpan(String spanText) {
        SpannableString rtnSpan = null;
        try {
            JSONObject obj = new JSONObject(spanText);
            // optString gives an empty string when "str" is absent, so a record without text
            // returns null.
            String str = obj.optString("str");
            if (StringUtil.isEmpty(str)) {
                return null;
            }
            rtnSpan = new SpannableString(str);
            JSONArray spanArray = obj.optJSONArray("spanSet");
            // A missing "spanSet" returns null rather than the plain, unstyled string.
            if (spanArray == null) {
                return null;
            }
            for (int i = 0; i < spanArray.length(); ++i) {
                JSONObject spanObj = spanArray.optJSONObject(i);
                if (spanObj == null) {
                    continue;
                }
                // Absent fields default to 0. A missing type therefore matches neither type code
                // and the record adds no style.
                int start = spanObj.optInt("start");
                int end = spanObj.optInt("end");
                int type = spanObj.optInt("type");
                String value = spanObj.optString("value");
                setSpannable(start, end, type, value, rtnSpan);
            }
        }catch (JSONException e) {
            // Text that is not valid JSON is logged and returns null.
            UCLog.debug(CLASS_NAME, "toSpan", "text不是json");
            return null;
        }
        return rtnSpan;
    }

    public static Spanned formatFromHtml(String html){
        if (StringUtil.isEmpty(html)) {
            html = "";
        }
       return Html.fromHtml(html);
    }

}
