/*
 * Tests LogCapture, which sends each captured entry to every registered LogDest that takes its
 * logger. SDCardFiles writes entries to log files in the app's folder on external storage, and
 * Upload collects them into a batch it sends to a LogHostServer. Destinations are kept in static
 * LogCapture state, so add records each one and tearDown removes them, interrupts leftover upload
 * threads, clears the base URL property and stops the server. Time is moved with ShadowSystemClock
 * so file rolling can be tested without waiting.
 */
package com.ralrelix.logging.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;
import android.os.SystemClock;

import com.ralrelix.logging.LogHostServer;
import com.ralrelix.logging.capture.dests.SDCardFiles;
import com.ralrelix.logging.capture.dests.Upload;
import com.ralrelix.logging.capture.rest.RestException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// instrumented, the SDK's System.currentTimeMillis() runs on the clock the test advances
@Config(application = Application.class, instrumentedPackages = "com.ralrelix")
public class LogCaptureTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder sdLogs reads, named after the package under external storage.
     */
    private final File logDir = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
    /**
     * Destinations added by the current test, removed again in tearDown.
     */
    private final List<LogDest> added = new ArrayList<>();
    private LogHostServer server;

    /**
     * Registers the destination with LogCapture and records it so tearDown can remove it; returns
     * it with its own type so calls can be chained.
     */
    private <D extends LogDest> D add(D dest) {
        LogCapture.addDest(dest);
        added.add(dest);
        return dest;
    }

    /**
     * The server accepts only its own token, so passing a different one lets a test check refusal;
     * the base URL property is set before the Upload is built.
     */
    private Upload upload(String token) throws Exception {
        server = new LogHostServer("s3cret");
        System.setProperty("ralrelix.log.base", server.url());
        return add(new Upload(app, "logs.example.com", token, "app7", "device1"));
    }

    /** Contents of the SD-card log files LogCapture wrote, oldest first. */
    private List<String> sdLogs() throws Exception {
        // Only names made of log- and digits count, so other files in the folder are skipped;
        // sorting by name gives the order.
        File[] files = logDir.listFiles((dir, name) -> name.matches("log-\\d+"));
        Arrays.sort(files);
        List<String> logs = new ArrayList<>();
        for (File file : files) {
            logs.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return logs;
    }

    @After
    public void tearDown() throws Exception {
        for (LogDest dest : added) {
            LogCapture.removeDest(dest);
        }
        // the upload thread each flush starts waits 10 s before sending: end it
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("Debug Upload".equals(thread.getName())) {
                thread.interrupt();
            }
        }
        // Cleared so the log host URL does not carry into later tests.
        System.clearProperty("ralrelix.log.base");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void entriesFanOutToTheDestinationsThatTakeTheirLogger() throws Exception {
        add(new SDCardFiles(app));
        // The upload is limited to a logger that neither entry uses, so it collects nothing, while
        // the SD files take the first entry.
        Upload upload = upload("s3cret").setUploadableLoggers("com.ralrelix.proximity.Other");

        LogCapture.capture("INFO", "com.ralrelix.logging.capture.LogCapture", "[net] beacon seen",
                new IllegalStateException("outer", new IllegalArgumentException("inner")));
        // This logger's entry reaches neither destination; the SD log must not contain it.
        LogCapture.capture("ERROR", "com.denali.Sync", "dropped");

        String log = sdLogs().get(0);
        // The asserted pieces fix the line format: the logger without its leading com.ralrelix,
        // the message after a bracket and three spaces, then the exception's stack lines and its
        // Caused by line.
        assertTrue(log, log.contains(" INFO logging.capture.LogCapture"));
        assertTrue(log, log.contains("]   beacon seen\n"));
        assertTrue(log, log.contains("\njava.lang.IllegalStateException: outer\n    at "));
        assertTrue(log, log.contains("\nCaused by: java.lang.IllegalArgumentException: inner\n"));
        assertFalse(log, log.contains("dropped"));
        assertNull(upload.getUploadable());
    }

    @Test
    public void sdCardFilesPruneOldLogsAndRollToNewFiles() throws Exception {
        logDir.mkdirs();
        // Moves the test clock to the wall clock so the lastModified ages set below are measured
        // from the same now.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the test clock starts near 0
        long now = ShadowSystem.currentTimeMillis();
        File stale = new File(logDir, "log-1");
        File recent = new File(logDir, "log-recent");
        File other = new File(logDir, "notes");
        for (File file : new File[] {stale, recent, other}) {
            assertTrue(file.createNewFile());
            // For example, log-1 and notes end up 5 days old and log-recent 3 days old.
            file.setLastModified(file == recent ? now - Duration.ofDays(3).toMillis() : now - Duration.ofDays(5).toMillis());
        }

        add(new SDCardFiles(app));
        // Adding SDCardFiles removes only log-1, which is both 5 days old and named like a log;
        // notes is as old but not a log name, and log-recent is newer.
        assertFalse(stale.exists());
        assertTrue(recent.exists() && other.exists());

        LogCapture.capture("INFO", "Sighting", "first");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // roll after a minute starts a new file, so second does not join first.
        LogCapture.roll();
        LogCapture.capture("INFO", "Sighting", "second");
        ShadowSystemClock.advanceBy(Duration.ofHours(5));
        // Five hours later, third still goes into second's file.
        LogCapture.capture("INFO", "Sighting", "third");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        // After 61 more minutes fourth goes to a third file, giving 3 files in all.
        LogCapture.capture("INFO", "Sighting", "fourth");

        List<String> logs = sdLogs();
        assertEquals(3, logs.size());
        assertTrue(logs.get(0).endsWith("first\n"));
        assertTrue(logs.get(1).contains("second\n") && logs.get(1).endsWith("third\n"));
        assertTrue(logs.get(2).endsWith("fourth\n") && !logs.get(2).contains("third"));
    }

    @Test
    public void sdCardFilesKeepTheLinesOfAFileReopenedInTheSameMinute() throws Exception {
        // Rolling with no clock advance reopens the same file, and the test requires first to
        // survive alongside second.
        add(new SDCardFiles(app));
        LogCapture.capture("INFO", "Sighting", "first");
        LogCapture.roll();
        LogCapture.capture("INFO", "Sighting", "second");

        String log = sdLogs().get(0);
        assertTrue(log, log.contains("first\n") && log.endsWith("second\n"));
    }

    @Test
    public void uploadSendsItsBatchToTheLogHostAndDeletesIt() throws Exception {
        Upload upload = upload("s3cret");
        LogCapture.capture("INFO", "Sighting", "beacon seen");

        // upload() runs on its own thread because it pauses after sending the first file; the test
        // interrupts that pause once the server has the data.
        Thread sender = new Thread(() -> {
            try {
                upload.upload();
            } catch (Exception ignored) {
                // interrupted in its pause after the first file
            }
        });
        sender.start();
        // Waits up to 500 rounds of 10 ms, about 5 seconds, for the server to receive the batch.
        for (int i = 0; i < 500 && server.received("app7", "device1").isEmpty(); i++) {
            Thread.sleep(10);
        }
        sender.interrupt();
        sender.join();

        assertTrue(server.received("app7", "device1").endsWith("]   beacon seen\n"));
        // A sent batch is deleted, so nothing is left to upload.
        assertNull(upload.getUploadable());
    }

    @Test
    public void uploadKeepsItsBatchWhenTheLogHostRefusesIt() throws Exception {
        // A token the server rejects.
        Upload upload = upload("wrong-token");
        LogCapture.capture("INFO", "Sighting", "beacon seen");

        try {
            upload.upload();
            fail("refused upload returned");
        } catch (RestException e) {
            // The refusal surfaces as a RestException carrying the 401 status.
            assertEquals(401, e.getStatusCode());
        }

        assertEquals("", server.received("app7", "device1"));
        // The refused batch file is kept and still ends with the captured line.
        File kept = upload.getUploadable();
        assertTrue(new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8).endsWith("]   beacon seen\n"));
    }
}
