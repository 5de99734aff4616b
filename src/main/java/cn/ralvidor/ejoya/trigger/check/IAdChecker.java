package cn.ralvidor.ejoya.trigger.check;

/**
 * Ad可用性检查接口
 */
public interface IAdChecker {

    /**
     * Whether an ad may be displayed now.
     */
    boolean canShow();

    /**
     * Whether an ad may be requested now.
     */
    boolean canLoad();
}
