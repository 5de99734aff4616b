package cn.ralvidor.ejoya.properties;

public interface NGAWelcomeListener extends NGAdListener {

    /**
     * The splash's time left, in milliseconds.
     */
    void onTimeTickAd(long timeLeft);
}
