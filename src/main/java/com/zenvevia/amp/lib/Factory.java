/*
 * Shows an SOS alert through a service class looked up by name at runtime, so this library builds
 * without that class; any failure is only printed.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;

import com.zenvevia.amp.lib.sync.ContentSyncer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.inject.Inject;

public class Factory {
    private static final String TAG = "Factory";
    private static ContentSyncer contentSyncer;

    @Inject
    public Factory() {
    }

    public static void showSosAlert(Activity activity) {
        try {
            // If the class is absent, forName throws and the catch below swallows it.
            Class sosClass = Class.forName("com.zenvevia.amp.pbn.map.gps_map.sos.SosService");
			Constructor constructor = sosClass.getConstructor(Activity.class);
			Method method = sosClass.getMethod("showSosAlert", (Class[]) null);
			Object sosService = constructor.newInstance(new Object[]{activity});
			method.invoke(sosService, (Object[]) null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
