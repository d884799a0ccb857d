// Small replacement for LitePal's query object: the conditions of DataSupport.where(..).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Rows of the class's table matching the conditions, in id order. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, null);
    }
}
