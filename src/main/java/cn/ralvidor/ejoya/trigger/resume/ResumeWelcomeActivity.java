/*
 * Full-screen portrait activity that loads a welcome (splash) ad into the container of a
 * SplashAdTemplate and ends when the ad does. The SDK listener finishes the activity on error or
 * close and records an exposure when the ad shows. The finish override reports the close to
 * AdTypeMonitor, and back and home key presses are consumed while the activity is open.
 */
package cn.ralvidor.ejoya.trigger.resume;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.ralvidor.ejoya.NGASDKFactory;
import cn.ralvidor.ejoya.properties.NGAWelcomeListener;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.router.dsp.AdTypeMonitor;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.ralvidor.ejoya.trigger.TriggerType;
import cn.ralvidor.ejoya.trigger.data.AdFrequencyModel;

public class ResumeWelcomeActivity extends Activity {
    NGAWelcomeListener ngaWelcomeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed before the content view is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // STEP1: 创建一个开屏页面
        final SplashAdTemplate splashAdTemplate = new SplashAdTemplate();
        splashAdTemplate.getView().setVisibility(View.VISIBLE);
        setContentView(splashAdTemplate.getView());

        // STEP2: 创建一个开屏广告组件
        final NGAWelcomeProperties ngaWelcomeProperties =
                new NGAWelcomeProperties(this,
                        SdkManager.getInstance().getAppId(),
                        ResumeAdConfig.getPosId(),
                        splashAdTemplate.getAdContainer());

        ngaWelcomeListener = new NGAWelcomeListener() {

            @Override
            public void onErrorAd(int errCode, String errMsg) {
                // A failed load ends the activity at once, so the splash screen is not left empty.
                finish();
            }

            @Override
            public void onRequestAd() {

            }

            @Override
            public void onShowAd() {
                splashAdTemplate.getView().setVisibility(View.VISIBLE);
                // Recorded under WELCOME in the RESUME exposure count that frequency checks read.
                AdFrequencyModel.getInstance().statExposureTime(TriggerType.RESUME, NGAPropertiesExtra.AdType.WELCOME.value());
                BizLog.getInstance().submitBizStat(ngaWelcomeProperties, "resumeAdShowSucc", null);
            }

            @Override
            public void onClickAd() {

            }

            @Override
            public void onCloseAd() {
                // The ad's own close ends the activity, which also passes through the finish
                // override.
                finish();
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T adController) {

            }

            @Override
            public void onTimeTickAd(long leftTime) {

            }
        };

        ngaWelcomeProperties.setListener(ngaWelcomeListener);
        // The listener is attached before loadAd, so the first callback from the SDK can already
        // reach it.
        NGASDKFactory.getNGASDK().loadAd(ngaWelcomeProperties);

        // Logged as soon as the load is requested, before the SDK reports anything, so it counts
        // attempts; "resumeAdShowSucc" in onShowAd counts actual displays.
        BizLog.getInstance().submitBizStat(ngaWelcomeProperties, "resumeAdShow", null);
    }

    @Override
    public void finish() {
        // Error, close and any other finish() call all pass here, so AdTypeMonitor is told the
        // welcome ad closed.
        AdTypeMonitor.recordAdClosed(NGAPropertiesExtra.AdType.WELCOME);
        super.finish();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity is not left while the splash runs;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            // 开屏过程中，不允许跳出开发者App
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
