/*
 * Turns a throwable's stack trace into a list of strings at one of two detail levels.
 * getInvokeClassStackString joins that list into a single bracketed, comma-separated string.
 */
package cn.normero.library.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看堆栈信息
 */
public class StackTraceElementUtil {

    /**
     * CLASS keeps only each frame's class name; DETAIL keeps the full frame text.
     */
    public static final int CLASS = 0;
    public static final int DETAIL = 1;

    /**
     * e must not be null. An empty trace gives an empty list.
     */
    public static List<String> getInvokeClassStack(Throwable e, int log_level) {
        StackTraceElement[] invokeClass = e.getStackTrace();
        List<String> invokeClassStack = new ArrayList<String>();
        if (invokeClass != null) {
            for (StackTraceElement element : invokeClass) {
                switch (log_level) {
                    case CLASS:
                        invokeClassStack.add(element.getClassName());
                        break;

                    case DETAIL:
                        invokeClassStack.add(element.toString());
                        break;

                    // An unknown level adds nothing, so the list is empty and the string form is
                    // "[]".
                    default:
                        break;
                }
            }
        }
        return invokeClassStack;
    }

    public static String getInvokeClassStackString(Throwable e, int log_level) {
        List<String> invokeClasStack = getInvokeClassStack(e, log_level);
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (invokeClasStack != null) {
            for (int i = 0; i < invokeClasStack.size(); i++) {
                sb.append(invokeClasStack.get(i));
                // Commas go only between items. For example, frames a.B and c.D give "[a.B,c.D]".
                if (i != invokeClasStack.size() - 1) {
                    sb.append(',');
                }
            }
        }
        sb.append(']');
        return sb.toString();
    }

}
