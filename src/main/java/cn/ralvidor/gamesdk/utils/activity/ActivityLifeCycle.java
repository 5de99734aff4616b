/*
 * Lifecycle stages; ActivityDetector's mState uses LIFE_ON_RESUME, LIFE_ON_PAUSE and
 * LIFE_ON_DESTROY.
 */
package cn.ralvidor.gamesdk.utils.activity;

/**
 * 定义生命周期枚举
 */
public enum ActivityLifeCycle {

    LIFE_ON_CREATE,
    LIFE_ON_START,
    LIFE_ON_RESTART,
    LIFE_ON_RESUME,
    LIFE_ON_PAUSE,
    LIFE_ON_STOP,
    LIFE_ON_DESTROY,
    LIFE_ON_NEW_INTENT;

}
