/*
 * Buffers log lines in files named debug-<ms>.txt in the app's private data directory and uploads
 * them oldest first with HTTP PUT. fileTimes holds the sorted file times and is guarded by this.
 * Lines are appended to the newest file, while older files wait for upload. flush starts a single
 * background thread that waits 10 seconds and then sends one file at a time. Each sent file is
 * deleted and removed from fileTimes, and a new file is started whenever the only file left is
 * sent.
 */
package com.ralrelix.logging.capture.dests;

import android.content.Context;
import android.util.Log;

import com.ralrelix.logging.capture.LogCapture;
import com.ralrelix.logging.capture.LogDest;
import com.ralrelix.logging.capture.rest.Requester;
import com.ralrelix.logging.capture.rest.RestException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Upload implements LogDest, Runnable {
    private static final String LOG_TAG = "----- Log Debug";
    static String lineSeparator = System.getProperty("line.separator");
    private static final String prefix = "debug-";
    private static final String extension = ".txt";

    /** synchronization lock for starting and clearing the upload thread */
    private Object lock = new Object();
    /**
     * Ascending creation times; index 0 is the next file to send and the last is the one being
     * appended to. It is loaded lazily.
     */
    private List<Long> fileTimes;
    private Writer current;
    /**
     * Holds the single upload thread and is set and cleared under lock.
     */
    private Thread thread;

    private String host;
    private String authToken;

    private String appId;
    private String appInstance;

    /**
     * When empty, log accepts every entry.
     */
    private Set<String> loggers = new HashSet<String>();

    private Context appContext;

    public Upload(Context appContext, String host, String authToken, String appId, String appInstance) {
        this.appContext = appContext.getApplicationContext();
        this.host = host;
        this.authToken = authToken;
        setAppInfo(appId, appInstance);
        Log.i(LOG_TAG, "Uploading logs to url: " + getUrl());
    }

    /**
     * Requires fileTimes to be loaded. It closes the writer so the next getCurrent opens the new
     * name, and it bumps the time past the last entry (last 1000, now 1000 gives 1001) to keep
     * names unique.
     */
    private synchronized File addFile() throws IOException {
        closeCurrent();

        long time = System.currentTimeMillis();
        while (fileTimes.size() > 0 && fileTimes.get(fileTimes.size() - 1) == time) {
            time++;
        }
        fileTimes.add(time);

        return getFile(time);
    }

    private void closeCurrent() throws IOException {
        if (current != null) {
            current.close();
        }
        current = null;
    }

    /** must be called from code synched on "this" */
    private synchronized Writer getCurrent() throws IOException {
        // Reopens the newest file in append mode, so lines written before a shutdown continue in
        // it; a first file is created only when none exist.
        if (current == null) {
            getFileTimes();
            if (fileTimes.size() > 0) {
                current = new FileWriter(getFile(fileTimes.get(fileTimes.size() - 1)), true);
            }
            else {
                File file = addFile();
                current = new FileWriter(file);
            }
        }
        return current;
    }

    private File getDebugDir() throws IOException {
        // A failure to create the directory surfaces as an IOException to every caller.
        String dataDir = appContext.getApplicationInfo().dataDir;
        File dir = new File(dataDir + "/" + "debug-logs");
        dir.mkdirs();
        if (!dir.exists()) {
            throw new IOException("Couldn't create debug dir at: " + dir.getAbsolutePath());
        }
        return dir;
    }


    private File getFile(long time) throws IOException {
        return new File(getDebugDir(), prefix + time + extension);
    }

    private synchronized List<Long> getFileTimes() throws IOException {
        if (fileTimes == null) {
            List<Long> times = new ArrayList<Long>();

            File[] files = getDebugDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    System.out.println(file.getAbsolutePath() + ": " + file.length());
                    String fname = file.getName();
                    if (fname.startsWith(prefix) && fname.endsWith(extension)) {
                        // Strips the prefix and extension: debug-1700.txt gives 1700.txt, then its
                        // first 14 - 6 - 4 = 4 characters, 1700. Names with a non-numeric middle
                        // are skipped.
                        String timeStr = fname.substring(prefix.length()).substring(0, fname.length() - prefix.length() - extension.length());
                        try {
                            long time = Long.parseLong(timeStr);
                            times.add(time);
                        }
                        catch (NumberFormatException e) {
                            // ignore it then
                        }
                    }
                }
            }

            // Sorting makes index 0 the oldest file whatever the listing order.
            Collections.sort(times);
            fileTimes = times;
        }
        return fileTimes;
    }

    private String getUrl() {
        return System.getProperty("ralrelix.log.base", "https://" + host) + "/log/" + appId + "/" + appInstance + "/";
    }

    private void start() {
        synchronized (lock) {
            // Only one upload thread runs at a time; run clears the field when it ends, so a later
            // flush can start another.
            if (thread == null) {
                thread = new Thread(this, "Debug Upload");
                thread.start();
            }
        }
    }

    private void upload(File file) throws RestException, IOException {
        Requester requester = new Requester();
        requester.setLogOptions(false, false, 1000, true);    // no headers or full content
        requester.setExtraHeader("token", authToken);
        // Sends one file as a text/plain PUT with the auth token in a "token" header.
        requester.put(getUrl(), file, "text/plain");
    }

    @Override
    public void flush() {
        try {
            synchronized (this) {
                // getCurrent creates a file if none exists, so a flush with no lines still leaves
                // an empty file on disk.
                getCurrent().flush();
            }
            // Each flush asks for an upload; start ignores the request while a thread is already
            // running.
            start();
        }
        catch (IOException e) {
            Log.e(LOG_TAG, "Unable to flush [" + e.getClass().getSimpleName() + "/" + e.getMessage() + "]");
        }
    }

    public synchronized File getUploadable() throws IOException {
        getFileTimes();
        if (fileTimes.size() == 0) {
            // nothing to return
            return null;
        }
        File file = getFile(fileTimes.get(0));
        // With several files, the oldest is returned unchanged. With only one, it is the file
        // being written, so a new file is added first to move writing off it, unless it is empty
        // and there is nothing to send.
        if (fileTimes.size() == 1) {
            if (file.length() == 0) {
                // only one, but it's empty
                return null;
            }
            else {
                // new one
                addFile();
            }
        }
        return file;
    }

    @Override
    public boolean log(LogCapture.LogEntry entry) {
        if (loggers.size() == 0) {
            return true;
        }
        // Returns false for entries whose logger is not listed.
        return loggers.contains(entry.getLogger());
    }

    @Override
    public void logLine(String entry) {
        if (entry == null) {
            return;
        }
        try {
            synchronized (this) {
                Writer current = getCurrent();
                current.append(entry);
                current.append(lineSeparator);
            }
        }
        catch (IOException e) {
            Log.e(LOG_TAG, "Unable to save debug message [" + e.getClass().getSimpleName() + "/" + e.getMessage() + "]: " + entry);
        }
    }

    @Override
    public void roll() {
        try {
            // Called for its side effect: a single non-empty file is closed off by starting a new
            // one, so later lines go to a fresh file.
            getUploadable();
        }
        catch (IOException e) {
            // ignore, it'll happen on the next save
        }
    }

    public void run() {
        try {
            // The 10-second pause lets more lines gather before the first upload; an interrupt
            // during it ends the thread quietly.
            Thread.sleep(10000);
            upload();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (RestException e) {
            e.printStackTrace();
        }
        catch (InterruptedException e) {
            // ok, done then
        }
        finally {
            synchronized (lock) {
                thread = null;
            }
        }
    }

    public Upload setAppInfo(String appId, String appInstance) {
        this.appId = appId;
        this.appInstance = appInstance;
        Log.i(LOG_TAG, "Now uploading logs to url: " + getUrl());
        return this;
    }

    public Upload setUploadableLoggers(String loggers) {
        this.loggers.clear();
        if (loggers != null) {
            // Names are split on commas without trimming, so "a, b" yields "a" and " b"; null
            // clears the set, which then accepts every logger.
            String[] loggerNames = loggers.split(",");
            for (String name : loggerNames) {
                this.loggers.add(name);
            }
        }
        return this;
    }

    @Override
    public void shutdown() {
        try {
            // Ends the current file; a later logLine reopens the newest file in append mode.
            closeCurrent();
        }
        catch (IOException e) {
            // ignore
        }
    }

    /**
     * Sends the oldest file on each pass until none is left, the thread is interrupted, or a
     * request throws; a failed PUT leaves the file and its time in place. For files 100 and 200,
     * it sends 100 and deletes it; 200 is then the only file, so a new one starts and 200 is sent.
     */
    public void upload() throws RestException, IOException, InterruptedException {
        while (!Thread.currentThread().isInterrupted()) {
            File file = getUploadable();
            if (file == null) {
                return;
            }

            Requester requester = new Requester();
            requester.setLogOptions(false, false, 1000, true);    // no headers or full content
            requester.setExtraHeader("token", authToken);
            requester.put(getUrl(), file, "text/plain");


            uploaded(file);
            // Waits 5 seconds between files.
            Thread.sleep(5000);
        }
    }

    public synchronized void uploaded(File file) throws IOException {
        getFileTimes();
        if (fileTimes.size() == 0) {
            // odd one, but...
            return;
        }

        // Only the oldest file is deleted and dropped from fileTimes; any other file passed in is
        // left alone.
        if (file.getAbsolutePath().equals(getFile(fileTimes.get(0)).getAbsolutePath())) {
            file.delete();
            fileTimes.remove(0);
        }
    }

}
