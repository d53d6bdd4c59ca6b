package co.selrania.android.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The database version a column exists since, and the value it gets in the rows stored before.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Version {
    int since() default 1;

    boolean defaultNull() default true;

    String defaultValue() default "";
}
