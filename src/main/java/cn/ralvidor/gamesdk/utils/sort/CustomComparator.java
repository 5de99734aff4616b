/*
 * Orders objects by where their key appears in the constructor's list. Each listed key gets the
 * bit 1 << position, and compare orders by that value, so with keys a, b, c (1, 2, 4) c sorts
 * after a, and unlisted keys, worth 0, sort first.
 */
package cn.ralvidor.gamesdk.utils.sort;

import cn.ralvidor.gamesdk.utils.collection.CollectionUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public abstract class CustomComparator<T, E> implements Comparator<T> {

    private final Map<E, Long> POWER_MAP = new HashMap<>();

    public CustomComparator(E... args) {
        // At most 63 keys are allowed, so the highest bit, 1L << 62, stays a positive long.
        if (CollectionUtil.isEmpty(args) || args.length > Long.SIZE - 1) {
            throw new IllegalArgumentException("The length of parameters must be less than " + Long.SIZE);
        }
        for (int i = 0; i < args.length; i++) {
            Object k = POWER_MAP.put(args[i], 1L << i);
            if (k != null) {
                throw new IllegalArgumentException("Repeat item:" + k);
            }
        }
    }

    @Override
    public final int compare(T o1, T o2) {
        return calcPower(o1).compareTo(calcPower(o2));
    }

    protected abstract E getCompareKey(T data);

    protected Long calcPower(T data) {
        Long power = 0L;
        Long p = POWER_MAP.get(getCompareKey(data));
        if (p != null) {
            power |= p;
        }
        return power;
    }
}
