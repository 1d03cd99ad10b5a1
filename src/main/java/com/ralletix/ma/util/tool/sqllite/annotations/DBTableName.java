/*
 * Declares a runtime-visible annotation for classes. Its string value has no default and must be
 * given at every use.
 */
package com.ralletix.ma.util.tool.sqllite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 数据库表名 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface DBTableName {
    String value();
}
