/*
 * Loads typefaces from app assets once per path and answers repeat requests from a shared cache.
 */
package com.zalvovel.views;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String assetPath) {
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				try {
					Typeface t = Typeface.createFromAsset(c.getAssets(),
							assetPath);
					cache.put(assetPath, t);
				} catch (Exception e) {
					// Failures are not stored in the cache, so a later call for the same path
					// tries the load again.
					return null;
				}
			}
			return cache.get(assetPath);
		}
	}
}
