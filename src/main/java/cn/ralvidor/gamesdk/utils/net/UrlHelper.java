/*
 * Helpers for URLs: a MIME type guessed from the file extension, a file name guessed by URLUtil,
 * and a single query or fragment parameter read out with a regex and then URL-decoded.
 */
package cn.ralvidor.gamesdk.utils.net;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import cn.ralvidor.gamesdk.utils.log.UCLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHelper {
    private static final String CLASS_NAME = "UrlHelper";

    /**
     * Returns null when MimeTypeMap knows no type for the URL's extension.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String guessFileName(String url) {
        String mimeType = getMimeType(url);
        String name = URLUtil.guessFileName(url, "", mimeType);
        UCLog.debug(CLASS_NAME, "guessFileName", "name:" + name + "url:" + url + "mimeType:" + mimeType);
        return name;
    }

    public static String guessFileName(String url, String mimeType) {

        String name = URLUtil.guessFileName(url, "", mimeType);
        UCLog.debug(CLASS_NAME, "guessFileName", "name:" + name + "url:" + url + "mimeType:" + mimeType);
        return name;
    }


    /**
     * Returns the first value of parameterName that follows ?, # or &, decoded after it is
     * extracted. An empty string means the parameter is absent.
     */
    public static String extractParam(String url, String parameterName) {
        // parameterName goes into the regex unescaped. The leading [?#&] keeps "id" from matching
        // inside "uid=". For example, "…?a=1&id=x%20y#f" with "id" yields "x y"; if decoding
        // fails, the raw matched text is returned.
        String pattern = String.format("[\\?#&]%s=([^&#]+)", parameterName);
        Matcher m = Pattern.compile(pattern).matcher(url);
        String result = "";
        if (m.find()) {
            result = m.group(1);
            try {
                result = URLDecoder.decode(result, "utf-8");
            } catch (UnsupportedEncodingException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        return result;
    }

}
