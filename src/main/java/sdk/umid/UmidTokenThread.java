/*
 * Background thread that obtains a UMID security token and reports it. After waiting on a
 * feature-switch event and checking a stored flag, it initializes the security guard through
 * SecurityComponentManager. It then stores the SDK version and token in public fields that
 * WuaInfoInitThread reads. Finally it sends the token repeatedly, up to ten times, until a
 * confirmation is received.
 */
package sdk.umid;

import security.sdk.StringDecoder;
import security.sdk.common.FeatureSwitch;
import security.sdk.common.LogUtil;
import sdk.fc.SecurityComponentManager;
import app.device.info.ReportClient;
import security.sdk.util.ProcessUtil;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.gamesec.DataCollector;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class UmidTokenThread extends Thread {
	public final Context context;
	public String securityToken = null;
	public String sdkVersion = null;

	public UmidTokenThread(Context context) {
		this.context = context;
	}

	public void run() {
		super.run();
		LogUtil.info(StringDecoder.decode(""), StringDecoder.decode(""));
		if (ProcessUtil.getProcessName(context).equals(StringDecoder.decode("")))
			return;
		ReentrantLock lock = FeatureSwitch.lock;
		// Waits for event 1 with a timeout value of 20 when extendedWait is set, and 10 otherwise.
		FeatureSwitch.awaitEvent(1, DataCollector.extendedWait ? 20 : 10);
		StringDecoder.decode("");
		String flagMessage = StringDecoder.decode("")
				+ ReportClient.loadFlagTwo();
		// A stored flag of 0 ends the thread before any SDK work, leaving securityToken and
		// sdkVersion null for readers.
		if (ReportClient.loadFlagTwo() == 0)
			return;
		try {
			SecurityComponentManager.initSecurityGuard(context);
			SecurityGuardManager guardManager = SecurityGuardManager.getInstance(context);
			sdkVersion = guardManager.getSDKVerison();
			IUMIDComponent umidComponent = guardManager.getUMIDComp();
			// With no UMID component the token stays null; org.json's put then removes the key, so
			// the message sent below is an empty object.
			if (umidComponent != null) {
				try {
					umidComponent.setEnvironment(0);
					int initUmidStatus = umidComponent.initUMIDSync(0);
					// The token is read before the status check, so on a non-200 status it is
					// still stored in the field and logged, but nothing is sent.
					securityToken = umidComponent.getSecurityToken(0);

					if (initUmidStatus != 200) {
						LogUtil.error(StringDecoder.decode(""),
								StringDecoder.decode("") + securityToken);
						return;
					}
				} catch (SecException e2) {
					LogUtil.error(StringDecoder.decode(""),
							StringDecoder.decode(""));
					return;
				}
			}
			LogUtil.info(StringDecoder.decode(""), StringDecoder.decode("") + securityToken);
			JSONObject payload = new JSONObject();
			try {
				payload.put(StringDecoder.decode(""), securityToken);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Send the token and wait for confirmation, up to 10 attempts
			for (int i = 0; i < 10; i++) {
				DataCollector.sendMsgHandler(8, payload.toString());
				StringDecoder.decode("");
				StringDecoder.decode("");
				// A false result from waiting on message 8 triggers another send, so the total
				// wait can reach 10 rounds of 60.
				boolean tokenStatus = FeatureSwitch.awaitResult(8, 60L);
				StringDecoder.decode("");
				String statusMessage = StringDecoder.decode("") + tokenStatus;
				if (tokenStatus)
					break;
			}

		} catch (SecException e1) {
			// A SecException from the guard lookup or version query ends the thread after its
			// error code is logged.
			LogUtil.error(StringDecoder.decode(""),
					StringDecoder.decode("")
							+ e1.getErrorCode());
		}
	}
}
