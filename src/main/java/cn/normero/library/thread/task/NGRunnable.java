package cn.normero.library.thread.task;

/**
 * A Runnable with a kind and a name, which the task reports and the debug renaming use.
 */
public abstract class NGRunnable implements Runnable {
    private final NGRunnableEnum mType;
    private String mName;

    public NGRunnable(NGRunnableEnum type) {
        this(null, type);
    }

    public NGRunnable(String name, NGRunnableEnum type) {
        mName = name != null ? name : getClass().getName();
        mType = type;
    }

    public NGRunnableEnum getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
