/*
 * Registers bridge services by name and routes calls from the page to them. init fills the
 * registry on its first call; on later calls it tears down and discards live instances while
 * keeping the entries. exec parses the JSON params, obtains the service lazily through getService,
 * and runs the action inline or on a TaskExecutor task, reporting results to the page as callback
 * strings sent through the bridge. The lifecycle and message methods reach only services already
 * instantiated, and onOverrideUrlLoading hands URLs to services by prefix.
 */
package cn.ralvidor.ejoya.webview.api;

import android.content.Intent;
import android.webkit.WebView;

import cn.ralvidor.ejoya.webview.api.ServiceResult.Status;
import cn.ralvidor.ejoya.webview.service.AdService;
import cn.ralvidor.ejoya.webview.service.CommonService;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceManager {
	private static final NGLog LOGGER = NGLog
			.createNGLog(ServiceManager.class.getName());
	private final BridgeInterface mBridge;
	/**
	 * Keyed by service name; registering a name again replaces its entry and drops any live
	 * instance without onDestroy.
	 */
	private final HashMap<String, ServiceEntry> mEntries = new HashMap<String, ServiceEntry>();
	/**
	 * Maps a URL prefix to the name of the service that onOverrideUrlLoading asks about URLs with
	 * that prefix.
	 */
	protected HashMap<String, String> mFilterUrlOfServiceMap = new HashMap<String, String>();
	private final WebView mWebView;
	/**
	 * Decides whether init registers services (first call) or resets the existing ones.
	 */
	private boolean firstRun;

	public ServiceManager(WebView webView, BridgeInterface bridge) {
		mBridge = bridge;
		mWebView = webView;
		firstRun = true;
	}

	public void init() {
			if (firstRun) {
				try {
					loadServices();
				} catch (IOException e) {
					LOGGER.e(e);
				} catch (XmlPullParserException e) {
					LOGGER.e(e);
				}
				firstRun = false;
			} else {
				// Pause, then destroy, then clear, so each live service sees its teardown before
				// getService builds a fresh object.
				onPause(false);
				onDestroy();
				clearServiceObjects();
			}
			// Creates only entries flagged onload; addService(String, Class) registers with onload
			// false, so both services from loadServices are built on their first exec instead.
			startupServices();
	}

	public void loadServices() throws IOException, XmlPullParserException {
		addService("CommonService", CommonService.class);
		addService("AdService", AdService.class);
	}

	public void clearServiceObjects() {
		for (ServiceEntry s : mEntries.values()) {
			s.service = null;
		}
	}

	public void startupServices() {
		for (ServiceEntry serviceEntry : mEntries.values()) {
			if (serviceEntry.onload) {
				serviceEntry.createService(mWebView, mBridge);
			}
		}
	}
	/**
	 * For a dispatched async call the result goes to the page through the bridge and an empty
	 * string is returned; otherwise the result's JSON string is returned.
	 */
	public String exec(final String serviceName, final String action,
			final String callbackId, final String paramsJson,
			boolean async) {
		JSONObject paramObj = null;
		IService service = null;
		ServiceResult cr = null;
		try {
			paramObj = new JSONObject(paramsJson);
			service = getService(serviceName);
			final BridgeInterface context = mBridge;
			if (service != null) {
				// A service can force inline execution by reporting the action as sync, even when
				// the caller asked for async.
				async = async && !service.isSync(action);
				if (async) {
					final IService finalService = service;
					final JSONObject finalParams = paramObj;
					TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.OTHER) {
						@Override
						public void run() {
							try {
								ServiceResult cr = finalService.execute(action, finalParams, callbackId);
								if (cr == null) {// 可以没有返回值
									// A null result becomes INVALID_ACTION and so reaches the
									// error callback.
									cr = new ServiceResult(Status.INVALID_ACTION);
								}
								int status = cr.getStatus();
								// Nothing is sent only for NO_RESULT with keepCallback set, which
								// leaves the callback open for a later reply; OK and NO_RESULT go
								// to the success callback, all other statuses to the error one.
								if (status != ServiceResult.Status.NO_RESULT.ordinal() ||
										!cr.getKeepCallback()) {
									if (status == Status.OK.ordinal() || status == Status.NO_RESULT.ordinal()) {
										context.sendJavascript(cr.toSuccessCallbackString(callbackId));
									}else {
										context.sendJavascript(cr.toErrorCallbackString(callbackId));
									}
								}
							} catch (Exception e) {
								// An exception from execute becomes an ERROR result carrying its
								// message.
								LOGGER.e(e);
								ServiceResult cr = new ServiceResult(
										Status.ERROR, e.getMessage());
								context.sendJavascript(cr
										.toErrorCallbackString(callbackId));
							}

						}
					});
					return "";
				} else {
					cr = service.execute(action, paramObj, callbackId);
					if (cr == null) {// 可以没有返回值
						LOGGER.w("serviceName = "+serviceName+", action = "+action+", can't found the service");
						cr = new ServiceResult(Status.INVALID_ACTION);
					}
					int status = cr.getStatus();
					// NO_RESULT with keepCallback returns an empty string and leaves the answer to
					// a later bridge call.
					if (status == ServiceResult.Status.NO_RESULT.ordinal() &&cr.getKeepCallback()) {
						
						
						return "";
					}
				}
			} else {
				// cr stays null here, which the code below turns into CLASS_NOT_FOUND_EXCEPTION or
				// the default string.
				LOGGER.e("ERROR: Service not found ServiceName "+serviceName);
			}
		} catch (JSONException e) {
			LOGGER.e(e);
			
			// Parsing fails before async is adjusted, so the caller's async flag still decides
			// whether the error is also sent as a callback.
			cr = new ServiceResult(Status.JSON_EXCEPTION);
		}

		// async is still true here only for a missing service or unparsable params; a missing
		// service, for example, sends a CLASS_NOT_FOUND_EXCEPTION error callback and also returns
		// that result's JSON.
		if (async) {

			if (cr == null) {// 可以没有返回值
				cr = new ServiceResult(Status.CLASS_NOT_FOUND_EXCEPTION);
			}
			mBridge.sendJavascript(cr.toErrorCallbackString(callbackId));
		}
		// cr is null only for a missing service on the inline path, which returns the fixed
		// default string.
		return cr != null ? cr.getJSONString() : "{ status: 0, message: 'all good' }";
	}

	private IService getService(String serviceName) {
		ServiceEntry serviceEntry = mEntries.get(serviceName);
		if (serviceEntry == null) {
			return null;
		}
		IService service = serviceEntry.service;
		if (service == null) {
			// createService caches the instance in the entry; when it returns null the entry stays
			// empty and the next call retries creation.
			service = serviceEntry.createService(mWebView, mBridge);
		}
		return service;
	}

	public void addService(String serviceName, Class service) {
		ServiceEntry entry = new ServiceEntry(serviceName, service, false);
		addService(entry);
	}
	public void addService(ServiceEntry entry) {
		mEntries.put(entry.serviceName, entry);
	}

	public void onPause(boolean multitasking) {
		// Skips entries whose service has not been created yet.
		for (ServiceEntry serviceEntry : mEntries.values()) {
			if (serviceEntry.service != null) {
				serviceEntry.service.onPause(multitasking);
			}
		}
	}

	public void onResume(boolean multitasking) {
		for (ServiceEntry serviceEntry : mEntries.values()) {
			if (serviceEntry.service != null) {
				serviceEntry.service.onResume(multitasking);
			}
		}
	}

	public void onDestroy() {
		for (ServiceEntry serviceEntry : mEntries.values()) {
			if (serviceEntry.service != null) {
				serviceEntry.service.onDestroy();
			}
		}
	}

	public void postMessage(String id, Object data) {
		for (ServiceEntry serviceEntry : mEntries.values()) {
			if (serviceEntry.service != null) {
				serviceEntry.service.onMessage(id, data);
			}
		}
	}

	public void onNewIntent(Intent intent) {
		for (ServiceEntry serviceEntry : mEntries.values()) {
			if (serviceEntry.service != null) {
				serviceEntry.service.onNewIntent(intent);
			}
		}
	}

	/**
	 * Asks the service mapped to the first matching prefix whose service can be created, and
	 * returns false when nothing matches. HashMap order is unspecified, so with overlapping
	 * prefixes which one wins is not fixed.
	 */
	public boolean onOverrideUrlLoading(String url) {
		boolean ret = false;
		for (Map.Entry<String, String> entry : mFilterUrlOfServiceMap
				.entrySet()) {
			String filter = entry.getKey();
			if (url.startsWith(filter)) {
				IService serviceEntry = getService(entry.getValue());
				if (serviceEntry != null) {
					ret = serviceEntry.onOverrideUrlLoading(url);
					break;
				}
			}
		}
		return ret;
	}

	private void serviceConfigurationMissing() {
		System.err
				.println("=====================================================================================");
		System.err
				.println("ERROR: service.xml is missing.  Add res/xml/service.xml to your project.");
		System.err
				.println("https://git-wip-us.apache.org/repos/asf?p=incubator-cordova-android.git;a=blob;f=framework/res/xml/service.xml");
		System.err
				.println("=====================================================================================");
	}

	private String removePasswordContent(String content){
		if (content.contains("\"password\":\"") || content.contains("\\\"password\\\":\\\"")){
			content = content.replaceAll("\\\\?\"password\\\\?\":\\\\?\".*?\\\\?\"", "\"password\":\"*\"");
		}
		if (content.contains("\"randomPassword\":\"") || content.contains("\\\"randomPassword\\\":\\\"")){
			content = content.replaceAll("\\\\?\"randomPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"randomPassword\":\"*\"");
		}
		if (content.contains("\"oldPassword\":\"") || content.contains("\\\"oldPassword\\\":\\\"")){
			content = content.replaceAll("\\\\?\"oldPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"oldPassword\":\"*\"");
		}
		if (content.contains("\"newPassword\":\"") || content.contains("\\\"newPassword\\\":\\\"")){
			content = content.replaceAll("\\\\?\"newPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"newPassword\":\"*\"");
		}

		return content;
	}
}
