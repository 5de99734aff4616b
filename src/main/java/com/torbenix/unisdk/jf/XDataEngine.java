package com.torbenix.unisdk.jf;

import cn.aga.sdk.export.AgaConfig;
import cn.aga.sdk.export.InitParam;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics engine. Events wait in a queue and go out, with the common params (InitParam),
 * as one JSON POST a batch to the API server that the AgaConfig names:
 * {"common": {…}, "events": [{"event", "time", "params"}, …]}. Uploads run every upload time
 * once the service has started, at once for an upload-now event, and when the app pauses.
 */
public class XDataEngine {

    private static final String TAG = "XDataEngine";
    private static final int SEND_NOW = 3;
    private static final int SEND_HIGH = 2;
    private static final XDataEngine INSTANCE = new XDataEngine();

    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final InitParam mParam = new InitParam();
    private final AgaConfig mConfig = new AgaConfig.Builder().debuggable(false).setHeartTime(2 * 60 * 1000)
            .setMaxStoreSize(10000).setMaxUpload(50).setRetryCount(1).setUploadTime(5 * 1000).setExpire(7)
            .setUploadInternalEventsEnable(false).build();
    private final LinkedList<JSONObject> mQueue = new LinkedList<>();
    private boolean mStarted;
    private ScheduledFuture<?> mTimer;
    private long mLastHeartbeat;

    public static XDataEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void init(InitParam param, AgaConfig config) {
        merge(mParam, param);
        merge(mConfig, config);
    }

    public synchronized void onUpdate(InitParam param) {
        merge(mParam, param);
    }

    public synchronized void onUpdateConfig(AgaConfig config) {
        merge(mConfig, config);
        if (mTimer != null && config.uploadTime != null) {
            schedule();
        }
    }

    /** Takes the config and starts the timed uploads. */
    public synchronized void startService(AgaConfig config) {
        merge(mConfig, config);
        mStarted = true;
        mLastHeartbeat = System.currentTimeMillis();
        schedule();
    }

    public void commitEvent(String eventName, Map<String, ? extends Object> props, int sendType) {
        commitEvent(eventName, new JSONObject(props), sendType);
    }

    /** sendType 3 uploads at once, 2 puts the event ahead of those waiting, 1 queues it. */
    public synchronized void commitEvent(String eventName, JSONObject props, int sendType) {
        if (isBlocked(eventName)) {
            LogUtil.i(TAG, "event blocked: " + eventName);
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName).put("time", System.currentTimeMillis()).put("params", props);
        } catch (JSONException e) {
            LogUtil.e(TAG, "event " + eventName + ": " + e);
            return;
        }
        if (sendType == SEND_HIGH) {
            mQueue.addFirst(event);
        } else {
            mQueue.addLast(event);
        }
        while (mQueue.size() > mConfig.maxStoreSize) {
            mQueue.remove(sendType == SEND_HIGH && mQueue.size() > 1 ? 1 : 0);
        }
        if (sendType == SEND_NOW) {
            mExecutor.execute(this::upload);
        }
    }

    public synchronized void onResume() {
        if (mStarted && mTimer == null) {
            schedule();
        }
    }

    public void onPause() {
        mExecutor.execute(this::upload);
    }

    public synchronized void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel(false);
            mTimer = null;
        }
        mExecutor.execute(this::upload);
    }

    private boolean isBlocked(String eventName) {
        if (mConfig.blackEventObj == null || !mConfig.blackEventObj.has(eventName)) {
            return false;
        }
        if (mConfig.whiteEventPrefixArr != null) {
            for (String prefix : mConfig.whiteEventPrefixArr) {
                if (!prefix.isEmpty() && eventName.startsWith(prefix)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void schedule() {
        if (mTimer != null) {
            mTimer.cancel(false);
        }
        mTimer = mExecutor.scheduleWithFixedDelay(this::tick, mConfig.uploadTime, mConfig.uploadTime,
                TimeUnit.MILLISECONDS);
    }

    private void tick() {
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (mConfig.uploadInternalEventsEnable && now - mLastHeartbeat >= mConfig.heartTime) {
                mLastHeartbeat = now;
                commitEvent("sdk.heartbeat", new JSONObject(), 1);
            }
        }
        upload();
    }

    /** Sends what waits, a batch at a time; a batch that can't go out waits for the next upload. */
    private void upload() {
        while (true) {
            String server;
            List<JSONObject> batch = new ArrayList<>();
            JSONObject body = new JSONObject();
            synchronized (this) {
                server = mConfig.agaApiServer;
                if (server == null || server.isEmpty() || mQueue.isEmpty()) {
                    return;
                }
                long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(mConfig.expire);
                JSONArray events = new JSONArray();
                while (!mQueue.isEmpty() && batch.size() < Math.max(1, mConfig.maxUpload)) {
                    JSONObject event = mQueue.removeFirst();
                    if (event.optLong("time") >= oldest) {
                        batch.add(event);
                        events.put(event);
                    }
                }
                try {
                    body.put("common", toJson(mParam)).put("events", events);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "upload: " + e);
                    return;
                }
            }
            if (batch.isEmpty()) {
                continue;
            }
            boolean sent = false;
            for (int i = 0; i <= mConfig.retryCount && !sent; i++) {
                sent = post(server, body.toString());
            }
            if (!sent) {
                synchronized (this) {
                    mQueue.addAll(0, batch);
                }
                return;
            }
        }
    }

    private boolean post(String server, String body) {
        if (mConfig.debuggable) {
            LogUtil.i(TAG, "upload to " + server + ": " + body);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(server).openConnection();
            if (conn instanceof HttpsURLConnection && mConfig.caData != null && mConfig.caData.length > 0) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(trusting(mConfig.caData).getSocketFactory());
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                LogUtil.w(TAG, "upload answered " + code);
            }
            return code / 100 == 2;
        } catch (IOException | GeneralSecurityException e) {
            LogUtil.w(TAG, "upload failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** TLS that trusts the config's CA certificate. */
    private static SSLContext trusting(byte[] certificate) throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setCertificateEntry("ca", CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate)));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    /** Copies each field that the update sets (not null). */
    private static void merge(Object into, Object update) {
        if (update == null) {
            return;
        }
        try {
            for (Field field : into.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.get(update) != null) {
                    field.set(into, field.get(update));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The common params that are set, by field name; the context is not sent. */
    private static JSONObject toJson(InitParam param) throws JSONException {
        JSONObject json = new JSONObject();
        try {
            for (Field field : InitParam.class.getFields()) {
                Object value = field.get(param);
                if (!Modifier.isStatic(field.getModifiers()) && value != null && !"context".equals(field.getName())) {
                    json.put(field.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
