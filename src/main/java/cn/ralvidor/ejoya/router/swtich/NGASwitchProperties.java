/*
 * Builds properties for a routed ad source that share the activity and container of the main
 * properties but carry their own parameter map. Their listener defaults to an NGASwitchListener
 * that forwards to the main listener.
 */
package cn.ralvidor.ejoya.router.swtich;

import android.app.Activity;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.base.properties.GeneralListener;
import cn.ralvidor.ejoya.base.properties.GeneralProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;

import java.util.Map;

/**
 * 将主属性的监听器通过 {@link NGASwitchListener} 转发.
 */
class NGASwitchProperties extends GeneralProperties {

    private GeneralListener mAgentListener;

    NGASwitchProperties(Activity activity, ViewGroup container, Map<String, Object> aggProperties, NGAProperties mainProperties) {
        super(activity, container, aggProperties);
        this.mAgentListener = new NGASwitchListener(mainProperties);
    }

    NGASwitchProperties(Map<String, Object> aggProperties, NGAProperties mainProperties) {
        // Activity and container come from the main properties, so only the parameter map differs.
        this(mainProperties.getActivity(), mainProperties.getContainer(), aggProperties, mainProperties);
    }

    @Override
    public void setListener(GeneralListener listener) {
        // Replaces the forwarding listener, so after this call callbacks no longer reach the main
        // properties' listener.
        this.mAgentListener = listener;
    }

    @Override
    public GeneralListener getListener() {
        return this.mAgentListener;
    }
}
