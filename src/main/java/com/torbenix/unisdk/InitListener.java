package com.torbenix.unisdk;

/** Hears how a vendor's init ended. */
public interface InitListener {
    void onSuccess();

    void onFailure(int errorno, String msg);
}
