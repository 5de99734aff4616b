package com.torbenix.ejoysdk;

/** Takes what the SDK sends to the game page. */
public interface JSHandler {
    void sendToJS(String message);
}
