/*
 * Collects log calls into LogEntry records and fans each one out to a shared static list of
 * LogDest destinations. capture builds the entry from the time, level, logger, thread, truncated
 * message and any exception, with its cause chain flattened to text lines. logEntry then hands the
 * entry to notifyDests and at once flushes every destination. notifyDests writes one formatted
 * header line, followed by the stack lines, to each destination that accepts the entry.
 * Destinations are added with addDest, removed by instance or by exact class (each removal calls
 * shutdown), and rolled together by roll.
 */
package com.ralrelix.logging.capture;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogCapture {
    private static final String LOG_TAG = "Log Capture";

    static Context appContext;

    /**
     * Incremented by each LogEntry construction to give entries increasing ids; being static, the
     * numbering spans every entry in the process.
     */
    static long entryCounter = 0;

    static Object lock = new Object();

    /**
     * Copy-on-write, so the loops below iterate a snapshot and a destination can be added or
     * removed while an entry is being delivered.
     */
    static List<LogDest> dests = new CopyOnWriteArrayList<LogDest>();

    public static void addDest(LogDest dest) {
        dests.add(dest);
    }

    public static void capture(String level, String logger, String msg) {
        // ERROR entries from any logger whose name contains "denali" are dropped before an entry
        // is built; the four-argument overload does not apply this filter.
        if(level.equals("ERROR") && logger.contains("denali")) {
            return;
        }
        capture(level, logger, msg, null);
    }

    /**
     * Synchronized on the class, so entries are built and delivered one at a time and each
     * destination sees them in call order. Nothing is built when no destination is registered.
     */
    public static synchronized void capture(String level, String logger, String msg, Throwable error) {
        if(dests.size()>0) {
            LogEntry capture = new LogEntry();

            capture.setTime(System.currentTimeMillis());
            capture.setLevel(level);
            capture.setLogger(logger);
            capture.setThread(Thread.currentThread().getName());
            capture.setMsg(limit(msg));

            if(error!=null) {
                // exception holds only the throwable's class name and error its message, which may
                // be null.
                capture.setException(error.getClass().getName());
                capture.setError(error.getMessage());

                try {
                    List<String> data = new ArrayList<String>();

                    boolean top = true;

                    // Walks the cause chain. The first throwable's header line is written as is
                    // and each later cause is prefixed "Caused by: ". Each header is followed by
                    // its frames as "    at Class.method(File:line)", and a throwable with no
                    // message gives only its class name.
                    do {
                        String message = error.getMessage();
                        String entry = error.getClass().getName()+(message==null?"":": "+message);

                        if(top) {
                            data.add(entry);
                        }
                        else {
                            data.add("Caused by: "+entry);
                        }

                        StackTraceElement[] trace = error.getStackTrace();
                        if(trace!=null) {
                            for(StackTraceElement s:trace) {
                                String method = "    at "+s.getClassName()+"."+s.getMethodName()+"("+s.getFileName()+":"+s.getLineNumber()+")";
                                data.add(method);
                            }
                        }
                        top = false;
                    }
                    while((error=error.getCause())!=null);

                    // If building the lines throws, stack is left unset, and the entry still goes
                    // out with its message and exception name.
                    capture.setStack(data.toArray(new String[0]));
                }
                catch(Exception ignore) {
                    // No big deal, we always have the message
                    Log.w(LOG_TAG,"Unable to capture stack");
                }
            }

            logEntry(capture);
        }
    }

    /**
     * An exception from one destination is written to the platform log and does not stop the
     * others.
     */
    public static void flushDests() {
        if(dests.size()>0) {
            for(LogDest dest:dests) {
                try {
                    dest.flush();
                }
                catch(Exception e) {
                    Log.w(LOG_TAG,"Listener failed",e);
                }
            }
        }
    }

    /**
     * Messages shorter than 2000 characters, and null, are returned unchanged. Messages of 2000
     * characters or more keep their first 2000 characters followed by " ....".
     */
    private static String limit(String msg) {
        if (msg == null) return msg;
        int MAX_LENGTH = 2000;
        if (msg.length() < MAX_LENGTH) return msg;
        return msg.substring(0, MAX_LENGTH) + " ....";
    }

    /**
     * Each entry is flushed to every destination straight after delivery, so no output waits in a
     * destination between entries.
     */
    private static void logEntry(LogEntry entry) {
        notifyDests(entry);
        flushDests();
    }

    public static void notifyDests(LogEntry capture) {
        if(dests.size()>0) {
            for(LogDest dest:dests) {
                try {
                    // Only destinations whose log returns true receive the formatted text lines.
                    if(dest.log(capture)) {
                        String msg = capture.getMsg();

                        // strip a short leading "[tag] " prefix
                        if(msg != null && msg.startsWith("[")) {
                            // Example: "[net] open" has "] " at index 4, so msg becomes "open". A
                            // bracket closing at index 30 or later, or no "] " at all, leaves the
                            // message as is.
                            int end = msg.indexOf("] ");

                            if(end > 0 && end < 30) {
                                msg = msg.substring(end+2);
                            }
                        }

                        // The time is rendered in local time with milliseconds, and the logger
                        // name is shortened by shortName.
                        Object parms[] = {
                            Rfc3339DateTime.local(capture.getTime(),true),
                            capture.getLevel(),
                            shortName(capture.getLogger()),
                            capture.getThread(),
                            limit(msg)
                        };
                        // Level is right-aligned in 5 columns, logger left-aligned in 35 and
                        // thread in 25 inside brackets; longer values are not cut and push later
                        // columns right.
                        dest.logLine(String.format("%s:  %5s %-35s [%-25s]   %s",parms));

                        if(capture.getStack()!=null) {
                            for(String line:capture.getStack()) {
                                dest.logLine(line);
                            }
                        }
                    }
                }
                catch(Exception e) {
                    // A failing destination is reported and skipped, and later ones still receive
                    // the entry.
                    Log.w(LOG_TAG,"Listener failed",e);
                }
            }
        }
    }

    /**
     * shutdown is called only when the instance was actually in the list.
     */
    public static void removeDest(LogDest dest) {
        if(dests.remove(dest)) {
            dest.shutdown();
        }
    }

    /**
     * Matches the exact class only, so subclasses stay registered. The iterator walks a snapshot
     * of the list, so removing while looping is safe.
     */
    public static void removeDest(Class<? extends LogDest> clazz) {
        ListIterator<LogDest> it = dests.listIterator();
        while(it.hasNext()) {
            LogDest dest = it.next();
            if(dest.getClass()==clazz) {
                dests.remove(dest);
                dest.shutdown();
            }
        }
    }

    public static void roll() {
        if(dests.size()>0) {
            for(LogDest dest:dests) {
                // Unlike flush and delivery, exceptions from roll are not caught here, so one
                // throwing destination ends the loop and the exception reaches the caller.
                dest.roll();
            }
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Returns the shortest dotted suffix that is at least 20 characters, counting its leading dot.
     * For "com.ralrelix.logging.capture.LogCapture", ".LogCapture" (11) and ".capture.LogCapture"
     * (19) are too short, so it returns "logging.capture.LogCapture". Names with no such suffix
     * come back whole.
     */
    private static String shortName(String name) {
        String ret = name;
        if (name == null) return null;
        int start = name.lastIndexOf(".");
        if(start<0) return ret;

        do {
            if (name.length() - start >= 20) {
                ret = name.substring(start+1);
                break;
            }
            // Stepping back one position before searching again skips the dot just tried, so
            // lastIndexOf finds the previous dot.
            start--;
            start = name.lastIndexOf(".", start);
        } while(start >= 0);

        return ret;
    }

    private static void stack(LogEntry entry, Throwable error) {
        try {
            List<String> data = new ArrayList<String>();

            boolean top = true;

            while(error!=null) {
                String message = error.getMessage();
                String entryString = error.getClass().getName()+(error==null?"":": "+message);

                if(top) {
                    data.add(entryString);
                }
                else {
                    data.add("Caused by: "+entryString);
                }

                StackTraceElement[] trace = error.getStackTrace();
                if(trace!=null) {
                    for(StackTraceElement s:trace) {
                        String method = "    at "+s.getClassName()+"."+s.getMethodName()+"("+s.getFileName()+":"+s.getLineNumber()+")";
                        data.add(method);
                    }
                }
                error = error.getCause();
                top = false;
            }

            entry.setStack(data.toArray(new String[0]));
        }
        catch(Exception ignore) {
            // No big deal, we always have the message
            Log.w(LOG_TAG,"Unable to capture stack");
        }
    }

    /**
     * Holds one captured log call; capture fills it through the setters and destinations read it
     * through the getters.
     */
    public static class LogEntry {
        long time;
        String level;
        String logger;
        String thread;
        String msg;
        public long id = entryCounter++;
        String stack[];
        String exception;
        String error;

        public String getError() {
            return error;
        }

        public String getException() {
            return exception;
        }

        public String getLevel() {
            return level;
        }

        public String getLogger() {
            return logger;
        }

        public String getMsg() {
            return msg;
        }

        public String[] getStack() {
            return stack;
        }

        public String getThread() {
            return thread;
        }

        public long getTime() {
            return time;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setException(String exception) {
            this.exception = exception;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLogger(String logger) {
            this.logger = logger;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStack(String[] stack) {
            this.stack = stack;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
