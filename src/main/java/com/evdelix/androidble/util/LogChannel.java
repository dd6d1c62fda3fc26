/*
 * Keeps one log channel per name in a static registry, counting how many holders have opened it,
 * and writes each message to a text file in the app's files directory plus a short in-memory
 * buffer. open hands back the existing channel for a name and raises its count, or builds a new
 * one; close lowers the count and drops the channel from the registry at zero. log stamps each
 * message with milliseconds since the channel was built and passes it to appendLine, which does
 * the buffer and file work. exportLog moves the log file aside and copies it to the chosen place
 * on a background thread.
 */
package com.evdelix.androidble.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LogChannel {
    /**
     * Only takes effect while logToFile is also true, because log checks both flags before writing
     * to logcat.
     */
    public static boolean logToLogcat = true;
    /**
     * When false, appendLine returns at once, so the buffer, the file and the opening header are
     * all skipped.
     */
    public static boolean logToFile = true;

    private static final HashMap<String, LogChannel> channels = new HashMap<>();

    /**
     * Starts at 1 to count the caller of open that built the channel.
     */
    private int refCount = 1;
    private final String name;
    private final long startTime;
    private final File logFile;

    /**
     * Holds at most 39 lines: when an add brings the size to 40, the oldest line is removed,
     * leaving 39.
     */
    public final List<String> lines = new ArrayList<>();

    public static LogChannel open(Context context, String name) {
        if (channels.containsKey(name)) {
            LogChannel channel = channels.get(name);
            // Repeated opens share one instance, so each one needs its own close before the
            // channel leaves the registry.
            channel.refCount++;
            return channel;
        }

        LogChannel channel = new LogChannel(context, name);
        channels.put(name, channel);
        return channel;
    }

    private LogChannel(Context context, String name) {
        this.name = name;
        startTime = System.currentTimeMillis();

        File parent = context.getFilesDir();
        parent.mkdirs();

        logFile = new File(context.getFilesDir(), name + ".txt");
        // Goes through appendLine, so the header lands in the file and buffer only when logToFile
        // is set.
        appendLine(String.format(Locale.getDefault(), "CHANNEL OPENED @ %s\n", new Date().toString()));
    }

    private void appendLine(String line) {
        if (!logToFile) {
            return;
        }

        lines.add(line);
        if (lines.size() >= 40) {
            lines.remove(0);
        }

        FileWriter writer = null;
        try {
            // Append mode reopens the file for every line, so text from earlier channels of the
            // same name stays in front of new lines.
            writer = new FileWriter(logFile, true);
            writer.write(line);

        } catch (Exception ex) {
            // Write failures are printed and dropped; the caller of log never sees them.
            ex.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void close() {
        refCount--;
        // At zero the name is freed, so a later open builds a new instance with a new startTime
        // that still appends to the same file.
        if (refCount == 0) {
            channels.remove(name);
        }
    }

    public void exportLog(Context context, File parent, String fileName) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "Export Complete", Toast.LENGTH_LONG);
        // With no log file there is nothing to export, so it returns and the toast is never shown.
        if (!logFile.exists()) {
            return;
        }

        File tempFile = new File(logFile.getParentFile(), "temp");
        parent.mkdirs();

        final File outFile = new File(parent, fileName);
        // Renaming moves the current log out of the way, so lines logged during the copy start a
        // new log file; if the rename fails, nothing is exported.
        if (!logFile.renameTo(tempFile)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream in = null;
                FileOutputStream out = null;

                try {
                    byte[] buf = new byte[1024];
                    int len;
                    in = new FileInputStream(tempFile);
                    out = new FileOutputStream(outFile);

                    // Copies in 1024-byte chunks until read reports no more data.
                    while ((len = in.read(buf)) > 0){
                        out.write(buf, 0, len);
                    }

                    in.close();
                    // The temp file is removed only after a full copy; on an IOException the
                    // method returns early, so the temp file stays and no toast is shown.
                    tempFile.delete();

                } catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                toast.show();
            }
        }).start();
    }

    public void log(String message) {
        // Elapsed milliseconds cast to int; after 1500 ms the line reads "[1500] message". The
        // value leaves int range after about 24.8 days.
        int time = (int) (System.currentTimeMillis() - startTime);

        if (logToLogcat && logToFile) {
            Log.i("channel_" + this.name, message);
        }

        appendLine(String.format(Locale.getDefault(), "[%d] %s\n", time, message));
    }

    public void logFormat(String format, Object... parts) {
        log(String.format(Locale.getDefault(), format, parts));
    }
}
