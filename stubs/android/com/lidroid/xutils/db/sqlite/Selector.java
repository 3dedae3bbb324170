// Stand-in for xUtils 2 (database part): stores annotated objects in Android SQLite; see README.
package com.lidroid.xutils.db.sqlite;

/** A query on one entity class: one optional condition and one optional ascending order. */
public class Selector {

    private final Class<?> mEntityType;
    private String mWhereColumn;
    private String mWhereOperator;
    private Object mWhereValue;
    private String mOrderBy;

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** op is "=" or "!="; the value is passed to SQLite as a parameter. */
    public Selector where(String columnName, String op, Object value) {
        if (!"=".equals(op) && !"!=".equals(op)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        mWhereColumn = columnName;
        mWhereOperator = op;
        mWhereValue = value;
        return this;
    }

    public Selector orderBy(String columnName) {
        mOrderBy = columnName;
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    /** The WHERE and ORDER BY clauses (possibly empty), with a ? for the value. */
    public String getClauses() {
        StringBuilder sql = new StringBuilder();
        if (mWhereColumn != null) {
            sql.append(" WHERE ").append(quote(mWhereColumn)).append(' ').append(mWhereOperator).append(" ?");
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(quote(mOrderBy));
        }
        return sql.toString();
    }

    /** The parameters of getClauses(). */
    public String[] getArgs() {
        if (mWhereColumn == null) {
            return null;
        }
        Object value = mWhereValue instanceof Boolean ? (((Boolean) mWhereValue) ? 1 : 0) : mWhereValue;
        return new String[]{String.valueOf(value)};
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}
