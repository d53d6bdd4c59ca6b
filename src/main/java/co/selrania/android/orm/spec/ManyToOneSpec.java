/*
 * Describes one @ManyToOne field of an entity: whether it is wrapped lazily, which entity class it
 * targets, and the owning class's field named by mappedBy; malformed declarations raise
 * InvalidEntityException.
 */
package co.selrania.android.orm.spec;

import android.support.annotation.NonNull;

import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.LazyEntity;
import co.selrania.android.orm.util.InvalidEntityException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

public class ManyToOneSpec {

    public Field field;
    public boolean lazy;
    public Class<? extends BaseEntity> targetEntity;
    public Field mappedByField;

    @NonNull
    public static ManyToOneSpec from(Class<? extends BaseEntity> entityClass, ManyToOne annotation, @NonNull Field field) {
        ManyToOneSpec spec = new ManyToOneSpec();

        spec.field = field;
        // The field counts as lazy when its type is LazyEntity or a subtype of it.
        spec.lazy = LazyEntity.class.isAssignableFrom(field.getType());

        // BaseEntity as targetEntity acts as the unset default, so the target is inferred from the
        // field: LazyEntity<Author> gives Author, and a plain Author field gives Author.
        if(!BaseEntity.class.equals(annotation.targetEntity())) {
            spec.targetEntity = annotation.targetEntity();
        } else {
            try {
                if(spec.lazy) {
                    spec.targetEntity = (Class<? extends BaseEntity>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                } else {
                    spec.targetEntity = (Class<? extends BaseEntity>) field.getType();
                }
            } catch(ClassCastException exception) {
                // A raw LazyEntity field, or a type argument that is not a plain class, fails the
                // casts and ends here.
                throw new InvalidEntityException();
            } catch(IndexOutOfBoundsException exception) {
                throw new InvalidEntityException();
            }
        }

        try {
            // mappedBy is looked up only among fields declared directly on entityClass, not on the
            // target entity or on inherited fields.
            spec.mappedByField = entityClass.getDeclaredField(annotation.mappedBy());
            spec.mappedByField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new InvalidEntityException();
        }

        return spec;
    }

}
