/*
 * Declares a runtime-visible annotation for fields. It holds a boolean that defaults to true, so a
 * bare annotation already sets the flag.
 */
package com.ralletix.ma.util.tool.sqllite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 值为true则排除此字段 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DBExclude {
    boolean value() default true;
}
