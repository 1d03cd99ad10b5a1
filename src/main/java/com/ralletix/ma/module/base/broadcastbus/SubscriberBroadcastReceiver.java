/*
 * Receives local broadcasts for the actions in its map and calls the matching method on a
 * subscriber held only through a weak reference, so registration does not keep the subscriber
 * alive. regist adds every mapped action to one filter. unregist, or a collected subscriber,
 * removes the receiver and empties the map.
 */
package com.ralletix.ma.module.base.broadcastbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.util.tool.AppLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

class SubscriberBroadcastReceiver extends BroadcastReceiver {

	WeakReference<Object> subscriber;
	Map<String, Method> actionMethodMap;

	SubscriberBroadcastReceiver(Object subscriber, Map<String, Method> actionMethodMap) {
		this.subscriber = new WeakReference<>(subscriber);
		this.actionMethodMap = actionMethodMap;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			Object s = subscriber.get();
			// 订阅对象已被回收时自动反注册
			if (s == null) {
				// The receiver unregisters itself on the first broadcast after the subscriber has
				// been collected.
				actionMethodMap.clear();
				LocalBroadcastManager.getInstance(MApp.appContext).unregisterReceiver(this);
				return;
			}
			String action = intent.getAction();
			Method method = actionMethodMap.get(action);
			// Actions with no mapped method are ignored.
			if(method==null) return;
			Object returnValue = method.invoke(s, intent);
			if (returnValue != null) {
				// Only a declared return type of Boolean (the wrapper, not primitive boolean) can
				// request an abort.
				Class resultType = method.getReturnType();
				if(resultType==Boolean.class){
					if ((Boolean) returnValue == true) {
						abortBroadcast();
					}
				}
			}

		} catch (Exception e) {
			// Failures, including exceptions thrown by the handler, are logged and not rethrown.
			AppLog.error(getClass(), "[onReceive]", e);
		}
	}

	SubscriberBroadcastReceiver regist(int priority) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(priority);
		for(String action:actionMethodMap.keySet()){
			intentFilter.addAction(action);
		}
		LocalBroadcastManager.getInstance(MApp.appContext).registerReceiver(
				this, intentFilter);
		return this;
	}

	void unregist() {
		LocalBroadcastManager.getInstance(MApp.appContext).unregisterReceiver(this);
		subscriber.clear();
		actionMethodMap.clear();
	}
}
