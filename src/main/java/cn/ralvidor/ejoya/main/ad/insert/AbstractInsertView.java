/*
 * Base for interstitial views: a subclass supplies the content view, prepare wraps it once in an
 * InterstitialDialog and registers this view as its dismiss listener, and show and close forward
 * to that dialog. Both listener callbacks are empty defaults that subclasses override.
 */
package cn.ralvidor.ejoya.main.ad.insert;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import cn.ralvidor.android.support.annotation.CallSuper;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.IAdListener;

/**
 * 插屏广告的View层
 */
public abstract class AbstractInsertView implements IAdListener, DialogInterface.OnDismissListener {

    protected Activity mActivity;
    protected InterstitialDialog mDialog;

    public AbstractInsertView(Activity activity) {
        mActivity = activity;
    }

    /**
     * 准备插屏广告的调用方法
     */
    public void prepare() {
        // The dialog is built only on the first call, and later calls keep it, so
        // prepareContentView runs at most once per instance.
        if (mDialog == null) {
            mDialog = new InterstitialDialog(mActivity, prepareContentView());
            mDialog.setOnDismissListener(this);
        }
    }

    /**
     * 显示插屏的调用方法
     * @return 是否显示成功
     */
    @CallSuper
    public boolean show() {
        // False when prepare has not run yet or the dialog declines to show.
        return mDialog != null && mDialog.show();
    }

    /**
     * 关闭插屏的调用方法
     */
    @CallSuper
    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 准备展示的内容View
     *
     * @return view
     */
    protected abstract View prepareContentView();

    @Override
    public void onAdEvent(AdEvent event) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
