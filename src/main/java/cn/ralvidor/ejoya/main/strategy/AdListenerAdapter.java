/*
 * Wraps one NGAdListener so it can stand in for every listener interface the ad flow expects. The
 * common callbacks (show, click, close, error, request, ready) go straight to the delegate. The
 * type-specific ones (general event, video completion, welcome tick) are forwarded only when the
 * delegate implements that interface, and are dropped otherwise. RequestStrategy subclasses it
 * anonymously to do cache bookkeeping before calling super, so the caller's own listener still
 * receives each callback.
 */
package cn.ralvidor.ejoya.main.strategy;

import cn.ralvidor.ejoya.base.properties.GeneralListener;
import cn.ralvidor.ejoya.properties.NGABannerListener;
import cn.ralvidor.ejoya.properties.NGAInsertListener;
import cn.ralvidor.ejoya.properties.NGAVideoListener;
import cn.ralvidor.ejoya.properties.NGAWelcomeListener;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;

public class AdListenerAdapter implements
        NGABannerListener,
        NGAInsertListener,
        NGAWelcomeListener,
        NGAVideoListener, GeneralListener {
    private final NGAdListener mDelegate;

    public AdListenerAdapter(NGAdListener adListener) {
        this.mDelegate = adListener;
    }

    @Override
    public void onEvent(GeneralAdEvent event) {
        // The delegate is typed only as NGAdListener, so each specific callback is checked with
        // instanceof; a plain banner listener never sees these calls.
        if (mDelegate instanceof GeneralListener) {
            ((GeneralListener) mDelegate).onEvent(event);
        }
    }

    @Override
    public void onCompletedAd() {
        if (mDelegate instanceof NGAVideoListener) {
            ((NGAVideoListener) mDelegate).onCompletedAd();
        }
    }

    @Override
    public void onTimeTickAd(long tick) {
        if (mDelegate instanceof NGAWelcomeListener) {
            ((NGAWelcomeListener) mDelegate).onTimeTickAd(tick);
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
    public void onErrorAd(int code, String msg) {
        mDelegate.onErrorAd(code, msg);
    }

    @Override
    public void onRequestAd() {
        mDelegate.onRequestAd();
    }

    @Override
    public <T extends NGAdController> void onReadyAd(T controller) {
        mDelegate.onReadyAd(controller);
    }
}
