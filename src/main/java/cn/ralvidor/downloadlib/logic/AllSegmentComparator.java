package cn.ralvidor.downloadlib.logic;

/**
 * Orders ready and waiting segments together by start (SegmentManager.getAllSegments).
 */
public class AllSegmentComparator extends WaitingSegmentComparator
{
    public AllSegmentComparator(SegmentManager manager)
    {
        super(manager);
    }
}
