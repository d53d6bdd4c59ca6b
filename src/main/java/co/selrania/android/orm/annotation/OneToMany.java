package co.selrania.android.orm.annotation;

import co.selrania.android.orm.base.BaseEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field holding the entities that refer to this one through their mappedBy field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OneToMany {
    Class<? extends BaseEntity> targetEntity() default BaseEntity.class;

    String mappedBy() default "";

    boolean lazy() default false;
}
