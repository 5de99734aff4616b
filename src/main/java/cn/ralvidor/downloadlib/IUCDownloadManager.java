package cn.ralvidor.downloadlib;

import android.content.Context;

import cn.ralvidor.downloadlib.parameter.Constant;
import cn.ralvidor.downloadlib.parameter.GetTaskId;
import cn.ralvidor.downloadlib.parameter.InitParam;
import cn.ralvidor.downloadlib.parameter.TaskInfo;
import cn.ralvidor.downloadlib.parameter.TaskParam;

/**
 * The download engine. The int results are Constant's codes: Constant.SUCCESS (10000), or an
 * ERR_ code.
 */
public interface IUCDownloadManager
{
    void init(Context context, InitParam param);

    /**
     * Stops every task and forgets them.
     */
    void uninit();

    Constant.ManagerStatus getManagerStatus();

    void setLogSwitch(boolean on);

    /**
     * Makes a task, not started yet, and puts its id into taskId.
     */
    int createTask(TaskParam param, GetTaskId taskId);

    /**
     * Starts the task, or resumes it after stopTask or an error.
     */
    int startTask(long taskId);

    /**
     * Asks the task to stop; it keeps its progress and reports onPause.
     */
    int stopTask(long taskId);

    /**
     * Stops the task and forgets it.
     */
    int releaseTask(long taskId);

    int getTaskInfo(long taskId, TaskInfo info);
}
