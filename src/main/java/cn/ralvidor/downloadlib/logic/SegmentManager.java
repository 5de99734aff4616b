/*
 * Hands out byte ranges of a download to workers and keeps track of them. waitingSegments holds
 * ranges currently handed out, readySegments holds returned or restored ranges to issue again, and
 * nextOffset marks how far fresh ranges have been carved from totalSize. nextSegment takes a ready
 * range first, then a fresh one, then splits a waiting range in two; recycleSegment and
 * removeWaitingSegment move or shrink entries as work ends. Every method is synchronized on the
 * instance, so the lists and offsets change together.
 */
package cn.ralvidor.downloadlib.logic;

import cn.ralvidor.downloadlib.util.DownloadManagerLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SegmentManager
{
    private static final DownloadManagerLog logger = DownloadManagerLog.getLogger(SegmentManager.class.getName());

    private ArrayList waitingSegments = new ArrayList();

    private ArrayList readySegments = new ArrayList();

    private int segmentSize;

    private long totalSize;

    // 自增偏移量，值为已分配的数据总大小。
    private long nextOffset;

    /**
     * totalSize starts at 0, so setTotalSize must be called before any fresh range can be issued.
     */
    private SegmentManager(int segmentSize, long totalSize)
    {
        this.segmentSize = segmentSize;
        this.totalSize = 0;
    }

    public SegmentManager(int segmentSize)
    {
        this(segmentSize, 0);
    }

    public final synchronized void setNextOffset(long offset)
    {
        nextOffset = offset;
    }

    public final synchronized long getNextOffset()
    {
        return nextOffset;
    }

    public final synchronized long getTotalSize()
    {
        return totalSize;
    }

    public final synchronized void setTotalSize(long value)
    {
        totalSize = value;
    }

    public final synchronized void reset()
    {
        // segmentSize is zeroed too, so after reset fresh ranges have zero length and nextSegment
        // can only hand out ready ranges or splits.
        segmentSize = 0;
        totalSize = 0;
        nextOffset = 0;
        waitingSegments.clear();
        readySegments.clear();
    }

    /**
     * nextSegment 方法规则说明：
     * 如果 readySegments 非空，取第一条，waitingSegments + 1；
     * 否则，取 nextOffset 的分片，waitingSegments + 1；如果超出totalize，返回null；
     * 多线程分片的情况下，可以进一步切割。
     * 
     * @return a unique new segment
     */
    public final synchronized Segment nextSegment()
    {
        long expected = nextOffset;
        long segEnd = nextOffset + this.segmentSize;

        // Ready ranges are issued whole, without the segmentSize limit.
        if (readySegments.size() > 0) {
            Segment seg = (Segment) readySegments.get(0);
            readySegments.remove(0);
            waitingSegments.add(seg);
            return seg;
        }

        // Example: segmentSize 262144, nextOffset 786432 and totalSize 900000 give the fresh range
        // [786432, 900000) and move nextOffset to 900000.
        if (segEnd > totalSize) {
            segEnd = totalSize;
        }
        if (segEnd > expected) {
            Segment segment = new Segment(expected, segEnd);
            waitingSegments.add(segment);
            nextOffset = segEnd;
            return segment;
        }
        else {
            logger.info("overlap-download, mWaitingSegmets=" + waitingSegments, new Object[] {});
            // Nothing fresh is left; with no waiting range there is nothing to share, so null is
            // returned.
            if (waitingSegments.size() <= 0) {
                return null;
            }

            // 最小分度的分片大小为 64k * n;
            // 从尾部到头部， 找到第一个长度 segment->length 大于 2 * 64k * n 字节的分片，
            // 将其从中间切一刀，不对齐的部分放到下载的末尾。
            int minSegmentSize = DownloadConfig2.getInstance().minSegmentSize;
            // Scans from the last waiting range backwards and splits the first one at least twice
            // minSegmentSize long, rounding the halfway point up to a multiple of minSegmentSize.
            // Example with 65536: [0, 300000) has cut 150000, rounded to 196608, so the original
            // shrinks to [0, 196608) and [196608, 300000) is returned and also added to
            // waitingSegments.
            for (int i = waitingSegments.size(); (--i) >= 0;) {
                Segment seg = (Segment) waitingSegments.get(i);
                if (seg.length() >= minSegmentSize * 2) {
                    Segment cutSeg = new Segment(seg);
                    long cut = seg.length() / 2;
                    cut = (cut + minSegmentSize - 1) / minSegmentSize * minSegmentSize;

                    cutSeg.advanceStart(cut);
                    if (cut > 0) {
                        seg.end = (seg.start + cut);
                    }
                    waitingSegments.add(cutSeg);
                    Collections.sort(waitingSegments, new WaitingSegmentComparator(this));
                    logger.info("[cut] overlap-download, cutSeg=" + cutSeg + ", mWaitingSegmets=" + waitingSegments, new Object[] {});
                    return cutSeg;
                }
            }
            return null;
        }
    }

    /**
     * 移除一个waitingSegments中的segment，到readySegments中。
     * @param segment
     */
    public final synchronized void recycleSegment(Segment segment)
    {
        // A copy is stored, so later changes to the caller's object do not reach readySegments.
        Segment seg = new Segment(segment);
        removeWaitingSegment(seg);
        readySegments.add(seg);
    }

    /**
     * 加锁
     * @param segment
     */
    public final synchronized void removeWaitingSegment(Segment segment)
    {
        // Matches on start only. A range reaching the waiting one's end removes it; a shorter one
        // is taken as a finished prefix. Example: waiting [0, 262144) and given [0, 100000) leave
        // [100000, 262144). With no match nothing changes.
        for (int i = 0; i < waitingSegments.size(); ++i) {
            Segment w = (Segment) waitingSegments.get(i);
            if (w != null && segment.start == w.start) {
                if (segment.end >= w.end) {
                    waitingSegments.remove(i);
                }
                else {
                    w.advanceStart(segment.length());
                }
                return;
            }
        }
    }

    public final synchronized boolean isComplete()
    {
        // totalSize must be positive, so a manager that never got a size is never complete.
        return ((totalSize > 0) && (nextOffset == totalSize) && waitingSegments.isEmpty() && readySegments.isEmpty());
    }

    /**
     * 计算未分配数据大小。
     * 未分配数据 = nextOffset 减去 waitingSegments/readySegments 中的未下载数据
     * @return
     */
    public final synchronized long getUnassignedBytes()
    {
        // 加锁
        long unassigned = nextOffset;

        // Example: nextOffset 786432 with waiting [524288, 786432) and ready [0, 65536) gives
        // 786432 - 262144 - 65536 = 458752; empty or negative ranges are skipped.
        for (Iterator iterator = waitingSegments.iterator(); iterator.hasNext();) {
            Segment seg = (Segment) iterator.next();
            long segLen = seg.length();
            if (segLen > 0) {
                unassigned -= segLen;
            }
        }

        for (Iterator iterator = readySegments.iterator(); iterator.hasNext();) {
            Segment seg = (Segment) iterator.next();
            long segLen = seg.length();
            if (segLen > 0) {
                unassigned -= segLen;
            }
        }

        return (unassigned > 0 ? unassigned : 0);
    }

    public final synchronized long getRemainingBytes()
    {
        // With totalSize 900000 and the numbers above this gives 441248.
        return (totalSize - getUnassignedBytes());
    }

    public final synchronized List getAllSegments()
    {
        // The new list holds the same Segment objects as both internal lists, ordered by
        // AllSegmentComparator, so changing an element changes the manager's state.
        List list = new ArrayList(readySegments.size() + waitingSegments.size());
        list.addAll(readySegments);
        list.addAll(waitingSegments);
        Collections.sort(list, new AllSegmentComparator(this));
        return list;
    }

    public final synchronized void addReadySegments(List segments)
    {
        // Appends without checking for duplicates or for overlap with waiting ranges.
        readySegments.addAll(segments);
    }
}
