/*
 * Signs a user in to Twitter through twitter4j's OAuth flow and posts status updates as that user.
 * login fetches a request token in the background and opens the authentication page in
 * UrlActivity. The host later passes the callback Uri to handleLoginCallback, which trades the
 * verifier for an access token, saves it with the screen name in private preferences and reports
 * the outcome to a Handler. The single instance shares the client, tokens and login flag across
 * these steps, so handleLoginCallback must follow a login in the same process. Posts go through
 * processPost, either on a background task that reports to a TweetDelegate or on the caller's
 * thread.
 */
package com.zenvevia.amp.lib.sn.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.web.UrlActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Process-wide single instance holding the Twitter client and login state. The application context
 * of the activity passed on first creation is kept for later preference reads and writes.
 */
public class TwitterHelper {
	/**
	 * Keys looked up in the app domain settings for the consumer credentials; without both of
	 * them, no client is built.
	 */
	private static final String ADS_TWITTER_CONSUMER_KEY = "twitterconsumerkey";
	private static final String ADS_TWITTER_CONSUMER_SECRET = "twitterconsumersecret";
	private static final String TAG = "TwitterHelper";
	private static final String TOKEN_SECRET_SHARED_SETTING = "twitterTokenSecret";
	private static final String TOKEN_SHARED_SETTING = "twitterToken";
	private static final String SCREENNAME_SHARED_SETTING = "twitterScreenName";
	private static final String TWITTER_PREFS = "TwitterPrefs";
	/**
	 * Query parameter of the callback Uri that carries the OAuth verifier.
	 */
	static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";

	private AccessToken accessToken;
	private ConfigurationBuilder configurationBuilder;
	/**
	 * Set from the stored screen name at startup and by a completed access-token exchange, and
	 * cleared by logout; promptToTweet shows nothing while it is false.
	 */
	public boolean loggedIn;
	public static final String OAUTH_CALLBACK_URL = "amp://twitter";
	private Context mCtx;
	private Twitter mTwitter;
	private RequestToken requestToken;
	private String username;
	public static final int LOGIN_REQUEST_CODE = 8933;
	/**
	 * Values placed in Message.arg1 by GetAccessTokenTask.
	 */
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_FAILED = 0;
	private TweetDelegate tweetDelegate;
	private static TwitterHelper ref;
	/**
	 * Holds only the most recent TweetTask, which is the one stopTweet can cancel.
	 */
	private TweetTask currentTask;

	/**
	 * The activity matters only on the first call, which builds the instance from its application
	 * context; later calls return the same object and ignore the argument.
	 */
	public static TwitterHelper sharedHelper(Activity ctx) {
		if (ref == null){
			Log.d(TAG,"initing twitterhelper");
			ref = new TwitterHelper(ctx);
		}
		Log.d(TAG,"returning twitter helper.");
		return ref;
	}

