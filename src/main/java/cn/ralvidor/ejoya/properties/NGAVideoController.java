package cn.ralvidor.ejoya.properties;

public interface NGAVideoController extends NGAdController {

    /**
     * Whether a loaded video is still there to be shown.
     */
    boolean hasCacheAd();

    void destroyAd();
}
