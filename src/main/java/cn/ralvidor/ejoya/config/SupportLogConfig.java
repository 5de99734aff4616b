/*
 * Parses "supportLogConfig" into an enable flag, a cap on the local log count and a list of
 * actions allowed to upload logs. The static queries read the instance that SystemConfig returns
 * and report values only while the flag is on.
 */
package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportLogConfig implements IConfigParser<SupportLogConfig> {
    private boolean mEnable = false;
    private int mMaxLocalLogCount = 10000;
    private List<String> uploadActionList = new ArrayList<String>();


    @Override
    public SupportLogConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            // A missing key keeps the current value, so the defaults stay false and 10000.
            mEnable = jsonObj.optBoolean("enable", mEnable);
            mMaxLocalLogCount = jsonObj.optInt("maxLocalLogCount", mMaxLocalLogCount);
            JSONArray actions = jsonObj.optJSONArray("uploadActions");
            if (actions != null) {
                int len = actions.length();
                for (int i = 0; i < len; i++) {
                    // Actions are appended to a list, so duplicates are kept and a second parse
                    // adds to the earlier actions. This does not change the contains checks.
                    uploadActionList.add(actions.optString(i));
                }
            }
        }
        return this;
    }

    /**
     * 如果没有配置，或者没有开启此功能，return -1
     */
    public static int getMaxLocalLogCount() {
        SupportLogConfig config = SystemConfig.instance().get("supportLogConfig", SupportLogConfig.class);
        // Example: with enable true and no "maxLocalLogCount" this returns 10000. With enable
        // false it returns -1 whatever the count.
        return config.mEnable ? config.mMaxLocalLogCount : -1;
    }

    /**
     * 判断此 action 是否允许上传日志
     */
    public static boolean uploadEnable(String action) {
        SupportLogConfig config = SystemConfig.instance().get("supportLogConfig", SupportLogConfig.class);
        // A listed action still returns false while the flag is off.
        if (config.mEnable && config.uploadActionList.contains(action)) {
            return true;
        } else {
            return false;
        }
    }

}
