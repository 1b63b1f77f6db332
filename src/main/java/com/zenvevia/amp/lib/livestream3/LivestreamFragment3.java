/*
 * Shows a live HLS stream whose player lives in LivestreamService3, so playback can continue when
 * this screen goes away. onCreateView reads the stream URL and an HTML "Content" string from the
 * fragment arguments and pulls an off-air image address out of that HTML. onStart checks in the
 * background whether the stream answers. If it does, the service is started and bound; if not, the
 * off-air image replaces the video surface. On connection, the service's player is attached to the
 * surface, the media controller and a listener; onStop removes the listener and unbinds. isBound,
 * demoPlayer and playerListener are the state shared across these callbacks.
 */
package com.zenvevia.amp.lib.livestream3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.exoplayer.DemoPlayer;
import com.zenvevia.amp.lib.util.FileUtils;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer.VideoSurfaceView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivestreamFragment3 extends AmpFragment
{
	private static String								TAG									= "LivestreamFragment3";

	private MediaController						mediaController;

	private int										contentType;
	private String									contentId;
	/**
	 * Parsed from streamUrl in onCreateView, or Uri.EMPTY when there is no stream URL.
	 */
	private Uri										contentUri;

	VideoSurfaceView								surfaceView;
	SurfaceHolder									surfaceHolder;

	ImageView										offAirImageView;
	ScrollView										offAirImageViewScrollView;

	/**
	 * Set from the result of bindService, set again to true on connection, and reset by onStop or
	 * a disconnect. onStop unbinds only while it is true.
	 */
	boolean											isBound								= false;

	String											streamUrl;
	String											errorString;
	/**
	 * Address of the first img tag in errorString, or null when there is none. It is loaded only
	 * when the stream is unreachable.
	 */
	String											offAirImageURL;
	int												type;

	LivestreamService3							myService;

	DemoPlayer										demoPlayer;
	/**
	 * Kept so onStop can remove exactly the listener instance that onServiceConnected added to the
	 * long-lived player.
	 */
	DemoPlayer.Listener								playerListener;

	public static String								URL_TEST_APPLE					= "http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/sl.m3u8";
	public static String								URL_TEST_BEEP					= "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8";
	public static String								URL_TEST_MRN					= "http://live-stream.example/i/live_01/master.m3u8";
	public static String								URL_TEST_SKY					= "http://samples.example/sparse/v1d30/2013/nightskyHLS/Lapse2.m3u8";
	public static String								URL_TEST_CTV					= "http://203.0.113.10:8080/ctv/live/index.m3u8";
	public static String								URL_TEST_NASA					= "http://www.nasa.gov/multimedia/nasatv/NTV-Public-IPS.m3u8";

	/** Called when the fragment is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		Log.d(TAG + "-onCreateView():", "savedInstanceState="+savedInstanceState);
		
		// This overload inflates the exo_player3 layout, and the view it returns is the one this
		// method hands back.
		View fragView = super.onCreateView(inflater, container, savedInstanceState, R.layout.exo_player3);
		
		setupBackground(fragView);
		
		Bundle args = getArguments();
		Log.d(TAG + "-onCreateView():", "args="+args);
		
		// The lowercase "streamurl" key is the one that drives playback; the "URL" value read next
		// is only logged.
		streamUrl = args.getString("streamurl");
		String url = args.getString("URL");

		Log.d(TAG + ":onCreateView()", "url=" + url);
		// Expected to hold HTML; it is the source for the off-air image address.
		errorString = args.getString("Content");

		Log.d(TAG + "-onCreateView():", "streamUrl="+streamUrl);
		Log.d(TAG + "-onCreateView():", "errorString="+errorString);

		// The same literal the service passes to HlsRendererBuilder; here it is only logged.
		contentId = "applemasterplaylist";
				Log.d(TAG + ":onCreateView()", "streamUrl="+streamUrl);

		try {
			// Uri.parse throws NullPointerException for a null string, so a missing "streamurl"
			// argument leaves contentUri as Uri.EMPTY.
			contentUri = Uri.parse(streamUrl);
		}
		catch (NullPointerException x) {
			contentUri = Uri.EMPTY;
		}

		Log.d(TAG + "-onCreateView():", "contentId=" + contentId);
		Log.d(TAG + "-onCreateView():", "contentUri=" + contentUri);
		Log.d(TAG + "-onCreateView():", "contentType=" + contentType);

		// For example, "<p><img class='x' src=\"off.png\"></p>" yields "off.png", and a null
		// errorString yields null.
		offAirImageURL = getImageURLFromImageSrc(errorString);
		offAirImageView = (ImageView) fragView.findViewById(R.id.exoplayer_off_air_image);
		offAirImageViewScrollView = (ScrollView) fragView.findViewById(R.id.exoplayer_off_air_image_scroll_container);
		surfaceView = (VideoSurfaceView) fragView.findViewById(R.id.surface_view);
		surfaceHolder = surfaceView.getHolder();

		mediaController = new MediaController(getActivity());
		// Anchoring to the fragment's root view places the controller over the whole player
		// layout.
		mediaController.setAnchorView(fragView);

		// Do stuff to make the controller appear/disappear
		surfaceView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// Toggling on ACTION_DOWN means each tap flips the controller once. show(0) keeps
				// it visible until it is explicitly hidden, with no timeout.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if (mediaController.isShowing())
						mediaController.hide();
					else
						mediaController.show(0);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// Returning true consumes every event, so the click is reported by hand on
					// ACTION_UP.
					v.performClick();
				}
				return true;

			}
		});

		return fragView;
	}
	
	@Override
	public void onResume()
	{
		Log.d(TAG + "-onResume():", "Entered");
		super.onResume();
		// demoPlayer is still null before the first service connection, so a resume before binding
		// does nothing here.
		if (demoPlayer != null)
		{
			demoPlayer.setBackgrounded(false);
		}
		
	}
	
	@Override
	public void onStart()
	{
		Log.d(TAG + "-onStart():", "Entered");
		super.onStart();
		// The service is started and bound only when the stream is reachable. Otherwise isBound
		// stays false and onStop skips unbinding.
		// The reachability check makes a network request, so it runs off the main thread.
		new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Void... params)
			{
				// Runs on a worker thread because the check goes over the network; the result is
				// delivered back on the main thread to onPostExecute.
				return FileUtils.fileExistsAtUrl(streamUrl);
			}

			@Override
			protected void onPostExecute(Boolean reachable)
			{
				// The fragment may have been detached while the request ran, so no views, Glide
				// call or service start are touched then.
				if (!isAdded())
					return;
				if (reachable)
				{
					Intent radioServiceIntent = new Intent(LibraryApplication.context, LivestreamService3.class);
					radioServiceIntent.putExtra("streamUrl", streamUrl);
					// Starting the service as well as binding it keeps it running after onStop
					// unbinds, which is what lets playback outlive this screen. On Android O and
					// later the service must then call startForeground, which its
					// updateNotification does.
					ContextCompat.startForegroundService(LibraryApplication.context, radioServiceIntent);
					// bindService returns false when the bind cannot be made, which leaves isBound
					// false so onStop does not try to unbind.
					isBound = LibraryApplication.context.bindService(radioServiceIntent, radioServiceConnection, Context.BIND_AUTO_CREATE);
				}
				// Stream not reachable: show the off-air image instead of the player
				else
				{
					surfaceView.setVisibility(View.GONE);
					offAirImageViewScrollView.setVisibility(View.VISIBLE);
					// Returning true consumes all touches, so the off-air scroll container neither
					// scrolls nor passes touches to the views behind it.
					offAirImageViewScrollView.setOnTouchListener(new View.OnTouchListener()
					{

						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							return true;
						}
					});
					// Glide.with(this fragment) ties the image load to the fragment's lifecycle;
					// with no image address the area is left without an image.
					if (!Utils.isNullOrEmpty(offAirImageURL))
						Glide.with(LivestreamFragment3.this).load(offAirImageURL)
								.into(offAirImageView);
				}
			}
		}.execute();
	}
	
	@Override
	public void onPause()
	{
		Log.d(TAG + "-onPause():", "Entered");
		super.onPause();
		
		if (demoPlayer != null)
		{
			// Marks the shared player as backgrounded while this screen is paused; onResume clears
			// the mark again.
			demoPlayer.setBackgrounded(true);
		}
	}
	
	@Override
	public void onDestroy()
	{
		Log.d(TAG + "-onDestroy():", "Entered");
		super.onDestroy();

	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Log.d(TAG + "-onStop():", "Entered isBound=" + isBound);

		// Unbinding a connection that is not bound throws IllegalArgumentException, so the flag
		// guards it. The player outlives this screen in the service, so the listener added on
		// connecting is removed here and added again by the next bind.
		if (isBound)
		{
			// The bind may succeed before onServiceConnected runs, so demoPlayer can still be null
			// here.
			if (demoPlayer != null)
				demoPlayer.removeListener(playerListener);
			LibraryApplication.context.unbindService(radioServiceConnection);
			isBound = false;
			Log.d(TAG + "-onStop():", "NEW isBound=" + isBound);
		}
	}

	@Override
	public void onActivityCreated(Bundle arg0)
	{
		Log.d(TAG + "-onActivityCreated():", "Entered arg0="+arg0);
		super.onActivityCreated(arg0);

	}

	/**
	 * Defines callbacks for service binding, passed to bindService()
	 */

	ServiceConnection radioServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
			// A connection can arrive after the activity has gone or started finishing; then
			// nothing is wired to views that are about to be torn down.
			if (getActivity() != null && !getActivity().isFinishing()) 
			{
				Log.d(TAG + "-onServiceConnected():", "Entered name=" + className);
				Log.d(TAG + "-onServiceConnected():", "Entered isBound=" + isBound);

				// The cast holds because the service runs in this process and its onBind returns a
				// MyBinder3.
				LivestreamService3.MyBinder3 binder = (LivestreamService3.MyBinder3) service;
				myService = binder.getService();

				isBound = true;

				myService.test();
				// This is the player created by the service's preparePlayer during onStartCommand;
				// this fragment only attaches to it and never releases it.
				demoPlayer = myService.player;

				Log.d(TAG + "-onServiceConnected():", "demoPlayer=" + demoPlayer);
				Log.d(TAG + "-onServiceConnected():", "surfaceView=" + surfaceView);

				// Video renders only once the player has a surface, so the current one is handed
				// over immediately. The holder callback added below covers any surface created
				// later.
				demoPlayer.setSurface(surfaceView.getHolder().getSurface());

				mediaController.setMediaPlayer(demoPlayer.getPlayerControl());
				mediaController.setEnabled(true);
				if(!getActivity().isFinishing())
				{
					// Showing is posted to the controller's message queue instead of being run
					// inside the binding callback.
					mediaController.post(new Runnable()
					{
						public void run()
						{
							mediaController.show(0);

						}
					});
				}

				// The assignment inside the call stores the same instance that onStop later
				// removes.
				demoPlayer.addListener(playerListener = new DemoPlayer.Listener()
				{
					@Override
					public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio)
					{
						Log.d(TAG + "-onVideoSizeChanged():", "Entered");

						// Display ratio is width times pixel ratio over height. For example,
						// 1280x720 with square pixels gives 1280/720 ≈ 1.78, and a height of 0
						// falls back to 1 so there is no division by zero.
						float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
						surfaceView.setVideoWidthHeightRatio(aspectRatio);
					}

					@Override
					public void onStateChanged(boolean playWhenReady, int playbackState)
					{
						Log.d(TAG + "-onStateChanged():", "Entered playbackState=" + playbackState);

						// Each playback state change rebuilds the service notification, so its
						// play/pause button follows the player's current state.
						myService.updateNotification(true);
					}

					@Override
					public void onError(Exception e)
					{
						Log.d(TAG + "-onError():", "Entered");
					}
				});


				// Registered after demoPlayer is set, so a recreated surface is passed straight to
				// the player.
				surfaceHolder.addCallback(callback);

				Log.d(TAG + "-onServiceConnected():", "After isBound=" + isBound);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			Log.d(TAG + "-onServiceDisconnected():", "Disconnected name=" + arg0);
			isBound = false;
		}
	};

	/**
	 * Re-attaches the player whenever the surface is created again, for example after the screen
	 * returns. Until the first connection demoPlayer is null and the callback only logs.
	 */
	SurfaceHolder.Callback						callback	= new SurfaceHolder.Callback()
															{
								                @Override
								                public void surfaceCreated(SurfaceHolder holder)
								                {
									                Log.d(TAG + "-surfaceCreated():", "Entered");
									                if (demoPlayer != null)
										                demoPlayer.setSurface(holder.getSurface());
								                }

								                @Override
								                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
								                {
									                Log.d(TAG + "-surfaceChanged():", "Entered");
								                }

								                @Override
								                public void surfaceDestroyed(SurfaceHolder holder)
								                {
									                Log.d(TAG + "-surfaceDestroyed():", "Entered");
									                if (demoPlayer != null)
										                ;
								                }
							                };

		// Returns the src of the first <img> tag in the given HTML, or null
		private String getImageURLFromImageSrc(String imageSrc) {

			if (imageSrc == null) {
				return null;
			}

			// Group 1 captures the text between the quotes after src=. Either single or double
			// quotes are accepted, spaces are allowed around the equals sign, and the value itself
			// cannot contain a quote.
			final String REGEX = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
			final Pattern patternIMG = Pattern.compile(REGEX);

			final Matcher matcher = patternIMG.matcher(imageSrc);
			// find stops at the first match, so only the first img tag with a quoted src counts.
			if (matcher.find())
				return matcher.group(1);

			return null;
		}


}
