package com.torbenix.ejoysdk;

public class EjoysdkInit {

    /** Hears how the SDK's init ended. */
    public interface InitListener {
        void onSuccess();

        void onFailure(int errorno, String msg);
    }
}
