/*
 * Prepares request properties according to their ad type, and only welcome ads get extra handling;
 * every other type reaches the callback unchanged. For a welcome ad it checks the host activity
 * and its configuration. When the screen is landscape or no container was given, it launches
 * PortraitWelcomeActivity and points the properties at that activity and its container before
 * reporting success. The callback can therefore fire synchronously, or later once the portrait
 * screen invokes startRequest.
 */
package cn.ralvidor.ejoya.main.strategy;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.AdpRequestConstant;
import cn.ralvidor.ejoya.base.Callback;
import cn.ralvidor.ejoya.main.ad.welcome.PortraitWelcomeActivity;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.ref.WeakReference;

public class AdTypeAdapter {

    /**
     * A null callback makes the call a no-op, because there is nothing to report the result to.
     */
    static void adapt(NGAProperties originProperties, final Callback<NGAProperties> callback) {
        if (callback == null) {
            return;
        }

        final NGAProperties properties = originProperties;

        NGAPropertiesExtra.AdType type = NGAPropertiesExtra.getAdType(properties);

        switch (type) {
            default:
                callback.onSuccess(properties);
                break;

            case WELCOME:
                // Assumes that properties reported as WELCOME are NGAWelcomeProperties; any other
                // class throws ClassCastException at this cast.
                adaptWelcome((NGAWelcomeProperties) properties, callback);
                break;
        }
    }

    private static void adaptWelcome(final NGAWelcomeProperties ngaProperties,
                                     final Callback<NGAProperties> callback) {
        // 1. 生命周期检查
        final Activity activity = ngaProperties.getActivity();
        if (activity == null || activity.getResources() == null) {
            callback.onFailure(AdpRequestConstant.CODE_REQUEST_ACT_ERROR,
                    AdpRequestConstant.MSG_REQUEST_ACT_ERROR);
            return;
        }

        // 2. 方向检查
        Configuration conf = activity.getResources().getConfiguration();
        if (conf == null) {
            callback.onFailure(AdpRequestConstant.CODE_REQUEST_ACT_ERROR,
                    AdpRequestConstant.MSG_REQUEST_ACT_ERROR);
            return;
        }

        // A landscape screen and a missing container take the same route; the portrait activity
        // supplies both the activity and the container.
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE
                || ngaProperties.getContainer() == null) {
            PortraitWelcomeActivity.start(ngaProperties,
                    new PortraitWelcomeActivity.PortraitWelcomeRequester() {
                        @Override
                        public void startRequest(ViewGroup container,
                                                 Activity portraitActivity) {
                            // The private fields are replaced by reflection with WeakReferences,
                            // so the properties do not keep the portrait activity or its container
                            // from being collected.
                            ReflectionUtils.setFieldValue(ngaProperties, "activityRef",
                                    new WeakReference<Activity>(portraitActivity));
                            ReflectionUtils.setFieldValue(ngaProperties, "container",
                                    new WeakReference<>(container));
                            callback.onSuccess(ngaProperties);
                        }
                    });
        } else {
            callback.onSuccess(ngaProperties);
        }
    }
}
