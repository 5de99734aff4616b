/*
 * Stand-in for the common params of the outside analytics SDK (cn.aga.sdk.export, which can't be
 * had): the fields that the analytics vendor sets, sent with every event by its XDataEngine.
 */
package cn.aga.sdk.export;

import android.content.Context;

import org.json.JSONObject;

/**
 * What every uploaded event carries (the app, the channel, the player, the device). A field left
 * null is unset: an update carries only the fields that it sets.
 */
public class InitParam {
    public Context context;
    public String sdkVer;
    public String gameId;
    public String appId;
    public String channelId;
    public String subChannelId;
    public String channelBrand;
    public String bizSrc;
    public String cloudGameMode;
    public String cloudRunMode;
    public String instantMode;
    public String installReferrer;
    public String apkBuildSeq;
    public String ptid;
    public String accountId;
    public String roleId;
    public String roleLevel;
    public String roleName;
    public String serverId;
    public String serverName;
    public String chuid;
    public String chUserType;
    public JSONObject targetDeviceInfo;
}
