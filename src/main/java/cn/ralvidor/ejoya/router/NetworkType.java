package cn.ralvidor.ejoya.router;

/**
 * 网络类型
 */
public enum NetworkType {
    UNKNOWN,
    WIFI,
    NET_2G,
    NET_3G,
    NET_4G
}
