/*
 * A log item whose content is a key/value map that also carries its action, with pv counting how
 * many identical items were merged into it. Equality compares only the content map, so pv doesn't
 * affect merging. The upload text is the content sorted by key with pv appended last. Priority is
 * looked up from the action and collapsed to 2 or 3.
 */
package cn.ralvidor.ejoya.stat;

import cn.ralvidor.ejoya.stat.access.AdpStatPriority;

import com.ralvidor.aclog.AcLog;
import com.ralvidor.aclog.AcLogItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BizLogItem extends AcLogItem {

    public static final String ACTION = "action";
    //相同内容的日志合并时累计的次数
    public AtomicInteger pv = new AtomicInteger(1);

    public BizLogItem(AcLog acLog, String action) {
        super(acLog, action);
        add(ACTION, action);
        pv.set(1);
    }

    public BizLogItem removeParam(String key) {
        mContentData.remove(key);
        return this;
    }

    public void increasePV() {
        pv.incrementAndGet();
    }

    /**
     * 构建上传的数据, 这里主要是为了保证数据格式
     *
     * @return 将要上传的数据
     */
    @Override
    public String buildUploadContent() {
        return this.toString();
    }

    /**
     * 按key升序排序，拼装成基本的字符串，末尾拼装pv，然后再返回.
     */
    @Override
    public String toString() {
        List<Map.Entry<String, String>> list = new ArrayList<>();
        list.addAll(mContentData.entrySet());
        // Sorting by key makes the output independent of the map's iteration order, so equal
        // contents give equal strings.
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> t0, Map.Entry<String, String> t1) {
                return t0.getKey().compareTo(t1.getKey());
            }
        });
        return new BizLogStringUtil.BizLogBuilder().add(list).add("pv", String.valueOf(pv.get())).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BizLogItem) {
            BizLogItem bizLog = (BizLogItem) o;
            return mContentData.equals(bizLog.mContentData);
        }
        return false;
    }

    @Override
    protected int getPriority() {
        return priorityMap(AdpStatPriority.getStatPriorityByAction(mContentData.get(ACTION)));
    }

    public static int priorityMap(int priority) {
        // Only priority 2 stays distinct; every other value, for example 1 or 5, becomes 3.
        switch (priority) {
            case 2:
                return 2;
            default:
                return 3;
        }
    }

}
