package cn.ralvidor.gamesdk.utils.net;

import static org.junit.Assert.assertEquals;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WmlUtilTest {

    @Test
    public void theGameAddressComesFromTheWmlBody() throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setHeader("Content-Type", "text/vnd.wap.wml; charset=utf-8");
        response.setEntity(new StringEntity("<wml><card><onevent type=\"onenterforward\">\r\n"
                + "<go href=\"http://game.test/play?a=1&amp;b=2\"></go></onevent></card></wml>", "UTF-8"));
        assertEquals("http://game.test/play?a=1&b=2",
                WmlUtil.getWmlRedirectURL("http://wap.test/start", response, "Mozilla/5.0"));
    }
}
