/*
 * Maps each entity class to an EntitySpec once and caches it. onCreate builds one CREATE TABLE per
 * cached spec. onUpgrade creates the tables that are absent and, for existing tables, adds the
 * columns newer than the old version. Both callbacks iterate only the cache, so every entity class
 * must be registered before the helper first opens the database.
 */
package co.selrania.android.orm.base;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import co.selrania.android.orm.spec.ColumnSpec;
import co.selrania.android.orm.spec.EntitySpec;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SQLite database of a set of entity classes: one table for each, its columns from the entity's @Column fields.
 */
public class BaseDatabaseManager extends SQLiteOpenHelper {

    /**
     * Insertion order is kept, so tables are created in the order the classes were passed.
     */
    private final Map<Class<? extends BaseEntity>, EntitySpec> mSpecs = new LinkedHashMap<>();

    @SafeVarargs
    public BaseDatabaseManager(@NonNull Context context, @NonNull String databaseName, int version,
                               @NonNull Class<? extends BaseEntity>... entityClasses) {
        super(context, databaseName, null, version);
        // Every class is mapped eagerly, so a class that can't be mapped fails at construction
        // rather than on first open.
        for (Class<? extends BaseEntity> entityClass : entityClasses) {
            getSpec(entityClass);
        }
    }

    @NonNull
    public synchronized EntitySpec getSpec(@NonNull Class<? extends BaseEntity> entityClass) {
        EntitySpec spec = mSpecs.get(entityClass);
        if (spec == null) {
            try {
                spec = EntitySpec.fromEntityClass(entityClass);
            } catch (Exception e) {
                throw new IllegalArgumentException("Can't map " + entityClass.getName(), e);
            }
            mSpecs.put(entityClass, spec);
        }
        return spec;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (EntitySpec spec : mSpecs.values()) {
            createTable(db, spec);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (EntitySpec spec : mSpecs.values()) {
            // Counts the sqlite_master rows that are tables with this name. A count of 0 means the
            // table is new since the old version.
            if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?", new String[]{spec.name}) == 0) {
                createTable(db, spec);
            } else {
                for (ColumnSpec column : spec.columns) {
                    // For example, upgrading from version 2 to 4 adds the columns with since 3 or
                    // 4 and skips those with since 1 or 2. SQLite rejects an added column that is
                    // NOT NULL without a non-null default.
                    if (column.sinceVersion > oldVersion) {
                        db.execSQL("ALTER TABLE " + spec.name + " ADD COLUMN " + columnDefinition(column));
                    }
                }
            }
        }
    }

    private static void createTable(SQLiteDatabase db, EntitySpec spec) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(spec.name).append(" (");
        for (int i = 0; i < spec.columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columnDefinition(spec.columns.get(i)));
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String columnDefinition(ColumnSpec column) {
        String definition = column.columnName + " " + sqlType(column.typeClass);
        if (column.primaryKey) {
            // A primary key ignores nullable and the default value.
            return definition + (column.incrementBySqlite ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        if (!column.nullable) {
            definition += " NOT NULL";
        }
        if (column.defaultValue != null) {
            // The default is quoted as an SQL string literal, so it's becomes 'it''s'.
            definition += " DEFAULT " + DatabaseUtils.sqlEscapeString(column.defaultValue);
        }
        return definition;
    }

    private static String sqlType(Class<?> type) {
        // Only the boxed classes are checked. Any other class, primitive ones included, maps to
        // TEXT.
        boolean integer = type.equals(Integer.class) || type.equals(Long.class) || type.equals(Boolean.class);
        return integer ? "INTEGER" : "TEXT";
    }
}
