/*
 * Builds per-field column metadata for an entity class from its Column and PrimaryKey annotations:
 * the column name, a boxed Java type, the primary-key increment mode, the schema version and
 * default, plus the reflective field, getter and setter used to move values.
 * fromAnnotationAndField fills the spec but leaves position and cursorIndex at their defaults for
 * other code to set. The private camel-case helpers turn underscore-separated names into
 * camelCase.
 */
package co.selrania.android.orm.spec;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.util.MethodFinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class ColumnSpec {

    public Field field;
    public Method getter;
    public Method setter;

    public String name;
    public String columnName;
    /**
     * Stays at minus one until a cursor column index is assigned; nothing in this class sets it.
     */
    public int cursorIndex = -1;

    public String type;
    public Class<?> typeClass;

    public String defaultValue;

    public boolean nullable;
    public boolean primaryKey;

    public boolean incrementBySqlite;
    public boolean incrementByOrm;

    public int sinceVersion;
    public int position;

    public static ColumnSpec fromAnnotationAndField(Class<? extends BaseEntity> entityClass, Column annotation, Field field) throws Exception {
        ColumnSpec spec = new ColumnSpec();

        spec.field = field;
        // Lets later reflective reads and writes reach private fields.
        spec.field.setAccessible(true);

        spec.name = spec.field.getName();
        spec.columnName = annotation.name();

        // An empty annotation name falls back to the Java field name, so a field userName with no
        // name maps to column userName.
        if("".equals(spec.columnName)) {
            spec.columnName = spec.name;
        }

        spec.nullable = annotation.nullable();

        spec.typeClass = spec.field.getType();
        // Only int, long and boolean are boxed, so an int field gets type java.lang.Integer; other
        // primitives such as double keep their primitive class and name.
        if(spec.typeClass.equals(int.class)) {
            spec.typeClass = Integer.class;
        } else if(spec.typeClass.equals(long.class)) {
            spec.typeClass = Long.class;
        } else if(spec.typeClass.equals(boolean.class)) {
            spec.typeClass = Boolean.class;
        }

        spec.type = spec.typeClass.getCanonicalName();

        PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);

        if(primaryKey != null) {
            // A primary key always maps to column _id, overriding any name given in the
            // annotation.
            spec.columnName = "_id";
            spec.primaryKey = true;

            if(primaryKey.generate()) {
                // Generated keys of type Integer, including a boxed int, are left to SQLite to
                // assign; any other type, such as Long, is incremented by the ORM.
                if("java.lang.Integer".equals(spec.type)) {
                    spec.incrementBySqlite = true;
                    spec.incrementByOrm = false;
                } else {
                    spec.incrementBySqlite = false;
                    spec.incrementByOrm = true;
                }
            } else {
                spec.incrementBySqlite = false;
                spec.incrementByOrm = false;
            }
        } else {
            // incrementBySqlite is not assigned on this path and keeps its default false.
            spec.primaryKey = false;
            spec.incrementByOrm = false;
        }

        spec.sinceVersion = annotation.version().since();

        // With defaultNull set the default is null; otherwise the annotation's defaultValue string
        // is kept as given.
        spec.defaultValue = annotation.version().defaultNull() ? null : annotation.version().defaultValue();

        // Accessors are looked up by the Java field name and the boxed type, not the column name,
        // so a primary key field keeps its own accessors even though its column is _id.
        spec.getter = MethodFinder.findGetter(entityClass, spec.typeClass, spec.name);
        spec.setter = MethodFinder.findSetter(entityClass, spec.typeClass, spec.name);

        return spec;
    }

    private static String getMethodName(String suffix) {
        return toCamelCase(suffix, Locale.ENGLISH);
    }

    private static String getMethodName(String prefix, String suffix) {
        return toCamelCase(prefix + "_" + suffix, Locale.ENGLISH);
    }

    /**
     * Splits on underscores and capitalises every word after the first, so user_first_name becomes
     * userFirstName; a leading underscore yields an empty first word that is then replaced, so _id
     * becomes id.
     */
    private static String toCamelCase(String string, Locale locale) {
        String[] words = string.split("_");
        String camelCaseString = "";

        for(String word : words) {
            if(camelCaseString.length() == 0) {
                camelCaseString = word;
            } else {
                camelCaseString = camelCaseString + toProperCase(word, locale);
            }
        }

        return camelCaseString;
    }

    /**
     * Needs at least one character: an empty word, as from a__b, makes substring(0, 1) throw
     * StringIndexOutOfBoundsException.
     */
    private static String toProperCase(String string, Locale locale) {
        return string.substring(0, 1).toUpperCase(locale) + string.substring(1);
    }

    @Override
    public String toString() {
        return "ColumnSpec{" +
                "nullable=" + nullable +
                ", position=" + position +
                ", name='" + name + '\'' +
                ", columnName='" + columnName + '\'' +
                ", type='" + type + '\'' +
                ", typeClass=" + typeClass +
                ", primaryKey=" + primaryKey +
                ", incrementByOrm=" + incrementByOrm +
                ", incrementBySqlite=" + incrementBySqlite +
                ", sinceVersion=" + sinceVersion +
                ", defaultValue='" + defaultValue + '\'' +
                ", field=" + field +
                ", getter=" + getter +
                ", setter=" + setter +
                ", cursorIndex=" + cursorIndex +
                '}';
    }

}
