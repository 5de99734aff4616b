package cn.ralvidor.ejoya.properties;

public interface NGAInsertController extends NGAdController {

    /**
     * Withdraws an insert that is waiting to show.
     */
    void cancelAd();
}
