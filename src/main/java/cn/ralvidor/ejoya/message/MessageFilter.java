/*
 * Holds the message ids one handler accepts; MessageManager delivers a message to that handler
 * when hasMessageId matches the message's what value.
 */
package cn.ralvidor.ejoya.message;

import java.util.ArrayList;
import java.util.List;

public class MessageFilter {

    private List<Integer> mMessageIds;

    public MessageFilter() {
        mMessageIds = new ArrayList<Integer>();
    }

    public MessageFilter(int msgId) {
        this();
        mMessageIds.add(msgId);
    }

    public void addMessageId(int msgId) {
        if (!hasMessageId(msgId))
            mMessageIds.add(msgId);
    }

    /**
     * Returns the live list, so edits through it change later matching.
     */
    public List<Integer> getMessageIds() {
        return mMessageIds;
    }

    public boolean hasMessageId(int msgId) {
        return mMessageIds.contains(msgId);
    }

}
