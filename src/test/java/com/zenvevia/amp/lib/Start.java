package com.zenvevia.amp.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The host's part of starting the program: Robolectric plays Android. It starts the stand-in
 * server on the data folder, lets Robolectric create the application from the manifest, launches
 * the launcher activity, follows each activity that the app starts (delivering its result to the
 * one that asked for it), runs the services it starts or binds to, allows what it asks permission
 * for, and applies the steps given
 * on the command line (tap:TEXT, type:TEXT, menu:TITLE, back). After each step it prints the
 * screen's visible texts, its menu and the toast shown, and writes target/screen-N.png. Not a
 * test: run by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.Services.class)
public class Start {

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The app's start commands and binds not yet delivered, in the order it made them. */
	private static final Queue<Runnable> calls = new ConcurrentLinkedQueue<>();
	private static int startId;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** The request code each screen was started with (-1: no result asked). */
	private final Map<Activity, Integer> requests = new HashMap<>();
	/** The screen each dialog shows over. */
	private final Map<Dialog, Activity> owners = new HashMap<>();
	/** The threads there were before the app's first screen: the host's. */
	private Set<Thread> host;
	private int screen;
	private int toasts;

	public static void main(String[] args) {
		System.setProperty("start.steps", args.length > 0 ? args[0] : "");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		try {
			Application app = RuntimeEnvironment.getApplication();
			host = new HashSet<>(Thread.getAllStackTraces().keySet());
			device(app);
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
			main.setComponent(new ComponentName(app, launchers.get(0).activityInfo.name));
			launch(main, -1, true);
			show("start");
			for (String step : System.getProperty("start.steps", "").split(";")) {
				if (step.trim().isEmpty()) {
					continue;
				}
				if (stack.isEmpty()) {
					break;
				}
				apply(step.trim());
				show(step.trim());
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * The device's part: location is allowed and on, at -Dlocation=LAT,LNG (by default a point of
	 * the sample venue), for the platform's location manager and the fused location stand-in. Its
	 * media player plays what it can reach.
	 */
	private static void device(Application app) {
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		String[] at = System.getProperty("location", "38.8897,-77.0342").split(",");
		LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location location = new Location(provider);
			location.setLatitude(Double.parseDouble(at[0]));
			location.setLongitude(Double.parseDouble(at[1]));
			location.setAccuracy(10);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).setProviderEnabled(provider, true);
			shadowOf(manager).simulateLocation(location);
			FusedLocationProviderApi.setLocation(location);
		}
		ShadowMediaPlayer.setMediaInfoProvider(Start::media);
	}

