package com.zenvevia.amp.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.SubMenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.commonsware.cwac.tlv.TouchListView;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvevia.amp.stubs.StubServer;

import org.json.JSONObject;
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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of starting the program: Robolectric plays Android. It starts the stand-in
 * server on the data folder, lets Robolectric create the application from the manifest, launches
 * the launcher activity, follows each activity that the app starts (delivering its result to the
 * one that asked for it), runs the services it starts or binds to, allows what it asks permission
 * for, answers the outside apps asked for a picture, plays the device's camera, sensors, web view
 * and push messages, and applies the steps given on the command line (listed in the README: taps,
 * typing, menus, spinners, touches and swipes, maps, links, the device). After each step it
 * prints the screen's visible texts, its menu, the toast and notifications shown, and writes
 * target/screen-N.png. Not a test: run by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Start.Services.class, Start.Pages.class, Start.Cameras.class, Start.Yuv.class, Start.Videos.class})
public class Start {

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The app's start commands and binds not yet delivered, in the order it made them. */
	private static final Queue<Runnable> calls = new ConcurrentLinkedQueue<>();
	private static int startId;
	/** The cameras previewing, and what they face: a QR code of this text, else a plain scene. */
	private static final Set<Cameras> cameras = new HashSet<>();
	private static String scene;
	/** The bearing the device faces, in degrees from true north. */
	private static float bearing;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** The request code each screen was started with (-1: no result asked). */
	private final Map<Activity, Integer> requests = new HashMap<>();
	/** The screen each dialog shows over. */
	private final Map<Dialog, Activity> owners = new HashMap<>();
	/** The threads there were before the app's first screen: the host's. */
	private Set<Thread> host;
	private int screen;
	private int toasts;
	/** The surface callbacks told of their surface. */
	private final Set<SurfaceHolder.Callback> surfaces = new HashSet<>();
	/** The notifications already printed. */
	private final Set<Notification> notified = new HashSet<>();
	/** The sub menu that the last step opened from a menu entry (a share provider's apps), else null. */
	private SubMenuBuilder submenu;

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
	 * the sample venue), for the platform's location manager and the fused location stand-in
	 * (-Dlocation=off: its providers are off). Its media player plays what it can reach. Its screen
	 * shows a frame each time its clock passes the next (not one at once on each request, which ran
	 * a running animation's clock on without end).
	 */
	private static void device(Application app) {
		ShadowChoreographer.setPaused(true);
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		String[] at = System.getProperty("location", "38.8897,-77.0342").split(",");
		LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadowOf(manager).setProviderEnabled(provider, !at[0].equals("off"));
			// -Dlocation=none: location is on, but no fix has come yet (off: none comes)
			if (at.length < 2) {
				continue;
			}
			Location location = new Location(provider);
			location.setLatitude(Double.parseDouble(at[0]));
			location.setLongitude(Double.parseDouble(at[1]));
			location.setAccuracy(10);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(location);
			FusedLocationProviderApi.setLocation(location);
		}
		ShadowMediaPlayer.setMediaInfoProvider(Start::media);
		for (String feature : new String[] {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_LOCATION, PackageManager.FEATURE_SENSOR_COMPASS}) {
			shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
		}
		// a back camera and a front one
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo camera = new Camera.CameraInfo();
			camera.facing = facing;
			camera.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
			ShadowCamera.addCameraInfo(facing, camera);
		}
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// its messages app takes shares of text
		ActivityInfo messages = new ActivityInfo();
		messages.packageName = "com.android.messaging";
		messages.name = "com.android.messaging.ShareActivity";
		messages.nonLocalizedLabel = "Messages";
		messages.exported = true;
		messages.applicationInfo = new ApplicationInfo();
		messages.applicationInfo.packageName = messages.packageName;
		shadowOf(app.getPackageManager()).addOrUpdateActivity(messages);
		IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
		share.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			share.addDataType("text/plain");
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(messages.packageName, messages.name), share);
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		// its storage is mounted, with the camera's folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
	}

	/**
	 * What the device senses as time runs: the surfaces it makes, its cameras' preview frames, and
	 * the accelerometer and magnetometer of a device held upright, its back facing the bearing
	 * (the magnetic declination at its location taken off, once it has a fix).
	 */
	private void sense() {
		// the surface of each surface view that shows is made, at its size
		for (View view : all(root(), v -> v instanceof SurfaceView, new ArrayList<>())) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
				if (surfaces.add(callback)) {
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
				}
			}
		}
		for (Cameras camera : new ArrayList<>(cameras)) {
			camera.frame();
		}
		Application app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (!shadowOf(sensors).getListeners().isEmpty()) {
			Location here = ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
			double north = Math.toRadians(bearing - (here == null ? 0 : new GeomagneticField((float) here.getLatitude(), (float) here.getLongitude(), 0, System.currentTimeMillis()).getDeclination()));
			// gravity along the screen's up, and a field of 20 uT north and 45 uT down, in the device's axes
			float[][] readings = {{0, 9.81f, 0}, {(float) (-20 * Math.sin(north)), -45, (float) (-20 * Math.cos(north))}};
			for (int i = 0; i < 2; i++) {
				Sensor sensor = sensors.getDefaultSensor(i == 0 ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_MAGNETIC_FIELD);
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, readings[i]).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
			}
		}
	}

	/**
	 * The device's camera: while it previews, each frame (NV21 of its preview size) shows the
	 * scene, a QR code on white or plain grey; a one-shot callback gets one frame.
	 */
	@Implements(Camera.class)
	public static class Cameras extends ShadowCamera {
		private boolean oneShot;

		@Override
		@Implementation
		protected void startPreview() {
			super.startPreview();
			cameras.add(this);
		}

		@Override
		@Implementation
		protected void stopPreview() {
			super.stopPreview();
			cameras.remove(this);
		}

		@Override
		@Implementation
		protected void release() {
			super.release();
			cameras.remove(this);
		}

		@Override
		@Implementation
		protected void setPreviewCallback(Camera.PreviewCallback callback) {
			super.setPreviewCallback(callback);
			oneShot = false;
		}

		@Override
		@Implementation
		protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
			super.setOneShotPreviewCallback(callback);
			oneShot = callback != null;
		}

		void frame() {
			Camera.Size size = getParameters().getPreviewSize();
			byte[] frame = new byte[size.width * size.height * 3 / 2];
			Arrays.fill(frame, (byte) 128);
			if (scene != null) {
				Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
				try {
					int side = Math.min(size.width, size.height) * 3 / 4;
					BitMatrix code = new QRCodeWriter().encode(scene, BarcodeFormat.QR_CODE, side, side);
					int left = (size.width - side) / 2, top = (size.height - side) / 2;
					for (int y = 0; y < side; y++) {
						for (int x = 0; x < side; x++) {
							if (code.get(x, y)) {
								frame[(top + y) * size.width + left + x] = 0;
							}
						}
					}
				} catch (WriterException e) {
					throw new IllegalStateException(e);
				}
			}
			invokePreviewCallback(frame);
			if (oneShot) {
				setPreviewCallback(null);
			}
		}
	}

	/**
	 * The platform's YUV image: Robolectric's has no JPEG encoder, so an NV21 image (the camera's
	 * preview format) is turned into colours and compressed as the device does.
	 */
	@Implements(YuvImage.class)
	public static class Yuv {
		@RealObject
		private YuvImage image;

		@Implementation
		protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
			byte[] data = image.getYuvData();
			int width = image.getWidth();
			int[] colors = new int[rect.width() * rect.height()];
			for (int y = rect.top; y < rect.bottom; y++) {
				for (int x = rect.left; x < rect.right; x++) {
					int luma = data[y * width + x] & 0xff;
					int chroma = width * image.getHeight() + y / 2 * width + (x & ~1);
					int v = (data[chroma] & 0xff) - 128, u = (data[chroma + 1] & 0xff) - 128;
					colors[(y - rect.top) * rect.width() + x - rect.left] = Color.rgb(level(luma + 1.402f * v), level(luma - 0.344f * u - 0.714f * v), level(luma + 1.772f * u));
				}
			}
			return Bitmap.createBitmap(colors, rect.width(), rect.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
		}

		private static int level(float value) {
			return Math.max(0, Math.min(255, Math.round(value)));
		}
	}

	/** The device's web view as Robolectric's, keeping the page it was last given: its address, else its HTML (with the base address). */
	@Implements(WebView.class)
	public static class Pages extends ShadowWebView {
		String url;
		String html;

		@Override
		@Implementation
		protected void loadUrl(String url, Map<String, String> headers) {
			super.loadUrl(url, headers);
			// a script runs in the page shown
			if (!url.startsWith("javascript:")) {
				this.url = url;
				html = null;
			}
		}

		@Override
		@Implementation
		protected void loadData(String data, String mimeType, String encoding) {
			super.loadData(data, mimeType, encoding);
			url = null;
			html = data;
		}

		@Override
		@Implementation
		protected void loadDataWithBaseURL(String base, String data, String mimeType, String encoding, String history) {
			super.loadDataWithBaseURL(base, data, mimeType, encoding, history);
			url = base;
			html = data;
		}
	}

	/**
	 * The device's video view as Robolectric's, playing its source through a media player (which
	 * plays what it can reach, as media() says): prepared, it tells the view's prepared listener and
	 * starts if the view was started; its failure goes to the view's error listener.
	 */
	@Implements(VideoView.class)
	public static class Videos extends ShadowVideoView {
		@RealObject
		private VideoView view;
		private MediaPlayer player;

		@Override
		@Implementation
		protected void setVideoPath(String path) {
			super.setVideoPath(path);
			open(Uri.parse(path));
		}

		@Override
		@Implementation
		protected void setVideoURI(Uri uri) {
			super.setVideoURI(uri);
			open(uri);
		}

		@Override
		@Implementation
		protected void start() {
			super.start();
			if (player != null && shadowOf(player).isPrepared()) {
				player.start();
			}
		}

		private void open(Uri uri) {
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.setOnPreparedListener(mp -> {
				setDuration(mp.getDuration());
				if (getOnPreparedListener() != null) {
					getOnPreparedListener().onPrepared(mp);
				}
				if (getCurrentVideoState() == START) {
					mp.start();
				}
			});
			player.setOnErrorListener((mp, what, extra) -> getOnErrorListener() != null && getOnErrorListener().onError(mp, what, extra));
			try {
				player.setDataSource(view.getContext(), uri);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			player.prepareAsync();
		}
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
		// (at 1 ms: the player looks for its next event after the position it starts from, so one at 0 never comes)
		media.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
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
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		// the first screen of the task is its root
		shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
		task(intent.getComponent());
		stack.push(controller.setup());
		requests.put(stack.peek().get(), request);
		settle();
	}

	/** The device's running task, as the app asks the activity manager for it: its screens, with opening (when given) on top. */
	private void task(ComponentName opening) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = stack.size() + (opening == null ? 0 : 1);
		task.baseActivity = stack.isEmpty() ? opening : stack.peekLast().get().getComponentName();
		task.topActivity = opening != null ? opening : stack.peek().get().getComponentName();
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(task.numActivities == 0 ? new ArrayList<>() : Collections.singletonList(task));
	}

	/**
	 * Runs the main looper until the app is idle (for at most a minute), answering its permission
	 * requests and following the activity it starts or the one it finishes.
	 */
	private void settle() throws Exception {
		long cap = System.currentTimeMillis() + 60000;
		String seen = null;
		long calm = SystemClock.uptimeMillis();
		// idle for 600 ms (a pager's longest page turn), and the main thread's messages due within 1.5 s of the last work run
		for (int quiet = 0; (quiet < 12 || due(calm + 1500)) && !stack.isEmpty(); ) {
			// the device's clock runs, and it draws its frames (a pager's or list's scroll moves on as it draws)
			sense();
			task(null);
			draw(root());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
				answer(next);
			}
			// (a screen that started another as it finished is taken above, on the next round, as Android takes the one started)
			while (!stack.isEmpty() && stack.peek().get().isFinishing() && shadowOf(stack.peek().get()).peekNextStartedActivityForResult() == null) {
				Activity done = stack.pop().pause().stop().destroy().get();
				if (!stack.isEmpty()) {
					stack.peek().restart().start();
					result(done);
					stack.peek().resume();
				}
			}
			// idle: no message of the main thread due, no thread of the app at work, and no frame asked for
			// unless it moves and changes nothing on the screen (a caret's blink, a progress ring's run)
			String now = stack.isEmpty() ? "" : still(root());
			List<String> busy = busy();
			quiet = shadowOf(Looper.getMainLooper()).isIdle() && (busy.isEmpty() || busy.equals(Collections.singletonList("frames")) && now.equals(seen)) ? quiet + 1 : 0;
			calm = quiet == 0 ? SystemClock.uptimeMillis() : calm;
			seen = now;
			if (System.currentTimeMillis() > cap) {
				System.out.println("(still busy after a minute: " + busy() + ")");
				break;
			}
			Thread.sleep(50);
		}
	}

	/**
	 * An outside app asked for a picture answers as it would, the screen that asked going to the
	 * background meanwhile: the camera writes a plain picture to EXTRA_OUTPUT (else returns it
	 * small), the gallery hands back a picture that it adds to the media store.
	 */
	private void answer(ShadowActivity.IntentForResult asked) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction());
		boolean pick = (Intent.ACTION_PICK.equals(asked.intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction()))
				&& (String.valueOf(asked.intent.getData()).startsWith("content://media/") || String.valueOf(asked.intent.getType()).startsWith("image/"));
		if (asked.requestCode < 0 || !capture && !pick) {
			return;
		}
		// a camera's picture: 12 megapixels, one colour
		Bitmap picture = Bitmap.createBitmap(4032, 3024, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff4f86c6);
		Intent data = new Intent();
		Uri output = capture ? (Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
		if (pick) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			output = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			data.setData(output);
		}
		if (output == null) {
			data.putExtra("data", Bitmap.createScaledBitmap(picture, 160, 120, false));
		} else {
			try (OutputStream jpeg = app.getContentResolver().openOutputStream(output)) {
				picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
			}
		}
		stack.peek().pause().stop();
		stack.peek().restart().start();
		shadowOf(stack.peek().get()).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, data);
		stack.peek().resume();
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

	/** The app's own threads at work: running, or sleeping before more work; the main thread while it asks for a frame (an animation runs). */
	private List<String> busy() {
		List<String> busy = new ArrayList<>();
		if ((Boolean) ReflectionHelpers.getField(Choreographer.getInstance(), "mFrameScheduled")) {
			busy.add("frames");
		}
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

	/** Whether a message of the main thread falls due by the given time of the device's clock. */
	private static boolean due(long by) {
		long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
		return next > 0 && next <= by;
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

	/**
	 * The entries of the screen's options menu as its action bar holds it: built once by the screen
	 * and its fragments for the panel, and again when the app invalidates it; none while the panel
	 * has no menu.
	 */
	private static List<MenuItem> menu(Activity activity) {
		View bar = activity.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
		for (int i = 0; bar instanceof Toolbar && i < ((Toolbar) bar).getChildCount(); i++) {
			View child = ((Toolbar) bar).getChildAt(i);
			if (child instanceof ActionMenuView && ((ActionMenuView) child).peekMenu() != null) {
				return entries(((ActionMenuView) child).peekMenu());
			}
		}
		return new ArrayList<>();
	}

	/** The visible entries of a menu. */
	private static List<MenuItem> entries(MenuBuilder menu) {
		List<MenuItem> items = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				items.add(menu.getItem(i));
			}
		}
		return items;
	}

	/**
	 * The sub menu that an entry's action provider opens (a share provider lists the apps that
	 * take the share), prepared by the provider; it shows as the screen's menu for the next step.
	 */
	private void submenu(Activity activity, MenuItem item) {
		ActionProvider provider = MenuItemCompat.getActionProvider(item);
		if (provider != null && provider.hasSubMenu()) {
			submenu = new SubMenuBuilder(activity, new MenuBuilder(activity), (MenuItemImpl) item);
			provider.onPrepareSubMenu(submenu);
		}
	}

	private void apply(String step) throws Exception {
		Activity activity = stack.peek().get();
		if (!step.startsWith("menu:")) {
			submenu = null;
		}
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		if (step.startsWith("tap:")) {
			View view = reach(text(arg), arg);
			if (view instanceof EditText) {
				view.requestFocus();
			}
			click(view);
		} else if (step.startsWith("type:")) {
			View focus = root().findFocus();
			View field = focus instanceof EditText && focus.isShown() ? focus : find(root(), v -> v instanceof EditText);
			if (field == null) {
				throw new IllegalStateException("no field to type into");
			}
			((EditText) field).setText(arg);
		} else if (step.startsWith("select:")) {
			AbsSpinner spinner = (AbsSpinner) reach(v -> v instanceof AbsSpinner && entry((AbsSpinner) v, arg) >= 0, "a list of " + arg);
			spinner.setSelection(entry(spinner, arg));
		} else if (step.startsWith("tapid:")) {
			click(reach(arg.contains("@") ? inRow(arg) : named(arg), arg));
		} else if (step.equals("home")) {
			View bar = find(activity.getWindow().getDecorView(), v -> v instanceof Toolbar);
			View home = bar == null ? null : find(bar, v -> v instanceof ImageButton && ((ImageButton) v).getDrawable() == ((Toolbar) bar).getNavigationIcon());
			if (home == null) {
				throw new IllegalStateException("no home button");
			}
			click(home);
		} else if (step.startsWith("touch:")) {
			finger(at(reach(text(arg).or(named(arg)), arg)), 0, 0);
		} else if (step.startsWith("longpress:")) {
			finger(at(reach(arg.equals("map") ? v -> v instanceof MapView : text(arg).or(named(arg)), arg)), ViewConfiguration.getLongPressTimeout() * 2, 0);
		} else if (step.startsWith("swipe:")) {
			View view = reach(text(arg).or(named(arg)), arg);
			View row = view;
			while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
				row = (View) row.getParent();
			}
			finger(at(view), 0, row.getWidth());
		} else if (step.startsWith("drag:")) {
			// TEXT@TEXT2: the row showing TEXT is dragged by its grabber up or down onto the row showing TEXT2
			String from = arg.substring(0, arg.indexOf('@')), onto = arg.substring(arg.indexOf('@') + 1);
			View to = reach(text(onto), onto);
			View row = reach(v -> v.getParent() instanceof TouchListView && find(v, text(from)) != null, from);
			View grabber = row.findViewById((Integer) field(row.getParent(), "grabberId"));
			if (grabber == null || !grabber.isShown()) {
				throw new IllegalStateException("no grabber on " + from);
			}
			finger(at(grabber), 0, 0, at(to)[1] - at(grabber)[1]);
		} else if (step.startsWith("marker:")) {
			marker(arg, false);
		} else if (step.startsWith("window:")) {
			marker(arg, true);
		} else if (step.startsWith("link:")) {
			link(arg);
		} else if (step.startsWith("face:")) {
			bearing = Float.parseFloat(arg);
		} else if (step.startsWith("scan:")) {
			// the camera faces the code for the step
			scene = arg;
			settle();
			scene = null;
		} else if (step.startsWith("push:")) {
			push(new JSONObject(arg));
		} else if (step.startsWith("menu:")) {
			SubMenuBuilder open = submenu;
			submenu = null;
			MenuItem item = null;
			for (MenuItem entry : open != null ? entries(open) : menu(activity)) {
				if (arg.equals(String.valueOf(entry.getTitle()))) {
					item = entry;
				}
			}
			if (item == null) {
				throw new IllegalStateException("no menu entry " + arg);
			}
			if (open != null) {
				open.performItemAction(item, 0);
			} else {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				submenu(activity, item);
			}
		} else if (step.equals("back")) {
			// the back key, down and up, through the top window to its screen or dialog (whose default is onBackPressed)
			long down = SystemClock.uptimeMillis();
			root().dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
			root().dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
		settle();
	}

	/** A tap on the view: a disabled one takes it and does nothing, as on a device. */
	private static void click(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				if (v.isEnabled()) {
					v.performClick();
				}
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

	/** A view showing the text (or, for an empty field, its hint). */
	private static Predicate<View> text(String text) {
		return v -> v instanceof TextView && text.equals(shown((TextView) v).trim());
	}

	/** A view whose id has that name. */
	private static Predicate<View> named(String name) {
		return v -> v.getId() != View.NO_ID && v.getId() >>> 24 != 0 && name.equals(v.getResources().getResourceEntryName(v.getId()));
	}

	/** NAME@TEXT: the view whose id has that name in the list row that shows the text. */
	private static Predicate<View> inRow(String arg) {
		Predicate<View> text = text(arg.substring(arg.indexOf('@') + 1));
		return named(arg.substring(0, arg.indexOf('@'))).and(v -> {
			View row = v;
			while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
				row = (View) row.getParent();
			}
			return find(row, text) != null;
		});
	}

	/** The position of the spinner's entry that shows the text in its list, or -1. */
	private static int entry(AbsSpinner spinner, String text) {
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<>();
			texts(spinner.getAdapter().getDropDownView(i, null, spinner), texts);
			if (texts.contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The centre of the view in its window. */
	private static float[] at(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
	}

	/**
	 * A finger on the top window, its events sent through the window as the device sends them:
	 * down at the point, held for hold ms, moved dx to the right (and dy down) in ten steps, and lifted.
	 */
	private void finger(float[] at, long hold, float dx) {
		finger(at, hold, dx, 0);
	}

	private void finger(float[] at, long hold, float dx, float dy) {
		View root = root();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
		for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0] + dx * i / 10, at[1] + dy * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy, 0));
	}

	/**
	 * Taps the map's marker of that title where the maps stand-in draws it (just inside its icon
	 * from the anchor), or the info window it shows, through the map's own touch handling.
	 */
	private void marker(String title, boolean window) throws Exception {
		MapView view = (MapView) reach(v -> v instanceof MapView, "a map");
		GoogleMap map = (GoogleMap) field(view, "map");
		int[] origin = new int[2];
		view.getLocationInWindow(origin);
		if (window) {
			Marker shown = (Marker) field(view, "infoWindowMarker");
			if (shown == null || !title.equals(shown.getTitle())) {
				throw new IllegalStateException("no info window of " + title);
			}
			finger(at((View) field(view, "infoWindow")), 0, 0);
			return;
		}
		for (Object object : (List<?>) field(map, "markers")) {
			Marker marker = (Marker) object;
			if (marker.isVisible() && title.equals(marker.getTitle())) {
				Point p = map.getProjection().toScreenLocation(marker.getPosition());
				finger(new float[] {origin[0] + p.x + (0.5f - marker.getAnchorU()) * 4, origin[1] + p.y + (0.5f - marker.getAnchorV()) * 4}, 0, 0);
				return;
			}
		}
		throw new IllegalStateException("no marker " + title);
	}

	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/**
	 * Follows the link showing the text in the page of a web view of the top window whose page the
	 * app loaded (shown or not: a header's web view has no height here): its address goes to the
	 * app's WebViewClient as a tap hands it over, and the view loads it unless the app takes it.
	 */
	private void link(String text) throws Exception {
		for (View view : pages(root(), new ArrayList<>())) {
			Pages page = (Pages) Shadow.extract(view);
			String html = page.html != null ? page.html : page.url == null ? "" : read(page.url);
			Matcher a = Pattern.compile("<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
			while (a.find()) {
				if (text.equals(Html.fromHtml(a.group(2), Html.FROM_HTML_MODE_LEGACY).toString().trim())) {
					String href = a.group(1).replace("&amp;", "&");
					go((WebView) view, page.url != null && !href.matches("[a-zA-Z][\\w+.-]*:.*") ? URI.create(page.url).resolve(href).toString() : href, false);
					return;
				}
			}
		}
		throw new IllegalStateException("no link " + text);
	}

	/** Adds the web views of the tree whose page the app loaded, shown or not. */
	private static List<View> pages(View view, List<View> out) {
		if (view instanceof WebView && (((Pages) Shadow.extract(view)).url != null || ((Pages) Shadow.extract(view)).html != null)) {
			out.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			pages(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	/**
	 * The web view goes to the address as the device's does: the app's client may take it over;
	 * else the view loads it, offering the address that the server redirects to in turn.
	 */
	private static void go(WebView view, String url, boolean redirect) throws Exception {
		Pages page = (Pages) Shadow.extract(view);
		if (page.getWebViewClient() != null && page.getWebViewClient().shouldOverrideUrlLoading(view, request(url, redirect))) {
			return;
		}
		String html = null;
		if (url.startsWith("http")) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			try {
				if (connection.getResponseCode() / 100 == 3) {
					go(view, URI.create(url).resolve(connection.getHeaderField("Location")).toString(), true);
					return;
				}
				try (InputStream in = connection.getInputStream()) {
					html = new String(in.readAllBytes(), "UTF-8");
				}
			} finally {
				connection.disconnect();
			}
		}
		view.loadUrl(url);
		page.html = html;
	}

	/** What a web view asks of its client for a tapped link (or the redirect it led to): a GET of the main frame, with a gesture. */
	private static WebResourceRequest request(String url, boolean redirect) {
		return (WebResourceRequest) Proxy.newProxyInstance(Start.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getUrl":
				return Uri.parse(url);
			case "getMethod":
				return "GET";
			case "getRequestHeaders":
				return new HashMap<String, String>();
			case "isRedirect":
				return redirect;
			default:
				// isForMainFrame and hasGesture
				return true;
			}
		});
	}

	/** The page at the address: an asset of the app, else what its server answers. */
	private static String read(String url) throws Exception {
		String asset = "file:///android_asset/";
		try (InputStream in = url.startsWith(asset) ? RuntimeEnvironment.getApplication().getAssets().open(url.substring(asset.length())) : new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * A push message of the data given reaches the app as the device's push service delivers it:
	 * a broadcast to the receivers that the manifest registers for it, and a start of its
	 * listening service.
	 */
	private static void push(JSONObject data) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("from", app.getString(R.string.gcm_sender_id))
				.putExtra("google.message_id", "0:" + System.currentTimeMillis())
				.putExtra("google.sent_time", System.currentTimeMillis());
		for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
			String key = keys.next();
			push.putExtra(key, data.getString(key));
		}
		app.sendBroadcast(new Intent(push).addCategory(app.getPackageName()));
		app.startService(push);
	}

	/** Whether the view (its parents showing) shows: visible, and in a window partly within its parents' and the window's bounds. */
	private static boolean shows(View view) {
		// a side drawer that shows covers the content beneath it
		if (view.getParent() instanceof DrawerLayout && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity == Gravity.NO_GRAVITY
				&& (((DrawerLayout) view.getParent()).isDrawerVisible(GravityCompat.START) || ((DrawerLayout) view.getParent()).isDrawerVisible(GravityCompat.END))) {
			return false;
		}
		// (a web view here has no page laid out, so no size of its own: it shows where its parent does)
		return view.getVisibility() == View.VISIBLE && (!view.isAttachedToWindow() || view instanceof WebView || view.getGlobalVisibleRect(new Rect()));
	}

	/**
	 * The view that shows and passes the test, scrolling the lists and scroll views that show
	 * (down, then up) until one does; the step fails when none does.
	 */
	private View reach(Predicate<View> test, String what) {
		for (int direction : new int[] {1, -1}) {
			for (int page = 0; page < 100; page++) {
				View found = find(root(), test);
				if (found != null) {
					return found;
				}
				if (!scroll(root(), direction)) {
					break;
				}
				ShadowLooper.idleMainLooper();
			}
		}
		throw new IllegalStateException("nothing shows " + what);
	}

	/**
	 * Scrolls the first list, scroll view or tab strip that shows and can move that way by most of
	 * its size (a pager is not dragged: its pages are the app's to turn); false when none can.
	 */
	private static boolean scroll(View view, int direction) {
		if (!shows(view)) {
			return false;
		}
		if (view.canScrollVertically(direction)) {
			if (view instanceof AbsListView) {
				((AbsListView) view).scrollListBy(direction * view.getHeight() * 3 / 4);
			} else {
				view.scrollBy(0, direction * view.getHeight() * 3 / 4);
			}
			return true;
		}
		if (view.canScrollHorizontally(direction) && !(view instanceof ViewPager)) {
			view.scrollBy(direction * view.getWidth() * 3 / 4, 0);
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (scroll(((ViewGroup) view).getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The first view of the tree that shows and passes the test, or null. */
	private static View find(View view, Predicate<View> test) {
		List<View> found = all(view, test, new ArrayList<>());
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the views of the tree that show and pass the test, in drawing order. */
	private static List<View> all(View view, Predicate<View> test, List<View> out) {
		if (shows(view)) {
			if (test.test(view)) {
				out.add(view);
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				all(((ViewGroup) view).getChildAt(i), test, out);
			}
		}
		return out;
	}

	/** Where each view that shows stands on the screen, its size, its alpha and its text. */
	private static String still(View root) {
		StringBuilder out = new StringBuilder();
		int[] at = new int[2];
		for (View view : all(root, view -> true, new ArrayList<>())) {
			view.getLocationOnScreen(at);
			out.append(at[0]).append(',').append(at[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight())
					.append(' ').append(view.getAlpha()).append(' ').append(view instanceof TextView ? ((TextView) view).getText() : "").append(';');
		}
		return out.toString();
	}

	/** What a text view shows: its text, or its hint while it has none. */
	private static String shown(TextView view) {
		return String.valueOf(view.getText().length() > 0 || view.getHint() == null ? view.getText() : view.getHint());
	}

	private static void texts(View view, List<String> out) {
		if (!shows(view)) {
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

	/** The buttons a notification shows (a player's PAUSE or PLAY), if any. */
	private static String actions(Notification notification) {
		List<String> titles = new ArrayList<>();
		for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
			titles.add(String.valueOf(action.title));
		}
		return titles.isEmpty() ? "" : " " + titles;
	}

	/** Draws the window as the device draws a frame, at the device's time (its views' animations move on to it). */
	private static Bitmap draw(View root) {
		Object attached = ReflectionHelpers.getField(root, "mAttachInfo");
		if (attached != null) {
			ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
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
		if (submenu != null) {
			List<String> apps = new ArrayList<>();
			for (MenuItem entry : entries(submenu)) {
				apps.add(String.valueOf(entry.getTitle()));
			}
			System.out.println("   menu of " + submenu.getItem().getTitle() + ": " + apps);
		}
		toast();
		for (Notification notification : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE), text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (notified.add(notification) && (title != null || text != null)) {
				System.out.println("   notification: " + title + ": " + text + actions(notification));
			}
		}
		Bitmap bitmap = draw(root);
		File file = new File("target/screen-" + (screen++) + ".png");
		try (FileOutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("   " + file);
	}
}
