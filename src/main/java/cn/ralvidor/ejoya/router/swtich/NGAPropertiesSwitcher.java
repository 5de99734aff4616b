package cn.ralvidor.ejoya.router.swtich;

import cn.ralvidor.ejoya.base.properties.GeneralProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a request into one of another ad type and position; its events go back to the listener of
 * the original properties.
 */
public final class NGAPropertiesSwitcher {

    private NGAPropertiesSwitcher() {
    }

    public static NGAProperties makeSwitch(NGAProperties properties, int toAdType, String toPosId) {
        Map<String, Object> aggProperties = new HashMap<>();
        aggProperties.put(GeneralProperties.APP_ID, properties.getAppId());
        aggProperties.put(GeneralProperties.POSITION_ID, toPosId);
        aggProperties.put(GeneralProperties.AD_TYPE, toAdType);
        return new NGASwitchProperties(aggProperties, properties);
    }
}
