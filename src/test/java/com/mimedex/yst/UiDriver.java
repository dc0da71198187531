package com.mimedex.yst;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens the way a user does: start, type, click, follow the next screen. */
public class UiDriver {
	public Activity current;
	/** The screens started in this test run. */
	private static final List<Activity> STARTED = new ArrayList<>();

	/**
	 * A new run: the previous run's process is gone, so its screens' timers (e.g. the main tabs'
	 * message poll) stop, instead of answering into this run.
	 */
	public UiDriver() {
		for (Activity a : STARTED)
			for (Class<?> c = a.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass())
				for (java.lang.reflect.Field f : c.getDeclaredFields())
					if (f.getType() == java.util.Timer.class) {
						try {
							f.setAccessible(true);
							java.util.Timer t = (java.util.Timer) f.get(a);
							if (t != null) t.cancel();
						} catch (IllegalAccessException e) {
							throw new AssertionError(e);
						}
					}
		STARTED.clear();
		OPENED.clear();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				OPENED.add(uri);
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/** The URLs this run's connections opened, as the JVM asks its proxy selector for each. */
	private static final List<URI> OPENED = new CopyOnWriteArrayList<>();

	/** The scheme of the latest connection this run opened to a path ending in "/" + name. */
	public static String schemeOf(String name) {
		for (int i = OPENED.size() - 1; i >= 0; i--)
			if (OPENED.get(i).getPath().endsWith("/" + name)) return OPENED.get(i).getScheme();
		throw new AssertionError("no request to " + name);
	}

	public <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			current = Robolectric.buildActivity(cls, intent).setup().get();
			STARTED.add(current);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		idle();
		return (T) current;
	}

	/** The Intent of the screen the current one (or the application) started last, or null. */
	public Intent nextIntent() {
		Intent i = current == null ? null : shadowOf(current).getNextStartedActivity();
		return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the screen the current one started; fails when it started none. */
	public Activity next() {
		Intent i = nextIntent();
		if (i == null) throw new AssertionError("no screen was started from " + current.getClass().getSimpleName());
		return start(i);
	}

	public void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets the app's clock run, e.g. for a delayed post. */
	public void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until cond holds (network answers arrive on it), up to 10 s. */
	public void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			try {
				if (cond.getAsBoolean()) return;
			} catch (AssertionError notYet) {
				// a view the condition reads is not shown yet
			}
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out on " + screen());
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The shown view whose text (or hint) is text, or whose id is named text. */
	public View find(String text) {
		View v = find(current.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no view '" + text + "' on " + screen());
		return v;
	}

	private View find(View v, String text) {
		if (!v.isShown()) return null;
		if (v.getId() > 0 && text.equals(idName(v))) return v;
		if (v instanceof TextView && (text.equals(String.valueOf(((TextView) v).getText()).trim())
				|| text.equals(String.valueOf(((TextView) v).getHint())))) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	private String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	public void click(String text) {
		View v = find(text);
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		idle();
	}

	public void type(String field, String value) {
		((EditText) find(field)).setText(value);
		idle();
	}

	/** Clicks the row of a list (any AdapterView) that shows text. */
	public void clickItem(String text) {
		View v = find(text);
		while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		idle();
	}

	/** Hands the current (finished) screen's result back to caller, which started it for a result. */
	public Activity back(Activity caller) {
		shadowOf(caller).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
		current = caller;
		idle();
		return caller;
	}

	/** The activity, its title and the texts it shows. */
	public String screen() {
		List<String> texts = new ArrayList<>();
		texts(current.getWindow().getDecorView(), texts);
		return current.getClass().getName() + " " + texts;
	}

	private void texts(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof EditText && ((EditText) v).getText().length() == 0 && ((EditText) v).getHint() != null) {
			out.add("[" + ((EditText) v).getHint() + "]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The latest SMS code the stand-in server "sent" to phone. */
	public static String smsCode(String phone) {
		return stub("outbox?phone=" + phone);
	}

	/** Calls one of the stand-in server's admin hooks (outbox, put, reset) and returns its answer. */
	public static String stub(String pathAndQuery) {
		try (InputStream in = new URL("http://api.example/stub/" + pathAndQuery).openStream()) {
			Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return sc.hasNext() ? sc.next().trim() : "";
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in on the login screen as a user would, and opens the main tabs it leads to. */
	public Activity login(String phone, String password) {
		start(com.mimedex.yst.account.LoginActivity.class);
		type("et_username", phone);
		type("et_password", password);
		click("btn_login");
		waitFor(() -> current.isFinishing());
		return next();
	}

	/** The seeded doctor (stubs/server/seed). */
	public Activity login() {
		return login("13800000000", "123456");
	}

	/** Starts the activity that the main tabs' tab (by its tag) holds, as the host would. */
	public Activity tab(String tag) {
		android.widget.TabHost host = (android.widget.TabHost) find("tabhost");
		return start(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent());
	}
}
