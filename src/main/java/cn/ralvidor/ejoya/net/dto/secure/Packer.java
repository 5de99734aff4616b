/*
 * Builds the outer request envelope for business data. pack puts the caller's JSON under "data", a
 * client descriptor under "client", and a slot id cut from the slot URL under "id". clientParam
 * gathers app and SDK fields from SdkManager and SDKUtil and device fields from DeviceStatus,
 * nesting the device details under "ex". appendAntiInfoParams then merges the InfoCollector map
 * into "ex" with camel-cased keys. A JSONException in pack is swallowed, so a partly filled
 * envelope is returned.
 */
package cn.ralvidor.ejoya.net.dto.secure;

import android.os.Build;

import cn.ralvidor.ejoya.router.AppStatus;
import cn.ralvidor.ejoya.router.DeviceStatus;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.setting.Constants;
import cn.ralvidor.ejoya.util.SDKUtil;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.StringUtil;

import com.ralvidor.risk.collect.InfoCollector;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Packer {
    private static final NGLog LOGGER = NGLog.createNGLog(Packer.class.getName());

    /**
     * 业务数据包装成外显包
     */
    public static JSONObject pack(JSONObject data, String slotIdWithRandomCode) {
        JSONObject package_ = new JSONObject();
        try {
            package_.put("data", data);

            package_.put("client", clientParam(
                    SdkManager.getInstance().getAppStatus(),
                    SdkManager.getInstance().getDeviceStatus(),
                    slotIdWithRandomCode));

            // The slot id is the text between "?id=" and "&sb=". For "x?id=abc&sb=1",
            // indexOf("?id=") is 1, plus 4 gives 5; indexOf("&sb=") is 8; substring(5, 8) is
            // "abc". If "&sb=" is absent, the end index is -1 and the
            // StringIndexOutOfBoundsException escapes the JSONException catch.
            String slotId = slotIdWithRandomCode.substring(slotIdWithRandomCode.indexOf("?id=") +4, slotIdWithRandomCode.indexOf("&sb="));

            package_.put("id", slotId);
        } catch (JSONException e) {
        }
        return package_;
    }

    /**
     * Key under which clientParam nests the device-detail object inside the client object.
     */
    public static final String CONST_CLIENT_EXTRA = "ex";

    /**
     * 构建客户端的参数
     */
    public static JSONObject clientParam(AppStatus appStatus, DeviceStatus deviceStatus, String slotIdWithRandomCode) throws JSONException {
        // Any exception while filling fields is logged and stops the remaining puts. "ex" is still
        // attached afterwards with whatever it already held. putOpt skips null values, so missing
        // device data just omits that key.
        JSONObject client = new JSONObject();
        JSONObject ex = new JSONObject();

        try {
            client.putOpt("did", deviceStatus.getUtdid());// 设备唯一标识
            client.putOpt("shellVer", SDKUtil.getShellVersion());// shell版本
            client.putOpt("sdkBaseVer", SDKUtil.getSdkBaseVersion());// 基础sdk base版本
            client.putOpt("sdkVer", SDKUtil.getSDKVersion());// SDK版本
            client.putOpt("sdkFlavor", Constants.CONFIG.sSdkFlavor);

            client.putOpt("pkgName", appStatus.getAPPName());// app包名

            client.putOpt("apiVer", "V2");// api版本
            client.putOpt("caller", "android_sdk");

            client.putOpt("os", SdkManager.getInstance().getAppStatus().getPlatform());// 操作系统

            client.putOpt("tplVer", SdkManager.getInstance().getSetting().getString(Constants.KEYS.TemplateVer)); // 默认tplVer设置

            client.putOpt("sid", deviceStatus.getUid());

            client.putOpt("osVer", SdkManager.getInstance().getAppStatus().getPlatformVersion());// 操作系统版本
            // The timestamp is System.currentTimeMillis() shifted by the offset returned from
            // deviceStatus.getTd().
            client.putOpt("t", System.currentTimeMillis() + deviceStatus.getTd());// 时间戳
            client.putOpt("ch",SDKUtil.getChannelId(SdkManager.getInstance().getAppContext()));

            client.putOpt("appId", SdkManager.getInstance().getAppId());

            client.putOpt("cpVC", SdkManager.getInstance().getAppStatus().getAPPVersionCode());// app版本编号 versionCode
            client.putOpt("cpVN", SdkManager.getInstance().getAppStatus().getAppVersionName());// app版本名称

            ex.putOpt("res", deviceStatus.getDeviceWidthPixels() + "*" + deviceStatus.getDeviceHeightPixels());// 分辨率
            // Orientation is 1 when the orientation string is "l" and 2 for anything else,
            // including null.
            ex.putOpt("orientation", "l".equals(deviceStatus.getScreenOrientation()) ? 1 : 2);// 横竖屏
            ex.putOpt("deviceId", deviceStatus.getIdfa());// 设备标识ID
            ex.putOpt("ip", deviceStatus.getIpAddress());// IP地址
            ex.putOpt("imei", deviceStatus.getImei());// 手机唯一标识号
            ex.putOpt("imsi", deviceStatus.getImsi());// sim卡的唯一标识号码
            ex.putOpt("mac", deviceStatus.getMacAddress());// mac地址
            ex.putOpt("network", deviceStatus.getNetworkType().toString());// 网络类型
            ex.putOpt("model", Build.MODEL);// 设备型号
            ex.putOpt("brand", Build.MANUFACTURER);// 设备品牌
            ex.putOpt("longitude", deviceStatus.getLng());// 经度
            ex.putOpt("latitude", deviceStatus.getLat());// 纬度
            ex.putOpt("locationTime", deviceStatus.getLocationTime());  //定位时间
            ex.putOpt("locationProvider", deviceStatus.getLocationProvider()); //经纬度来源
            ex.putOpt("latitude", deviceStatus.getLat());// 纬度
            ex.putOpt("ppi", deviceStatus.getPPI());// ppi
            ex.putOpt("apiLevel", Build.VERSION.SDK_INT);// api level
            ex.putOpt("build", 230811095024l);// build

            ex.putOpt("deviceType", deviceStatus.getDeviceType(SdkManager.getInstance().getAppContext()));//设备类型
            ex.putOpt("androidId", deviceStatus.getAndroidId());//androidId
            ex.putOpt("operator", deviceStatus.getOperator());//运营商
            ex.putOpt("ua", deviceStatus.getUserAgent());//useragent
            ex.putOpt("cpuAbi", deviceStatus.getCpuAbi());//cpu架构
            ex.putOpt("language", deviceStatus.getLanguage());//语言

            ex.putOpt("country", deviceStatus.getCountry());//国家

            // Reassigned from the return value, which is this same ex instance whenever the
            // collector map is non-null.
            ex = appendAntiInfoParams(ex);

        } catch (Exception ex2) {
            LOGGER.e(ex2);
        }

        client.put(CONST_CLIENT_EXTRA, ex);

        return client;
    }

    /**
     * 反作弊参数
     */
    private static JSONObject appendAntiInfoParams(JSONObject extraParam) {
        // A null collector map returns the input unchanged. A null input object is replaced by a
        // new one before copying.
        Map<String, String> infoMap = InfoCollector.getInstance().getInfoMap();
        if (infoMap == null) {
            return extraParam;
        }

        JSONObject param = extraParam;
        if (param == null) {
            param = new JSONObject();
        }

        try {
            Iterator<Map.Entry<String, String>> iterator = infoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Two source keys that camel-case to the same name overwrite each other, the later
                // in iteration order winning. They can also overwrite an existing "ex" field of
                // that name.
                param.put(StringUtil.camelCaseName(entry.getKey()), entry.getValue());
            }
        } catch (JSONException e) {
            LOGGER.e(e);
        }

        return param;
    }

}
