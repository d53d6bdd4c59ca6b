/*
 * Maps the entities of one class to rows of a table through the EntitySpec the database manager
 * gives for that class. find creates each entity with its no-argument constructor, fills it column
 * by column and runs its PostLoad methods. addOrUpdate runs the PrePersist or PreUpdate methods,
 * then turns the columns into ContentValues. Values go out through put and come back through read,
 * and fields are reached through a getter or setter where the column has one. Every public method
 * is synchronized on the repository, so calls on one instance run one at a time.
 */
package co.selrania.android.orm.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.selrania.android.orm.spec.ColumnSpec;
import co.selrania.android.orm.spec.EntitySpec;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the entities of one class in their table of a BaseDatabaseManager.
 */
public abstract class BaseRepository<T extends BaseEntity> {

    /**
     * Rows are matched on _id with the key passed as a string argument, so numeric and text keys
     * share this one selection.
     */
    private static final String ID_SELECTION = "_id = ?";

    protected final BaseDatabaseManager mDatabaseManager;
    /**
     * find instantiates this class for each row, so it needs an accessible no-argument
     * constructor.
     */
    private final Class<? extends T> mEntityClass;
    private final EntitySpec mSpec;

    /**
     * A repository of the entity class that the subclass names as its type argument.
     */
    @SuppressWarnings("unchecked")
    public BaseRepository(@NonNull BaseDatabaseManager databaseManager) {
        mDatabaseManager = databaseManager;
        // Takes the type argument of the direct superclass, so the subclass must extend
        // BaseRepository directly with a concrete class, as in extends BaseRepository<Foo>;
        // otherwise the cast to ParameterizedType or to Class fails.
        mEntityClass = (Class<? extends T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        mSpec = databaseManager.getSpec(mEntityClass);
    }

    public BaseRepository(@NonNull BaseDatabaseManager databaseManager, @NonNull Class<? extends T> entityClass) {
        mDatabaseManager = databaseManager;
        mEntityClass = entityClass;
        mSpec = databaseManager.getSpec(entityClass);
    }

    @NonNull
    public synchronized List<T> findAll() {
        return find(null, null);
    }

    @Nullable
    public synchronized T findById(@NonNull String id) {
        List<T> found = find(ID_SELECTION, new String[]{id});
        // Gives the first matching row by _id, or null when no row matches.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Inserts a new entity, its generated key set back into it, or updates the stored one with its key; an entity
     * whose key no row holds is inserted with that key.
     */
    public synchronized void addOrUpdate(@NonNull T entity) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Object key = get(mSpec.primaryKey, entity);
        // A null key or a numeric key of 0 counts as not yet stored: an Integer 0 or a Long 0 is
        // new, while a non-null String key is never new.
        boolean isNew = key == null || (key instanceof Number && ((Number) key).longValue() == 0);
        // For a key that is not new, one count query chooses between the PreUpdate and PrePersist
        // callbacks.
        boolean isStored = !isNew && DatabaseUtils.queryNumEntries(db, mSpec.name, ID_SELECTION, new String[]{String.valueOf(key)}) > 0;

        call(isStored ? mSpec.preUpdates : mSpec.prePersists, entity);

        ContentValues values = new ContentValues();
        for (ColumnSpec column : mSpec.columns) {
            // The key column is left out only for a new entity whose key SQLite assigns, so that
            // the database picks the key.
            if (!(column.primaryKey && isNew && column.incrementBySqlite)) {
                put(values, column.columnName, get(column, entity));
            }
        }

        if (isNew) {
            // insertOrThrow throws SQLException on failure instead of returning -1.
            long id = db.insertOrThrow(mSpec.name, null, values);
            // The returned rowid becomes the key; for an Integer key the long is narrowed, so 7L
            // is set as Integer 7.
            if (mSpec.primaryKey.incrementBySqlite) {
                set(mSpec.primaryKey, entity, Integer.class.equals(mSpec.primaryKey.typeClass) ? (Object) (int) id : (Object) id);
            }
        } else if (db.update(mSpec.name, values, ID_SELECTION, new String[]{String.valueOf(key)}) == 0) {
            // Here the PrePersist methods have already run above, because isStored was false.
            db.insertOrThrow(mSpec.name, null, values);
        }
    }

    public synchronized void deleteAll() {
        mDatabaseManager.getWritableDatabase().delete(mSpec.name, null, null);
    }

    public synchronized void deleteById(@NonNull String id) {
        mDatabaseManager.getWritableDatabase().delete(mSpec.name, ID_SELECTION, new String[]{id});
    }

    private List<T> find(@Nullable String selection, @Nullable String[] selectionArgs) {
        List<T> result = new ArrayList<>();
        // try-with-resources closes the cursor even when a setter or callback throws.
        try (Cursor cursor = mDatabaseManager.getReadableDatabase().query(mSpec.name, null, selection, selectionArgs, null, null, "_id")) {
            while (cursor.moveToNext()) {
                T entity = mEntityClass.newInstance();
                for (ColumnSpec column : mSpec.columns) {
                    int index = cursor.getColumnIndex(column.columnName);
                    // Columns absent from the result are skipped, and a NULL is never written into
                    // a primitive field, which keeps its Java default such as 0 or false.
                    if (index >= 0 && !(cursor.isNull(index) && column.field.getType().isPrimitive())) {
                        set(column, entity, read(cursor, index, column.typeClass));
                    }
                }
                call(mSpec.postLoads, entity);
                result.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Can't create a " + mEntityClass.getName(), e);
        }
        return result;
    }

    /**
     * Converts a cell by the column's type class: Integer and Long as numbers, Boolean as nonzero,
     * anything else as a string; a NULL cell gives null whatever the type.
     */
    @Nullable
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        } else if (type.equals(Integer.class)) {
            return cursor.getInt(index);
        } else if (type.equals(Long.class)) {
            return cursor.getLong(index);
        } else if (type.equals(Boolean.class)) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    /**
     * Mirrors read: a Boolean is stored as 1 or 0, and any type other than Integer, Long or
     * Boolean is stored through toString.
     */
    private static void put(ContentValues values, String columnName, @Nullable Object value) {
        if (value == null) {
            values.putNull(columnName);
        } else if (value instanceof Integer) {
            values.put(columnName, (Integer) value);
        } else if (value instanceof Long) {
            values.put(columnName, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(columnName, (Boolean) value ? 1 : 0);
        } else {
            values.put(columnName, value.toString());
        }
    }

    /**
     * Prefers the column's getter and falls back to the field; any reflection failure, including
     * an exception thrown inside the getter, becomes an IllegalStateException.
     */
    @Nullable
    private static Object get(ColumnSpec column, Object entity) {
        try {
            return column.getter != null ? column.getter.invoke(entity) : column.field.get(entity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't read " + column.name, e);
        }
    }

    private static void set(ColumnSpec column, Object entity, @Nullable Object value) {
        try {
            if (column.setter != null) {
                column.setter.invoke(entity, value);
            } else {
                column.field.set(entity, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't write " + column.name, e);
        }
    }

    /**
     * A null list means there are no callbacks; the methods run in list order with no arguments,
     * and the first failure stops the rest.
     */
    private static void call(@Nullable List<Method> methods, Object entity) {
        if (methods != null) {
            for (Method method : methods) {
                try {
                    method.invoke(entity);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Can't call " + method.getName(), e);
                }
            }
        }
    }
}
