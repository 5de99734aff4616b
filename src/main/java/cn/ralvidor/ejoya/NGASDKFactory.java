/*
 * Hands out the NGASDK returned by NGASDKImpl.getInstance; cannot be instantiated.
 */
package cn.ralvidor.ejoya;

import cn.ralvidor.ejoya.shell.NGASDKImpl;

public class NGASDKFactory {

    private NGASDKFactory() {

    }

    public static NGASDK getNGASDK() {
        return NGASDKImpl.getInstance();
    }
}
