// Stand-in for ActiveAndroid's @Column: not served by a registry; a small working replacement written from the app's calls.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Model field as a column. A unique column gets "UNIQUE ON CONFLICT <onUniqueConflict>",
 * an indexed one its own index.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    boolean index() default false;

    enum ConflictAction { ABORT, REPLACE }
}
