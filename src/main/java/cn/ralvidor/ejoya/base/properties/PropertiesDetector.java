/*
 * Chooses an inner properties type for an outer properties object by its exact runtime class name.
 * General-ad properties go to transformToGeneral, native ones to NativeAdTransformer, and anything
 * else is returned unchanged. The general path builds a GeneralProperties and a listener that
 * copies each inner event into the outer event type by reflection and wraps the ready controller
 * for the outer side. Whether the outer general class can be loaded is probed once with
 * Class.forName and cached.
 */
package cn.ralvidor.ejoya.base.properties;

import cn.ralvidor.ejoya.properties.NGAGeneralController;
import cn.ralvidor.ejoya.properties.NGAGeneralListener;
import cn.ralvidor.ejoya.properties.NGAGeneralProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAdController;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

public final class PropertiesDetector {

    /**
     * 0 means not checked yet, 1 means present and -1 means absent. The probe is not synchronized,
     * so concurrent first calls may each run Class.forName and reach the same result.
     */
    private int isHasNGAGeneralPropertiesInShell;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation guarantees it is created exactly once.
     */
    private static class InstanceHolder {
        private static final PropertiesDetector INSTANCE = new PropertiesDetector();
    }

    public static PropertiesDetector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean isHasNGAGeneralPropertiesInShell() {
        if (isHasNGAGeneralPropertiesInShell == 0) {
            try {
                Class.forName("cn.ralvidor.ejoya.properties.NGAGeneralProperties");
                isHasNGAGeneralPropertiesInShell = 1;
            } catch (ClassNotFoundException e) {
                isHasNGAGeneralPropertiesInShell = -1;
            }
        }
        return isHasNGAGeneralPropertiesInShell == 1;
    }

    public NGAProperties transformTo(NGAProperties properties) {
        // Matches the exact class name, so a subclass of either type falls to default and is
        // returned unchanged.
        switch (properties.getClass().getName()) {
            case "cn.ralvidor.ejoya.properties.NGAGeneralProperties":
                return transformToGeneral(properties);
            case "cn.ralvidor.ejoya.properties.NGANativeProperties":
                return NativeAdTransformer.transform(properties);
            default:
                return properties;
        }
    }

    private NGAProperties transformToGeneral(NGAProperties properties) {
        // Guards the instanceof and cast below, which need NGAGeneralProperties to be loadable.
        // When it cannot be loaded, the input is returned without touching that type.
        if (isHasNGAGeneralPropertiesInShell()) {
            try {
                if (properties instanceof NGAGeneralProperties) {
                    NGAGeneralProperties ngaGeneralProperties = (NGAGeneralProperties) properties;
                    // GeneralProperties throws if the outer extra map lacks a valid appId, posId
                    // or adType; the catch below then returns the original properties.
                    GeneralProperties generalProperties = new GeneralProperties(ngaGeneralProperties.getActivity(),
                            ngaGeneralProperties.getContainer(), ngaGeneralProperties.getExtraParam());
                    generalProperties.setListener(new GeneralListener() {
                        @Override
                        public void onEvent(GeneralAdEvent event) {
                            NGAGeneralListener.NGAdEvent toEvent = new NGAGeneralListener.NGAdEvent();
                            // Each field is copied by reflection in its own try, so a missing or
                            // inaccessible field keeps its default while the other is still
                            // copied. The event is forwarded either way.
                            try {
                                Field eventId = toEvent.getClass().getDeclaredField("eventId");
                                eventId.setAccessible(true);
                                eventId.set(toEvent, event.eventId);
                            } catch (Throwable e) {
                                //ignore
                            }

                            try {
                                Field param = toEvent.getClass().getDeclaredField("param");
                                param.setAccessible(true);
                                param.set(toEvent, event.param);
                            } catch (Throwable e) {
                                //ignore
                            }

                            ngaGeneralProperties.getListener().onEvent(toEvent);
                        }

                        @Override
                        public void onShowAd() {
                            ngaGeneralProperties.getListener().onShowAd();
                        }

                        @Override
                        public void onClickAd() {
                            ngaGeneralProperties.getListener().onClickAd();
                        }

                        @Override
                        public void onCloseAd() {
                            ngaGeneralProperties.getListener().onCloseAd();
                        }

                        @Override
                        public void onErrorAd(int errCode, String errMsg) {
                            ngaGeneralProperties.getListener().onErrorAd(errCode, errMsg);
                        }

                        @Override
                        public void onRequestAd() {
                            ngaGeneralProperties.getListener().onRequestAd();
                        }

                        @Override
                        public <T extends NGAdController> void onReadyAd(T ad) {
                            // Each ready callback wraps the inner ad in a new outer controller
                            // that keeps the ad reference and checks it on every call.
                            ngaGeneralProperties.getListener().onReadyAd(new NGAGeneralController() {
                                @Override
                                public void showAd(Map<String, String> map) {
                                    // The map form of showAd only reaches ads that implement
                                    // GeneralController; for any other ad, including null, it does
                                    // nothing.
                                    if (ad instanceof GeneralController) {
                                        ((GeneralController) ad).showAd(map);
                                    }
                                }

                                @Override
                                public void showAd(JSONObject extras) {
                                    // The JSON form of showAd and closeAd need only a non-null ad,
                                    // since both are declared on NGAdController.
                                    if (ad != null) {
                                        ad.showAd(extras);
                                    }
                                }

                                @Override
                                public void closeAd() {
                                    if (ad != null) {
                                        ad.closeAd();
                                    }
                                }
                            });
                        }
                    });
                    return generalProperties;
                }
            } catch (Throwable throwable) {
                //ignore
            }
        }
        // Reached when the outer class is absent, the input is not an NGAGeneralProperties, or
        // building threw.
        return properties;
    }
}
