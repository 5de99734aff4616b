/*
 * Receives the manager's stat events under these keys; the reintercept success event carries null
 * properties.
 */
package cn.ralvidor.ejoya.shield.core;

import java.util.Map;

public interface ITacticalShieldStatListener {

    String TACTICAL_SHIELD_HAPPENED = "tactical_shield_happened";
    String TACTICAL_SHIELD_REINTERCEPT_FAIL = "tactical_shield_reintecept_fail";
    String TACTICAL_SHIELD_REINTERCEPT_SUCC = "tactical_shield_reintecept_succ";

    void onStat(String key, Map<String, String> properties);
}
