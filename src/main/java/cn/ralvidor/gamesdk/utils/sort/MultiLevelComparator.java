/*
 * Chains comparators in priority order: compare returns the first non-zero result, and returns 0
 * if all of them tie or none are set.
 */
package cn.ralvidor.gamesdk.utils.sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 逐级比较
 */
public class MultiLevelComparator<T> implements Comparator<T> {
    private List<Comparator<T>> mComparators;

    @SafeVarargs
    public MultiLevelComparator(Comparator<T>... comparators) {
        // Copied into an ArrayList because the Arrays.asList view is fixed-size and next() must be
        // able to append.
        mComparators = new ArrayList<>(Arrays.asList(comparators));
    }


    @Override
    public int compare(T o1, T o2) {
        int result = 0;
        for (Comparator<T> c : mComparators) {
            result = c.compare(o1, o2);
            if (result != 0) {
                return result;
            }
        }
        return result;
    }

    public void next(Comparator<T> comparator) {
        mComparators.add(comparator);
    }
}
