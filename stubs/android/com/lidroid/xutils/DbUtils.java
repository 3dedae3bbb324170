// Stand-in for xUtils 2 (database part): stores annotated objects in Android SQLite; see README.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores objects in one SQLite database of the app. An entity class maps to the table named by
 * its @Table (else its simple name); every non-static, non-transient field of type int, long,
 * float, double, boolean (or their boxes) or String is a column, named by its @Column or else
 * by the field name. The key is the @Id field, else the field named "id"; an int or long key is
 * given by the database on save and set back on the object. Tables are created on first use.
 * Values always go to SQLite as parameters.
 */
public class DbUtils {

    private static final Map<String, DbUtils> OPEN = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final SQLiteDatabase mDatabase;
    private final Set<Class<?>> mCreated = new HashSet<>();

    private DbUtils(SQLiteDatabase database) {
        mDatabase = database;
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    /** One DbUtils per database file, opened in the app's database folder. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils db = OPEN.get(path);
        if (db == null || !db.mDatabase.isOpen()) {
            db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            OPEN.put(path, db);
        }
        return db;
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            insert(entity, false);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        mDatabase.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, false);
            }
            mDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            mDatabase.endTransaction();
        }
    }

    /** Inserts the object, or replaces the row with its key when it has one. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            insert(entity, true);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Writes the named columns (all columns when none are named) to the row with the object's key. */
    public synchronized void update(Object entity, String... columnNames) throws DbException {
        TableInfo table = table(entity.getClass());
        List<Integer> columns = new ArrayList<>();
        if (columnNames == null || columnNames.length == 0) {
            for (int i = 0; i < table.columns.size(); i++) {
                if (i != table.idIndex) {
                    columns.add(i);
                }
            }
        } else {
            for (String name : columnNames) {
                int index = table.names.indexOf(name);
                if (index < 0) {
                    throw new DbException("no column " + name + " in " + table.name);
                }
                columns.add(index);
            }
        }
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(quote(table.names.get(columns.get(i)))).append(" = ?");
        }
        sql.append(" WHERE ").append(quote(table.names.get(table.idIndex))).append(" = ?");
        try {
            createTable(table, entity.getClass());
            SQLiteStatement statement = mDatabase.compileStatement(sql.toString());
            try {
                for (int i = 0; i < columns.size(); i++) {
                    bind(statement, i + 1, table.columns.get(columns.get(i)).get(entity));
                }
                bind(statement, columns.size() + 1, table.columns.get(table.idIndex).get(entity));
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with the object's key. */
    public synchronized void delete(Object entity) throws DbException {
        try {
            remove(entity);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        try {
            createTable(table, entityType);
            mDatabase.execSQL("DELETE FROM " + quote(table.name));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        mDatabase.beginTransaction();
        try {
            for (Object entity : entities) {
                remove(entity);
            }
            mDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            mDatabase.endTransaction();
        }
    }

    /** The objects the selector matches, in its order (an empty list when there are none). */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        TableInfo table = table(type);
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The table is created here when it does not exist yet, so a query on a class that was
            // never saved gives an empty list; xUtils instead returns null from findAll when the
            // entity's table does not exist.
            createTable(table, type);
            cursor = mDatabase.rawQuery("SELECT * FROM " + quote(table.name) + selector.getClauses(), selector.getArgs());
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (int i = 0; i < table.columns.size(); i++) {
                    int index = cursor.getColumnIndex(table.names.get(i));
                    if (index >= 0) {
                        read(cursor, index, table.columns.get(i), entity);
                    }
                }
                result.add((T) entity);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Inserts one object; with replace, a row with the same key is replaced. */
    private void insert(Object entity, boolean replace) throws DbException {
        Class<?> type = entity.getClass();
        TableInfo table = table(type);
        createTable(table, type);
        try {
            Field id = table.columns.get(table.idIndex);
            Object key = id.get(entity);
            boolean newKey = table.autoIncrement && (key == null || ((Number) key).longValue() == 0);
            List<Integer> columns = new ArrayList<>();
            for (int i = 0; i < table.columns.size(); i++) {
                if (i != table.idIndex || !(table.autoIncrement && (newKey || !replace))) {
                    columns.add(i);
                }
            }
            StringBuilder sql = new StringBuilder(replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ")
                    .append(quote(table.name)).append(" (");
            StringBuilder values = new StringBuilder();
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i > 0 ? ", " : "").append(quote(table.names.get(columns.get(i))));
                values.append(i > 0 ? ", ?" : "?");
            }
            sql.append(") VALUES (").append(values).append(')');
            SQLiteStatement statement = mDatabase.compileStatement(sql.toString());
            try {
                for (int i = 0; i < columns.size(); i++) {
                    bind(statement, i + 1, table.columns.get(columns.get(i)).get(entity));
                }
                long rowId = statement.executeInsert();
                if (rowId == -1) {
                    throw new DbException("insert into " + table.name + " failed");
                }
                if (table.autoIncrement && (newKey || !replace)) {
                    if (id.getType() == int.class || id.getType() == Integer.class) {
                        id.set(entity, (int) rowId);
                    } else {
                        id.set(entity, rowId);
                    }
                }
            } finally {
                statement.close();
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void remove(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        TableInfo table = table(type);
        createTable(table, type);
        SQLiteStatement statement = mDatabase.compileStatement("DELETE FROM " + quote(table.name)
                + " WHERE " + quote(table.names.get(table.idIndex)) + " = ?");
        try {
            bind(statement, 1, table.columns.get(table.idIndex).get(entity));
            statement.executeUpdateDelete();
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            statement.close();
        }
    }

    private void createTable(TableInfo table, Class<?> type) {
        if (mCreated.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(quote(table.names.get(i))).append(' ')
                    .append(sqlType(table.columns.get(i).getType()));
            if (i == table.idIndex) {
                sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        mDatabase.execSQL(sql.toString());
        mCreated.add(type);
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else {
            field.set(entity, cursor.getString(index));
        }
    }

    private static final List<Class<?>> INTEGER_TYPES = Arrays.<Class<?>>asList(int.class, Integer.class,
            long.class, Long.class, boolean.class, Boolean.class);
    private static final List<Class<?>> REAL_TYPES = Arrays.<Class<?>>asList(float.class, Float.class,
            double.class, Double.class);

    private static String sqlType(Class<?> type) {
        return INTEGER_TYPES.contains(type) ? "INTEGER" : REAL_TYPES.contains(type) ? "REAL" : "TEXT";
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static TableInfo table(Class<?> type) throws DbException {
        synchronized (TABLES) {
            TableInfo table = TABLES.get(type);
            if (table == null) {
                table = new TableInfo(type);
                TABLES.put(type, table);
            }
            return table;
        }
    }

    /** The table of an entity class: its name, its column fields and which one is the key. */
    private static final class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        int idIndex = -1;
        final boolean autoIncrement;

        TableInfo(Class<?> type) throws DbException {
            Table annotation = type.getAnnotation(Table.class);
            name = annotation != null && annotation.name().length() > 0 ? annotation.name() : type.getSimpleName();
            int namedId = -1;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only int, long, float, double, boolean, their boxes and String become
                    // columns; a field of any other type, such as Date, byte[], short or char, is
                    // silently skipped here, unlike xUtils, which stores such fields through its
                    // column converters.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !(field.getType() == String.class || INTEGER_TYPES.contains(field.getType())
                            || REAL_TYPES.contains(field.getType()))) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    String columnName = column != null ? column.column() : field.getName();
                    if (names.contains(columnName)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(Id.class) && idIndex < 0) {
                        idIndex = columns.size();
                    } else if ("id".equals(field.getName()) && namedId < 0) {
                        namedId = columns.size();
                    }
                    columns.add(field);
                    names.add(columnName);
                }
            }
            if (idIndex < 0) {
                idIndex = namedId;
            }
            if (idIndex < 0) {
                throw new DbException("no @Id or id field in " + type.getName());
            }
            Class<?> idType = columns.get(idIndex).getType();
            autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        }
    }
}
