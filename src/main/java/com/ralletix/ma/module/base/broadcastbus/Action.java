/*
 * Marks a public method taking one Intent as the handler for the listed local broadcast actions.
 */
package com.ralletix.ma.module.base.broadcastbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Action注解类 value可以有多个比如： @Action({"action1","action2","action3"})，空字符串会被忽略
 */
@Documented @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD) public
@interface Action {
	/**
	 * The default single empty string registers no action.
	 */
	String[] value() default {""};
}
