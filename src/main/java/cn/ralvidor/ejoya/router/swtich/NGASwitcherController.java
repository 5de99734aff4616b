/*
 * Presents one controller object that satisfies every ad controller interface and forwards each
 * call to the wrapped controller only when that controller supports it. showAd and closeAd pass
 * through whenever a controller is present. The type-specific calls first check the wrapped
 * controller's type and otherwise do nothing, so callers can cast this object to any controller
 * type without a ClassCastException.
 */
package cn.ralvidor.ejoya.router.swtich;

import cn.ralvidor.ejoya.base.properties.GeneralController;
import cn.ralvidor.ejoya.properties.NGABannerController;
import cn.ralvidor.ejoya.properties.NGAInsertController;
import cn.ralvidor.ejoya.properties.NGAVideoController;
import cn.ralvidor.ejoya.properties.NGAWelcomeController;
import cn.ralvidor.ejoya.properties.NGAdController;

import java.util.Map;

import org.json.JSONObject;

/**
 * 多态的代理
 */
class NGASwitcherController implements
        NGAWelcomeController,
        NGAInsertController,
        NGABannerController,
        NGAVideoController,
        GeneralController {

    /**
     * May be null: the two base calls check for that, and the instanceof checks in the other calls
     * are false for null.
     */
    private NGAdController mOriginalController;

    NGASwitcherController(NGAdController controller) {
        this.mOriginalController = controller;
    }

    @Override
    public void showAd(JSONObject options) {
        if (this.mOriginalController != null) {
            this.mOriginalController.showAd(options);
        }
    }

    @Override
    public void closeAd() {
        if (this.mOriginalController != null) {
            this.mOriginalController.closeAd();
        }
    }

    @Override
    public void cancelAd() {
        if (this.mOriginalController instanceof NGAInsertController) {
            ((NGAInsertController) this.mOriginalController).cancelAd();
        }
    }

    @Override
    public boolean hasCacheAd() {
        if (this.mOriginalController instanceof NGAVideoController) {
            return ((NGAVideoController) this.mOriginalController).hasCacheAd();
        }
        // Controllers without video caching, including a null one, report that a cached ad is
        // available.
        return true;
    }

    @Override
    public void destroyAd() {
        if (this.mOriginalController instanceof NGAVideoController) {
            ((NGAVideoController) this.mOriginalController).destroyAd();
        }

    }

    @Override
    public void showAd(Map<String, String> options) {
        // The map-based show overload reaches only GeneralController implementations, while the
        // JSONObject overload above reaches any controller.
        if (this.mOriginalController instanceof GeneralController) {
            ((GeneralController) this.mOriginalController).showAd(options);
        }
    }
}
