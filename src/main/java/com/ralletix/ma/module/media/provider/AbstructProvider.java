/*
 * Common contract for providers that return a list of media items.
 */
package com.ralletix.ma.module.media.provider;

import java.util.List;

public interface AbstructProvider {
	public abstract List<?> getList();
}
