package com.selvirel.util;

import java.util.List;

/**
 * 列表辅助类
 */
public class ListUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isValidIndex(int index, List<?> list) {
        return index >= 0 && !isEmpty(list) && index < list.size();
    }

    /**
     * 判断两个列表的元素是否依次相等；两个都为空（或 null）时视为相等
     */
    public static boolean isEqual(List<?> left, List<?> right) {
        if (isEmpty(left) || isEmpty(right)) {
            if (isEmpty(left) && isEmpty(right)) {
                return true;
            }
            return false;
        }
        if (left.size() != right.size()) {
            return false;
        }
        int size = left.size();
        for (int i = 0; i < size; i++) {
            Object objectA = left.get(i);
            Object objectB = right.get(i);

            if (!objectA.equals(objectB)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isIndexValid(int index, List<?> list) {
        return isValidIndex(index, list);
    }
}
