package cn.ralvidor.downloadlib.logic;

import java.util.Comparator;

/**
 * Orders a SegmentManager's segments by start, so that the waiting segment at the end of the list
 * is the one furthest into the file (SegmentManager.nextSegment cuts from there).
 */
public class WaitingSegmentComparator implements Comparator
{
    public WaitingSegmentComparator(SegmentManager manager)
    {
    }

    @Override
    public int compare(Object a, Object b)
    {
        return Long.compare(((Segment) a).start, ((Segment) b).start);
    }
}
