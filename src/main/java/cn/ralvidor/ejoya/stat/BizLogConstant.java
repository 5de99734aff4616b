/*
 * Content keys for cost time and timestamp, which the cache strips before merging.
 */
package cn.ralvidor.ejoya.stat;

public interface BizLogConstant {

    interface Time {

        String CostTime = "costTime";
        String TS = "ts";
    }

}
