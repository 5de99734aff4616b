/*
 * Presents one object that satisfies the banner, insert, welcome, video and general listener
 * interfaces, and forwards every callback to a single NGAdListener delegate. The common callbacks
 * (show, click, close, error, request and ready) go straight through. The type-specific ones are
 * forwarded only when the delegate implements the matching interface and are dropped otherwise.
 */
package cn.ralvidor.ejoya.trigger.base;

import cn.ralvidor.ejoya.base.properties.GeneralListener;
import cn.ralvidor.ejoya.properties.NGABannerListener;
import cn.ralvidor.ejoya.properties.NGAInsertListener;
import cn.ralvidor.ejoya.properties.NGAVideoListener;
import cn.ralvidor.ejoya.properties.NGAWelcomeListener;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;

/**
 * 将各类广告回调转发给代理监听器
 */
public class TriggerAdListenerAdapter implements NGABannerListener, NGAInsertListener, NGAWelcomeListener, NGAVideoListener, GeneralListener {

    private final NGAdListener mDelegate;

    /**
     * The delegate is required: with null, every common callback throws NullPointerException,
     * while the type-specific ones are silently skipped.
     */
    public TriggerAdListenerAdapter(NGAdListener delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onEvent(GeneralAdEvent event) {
        // An instanceof check guards each type-specific cast, so a plain NGAdListener delegate
        // never sees this event.
        if(mDelegate instanceof GeneralListener) {
            ((GeneralListener)mDelegate).onEvent(event);
        }
    }

    @Override
    public void onCompletedAd() {
        if(mDelegate instanceof NGAVideoListener) {
            ((NGAVideoListener)mDelegate).onCompletedAd();
        }
    }

    @Override
    public void onTimeTickAd(long adTime) {
        if(mDelegate instanceof NGAWelcomeListener) {
            ((NGAWelcomeListener)mDelegate).onTimeTickAd(adTime);
        }
    }

    @Override
    public void onShowAd() {
        mDelegate.onShowAd();
    }

    @Override
    public void onClickAd() {
        mDelegate.onClickAd();
    }

    @Override
    public void onCloseAd() {
        mDelegate.onCloseAd();
    }

    @Override
    public void onErrorAd(int errorCode, String errorInfo) {
        mDelegate.onErrorAd(errorCode, errorInfo);
    }

    @Override
    public void onRequestAd() {
        mDelegate.onRequestAd();
    }

    @Override
    public <T extends NGAdController> void onReadyAd(T adController) {
        mDelegate.onReadyAd(adController);
    }
}
