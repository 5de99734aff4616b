/*
 * Background thread that builds a device information result and hands it to a listener once. It
 * reads the token and SDK version left on DataCollector.umidThread. When ReportState.reported is
 * set, it encodes the collected payload natively; otherwise it uses the payload's raw bytes. It
 * then Base64-encodes the bytes into a map passed to onWUAInfoInitFinished.
 */
package sdk.info;

import security.sdk.StringDecoder;
import security.sdk.report.InfoCollector;
import security.sdk.state.ReportState;
import sdk.umid.UmidTokenThread;

import android.util.Base64;

import com.gamesec.DataCollector;
import com.gamesec.IWUAInfoInitListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Objects;

public class WuaInfoInitThread extends Thread {
	public final IWUAInfoInitListener listener;
	public static final String KEY_TAG;
	public static final String KEY_INFO;
	public static final String KEY_WUA_DATA;
	public static final String KEY_SECURITY_TOKEN;

	static {
		StringDecoder.decode("");
		KEY_TAG = StringDecoder.decode("");
		KEY_INFO = StringDecoder.decode("");
		KEY_WUA_DATA = StringDecoder.decode("");
		KEY_SECURITY_TOKEN = StringDecoder.decode("");
	}

	public WuaInfoInitThread(IWUAInfoInitListener listener) {
		this.listener = listener;
	}

	public void run() {
		if (listener == null)
			return;
		String token = "";
		String umid = "";
		String sdkVersion = "";
		UmidTokenThread umidThread = DataCollector.umidThread;
		if (umidThread != null) {
			// Both values stay empty strings when the token thread has not been created, and they
			// fall back to empty when its fields are still null.
			umid = Objects.toString(umidThread.securityToken, "");
			sdkVersion = Objects.toString(DataCollector.umidThread.sdkVersion, "");
		}
		String payload = InfoCollector.collectPayload();
		byte[] data = null;
		try {
			if (ReportState.reported)
				data = DataCollector.gsdb(payload, umid, sdkVersion);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Fall back to the plain payload bytes when native encoding was skipped or failed
		if (data == null)
			try {
				data = payload.getBytes(StringDecoder.decode(""));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		String encoded;
		// Null or zero-length data puts an empty string in the data entry instead of encoding
		// nothing.
		if ((data == null) || (data.length <= 0)) {
			encoded = token;
		} else
			encoded = Base64.encodeToString(data, 2);
		HashMap<String, String> result = new HashMap<>();
		result.put(KEY_TAG, StringDecoder.decode(""));
		result.put(KEY_SECURITY_TOKEN, umid);
		result.put(KEY_INFO, InfoCollector.getInfo());
		result.put(KEY_WUA_DATA, encoded);
		listener.onWUAInfoInitFinished(result);
	}
}
