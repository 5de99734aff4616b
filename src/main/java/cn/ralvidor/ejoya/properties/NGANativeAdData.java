package cn.ralvidor.ejoya.properties;

import android.view.View;

import java.util.List;

/**
 * One native ad that the app draws itself; it reports exposure and clicks through its views.
 */
public interface NGANativeAdData {

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgList();

    double getRating();

    boolean isApp();

    /**
     * Registers the view the ad is shown in.
     */
    void exposure(View view);

    String getButtonText();

    String getAdLogo();

    /**
     * Reports a click on the given view.
     */
    void onClick(View view);
}
