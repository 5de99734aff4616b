/*
 * Builds a MultiLevelComparator from comparator creators registered by name, in the order the
 * context's sequence lists them.
 */
package cn.ralvidor.gamesdk.utils.sort;

import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.collection.CollectionUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 策略构建器
 */
public class SortStrategy<T, C extends Sequence> {

    private Map<String, Creator> mCreatorMap = new HashMap<>();

    public void registerComparatorCreator(String name, Creator creator) {
        // Registering an existing name replaces the earlier creator.
        mCreatorMap.put(name, creator);
    }


    public Comparator<T> build(C context) {
        // A null context or an empty sequence yields null rather than a comparator.
        if (context == null || CollectionUtil.isEmpty(context.sequence())) {
            Check.d(false);
            return null;
        }
        MultiLevelComparator<T> comparator = new MultiLevelComparator<>();
        // Names without a registered creator, and creators that return null, are skipped. The
        // result may therefore hold no comparators, and it then treats all items as equal.
        for (String name : context.sequence()) {
            Creator creator = mCreatorMap.get(name);
            if (creator == null) continue;
            Comparator c = creator.create(context);
            if (c != null) {
                comparator.next(c);
            }
        }
        return comparator;
    }

    public interface Creator<T, C extends Sequence> {
        Comparator<T> create(C context);
    }
}
