/*
 * Looks up the Google advertising ID by binding to the Play services identifier service on a new
 * thread and calling it through raw Binder transactions. A subclass implements the two callbacks,
 * and getID starts the work and returns at once. The worker waits up to ten seconds for the
 * connection, reads the id and the limit-ad-tracking flag, and unbinds if the bind succeeded. It
 * then posts onRetrievedID, or onFailedToRetrieveID when no id was read, to the main thread.
 */
package com.zenvevia.amp.lib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the Google advertising ID from Google Play services on a worker thread, and reports it
 * on the main thread through onRetrievedID, or onFailedToRetrieveID when it cannot be had.
 */
public abstract class AndroidAdvertisingIDUtil {

	private static final String TAG = "AndroidAdvertisingIDUtil";
	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	public abstract void onRetrievedID(String id, boolean isLimitAdTracking);

	public abstract void onFailedToRetrieveID();

	public void getID(final Context context) {
		// The application context keeps the binding from being tied to an activity that may be
		// destroyed during the wait.
		final Context appContext = context.getApplicationContext();
		// Callbacks are posted here so they run on the main thread whatever thread called getID.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// ServiceConnection callbacks arrive on the main thread, so the binder is handed
				// across through this one-slot queue; waiting on the main thread instead would
				// block the callback it waits for.
				final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
				ServiceConnection connection = new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						if (service != null) {
							binders.offer(service);
						}
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
					}
				};
				Intent intent = new Intent(SERVICE_ACTION);
				// Restricts the bind to the Play services package rather than any app that answers
				// the action.
				intent.setPackage(SERVICE_PACKAGE);
				String id = null;
				boolean limitAdTracking = false;
				boolean bound = false;
				try {
					bound = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
					// A timeout gives a null binder, so id stays null and the failure callback
					// runs.
					IBinder binder = bound ? binders.poll(10, TimeUnit.SECONDS) : null;
					if (binder != null) {
						// The reply to code 1 is read as the id string and the reply to code 2 as
						// the flag.
						id = transactString(binder, 1);
						limitAdTracking = transactBoolean(binder, 2);
					}
				} catch (Exception e) {
					// Any exception, from the wait or from a transaction, leaves id null and so
					// ends in onFailedToRetrieveID.
					Log.d(TAG, "advertising id not available: " + e);
				} finally {
					if (bound) {
						// Unbinding also covers a timed-out wait, dropping the pending connection.
						appContext.unbindService(connection);
					}
				}
				final String result = id;
				final boolean limit = limitAdTracking;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null id means failure even after a successful bind, for instance when
						// the service replies with a null string.
						if (result == null) {
							onFailedToRetrieveID();
						} else {
							onRetrievedID(result, limit);
						}
					}
				});
			}
		}).start();
	}

	private static String transactString(IBinder binder, int code) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The interface token goes first so the service can check the call is meant for its
			// interface.
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			binder.transact(code, data, reply, 0);
			// Rethrows an exception the service wrote into the reply; getID's catch turns it into
			// the failure callback.
			reply.readException();
			return reply.readString();
		} finally {
			// Recycling in finally returns both parcels to the pool even when transact throws.
			reply.recycle();
			data.recycle();
		}
	}

	private static boolean transactBoolean(IBinder binder, int code) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			// Unlike the string call, this call sends one int argument after the token.
			data.writeInt(1);
			binder.transact(code, data, reply, 0);
			reply.readException();
			// Any non-zero int is read as true.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
