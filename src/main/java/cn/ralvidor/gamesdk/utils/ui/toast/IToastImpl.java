/*
 * Interface for showing a message string against an Android Context, in a short form and a long
 * form.
 */
package cn.ralvidor.gamesdk.utils.ui.toast;

import android.content.Context;

public interface IToastImpl {

    void showShort(Context context, String message);

    void showLong(Context context, String message);
}
