package cn.ralvidor.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvidor.downloadlib.logic.DownloadTask;
import cn.ralvidor.downloadlib.parameter.Constant;
import cn.ralvidor.downloadlib.parameter.GetTaskId;
import cn.ralvidor.downloadlib.parameter.InitParam;
import cn.ralvidor.downloadlib.parameter.TaskInfo;
import cn.ralvidor.downloadlib.parameter.TaskParam;
import cn.ralvidor.downloadlib.util.DownloadManagerLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The download engine of the process (getInstance): keeps the tasks by id, each a DownloadTask
 * that runs on threads of its own and reports on the main thread of the context given to init.
 */
public class UCDownloadManager implements IUCDownloadManager
{
    private static final DownloadManagerLog logger = DownloadManagerLog.getLogger(UCDownloadManager.class.getName());

    private static final UCDownloadManager sInstance = new UCDownloadManager();

    private final Map tasks = new HashMap();

    private long lastTaskId = 0;

    private Handler handler;

    private volatile Constant.ManagerStatus status = Constant.ManagerStatus.MANAGER_STOPPED;

    private UCDownloadManager()
    {
    }

    public static UCDownloadManager getInstance()
    {
        return sInstance;
    }

    @Override
    public synchronized void init(Context context, InitParam param)
    {
        logger.info("init for %s %s", param.mAppName, param.mAppVersion);
        handler = new Handler(context.getMainLooper());
        status = Constant.ManagerStatus.MANAGER_RUNNING;
    }

    @Override
    public synchronized void uninit()
    {
        for (Iterator it = tasks.values().iterator(); it.hasNext();) {
            ((DownloadTask) it.next()).stop();
        }
        tasks.clear();
        status = Constant.ManagerStatus.MANAGER_STOPPED;
    }

    @Override
    public Constant.ManagerStatus getManagerStatus()
    {
        return status;
    }

    @Override
    public void setLogSwitch(boolean on)
    {
        DownloadManagerLog.setLogSwitch(on);
    }

    @Override
    public synchronized int createTask(TaskParam param, GetTaskId taskId)
    {
        if (status != Constant.ManagerStatus.MANAGER_RUNNING) {
            return Constant.ERR_NOT_INIT;
        }
        if (param == null || taskId == null || TextUtils.isEmpty(param.mUrl) || TextUtils.isEmpty(param.mFilePath)
                        || TextUtils.isEmpty(param.mFileName) || param.mTaskStateEvent == null) {
            return Constant.ERR_INVALID_PARAM;
        }
        long id = ++lastTaskId;
        tasks.put(id, new DownloadTask(id, param, handler));
        taskId.setTaskId(id);
        return Constant.SUCCESS;
    }

    @Override
    public synchronized int startTask(long taskId)
    {
        DownloadTask task = (DownloadTask) tasks.get(taskId);
        if (task == null) {
            return Constant.ERR_TASK_NOT_EXIST;
        }
        task.start();
        return Constant.SUCCESS;
    }

    @Override
    public synchronized int stopTask(long taskId)
    {
        DownloadTask task = (DownloadTask) tasks.get(taskId);
        if (task == null) {
            return Constant.ERR_TASK_NOT_EXIST;
        }
        task.stop();
        return Constant.SUCCESS;
    }

    @Override
    public synchronized int releaseTask(long taskId)
    {
        DownloadTask task = (DownloadTask) tasks.remove(taskId);
        if (task == null) {
            return Constant.ERR_TASK_NOT_EXIST;
        }
        task.stop();
        return Constant.SUCCESS;
    }

    @Override
    public synchronized int getTaskInfo(long taskId, TaskInfo info)
    {
        DownloadTask task = (DownloadTask) tasks.get(taskId);
        if (task == null) {
            return Constant.ERR_TASK_NOT_EXIST;
        }
        task.getInfo(info);
        return Constant.SUCCESS;
    }
}
