/*
 * Syncs the user's local message inbox with the server's message history as a startup task. call()
 * fetches the broadcast history, or one topic's history if init supplied a topic, and inserts each
 * message as unread. Whether or not that worked, clearDeletedMessages then runs. It fetches the
 * server's deleted-message lists for broadcasts and for each subscribed, required or
 * auto-subscribed topic, and removes those messages from the local Message table. The constructor
 * pulls in dependencies by field injection from the application component.
 */
package com.zenvevia.amp.lib.messaging;

import android.database.DatabaseUtils;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

public class DownloadMessagesCallable extends SyncCallableService.StartupCallable {
	private static final String TAG = "DownloadMessagesCallable";
	/**
	 * Host key passed to hostProvider.getUrl to get the history service's base URL. Every endpoint
	 * below is appended to that base.
	 */
	private static final String MESSAGE_HISTORY_PREFIX = "messagehistory";
	private static final String BROADCAST_URL_POSTFIX_1 = "messaging/api/history/";
    /**
     * Appended after the app-domain ID. POSTFIX_2 lists the broadcast history and POSTFIX_3 lists
     * deleted broadcasts.
     */
    private static final String BROADCAST_URL_POSTFIX_2 = "/broadcast/gcm/0";
    private static final String BROADCAST_URL_POSTFIX_3 = "/broadcast/gcm/deleted/0";
    /**
     * The per-topic deleted list URL is base + prefix + domain ID + /customtopic/ + encoded topic
     * name + -gcm/deleted/0.
     */
    private static final String DELETE_URL_POSTFIX_1 = "messaging/api/history/";
	private static final String DELETE_URL_POSTFIX_2 = "/customtopic/";
	private static final String DELETE_URL_POSTFIX_3 = "-gcm/deleted/0";

    /**
     * Null unless init is called. Null makes call() fetch broadcast history; a value makes it
     * fetch that topic's history instead.
     */
    private String topic;
	private String webService;
	
	private HttpAmpService httpService;
	private SimpleDateFormat dateFormat;
	
	@Inject
	HostProvider hostProvider;
	@Inject
	MessageManager messageManager;
	
