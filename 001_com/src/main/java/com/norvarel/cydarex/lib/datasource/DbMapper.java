/*
 * Converts a list of one model type into another with a caller-supplied ModelMapping, dropping any
 * element the mapping turns into null.
 */
package com.norvarel.cydarex.lib.datasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbMapper {

    public static <P, D> List<D> map(List<P> paramList, ModelMapping<P, D> mapping) {
        // A null or empty input returns the unmodifiable Collections.emptyList(); otherwise a new
        // ArrayList is built, so [a, b] with b mapping to null gives [a'].
        if (paramList == null || paramList.size() == 0) {
            return Collections.emptyList();
        }
        List<D> retList = new ArrayList<>();
        for (P paramItem : paramList) {
            D item = mapping.map(paramItem);
            if (item == null) {
                continue;
            }
            retList.add(item);
        }
        return retList;
    }
}
