/*
 * Declares a runtime-visible annotation for fields. Its string value has no default, so every use
 * must supply a name.
 */
package com.ralletix.ma.util.tool.sqllite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 数据库表列名 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DBColName {
    String value();
}
