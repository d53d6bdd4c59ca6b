/*
 * Describes a one-to-many relation field: the entity type on the many side, the mappedBy name and
 * whether loading is lazy, all read from the OneToMany annotation. The target type is inferred
 * from the field's generic type when the annotation leaves it unset.
 */
package co.selrania.android.orm.spec;

import android.support.annotation.NonNull;

import co.selrania.android.orm.annotation.OneToMany;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.util.InvalidEntityException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

public class OneToManySpec {

    public Field field;
    public Class<? extends BaseEntity> targetEntity;
    public String mappedBy;
    public boolean lazy;

    @NonNull
    public static OneToManySpec from(OneToMany annotation, @NonNull Field field) {
        OneToManySpec spec = new OneToManySpec();

        spec.field = field;

        // BaseEntity.class marks the target as unset; otherwise the first type argument is used,
        // so a List<Comment> field targets Comment.
        if(!BaseEntity.class.equals(annotation.targetEntity())) {
            spec.targetEntity = annotation.targetEntity();
        } else {
            try {
                spec.targetEntity = (Class<? extends BaseEntity>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            } catch(ClassCastException exception) {
                throw new InvalidEntityException();
            } catch(IndexOutOfBoundsException exception) {
                throw new InvalidEntityException();
            }
        }

        spec.mappedBy = annotation.mappedBy();
        spec.lazy = annotation.lazy();

        return spec;
    }

}
