/*
 * Names the two kinds of triggered ad: resume and pop.
 */
package cn.ralvidor.ejoya.trigger;

/**
 * 触发广告类型
 */
public enum TriggerType {
    RESUME,
    POP
}
