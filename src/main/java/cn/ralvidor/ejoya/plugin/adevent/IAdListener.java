/*
 * Callback through which ad events are delivered as AdEvent objects.
 */
package cn.ralvidor.ejoya.plugin.adevent;

/**
 *
 * <p>广告事件接口</p>
 *
 */
public interface IAdListener {

    void onAdEvent(AdEvent event);
}
