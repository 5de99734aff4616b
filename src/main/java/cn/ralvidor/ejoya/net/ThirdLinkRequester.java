/*
 * Sends one-way GET requests to third-party tracking URLs and reports each outcome as a business
 * stat. The public entry points take a list or a JSON array of URLs and pass each URL to a private
 * overload. That overload drops empty URLs and any not starting with "http", then runs the request
 * on a network task. A 200, 204 or 202 response whose body can be drained logs "feedback_success";
 * other codes and exceptions log "feedback_fail". When the host cannot be resolved or the
 * connection is refused and retry is enabled, the request is parked in a shared map keyed by URL.
 * A connectivity receiver, registered on first use, replays every parked request once a network is
 * available again.
 */
package cn.ralvidor.ejoya.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import cn.ralvidor.ejoya.config.FeedbackLinkConfig;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;
import cn.normero.library.util.APNUtil;
import cn.normero.library.util.StringUtil;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通用第三方监控上报GET请求
 *
 */
public class ThirdLinkRequester {

    private static final NGLog LOGGER = NGLog.createNGLog(ThirdLinkRequester.class.getName());

    private static NetworkMonitor sNetworkMonitor;
    /**
     * Pending retries keyed by URL. It is a Hashtable because network tasks write to it and the
     * broadcast receiver drains it. A second failure for the same URL replaces the earlier entry
     * instead of adding another.
     */
    private static Map<String, RetryItem> sUrlRetryRecord;

    /**
     * Serves both as the event parameter and as the stat key that say whether a send is a replay;
     * the receiver sets it to "true" on the event before resending.
     */
    private final static String RETRY_FLAG = "is_retry";

    static {
        sUrlRetryRecord = new Hashtable<>();
    }

