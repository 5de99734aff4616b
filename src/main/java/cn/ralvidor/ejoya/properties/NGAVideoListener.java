package cn.ralvidor.ejoya.properties;

public interface NGAVideoListener extends NGAdListener {

    /**
     * The video was watched to its reward.
     */
    void onCompletedAd();
}
