/*
 * Base for one init step: init hands its work to handleCommon, which reports back through the
 * callback, and getName labels the step's timing entry.
 */
package cn.ralvidor.ejoya.main.init;

import android.app.Application;

public abstract class AbsState {

    public void init(Application application, InitStateCallback callback) {
        handleCommon(application, callback);
    }

    protected abstract void handleCommon(Application application, InitStateCallback callback);

    protected abstract String getName();
}
