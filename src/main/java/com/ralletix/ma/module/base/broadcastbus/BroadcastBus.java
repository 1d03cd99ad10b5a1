/*
 * Turns any object into a local broadcast receiver by reflection. regist scans the object's class
 * and its superclasses for @Action methods and builds a map from action to method. It clamps the
 * priority and hands the map to a SubscriberBroadcastReceiver, which registers with
 * LocalBroadcastManager. An action may belong to only one method across the whole hierarchy. A
 * duplicate action, a bad modifier or a wrong signature throws during regist, so an invalid
 * subscriber never registers.
 */
package com.ralletix.ma.module.base.broadcastbus;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralletix.ma.module.base.MApp;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于LocalBroadcastManager的，简化BroadcastReceiver的使用的工具类<br>
 * 使用{@link #regist(Object)}注册一个object<br>
 * 该object中所有的被{@link Action}注解的method都会被视为处理相应action的广播的方法<br>
 * 若想拦截该广播，请务必设置拦截的优先级，将拦截方法的返回值(Boolean)设为true<br>
 * 例如：<br>
 * <blockquote><pre>
 *
 * mReceiver=BroadcastBus.get().regist(this);
 * mReceiver=BroadcastBus.get().regist(this, 1000);
 *
 * &#64;Action({"action1","action2"})
 *  public Boolean doAction(Intent intent){
 *  	return true;
 *	}
 *
 * 之后不再使用时需要反注册
 * BroadcastBus.get().unregist(mReceiver);
 * </pre></blockquote>
 */

public final class BroadcastBus {

	private static final int BRIDGE = 0x40;
	private static final int SYNTHETIC = 0x1000;
	private static final int MODIFIERS_IGNORE = Modifier.STATIC
			| Modifier.ABSTRACT | BRIDGE | SYNTHETIC;

	/**
	 * The JVM initializes Holder once, on the first call to get(), which is when the single
	 * instance is created.
	 */
	private static class Holder {
		private static BroadcastBus instance = new BroadcastBus();
	}

	private BroadcastBus() {
	}

	public static BroadcastBus get() {
		return Holder.instance;
	}

	/**
	 * Registers with the default priority 0.
	 */
	public BroadcastReceiver regist(Object object) {
		return regist(object, 0);
	}

	/**
	 * @param object 绑定的对象
	 * @param priority 数字越大，优先级越高 [-1000,1000]
	 * @return 注册的广播接收者
	 */
	public BroadcastReceiver regist(Object object, int priority) {
		// Returns null for a null object or one with no usable @Action methods. The priority is
		// clamped, for example 1500 to 1000 and -2000 to -1000.
		if (object != null) {
			Map<String, Method> actionMethodMap = findActionMethod(object.getClass());
			if (!actionMethodMap.isEmpty()) {
				priority = Math.min(Math.max(priority, -1000), 1000);
				return new SubscriberBroadcastReceiver(object, actionMethodMap)
						.regist(priority);
			}
		}
		return null;
	}

	public void unregist(BroadcastReceiver receiver) {
		if (receiver instanceof SubscriberBroadcastReceiver) {
			SubscriberBroadcastReceiver r = (SubscriberBroadcastReceiver) receiver;
			r.unregist();
		} else {
			// Receivers not created by this bus go straight to LocalBroadcastManager.
			LocalBroadcastManager.getInstance(MApp.appContext)
					.unregisterReceiver(receiver);
		}
	}

	/**
	 * 查找被Action注解的方法
	 *
	 * @param subscriberClass
	 */
	private Map<String, Method> findActionMethod(Class<?> subscriberClass) {
		FindState findState = new FindState();
		findState.initForSubscriber(subscriberClass);
		// The walk ends when moveToSuperclass sets clazz to null.
		while (findState.clazz != null) {
			findUsingReflectionInSingleClass(findState);
			findState.moveToSuperclass();
		}
		return findState.subscriberMethods;
	}

	/**
	 * 通过反射查找被Action注解的方法
	 *
	 * @param findState
	 */
	private void findUsingReflectionInSingleClass(FindState findState) {
		Method[] methods;
		try {
			// Declared methods include private ones, so an annotated private method reaches the
			// public check and throws.
			methods = findState.clazz.getDeclaredMethods();
		} catch (Throwable e) {
			// 无法获取声明的方法时改用公开方法，并不再查找父类
			methods = findState.clazz.getMethods();
			findState.skipSuperClasses = true;
		}
		for (Method m : methods) {
			if (m.isAnnotationPresent(Action.class)) {
				int modifiers = m.getModifiers();
				// Checks run in order: modifiers, then parameter count, then parameter type.
				if ((modifiers & Modifier.PUBLIC) != 0
						&& (modifiers & MODIFIERS_IGNORE) == 0) {
					Class[] parameterTypes = m.getParameterTypes();
					if (parameterTypes.length != 1) {
						String methodName = m.getDeclaringClass().getName() + "." + m
								.getName();
						throw new IllegalArgumentException("@Action method " + methodName
								+ "must have exactly 1 parameter but has "
								+ parameterTypes.length);
					}
					Class eventType = parameterTypes[0];
					// The type must be exactly Intent; a subclass of Intent is also rejected.
					if (eventType != Intent.class) {
						String methodName = m.getDeclaringClass().getName() + "." + m
								.getName();
						throw new IllegalArgumentException("@Action method " + methodName
								+ " parameter must be "+Intent.class.getName()+" but is " + eventType
								.getName());
					}
					Action action = m.getAnnotation(Action.class);
					if (action != null) {
						String[] actions = action.value();
						// The default value has length 1 and passes this check; its empty string
						// is then dropped in add.
						if (actions.length > 0) {
							findState.add(m, actions);
						}

					}
				} else {
					String methodName = m.getDeclaringClass().getName() + "." + m
							.getName();
					throw new IllegalStateException(methodName
							+ " is a illegal @Action method: must be public, non-static, and non-abstract");
				}
			}
		}
	}

	private static class FindState {
		final Map<String, Method> subscriberMethods = new HashMap<>();
		Class<?> subscriberClass;
		Class<?> clazz;
		boolean skipSuperClasses;

		void initForSubscriber(Class<?> subscriberClass) {
			this.subscriberClass = clazz = subscriberClass;
			skipSuperClasses = false;
		}

		void moveToSuperclass() {
			// For a subclass of android.app.Activity the walk stops at Activity. androidx classes
			// are still scanned because their names start with "androidx." and not "android.".
			if (skipSuperClasses) {
				clazz = null;
			} else {
				clazz = clazz.getSuperclass();
				String clazzName = clazz.getName();
				if (clazzName.startsWith("java.") || clazzName.startsWith("javax.")
						|| clazzName.startsWith("android.")) {
					// 跳过系统类
					clazz = null;
				}
			}
		}

		public void add(Method method, String[] actions) {
			for(String action:actions){
				// Empty action names are skipped without error.
				if(TextUtils.isEmpty(action)){
					continue;
				}
				// put runs before the check, so a second method claiming an action replaces the
				// first in the map and then makes registration fail.
				Method previous=subscriberMethods.put(action,method);
				if(previous!=null){
					String methodName=method.getDeclaringClass().getName()+"."+method.getName();
					throw new IllegalStateException(methodName+" is a illegal @Action method: the action["+action+"] had been registed.");
				}
			}
		}
	}
}
