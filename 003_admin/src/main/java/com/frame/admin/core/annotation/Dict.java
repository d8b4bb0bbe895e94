package com.frame.admin.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An entity field holding a dictionary value of {@link #type()}; CoreBaseService.queryListAfter adds its text as the tail "&lt;field&gt;Text".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Dict {
    /**
     * The dictionary type looked up for this field's stored value.
     */
    String type();
}
