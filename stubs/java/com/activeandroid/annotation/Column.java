package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Part of the stand-in for ActiveAndroid (see Model): the column a field is stored in, and for a
 * field holding another Model, what deleting that row does to this one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    /**
     * Only two actions exist here, whereas ActiveAndroid's enum also has SET_NULL, SET_DEFAULT and
     * RESTRICT.
     */
    enum ForeignKeyAction {
        CASCADE, NO_ACTION
    }
}
