package com.zenvevia.amp.lib.persistance;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.util.Map;

/**
 * One SQLite database of the app. Reads and writes must be wrapped in lock()/unlock().
 */
public interface DatabaseService
{
	void waitForDatabaseReady( );

	void lock( );

	void unlock( );

	void holdOpen( );

	void finishHoldOpen( );

	SQLiteDatabase getDatabase( );

	String getItemExtraProperty( int itemId, String propertyName, String nullValue );

	String getItemExtraProperty( int itemId, String propertyName );

	Map<String, String> getItemExtraProperties( int itemId );

	Map<String, String> getItemExtraProperties( int itemId, Object response );

	String getAppDomainSetting( String setting );

	Map<String, String> getAppDomainSettings( );

	void execSQL( String sql );

	Cursor rawQuery( String sql );

	Cursor rawQuery( String sql, String... args );

	void attachDatabase( DatabaseService newDb );

	void detachDatabase( DatabaseService newDb );

	void attachDatabase( String dbName );

	void detachDatabase( String dbName );

	int delete( String table, String whereClause, String... whereArgs );

	int delete( String table, String whereClause );

	int deleteAll( String table );

	int update( String table, ContentValues cv, String whereClause );

	int update( String table, ContentValues cv, String whereClause, String... whereArgs );

	long replace( String table, ContentValues values );

	long insert( String table, ContentValues cv );

	void insert( String table, String col, String value );

	void insert( String table, String col, int value );

	void insert( String table, String col, double value );

	long insertOrUpdate( String table, ContentValues cv );

	long insertOrUpdate( String table, ContentValues cv, String idColumnName );

	long insertOrUpdate( String table, ContentValues cv, String idColumnName, int conflictAlgorithm );

	Cursor query( boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit );

	Cursor query( String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit );

	Cursor query( String table, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy );

	Cursor query( String table, String[] columns );

	Cursor query( String table, String[] columns, String whereClause, String... whereArgs );

	void beginTransaction( );

	void endTransaction( );

	void setTransactionSuccessful( );

	String getDatabaseName( );

	void deleteDatabase( );

	ResultSet rawQueryWithResultSet( String sql );
}
