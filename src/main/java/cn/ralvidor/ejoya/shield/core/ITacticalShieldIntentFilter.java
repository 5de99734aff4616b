/*
 * One link of the manager's filter chain: sort priority, setup, decision per start and a name for
 * stats.
 */
package cn.ralvidor.ejoya.shield.core;

public interface ITacticalShieldIntentFilter {

    int getPriority();

    void init();

    TacticalShieldFilterBundle onStartActivity(TacticalShieldFilterBundle bundle);

    String getDesc();
}
