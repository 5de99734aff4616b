/*
 * Opens the platform's SMS composer through an ACTION_SENDTO intent, adding an smsto: recipient
 * URI and sms_body text only when each is non-null, and returns the result of
 * AppContextHelper.startActivity.
 */
package cn.ralvidor.gamesdk.utils.device;

import android.content.Intent;
import android.net.Uri;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;

public class SMSTool {
    public boolean launchSMSActivity(String phoneNumber, String message) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        if (phoneNumber != null) {
            intent.setData(Uri.parse("smsto:" + phoneNumber));
        }
        if (message != null) {
            intent.putExtra("sms_body", message);
        }
        return AppContextHelper.startActivity(intent);
    }
}
