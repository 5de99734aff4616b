package com.torbenix.ejoysdk;

public class EjoysdkInit {

    /** Hears how the SDK's init ended: success once every vendor has inited. */
    public interface InitListener extends com.torbenix.unisdk.InitListener {
    }
}
