/*
 * Hides, shows or toggles the soft keyboard through the input method service obtained from
 * AppContextHelper. The context-based hide takes an Activity's window decor view and passes it to
 * the view-based hide, which needs that view's window token. The variants without a flag argument
 * fix the flag to HIDE_NOT_ALWAYS. The toggle is posted to the main looper, so it runs later on
 * the main thread whatever thread calls it.
 */
package cn.ralvidor.gamesdk.utils.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.base.Check;

public class KeyboardUtil {

    private KeyboardUtil() {
        throw new IllegalAccessError("What the hell do you want.");
    }

    public static void hideNotAlways(Context ctx) {
        hide(ctx, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hide keyboard with a context,
     * context must be an activity
     *
     * @param ctx
     * @param flags
     */
    public static void hide(Context ctx, int flags) {
        // Only an Activity has a window here; any other context is reported through Check.d with
        // its string form and then ignored.
        if (!(ctx instanceof Activity)) {
            Check.d(false, "" + ctx);
            return;
        }

        Window window = ((Activity) ctx).getWindow();
        if (window == null) return;

        hide(window.getDecorView(), flags);
    }

    public static void hideNotAlways(View view) {
        hide(view, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hide keyboard which is shown with particular view
     *
     * @param view
     * @param flags
     */
    public static void hide(View view, int flags) {
        if (view == null) return;

        IBinder token = view.getWindowToken();
        // A view not attached to a window has no token, so there is nothing to hide and the call
        // returns quietly.
        if (token == null) return;

        AppContextHelper.inputMethodManager().hideSoftInputFromWindow(token, flags);
    }

    /**
     * toggole Soft InputMethod
     */
    public static void toggleSoftInputMethod(){
        // Posting lets background threads call this; the toggle happens asynchronously, after this
        // method has returned.
        new Handler(AppContextHelper.appContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager imm = (InputMethodManager)AppContextHelper.appContext().getSystemService(
                        AppContextHelper.appContext().INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }
    
    /**
     * show Input Method
     * @param v
     */
    public static void showInputMethod(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) AppContextHelper.appContext().getSystemService(AppContextHelper.appContext().INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * hide Input Method
     * @param v
     */
    public static void hideInputMethod(View v) {
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) AppContextHelper.appContext().getSystemService(AppContextHelper.appContext().INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