	/**
	 * Refusing to clone keeps the instance single.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	private TwitterHelper(Activity ctx) {
		// The application context is kept rather than the activity, so the long-lived instance
		// does not hold on to the activity.
		mCtx = ctx.getApplicationContext();
		
		final String consumerKey = LibraryApplication.getAppDomainSetting(ADS_TWITTER_CONSUMER_KEY);
		final String consumerSecret = LibraryApplication.getAppDomainSetting(ADS_TWITTER_CONSUMER_SECRET);
		// If either credential is missing, mTwitter stays null and the stored screen name is never
		// read, so the helper starts logged out.
		if(consumerKey != null && consumerSecret != null) {
		Log.d(TAG,"have key:"+consumerKey);
		Log.d(TAG,"have secret");
		configurationBuilder = new ConfigurationBuilder();
		configurationBuilder.setOAuthConsumerKey(consumerKey);
		configurationBuilder.setOAuthConsumerSecret(consumerSecret);
		final Configuration configuration = configurationBuilder.build();
		mTwitter = new TwitterFactory(configuration).getInstance();
		username = mCtx.getSharedPreferences(TWITTER_PREFS, Activity.MODE_PRIVATE).getString(SCREENNAME_SHARED_SETTING, null);
		if (username != null) {
			SharedPreferences prefs = mCtx.getSharedPreferences(TWITTER_PREFS, Activity.MODE_PRIVATE);
			// Restores the saved token pair, so posting works without signing in again.
			accessToken = new AccessToken(prefs.getString(TOKEN_SHARED_SETTING, null), prefs.getString(TOKEN_SECRET_SHARED_SETTING, null));
			mTwitter.setOAuthAccessToken(accessToken);
		}
		}
		else {
			Log.e(TAG, "twitter consumer and/or secret key not found");
		}

		// Startup login state rests only on a stored screen name. A completed login stores it after
		// the token, which is then read back, so processPost can post after a restart.
		if (username == null) {
			Log.d(TAG, "not currently authorized by Twitter");
			loggedIn = false;
		} else {
			Log.d(TAG, "Authorized by Twitter as " + username);
			loggedIn = true;
		}
	}
	
	/**
	 * Fetches a request token with the fixed callback URL; on TwitterException the result stays
	 * null.
	 */
	class AskOAuthTask extends AsyncTask<Void, Void, RequestToken> {
		RequestToken response;

		@Override
		protected RequestToken doInBackground(Void... params) {
			try {
				response = mTwitter.getOAuthRequestToken(OAUTH_CALLBACK_URL);
				 
				 } 
			catch (TwitterException e) {
				e.printStackTrace();
				
			}
			return response;
		}
	}

	/**
	 * The request token is asked for in the background, and the login page opens once it returns.
	 */
	public void login(final Fragment frag, String callbackURL) {

		new AskOAuthTask() {
			@Override
			protected void onPostExecute(RequestToken result) {
				// A null result leaves any earlier requestToken in place.
				if (result != null)
					requestToken = result;
				// The fragment may have left its activity while the request ran.
				if (frag.isAdded())
					openLoginPage(frag);
			}
		}.execute();
	}

