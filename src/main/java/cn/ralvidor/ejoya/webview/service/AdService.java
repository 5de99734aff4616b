/*
 * Handles the "adEvent" action sent from the web page. It reads an "event" name and an optional
 * "params" object, resolves the name to an AdEventType and wraps both in an AdEvent. That event is
 * passed to mWebView only when the view is an AdWebView. Any other action gets a not-found error
 * reply.
 */
package cn.ralvidor.ejoya.webview.service;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.webview.AdWebView;
import cn.ralvidor.ejoya.webview.api.Service;
import cn.ralvidor.ejoya.webview.api.ServiceResult;

import org.json.JSONObject;

public class AdService extends Service {

    private final String CLASS_NAME = "AdService";

    private final String AD_EVENT = "adEvent";

    @Override
    public ServiceResult execute(String action, JSONObject jsonObject, String callbackId) {
        if (AD_EVENT.equals(action)) {
            return onAdEvent(jsonObject);
        }
        return ServiceResultConverter.toActionNotFoundResult(CLASS_NAME, action);
    }

    private ServiceResult onAdEvent(JSONObject jsonObject) {
        ServiceResult.Status status = ServiceResult.Status.OK;
            String eventDesc = jsonObject.optString("event");
            JSONObject eventParams = jsonObject.optJSONObject("params");
            AdEventType adEventType = null;
            if (eventDesc != null) {
                adEventType = AdEventType.getByDesc(eventDesc);
            }
            // An unresolved name, or a view that is not an AdWebView, skips delivery, yet the
            // method still returns a plain OK result with no payload.
            if (adEventType != null) {
                AdEvent adEvent = new AdEvent(adEventType, eventParams);
                if (mWebView instanceof AdWebView) {
                    ((AdWebView) mWebView).onEvent(adEvent);
                }
            }
        return new ServiceResult(status);
    }

}
