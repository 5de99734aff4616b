/*
 * Init step that reads the shellLogConfig system config and stores its forbidden actions in
 * preferences as one comma-joined string, or an empty string when the config is disabled. The
 * nested parser fills the config from a JSON object and keeps the default values for fields that
 * are absent. The step then passes to the next one, with no failure path of its own.
 */
package cn.ralvidor.sdk.adp.task;

import android.app.Application;

import cn.ralvidor.ejoya.main.init.AbsState;
import cn.ralvidor.ejoya.main.init.InitStateCallback;
import cn.ralvidor.gamesdk.utils.settings.Prefs;
import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShellLogConfigInitializer extends AbsState {

    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        ShellLogConfig config = SystemConfig.instance().get("shellLogConfig", ShellLogConfig.class);
        if (config.enable) {
            StringBuilder builder = new StringBuilder();
            // Example: actions a and b give "a,b,", and the trailing comma is then removed to
            // store "a,b"; the order follows the HashSet, so it is not guaranteed.
            for (String action : config.forbiddenActions) {
                builder.append(action);
                builder.append(",");
            }
            // Guards the trim when the set is empty, which stores an empty string just as the
            // disabled case does.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            Prefs.put("shellLogConfig", builder.toString());
        } else {
            Prefs.put("shellLogConfig", "");
        }
        callback.passToNext();
    }

    @Override
    protected String getName() {
        return "ShellLogConfigInitializer";
    }

    public static class ShellLogConfig implements IConfigParser<ShellLogConfig> {
        public boolean enable = false;
        public Set<String> forbiddenActions = new HashSet<>();

        @Override
        public ShellLogConfig parse(Object obj) {
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                enable = jsonObject.optBoolean("enable", enable);
                JSONArray array = jsonObject.optJSONArray("forbiddenActions");
                if (array != null) {
                    forbiddenActions.clear();
                    for (int i = 0; i < array.length(); i++) {
                        forbiddenActions.add(array.optString(i));
                    }
                }
            }
            return this;
        }
    }
}
