/*
 * Builds, by reflection, the mapping description of an entity class: its name and repository from
 * @Entity, its lifecycle callback methods, its ordered columns with the primary key, and its
 * relationship specs. fromEntityClass reads the class annotations and declared methods first. It
 * then walks the superclass chain for inherited @Column fields and merges in the class's own
 * fields. Last, it turns the recorded field order into the columns list.
 */
package co.selrania.android.orm.spec;

import android.support.annotation.NonNull;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.OneToMany;
import co.selrania.android.orm.annotation.PostLoad;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.BaseRepository;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class EntitySpec {

    public String name;
    public List<ColumnSpec> columns;
    public List<OneToManySpec> oneToMany;
    public List<ManyToOneSpec> manyToOne;

    /**
     * Stays null when no column reports primaryKey; if several do, the last one in column order
     * wins.
     */
    public ColumnSpec primaryKey = null;

    public Class<? extends BaseRepository<?>> repositoryClass;

    /**
     * Each callback list stays null, not empty, until the first method with its annotation is
     * found, so callers must check for null.
     */
    public List<Method> prePersists = null;
    public List<Method> preUpdates = null;
    public List<Method> postLoads = null;

    @NonNull
    public static EntitySpec fromEntityClass(@NonNull Class<? extends BaseEntity> entityClass) throws Exception {
        EntitySpec spec = new EntitySpec();

        for(Annotation annotation : entityClass.getAnnotations()) {
            if(annotation instanceof Entity) {
                Entity entity = (Entity) annotation;
                spec.name = entity.name();

                // An empty name in @Entity falls back to the simple class name with its case kept,
                // so UserAccount stays UserAccount.
                if("".equals(spec.name)) {
                    spec.name = entityClass.getSimpleName();
                }

                spec.repositoryClass = entity.repositoryClass();
            }
        }

        // Without @Entity the name is the lowercased simple name, so UserAccount becomes
        // useraccount, unlike the empty-name case above.
        if(spec.name == null) {
            spec.name = entityClass.getSimpleName().toLowerCase();
        }

        // Only methods declared on the entity class itself are scanned, not inherited ones; a
        // method with several of these annotations joins each matching list, and setAccessible
        // lets private callbacks be invoked later.
        for(Method method : entityClass.getDeclaredMethods()) {
            PrePersist prePersist = method.getAnnotation(PrePersist.class);

            if(prePersist != null) {
                if(spec.prePersists == null) {
                    spec.prePersists = new Vector<>();
                }

                method.setAccessible(true);
                spec.prePersists.add(method);
            }

            PreUpdate preUpdate = method.getAnnotation(PreUpdate.class);

            if(preUpdate != null) {
                if(spec.preUpdates == null) {
                    spec.preUpdates = new Vector<>();
                }

                method.setAccessible(true);
                spec.preUpdates.add(method);
            }

            PostLoad postLoad = method.getAnnotation(PostLoad.class);

            if(postLoad != null) {
                if(spec.postLoads == null) {
                    spec.postLoads = new Vector<>();
                }

                method.setAccessible(true);
                spec.postLoads.add(method);
            }
        }


        Vector<String> fieldOrder = new Vector<>();
        HashMap<String, ColumnSpec> columnHashMap = new HashMap<>();
        HashMap<String, Column> annotationHashMap = new HashMap<>();

        // Generate list of fields
        Class<?> nextEntity = entityClass;

        // The loop steps to the superclass before reading fields, so the entity's own fields are
        // handled below; ancestors are visited nearest first, up to Object.
        while(nextEntity.getSuperclass() != null) {
            nextEntity = nextEntity.getSuperclass();

            try {
                Class<? extends BaseEntity> e = (Class<? extends BaseEntity>) nextEntity;

                for(Field field : e.getDeclaredFields()) {
                    String fieldName = field.getName();

                    // A name already recorded by a nearer ancestor is rebuilt from the stored
                    // annotation with this farther class's field, even if that field lacks
                    // @Column, so the farthest declaration wins while the first-seen position
                    // stays.
                    if(fieldOrder.contains(fieldName)) {
                        Column column = annotationHashMap.get(fieldName);

                        columnHashMap.put(fieldName, ColumnSpec.fromAnnotationAndField(e, column, field));
                    } else {
                        Column column = field.getAnnotation(Column.class);

                        if(column != null) {
                            fieldOrder.add(fieldName);

                            columnHashMap.put(fieldName, ColumnSpec.fromAnnotationAndField(entityClass, column, field));
                            annotationHashMap.put(fieldName, column);
                        }
                    }

                }
            } catch(ClassCastException exception) {
                // Silence
            }
        }

        spec.oneToMany = new Vector<>();
        spec.manyToOne = new Vector<>();

        // Own @Column fields replace inherited specs of the same name but keep the inherited
        // position, and new names go after all inherited columns; relationship annotations are
        // read only from these own fields.
        for(Field field : entityClass.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);

            if(column != null) {
                String fieldName = field.getName();
                if(!fieldOrder.contains(fieldName)) {
                    fieldOrder.add(fieldName);
                }
                columnHashMap.put(fieldName, ColumnSpec.fromAnnotationAndField(entityClass, column, field));
                annotationHashMap.put(fieldName, column);
            }

            OneToMany oneToMany = field.getAnnotation(OneToMany.class);

            if(oneToMany != null) {
                spec.oneToMany.add(OneToManySpec.from(oneToMany, field));
            }

            ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);

            if(manyToOne != null) {
                spec.manyToOne.add(ManyToOneSpec.from(entityClass, manyToOne, field));
            }
        }

        // Create ordered set
        spec.columns = new Vector<>();

        // Example: a parent declaring id and a child declaring title and id give the columns id
        // then title, with id built from the child's field.
        for(String key : fieldOrder) {
            if(columnHashMap.containsKey(key)) {
                ColumnSpec column = columnHashMap.get(key);
                spec.columns.add(column);

                if(column.primaryKey) {
                    spec.primaryKey = column;
                }
            }
        }

        return spec;
    }

}
