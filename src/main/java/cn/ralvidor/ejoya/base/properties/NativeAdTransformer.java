/*
 * Adapts an outer native-ad properties object into this package's NativeProperties and bridges
 * callbacks back to the outer side. transform copies the activity, ids and extra map, then
 * installs a listener that forwards each event to the outer listener, wrapping inner ad data and
 * controllers in outer-facing adapters. The adapters keep references to the inner objects and
 * delegate to them on each call, and the ad list is rebuilt on every getAdList call. If building
 * fails for any reason, such as input of another type, transform returns its input unchanged.
 */
package cn.ralvidor.ejoya.base.properties;

import android.view.View;

import cn.ralvidor.ejoya.properties.NGANativeAdData;
import cn.ralvidor.ejoya.properties.NGANativeController;
import cn.ralvidor.ejoya.properties.NGANativeProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAdController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeAdTransformer {
    public static NGAProperties transform(NGAProperties properties) {
        try {
            // A ClassCastException here is caught below, so input of any other type passes through
            // as is.
            NGANativeProperties ngaNativeProperties = (NGANativeProperties) properties;
            NativeProperties nativeProperties = new NativeProperties(ngaNativeProperties.getActivity(),
                    ngaNativeProperties.getAppId(), ngaNativeProperties.getPositionId(),
                    ngaNativeProperties.getExtraParam());
            nativeProperties.setListener(new NativeListener() {
                @Override
                public void onAdStatusChanged(NativeAdData data, int status, Map<String, String> message) {
                    // The outer listener is looked up on every event rather than captured once, so
                    // each event goes to whatever the outer properties return at that moment.
                    ngaNativeProperties.getListener().onAdStatusChanged(innerNativeAdDataToOuter(data), status, message);
                }

                @Override
                public void onShowAd() {
                    ngaNativeProperties.getListener().onShowAd();
                }

                @Override
                public void onClickAd() {
                    ngaNativeProperties.getListener().onClickAd();
                }

                @Override
                public void onCloseAd() {
                    ngaNativeProperties.getListener().onCloseAd();
                }

                @Override
                public void onErrorAd(int errCode, String errMsg) {
                    ngaNativeProperties.getListener().onErrorAd(errCode, errMsg);
                }

                @Override
                public void onRequestAd() {
                    ngaNativeProperties.getListener().onRequestAd();
                }

                @Override
                public <T1 extends NGAdController> void onReadyAd(T1 ad) {
                    // The ad reported ready must be a NativeController; any other type throws
                    // ClassCastException inside this callback, outside the try in transform.
                    ngaNativeProperties.getListener().onReadyAd(innerNativeControllerToOuter((NativeController) ad));
                }
            });
            return nativeProperties;
        } catch (Throwable throwable) {
            return properties;
        }
    }

    /**
     * Each call creates a new wrapper, so wrapping the same item twice gives two distinct objects
     * that share one inner item; only the methods overridden here are forwarded.
     */
    private static NGANativeAdData innerNativeAdDataToOuter(NativeAdData data) {
        return new NGANativeAdData() {
            NativeAdData mData = data;

            @Override
            public String getTitle() {
                return mData.getTitle();
            }

            @Override
            public String getDesc() {
                return mData.getDesc();
            }

            @Override
            public String getIconUrl() {
                return mData.getIconUrl();
            }

            @Override
            public List<String> getImgList() {
                return mData.getImgList();
            }

            @Override
            public double getRating() {
                return mData.getRating();
            }

            @Override
            public boolean isApp() {
                return mData.isApp();
            }

            @Override
            public void exposure(View view) {
                mData.exposure(view);
            }

            @Override
            public String getButtonText() {
                return mData.getButtonText();
            }

            @Override
            public String getAdLogo() {
                return mData.getAdLogo();
            }

            @Override
            public void onClick(View view) {
                mData.onClick(view);
            }
        };
    }

    /**
     * Wraps an inner controller; showAd and closeAd pass straight through, while the ad list is
     * converted item by item.
     */
    private static NGANativeController innerNativeControllerToOuter(NativeController controller) {
        return new NGANativeController() {
            NativeController mController = controller;

            @Override
            public void showAd(JSONObject object) {
                mController.showAd(object);
            }

            @Override
            public List<NGANativeAdData> getAdList() {
                // A new list is built on each call, wrapping the inner items in order; an empty
                // inner list gives an empty result, and a null one throws NullPointerException.
                List<NGANativeAdData> list = new ArrayList<>();
                for (NativeAdData data : mController.getAdList()) {
                    list.add(innerNativeAdDataToOuter(data));
                }
                return list;
            }

            @Override
            public void closeAd() {
                mController.closeAd();
            }
        };
    }
}
