/*
 * Declares a runtime-visible annotation for fields. It holds a boolean that defaults to true, so
 * writing it with no value sets the flag.
 */
package com.ralletix.ma.util.tool.sqllite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 是否主键 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DBPrimaryKey {
    boolean value() default true;
}
