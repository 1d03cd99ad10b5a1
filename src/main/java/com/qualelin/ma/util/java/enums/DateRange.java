/*
 * Three named date spans; their declaration order gives ordinals 0 to 2.
 */
package com.qualelin.ma.util.java.enums;

/**
 * 时间范围
 */
public enum DateRange {
	today, thisWeek, thisMonth
}
