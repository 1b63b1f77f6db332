/*
 * Starts and stops the background location-sending service across the activity lifecycle.
 * resumeServices reads the SendLocationData preference, defaulting to true. When the
 * SendLocationAtStartup app setting is also true, it starts the service and remembers its Intent.
 * pauseServices stops the service unless background sending on frequency is enabled.
 * destroyServices stops it whenever an Intent was remembered. resumeServices must run first for
 * either of these to act.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenvevia.amp.lib.locations.SendLocationService;

import javax.inject.Inject;

public class ServiceManager {

	private static final String TAG = "ServiceManger";
	private SharedPreferences launchPrefs;

	private Intent sendLocationService;

	private boolean shareLocation;

	@Inject
	public ServiceManager() {
		// Mode 0 is Context.MODE_PRIVATE. LibraryApplication.context must already be set when this
		// manager is constructed.
		this.launchPrefs = LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0);
	}

	public void destroyServices(Activity argActivity) {
		if(sendLocationService != null) {
			argActivity.stopService(sendLocationService);
		}
	}

	public void pauseServices(Activity argActivity) {
		if (shareLocation) {
			boolean sendLocationAtStartup = LibraryApplication
					.getAppDomainSettingBoolean("SendLocationAtStartup", false);
			if (sendLocationAtStartup && sendLocationService != null) {
				boolean sendBackgroundLocation = LibraryApplication
						.getAppDomainSettingBoolean("SendBackgroundLocationOnFrequency",
								false);
				// keep the service running when background location sending is enabled
				if(!sendBackgroundLocation) {
				    argActivity.stopService(sendLocationService);
				}
			}
		}
	}

	public void bindServices(Activity argActivity) {
	}

	public void resumeServices(Activity argActivity) {
		
		// The preference is re-read on every resume, so a change takes effect on the next resume.
		shareLocation = launchPrefs.getBoolean("SendLocationData", true);

		if (shareLocation) {
			boolean sendLocationAtStartup = LibraryApplication.
					getAppDomainSettingBoolean("SendLocationAtStartup", false);
			if (sendLocationAtStartup) {
				SendLocationService.startService(argActivity);
				// The Intent is stored only after a start. A manager that never started the
				// service has a null Intent, so pause and destroy have nothing to stop.
				sendLocationService = new Intent(argActivity, SendLocationService.class);
			}
		}
	}

	public void stopServices() {
	}

	public void startServices() {
	}

	public void unbindServices(Activity argActivity) {
	}

}
