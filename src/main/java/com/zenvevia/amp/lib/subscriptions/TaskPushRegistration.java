/*
 * Subscribes or unsubscribes the device from one push topic on a background thread, then syncs
 * that topic's local messages on the main thread. doInBackground stores the topic and direction in
 * fields and posts a JSON body to the host's subscribe or unsubscribe URL. onPostExecute reads
 * those same fields, so sync runs only after the post returns. Subscribing queues a
 * message-download callable on the sync service, and unsubscribing deletes the topic's stored
 * Message rows under a database lock.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsynchTask helper to subscribe/unsubscribe to topics in the background.
 */
public class TaskPushRegistration extends
		AsyncTask<Object, Void, Void> implements SyncCallableService.CallableDelegate {

	private static String TAG = TaskPushRegistration.class.getSimpleName();
	/**
	 * Fields filled by doInBackground (topic, register) are read again in onPostExecute, which is
	 * why they are instance state rather than locals.
	 */
	Context context;
	HostProvider hostProvider;
	SyncCallableService callableSvc;
	DownloadMessagesCallable downloadMessageCallable;
	Topic topic;
	boolean register;

    /**
     * Constructor for TaskPushRegistration setting members in class.
     * @param context context used to read resources
     * @param hostProvider Accessor for host
     * @param downloadMessageCallable callable to download messages
     * @param callableSvc service to download messages
     */
	public TaskPushRegistration(Context context, HostProvider hostProvider,
			DownloadMessagesCallable downloadMessageCallable, SyncCallableService callableSvc){
		this.context = context;
		this.hostProvider = hostProvider;
		this.downloadMessageCallable = downloadMessageCallable;
		this.callableSvc = callableSvc;
	}

	@Override
	protected Void doInBackground(Object... params) {
		// Callers must pass exactly a Topic then a Boolean; other types throw ClassCastException,
		// and a null Boolean throws NullPointerException on unboxing.
		this.topic = (Topic) params[0];
		this.register = (Boolean) params[1];
		Log.i(TAG, "topic=" + topic + " register=" + register);

		handlePushRegistration(this.topic, this.register);
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		handleMessageSync(this.topic,this.register);
	}

	/**
	 * Register/unregister to receive pushes for this topic
	 */
	private void handlePushRegistration(Topic topic, boolean register) {
		// The message body uses the topic's messaging ID, while handleMessageSync uses the sync
		// URL for downloads and the messaging ID for deletion.
		String messagingTopicID = TopicUtils.getMessagingTopicID(topic);
		Log.i(TAG, "messagingID=" + messagingTopicID);
		String url = "";

		if (register) {
			url = hostProvider.getTopicSubscribe();

		} else {
			url = hostProvider.getTopicUnSubscribe();
		}

		Log.i(TAG, "url=" + url);

		JSONObject param = new JSONObject();

		// Get the AppDomainId for this app
        boolean hasMultipleDomains = context.getResources().getBoolean(
				R.bool.has_multiple_domains);
		String _appDomainID = AppDomain.getAppDomainID();
		if (hasMultipleDomains == false) {
			_appDomainID = AppDomain.getAppDomainID();
		}

		// Get the Registration Id from GCM
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(
				"com.google.android.c2dm", Context.MODE_PRIVATE);
		// Both values are null if never stored; Android's JSONObject.put with a null value removes
		// the key, so such fields are left out of the posted body.
		String registrationID = prefs.getString("GcmRegistration", null);
		String _deviceID = prefs.getString("DeviceId", null);

        try {
			Log.i(TAG, "AppDomainID=" + _appDomainID);
			Log.i(TAG, "DeviceID=" + _deviceID);
			Log.i(TAG, "MessagingTopicARN=" + messagingTopicID);
			Log.i(TAG, "registrationID=" + registrationID);
			param.put("AppDomainId", _appDomainID);
			param.put("DeviceId", _deviceID);
			param.put("MessagingTopicId", messagingTopicID);
			param.put("clientDeviceType", "AndroidDevice");
			param.put("DeviceToken", registrationID);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "Post object:" + param.toString());
		HttpAmpService httpSvc = new HttpAmpService(url);
		// The request runs synchronously on the background thread; a null response is only skipped
		// in the log, and no error reaches the caller.
		JSONObject obj = httpSvc.getJsonForPost(param.toString());
		if (obj != null) {
			Log.d(TAG, "response:" + obj.toString());
		}
	}

	private void handleMessageSync(Topic _topic, boolean _register){
		Log.i(TAG, "handleMessageSync() _topic=" + _topic + " _register=" + _register);
		String topicarn = TopicUtils.getTopicSyncUrl(_topic);
		Log.i(TAG, "sync topicarn=" + topicarn);

		if(_register){
			// The shared callable is re-initialised with this topic's URL before it is queued;
			// this task is passed as the delegate, and it ignores progress.
			this.downloadMessageCallable.init(topicarn);
			this.callableSvc.addCallable(this.downloadMessageCallable);
			this.callableSvc.startSync(this);
		} else {
			DatabaseService db = DatabaseManager.getUserDatabase();

			String messagingTopicID = TopicUtils.getMessagingTopicID(_topic);
			Log.i(TAG, "unsync messages _topic=" + _topic + " topicarn="
					+ messagingTopicID);


			// sqlEscapeString quotes the value and doubles inner quotes, e.g. ab'c becomes
			// 'ab''c'; a null ID becomes the text "null" through String.valueOf.
			String query = "TopicArn="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(messagingTopicID));
			try {
				db.lock();
				db.delete("Message", " "
						+ query);
			} catch (NoClassDefFoundError e) {
				Log.d(TAG, "Class not defined", e);
			} finally {
				// unlock runs in finally so the lock is released even if the delete throws.
				db.unlock();
			}
		}
	}

	@Override
	public void updateProgress(int progress) {
		
	}


}
