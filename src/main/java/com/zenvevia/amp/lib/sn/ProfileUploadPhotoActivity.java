/*
 * Activity whose onCreate hands the parent a fresh ProfileUploadPhotoFragment to host.
 */
package com.zenvevia.amp.lib.sn;

import android.os.Bundle;

public class ProfileUploadPhotoActivity extends ProfilePostActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState, new ProfileUploadPhotoFragment());
	}
}
