/*
 * Static logging front end over android.util.Log that joins varargs messages into one line under a
 * shared tag, filtered by a numeric level held in a single instance. Level 0 lets everything
 * through; debug and banner output stop above 0, info above 2 and error above 3.
 */
package app.log;

import android.util.Log;

import app.gallery.date.DateFormatter;

/**
 * 日志记录器
 */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    static {
        // 预先获取时间格式器，返回值未使用
        DateFormatter.getInstance("HH:mm:ss");
    }

    /**
     * Each method compares this against its own threshold, so setting 1 silences debug and banners
     * while info and error still log.
     */
    private byte level = 0;
    private String tag = "APP";

    private Logger() {

    }

    private static String join(Object... messages) {
        if (messages == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();

        for (Object message : messages) {
            // Every element gets a trailing space, so the result ends with one; null elements
            // appear as [null], while a null array yields null.
            sb.append(message != null ? message.toString() : "[null]");
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * 调试日志
     *
     * @param messages message
     */
    public static void debug(Object... messages) {
        if (Logger.INSTANCE.level > 0) {
            return;
        }

        Log.d(Logger.INSTANCE.tag, Logger.join(messages));
    }

    public static void error(Object... messages) {
        if (Logger.INSTANCE.level > 3) {
            return;
        }

        Log.e(Logger.INSTANCE.tag, Logger.join(messages));
    }

    public static void info(Object... messages) {
        if (Logger.INSTANCE.level > 2) {
            return;
        }

        Log.i(Logger.INSTANCE.tag, Logger.join(messages));
    }

    public static void setLevel(byte level) {
        Logger.INSTANCE.level = level;
    }

    public static void logBanner(Object... messages) {
        Logger logger = Logger.INSTANCE;
        if (logger.level > 0) {
            return;
        }

        Log.e(logger.tag, "@====================================LOG STAR=======================================@");
        Log.e(logger.tag, "@");
        Log.e(logger.tag, Logger.join(messages));
        Log.e(logger.tag, "@");
        Log.e(logger.tag, "@===================================================================================@");
    }

}
