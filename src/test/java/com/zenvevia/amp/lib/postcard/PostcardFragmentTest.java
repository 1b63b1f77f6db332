package com.zenvevia.amp.lib.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PostcardFragmentTest {

	@Test
	public void theFrameLoadsAndTheCameraPreviewsUnderIt() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);

		File frameFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
		Bitmap frame = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(frameFile);
		frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostcardActivity.class)
				.putExtra(PostcardFragment.FRAME_PATH, "file://" + frameFile.getAbsolutePath())
				.putExtra("Name", "Postcard");
		PostcardActivity activity = Robolectric.buildActivity(PostcardActivity.class, intent).setup().get();
		PostcardFragment fragment = (PostcardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout);
		PostcardManager manager = ReflectionHelpers.getField(fragment, "postcardManager");
		for (int i = 0; i < 100 && manager.getWebframe() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(manager.getWebframe());
		assertEquals(300, manager.getWebframe().getWidth());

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
