/*
 * Shows the text-size and sound settings screen and keeps the choices in a private preferences
 * file. onCreateView sets the title from the "Name" argument, loads the three text sizes from app
 * domain settings, reads the saved text option and sound flag, then checks the matching controls
 * and attaches listeners. The listeners only update fields; nothing is written until onPause
 * commits every field back to the preferences file.
 */
package com.zenvevia.amp.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.zenvevia.amp.lib.base.AmpFragment;

public class SettingsFragment extends AmpFragment {
	
	
	/**
	 * Values stored under TEXT_PREF_NAME; the radio listener writes only these three.
	 */
	public final static String LARGE_TEXT = "large";
	public final static String MEDIUM_TEXT = "medium";
	public final static String SMALL_TEXT = "small";
	public final static String TEXT_SIZE_SOUND_PREFS = "ttt_prefs";
	public final static String TEXT_PREF_NAME = "savedTextOption";
	public final static String SOUND_PREF_NAME = "savedSoundToggle";

	private final static String TAG = "SettingsActivity";
	private String textOption;
	private String textSizeSmall;
	private String textSizeMedium;
	private String textSizeLarge;
	private boolean soundOn;
	private SharedPreferences mPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View layout = super.onCreateView(inflater, container, savedInstanceState, R.layout.settings);
		String name = this.getArguments().getString("Name");
		
		getActivity().setTitle(name);
		getTextSizes();
		setupBackground(layout);
		
		// Must run before handleTextSettings and handleSoundSettings, which read textOption and
		// soundOn; missing entries fall back to medium text and sound on.
		mPrefs = getActivity().getSharedPreferences(TEXT_SIZE_SOUND_PREFS,Context.MODE_PRIVATE);
		textOption = mPrefs.getString(TEXT_PREF_NAME, MEDIUM_TEXT);
		soundOn = mPrefs.getBoolean(SOUND_PREF_NAME, true);

		
		handleTextSettings(layout);
		handleSoundSettings(layout);
		
		return layout;

	}
	
	private void handleTextSettings(View layout)
	{
		RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.text_settings_group);
		RadioButton rbSmall = (RadioButton) layout.findViewById(R.id.small_text_radio);
		RadioButton rbMedium = (RadioButton) layout.findViewById(R.id.medium_text_radio);
		RadioButton rbLarge = (RadioButton) layout.findViewById(R.id.large_text_radio);
		
		// Any stored value other than small or medium, compared without case, checks the large
		// button, so "Large" and an unknown word both select large.
		if (textOption.equalsIgnoreCase("small"))
		{	rbSmall.setChecked(true);   }
		else if (textOption.equalsIgnoreCase("medium"))
		{   rbMedium.setChecked(true); }
		else
		{   rbLarge.setChecked(true);  }
		
		//enable the user to update the setting on the fly:
		final RadioButton smallButton = rbSmall;
		final RadioButton midButton   = rbMedium;
		final RadioButton largeButton = rbLarge;
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Reads which button is checked rather than using checkedId, and stores the
				// lower-case constant even if the saved value differed in case.
				if (smallButton.isChecked())
					textOption = SMALL_TEXT;
				else if (midButton.isChecked())
					textOption = MEDIUM_TEXT;
				else if (largeButton.isChecked())
					textOption = LARGE_TEXT;
				else
					Log.w(TAG, "Do not reach here");

				Log.d(TAG, "Selected Radio Button: " + textOption);
			}
		});
	}
	
	private void handleSoundSettings(View layout)
	{
		//set up the switch and its listener
		Switch soundSwitch = (Switch) layout.findViewById(R.id.sound_switch);
		if (soundOn)
			soundSwitch.setChecked(true);
		else
			soundSwitch.setChecked(false);
		final Switch tempSwitch = soundSwitch;
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not trigger it.
		soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if (tempSwitch.isChecked())
					soundOn = true;
				else
					soundOn = false;
			}
		});
	}
	
	private void getTextSizes()
	{
		// Read on each view creation and copied into the preferences on pause under the
		// savedSmallTextSize, savedMediumTextSize and savedLargeTextSize keys.
		textSizeSmall = LibraryApplication.getAppDomainSetting("TextSizeSmall");
		textSizeMedium = LibraryApplication.getAppDomainSetting("TextSizeMedium");
		textSizeLarge = LibraryApplication.getAppDomainSetting("TextSizeLarge");
	}

	@Override
	public void setupBackground(View layout) {
		super.setupBackground((LinearLayout) layout.findViewById(R.id.settings_layout));	
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		
		// Uses mPrefs set in onCreateView, so the view must have been created first; commit writes
		// synchronously before the log line.
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString("savedSmallTextSize", textSizeSmall);
		edit.putString("savedMediumTextSize", textSizeMedium);
		edit.putString("savedLargeTextSize", textSizeLarge);
		edit.putString(TEXT_PREF_NAME,textOption);
		edit.putBoolean(SOUND_PREF_NAME,soundOn);
		edit.commit();
		Log.d(TAG, "preferences file committed.");
	}

	

}
