package cn.jj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.web.WebServer;

/**
 * The start: runs the app in Robolectric as Android would (JJApplication from the manifest, then
 * JJActivity created and resumed), then makes the AndroidInterface calls given in the system
 * property "calls" as the Lua side would: calls split by ';', each a method name and its arguments,
 * 'quoted' or "quoted" where an argument holds spaces or the other quote. Each return value is
 * printed; the Lua stand-in prints every callback that arrives. Uploads go to the stand-in web
 * server unless cn.jj.upload.server is given.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		if (System.getProperty("cn.jj.upload.server") == null) {
			System.setProperty("cn.jj.upload.server", new WebServer().url() + "/upload");
		}
		JJActivity activity = Robolectric.buildActivity(JJActivity.class).setup().get();
		System.out.println("app started: " + activity.getLocalClassName() + " resumed");
		for (String call : System.getProperty("calls", "").split(";")) {
			List<String> words = new ArrayList<String>();
			Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(call);
			while (m.find()) {
				words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
			}
			if (words.isEmpty()) {
				continue;
			}
			String name = words.remove(0);
			try {
				System.out.println(name + words + " -> " + invoke(name, words.toArray()));
			} catch (InvocationTargetException e) {
				System.out.println(name + words + " failed: " + e.getCause());
			} catch (IllegalArgumentException e) {
				System.out.println(e.getMessage());
			}
			settle(activity);
		}
	}

	private static Object invoke(String name, Object[] words) throws Exception {
		for (Method method : AndroidInterface.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != words.length) {
				continue;
			}
			Object[] args = new Object[words.length];
			try {
				for (int i = 0; i < args.length; i++) {
					String word = (String) words[i];
					args[i] = types[i] == int.class ? Integer.valueOf(word)
							: types[i] == long.class ? Long.valueOf(word)
							: types[i] == float.class ? Float.valueOf(word)
							: types[i] == boolean.class ? Boolean.valueOf(word) : word;
				}
			} catch (NumberFormatException e) {
				continue;
			}
			return method.invoke(null, args);
		}
		throw new IllegalArgumentException("no AndroidInterface." + name + " with " + words.length + " arguments");
	}

	/** Lets the main looper and the GL queue run what the call left for them. */
	static void settle(JJActivity activity) throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			CountDownLatch done = new CountDownLatch(1);
			activity.runOnGLThread(done::countDown);
			done.await(5, TimeUnit.SECONDS);
		}
	}
}
