/*
 * Init step that runs the TemplateController's template setup on a network task thread and then
 * passes to the next step on that same thread. It has no failure path: once initTemplate returns,
 * the flow continues.
 */
package cn.ralvidor.ejoya.main.init;

import android.app.Application;

import cn.ralvidor.ejoya.main.ad.template.TemplateController;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

public class TemplateInitializer extends AbsState {

    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {
            @Override
            public void run() {
                TemplateController.getInstance().initTemplate();
                callback.passToNext();
            }
        });
    }

    @Override
    protected String getName() {
        return "initTemplate";
    }
}
