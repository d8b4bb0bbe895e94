package com.frame.admin.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A search-form field of a query class; type 5 takes its options from the dictionary {@link #dict()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Query {
    String name();
    boolean display() default false;
    /**
     * Defaults to 1; use 5 together with dict() to get dictionary options.
     */
    int type() default 1;
    String dict() default "";
    boolean fuzzy() default false;
    String control() default "";
    String options() default "";
    String placeholder() default "";
}
