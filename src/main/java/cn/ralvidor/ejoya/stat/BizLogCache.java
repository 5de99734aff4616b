/*
 * Merges duplicate log items before they reach the inherited cache. For actions whose priority
 * isn't 2, the time fields are stripped first. An item whose remaining content equals a cached one
 * then only raises that item's pv count instead of adding a new entry.
 */
package cn.ralvidor.ejoya.stat;

import com.ralvidor.aclog.AcLogItemBase;
import com.ralvidor.aclog.DefaultAcLogCache;
import com.ralvidor.aclog.IAcLogPersist;

public class BizLogCache extends DefaultAcLogCache {

    public BizLogCache(IAcLogPersist persist) {
        super(persist);
    }

    @Override
    public synchronized void addCache(AcLogItemBase acLog) {
        // This must run before the loop, because equality compares the whole content, time fields
        // included. Both casts assume every cached item is a BizLogItem.
        removeUnnecessaryParam(acLog);
        for (AcLogItemBase item : mCaches) {
            if (item.equals(acLog)) {
                ((BizLogItem) item).increasePV();
                return;
            }
        }
        super.addCache(acLog);
    }

    /**
     * 优先级不是2的日志去除操作时间和时间戳记录,以便相同内容的日志可以合并
     */
    private void removeUnnecessaryParam(AcLogItemBase bizLog) {
        if (((BizLogItem) bizLog).getPriority() != 2) {
            ((BizLogItem) bizLog).removeParam(BizLogConstant.Time.CostTime);
            ((BizLogItem) bizLog).removeParam(BizLogConstant.Time.TS);
        }
    }
}
