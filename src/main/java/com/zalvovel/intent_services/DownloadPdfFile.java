/*
 * Downloads a PDF from the URL in the "pdfUrl" extra into an app folder on external storage.
 * Progress is shown in a notification and the result is reported by a local broadcast.
 * onHandleIntent sets up the notification manager, the channel on Android O and later, and the
 * builder, then calls initRetrofit. That method runs the request synchronously on the service's
 * worker thread and hands the body to downloadPdf, which streams it to a file and calls
 * onDownloadComplete. The url and notification fields are set in onHandleIntent and must be in
 * place before the helpers run. Every notification uses id 0, so each update replaces the previous
 * one.
 */
package com.zalvovel.intent_services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.zalvovel.Utils.Constants;
import com.zalvovel.Utils.Util;
import com.zalvovel.activity.ThyrocareViewReport;
import com.zalvovel.adapters.CheckForSDCard;
import com.zalvovel.retrofit.APIInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadPdfFile extends IntentService {
    /**
     * Kept across calls so each update changes only the progress and text of the same
     * notification.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private String url;
    public DownloadPdfFile() {
        // The name given to super is the name of the IntentService worker thread.
        super("Service");
    }

    private void downloadPdf(ResponseBody body) throws IOException {
        int count;
        // Reads go in 4096-byte chunks, and every chunk triggers a notification update.
        byte data[] = new byte[4096];
        long fileSize = body.contentLength();
        InputStream inputStream = new BufferedInputStream(body.byteStream(), 8192);
        File reportFolder = null;
        // Becomes true once any bytes are written; an empty body leaves it false, and that is what
        // gets broadcast.
        boolean checkFile=false;
        long total = 0;
        CheckForSDCard sdCard = new CheckForSDCard();
        // A seconds-resolution timestamp keeps repeated downloads from overwriting each other
        // unless they start within the same second.
        String  outputFileName = "thyro_care_report" + new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault()).format(new Date()) + ".pdf";
        // The folder is chosen and saved under "qural_file_location" only when an SD card is
        // present. Otherwise reportFolder stays null.
        if (sdCard.isSDCardPresent()) {
            reportFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.zalvovel.qural/" + Constants.APP_FOLDER_NAME);
            SharedPreferences pref = getSharedPreferences(Util.PREFERENCES, MODE_PRIVATE);
            // apply() writes the preference asynchronously, so the stored location may not be on
            // disk the moment this returns.
            pref.edit().putString("qural_file_location", reportFolder.toString()).apply();

        }

        //If File is not present create directory
        if (reportFolder != null && !reportFolder.exists()) {
            // mkdirs also creates any missing parent folders.
            reportFolder.mkdirs();
            Log.e("apkStorage", "Directory Created.");
        }

        File outputFile = new File(reportFolder, outputFileName);//Create Output file in Main File

        //Create New File if not present
        if (!outputFile.exists()) {
            outputFile.createNewFile();
            Log.e("outputFile", "File Created");
        }

        FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

        // The finally block closes both streams even when a read or write throws; the IOException
        // then propagates to initRetrofit's catch.
        try {
        while ((count = inputStream.read(data)) != -1) {

            total += count;
            // Computed in double to avoid integer division. For example, total 4096 of fileSize
            // 200000 gives 409600 / 200000 = 2.048, which becomes 2%.
            int progress = (int) ((double) (total * 100) / (double) fileSize);
            updateNotification(progress);

            fos.write(data, 0, count);
            checkFile = true;
        }

        fos.flush();
        } finally {
            fos.close();
            inputStream.close();
        }

        // Reached only when the copy finishes without an exception.
        onDownloadComplete(checkFile);
    }
    private void initRetrofit() {
        // Retrofit.Builder needs a base URL before build; with no converter added, the call yields
        // a raw ResponseBody.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://unsplash.com/")
                .build();
        APIInterface apiInterface = retrofit.create(APIInterface.class);
        Call<ResponseBody> call = apiInterface.downloadFile(url);
        try {
            // execute() blocks, which is allowed here because onHandleIntent runs on a worker
            // thread.
            Response<ResponseBody> response = call.execute();
            ResponseBody body = response.body();
            // Retrofit returns a null body for unsuccessful responses, so the status code is
            // turned into an IOException and handled by the same failure path as network errors.
            if (body == null) {
                throw new IOException("HTTP " + response.code());
            }
            downloadPdf(body);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            // Sends downloadComplete=false so the receiver learns the download failed.
            sendProgressUpdate(false);
            // Passing 0, 0 removes the progress bar and leaves only the failure text.
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setContentText("File Download Failed");
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    private void onDownloadComplete(boolean checkFile) {
        sendProgressUpdate(checkFile);

        // The progress notification is cancelled and reposted with the completion text under the
        // same id 0; this text is shown whether or not checkFile is true.
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("File Download Complete");
        notificationManager.notify(0, notificationBuilder.build());

    }

    private void sendProgressUpdate(boolean checkFile) {
        // Receivers register for ThyrocareViewReport.PROGRESS_UPDATE and read the boolean extra
        // "downloadComplete".
        Intent intent = new Intent(ThyrocareViewReport.PROGRESS_UPDATE);
        intent.putExtra("downloadComplete", checkFile);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void updateNotification(int currentProgress) {
        // Determinate bar with max 100, so currentProgress is a percentage.
        notificationBuilder.setProgress(100, currentProgress, false);
        notificationBuilder.setContentText("Downloaded: " + currentProgress + "%");
        notificationManager.notify(0, notificationBuilder.build());

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        url = intent.getStringExtra("pdfUrl");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; the builder below posts to channel
        // "id", which must match the id created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Calling Constructor of NotificationChannel
            CharSequence name = "an";
            String description = "no sound";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel("id", name, importance);

            //Setting descriptions of notification channel
            notificationChannel.setDescription(description);

            //Disabling sound in this channel
            notificationChannel.setSound(null, null);

            //Disabling leds
            notificationChannel.enableLights(false);

            //Passing blue color light
            notificationChannel.setLightColor(Color.BLUE);

            //disabling vibration
            notificationChannel.enableVibration(false);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(this, "id")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Download")
                .setContentText("Downloading File")
                .setDefaults(0)
                .setAutoCancel(true);

        notificationManager.notify(0, notificationBuilder.build());

        // The whole download runs inside this call; the IntentService stops itself once all queued
        // intents have been handled.
        initRetrofit();
    }

    //Called once the app is swiped away from the recent apps screen...
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Clears the shared id 0 notification.
        notificationManager.cancel(0);
    }
}