	/**
	 * The constructor injects itself from the application component, so LibraryApplication.context
	 * must implement HasApplicationComponent before construction. The factory then injects the
	 * same two fields again.
	 */
	@Inject
	public DownloadMessagesCallable()
	{
		// The pattern ends in a quoted literal Z, which is not read as a zone. That is why call()
		// sets the format's zone to GMT before parsing.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}

    public void init(String topic) {
        this.topic = topic;
    }

	@Override
	public Void call() throws Exception {
		DatabaseService database = DatabaseManager.getUserDatabase();

		dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
		// Whatever fails here, the finally block still runs the deletion pass. insertMessage and
		// clearDeletedMessages take and release the database lock themselves.
		try
		{
            if (topic != null) {
                // Topic URL: base + prefix + domain ID + / + topic + /0.
                this.webService = hostProvider.getUrl(MESSAGE_HISTORY_PREFIX) + BROADCAST_URL_POSTFIX_1 + AppDomain.getAppDomainID() + "/" + topic + "/0";

            } else {
            	this.webService = hostProvider.getUrl(MESSAGE_HISTORY_PREFIX) + BROADCAST_URL_POSTFIX_1 + AppDomain.getAppDomainID() + BROADCAST_URL_POSTFIX_2;
            }
			Log.i(TAG, "webService=" + webService);
			httpService = new HttpAmpService(this.webService);

			// A failed request or parse throws into the catch below. No messages are inserted in
			// that case, but the deletion pass still runs.
			MessageListTO messageList = (MessageListTO) httpService.getJsonForGet(MessageListTO.class);
			for(MessageTO message : messageList.messages)
			{
				// Each message is stored as unread. A dateSent that doesn't match the format
				// throws ParseException and ends the loop. Messages inserted before it stay in the
				// database.
				messageManager.insertMessage(database, message.id, null, message.message, message.navigatePath, dateFormat.parse(message.dateSent), 
						message.topicArn, message.type, "unread", null);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
		    // Remove local messages that have been deleted on the server.
            clearDeletedMessages();
		}
		return null;
	}

	/**
	 * Works in two passes, and each skips its deletes if its own fetch failed. The first pass
	 * handles the broadcast deleted list. The second handles the deleted list of each collected
	 * topic name.
	 */
	public void clearDeletedMessages() {
        DatabaseService database = DatabaseManager.getUserDatabase();
        // Set to false only when the fetch fails; it guards the delete loop.
        boolean checkForDelete = true;

        String webService = hostProvider.getUrl(MESSAGE_HISTORY_PREFIX) + BROADCAST_URL_POSTFIX_1 + AppDomain.getAppDomainID() + BROADCAST_URL_POSTFIX_3;

        MessageListTO deletedMessageList = null;
        try {
            httpService = new HttpAmpService(webService);
            deletedMessageList = (MessageListTO) httpService.getJsonForGet(MessageListTO.class);
        } catch (Exception e) {
            checkForDelete = false;
            Log.d("DB Error", "can't access" + webService);
        }

        if (checkForDelete) {
            try {
                // The lock is held for the whole batch and is always released in finally, even if
                // a delete throws.
                database.lock();
                for (int x = 0; x < deletedMessageList.messages.size(); x++) {
                    // The ID is escaped as an SQL string literal, so an id of 42 becomes '42' in
                    // the where clause.
                    database.delete("Message", "MessageId = " + DatabaseUtils.sqlEscapeString(String.valueOf(deletedMessageList.messages.get(x).id)));
                }
            } finally {
                database.unlock();
            }
        }

        // If we subscribed to a custom topic and then removed it we need to check for delete also.
        List<String> topicNamesEncoded = new ArrayList<String>();
        // Subscribed topic names are lower-cased and URL-encoded, so Local News becomes
        // local+news. Required and auto-subscribed items get the same treatment, so the same topic
        // yields the same string.
        List<Integer> subscribedTopicIds = TopicUtils.getSubscribed();

        List<Item> autoSubscribedAndRequiredItems = TopicUtils.getRequiredAndAutoSubscribed();

        for (Integer subscribedTopicId : subscribedTopicIds) {
            String topicName = TopicUtils.getTopicNameFromId(subscribedTopicId).toLowerCase();

            try {
                String encodedName = URLEncoder.encode(topicName, "UTF-8");
                topicNamesEncoded.add(encodedName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        for (Item autoSubAndRequiredItem : autoSubscribedAndRequiredItems) {
            // A name is added only if it is not already collected, so a topic that is both
            // subscribed and required is queried once.
            String encodedName = URLEncoder.encode(autoSubAndRequiredItem.getName().toLowerCase());

            if (!topicNamesEncoded.contains(encodedName)) {
                topicNamesEncoded.add(encodedName);
            }
        }

        // Each topic is fetched and cleared on its own, so one failed fetch skips only that topic.
        for (String encodedTopicName : topicNamesEncoded) {
            webService = hostProvider.getUrl(MESSAGE_HISTORY_PREFIX) + DELETE_URL_POSTFIX_1 + AppDomain.getAppDomainID() + DELETE_URL_POSTFIX_2 + encodedTopicName + DELETE_URL_POSTFIX_3;

            // Reset for each topic so the previous topic's list or failure flag can't carry over
            // into this one.
            deletedMessageList = null;
            checkForDelete = true;

            try {
                httpService = new HttpAmpService(webService);
                deletedMessageList = (MessageListTO) httpService.getJsonForGet(MessageListTO.class);
            } catch (Exception e) {
                checkForDelete = false;
                Log.d("DB Error", "can't access" + webService);
            }

            if (checkForDelete) {
                try {
                    database.lock();
                    for (int x = 0; x < deletedMessageList.messages.size(); x++) {
                        database.delete("Message", "MessageId = " + DatabaseUtils.sqlEscapeString(String.valueOf(deletedMessageList.messages.get(x).id)));
                    }
                } finally {
                    database.unlock();
                }
            }

        }
    }
	
	/**
	 * Does nothing; errors inside call() are only printed.
	 */
	@Override
	public void logException() {
	}

	/**
	 * Response shape read by getJsonForGet: the JSON messages array is mapped into this list.
	 */
	private class MessageListTO
	{
		private List<MessageTO> messages;
	}
	
	private class MessageTO
	{
		/**
		 * The id is kept as a string, and both delete passes escape it as a string literal.
		 */
		private String id;
		private String message;
		private String type;
		private String dateSent;
		private String topicArn;
		private String navigatePath;
	}
	
	@Override
	public String getDescription() {
		return "Message Inbox History";
	}

}
