/*
 * Plain holder for one row of the stat table, written and read field by field by BizLogDao. The
 * four-argument constructor leaves extend1 at 0 and extend2 null.
 */
package cn.ralvidor.ejoya.stat.access;

public class StatInfo {
    public int priority;
    public long insertTime;
    public int extend1;
    public String extend2;
    /**
     * Filled only for rows read back from the database; on insert it is ignored and the database
     * assigns the id.
     */
    public int _id;
    public byte[] data;

    public StatInfo(int id, byte[] data, int priority, long iTime) {
        this._id = id;
        this.data = data;
        this.priority = priority;
        insertTime = iTime;
    }

    public StatInfo(int id, byte[] data, int priority, long iTime, int extend1, String extend2) {
        this(id, data, priority, iTime);
        this.extend1 = extend1;
        this.extend2 = extend2;
    }
}
