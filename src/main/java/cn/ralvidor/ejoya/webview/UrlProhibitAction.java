package cn.ralvidor.ejoya.webview;

import cn.normero.library.config.IConfigParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A prohibited action on urls, from its config {"urls": [regular expressions]}: a url that any of
 * them finds is prohibited.
 */
public class UrlProhibitAction implements IConfigParser<UrlProhibitAction> {
    private final List<Pattern> mPatterns = new ArrayList<Pattern>();

    @Override
    public UrlProhibitAction parse(Object data) {
        JSONArray urls = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("urls") : null;
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                mPatterns.add(Pattern.compile(urls.optString(i)));
            }
        }
        return this;
    }

    public boolean isProhibit(String url) {
        if (url == null) {
            return false;
        }
        for (Pattern pattern : mPatterns) {
            if (pattern.matcher(url).find()) {
                return true;
            }
        }
        return false;
    }
}
