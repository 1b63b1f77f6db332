package com.zenvevia.amp.lib.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PostcardFragmentTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
		// The app domain is static and outlives a test that enters a child app; the postcard runs in the parent one
		AppDomain.setAppDomainID(AppDomain.getParentAppDomainID());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theFrameLoadsAndTheCameraPreviewsUnderIt() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostcardActivity.class)
				.putExtra(PostcardFragment.FRAME_PATH, "https://media.venue.example/images/stage.png")
				.putExtra("Name", "Postcard");
		PostcardActivity activity = Robolectric.buildActivity(PostcardActivity.class, intent).setup().get();
		PostcardFragment fragment = (PostcardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout);
		PostcardManager manager = ReflectionHelpers.getField(fragment, "postcardManager");
		for (int i = 0; i < 250 && manager.getWebframe() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(manager.getWebframe());

		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.camera_surfacepc);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 300, 200);
		}
		assertTrue(manager.isPreviewRunning);
		assertTrue(shadowOf(manager.mCamera).isPreviewing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_button).getVisibility());
	}
}
