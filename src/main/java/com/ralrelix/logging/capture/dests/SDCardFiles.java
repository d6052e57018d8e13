/*
 * Writes captured log lines as UTF-8 to files in a directory named after the app package on
 * external storage, starting a new file on request or after six hours. The constructor opens a
 * file at once. Opening finds or creates the directory, deletes "log"-prefixed files older than
 * four days, then opens a file named by the current minute for appending. logStream is the shared
 * state and is guarded by lock; while it is null, writes are skipped. Every line is flushed as
 * soon as it is written.
 */
package com.ralrelix.logging.capture.dests;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ralrelix.logging.capture.LogCapture;
import com.ralrelix.logging.capture.LogDest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class SDCardFiles implements LogDest {
    /**
     * Old files are swept each time a file is opened: 4 * 24 * 3600 * 1000 = 345,600,000 ms, which
     * still fits in int arithmetic.
     */
    private static final int DAYS_OF_LOGS_TO_KEEP = 4;

    // will roll in most cases: when someone adds the first log msg after the specified interval, which can be later
    private static final int HOURS_IN_SINGLE_LOG_FILE = 6;

    private static final String LOG_TAG = "File Logging";
    /**
     * The platform line separator is encoded once and written after every line in logLine.
     */
    static byte[] lineSeparatorBytes;

    static {
        try {
            lineSeparatorBytes = System.getProperty("line.separator").getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            // can't happen, utf8 is required
        }
    }

    private static String baseLogFileName() {
        return "log";
    }

    /**
     * Deletes only plain, visible files whose names start with the base name, so test files and
     * other content stay. Any exception, including a null from listFiles hitting the loop, is
     * logged and ends the sweep.
     */
    private static void cleanupLogDir(File logDir) {
        // Remove old logs
        if (logDir == null) {
            Log.w(LOG_TAG, "No directory found to cleanup");
            return;
        }
        try {
            for (final File file : logDir.listFiles()) {
                if (!file.isHidden() && !file.isDirectory() && file.getName().startsWith(baseLogFileName())) {
                    if (file.lastModified() < (System.currentTimeMillis() - DAYS_OF_LOGS_TO_KEEP * 24 * 3600 * 1000)) {
                        file.delete();
                        Log.i(LOG_TAG, "Removed old log file: " + file.getAbsolutePath());
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Failed to cleanup log dir", e);
        }
    }

    private static File getLogFile(File logDir) {
        // The name counts minutes since the epoch: at 1,200,000 ms it is log-20. A reopen within
        // the same minute gets the same name and, because open appends, continues that file.
        String fileName = baseLogFileName() + "-" + (System.currentTimeMillis() / 1000 / 60);   // log file for each minute
        File logFile = new File(logDir, fileName);
        Log.i(LOG_TAG, "Capturing logs to: " + logFile.getAbsolutePath() + "...");
        return logFile;
    }

    /**
     * Guards logStream and fileOpenedAt.
     */
    Object lock = new Object();
    Context appContext;
    OutputStream logStream;
    long fileOpenedAt;  // in ms since epoch

    public SDCardFiles(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        open();
    }

    private void close() {
        synchronized (lock) {
            if (logStream != null) {
                try {
                    logStream.close();
                }
                catch (IOException e) {
                    Log.e(LOG_TAG, "failed to close log file", e);
                }
                finally {
                    logStream = null;
                }
            }
        }
    }

    /**
     * Returns the package-named directory even when the write checks only warn. It returns null
     * only when storage is missing, the directory can't be created, or creating the test file
     * throws.
     */
    private File getLogDir() {
        Log.i(LOG_TAG, "MediaState: " + Environment.getExternalStorageState());
        File externalStorage = Environment.getExternalStorageDirectory();
        String err;
        if (externalStorage == null) {
            err = "No storage card to log to";
        }
        else {
            final String dirName;
            if (appContext == null) {
                dirName = "gimbal-logs";
            }
            else {
                dirName = appContext.getPackageName();
            }
            final File targetDir = new File(externalStorage, dirName);
            targetDir.mkdirs();
            if (targetDir.exists()) {
                // gotta write a test file to see if we can write to the card, or not
                final File testFile = new File(targetDir, "test-" + (System.currentTimeMillis() % 1000));
                try {
                    if (testFile.exists() || testFile.canWrite()) {
                        // yep
                    }
                    else {
                        testFile.createNewFile(); // lets see what happens
                        if (!testFile.canWrite()) {
                            Log.w(LOG_TAG, "Can't write logs to file: " + testFile);
                        }
                        testFile.delete();
                    }
                    if (!targetDir.canWrite()) {
                        Log.w(LOG_TAG, "Can't write logs to: " + targetDir.getAbsolutePath());
                    }
                    return targetDir;
                }
                catch (IOException ex) {
                    err = "Can't write logs to: " + targetDir.getAbsolutePath();
                }
            }
            else {
                err = "Can't create logging directory: " + targetDir.getAbsolutePath();
            }
        }
        Log.w(LOG_TAG, err);
        return null;
    }

    private String logDirName() {
        if (appContext == null) {
            return "gimbal-logs";
        }
        return appContext.getPackageName();
    }

    /**
     * Directory lookup and cleanup run outside the lock, which is taken only to install the stream
     * and stamp fileOpenedAt; notifyAll wakes any thread waiting on lock. If opening fails,
     * logStream stays null and writes stay disabled.
     */
    private void open() {
        File logDir = getLogDir();
        if (logDir != null) {
            cleanupLogDir(logDir);
            File logFile = getLogFile(logDir);
            Log.i(LOG_TAG, "Saving logs to: " + logFile.getAbsolutePath());
            synchronized (lock) {
                try {
                    logStream = new BufferedOutputStream(new FileOutputStream(logFile, true));
                    fileOpenedAt = System.currentTimeMillis();
                    lock.notifyAll();
                    Log.i(LOG_TAG, "Writing logs to file: " + logFile.getAbsolutePath());
                }
                catch (IOException e1) {
                    Log.e(LOG_TAG, "Failed to setup log file: " + logFile.getAbsolutePath(), e1);
                }
            }
        }
        else {
            Log.w(LOG_TAG, "Unable to get log file directory");
        }
    }

    private void reopen() {
        close();
        open();
    }

    private void rotateLogFile() {
        // Six hours is 21,600,000 ms, so a stream opened at time T is replaced by the first call
        // after T + 21,600,000.
        if (fileOpenedAt < System.currentTimeMillis() - HOURS_IN_SINGLE_LOG_FILE * 3600 * 1000) {
            reopen();
        }
    }

    /**
     * close always runs first, so enable(true) on an open destination starts a fresh file, and
     * enable(false) leaves logStream null.
     */
    public void enable(boolean enable) {
        try {
            close();
            if (enable) {
                open();
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Log saving setup failed", e);
        }
    }

    @Override
    public void flush() {
        synchronized (lock) {
            if (logStream != null) {
                try {
                    logStream.flush();
                }
                catch (IOException e) {
                    Log.e(LOG_TAG, "failed to flush log file", e);
                }
            }
        }
    }

    @Override
    public boolean log(LogCapture.LogEntry entry) {
        // Rotation is driven from here rather than from logLine, so it happens only when an entry
        // passes through log.
        if (logStream != null) {
            rotateLogFile();
        }
        return true; // we already got all logs
    }

    @Override
    public void logLine(String line) {
        // The unlocked null test is a fast path. The second test under the lock is needed because
        // close may null the stream in between.
        if (logStream != null && line != null) {
            synchronized (lock) {
                if (logStream == null) {
                    return;
                }
                try {
                    byte[] bytes = line.getBytes("UTF8");
                    logStream.write(bytes);
                    logStream.write(lineSeparatorBytes);
                    // Flushing after every line puts each line in the file before logLine returns.
                    logStream.flush();
                }
                catch (UnsupportedEncodingException e) {
                    // ignore, shouldn't be, UTF8 required for java
                }
                catch (IOException e) {
                    Log.e(LOG_TAG, "Unable to save log message [" + e.getClass().getSimpleName() + "/" + e.getMessage() + "]: " + line);
                    // reopen runs while lock is held, which works because Java monitors are
                    // reentrant; it drops the failed stream and opens a new file.
                    reopen();
                }
            }
        }
    }

    @Override
    public void roll() {
        synchronized (lock) {
            // Only an open destination is reopened, so roll never turns a disabled one back on.
            if (logStream != null){
                reopen();
            }
        }
    }

    @Override
    public void shutdown() {
        close();
    }

}
