/*
 * Declares a runtime-visible annotation for classes. It holds one boolean flag, which is true when
 * the annotation is written without a value.
 */
package com.ralletix.ma.util.tool.sqllite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 是否按ID升序排列 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface DBAscPKID {
    boolean value() default true;
}
