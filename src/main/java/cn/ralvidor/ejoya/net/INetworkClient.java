package cn.ralvidor.ejoya.net;

import cn.ralvidor.ejoya.net.dto.IRequest;
import cn.ralvidor.ejoya.net.dto.IResponse;

import java.util.concurrent.Future;

/**
 * Sends requests, either at once on the caller's thread (the Future forms) or on a pool thread with
 * the answer going to a callback.
 */
public interface INetworkClient {

    /**
     * Lower values sort first.
     */
    enum Priority {
        High(1),
        Mid(2),
        Low(3);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    Future<IResponse> submit(IRequest request);

    Future<IResponse> submit(IRequest request, Priority priority);

    void submit(IRequest request, Priority priority, INetworkCallBack callBack);

    void submit(IRequest request, INetworkCallBack callBack);
}