	/**
	 * The login page opens only if a request token is held; its result comes back to the
	 * fragment under LOGIN_REQUEST_CODE.
	 */
	private void openLoginPage(Fragment frag) {
		if (requestToken != null) {
			Intent frame = new Intent(frag.getActivity(), UrlActivity.class);
			// force_login=true makes Twitter ask for credentials even when a session already
			// exists.
			String requestUrl = requestToken.getAuthenticationURL()+"&force_login=true";
			Log.d(TAG,"requestUrl:"+requestUrl);
			frame.putExtra("Content", requestUrl);
			frame.putExtra("Name", "Twitter Login");
			frag.startActivityForResult(frame, LOGIN_REQUEST_CODE);
		} else {
			Toast toast = Toast.makeText(frag.getActivity(),
					"There was an error logging you in.", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	

	/**
	 * The verifier comes from the oauth_verifier query parameter; the exchange also needs the
	 * requestToken kept from login.
	 */
	public void handleLoginCallback(Uri uri, Handler handler) {
		final String token = uri.getQueryParameter(IEXTRA_OAUTH_VERIFIER);
		new GetAccessTokenTask(handler).execute(token);
	}

	private class GetAccessTokenTask extends AsyncTask<String, Void, Boolean> {
		private Handler handler;

		public GetAccessTokenTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected Boolean doInBackground(String... verifiers) {

			// The token and secret are committed before the screen name is fetched, and the screen
			// name is committed last; loggedIn becomes true only if every step succeeds.
			try {
				accessToken = mTwitter.getOAuthAccessToken(requestToken,
						verifiers[0]);
				SharedPreferences.Editor editor = mCtx.getSharedPreferences(TWITTER_PREFS,
						Activity.MODE_PRIVATE).edit();
				editor.putString(TOKEN_SHARED_SETTING, accessToken.getToken());
				editor.putString(TOKEN_SECRET_SHARED_SETTING,
						accessToken.getTokenSecret());
				editor.commit();

				username = mTwitter.getScreenName();
				editor.putString(SCREENNAME_SHARED_SETTING, username);
				editor.commit();
				loggedIn = true;
				return loggedIn;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			loggedIn = false;
			return loggedIn;
		}

		@Override
		protected void onPostExecute(Boolean loggedIn) {

			// Runs on the main thread; arg1 carries LOGIN_SUCCESS or LOGIN_FAILED for the caller's
			// Handler.
			Message msg = new Message();
			if (loggedIn)
				msg.arg1 = LOGIN_SUCCESS;
			else
				msg.arg1 = LOGIN_FAILED;

			handler.sendMessage(msg);
		}

	}

	
	 /**
	  * Clears the flag, the screen name, the client's token and the three stored entries, so the
	  * next start is logged out.
	  */
	 public void logout() { username = null; loggedIn = false; mTwitter.setOAuthAccessToken(null); SharedPreferences prefs = mCtx.getSharedPreferences(TWITTER_PREFS, Activity.MODE_PRIVATE); SharedPreferences.Editor e = prefs.edit(); e.remove(SCREENNAME_SHARED_SETTING); e.remove(TOKEN_SHARED_SETTING); 
		 e.remove(TOKEN_SECRET_SHARED_SETTING); e.commit(); }
		 

	public void promptToTweet(Context ctx, final String message,
			final TweetDelegate del) {
		// Nothing is shown when the message is null or when no user is logged in.
		if (message != null && loggedIn) {

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("Would you like to post to twitter?");
			builder.setMessage(message);
			// The dialog is not cancelable, so it closes only through one of its two buttons.
			builder.setCancelable(false);
			builder.setPositiveButton("Not now.",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			// "Tweet!" sits on the negative button and posts with the delegate, while "Not now."
			// on the positive button only closes the dialog.
			builder.setNegativeButton("Tweet!",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							TwitterHelper.this.postTweet(message, del);

						}
					});

			builder.setIcon(ctx.getResources().getDrawable(R.drawable.icon));
			builder.show();

		}
	}

	/**
	 * The delegate is kept in a shared field. If a second post starts before the first finishes,
	 * both results go to the newer delegate.
	 */
	public void postTweet(String content, TweetDelegate del) {
		Log.d(TAG, "attempt to post tweet");
		tweetDelegate = del;
		currentTask = new TweetTask();
		currentTask.execute(content);

	}

	/**
	 * cancel(true) may interrupt a post in progress; a cancelled task skips onPostExecute, so its
	 * delegate is not called.
	 */
	public void stopTweet() {
		if (currentTask != null)
			currentTask.cancel(true);
	}

	/**
	 * Makes the network call on the caller's thread and blocks until it ends.
	 */
	public boolean postTweetSync(String content) {
		Log.d(TAG, "post tweet synchronously");
		return processPost(content);

	}

	class TweetTask extends AsyncTask<String, Void, Boolean> {

		public TweetTask() {

		}

		@Override
		protected Boolean doInBackground(String... content) {
			// Calling execute with no argument yields false.
			if (content.length < 1)
				return false;
			return processPost(content[0]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			Log.d(TAG, "Start onPostExecute");
			if (tweetDelegate != null)
				tweetDelegate.handleTweetResult(success);
				}

	}

	/**
	 * Returns false with no network call when no access token is held. A returned status id of 0
	 * also counts as failure, and any exception is logged and turns into false.
	 */
	private boolean processPost(String content) {
		boolean success = false;
		if (accessToken == null) {
			Log.d(TAG, "Not logged in");
			return false;
		}
		try {
			Log.d(TAG, "logged in");
			long id = mTwitter.updateStatus(content).getId();
			if (id == 0) {
				Log.d(TAG, "Error occured while posting tweets to twitter");
			} else {
				Log.d(TAG, "posted tweet");
				success = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		Log.d(TAG, "Post successful?" + success);
		return success;

	}

	/**
	 * Null until a login completes, and again after logout.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Receives the outcome of postTweet on the main thread.
	 */
	public static interface TweetDelegate {
		public void handleTweetResult(boolean success);
	}

}
