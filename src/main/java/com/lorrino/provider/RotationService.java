/*
 * Records the screen orientation when started and, at the first configuration change with a
 * different orientation, calls Lorrino.dismissOpenMoments and stops itself. It can only be
 * started, not bound.
 */
package com.lorrino.provider;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RotationService extends Service {

	/**
	 * Captured in onStartCommand and compared against each later configuration.
	 */
	private int orientation;

	public static void startService(@NonNull Context context) {
		Intent intent = new Intent(context, RotationService.class);
		context.startService(intent);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig != null) {
			if (orientation != newConfig.orientation) {
				Lorrino.dismissOpenMoments();
				stopSelf();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		orientation = getResources().getConfiguration().orientation;
		// START_STICKY lets the system recreate the service after it is killed, and the
		// orientation is read again then.
		return START_STICKY;
	}

}
