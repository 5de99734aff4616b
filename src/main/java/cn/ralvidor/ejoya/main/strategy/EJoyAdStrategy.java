/*
 * Loads an ad without calling AdService: the caller puts a JSON description of the ad source into
 * the properties' extra data. Once the type adapter accepts the properties, the JSON's "service"
 * name is mapped to a platform and "service_extra" supplies the app id, key and slot id. The
 * resulting NGAPropertiesExtra is fed to AdFlowProcessor as a one-item request result. Adapter
 * failures and LoadAdException are both reported to the properties' listener.
 */
package cn.ralvidor.ejoya.main.strategy;

import cn.ralvidor.ejoya.adapter.NGAPlatform;
import cn.ralvidor.ejoya.base.Callback;
import cn.ralvidor.ejoya.base.properties.PropertiesDetector;
import cn.ralvidor.ejoya.config.AdSwitchConfig;
import cn.ralvidor.ejoya.net.AdService;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.LoadAdException;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.dsp.AdFlowProcessor;
import cn.ralvidor.ejoya.router.swtich.NGAPropertiesSwitcher;

import java.util.ArrayList;

import org.json.JSONObject;

public class EJoyAdStrategy {

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
     * class initialisation makes that happen exactly once.
     */
    private static class SingleHolder {
        private static final EJoyAdStrategy INSTANCE = new EJoyAdStrategy();
    }

    public static EJoyAdStrategy getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void requestAd(final NGAProperties originProperties) {
        AdTypeAdapter.adapt(originProperties, new Callback<NGAProperties>() {
            @Override
            public void onSuccess(NGAProperties data) {
                try {
                    // Uses originProperties rather than data; for a welcome ad the adapter returns
                    // and updates that same instance, so its changes are still seen here.
                    requestAdInner(originProperties);
                } catch (LoadAdException e) {
                    e.printStackTrace();
                    originProperties.getListener().onErrorAd(e.getCode(), e.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                originProperties.getListener().onErrorAd(errCode, errMsg);
            }
        });
    }

    private void requestAdInner(NGAProperties originProperties) throws LoadAdException {
        // Type switching may return a different properties object, and that object is the one
        // given the extra data and passed to the loader.
        NGAProperties properties = transformAdType(originProperties);

        AdFlowProcessor adFlowProcessor = new AdFlowProcessor();
        AdService.AdRequestResult requestResult = new AdService.AdRequestResult();

        NGAPropertiesExtra.AdType adType = NGAPropertiesExtra.getAdType(originProperties);
        String appId = originProperties.getAppId();
        String positionid = originProperties.getPositionId();
        // If the extra data is not a JSONObject, the method returns without loading and without
        // notifying the listener.
        if (originProperties.getExtraData() instanceof JSONObject) {
            JSONObject data = (JSONObject) originProperties.getExtraData();
            ArrayList<NGAPropertiesExtra> extraList = new ArrayList();
            NGAPropertiesExtra extraProperties = genExtraData(originProperties, data);
            extraList.add(extraProperties);
            requestResult.extraList = extraList;
            //这里也放进去，当extraData使用
            properties.setExtraData(extraProperties);
            // The retry callback is empty, so on this path a request from the flow processor to
            // retry with another position is ignored.
            adFlowProcessor.loadAd(properties, requestResult, new AdFlowProcessor.FetchAdCallback() {
                @Override
                public void onRetryRequestAd(String advPos) {
                }
            });
        }

    }

    private NGAPropertiesExtra genExtraData(NGAProperties properties, JSONObject data) {
        NGAPropertiesExtra extra = new NGAPropertiesExtra(properties);

        JSONObject root = data;
        root.optString("id");
        String serviceType = root.optString("service");
        root.optString("order_id");

        JSONObject serviceExtra = root.optJSONObject("service_extra");
        // A missing "service_extra" becomes an empty object, so the optString reads below yield
        // empty strings instead of failing.
        if (serviceExtra == null) {
            serviceExtra = new JSONObject();
        }
        String app_id = serviceExtra.optString("app_id");
        String app_key = serviceExtra.optString("app_key");

        String fun_id = "";
        NGAPlatform platform = getPlatformId(serviceType);
        // The slot id key depends on the platform. AD_HUAWEI, AD_XIAOMI, AD_OPPO, AD_VIVO and
        // AD_OHAYOO read "pos_id"; AD_TOUTIAO, AD_GROMORE, GDT and AD_TAPTAP read "code_id"; TIT
        // and UNKNOWN leave it empty. Example:
        // {"service":"gdt","service_extra":{"app_id":"A","code_id":"C"}} gives GDT, fun_id "C" and
        // app_key "".
        switch (platform) {
            case TIT:
                break;
            case AD_HUAWEI:
            case AD_XIAOMI:
            case AD_OPPO:
            case AD_VIVO:
            case AD_OHAYOO:
                fun_id = serviceExtra.optString("pos_id");
                break;
            case AD_TOUTIAO:
            case AD_GROMORE:
            case GDT:
            case AD_TAPTAP:
                fun_id = serviceExtra.optString("code_id");
                break;
            case UNKNOWN:
                break;
        }

        extra.setSdkAd(String.valueOf(platform.id()),
                app_id, fun_id, "", 0, app_key, root);

        return extra;
    }


    private NGAPlatform getPlatformId(String serviceType) {
        // Only exact lowercase service names match. Any other value, including the empty string
        // that optString returns for a missing key, maps to UNKNOWN.
        switch (serviceType) {
            case "ng":
                return NGAPlatform.TIT;
            case "gro_more":
                return NGAPlatform.AD_GROMORE;
            case "gdt":
                return NGAPlatform.GDT;
            case "byte_dance":
                return NGAPlatform.AD_TOUTIAO;
            case "ohayoo":
                return NGAPlatform.AD_OHAYOO;
            case "xiaomi":
                return NGAPlatform.AD_XIAOMI;
            case "huawei":
                return NGAPlatform.AD_HUAWEI;
            case "oppo":
                return NGAPlatform.AD_OPPO;
            case "vivo":
                return NGAPlatform.AD_VIVO;
            case "taptap":
                return NGAPlatform.AD_TAPTAP;
            default:
                return NGAPlatform.UNKNOWN;
        }
    }


    /**
     * 将展示类型进行处理
     */
    private NGAProperties transformAdType(NGAProperties ngAproperties) {
        // Normalises the properties through PropertiesDetector. If switching is enabled and the
        // position has a switch item whose target type is recognised, it swaps in properties of
        // that type and position. An item whose target maps to UNKNOWM is ignored.
        NGAProperties properties = PropertiesDetector.getInstance().transformTo(ngAproperties);
        if (AdSwitchConfig.enable()) {
            final AdSwitchConfig.SwitchItem switchItem = AdSwitchConfig.getSwitchItem(properties.getPositionId());
            if (switchItem != null
                    && NGAPropertiesExtra.AdType.get(switchItem.toAdType)
                    != NGAPropertiesExtra.AdType.UNKNOWM) {
                properties = NGAPropertiesSwitcher.makeSwitch(properties, switchItem.toAdType, switchItem.toPosId);
            }
        }
        return properties;
    }
}
