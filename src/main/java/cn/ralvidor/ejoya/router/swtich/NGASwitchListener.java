/*
 * Relays ad lifecycle callbacks from a routed ad source to the listener held by the main
 * properties. It looks that listener up again on every call, so a listener set later is still
 * reached. Controllers handed to onReadyAd are wrapped in NGASwitcherController before they reach
 * the main listener. A show event is also reported as a completed video when the listener accepts
 * video callbacks.
 */
package cn.ralvidor.ejoya.router.swtich;

import cn.ralvidor.ejoya.base.properties.GeneralListener;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoListener;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;

/**
 * The AgentListener of {@link cn.ralvidor.ejoya.router}
 */
class NGASwitchListener implements GeneralListener {

    private NGAProperties mMainProperties;

    NGASwitchListener(NGAProperties mainProperties) {
        this.mMainProperties = mainProperties;
    }

    @Override
    public void onEvent(GeneralAdEvent genericAdEvent) {
        // Generic events are dropped unless the main listener also implements GeneralListener.
        NGAdListener listener = this.mMainProperties.getListener();
        if (listener instanceof GeneralListener) {
            ((GeneralListener) listener).onEvent(genericAdEvent);
        }
    }

    @Override
    public void onShowAd() {
        NGAdListener listener = this.mMainProperties.getListener();
        // onCompletedAd follows onShowAd immediately, so video listeners get both calls, in that
        // order, from one show event.
        listener.onShowAd();
        //通知 视频完成
        if (listener instanceof NGAVideoListener) {
            ((NGAVideoListener) listener).onCompletedAd();
        }
    }

    @Override
    public void onClickAd() {
        this.mMainProperties.getListener().onClickAd();
    }

    @Override
    public void onCloseAd() {
        this.mMainProperties.getListener().onCloseAd();
    }

    @Override
    public void onErrorAd(int errorCode, String message) {
        this.mMainProperties.getListener().onErrorAd(errorCode, message);
    }

    @Override
    public void onRequestAd() {
        this.mMainProperties.getListener().onRequestAd();
    }

    @Override
    public <T extends NGAdController> void onReadyAd(T controller) {
        // The wrapper lets the main listener cast the controller to the welcome, insert, banner or
        // video controller type without failing.
        this.mMainProperties.getListener().onReadyAd(new NGASwitcherController(controller));
    }

}
