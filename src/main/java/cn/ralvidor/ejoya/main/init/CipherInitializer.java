/*
 * Init step that sets up the RSA cipher from the SDK settings on the calling thread. An
 * RSAInitException fails the flow with the cipher error code; otherwise the flow moves on at once.
 */
package cn.ralvidor.ejoya.main.init;

import android.app.Application;

import cn.ralvidor.ejoya.AdpInitConstant;
import cn.ralvidor.ejoya.net.dto.secure.RSACipher;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.util.SDKUtil;

public class CipherInitializer extends AbsState {

    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        try {
            SDKUtil.initCipher(SdkManager.getInstance().getSetting());
            callback.passToNext();
        } catch (RSACipher.RSAInitException e) {
            callback.fail(AdpInitConstant.CODE_INIT_CIPHER, e.getMessage());
        }
    }

    @Override
    protected String getName() {
        // Used to build the timing key "initCipherCostTime".
        return "initCipher";
    }
}
