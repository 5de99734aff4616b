/*
 * Lazily created singleton that turns statistics events into items of one AcLog instance and hands
 * them on through either commit() or upload(). Business events carry ct=bizStat, and technical
 * events and crashes carry ct=techStat, each with its action name and usually a millisecond "ts"
 * timestamp. Ad-related events first merge the properties' stat map, a timestamp and caller extras
 * through buildAdStatInfo. Several methods catch and log exceptions, so a reporting failure there
 * does not reach the caller.
 */
package cn.ralvidor.ejoya.stat.access;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvidor.ejoya.config.SupportLogConfig;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.stat.BizLogAppender;
import cn.ralvidor.ejoya.stat.BizLogCache;
import cn.ralvidor.ejoya.stat.BizLogItem;
import cn.ralvidor.ejoya.stat.BizLogPersist;
import cn.ralvidor.ejoya.stat.BizLogReport;
import cn.normero.library.stat.log.NGLog;

import com.ralvidor.aclog.AcLog;
import com.ralvidor.aclog.AcLogItem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BizLog {

    public static final String KEY_A1 = "a1";
    public static final String KEY_A2 = "a2";
    public static final String KEY_A3 = "a3";
    private static final String KEY_ACTION = "action";
    private static final String KEY_CT = "ct";
    private static final String BIZ_STAT = "bizStat";
    private static final String TECH_STAT = "techStat";
    private static final String ACTION_PREFIX = "`" + KEY_ACTION + "=";
    private static BizLog sInstance;
    private static final NGLog LOGGER = NGLog.createNGLog(BizLog.class.getName());
    private final ConcurrentHashMap<String, Integer> mStatMap = new ConcurrentHashMap<String, Integer>(
            16, 0.9f, 1);
    private AcLog mAclog;


    /**
     * One BizLogPersist serves both the cache and the AcLog. The anonymous subclass makes every
     * newAcLogItem return a BizLogItem bound to this AcLog.
     */
    private BizLog(Context context) {
        final BizLogPersist persist = new BizLogPersist(context);
        mAclog = new AcLog(new BizLogCache(persist), persist, new BizLogReport(), new BizLogAppender()) {
            @Override
            public AcLogItem newAcLogItem(String fileName) {
                return new BizLogItem(mAclog, fileName);
            }
        };
        // Uploads run on a cached thread pool, and the number of locally persisted logs is capped
        // from SupportLogConfig.
        mAclog.setUploadAsyncExecutor(Executors.newCachedThreadPool());
        mAclog.setPersistLogLimitCount(SupportLogConfig.getMaxLocalLogCount());
    }

    /**
     * Built on the first call from the application context held by SdkManager; later calls return
     * the same instance.
     */
    public static synchronized BizLog getInstance() {
        if (sInstance == null) {
            synchronized (BizLog.class) {
                if (sInstance == null) {
                    sInstance = new BizLog(SdkManager.getInstance().getAppContext());
                }
            }
        }
        return sInstance;
    }

    public AcLog getAcLog() {
        return mAclog;
    }

    /**
     * 提交业务统计
     */
    public void submitBizStat(String action, String... args) {
        AcLogItem acLogItem = mAclog.newAcLogItem(action).add("ts", String.valueOf(System.currentTimeMillis())).add(KEY_ACTION, action).add(KEY_CT, BIZ_STAT);
        // At most five positional args are kept, as keys a1..a5, and a null arg is stored as "".
        // For example, ("x", "p", null) yields a1=p and a2="", and a seventh arg would be dropped.
        if (args != null && args.length > 0) {
            int argLength = Math.min(5, args.length);
            for (int i = 0; i < argLength; i++) {
                acLogItem.add("a" + (i + 1), args[i] == null ? "" : args[i]);
            }
        }
        // No try/catch here, unlike most other methods, so a failure propagates to the caller.
        acLogItem.commit();
    }

    /**
     * 提交业务统计
     */
    public void submitBizStat(String action, Map<String, String> extras) {
        AcLogItem aclogItem = mAclog.newAcLogItem(action).add("ts",
                String.valueOf(System.currentTimeMillis())).add(KEY_ACTION, action)
                .add(KEY_CT, BIZ_STAT);
        aclogItem.add(extras).commit();
    }

    /**
     * 上传crash信息
     */
    public void uploadCrash(String content) {
        try {
            String newContent = content;
            // Null or empty content is passed through as is. Otherwise newlines become "<br>",
            // carriage returns are removed and commas become apostrophes, so "a,b\r\nc" becomes
            // "a'b<br>c".
            if (!TextUtils.isEmpty(content)) {
                newContent = content.replace("\n", "<br>").replace("\r", "").replace(",", "'");
            }
            mAclog.newAcLogItem("catchCrash").add(KEY_CT, TECH_STAT).add(KEY_ACTION, "catchCrash")
                    .add("content", newContent).add("ts", String.valueOf(System.currentTimeMillis())).upload();
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * 上传crash信息2
     */
    public void uploadCrash2(Throwable throwable) {
        // The throwable must be non-null, because printStackTrace runs outside any try block.
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        uploadCrash2(stringWriter.toString());
    }

    /**
     * 上传crash信息2
     */
    public void uploadCrash2(String content) {
        try {
            String newContent = content;
            if (!TextUtils.isEmpty(content)) {
                newContent = content.replace("\n", "<br>").replace("\r", "").replace(",", "'");
            }
            // Same flattening and fields as uploadCrash, but under the action name "catchCrash2".
            mAclog.newAcLogItem("catchCrash2").add(KEY_CT, TECH_STAT).add(KEY_ACTION, "catchCrash2")
                    .add("content", newContent).add("ts", String.valueOf(System.currentTimeMillis())).upload();
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * 上报的内容直接使用字符串拼接
     */
    public void uploadStat(String action, String... args) {
        try {
//        ct=techStat`action=outTime`a1=dfdsf`a2=dfdsfds`a3=dfdsfdsfds`ts=1469245968423`
            StringBuilder sb = new StringBuilder();
            // The first pair has no leading backtick, and ts closes the line with a trailing one.
            // For action "t" with args "x" and "y", this gives
            // "ct=techStat`action=t`a1=x`a2=y`ts=<millis>`".
            sb.append(KEY_CT + "=" + TECH_STAT);
            sb.append(ACTION_PREFIX + action);
            if (args != null && args.length > 0) {
                int argLength = Math.min(5, args.length);
                for (int i = 0; i < argLength; i++) {
                    String value = args[i] == null ? "" : args[i];
                    String line = '`' + "a" + (i + 1) + "=" + value;
                    sb.append(line);
                }
            }
            String tmp = '`' + "ts" + "=" + System.currentTimeMillis() + '`';
            sb.append(tmp);
            // The whole line goes in as a single item through addItem instead of separate
            // key/value adds.
            AcLogItem aclogItem = mAclog.newAcLogItem(action).addItem(sb.toString());
            aclogItem.upload();
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * Later puts win: a caller's extras override both "ts" and any key from the properties' stat
     * map. A null extras simply adds nothing.
     */
    public static Map<String, String> buildAdStatInfo(NGAProperties properties, Map<String, String> extras) {
        Map<String, String> map = new HashMap<String, String>();
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(properties);
        map.putAll(extra.buildStatMap());
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        if (extras != null) {
            map.putAll(extras);
        }
        return map;
    }

    public <T extends NGAProperties> void uploadBizStat(T properties, String action) {
        uploadBizStat(properties, action, null);
    }

    /**
     * Differs from the properties variant of submitBizStat only in ending with upload() instead of
     * commit().
     */
    public <T extends NGAProperties> void uploadBizStat(T properties, String action, Map<String, String> extras) {
        try {
            Map<String, String> map = buildAdStatInfo(properties, extras);
            AcLogItem aclogItem = mAclog.newAcLogItem(action).add(KEY_CT, BIZ_STAT).add(KEY_ACTION, action).add(map);
            aclogItem.upload();
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    public <T extends NGAProperties> void submitBizStat(T properties, String action, Map<String, String> extras) {
        try {
            Map<String, String> map = buildAdStatInfo(properties, extras);
            AcLogItem aclogItem = mAclog.newAcLogItem(action).add(KEY_CT, BIZ_STAT).add(KEY_ACTION, action).add(map);
            aclogItem.commit();
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * 提交技术指标统计
     */
    public void submitTechStat(String action, Map<String, String> extras) {
        try {
            AcLogItem aclogItem = mAclog.newAcLogItem(action).add(KEY_CT, TECH_STAT).add(KEY_ACTION, action).add(extras);
            aclogItem.commit();
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * 刷新队列到本地存储层
     */
    public void flush() {
        mAclog.triggerPersist();
    }

}
