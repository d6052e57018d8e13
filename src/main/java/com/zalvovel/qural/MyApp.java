/*
 * Application subclass that exposes itself through a static field, turns on push notifications,
 * chains a logging crash handler, applies a custom font and owns one lazily built Volley request
 * queue for the whole app.
 */
package com.zalvovel.qural;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.urbanairship.UAirship;

public class MyApp extends Application{

	public static MyApp volleyQueueInstance;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		// Set at the start of onCreate so other code can reach addToRequestQueue without a
		// Context.
		volleyQueueInstance = this;
		// Push setup failures are only logged, so start-up carries on.
		try {
			UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
			Log.e("Channel id"," "+UAirship.shared().getPushManager().getChannelId());
		}
		catch (Exception e)
		{
			Log.e("Channel id", "Push setup failed", e);
			e.printStackTrace();
		}
		// Replaces the default handler, logs the exception and then hands it to the previous
		// handler.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{

			@Override
			public void uncaughtException(Thread thread, Throwable e)
			{
				Log.e("App crashed", String.valueOf(e.getMessage()), e);
				if (previousHandler != null) previousHandler.uncaughtException(thread, e);
			}
		});
		TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "assets/Avenir_LT_65_ Medium.ttf");
		super.onCreate();
	}

	public void addToRequestQueue(Request<?> request) {
		// The queue is built on first use with the application context, so it is not tied to any
		// single screen.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
		requestQueue.add(request);
	}

	public void cancelRequestInQueue(String tag) {
		// No-op before the first request, since no queue exists yet.
		if (requestQueue != null) requestQueue.cancelAll(tag);
	}
	
	@Override
	public void onTerminate()
	{
		Log.v("APP BEING TERMINATED", " ");
		super.onTerminate();
	}
}
