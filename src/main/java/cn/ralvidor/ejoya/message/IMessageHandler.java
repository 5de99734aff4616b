/*
 * Receiver that MessageManager calls with messages its filter accepts.
 */
package cn.ralvidor.ejoya.message;

import android.os.Message;

public interface IMessageHandler {

    public void handleMessage(Message msg);

}