    /**
     * 数据上报请求
     */
    public static void sendGETRequest(NGAProperties ngaProperties, AdEvent adEvent, List<String> urls) {
        // A null or empty list sends nothing.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        for (String url : urls) {
            LOGGER.d("feedback_url:" + url);
            sendGETRequest(ngaProperties, adEvent, url);
        }
    }

    /**
     * 数据上报请求
     */
    public static void sendGETRequest(NGAProperties ngaProperties, JSONArray urlJSONArray) {
        if (urlJSONArray != null) {
            for (int i = 0; i < urlJSONArray.length(); i++) {
                String url = null;
                try {
                    // If reading an element fails, url stays null and the send below drops it;
                    // URLs from a JSON array carry no event, so their stats have no urlType.
                    url = (String) urlJSONArray.get(i);
                } catch (JSONException e) {
                    LOGGER.w(e);
                }
                sendGETRequest(ngaProperties, null, url);
            }
        }
    }

    private static void sendGETRequest(NGAProperties ngaProperties, AdEvent adEvent, String url) {
        // The configured timeout is used for both connect and read, and it is stored in RetryItem
        // so a replay uses the same value.
        sendGETRequest(ngaProperties, adEvent, url, FeedbackLinkConfig.getThirdLinkTimeout());
    }

    private static void sendGETRequest(final NGAProperties ngaProperties, final AdEvent adEvent, final String url,
                                       final int timeout) {
        // The prefix check admits both http and https URLs.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                // The network type is read before connecting, so the stat records the network the
                // attempt was made on.
                String curNet = APNUtil.getNetworkType(SdkManager.getInstance().getAppContext()).getName();
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (FeedbackLinkConfig.needUA()) {
                        connection.setRequestProperty("User-Agent", StringUtil.stripIllegalChars(SdkManager.getInstance()
                                .getDeviceStatus().getUserAgent()));
                    }
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setRequestMethod("GET");
                    connection.setInstanceFollowRedirects(true);
                    // Asks the server to close the connection after this exchange; the finally
                    // block also disconnects on every path.
                    connection.setRequestProperty("connection", "close");
                    // The request is actually sent here, so connection errors such as
                    // UnknownHostException surface at this call and go to the outer catches.
                    int responseCode = connection.getResponseCode();
                    try {
                        // The body is read in 8 KB chunks and thrown away, only to complete the
                        // exchange. For error codes getInputStream throws, so a 404 ends in the
                        // inner catch as "ResponseCode=404 bodyRead Exception=…".
                        InputStream in = connection.getInputStream();
                        byte[] bytes = new byte[8192];
                        for (int sz; (sz = in.read(bytes)) > 0; ) {
                            LOGGER.d("feedback body length:" + sz);
                        }
                        // Only these three codes count as success; any other readable response,
                        // such as a 201, is reported as a failure with its code.
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT
                                || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
                            addStat(ngaProperties, adEvent, "feedback_success", url, null, curNet);
                        } else {
                            addStat(ngaProperties, adEvent, "feedback_fail", url, "ResponseCode=" + responseCode, curNet);
                        }
                        LOGGER.d("sendGETRequest responseCode=%d, url=%s", responseCode, url);
                    } catch (Exception bodyException) {
                        addStat(ngaProperties, adEvent, "feedback_fail", url,
                                "ResponseCode=" + responseCode + " bodyRead Exception=" + getExceptionMessage(bodyException), curNet);
                    }


                } catch (UnknownHostException | ConnectException connectException) {
                    // Only host-resolution and connection-refused errors are retried, and only
                    // when config allows it. A parked attempt produces no stat until a replay
                    // finishes.
                    if (FeedbackLinkConfig.needRetry()) {
                        addToRetryQueue(new RetryItem(url, ngaProperties, adEvent, timeout));
                    } else {
                        addStat(ngaProperties, adEvent, "feedback_fail", url,
                                "Exception=" + getExceptionMessage(connectException), curNet);
                    }
                } catch (Exception ex) {
                    // Timeouts, malformed URLs and other errors are reported once and never
                    // retried.
                    LOGGER.w(ex);
                    addStat(ngaProperties, adEvent, "feedback_fail", url,
                            "Exception=" + getExceptionMessage(ex), curNet);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });

    }

    /**
     * Falls back to the class name when the message is null or empty, so an UnknownHostException
     * with no message gives "java.net.UnknownHostException".
     */
    private static String getExceptionMessage(Exception exception) {
        String result = exception.getMessage();

        if (TextUtils.isEmpty(result)) {
            result = exception.getClass().getName();
        }
        return result;
    }

    /**
     * Builds the stat map: A1 holds the URL, A2 the failure detail (null on success), and curNet
     * the network name. When there is an event, its type name and retry flag are added; the flag
     * is looked up with "false" as the fallback.
     */
    private static void addStat(NGAProperties ngaProperties, AdEvent adEvent, String statKey, String url, String failureDetail, String curNet) {
        Map<String, String> map = new HashMap<>();
        map.put(BizLog.KEY_A1, url);
        map.put(BizLog.KEY_A2, failureDetail);
        map.put("curNet", curNet);

        if (adEvent != null) {
            map.put("urlType", adEvent.getType().name());
            String retry = adEvent.getParam(RETRY_FLAG, String.valueOf(false));
            if (!TextUtils.isEmpty(retry)) {
                map.put(RETRY_FLAG, retry);
            }
        }

        LOGGER.d("feedback:" + statKey + " logs:" + map);
        BizLog.getInstance().submitBizStat(ngaProperties, statKey, map);
    }


    /**
     * Synchronized on the class so that only one receiver is created. It is registered lazily on
     * the app context at the first retry and stays registered for later ones.
     */
    private static synchronized void addToRetryQueue(RetryItem retryItem) {
        if (sNetworkMonitor == null) {
            sNetworkMonitor = new NetworkMonitor();
            SdkManager.getInstance().getAppContext().registerReceiver(sNetworkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        sUrlRetryRecord.put(retryItem.url, retryItem);

    }

    /**
     * Holds everything needed to repeat a send unchanged: the URL, the stat properties, the event
     * and the timeout.
     */
    private static class RetryItem {

        public NGAProperties properties;
        public AdEvent event;
        public String url;
        public int timeout;

        public RetryItem(String url, NGAProperties properties, AdEvent event, int timeout) {
            this.url = url;
            this.properties = properties;
            this.event = event;
            this.timeout = timeout;
        }
    }

    /**
     * On any connectivity broadcast that leaves a network available, it takes all parked items and
     * sends each one again.
     */
    private static class NetworkMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            APNUtil.NetworkState networkState = APNUtil.getNetworkType(SdkManager.getInstance().getAppContext());
            if (networkState != APNUtil.NetworkState.UNAVAILABLE) {
                List<RetryItem> temp = new ArrayList<>();
                // Copies and clears the map under its own lock, which Hashtable's methods also
                // use, so an item parked during the copy is not lost. The sends run outside the
                // lock because each send may park its item again.
                synchronized (sUrlRetryRecord) {
                    for (RetryItem item : sUrlRetryRecord.values()) {
                        temp.add(item);
                    }
                    sUrlRetryRecord.clear();
                }

                for (RetryItem item : temp) {
                    if (item.event != null) {
                        // The flag stays set on the shared event object, so the stat for this
                        // replay carries is_retry=true.
                        item.event.putParam(RETRY_FLAG, String.valueOf(true));
                    }
                    // Uses the saved timeout; a replay that again fails to connect can be parked
                    // again.
                    sendGETRequest(item.properties, item.event, item.url, item.timeout);
                }
            }
        }
    }

}
