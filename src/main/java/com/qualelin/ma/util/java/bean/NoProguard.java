package com.qualelin.ma.util.java.bean;

import java.io.Serializable;

/**
 * 
 * 该接口只为提醒实现该接口的类的成员变量,方法名等不能混淆
 */

public interface NoProguard extends Serializable {
}
