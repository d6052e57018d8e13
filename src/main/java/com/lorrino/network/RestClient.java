/*
 * Builds the HTTP layer for the SDK: one OkHttp client backs a Retrofit API service, and a second
 * client with its own timeouts backs a Picasso image loader. Both clients share one disk cache, so
 * API responses and images count against the same size limit. Callers create the instance once,
 * then use the service for API calls and the image methods for bitmaps, either blocking or loaded
 * straight into views.
 */
package com.lorrino.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private final static String TAG = RestClient.class.getSimpleName();
    /**
     * The constructor passes the API key through String.format into whichever template useHttps
     * selects, so the key becomes the host prefix.
     */
    private static final String BASE_URL_HTTPS = "https://%s.service-api.example";
    private static final String BASE_URL_HTTP = "http://%s.service-api.example";

    /**
     * Both values are in seconds; SessionParamSettings falls back to them when given a timeout of
     * 1 or less.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 20;
    public static final int DEFAULT_IMAGE_TIMEOUT = 5;

    @Nullable
    private final LorrinoApiService lorrinoApiService;

    @NonNull
    private final Picasso picasso;

    @NonNull
    private final OkHttpClient okHttpClient;

    @NonNull
    private final OkHttpClient okHttpClientForPicasso;

    /**
     * Throws IllegalArgumentException for a null apiKey or context; each timeout is applied to
     * both connect and read.
     */
    public RestClient(@NonNull final String apiKey, int connectionTimeout, int imageDownloadTimeout, boolean isOffline,
                      @NonNull final Context context, boolean useHttps) {
        if (apiKey == null) {
            throw new IllegalArgumentException("apiKey must be not null");
        }
        if (context == null) {
            throw new IllegalArgumentException("context must be not null");
        }

        // 50 * 1024 * 1024 = 52,428,800 bytes, held in the app's cache directory and handed to
        // both clients below.
        final int cacheSize = 50 * 1024 * 1024; //50 MB
        final Cache cache = new Cache(context.getCacheDir(), cacheSize);

        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                .readTimeout(connectionTimeout, TimeUnit.SECONDS)
                .cache(cache)
                .build();

        // If the system property lorrino.base.url is set, it replaces the built-in template, and
        // the API key is still formatted into it.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(String.format(System.getProperty("lorrino.base.url", useHttps ? BASE_URL_HTTPS : BASE_URL_HTTP), apiKey))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // A separate client lets image loads time out sooner than API calls, for example 5 seconds
        // against 20 with the defaults.
        this.okHttpClientForPicasso = new OkHttpClient.Builder()
                .connectTimeout(imageDownloadTimeout, TimeUnit.SECONDS)
                .readTimeout(imageDownloadTimeout, TimeUnit.SECONDS)
                .cache(cache)
                .build();

        this.picasso = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(okHttpClientForPicasso))
                .build();

        // The Retrofit instance is built even in offline mode, but the service is null then.
        // Callers must null-check getLorrinoApiService.
        this.lorrinoApiService = isOffline ? null :
                retrofit.create(LorrinoApiService.class);
    }

    /**
     * To establish connection to image server ahead of the first image load.
     */
    public void fetchImageToCreateConnection() {
        // Both NO_STORE policies keep the warm-up image out of the memory and disk caches, and
        // fetch() downloads it without any target.
        picasso
                .load("https://cdn.example/b/pixel.jpg")
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_STORE)
                .fetch();
    }

    @Nullable
    public LorrinoApiService getLorrinoApiService() {
        return lorrinoApiService;
    }

    /**
     * Blocks until the image arrives, so call it off the main thread, where Picasso's get() is
     * allowed. It returns null after an IOException. RGB_565 uses 2 bytes per pixel, so a 100x100
     * result takes 20,000 bytes.
     */
    @Nullable
    public Bitmap loadImageFromBgThread(@NonNull String url, int width, int height, @NonNull Picasso.Priority
            priority) {
        try {
            return picasso.load(url)
                    .config(Bitmap.Config.RGB_565)
                    .resize(width, height)
                    .noFade()
                    .priority(priority)
                    .get();
        } catch (IOException e) {
            Log.e(TAG, "Cannot load image: " + url);
        }
        return null;
    }

    /**
     * Create image request and load it into the given view
     *
     * @param url            image to download
     * @param view           target view
     * @param width          desired width of the image
     * @param height         desired height of the image
     * @param priority       download priority
     * @param callback       notified when loading succeeds or fails
     * @param useMemoryCache 0 to skip the memory cache
     */
    public void loadImageFromMainThreadWithCallback(@NonNull String url, @NonNull ImageView view, int width,
                                                    int height, @NonNull Picasso.Priority priority, @NonNull final
                                                    Callback callback, int useMemoryCache) {
        final RequestCreator requestCreator;
        // Only 0 selects NO_CACHE, which neither reads nor stores the memory cache; any other
        // value, negatives included, keeps default caching.
        if (useMemoryCache == 0) {
            requestCreator = picasso.load(url).config(Bitmap.Config.RGB_565).resize(width, height).noFade().
                    priority(priority).noPlaceholder().memoryPolicy(MemoryPolicy.NO_CACHE);
        } else {
            requestCreator = picasso.load(url).config(Bitmap.Config.RGB_565).resize(width, height).noFade().
                    priority(priority).noPlaceholder();
        }

        // Loads asynchronously; the callback reports success or failure after the request
        // completes.
        requestCreator.into(view, callback);
    }
}