	/**
	 * What Robolectric's media player makes of a source: one that answers (a URL of the stand-in
	 * server, a file) plays for an hour, prepared at once; one that doesn't fails as it starts.
	 */
	private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
		ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3600000, 0);
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			String location = (String) field.get(source);
			if (location.startsWith("http")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
				try {
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						return media;
					}
				} finally {
					connection.disconnect();
				}
			} else if (new File(Uri.parse(location).getPath()).isFile()) {
				return media;
			}
		} catch (Exception e) {
			System.out.println("(media not reached: " + e + ")");
		}
		media.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		return media;
	}

	/**
	 * The device's service manager: a service of the app is created at its first start or bind,
	 * and each start command and bind reaches it after the main thread's work at hand (settle()),
	 * in the order the app made them.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class Services extends ShadowContextImpl {

		@Implementation
		protected ComponentName startService(Intent intent) {
			ComponentName name = component(intent);
			if (name != null) {
				calls.add(() -> service(name, intent).withIntent(intent).startCommand(0, ++startId));
			}
			return name;
		}

		@Implementation
		protected ComponentName startForegroundService(Intent intent) {
			return startService(intent);
		}

		@Implementation
		protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
			ComponentName name = component(intent);
			if (name != null) {
				calls.add(() -> connection.onServiceConnected(name, service(name, intent).get().onBind(intent)));
			}
			return name != null;
		}

		/** The app's service that the intent names, or null when the app has none. */
		private static ComponentName component(Intent intent) {
			Application app = RuntimeEnvironment.getApplication();
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			return info == null || !info.serviceInfo.packageName.equals(app.getPackageName()) ? null : new ComponentName(app, info.serviceInfo.name);
		}

		@SuppressWarnings("unchecked")
		private static ServiceController<? extends Service> service(ComponentName name, Intent intent) {
			ServiceController<? extends Service> service = services.get(name.getClassName());
			if (service == null) {
				try {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(name.getClassName()), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name.getClassName(), service);
			}
			return service;
		}
	}

	/** cover: the screen underneath is still in the foreground (not when the one above it finished as it started this one). */
	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int request, boolean cover) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// the screen underneath goes to the background, as on a device
		if (!stack.isEmpty() && cover) {
			stack.peek().pause().stop();
		}
		stack.push(Robolectric.buildActivity(type, intent).setup());
		requests.put(stack.peek().get(), request);
		settle();
	}

	/**
	 * Runs the main looper until the app is idle (for at most a minute), answering its permission
	 * requests and following the activity it starts or the one it finishes.
	 */
	private void settle() throws Exception {
		long cap = System.currentTimeMillis() + 60000;
		for (int quiet = 0; quiet < 2 && !stack.isEmpty(); ) {
			ShadowLooper.idleMainLooper();
			for (Runnable call; (call = calls.poll()) != null; ) {
				call.run();
			}
			dialogs();
			ShadowActivity.IntentForResult next = shadowOf(stack.peek().get()).getNextStartedActivityForResult();
			if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
				allow(next);
				continue;
			}
			if (next != null) {
				Application app = RuntimeEnvironment.getApplication();
				ComponentName target = next.intent.getComponent();
				if (target == null) {
					ResolveInfo info = app.getPackageManager().resolveActivity(next.intent, 0);
					if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
						target = new ComponentName(app, info.activityInfo.name);
					}
				}
				if (target != null && target.getPackageName().equals(app.getPackageName())) {
					next.intent.setComponent(target);
					boolean cover = true;
					if (stack.peek().get().isFinishing()) {
						stack.pop().pause().stop().destroy();
						cover = false;
					}
					launch(next.intent, next.requestCode, cover);
					return;
				}
				// a chooser shows what it would hand to the app the user picks
				Intent out = next.intent.hasExtra(Intent.EXTRA_INTENT) ? (Intent) next.intent.getParcelableExtra(Intent.EXTRA_INTENT) : next.intent;
				System.out.println("(outside the app: " + out + " " + out.getExtras() + ")");
			}
			while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
				Activity done = stack.pop().pause().stop().destroy().get();
				if (!stack.isEmpty()) {
					stack.peek().restart().start();
					result(done);
					stack.peek().resume();
				}
			}
			// idle: no message of the main thread due and no thread of the app at work
			quiet = shadowOf(Looper.getMainLooper()).isIdle() && busy().isEmpty() ? quiet + 1 : 0;
			if (System.currentTimeMillis() > cap) {
				System.out.println("(still busy after a minute: " + busy() + ")");
				break;
			}
			Thread.sleep(50);
		}
	}

	/** The finished screen's result reaches the one below, as Android delivers it, when that one asked for it. */
	private void result(Activity done) {
		int request = requests.remove(done);
		if (request >= 0) {
			shadowOf(stack.peek().get()).callOnActivityResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		}
	}

	/** The permission screen that the top screen opened: the user taps Allow, and the answer reaches that screen as Android sends it. */
	private void allow(ShadowActivity.IntentForResult request) {
		Activity activity = stack.peek().get();
		String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		shadowOf(activity.getApplication()).grantPermissions(names);
		Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
	}

	/** The app's own threads at work: running, or sleeping before more work. */
	private List<String> busy() {
		List<String> busy = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = thread.getKey().getState();
			StackTraceElement[] at = thread.getValue();
			// (a thread with no Java frames is the host's own, such as the graphics' render thread)
			if (!host.contains(thread.getKey()) && at.length > 0 && !server(at)
					&& (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED || at[0].getMethodName().startsWith("sleep"))) {
				busy.add(thread.getKey().getName());
			}
		}
		return busy;
	}

	/** Whether the thread serves the stand-in server (which waits on kept-alive connections), not the app. */
	private static boolean server(StackTraceElement[] at) {
		for (StackTraceElement frame : at) {
			if (frame.getClassName().startsWith("sun.net.httpserver.") || frame.getClassName().startsWith("com.zenvevia.amp.stubs.")) {
				return true;
			}
		}
		return false;
	}

	/** Notes the screen each new dialog shows over: the activity of its context, else the screen on top as it first shows. */
	private void dialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context owner = dialog.getContext();
			while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			owners.putIfAbsent(dialog, owner instanceof Activity ? (Activity) owner : stack.peek().get());
		}
	}

	/** The window on top: the last dialog showing over the top screen, else the screen's own. */
	private View root() {
		Activity top = stack.peek().get();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && owners.get(dialogs.get(i)) == top) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		return top.getWindow().getDecorView();
	}

	/** The entries of the screen's options menu as it builds them for its panel, its fragments' items included. */
	private static List<MenuItem> menu(Activity activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		List<MenuItem> items = new ArrayList<>();
		if (activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) && activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).isVisible()) {
					items.add(menu.getItem(i));
				}
			}
		}
		return items;
	}

	private void apply(String step) throws Exception {
		Activity activity = stack.peek().get();
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		if (step.startsWith("tap:")) {
			View view = find(root(), arg);
			if (view == null) {
				throw new IllegalStateException("nothing shows " + arg);
			}
			if (view instanceof EditText) {
				view.requestFocus();
			}
			click(view);
		} else if (step.startsWith("type:")) {
			View focus = root().findFocus();
			EditText field = focus instanceof EditText && focus.isShown() ? (EditText) focus : firstField(root());
			if (field == null) {
				throw new IllegalStateException("no field to type into");
			}
			field.setText(arg);
		} else if (step.startsWith("menu:")) {
			MenuItem item = null;
			for (MenuItem entry : menu(activity)) {
				if (arg.equals(String.valueOf(entry.getTitle()))) {
					item = entry;
				}
			}
			if (item == null) {
				throw new IllegalStateException("no menu entry " + arg);
			}
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		} else if (step.equals("back")) {
			activity.onBackPressed();
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
		settle();
	}

	private static void click(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
		}
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(shown((TextView) view).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What a text view shows: its text, or its hint while it has none. */
	private static String shown(TextView view) {
		return String.valueOf(view.getText().length() > 0 || view.getHint() == null ? view.getText() : view.getHint());
	}

	private static EditText firstField(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstField(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// a switch or check box shows its state: [x] on, [ ] off
		if (view instanceof CompoundButton) {
			out.add((shown((TextView) view) + (((CompoundButton) view).isChecked() ? " [x]" : " [ ]")).trim());
		} else if (view instanceof TextView && shown((TextView) view).length() > 0) {
			out.add(shown((TextView) view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Prints the toast shown since the last screen, if any: its text, or the texts of its own view. */
	private void toast() {
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			String text = ShadowToast.getTextOfLatestToast();
			if (text == null && ShadowToast.getLatestToast().getView() != null) {
				List<String> texts = new ArrayList<>();
				texts(ShadowToast.getLatestToast().getView(), texts);
				text = String.valueOf(texts);
			}
			System.out.println("   toast: " + text);
		}
	}

	private void show(String step) throws Exception {
		if (stack.isEmpty()) {
			System.out.println("== " + step + " -> the app has closed");
			return;
		}
		Activity activity = stack.peek().get();
		View root = root();
		List<String> out = new ArrayList<>();
		texts(root, out);
		System.out.println("== " + step + " -> " + activity.getClass().getSimpleName() + ": " + out);
		List<String> titles = new ArrayList<>();
		for (MenuItem entry : menu(activity)) {
			titles.add(String.valueOf(entry.getTitle()));
		}
		if (!titles.isEmpty()) {
			System.out.println("   menu: " + titles);
		}
		toast();
		int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen-" + (screen++) + ".png");
		try (FileOutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("   " + file);
	}
}
