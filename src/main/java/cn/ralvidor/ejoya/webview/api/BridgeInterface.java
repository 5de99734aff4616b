/*
 * Lets services send JavaScript to the page and load URLs.
 */
package cn.ralvidor.ejoya.webview.api;

public interface BridgeInterface {
    public void sendJavascript(String statement);
    public void loadUrl(String url);
}
