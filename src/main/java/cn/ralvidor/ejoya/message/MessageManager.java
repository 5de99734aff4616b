/*
 * Runs one background looper thread and passes each message sent through it to every registered
 * IMessageHandler whose MessageFilter lists the message's what value. Callers get the shared
 * instance, register handler and filter pairs, then send or post through wrapper methods. All of
 * those methods delegate to one InternalHandler bound to that thread's looper. The
 * handler-to-filter map is the shared state: dispatch reads it on the looper thread, while
 * register and unregister write it from the caller's thread.
 */
package cn.ralvidor.ejoya.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageManager extends HandlerThread {

    private static final String THREAD_NAME = MessageManager.class.getName();
    /**
     * Read and written only under the class lock, since both static methods are synchronized.
     */
    private static MessageManager sInstance;
    private InternalHandler mInternalHandler;

    /**
     * Creates the instance and starts its thread; a second call throws IllegalArgumentException,
     * so code that may run after getInstance() must not call ready().
     */
    public static final synchronized MessageManager ready() {
        if (sInstance != null)
            throw new IllegalArgumentException("MessageManager has benn ready!");
        sInstance = new MessageManager();
        return sInstance;
    }

    /**
     * The nested ready() call re-enters the same class lock, which Java allows, and it runs only
     * when no instance exists, so it cannot throw here.
     */
    public static synchronized MessageManager getInstance() {
        if (sInstance == null)
            sInstance = ready();
        return sInstance;
    }

    /**
     * start() must come before getLooper(): HandlerThread.getLooper() returns null for a thread
     * that is not alive, and otherwise blocks until the looper is prepared.
     */
    private MessageManager() {
        super(THREAD_NAME);
        start();
        mInternalHandler = new InternalHandler(getLooper());
    }

    /**
     * A null handler or null filter is ignored; registering the same handler again replaces its
     * earlier filter rather than merging ids.
     */
    public void registerMessageHandler(IMessageHandler mMessageHandler, MessageFilter mMessageFilter) {
        mInternalHandler.registerMessageHandler(mMessageHandler, mMessageFilter);
    }

    public void unregisterMessageHandler(IMessageHandler mMessageHandler) {
        mInternalHandler.unregisterMessageHandler(mMessageHandler);
    }

    /**
     * Removes every handler whose filter lists msgId, not just that id: a handler registered for
     * {15, 20} also stops getting 20 after unregisterMessageById(15).
     */
    public void unregisterMessageById(int msgId) {
        mInternalHandler.unregisterMessageById(msgId);
    }

    /**
     * Messages obtained here target the internal handler, so msg.sendToTarget() queues them on
     * this thread just as sendMessage() does.
     */
    public final Message obtainMessage() {
        return mInternalHandler.obtainMessage();
    }

    public final Message obtainMessage(int what) {
        return mInternalHandler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, java.lang.Object obj) {
        return mInternalHandler.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return mInternalHandler.obtainMessage(what, arg1, arg2);
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return mInternalHandler.obtainMessage(what, arg1, arg2, obj);
    }

    /**
     * Posted runnables run on the manager thread but skip filter dispatch, because Handler runs a
     * message's callback instead of handleMessage.
     */
    public final boolean post(Runnable r) {
        return mInternalHandler.post(r);
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis) {
        return mInternalHandler.postAtTime(r, uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return mInternalHandler.postAtTime(r, token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mInternalHandler.postDelayed(r, delayMillis);
    }

    public final boolean postAtFrontOfQueue(Runnable r) {
        return mInternalHandler.postAtFrontOfQueue(r);
    }

    public final void removeCallbacks(Runnable r) {
        mInternalHandler.removeCallbacks(r);
    }

    public final void removeCallbacks(Runnable r, Object token) {
        mInternalHandler.removeCallbacks(r, token);
    }

    public final boolean sendMessage(Message msg) {
        return mInternalHandler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mInternalHandler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mInternalHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return mInternalHandler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mInternalHandler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return mInternalHandler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        return mInternalHandler.sendMessageAtFrontOfQueue(msg);
    }

    public final void removeMessages(int what) {
        mInternalHandler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        mInternalHandler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mInternalHandler.removeCallbacksAndMessages(token);
    }

    public final boolean hasMessages(int what) {
        return mInternalHandler.hasMessages(what);
    }

    /**
     * Unlike hasMessages, this looks at registrations: it is true when any registered filter lists
     * the id, whether or not such a message is queued.
     */
    public final boolean hasMsgId(int msgId) {
        return mInternalHandler.hasMsgId(msgId);
    }

    public final boolean hasMessages(int what, Object object) {
        return mInternalHandler.hasMessages(what, object);
    }

    private static class InternalHandler extends Handler {

        private Map<IMessageHandler, MessageFilter> mMessageHandlerMap;

        public InternalHandler(Looper looper) {
            super(looper);
            // A ConcurrentHashMap lets callers register and unregister while dispatch iterates;
            // its iterators never throw ConcurrentModificationException and may or may not see
            // changes made mid-dispatch.
            mMessageHandlerMap = new ConcurrentHashMap<IMessageHandler, MessageFilter>();
        }

        public void registerMessageHandler(IMessageHandler messageHandler, MessageFilter messageFilter) {
            if (messageHandler == null || messageFilter == null)
                return;
            unregisterMessageHandler(messageHandler);
            mMessageHandlerMap.put(messageHandler, messageFilter);
        }

        public void unregisterMessageHandler(IMessageHandler messageHandler) {
            if (messageHandler == null)
                return;
            if (mMessageHandlerMap.containsKey(messageHandler)) {
                mMessageHandlerMap.remove(messageHandler);
            }
        }

        boolean hasMsgId(int msgId) {
            Iterator<Map.Entry<IMessageHandler, MessageFilter>> entryIterator = mMessageHandlerMap.entrySet().iterator();
            Map.Entry<IMessageHandler, MessageFilter> itemEntry;
            while (entryIterator.hasNext()) {
                itemEntry = entryIterator.next();
                if (itemEntry
                        .getValue()
                        .hasMessageId(msgId)) {
                    return true;
                }
            }
            return false;
        }

        void unregisterMessageById(int msgId) {
            Iterator<Map.Entry<IMessageHandler, MessageFilter>> entryIterator = mMessageHandlerMap.entrySet().iterator();
            Map.Entry<IMessageHandler, MessageFilter> itemEntry;
            while (entryIterator.hasNext()) {
                itemEntry = entryIterator.next();
                if (itemEntry
                        .getValue()
                        .hasMessageId(msgId)) {
                    entryIterator.remove();
                }
            }
        }

        /**
         * Delivers msg to each handler whose filter lists msg.what, in the map's unspecified
         * order; an unmatched message is dropped, and an exception from one handler propagates and
         * skips the rest.
         */
        @Override
        public void handleMessage(Message msg) {
            Iterator<Map.Entry<IMessageHandler, MessageFilter>> entryIterator = mMessageHandlerMap.entrySet().iterator();
            Map.Entry<IMessageHandler, MessageFilter> itemEntry;
            while (entryIterator.hasNext()) {
                itemEntry = entryIterator.next();
                if (itemEntry
                        .getValue()
                        .hasMessageId(msg.what)) {
                    itemEntry
                            .getKey()
                            .handleMessage(msg);
                }
            }
        }

    }

}
