/*
 * Gives each ad platform constant a numeric id, and getPlatform finds a constant from an id by
 * scanning values() in declaration order. The ids are unique but neither consecutive nor sorted by
 * declaration; for example, IN_MO_BI has id 22 but is declared after GDT_NATIVE_TEMPLATE with 25.
 * An id that matches no constant yields TIT, not UNKNOWN.
 */
package cn.ralvidor.ejoya.adapter;

public enum NGAPlatform {

    /**
     * unknown
     */
    UNKNOWN(0),

    /**
     * TiT
     */
    TIT(1),

    AFP(2),

    /**
     * 广点通
     */
    GDT(6),

    /**
     * mobvista
     */
    MOBVISTA(15),

    LMJOY(19),

    UNIPLAY(20),

    /**
     * 广点通native
     */
    GDT_NATIVE(24),

    /**
     * 广点通native用于模板渲染
     */
    GDT_NATIVE_TEMPLATE(25),

    IN_MO_BI(22),

    /**
     * admob
     */
    AD_MOB(31),

    /**
     * admob_native
     */
    AD_MOB_NATIVE(32),

    /**
     * 字节跳动
     */
    AD_TOUTIAO(34),

    /**
     * 字节跳动的native
     */
    AD_TOUTIAO_NATIVE(35),

    /**
     * SigMob广告
     */
    AD_SIGMOB(36),

    /**
     * Oppo广告
     */
    AD_OPPO(37),

    /**
     * vivo广告
     */
    AD_VIVO(38),

    /**
     * 华为广告
     */
    AD_HUAWEI(39),

    /**
     * XIAOMI广告
     */
    AD_XIAOMI(40),

    AD_OHAYOO(41),

    /*
     *穿山甲 GroMore
     */
    AD_GROMORE(42),

    /**
     * taptap广告
     */
    AD_TAPTAP(43),;


    private int mId;

    NGAPlatform(int id) {
        mId = id;
    }

    public int id() {
        return mId;
    }


    /**
     * 根据id 获取
     */
    public static NGAPlatform getPlatform(int id) {
        // Fallback result. For example, getPlatform(5) returns TIT because no constant has id 5,
        // while getPlatform(0) finds UNKNOWN.
        NGAPlatform platform = NGAPlatform.TIT;
        NGAPlatform[] platforms = NGAPlatform.values();
        if (0 < platforms.length) {
            for (NGAPlatform info : platforms) {
                if (id == info.id()) {
                    platform = info;
                    // Because ids are unique, the first match is the only match.
                    break;
                }
            }
        }

        return platform;
    }

}
