/*
 * Mutable state for one activity start, passed along the filter chain. A filter sets hasHandled to
 * stop the chain, and a non-null activityResult is what the hook returns to block the start.
 */
package cn.ralvidor.ejoya.shield.core;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TacticalShieldFilterBundle {

    public boolean hasHandled;
    public Context who;
    public Intent intent;
    public List<String> invokeStack;
    public String invokeStackDetail;
    public Instrumentation.ActivityResult activityResult;
    public Map<String, String> statParams = new HashMap<String, String>();
}
