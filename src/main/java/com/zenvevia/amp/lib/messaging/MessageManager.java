/*
 * Keeps two records of incoming push messages: a quick cache in shared preferences (a badge count
 * and the five newest texts, stored as JSON) and a Message table in the user database that holds
 * full rows with a status. MessageReceiver calls addMessage and saveMessageToDb for each push.
 * addMessage raises the count at once, while the table write runs on an AsyncTask that then
 * notifies any registered MessageCountUpdateListener. updateNewMessagesUnread turns every 'new'
 * row into 'unread', zeroes the count, empties the cached texts and cancels the notification. The
 * database methods bracket their work with dbService.lock and unlock, and release the lock in
 * finally.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class MessageManager {
	private static String TAG = "MessageManager";
	
	/**
	 * Preference key for the cached texts, kept as a Gson JSON array with the newest first.
	 */
	private static final String MESSAGES_LIST_KEY = "MessagesList";
	private static final String MESSAGE_COUNT_KEY = "MessageCount";
	/**
	 * Read from the app domain settings, not from prefs; a value of 0 or less means there is no
	 * main inbox (see getMainInboxIntent).
	 */
	private static final String PRIMARY_MESSAGE_INBOX_ID = "PrimaryMessageInboxItemId";

	/**
	 * Cap on the cached texts: once the list holds this many, addMessage drops the oldest before
	 * adding, so the list never goes past 5.
	 */
	private static final int MAX_MESSAGES = 5;
	
	@Inject NavigationManager navManager;
	
	private SharedPreferences prefs;
	private int messageCount;
	/**
	 * False until the count is first read from prefs. After that, messageCount is used as the
	 * current value and each change is written back.
	 */
	private boolean haveMessageCount;
	/**
	 * Loaded lazily by getLastMessages; null means not yet read, which is different from empty.
	 */
	private LinkedList<String> previousMessages;
	private Gson gson;
	/**
	 * Created on the first addMessageCountListener call and stays null until then.
	 */
	private List<MessageCountUpdateListener> listeners;

	@Inject
	public MessageManager(){
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);

		// This is the same preferences file that MessageReceiver.saveRegistrationInfo writes the
		// registration token to.
		prefs = LibraryApplication.context.getSharedPreferences(
            	"com.google.android.c2dm", Context.MODE_PRIVATE);

		messageCount = 0;
		haveMessageCount = false;
	}

	/**
	 * Reads prefs (default 0) only on the first call; later calls return the in-memory field.
	 */
	public int getMessageCount(){
		if(!haveMessageCount){
			messageCount = prefs.getInt(MESSAGE_COUNT_KEY, 0);
			haveMessageCount = true;
		}

		return messageCount;
	}

	/**
	 * Goes through getMessageCount so the saved value is loaded first; a fresh instance would
	 * otherwise start from 0 and overwrite the stored count.
	 */
	public void incrementMessageCount(){
		messageCount = getMessageCount() + 1;
		saveMessageCountToPrefs();
	}

	public void clearMessageCount(){
		messageCount = 0;
		saveMessageCountToPrefs();
	}

	private void saveMessageCountToPrefs(){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(MESSAGE_COUNT_KEY, messageCount);
		editor.apply();
	}

	/**
	 * Sends the in-memory badge count, not the database unread count. It is called after a
	 * database insert finishes and after updateNewMessagesUnread.
	 */
	private void sendListenerUpdate(){
		if(this.listeners != null){
			for(MessageCountUpdateListener listener : listeners){
				listener.onMessageCountUpdate(messageCount);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later addMessage changes. Example: stored
	 * JSON ["b","a"] becomes a LinkedList with "b" at the head.
	 */
	public List<String> getLastMessages(){
		if(this.previousMessages == null){
			String serializedMessages = prefs.getString(MESSAGES_LIST_KEY, null);
			
			if(serializedMessages != null)
			{
				// The TypeToken carries the generic type so that Gson builds a LinkedList<String>.
				Type type = new TypeToken<LinkedList<String>>(){}.getType();
				previousMessages = getGson().fromJson(serializedMessages, type);
			}
			else{
				previousMessages = new LinkedList<String>();
			}
		}
		
		return previousMessages;
	}
	
	/**
	 * Swaps in a new list instead of clearing the old one, so a list reference returned earlier is
	 * left as it was; [] is then saved to prefs.
	 */
	private void clearLastMessages(){

		previousMessages = new LinkedList<String>();
		saveMessages();
	}
	
	private Gson getGson(){
		if(this.gson == null){
			GsonBuilder builder = new GsonBuilder();
			gson = builder.create();
		}
		
		return gson;
	}
	
	/**
	 * The list is loaded, then trimmed, then the text goes at the head. Example: with five cached
	 * texts e,d,c,b,a, adding f removes a and gives f,e,d,c,b, and the count rises by one.
	 */
	public void addMessage(String message){

		if(previousMessages == null){
			getLastMessages();
		}
		
		if(previousMessages.size() >= MAX_MESSAGES){
			previousMessages.removeLast();
		}
		
		previousMessages.addFirst(message);
		saveMessages();
		// The count is raised here but listeners are not told; they hear of it when the database
		// task finishes.
		incrementMessageCount();
	}
	
	/**
	 * Returns at once; the insert runs through AsyncTask.execute with status 'new', and a row
	 * whose MessageId already exists is left unchanged.
	 */
	public void saveMessageToDb(String messageId, 
								String title,
								String message,
								String path,
								Date timestamp,
								String topicArn,
								String type,
								String imageUrl){
		new SaveMessageTask(messageId, title, message, path, timestamp, topicArn, type, imageUrl).execute();
	}
	
	/**
	 * Runs on the calling thread under the database lock. Rows with status 'deleted' are skipped,
	 * the newest timestamp comes first, and the stored milliseconds are turned back into a Date.
	 */
	public List<Message> getMessages(){
		DatabaseService dbService = DatabaseManager.getUserDatabase();

		List<Message> messages = new ArrayList<>();
		
		try{
			dbService.lock();
			
			String selectSql = "SELECT MessageId, Message, Path, Timestamp, Status, Title, ImageUrl FROM Message WHERE Status != 'deleted' ORDER BY Timestamp DESC";
			
			Cursor c = dbService.rawQuery(selectSql);
			
			while(c.moveToNext()){
				Message message = new Message();
				message.setMessageId(c.getString(c.getColumnIndex("MessageId")));
				message.setMessage(c.getString(c.getColumnIndex("Message")));
				message.setPath(c.getString(c.getColumnIndex("Path")));
				message.setTimestamp(new Date(c.getLong(c.getColumnIndex("Timestamp"))));
				message.setStatus(c.getString(c.getColumnIndex("Status")));
				message.setTitle(c.getString(c.getColumnIndex("Title")));
				message.setImagePath(c.getString(c.getColumnIndex("ImageUrl")));
				messages.add(message);
			}
			c.close();
		}
		finally{
			// Unlock is in finally so that an exception during the query does not leave the lock
			// held.
			dbService.unlock();
		}
		
		
		return messages;
	}
	
	/**
	 * Only marks the row 'deleted' on a background task. The row stays in the table, and
	 * getMessages filters it out.
	 */
	public void deleteMessage(Message message){
		new MarkMessageDeletedTask(message).execute();
	}
	
	/**
	 * Counts rows still marked 'new'. COUNT(*) always returns one row, so a single moveToNext
	 * before reading column 0 is enough, and an empty table gives 0.
	 */
	public int queryUnreadMessageCount(){
		DatabaseService dbService = DatabaseManager.getUserDatabase();
		int count = 0;
		
		try{
			dbService.lock();
		    String sql = "SELECT COUNT(*) FROM Message WHERE Status='new'";
		    
		    Cursor c = dbService.rawQuery(sql);
		    c.moveToNext();
		    
		    count = c.getInt(0);
		    c.close();
		}
		finally{
			dbService.unlock();
		}
		
		return count;
	}
	
	/**
	 * Changes every 'new' row to 'unread', resets the badge count and the cached texts, removes
	 * the notification posted under MessageReceiver.NOTIFICATION_ID, and then tells listeners the
	 * count is now 0.
	 */
	public void updateNewMessagesUnread(){
		DatabaseService dbService = DatabaseManager.getUserDatabase();
		
		try{
			dbService.lock();
			ContentValues values = new ContentValues();
			values.put("Status", "unread");
			// Message.NEW is the single bind argument for the '?' in the where clause.
			dbService.update("Message", values, "Status=?", Message.NEW);
			clearMessageCount();
			clearLastMessages();
	        NotificationManager notificationManager = (NotificationManager) LibraryApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.cancel(MessageReceiver.NOTIFICATION_ID);
	        
	        sendListenerUpdate();
		}
		finally{
			dbService.unlock();
		}
	}
	
	/**
	 * Writes the status to the row first and then mirrors it on the object, where
	 * setStatus(String) maps the text to the enum.
	 */
	public void updateMessageStatus(Message message, String status){
		DatabaseService dbService = DatabaseManager.getUserDatabase();
		
		try{
			dbService.lock();
			ContentValues values = new ContentValues();
			values.put("Status", status);
			dbService.update("Message", values, "MessageId=?", message.getMessageId());
		}
		finally{
			dbService.unlock();
		}

		message.setStatus(status);
	}
	
	/**
	 * Holds copies of the values so the insert can run in doInBackground; onPostExecute runs back
	 * on the main thread, which is where listeners are called.
	 */
	private class SaveMessageTask extends AsyncTask<Void, Void, Void>{

		private String messageId;
		private String message;
		private String path;
		private Date timestamp;
		private String topicArn;
		private String type;
		private String imageUrl;
		private String title;
		
		public SaveMessageTask(String messageId, 
				   				String title,
								String message,
								String path,
								Date timestamp,
								String topicArn,
								String type,
								String imageUrl) {
			
			 this.messageId = messageId;
			 this.title = title;
			 this.message = message;
			 this.path = path;
			 this.timestamp = timestamp;
			 this.topicArn = topicArn;
			 this.type = type;
			 this.imageUrl = imageUrl;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			DatabaseService dbService = DatabaseManager.getUserDatabase();

			insertMessage(dbService,
						messageId,
						title,
						message,
		     			path,
		     			timestamp, 
		     			topicArn,
		     			type,
		     			imageUrl);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			sendListenerUpdate();
		}
	}
	
	/**
	 * Serialises the whole cached list as a JSON array after each change, so prefs match memory.
	 */
	private void saveMessages(){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(MESSAGES_LIST_KEY, getGson().toJson(previousMessages));
		editor.apply();
	}

	/**
	 * Returns null when no inbox item is configured; otherwise NavigationManager supplies the
	 * intent for that item id.
	 */
	public Intent getMainInboxIntent(){
		int itemId = LibraryApplication.getAppDomainSettingInt(PRIMARY_MESSAGE_INBOX_ID, 0);
		
		if(itemId <= 0){
			return null;
		}
		else{
			return navManager.getIntentForItemId(itemId);
		}
	}

	/**
	 * Duplicates are allowed: a listener added twice is called twice and needs two removals,
	 * because remove drops only the first match.
	 */
	public void addMessageCountListener(MessageCountUpdateListener listener) {
		if(this.listeners == null){
			this.listeners = new ArrayList<>();
		}
		this.listeners.add(listener);
	}

	public void removeMessageCountListener(MessageCountUpdateListener listener) {
		if(this.listeners != null){
			this.listeners.remove(listener);
		}
	}

	public interface MessageCountUpdateListener{
		void onMessageCountUpdate(int newCount);
	}
	
	/**
	 * Private overload used by SaveMessageTask; it fixes the status to 'new'.
	 */
	private void insertMessage(DatabaseService dbService, 
								String messageId, 
								String title,
								String message,
								String path, 
								Date timestamp, 
								String topicArn,
								String type,
								String imageUrl) {
        insertMessage(dbService,messageId,title,message,path, timestamp, topicArn,type,Message.NEW,imageUrl);
    }
	
	/**
	 * Inserts the row; when a row with the same MessageId is stored, that row is kept and the insert
	 * is ignored. timestamp must not be null, because its getTime() value is stored.
	 */
	public void insertMessage(DatabaseService dbService, 
			String messageId,
			String title,
			String message,
			String path, 
			Date timestamp, 
			String topicArn,
			String type,
			String status,
			String imageUrl) {
		try{
		    dbService.lock();

			ContentValues values = new ContentValues();
			// Square brackets are SQLite identifier quoting, so this still targets the MessageId
			// column.
			values.put("[MessageId]", messageId);
			values.put("Message", message);
			values.put("Path", path);
			values.put("Timestamp", timestamp.getTime());
			values.put("TopicArn", topicArn);
			values.put("Type", type);
			values.put("Status", status);
			values.put("Title", title);
			values.put("ImageUrl", imageUrl);

			Log.d(TAG + "-s"+"insertMessage():", "values=" + values);

			dbService.insertOrUpdate("Message", values, "MessageId", SQLiteDatabase.CONFLICT_IGNORE);
			
		} finally{
		    dbService.unlock();
		} 
}

	/**
	 * Row model read from the Message table. The string constants are the status texts stored in
	 * the database, and the enum holds their parsed form.
	 */
	public static class Message{
		protected static final String NEW = "new";
		protected static final String UNREAD = "unread";
		protected static final String READ = "read";
		protected static final String DELETED = "deleted";

		public enum Status{
			NEW,
			UNREAD,
			READ,
			DELETED
			
		}
		
		private String messageId;
		private String message;
		private String path;
		private String imagePath;
		private String title;
		private Status status;
		private Date timestamp;
		
		
		public String getMessageId() {
			return messageId;
		}
		
		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}
		
		public String getMessage() {
			return message;
		}
		
		public void setMessage(String message) {
			this.message = message;
		}
		
		public String getPath() {
			return path;
		}
		
		public void setPath(String path) {
			this.path = path;
		}
		
		public String getImagePath() {
			return imagePath;
		}
		
		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
		
		public Date getTimestamp() {
			return timestamp;
		}
		
		public void setTimestamp(Date timestamp) {
			this.timestamp = timestamp;
		}
		
		public Status getStatus() {
			return status;
		}
		
		public void setStatus(Status status) {
			this.status = status;
		}
		
		/**
		 * Matches case-insensitively; an unknown text leaves the previous status unchanged.
		 */
		public void setStatus(String status){
			
			if(status.equalsIgnoreCase(Message.NEW)){
				this.status = Status.NEW;
			}
			else if(status.equalsIgnoreCase(UNREAD)){
				this.status = Status.UNREAD;
			}
			else if(status.equalsIgnoreCase(READ)){
				this.status = Status.READ;
			}
			else if(status.equalsIgnoreCase(DELETED)){
				this.status = Status.DELETED;
			}
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
		
		/**
		 * Takes the last path segment as a number. Example: '/items/42/' is trimmed to 'items/42',
		 * split into [items, 42], and gives 42, while 'items/about' gives 0. The trimming rewrites
		 * the path field itself.
		 */
		public int getItemId() {
            if(path.length() == 0) {
                return 0;
            }
            if(path.charAt(0) == '/'){
                path = path.substring(1);

            }

            // The length check is needed because removing the leading '/' from '/' leaves an empty
            // string.
            if(path.length() > 0 && path.charAt(path.length() - 1) == '/'){
                path = path.substring(0, path.length() - 1);
            }

			String parts[] = path.split("/");
			
			try{
				int index = Integer.valueOf(parts[parts.length - 1]);
				
				return index;
			}
			catch(NumberFormatException numEx){
			}
			
			return 0;
		}
	}

	/**
	 * Sets the status to 'deleted' off the main thread; unlike SaveMessageTask, it has no
	 * onPostExecute, so listeners are not told.
	 */
	public class MarkMessageDeletedTask extends AsyncTask<Void, Void, Void>{
		private Message message;
		
		public MarkMessageDeletedTask(Message message){
			this.message = message;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			updateMessageStatus(message, Message.DELETED);
			return null;
		}
		
	}
}
