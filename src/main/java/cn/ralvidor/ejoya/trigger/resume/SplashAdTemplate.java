/*
 * Inflates the splash ad layout once, in the constructor, and fills its icon and name views with
 * the host app's label and icon from the package manager. It then exposes the root view, and
 * separately the inner FrameLayout into which a caller places the ad content.
 */
package cn.ralvidor.ejoya.trigger.resume;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.router.SdkManager;

/**
 * Splash级广告对应的模版
 */

public class SplashAdTemplate {
    /**
     * Root of the inflated template; it is what getView returns for attaching to a window or
     * parent.
     */
    private ViewGroup mConvertView;
    /**
     * Child container looked up inside the root; ad views are meant to be added here rather than
     * to the root.
     */
    private FrameLayout mAdContainer;

    public SplashAdTemplate() {
        inflate();
    }

    private void inflate() {
        // Only the constructor calls inflate, so this is null on that single call.
        if (mConvertView == null) {
            // Inflated with a null parent, so the root's layout params take effect only once a
            // caller attaches it to a parent.
            mConvertView = (ViewGroup) LayoutInflater.from(AdpBundleApp.getContext()).
                    inflate(R.layout.adp_layout_splash_ad_template, null);
            mAdContainer = mConvertView.findViewById(R.id.adp_splash_container);

            // 修改游戏图标和名称
            ImageView mGameIcon = mConvertView.findViewById(R.id.tv_game_icon);
            TextView mGameName = mConvertView.findViewById(R.id.tv_game_name);
            // Any failure while reading the label or icon is swallowed, which leaves the layout's
            // default text and image in place.
            try {
                ApplicationInfo applicationInfo = SdkManager.getInstance().getAppContext().getApplicationInfo();
                PackageManager packageManager = SdkManager.getInstance().getAppContext().getPackageManager();
                CharSequence app_name = packageManager.getApplicationLabel(applicationInfo);
                Drawable app_icon = packageManager.getApplicationIcon(applicationInfo);
                mGameName.setText(app_name);
                // The icon is applied as the view's background rather than as its image source.
                mGameIcon.setBackgroundDrawable(app_icon);
            } catch (Throwable e) {
            }
        }
    }

    public ViewGroup getView() {
        return mConvertView;
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }
}
