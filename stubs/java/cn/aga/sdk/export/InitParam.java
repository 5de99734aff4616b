package cn.aga.sdk.export;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the outside analytics SDK's common params: what every uploaded event carries (the
 * app, the channel, the player, the device). A field left null is unset: an update carries only
 * the fields that it sets.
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
