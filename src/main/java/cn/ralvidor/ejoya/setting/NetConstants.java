package cn.ralvidor.ejoya.setting;

/**
 * 网络参数
 */
public class NetConstants {
    /**
     * 统计日志上传接口的entryUrl
     */
    public static String sdkBizLog = "sdk.biz.log";
    /**
     * 统计用户绑定接口的 entryUrl
     */
    public static String sdkBizBid = "sdk.biz.bid";
}
