/*
 * Adds `Delegate` binding to `Reverseable`: `onBind` stores the delegate and `getDelegate` returns
 * it.
 */
package cn.ralvidor.gamesdk.utils.ui.animation;

interface ReverseableAnimation extends Reverseable {
    void onBind(Delegate delegate);

    Delegate getDelegate();
}
