package cn.ralvidor.gamesdk.utils.net;

/**
 * A network type as APNUtil reports it: the TelephonyManager subtype code (-2 for Wi-Fi) and its
 * name from APNUtil's mapping.
 */
public class NetworkType {

    private int mCode;
    private String mName;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
