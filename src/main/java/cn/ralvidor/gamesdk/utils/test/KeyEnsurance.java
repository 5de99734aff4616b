/*
 * Checks by reflection that the int constants declared in the class named at construction have no
 * duplicate values, and leaves the sign rule to each subclass. ensure() loads that class and reads
 * every declared field with a null target. Each Integer value goes first to checkPositiveNegative,
 * then into a SparseArray keyed by the value. The first repeated value stops the scan and is
 * reported through Check.d with both field names.
 */
package cn.ralvidor.gamesdk.utils.test;

import android.util.SparseArray;

import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Field;

/**
 * Key不可以重复, 正负由子类检查
 */
public abstract class KeyEnsurance {
    protected String mClassName;

    public KeyEnsurance(String className) {
        mClassName = className;
    }

    public void ensure() {
        boolean pass = true;
        String key1 = null, key2 = null;
        try {
            Class clazz = Class.forName(mClassName);
            Field[] fields = clazz.getDeclaredFields();
            // A class with no declared fields has nothing to compare.
            if (fields == null || fields.length == 0) {
                return;
            }
            SparseArray<String> map = new SparseArray<>();
            for (Field field : fields) {
                Object value = ReflectionUtils.getFieldValue(null, field);
                String key = field.getName();
                // Fields whose value is not an Integer are skipped, so they take part in neither
                // the sign check nor the duplicate check.
                if (value instanceof Integer) {
                    checkPositiveNegative((Integer) value);
                    String s = map.get((Integer) value);
                    if (s != null) {
                        pass = false;
                        key1 = s;
                        key2 = key;
                        // Only the first clash is reported; for A=1, B=2, C=1 the message names A
                        // and C.
                        break;
                    } else {
                        map.put((Integer) value, key);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // An unknown class name leaves pass true, so nothing reaches Check.d.
            e.printStackTrace();
        }
        if (!pass) {
            String tip = "Key出现重复, " + key1 + "=" + key2;
            if (key1 != null && key2 != null) {
                Check.d(false, tip);
            }
        }
    }

    protected abstract void checkPositiveNegative(Integer value);
}
