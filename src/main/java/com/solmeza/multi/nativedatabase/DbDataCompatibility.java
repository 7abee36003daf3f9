package com.solmeza.multi.nativedatabase;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Reads one row where older databases may hold several rows for the same key (QueryBuilder.unique
 * would throw then): the row written last wins. No row gives null.
 */
public class DbDataCompatibility {

    public static <T> T getRealData(QueryBuilder<T> queryBuilder) {
        if (queryBuilder == null) {
            return null;
        }
        List<T> list = queryBuilder.list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Last in list order. Without an orderBy on the builder, that order is whatever the
        // database returns.
        return list.get(list.size() - 1);
    }
}
