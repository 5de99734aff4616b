/*
 * State contract: enter and exit hooks, plus processMessage returning HANDLED or NOT_HANDLED.
 */
package cn.ralvidor.gamesdk.utils.statemachine;

import android.os.Message;

public interface IState {
    public static final boolean HANDLED = true;
    public static final boolean NOT_HANDLED = false;

    void enter();
    void exit();
    boolean processMessage(Message msg);

    String getName();
}
