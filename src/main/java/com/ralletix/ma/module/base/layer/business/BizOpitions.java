/*
 * Abstract serializable base type that declares no members of its own.
 */
package com.ralletix.ma.module.base.layer.business;

import java.io.Serializable;

public abstract class BizOpitions implements Serializable{

	private static final long serialVersionUID = -1072153306495273090L;

}
