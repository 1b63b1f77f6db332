package com.zenvevia.amp.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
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
import java.util.List;
import java.util.Map;

/**
 * The host's part of starting the program: Robolectric plays Android. It starts the stand-in
 * server on the data folder, lets Robolectric create the application from the manifest, launches
 * the launcher activity, follows each activity that the app starts, runs the services it binds
 * to, and applies the steps given
 * on the command line (tap:TEXT, type:TEXT, menu:TITLE, back). After each step it prints the
 * screen's visible texts and writes target/screen-N.png. Not a test: run by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int screen;
	private int startId;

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
			device(app);
			services(app);
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
			main.setComponent(new ComponentName(app, launchers.get(0).activityInfo.name));
			launch(main);
			show("start");
			for (String step : System.getProperty("start.steps", "").split(";")) {
				if (step.trim().isEmpty()) {
					continue;
				}
				if (stack.isEmpty()) {
					System.out.println("== the app has closed");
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
	 * The services the app binds to: Robolectric's bindService hands the app a null binder unless
	 * told which service answers, so each service of the manifest that gives a binder is created
	 * here and its binder registered. The app's start commands to them are delivered in settle().
	 */
	@SuppressWarnings("unchecked")
	private void services(Application app) throws Exception {
		for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
			Intent intent = new Intent().setClassName(app, info.name);
			ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), intent);
			IBinder binder = service.get().onBind(intent);
			if (binder != null) {
				services.put(info.name, service.create());
				// Keyed by the intent (its component; extras aside): the component-only setter keeps just one.
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
			}
		}
	}

	private void launch(Intent intent) throws Exception {
		launch(intent, true);
	}

	/** cover: the screen underneath is still in the foreground (not when the one above it finished as it started this one). */
	@SuppressWarnings("unchecked")
	private void launch(Intent intent, boolean cover) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// the screen underneath goes to the background, as on a device
		if (!stack.isEmpty() && cover) {
			stack.peek().pause().stop();
		}
		stack.push(Robolectric.buildActivity(type, intent).setup());
		settle();
	}

	/** Runs the main looper and waits for background work until no new activity starts. */
	private void settle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int quiet = 0; quiet < 15; ) {
			ShadowLooper.idleMainLooper();
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
				ServiceController<? extends Service> service = started.getComponent() == null ? null : services.get(started.getComponent().getClassName());
				if (service != null) {
					service.withIntent(started).startCommand(0, ++startId);
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				ComponentName target = next.getComponent();
				if (target == null) {
					ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
					if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
						target = new ComponentName(app, info.activityInfo.name);
					}
				}
				if (target != null && target.getPackageName().equals(app.getPackageName())) {
					next.setComponent(target);
					boolean cover = true;
					if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
						stack.pop().pause().stop().destroy();
						cover = false;
					}
					launch(next, cover);
					return;
				}
				System.out.println("(outside the app: " + next + ")");
			}
			while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.peek().restart().start().resume();
				}
			}
			Thread.sleep(200);
			quiet++;
		}
	}

	/** The window on top: a showing dialog, else the current activity's. */
	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return stack.peek().get().getWindow().getDecorView();
	}

	private void apply(String step) throws Exception {
		Activity activity = stack.peek().get();
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		if (step.startsWith("tap:")) {
			View view = find(root(), arg);
			if (view == null) {
				throw new IllegalStateException("nothing shows " + arg);
			}
			click(view);
		} else if (step.startsWith("type:")) {
			View focus = activity.getCurrentFocus();
			EditText field = focus instanceof EditText ? (EditText) focus : firstField(root());
			field.setText(arg);
		} else if (step.startsWith("menu:")) {
			Menu menu = shadowOf(activity).getOptionsMenu();
			for (int i = 0; menu != null && i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (arg.equals(String.valueOf(item.getTitle()))) {
					shadowOf(activity).clickMenuItem(item.getItemId());
				}
			}
		} else if (step.equals("back")) {
			activity.onBackPressed();
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
		settle();
	}

	private static void click(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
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
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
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

	private static EditText firstField(View view) {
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
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(String.valueOf(((TextView) view).getText()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private void show(String step) throws Exception {
		if (stack.isEmpty()) {
			return;
		}
		Activity activity = stack.peek().get();
		View root = root();
		List<String> out = new ArrayList<>();
		texts(root, out);
		System.out.println("== " + step + " -> " + activity.getClass().getSimpleName() + ": " + out);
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
