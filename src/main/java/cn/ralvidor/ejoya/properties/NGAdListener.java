package cn.ralvidor.ejoya.properties;

/**
 * Hears one ad's life: request, ready (with its controller), show, click, close or error.
 */
public interface NGAdListener {

    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int errCode, String errMsg);
}
