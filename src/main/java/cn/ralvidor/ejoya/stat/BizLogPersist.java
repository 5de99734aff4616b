/*
 * Stores log strings in a local database through the DAO, encrypting each one on write and
 * decrypting it on read, and maps the persistence interface onto DAO calls. Fetched rows come back
 * keyed by row id, and those ids are what remove(Collection) takes to delete rows. Trimming by
 * size logs the deletion count and reports it as a DELETE_LOG tech stat.
 */
package cn.ralvidor.ejoya.stat;

import android.content.Context;

import cn.ralvidor.ejoya.net.dto.secure.AESCipher;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.ralvidor.ejoya.stat.access.BizLogDao;
import cn.ralvidor.ejoya.stat.access.StatInfo;
import cn.normero.library.stat.log.NGLog;

import com.ralvidor.aclog.IAcLogPersist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BizLogPersist implements IAcLogPersist {

    private final static NGLog LOGGER = NGLog.createNGLog(BizLogPersist.class.getName());

    private final BizLogDao dao;

    public BizLogPersist(Context context) {
        dao = new BizLogDao(context, "bizlog_dao.db");
    }


    @Override
    public void add(long ts, int priority, String log) {
        // The text is encoded with the platform default charset before encryption, and fetch
        // decodes with the same default, so the two must stay paired.
        StatInfo info = new StatInfo(0, encrypt(log.getBytes()), priority, ts);
        dao.add(info);
    }

    @Override
    public void add(long ts, int priority, Collection<String> logs) {
        List<StatInfo> stats = new ArrayList<>();
        for (String log : logs) {
            StatInfo info = new StatInfo(0, encrypt(log.getBytes()), priority, ts);
            stats.add(info);
        }
        dao.add(stats);
    }

    @Override
    public Map<Integer, String> fetch(long time, int priority) {
        return fetch(time, priority, Integer.MAX_VALUE);
    }

    @Override
    public Map<Integer, String> fetch(long time, int priority, int limit) {
        // A negative limit means no limit, the same as the two-argument overload.
        if (limit < 0) {
            limit = Integer.MAX_VALUE;
        }

        Map<Integer, String> results = new HashMap<>();
        List<StatInfo> items = dao.getStatInfoListByPriorityAndTime(time, priority, limit);
        if (items == null || items.isEmpty()) {
            return results;
        }

        results = new HashMap<>(items.size());
        // The loop also stops at limit in case the DAO returns more rows than were asked for.
        for (int i = 0; i < items.size() && i < limit; i++) {
            results.put(items.get(i)._id, new String(decrypt(items.get(i).data)));
        }
        return results;
    }

    @Override
    public int remove(long time) {
        return dao.removeExpiredData(time);
    }

    @Override
    public int remove(Collection<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }

        // Builds a parenthesised id list for the DAO and skips nulls; for example, ids 4, null, 7
        // give "(4,7)" once the trailing comma is swapped for ')'.
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        Iterator<Integer> intIter = ids.iterator();
        while (intIter.hasNext()) {
            Integer value = intIter.next();
            if (value != null) {
                builder.append(value.intValue());
                builder.append(',');
            }
        }
        builder.deleteCharAt(builder.length() - 1).append(')');
        return dao.remove(builder.toString());
    }

    @Override
    public int getCount() {
        return dao.getCount();
    }

    @Override
    public int limitSize(int max) {
        int size = dao.removeOverSizeData(max);
        LOGGER.i("delete count:" + size + " limit count:" + max);
        // Only a nonzero deletion is reported, so a trim that removes nothing sends no stat.
        if (size > 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("deleteCount", String.valueOf(size));
            BizLog.getInstance().submitTechStat(LogStatType.DELETE_LOG, map);
        }
        return size;
    }

    @Override
    public byte[] encrypt(byte[] plain) {
        return AESCipher.encrypt(plain, AESCipher.KEY);
    }

    @Override
    public byte[] decrypt(byte[] encrypted) {
        return AESCipher.decrypt(encrypted, AESCipher.KEY);
    }

    @Override
    public void close() {
        dao.close();
    }
}
