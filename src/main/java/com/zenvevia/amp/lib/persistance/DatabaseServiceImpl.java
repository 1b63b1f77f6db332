package com.zenvevia.amp.lib.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseServiceImpl implements DatabaseService 
{
	private ReentrantLock myLock = new ReentrantLock( );
	private CountDownLatch myDatabaseReady = new CountDownLatch( 1);
	private MySQLiteOpenHelper myHelper;
	private boolean myHoldDbOpen = false;
	private Context mCtx;
	private String dbPath;
	private String dbName;
	private int versionNumber;
	private boolean wipeOldVersions;
	public static final String TAG = "DatabaseServiceImpl";

	public DatabaseServiceImpl( Context context, String dbName, int versionNumber, boolean wipeOldVersions) throws IOException
	{
		mCtx = context;
		this.dbName = dbName;
		this.versionNumber = versionNumber;
		this.wipeOldVersions = wipeOldVersions;
		init( );
	}

	@Override
	public void waitForDatabaseReady( )
	{
		try
		{
			// This returns early if the thread is interrupted, and the database may then not be
			// ready yet.
			myDatabaseReady.await( );
		}
		catch( InterruptedException e )
		{
			Log.e( "DatabaseServiceImpl", "waiting for database was interrupted. expect errors.", e );
		}
	}

	public static AtomicInteger lastDomainStarted = new AtomicInteger( 0 );

	private void init( ) throws IOException
	{
		// The app's internal databases folder, where the helper opens its files. It must end with
		// '/', because file names are appended directly.
		dbPath = mCtx.getDatabasePath( dbName ).getParent( ) + "/";
		myHelper =  new MySQLiteOpenHelper( mCtx, dbPath,  dbName, null, versionNumber );
		try
		{
			// opening the database here forces the helper to initialize it.
			getDatabase( ).close( );
		}
		catch( Exception e )
		{
			Log.e( "DatabaseServiceImpl", "exception while trying to open the database on init. expect more errors.", e );
		}
		finally
		{
			// This counts down even when opening failed, so waitForDatabaseReady() never blocks
			// forever. Callers may still find a database that isn't usable.
			myDatabaseReady.countDown( );
		}
	}

	@Override
	public final void lock( )
	{
		// lock() must not be nested on one thread. Each lock() pairs with exactly one unlock().
		if( myLock.isHeldByCurrentThread( ))
		{
			// it's the same thread that already locked. Lock is currently reentrant so it would allow it,
			// but then the first one to unlock will unlock both of them. Safer to throw an error than
			// possibly unlock too early.
			throw new RuntimeException( "lock already taken by this thread. unlock could result in unlocking too early." );
		}
		myLock.lock( );
	}

	@Override
	public final void unlock( )
	{
		// unlock() without holding the lock throws instead of releasing another thread's lock.
		ensureLocked( );
		if( !myHoldDbOpen )
		{
			closeDatabase( );
		}
		myLock.unlock( );
	}

	/**
	 * Prevent the unlock call from closing the database.
	 */
	@Override
	public final void holdOpen( )
	{
		// The flag is not tied to a thread. One holdOpen() is ended by one finishHoldOpen(), and a
		// second finishHoldOpen() throws.
		myHoldDbOpen = true;
	}

	/**
	 * Allow unlock() to close the database again.
	 */
	@Override
	public final void finishHoldOpen( )
	{
		if( !myHoldDbOpen )
		{
			throw new RuntimeException( "finishHoldOpen was called when the db was not being held open. this should never happen." );
		}
		myHoldDbOpen = false;
		closeDatabase( );
	}

	private final void ensureLocked( )
	{
		if( !myLock.isHeldByCurrentThread( ))
		{
			throw new RuntimeException( "Database lock is not held by this thread. Must try with lock() first." );
		}
	}

	@Override
	public final SQLiteDatabase getDatabase( )
	{
		return myHelper.getWritableDatabase( );
	}

	// -----------------------------GENERIC GETTERS ---------------------------------
	@Override
	public final String getItemExtraProperty( int itemId, final String propertyName, final String nullValue )
	{
		String value = getItemExtraProperty( itemId, propertyName );
		if( value == null )
		{
			value = nullValue;
		}
		return value;
	}

	@Override
	public final String getItemExtraProperty( int itemId, String propertyName )
	{
		propertyName = propertyName.toLowerCase( );
		String value = null;
		Cursor cursor = query( "ItemExtraProperties", 
				new String[] { "ItemId",  "PropertyName", "Value" }, 
				"PropertyName LIKE ? AND ItemId=" + itemId, new String[] { propertyName }, null, null, null );

		while(cursor.moveToNext( ))
		{
			value = ( cursor.getString(cursor.getColumnIndex( "Value" ) ));
		}
		cursor.close( );
		return value;
	}

	@Override
	public Map<String, String> getItemExtraProperties( int itemId )
	{
		return getItemExtraProperties( itemId, null );
	}

	@Override
	public Map<String, String> getItemExtraProperties( int itemId, Object response )
	{
		Map<String, String> extraProperties = new HashMap<String, String>( );
		Cursor cursor = query( "ItemExtraProperties", 
				new String[] { "PropertyName", "Value" }, 
				"ItemId=?", Integer.toString( itemId ));
		while(cursor.moveToNext( ))
		{
			// Keys are lowercased, so names differing only in case collapse to one key, and the
			// last row read wins.
			String propertyName = cursor.getString( 0 ).toLowerCase();
			String value = cursor.getString( 1 );
			extraProperties.put( propertyName, value );
			if( response != null )
			{
				((Intent)response).putExtra( propertyName, value );
			}
		}
		cursor.close( );
		return extraProperties;
	}

	@Override
	public final String getAppDomainSetting( String setting )
	{
		// Returns "" rather than null when no setting matches. If several match, the last row read
		// wins.
		String value = "";
		Cursor cursor =  query( "AppDomainSettings", new String[] {"Name", "Value"}, "Name LIKE ?", new String[] { setting }, null, null, null );
		while(cursor.moveToNext( ))
		{
			value = (cursor.getString(cursor.getColumnIndex( "Value" ) ));
		}
		cursor.close( );
		return value;
	}

	@Override
	public final Map<String, String> getAppDomainSettings( )
	{
		Map<String, String> settings = new HashMap<String, String>( );
		Cursor cursor = query( "AppDomainSettings", new String[] {"Name", "Value"} );
		while(cursor.moveToNext()) 
		{
			settings.put( cursor.getString( 0 ).toLowerCase( ), cursor.getString( 1 ));
		}
		cursor.close( );
		return settings;
	}

	// ----------------------WRAPPERS FOR SQLiteDatabase METHODS-----------------------
	@Override
	public final void execSQL( String sql )
	{
		ensureLocked( );
		getDatabase( ).execSQL( sql );
	}

	@Override
	public final Cursor rawQuery( String sql )
	{
		ensureLocked( );
		return rawQuery( sql, (String[])null);
	}
	@Override
	public final Cursor rawQuery( String sql, String... args )
	{
		ensureLocked( );
		return getDatabase( ).rawQuery( sql, args );
	}

	@Override
	public void attachDatabase( DatabaseService newDb )
	{
		// The alias is the full domain-suffixed name, so attached tables are addressed as
		// <name><domainId>.table.
		attachDatabase( newDb.getDatabaseName( ));
	}

	@Override
	public void detachDatabase( DatabaseService newDb )
	{
		detachDatabase( newDb.getDatabaseName( ));
	}


	@Override
	public void attachDatabase( String dbName )
	{
		// The path goes through a bind argument. The alias is an identifier and cannot be bound,
		// so it is concatenated.
		String sqlCommand = "attach database ? as " + dbName;
		String fullDbPath = dbPath;
		fullDbPath = fullDbPath + dbName;

		try {
			getDatabase().execSQL(sqlCommand, new String[] {fullDbPath});
		} catch (SQLException sqle) {
			// An alias that is still attached fails here and stays in use, as callers that attach
			// on every call and never detach rely on.
			sqle.printStackTrace();
		}
	}

	@Override
	public void detachDatabase( String dbName )
	{
		try {
			getDatabase().execSQL("detach database " + dbName );
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}


	// ------------------------WRAPPERS FOR SQLiteDatabase METHODS-------------------------
	/**
	 * Must be wrapped in lock()/unLock()
	 * @param table to delete from table
	 * @param whereClause Optional: sql conditions to delete where
	 * @param whereArgs Optional: arguments to use when query statement is prepared
	 * @return the number of affected rows
	 */
	@Override
	public int delete( String table, String whereClause, String... whereArgs )
	{
		ensureLocked( );
		return getDatabase( ).delete( table, whereClause, whereArgs );
	}

	/**
	 * Must be wrapped in lock()/unLock()
	 * @param table to delete from table
	 * @param whereClause Optional: sql conditions to delete where
	 * @return the number of affected rows
	 */
	@Override
	public int delete( String table, String whereClause )
	{
		ensureLocked( );
		return delete( table, whereClause, (String[])null );
	}

	@Override
	public int deleteAll( String table )
	{
		ensureLocked( );
		// "1" matches every row, so the return value is the count of rows removed.
		return delete( table, "1", (String[])null );
	}

	/**
	 * Must be wrapped in lock()/unLock()
	 */
	@Override
	public final int update( String table, ContentValues cv, String whereClause )
	{
		ensureLocked( );
		return getDatabase( ).update( table, cv, whereClause, null);
	}

	/**
	 * Must be wrapped in lock()/unLock()
	 */
	@Override
	public final int update( String table, ContentValues cv, String whereClause, String... whereArgs )
	{
		ensureLocked( );
		return getDatabase( ).update( table, cv, whereClause, whereArgs );
	}

	@Override
	public long replace( String table, ContentValues values )
	{
		ensureLocked( );
		return getDatabase( ).replace( table, null, values );
	}

	/**
	 * Must be wrapped in lock()/unLock()
	 */
	@Override
	public final long insert( String table, ContentValues cv )
	{
		ensureLocked( );
		return getDatabase( ).insert( table, null, cv);
	}

	/**
	 * Must be wrapped in lock()/unLock()
	 */
	@Override
	public final void insert( String table, String col, String value )
	{
		ContentValues cv = new ContentValues();
		cv.put(col, value);
		insert( table, cv);
	}

	/**
	 * Must be wrapped in lock()/unLock()
	 */
	@Override
	public final void insert( String table, String col, int value )
	{
		ContentValues cv = new ContentValues();
		cv.put(col, value);
		insert( table, cv);
	}

	/**
	 * Must be wrapped in lock()/unLock()
	 */
	@Override
	public final void insert( String table, String col, double value )
	{
		ContentValues cv = new ContentValues();
		cv.put(col, value);
		insert( table, cv);
	}

	/**
	 * Inserts or updates, depending on whether cv contains a value for the key _id.
	 */
	@Override
	public final long insertOrUpdate( String table, ContentValues cv )
	{
		return insertOrUpdate( table, cv, "_id"); 
	}

	public final long insertWithConflict( String table, ContentValues cv,  String idColumnName, int conflictAlgorithm)
	{
		return insertOrUpdate( table, cv, idColumnName, conflictAlgorithm ); 
	}

	/**
	 * Inserts or updates, depending on whether cv contains a value for the key idColumnName.
	 */
	@Override
	public final long insertOrUpdate( String table, ContentValues cv,  String idColumnName)
	{		
		return insertOrUpdate( table, cv, idColumnName, SQLiteDatabase.CONFLICT_NONE );
	}

	/**
	 * Inserts or updates, depending on whether cv contains a value for the key idColumnName.
	 */
	@Override
	public final long insertOrUpdate( String table, ContentValues cv,  String idColumnName, int conflictAlgorithm )
	{
		ensureLocked( );
		long id = -1;
		Log.d("DatabaseServiceImpl-insertOrUpdate():", "values="+cv);
		// The key is looked up with square brackets, so callers must put the id as "[_id]", not
		// "_id". A missing bracketed key throws before anything is written.
		String strId = cv.getAsString( "["+idColumnName+"]");
		Log.d("DatabaseServiceImpl-insertOrUpdate():", "contentValueId="+strId);
		if( strId == null )
		{
			throw new RuntimeException( "[" + idColumnName + "] is missing from the ContentValues." );
		}


		// CONFLICT_NONE is treated as INSERT OR REPLACE, so a row with the same key is replaced
		// rather than rejected. Either call returns the new row id, or -1 if the write failed.
		if( conflictAlgorithm == SQLiteDatabase.CONFLICT_NONE )
		{
			id = getDatabase( ).replace( table, null, cv ); 
		}
		else 
		{
			id = getDatabase( ).insertWithOnConflict( table, null, cv, conflictAlgorithm ); 
		}
		Log.d("DatabaseServiceImpl-insertOrUpdate():", "done table:"+table+" replace="+strId+" returned id="+id);		
		return id;
	}

	/**
	 * Must be wrapped in lock()/unLock()
	 * See the query method in SQLiteDatabase
	 */
	@Override
	public final Cursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit)
	{
		ensureLocked( );
		return getDatabase( ).query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}


	/**
	 * Must be wrapped in lock()/unLock()
	 * See the query method in SQLiteDatabase
	 */
	@Override
	public final Cursor query( String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit )
	{
		ensureLocked( );
		return getDatabase( ).query( table, columns, selection, selectionArgs, groupBy, having, orderBy, limit );
	}

	/**
	 * Must be wrapped in lock()/unLock()
	 * See the query method in SQLiteDatabase
	 * @param table table to query
	 * @param columns the select clause. what columns would we like returned?
	 * @param whereClause Optional the where clause of the query.
	 */
	@Override
	public final Cursor query( String table, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy )
	{
		ensureLocked( );
		return getDatabase( ).query( table, columns, whereClause, whereArgs, groupBy, having, orderBy );
	}

	@Override
	public final Cursor query( String table, String[] columns )
	{
		return query( table, columns, null );
	}

	@Override
	public final Cursor query( String table, String[] columns, String whereClause, String... whereArgs )
	{
		ensureLocked( );
		return getDatabase( ).query( table, columns, whereClause, whereArgs, null, null, null );
	}

	
	@Override
	public final void beginTransaction( )
	{
		ensureLocked( );
		getDatabase( ).beginTransaction( );
	}
	@Override
	public final void endTransaction( )
	{
		ensureLocked( );
		// Ending or marking a transaction when none is open does nothing instead of throwing.
		if(getDatabase( ).inTransaction( ))
		{
			getDatabase( ).endTransaction( );
		}
	}
	@Override
	public final void setTransactionSuccessful( )
	{
		ensureLocked( );
		if(getDatabase( ).inTransaction( ))
		{
			getDatabase( ).setTransactionSuccessful( );
		}
	}

	// ------------ INNER METHODS BELOW 
	@Override
	public String getDatabaseName( )
	{
		// This must match the name the helper was given, or attach and delete would point at a
		// different file.
		return dbName + AppDomain.getAppDomainID( );
	}

	@Override
	public void deleteDatabase( )
	{
		List<String> tables = new ArrayList<String>( );

        // list all tables from the db
        Cursor cursor = getDatabase( ).rawQuery( "SELECT name FROM sqlite_master WHERE type='table'", null);

        // put them into a list
        while (cursor.moveToNext()) 
        {
            String table = cursor.getString( 0 );

            // android_metadata is left alone so its contents survive. Other tables keep their
            // schema and lose only their rows.
            if( table.equals( "android_metadata" ))
            {
                // table is not important for us. skip
                continue;
            }
           tables.add( table );
        }
        cursor.close( );

        // delete all data from the tables.
        for( String table : tables )
        {
            getDatabase( ).delete( table, null, null );
        }
	}

	private final void closeDatabase( )
	{
		// intentionally empty: closing the shared connection here would break callers still using it.
	}

	@Override
	public ResultSet rawQueryWithResultSet(String sql) {
		return null;
	}



	/**
	 * Class which manages the creation and upgrading of the database.
	 */
	private class MySQLiteOpenHelper extends SQLiteOpenHelper
	{
		SQLiteDatabase db_Read = null;
		private String dbPath;
		private String dbName;
		private String fullDbName;

		/**
		 * @param context application {@link Context}
		 * @param dbPathToCopy path to which the database will be copied or looked for.
		 * @param dbName the name of this database. also used for the name of the database in the assets folder.
		 * @param factory used to create cursor. pass null for default
		 * @param version the database version.
		 * @throws IOException if the database cannot be copied
		 */
		public MySQLiteOpenHelper( Context context, String dbPathToCopy, String dbName, SQLiteDatabase.CursorFactory factory, int version ) throws IOException
		{
			// include in the name the app domain, cause it may be different
			super( context, dbName + AppDomain.getAppDomainID(), factory, version );
			Log.d( "DatabaseServiceImpl", "checkDatabase initialize database " + dbName + " with version:" + version );
			this.dbPath = dbPathToCopy;
			this.dbName = dbName;
			this.fullDbName = dbName + AppDomain.getAppDomainID( );
			// 			copy the old database to the new database, for db upgrading.
			if( !wipeOldVersions )
			{
				Utils.copyDBToNewName( this.dbPath + this.dbName, this.dbPath + fullDbName );
			}		
			if( !checkDatabase(version) )
			{
				// open the database so the file exists before the assets are copied into it.
				Log.d("DatabaseServiceImpl", "copy database");
				// The read open and close creates the file. The writable open then runs onCreate
				// or onUpgrade before copyDatabase overwrites the file. The second writable open
				// then sees the copied file's contents.
				db_Read = this.getReadableDatabase( );
				db_Read.close( );

				this.getWritableDatabase( );
				this.close( );
				copyDatabase( );
				SQLiteDatabase myDb = this.getWritableDatabase( );
				// a freshly copied database gets all the upgrade scripts run from version 0.
				if( version > 0 && !wipeOldVersions )
				{
					Log.d( "DatabaseServiceImpl", "have a new db, force upgrade" );
					runUpgradeScripts( myDb, 0, version );
				}
				this.close( );
				Log.d( "DatabaseServiceImpl", "finished initializing db:" + fullDbName );
			}
		}

		@Override
		public void onCreate( SQLiteDatabase database )
		{
			// SQLite only honours a page size change on an empty database, so this must run in
			// onCreate before any table exists.
			database.setPageSize( 8192);
			Log.d( "DatabaseServiceImpl", "created database at version:" + database.getVersion( ));
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{
			// With wipeOldVersions a version change is handled by recopying in checkDatabase, so
			// no scripts run here.
			if( wipeOldVersions )
			{
				// don't have to do anything if it doesn't get copied.
				return;
			}
			runUpgradeScripts( db, oldVersion, newVersion );
		}

		private void runUpgradeScripts( SQLiteDatabase db, int oldVersion, int newVersion )
		{
			String dbName = this.dbName;
			String appDbName  = mCtx.getResources( ).getString(R.string.db_name);
			if(dbName.startsWith("user_")){
				dbName = dbName.replace("user_"+appDbName, "user_amp");
			}
			
			Log.d("DatabaseServiceImpl","Upgrading dbName="+appDbName+"--dbNametemp="+dbName+" from "+oldVersion+" to "+newVersion );
			Resources res = mCtx.getResources( );
			// Runs every version after oldVersion up to and including newVersion. Going from 2 to
			// 4 runs _3 then _4.
			for( int i = oldVersion + 1; i <= newVersion; ++i )
			{
				// Scripts are raw resources named <name>_<version>. For example, db name "user_x"
				// with app db name "x" becomes "user_amp", and version 3 loads raw "user_amp_3".
				String nameTemp = dbName + "_" + i;
				try
				{
					// If a version has no script, getField throws. That version is logged and
					// skipped, and later versions still run.
					int id = Class.forName( LibraryApplication.context.getPackageName( ) + ".R$raw" ).getField( nameTemp ).getInt( null );
					if( id > 0 )
					{
						InputStream in = res.openRawResource( id );
						// Statements are split on every ';', so a script cannot hold a semicolon
						// inside a literal or a trigger body. %DB_PATH% is replaced first so
						// scripts can attach sibling database files.
						String[] scripts = FileService.getStringForInputStream( in ).replaceAll( "%DB_PATH%", dbPath ).split(";");


						for(String statement: scripts) {
							if(statement.trim().length()>0) {
								Log.d("DatabaseServiceImpl", "in a transaction?"+db.inTransaction());
								boolean needToRestart = false;
								// This matches "attach" or "detach" anywhere in the statement
								// text. The open transaction is committed here and restarted after
								// the statement, so the caller's later endTransaction still has
								// one to end.
								if( (statement.toLowerCase().contains("attach") || statement.toLowerCase().contains("detach")) && db.inTransaction() ) {
									// sqlite doesn't seem to allow attach or detach statements
									// while in a transaction.
									db.setTransactionSuccessful();
									db.endTransaction();
									needToRestart = true;
								}

								Log.d("DatabaseServiceImpl", "executing statement:"+statement);
								try {
									db.execSQL(statement);
								} finally {
									if( needToRestart ) {
										db.beginTransaction();
									}
								}
							}
						}
					}

				}
				catch( Exception e )
				{
					e.printStackTrace( );
				}

			}
			Log.d("DatabaseServiceImpl","finished running upgrade scripts");
		}


		/**
		 * Copies the database from the assets to the internal database location.
		 * @throws IOException Thrown if the database could not be found, or Internal Storage error
		 */
		private void copyDatabase( ) throws IOException
		{
			Log.d( "DatabaseServiceImpl", "copy database" );
			String fullDbPath = dbPath + fullDbName;
			OutputStream myOutput = new FileOutputStream( fullDbPath );

			// the database is split into numbered asset parts; copy them in order until the next part is missing.
			char inChar = 'a';
			try
			{
				while( true )
				{
					// Parts are named <dbName>a<letter><domainId>, read from 'a' upward. For
					// dbName "main" and domain 5 that is "mainaa5", "mainab5", and so on. The
					// first missing part ends this loop.
					String name = dbName + "a" + inChar + AppDomain.getAppDomainID( );
					InputStream myInput = mCtx.getAssets( ).open( name );
					Log.d( "DatabaseServiceImpl", "Copying :" + name);
					byte[] buffer = new byte[1024];
					int read;
					while( (read = myInput.read(buffer)) > 0 ) 
					{
						myOutput.write(buffer, 0, read);
					}
					inChar++;
					myInput.close( );
				}
			}
			catch( IOException e )
			{
				Log.e( "DatabaseServiceImpl", "IOException thrown when trying to open an asset: " + e.getMessage( ));

				// continue with the parts named without the app domain id
				try
				{
					while( true )
					{
						// Continues from the same letter without the domain id. With no
						// domain-specific parts at all, this copies "mainaa", "mainab", and so on
						// instead.
						String name = dbName + "a" + inChar;
						InputStream myInput = mCtx.getAssets( ).open( name );
						Log.d( "DatabaseServiceImpl", "Copying :" + name);
						byte[] buffer = new byte[1024];
						int read;
						while( (read = myInput.read(buffer)) > 0 ) 
						{
							myOutput.write(buffer, 0, read);
						}
						inChar++;
						myInput.close( );
					}
				}
				catch( IOException e2 )
				{
					Log.e( "DatabaseServiceImpl", "IOException thrown when trying to open an asset: " + e.getMessage( ));
					// The output is only flushed and closed here, after both name patterns have
					// run out.
					myOutput.flush( );
					myOutput.close( );
					Log.d( "DatabaseServiceImpl", "finished copying database" );
				}
			}
		}

		private boolean checkDatabase( int newVersion )
		{
			SQLiteDatabase checkDB = null;
			int oldVersion = 0;
			boolean dbExists =false;
			try
			{

				String fullDbPath = dbPath + fullDbName;
				File checkFile = new File( fullDbPath );
				Log.d( TAG,  "checkDatabase fullPath=" + fullDbPath +    "---file.exists()=" + checkFile.exists( ) );
				if( checkFile.exists( ) )
				{
					checkDB = SQLiteDatabase.openDatabase( fullDbPath, null, SQLiteDatabase.OPEN_READONLY );
					this.onOpen( checkDB );
					Log.d( TAG,  "checkDatabase onOpen called" );

				}
			}
			catch(SQLiteException e)
			{
				Log.d( TAG,  "checkDatabase database does't exist:" + fullDbName );
			}
			if( checkDB != null )
			{

				try
				{
					// oldVersion stays 0 when the file is absent or could not be read.
					oldVersion = checkDB.getVersion( );
					dbExists = true;
				}
				catch(SQLiteException e)
				{
					Log.d( "TAG", "checkDatabase Something went wrong initializing DB.", e );	
				}
				checkDB.close( );
			}
			Log.d( TAG, "checkDatabase wipeOldVersions=" + wipeOldVersions + "---newVersion=" + newVersion +"---oldVersion="+oldVersion+"---exist="+dbExists ); 
			
			// the pbn client doesn't use upgrade scripts, so whenever the version numbers
			// don't match, the db is copied to the user's storage.
			if( ( LibraryApplication.context.getResources( ).getBoolean( R.bool.is_pbn ) ||
					wipeOldVersions ) && newVersion != oldVersion  )
			{
				return false;
			}
			else 
			{
				return dbExists;
			}
		}
	}
}
