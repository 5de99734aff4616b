/*
 * Accepts zero and negative constants; any value above zero is reported through Check.d with a
 * message naming the checked class.
 */
package cn.ralvidor.gamesdk.utils.test;

import cn.ralvidor.gamesdk.utils.base.Check;

public class NegativeKeyEnsurance extends KeyEnsurance {
    public NegativeKeyEnsurance(String className) {
        super(className);
    }

    @Override
    protected void checkPositiveNegative(Integer value) {
        if (value > 0) {
            Check.d(false, mClassName + "里的常量不能为正值.");
        }
    }
}
