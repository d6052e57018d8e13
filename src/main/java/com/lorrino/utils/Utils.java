/*
 * Static helpers: permission checks that only log, conversion of deserialized default values into
 * the boxed types a dynamic object's type expects, and checks that a value already matches that
 * type. Others report the app name, connectivity and whether the caller runs on the main thread,
 * look for a named file in fixed system directories, and save a JPEG screenshot of an activity's
 * window.
 */
package com.lorrino.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.lorrino.model.LorrinoDObjType;
import com.lorrino.model.LorrinoDynamicObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Never requests a permission or throws; missing ones are only logged, so callers keep running
	 * without them.
	 */
	public static void checkPermissions(@NonNull Context context) {
		// INTERNET
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			Log.e(TAG, "INTERNET permission is not set. Please declare this permission in the application's AndroidManifest");
		}
		// ACCESS_NETWORK_STATE
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
			Log.e(TAG, "ACCESS_NETWORK_STATE permission is not set. Please declare this permission in the application's AndroidManifest");
		}
		// WRITE_EXTERNAL_STORAGE
		if (Build.VERSION.SDK_INT < 19) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				Log.i(TAG, "WRITE_EXTERNAL_STORAGE permission is not set. This permission is optional. Please declare " +
						"it with android:maxSdkVersion=\"18\" in the application's AndroidManifest if you want to take screenshots");
			}
		}
	}

	@NonNull
	public static Object convertToDOType(@NonNull LorrinoDynamicObject dObj, @NonNull Object defaultValue) {
		String errMsgStart = "Cannot convert default value to ";
		String errMsgEnd = " for DO: ";
		Object convertedValue = null;
		switch (dObj.getType()) {
			case BOOLEAN:
				break;
			case INTEGER:
				// Truncates toward zero: 3.9 becomes 3 and -2.7 becomes -2.
				if (defaultValue instanceof Double) {
					convertedValue = ((Double) defaultValue).intValue();
				}
				break;
			case DOUBLE:
				break;
			case STRING:
				break;
			case ARRAY_OF_BOOLEAN:
				if (defaultValue instanceof ArrayList) {
					// Deserialized array turns into List<Object>
					List<Object> list = (ArrayList<Object>) defaultValue;
					// Only the first element's type is inspected, and an empty list is returned as
					// the original ArrayList. If a later element has another type, toArray throws
					// ArrayStoreException, which is logged and leaves the original list as the
					// result.
					if (!list.isEmpty() && list.get(0) instanceof Boolean) {
						try {
							Boolean[] convertedArray = new Boolean[list.size()];
							convertedValue = ((ArrayList<Boolean>) defaultValue).toArray(convertedArray);
						} catch (ClassCastException | ArrayStoreException e) {
							Log.e(TAG, errMsgStart + "Boolean[]" + errMsgEnd + dObj.getName());
						}
					}
				}
				break;
			case ARRAY_OF_INTEGER:
				if (defaultValue instanceof ArrayList) {
					// Deserialized array turns into List<Object>
					List<Object> list = (ArrayList<Object>) defaultValue;
					// Each Double is truncated as in the INTEGER case, so [1.0, 2.5] becomes {1,
					// 2}.
					if (!list.isEmpty() && list.get(0) instanceof Double) {
						Integer[] convertedArray = new Integer[list.size()];
						convertedValue = convertedArray;
						for (int i = 0; i < convertedArray.length; i++) {
							convertedArray[i] = ((Double) list.get(i)).intValue();
						}
					}
				}
				break;
			case ARRAY_OF_DOUBLE:
				if (defaultValue instanceof ArrayList) {
					// Deserialized array turns into List<Object>
					List<Object> list = (ArrayList<Object>) defaultValue;
					if (!list.isEmpty() && list.get(0) instanceof Double) {
						try {
							Double[] convertedArray = new Double[list.size()];
							convertedValue = ((ArrayList<Double>) defaultValue).toArray(convertedArray);
						} catch (ClassCastException | ArrayStoreException e) {
							Log.e(TAG, errMsgStart + "Double[]" + errMsgEnd + dObj.getName());
						}
					}
				}
				break;
			case ARRAY_OF_STRING:
				if (defaultValue instanceof ArrayList) {
					// Deserialized array turns into List<Object>
					List<Object> list = (ArrayList<Object>) defaultValue;
					if (!list.isEmpty() && list.get(0) instanceof String) {
						try {
							String[] convertedArray = new String[list.size()];
							convertedValue = ((ArrayList<String>) defaultValue).toArray(convertedArray);
						} catch (ClassCastException | ArrayStoreException e) {
							Log.e(TAG, errMsgStart + "String[]" + errMsgEnd + dObj.getName());
						}
					}
				}
				break;
			default:
				// Nothing to do here
		}
		// Null here means no case applied or the conversion failed, so the caller gets the input
		// value back.
		if (convertedValue == null) {
			return defaultValue;
		} else {
			return convertedValue;
		}
	}

	/**
	 * Search for existing binary by the given name.
	 *
	 * @param binaryName binary to search.
	 * @return true if file is found, false otherwise.
	 */
	public static boolean findBinary(String binaryName) {
		// Checks only the listed directories and stops at the first match; exists() is also true
		// for a directory of that name.
		boolean found = false;
		String[] places = {"/sbin/", "/system/bin/", "/system/xbin/",
				"/data/local/xbin/", "/data/local/bin/",
				"/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
		for (String where : places) {
			if (new File(where + binaryName).exists()) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Nullable
	public static String getAppName(@NonNull Context context) {
		PackageManager pManager = context.getApplicationContext().getPackageManager();
		// Stays null, after logging, if the package manager cannot find this package.
		String appName = null;
		try {
			appName = pManager.getApplicationLabel(pManager.getApplicationInfo(context.getPackageName(), 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Package name not found when trying to get app name");
		}
		return appName;
	}

	public static boolean hasInternetConnection(@NonNull Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// All three checks matter: with no active network the info is null, and a network may be
		// available yet not connected. Needs ACCESS_NETWORK_STATE, which checkPermissions warns
		// about.
		return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static boolean isValueMatchDObjType(@NonNull Object value, @NonNull LorrinoDObjType dObjType) {
		// Null is rejected despite the annotation, and array types must be boxed arrays, so an
		// int[] never matches ARRAY_OF_INTEGER. Any type not listed falls through to false.
		if (value != null) {
			switch (dObjType) {
				case BOOLEAN:
					return (value instanceof Boolean);
				case INTEGER:
					return (value instanceof Integer);
				case DOUBLE:
					return (value instanceof Double);
				case STRING:
					return (value instanceof String);
				case ARRAY_OF_BOOLEAN:
					return (value instanceof Boolean[]);
				case ARRAY_OF_INTEGER:
					return (value instanceof Integer[]);
				case ARRAY_OF_DOUBLE:
					return (value instanceof Double[]);
				case ARRAY_OF_STRING:
					return (value instanceof String[]);
			}
		}
		return false;
	}

	public static boolean isValuePrimitiveType(Object value) {
		// Detects primitive arrays, which isValueMatchDObjType always rejects; boxed arrays such
		// as Integer[] return false here.
		return (value instanceof int[] || value instanceof double[] || value instanceof boolean[]);
	}

	@Nullable
	public static File takeScreenshot(@NonNull Activity activity) {
		// Same API 19 rule as checkPermissions; without the permission on older devices it returns
		// null before touching storage.
		if (Build.VERSION.SDK_INT < 19) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				Log.e(TAG, "WRITE_EXTERNAL_STORAGE permission is not set.Please declare this permission in the application's AndroidManifest");
				return null;
			}
		}

		File imageFile = null;
		FileOutputStream os = null;
		try {
			// Create file output stream
			String dirPath = null;
			{
				File externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				if (externalFilesDir != null) {
					dirPath = externalFilesDir.getPath();
				}
				// Internal storage is used only when the external files directory is unavailable
				// and external storage is not mounted.
				if (dirPath == null && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					dirPath = activity.getFilesDir().getPath();
				}
				// The name is fixed, so each capture overwrites the previous image.jpg.
				dirPath = dirPath + File.separatorChar + "image.jpg";
				os = new FileOutputStream(dirPath);
			}
			// Capture screen
			{
				View captureView = activity.getWindow().getDecorView();
				captureView.setDrawingCacheEnabled(true);
				captureView.buildDrawingCache(true);
				// The cached bitmap is copied because disabling the drawing cache on the next line
				// releases it; RGB_565 drops alpha, which JPEG cannot store anyway.
				Bitmap bitmap = captureView.getDrawingCache().copy(Bitmap.Config.RGB_565, false);
				captureView.setDrawingCacheEnabled(false);
				// Quality 60 of 100 trades detail for a smaller file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
				imageFile = new File(dirPath);
			}
		} catch (Exception e) {
			// Any exception is logged and yields null; the finally block still closes the stream,
			// ignoring errors from close.
			Log.e(TAG, e.getMessage(), e);
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e2) {
					// Do nothing
				}
			}
		}

		return imageFile;
	}
}
