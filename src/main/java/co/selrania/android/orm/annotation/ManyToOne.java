package co.selrania.android.orm.annotation;

import co.selrania.android.orm.base.BaseEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field holding the entity that this one refers to through its mappedBy field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ManyToOne {
    Class<? extends BaseEntity> targetEntity() default BaseEntity.class;

    String mappedBy() default "";
}
