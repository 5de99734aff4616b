/*
 * Half-open byte range [start, end) of a download, with a copy constructor, a JSON reader and a
 * start that can only move forward up to end.
 */
package cn.ralvidor.downloadlib.logic;

import cn.ralvidor.downloadlib.util.DownloadManagerLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Segment
{

    // 段的起始位置
    public long start;

    // 段的结束位置，左闭右开 [start,end)
    public long end;

    private static final DownloadManagerLog logger = DownloadManagerLog.getLogger(Segment.class.getName());

    public Segment(long start, long end)
    {
        this.start = start;
        this.end = end;
    }

    public Segment(Segment otherSegment)
    {
        this.start = otherSegment.start;
        this.end = otherSegment.end;
    }

    public static Segment fromJson(JSONObject obj)
    {
        if (obj == null) {
            return null;
        }
        // Both keys must be present and numeric; otherwise the error is logged and null is
        // returned.
        Segment seg = new Segment(0, 0);
        try {
            seg.start = obj.getLong("start");
            seg.end = obj.getLong("end");
            return seg;
        } catch (JSONException e) {
            logger.error(e);
        }
        return null;
    }

    public final void advanceStart(long delta)
    {
        // The start never passes end, so a range that began with start at or before end never gets
        // a negative length. Example: [0, 100) advanced by 150 becomes [100, 100).
        start += delta;
        if (start > end) {
            start = end;
        }
    }

    public final long length()
    {
        return end - start;
    }

    @Override
    public String toString()
    {
        return "[" + start + ", " + end + ")";
    }
}
