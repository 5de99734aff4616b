/*
 * Result of an asynchronous request: onResponse gets the request and its response, onException the
 * failure.
 */
package cn.ralvidor.ejoya.net;

import cn.ralvidor.ejoya.net.dto.IRequest;
import cn.ralvidor.ejoya.net.dto.IResponse;

public interface INetworkCallBack {

    public void onResponse(IRequest request, IResponse response);

    public void onException(Exception e);

}
