/*
 * Builds ServiceResult replies for the services in this package, always with Status.OK and a JSON
 * payload whose "success" flag tells the page whether the call worked. Every public helper funnels
 * into toServiceResult, which fills "data", "success" and "msg"; an empty success instead reuses
 * one prebuilt object that also carries "code" "200".
 */
package cn.ralvidor.ejoya.webview.service;

import android.text.TextUtils;

import cn.ralvidor.ejoya.webview.api.ServiceResult;
import cn.normero.library.stat.log.NGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResultConverter {

    private static final NGLog LOGGER = NGLog
            .createNGLog(ServiceResultConverter.class.getName());

    /**
     * Built once in the static block and handed out as the same instance for every success with no
     * data and no message, e.g. toWrapSuccessResult(null) gives
     * {"data":"","success":true,"msg":"","code":"200"}.
     */
    private static final JSONObject EMPTY_SUCCESS_JSON_OBJECT;

    private static final String KEY_DATA = "data";
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MSG = "msg";
    private static final String KEY_CODE = "code";

    static {
        EMPTY_SUCCESS_JSON_OBJECT = new JSONObject();
        try {
            EMPTY_SUCCESS_JSON_OBJECT.put(KEY_DATA, "");
            EMPTY_SUCCESS_JSON_OBJECT.put(KEY_SUCCESS, true);
            EMPTY_SUCCESS_JSON_OBJECT.put(KEY_MSG, "");
            // 默认code返回200
            EMPTY_SUCCESS_JSON_OBJECT.put(KEY_CODE, "200");
        } catch (JSONException e) {
            LOGGER.e(e);
        }
    }

    /**
     * 转化为ServiceResult对象
     *
     * @param success 成功/失败
     * @param data    返回的数据
     * @param msg     成功/失败提示
     * @return ServiceResult
     */
    private static ServiceResult toServiceResult(boolean success, Object data, String msg) {
        JSONObject resultJson;
        boolean isEmptySuccess = success && data == null && TextUtils.isEmpty(msg);
        if (isEmptySuccess) {
            resultJson = EMPTY_SUCCESS_JSON_OBJECT;
        } else {
            // Otherwise a fresh object without "code" is built; a null value removes its key, so
            // toErrorResult("x") yields {"success":false,"msg":"x"} with no "data" key.
            resultJson = new JSONObject();
            try {
                resultJson.put(KEY_DATA, data);
                resultJson.put(KEY_SUCCESS, success);
                resultJson.put(KEY_MSG, msg);
            } catch (JSONException e) {
            }
        }
        return new ServiceResult(ServiceResult.Status.OK, resultJson);
    }


    /**
     * 将调用结果转为ServiceResult
     *
     * @param data 返回的数据
     * @return ServiceResult 成功
     */
    public static ServiceResult toWrapSuccessResult(Object data) {
        // Passes an empty message, so a null data argument lands on the shared empty-success
        // object.
        return toServiceResult(true, data, "");
    }

    /**
     * 将调用结果转为ServiceResult
     *
     * @param message 成功提示信息
     * @return ServiceResult 成功
     */
    public static ServiceResult toSuccessResult(String message) {
        return toServiceResult(true, null, message);
    }

    /**
     * 将调用结果转为ServiceResult
     *
     * @param message 失败提示信息
     * @return ServiceResult 失败
     */
    public static ServiceResult toErrorResult(String message) {
        return toServiceResult(false, null, message);
    }

    /**
     * 将调用结果转为ServiceResult
     *
     * @param method 调用方法（异常来源）
     * @param e      异常对象
     * @return ServiceResult 失败
     */
    public static ServiceResult toErrorResult(String method, Exception e) {
        // Folds the method name and exception message into one text, e.g. method "getSdkInfo" with
        // message "bad" gives msg "Method=getSdkInfo,Error=bad".
        return toErrorResult("Method=" + method + ",Error=" + e.getMessage());
    }

    /**
     * 将调用失败异常转为字符串ServiceResult
     *
     * @param method 调用方法
     * @param e      异常对象
     * @return 字符串
     */
    public static String toErrorResultStr(String method, Exception e) {
        return toErrorResult("Method=" + method + ",Error=" + e.getMessage()).toString();
    }

    /**
     * 将未找到的调用命令转为ServiceResult
     *
     * @param service 调用服务对象名称
     * @param action  调用执行命令
     * @return ServiceResult 失败
     */
    public static ServiceResult toActionNotFoundResult(String service, String action) {
        // Used by both services' execute methods as the fallback when no action name matches.
        return toErrorResult("Service=" + service + ",Action=" + action + " not found");
    }
}
