package com.gartatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.gartatec.module.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example: starts the app (Application, then MainActivity) on the device that Robolectric
 * plays, takes Module from the React Native host stand-in and calls it as JavaScript would
 * (NativeModules.Module), printing what each call starts and what each promise gives.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

	private static Promise printed(final String call) {
		return new Promise() {
			@Override
			public void resolve(Object value) {
				System.out.println(call + " resolved: " + value);
			}

			@Override
			public void reject(String code, String message) {
				System.out.println(call + " rejected: " + code + " " + message);
			}
		};
	}

	private static WritableMap map(String... kv) {
		WritableMap map = Arguments.createMap();
		for (int i = 0; i < kv.length; i += 2) {
			map.putString(kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	public void run() throws Exception {
		MainActivity main = TestDevice.start();
		TestMediaStore.install();
		Module module = ReactActivity.getReactContext().getNativeModule(Module.class);

		module.call(map("phone", "10086"));
		System.out.println("call started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		module.openWebRTC(map("url", "https://127.0.0.1/room/1", "name", "Alice"));
		System.out.println("openWebRTC started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		module.timePicker(map("time", "1700000000000", "mode", "datetime"), printed("timePicker"));
		// the user confirms the time shown
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		module.pickPhoto(printed("pickPhoto"));
		System.out.println("pickPhoto started: " + shadowOf(main).peekNextStartedActivityForResult().intent);
		// the user leaves the picker without picking
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				android.app.Activity.RESULT_CANCELED, null);

		module.openCamera(printed("openCamera"));
		System.out.println("openCamera started: " + shadowOf(main).getNextStartedActivityForResult().intent);
	}
}
