/*
 * Handles responses in WAP's WML format. The game's real address is found in an onenterforward
 * event's go href; it is extracted by regex, &amp; is unescaped, and the result is accepted only
 * if it is an absolute http or https URL.
 */
package cn.ralvidor.gamesdk.utils.net;

import android.text.TextUtils;

import cn.ralvidor.gamesdk.utils.log.UCLog;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/*
 * 附带wml方式获取wap游戏地址
 */
public class WmlUtil {
    private static final String WML_CONTENT_TYPE = "text/vnd.wap.wml";
    private static final String HTTP_CONTENT_TYPE = "Content-Type";


    /**
     * Only a 200 response whose Content-Type contains the WML type is handled, and its body is the
     * text that gets searched. Anything else, or a body that can't be read, yields "".
     */
    public static String getWmlRedirectURL(String redirectUrl, HttpResponse response, String userAgent){
        int code = response.getStatusLine().getStatusCode();
        if(code == 200){
            Header contentType = response.getFirstHeader(HTTP_CONTENT_TYPE);
            // The check is a substring match, so a header such as "text/vnd.wap.wml;
            // charset=utf-8" still qualifies.
            if(contentType != null && contentType.getValue().indexOf(WML_CONTENT_TYPE) > -1){
                UCLog.debug("WmlUtil","getWmlRedirectURL","wml content type");
                String wmlGameRedirectURL;
                try {
                    wmlGameRedirectURL = parseGameRedirectUrl(EntityUtils.toString(response.getEntity()));
                } catch (IOException e) {
                    return "";
                }
                UCLog.debug("WmlUtil","getWmlRedirectURL","wml redirect url:" + wmlGameRedirectURL);
                return wmlGameRedirectURL;
            }
        }
        return "";
    }

    // 从服务器响应中解析真正的跳转地址
    static public String parseGameRedirectUrl(String body) {
        // The pattern needs a literal CRLF between the onevent tag and the go tag, and exactly one
        // whitespace character inside each tag. Because (.*) is greedy and does not cross lines,
        // the capture runs to the last "></go></onevent> on that line.
        final String ptnText = "<onevent\\stype=\\\"onenterforward\\\">\r\n" +
                "<go\\shref=\\\"(.*)\\\"><\\/go><\\/onevent>";


        Pattern pattern = Pattern.compile(ptnText);
        Matcher matcher = pattern.matcher(body);
        String result = "";
        if (matcher.find() && matcher.groupCount() >= 1) {
            result = matcher.group(1);

            // 判断解析的URL是否有效
            if (!TextUtils.isEmpty(result)) {
                result = result.replace("&amp;", "&");

                if (result.startsWith("http://") || result.startsWith("https://")) {
                    return result;
                }
            }
        }

        return "";
    }
}
