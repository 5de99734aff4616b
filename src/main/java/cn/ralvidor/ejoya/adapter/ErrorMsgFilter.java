/*
 * Strips a fixed list of name strings from error text: filterName deletes every occurrence of each
 * listed string, in list order, so a message containing none of them comes back unchanged.
 */
package cn.ralvidor.ejoya.adapter;

import java.util.ArrayList;
import java.util.List;

public class ErrorMsgFilter {

    private static final List<String> sNameFilterList = new ArrayList<>();

    static {
        sNameFilterList.add("广点通");
        sNameFilterList.add("gdt");
        sNameFilterList.add("GDT");
        sNameFilterList.add("mobvista");
        sNameFilterList.add("MOBVISTA");
        sNameFilterList.add("玩转");
        sNameFilterList.add("蓝莓");
    }

    public static String filterName(String errMsg) {
        for (String filter : sNameFilterList) {
            // The list is never empty, so a null message throws NullPointerException on the first
            // pass.
            errMsg = errMsg.replace(filter, "");
        }
        return errMsg;
    }
}
