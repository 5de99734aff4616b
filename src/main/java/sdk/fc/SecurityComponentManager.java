/*
 * Sets up the security guard SDK once per process and routes server responses through its FC
 * component, forwarding the component's action callbacks to a caller-supplied listener.
 * initSecurityGuard has to run first: it fills the static unifiedComponent and fcComponent fields,
 * and processFcContent returns false without doing anything while fcComponent is null. Both
 * methods are static synchronized, so setup and processing never interleave, and every callback
 * object reads the one shared static listener.
 */
package sdk.fc;

import security.sdk.StringDecoder;
import security.sdk.common.LogUtil;
import security.sdk.util.ProcessUtil;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.FCAction;
import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.gamesec.DataCollector;
import com.gamesec.IFCProcessListener;

import java.util.HashMap;

public class SecurityComponentManager {
	public static final String KEY_APP_ID = StringDecoder.decode("");
	public static IFCProcessListener listener;
	public static IUnifiedSecurityComponent unifiedComponent;
	public static IFCComponent fcComponent;

	static {
		StringDecoder.decode("");
		StringDecoder.decode("");
		StringDecoder.decode("");
		StringDecoder.decode("");
		StringDecoder.decode("");
		StringDecoder.decode("");
		StringDecoder.decode("");
		StringDecoder.decode("");
		listener = null;
		unifiedComponent = null;
		fcComponent = null;
	}

	public static synchronized void initSecurityGuard(Context context) {
		StringDecoder.decode("");
		String appId;
		appId = StringDecoder.decode("") + ProcessUtil.getProcessName(context);
		// When the current process name equals this decoded name, setup is skipped entirely and
		// both components stay null in that process, so processFcContent will always return false
		// there.
		if (ProcessUtil.getProcessName(context).equals(StringDecoder.decode("")))
			return;
		try {
			// Already initialized
			if (unifiedComponent != null)
				return;

			// A non-zero status is treated as failure and logged, and the method returns with
			// unifiedComponent still null, so a later call attempts initialization again.
			int initStatus = SecurityGuardManager.getInitializer().initialize(context);

			if (initStatus != 0) {
				LogUtil.status(StringDecoder.decode(""),
						StringDecoder.decode("") + DataCollector.RUN_STATUS.FAIL);
				return;
			}

			LogUtil.status(StringDecoder.decode(""),
					StringDecoder.decode("") + DataCollector.RUN_STATUS.SUCCESS);

			long startTime = System.currentTimeMillis();
			SecurityGuardManager manager = SecurityGuardManager.getInstance(context);
			ISecurityBodyComponent securityBody = manager.getInterface(ISecurityBodyComponent.class);

			// This field is assigned before its init call, so once this line has run, later calls
			// return early at the check above even if a following step throws.
			unifiedComponent = manager.getInterface(IUnifiedSecurityComponent.class);
			HashMap<String, Object> config = new HashMap<>();
			config.put(KEY_APP_ID, "");
			unifiedComponent.init(config);

			fcComponent = manager.getInterface(IFCComponent.class);
			HashMap setupParams = new HashMap();
			setupParams.put(StringDecoder.decode(""), Boolean.valueOf(true));
			fcComponent.setUp(context, setupParams);
			long elapsedTime = System.currentTimeMillis() - startTime;
			StringDecoder.decode("");
			String msg = StringDecoder.decode("") + elapsedTime;
		} catch (Throwable t) {
			// Any failure in the setup steps is logged and swallowed, so callers never receive an
			// exception from this method.
			LogUtil.error(StringDecoder.decode(""),
					StringDecoder.decode(""));
			t.printStackTrace();
		}
	}

	/**
	 * Returns true only when fcComponent exists and reports that this response needs FC
	 * processing; the outcome then arrives later through the listener. Because callBack replaces
	 * the static listener first, callbacks created by earlier calls also report to the newest
	 * listener.
	 */
	public static synchronized boolean processFcContent(int responseCode, HashMap headers, IFCComponent.ResponseHeaderType headerType, final IFCProcessListener callBack) {
		listener = callBack;

		try {
			if ((fcComponent != null) && (fcComponent.needFCProcessOrNot(responseCode, headers, headerType))) {
				// Forward the component's callbacks to the registered listener
				IFCActionCallback actionCallback = new IFCActionCallback() {
					public void onPreAction(long actionId, boolean needAction) {
						listener.onFCProcessOrNotPreAction(actionId, needAction);
					}

					public void onAction(long actionId, FCAction.FCMainAction action, long actionTime, HashMap extras) {
						// Each of the five component actions maps to the collector enum constant
						// with the same name; any other action value reaches no listener method.
						switch (action) {
							case SUCCESS:
								listener.onFCProcessOrNotOnAction(actionId, DataCollector.WUA_RESPONSE_FCMainAction.SUCCESS, actionTime, extras);
								break;
							case FAIL:
								listener.onFCProcessOrNotOnAction(actionId, DataCollector.WUA_RESPONSE_FCMainAction.FAIL, actionTime, extras);
								break;
							case CANCEL:
								listener.onFCProcessOrNotOnAction(actionId, DataCollector.WUA_RESPONSE_FCMainAction.CANCEL, actionTime, extras);
								break;
							case RETRY:
								listener.onFCProcessOrNotOnAction(actionId, DataCollector.WUA_RESPONSE_FCMainAction.RETRY, actionTime, extras);
								break;
							case TIMEOUT:
								listener.onFCProcessOrNotOnAction(actionId, DataCollector.WUA_RESPONSE_FCMainAction.TIMEOUT, actionTime, extras);
						}
					}
				};
				fcComponent.processFCContent(responseCode, headers, actionCallback, headerType);
				return true;
			}

		} catch (SecException secException) {
			// Exceptions from the check or the hand-off are printed, and the method then falls
			// through to return false.
			secException.printStackTrace();

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}
}
