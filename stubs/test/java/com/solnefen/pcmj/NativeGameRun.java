/*
 * Stand-in for the native game's part (libcocos2dcpp, not here), and the project's start: under
 * Robolectric it starts the game server's stand-in and AppActivity, then makes the calls of the file
 * named by -Dcalls (one a line: LoginInfo's method, then its arguments, comma-separated) by name as
 * JNI does, and prints LoginInfo's log and every callback as it arrives.
 */
package com.solnefen.pcmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solnefen.IAP.ShadowOnServerListener;
import com.solnefen.ttmj.LoginInfo;
import com.taltanix.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NativeGameRun {

	/** Starts the server's stand-in and the app as a device does; LoginInfo is then initialised. */
	public static Activity startApp() throws IOException {
		GameServer.start();
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Idles the main looper, where answers arrive, until done, for 5 seconds at the most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Every callback the game has been told so far. */
	public static List<String> told() {
		List<String> callbacks = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ShadowOnServerListener.TAG)) {
			callbacks.add(item.msg);
		}
		return callbacks;
	}

	/** Calls LoginInfo's method call[0] by name, as JNI does (private ones too), with the arguments that follow. */
	public static void call(String... call) throws Exception {
		for (Method method : LoginInfo.class.getDeclaredMethods()) {
			if (method.getName().equals(call[0]) && method.getParameterCount() == call.length - 1) {
				Object[] args = new Object[call.length - 1];
				for (int i = 0; i < args.length; i++) {
					args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(call[i + 1].trim()) : call[i + 1];
				}
				method.setAccessible(true);
				method.invoke(LoginInfo.getInstance(), args);
			}
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		startApp();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			call(line.split(",", -1));
			int logged = ShadowLog.getLogs().size();
			await(() -> ShadowLog.getLogs().size() > logged);
		}
	}
}
