package cn.ralvidor.gamesdk.utils.ui.view;

/**
 * 让View支持显示SnackBar
 *<p>
 * 当一个控件实现该接口时, 该控件就可以显示SnackBar
 */
public interface ISnackBarSupport {
    /**
     * Returns the SnackBar this view uses, so callers can show one on it.
     */
    SnackBar snackBar();
}
