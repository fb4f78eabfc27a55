/*
 * Writes timestamped log lines to a per-day text file and, optionally, to Android logcat. Each
 * public log method formats a prefix of time, level, thread and message, then calls writeLog,
 * which reopens the file when the message's date no longer matches the current file name. The file
 * name, stream and level threshold are shared static state; openLogFile sets them, and no file
 * output happens until it has run once, because writeLog only rotates when a file name already
 * exists. Errors are caught and sent to logcat rather than thrown.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    public static final SimpleDateFormat dateFormat;
    public static final SimpleDateFormat dateTimeFormat;
    public static final SimpleDateFormat dateTimeMillisFormat;
    public static String logDir = "";
    public static String logFolder = AppUtils.newBuilder("Log").append(File.separator).toString();
    public static String logFileName = null;
    public static PrintStream logStream = null;
    public static boolean logToLogcat = false;
    /**
     * openLogFile raises this to 16, after which logObject writes nothing and logAtLevel only
     * passes levels of 16 or more.
     */
    public static int minLevel = 0;

    public static synchronized void writeLog(String message, Exception exc) {
        try {
            // The file name is "yyyy-MM-dd.txt" and every message starts with a date-time in the
            // same pattern, so a missing date stem means the day has changed and a new file is
            // opened.
            if (logFileName != null && !message.contains(logFileName.substring(0, logFileName.lastIndexOf(".")))) {
                if (logStream != null) {
                    logStream.close();
                    logStream = null;
                }
                openLogFile();
            }
            String callerLocation = getCallerLocation();
            String tag = callerLocation;
            if (callerLocation != null) {
                // Example: "unnamed.Foo$1#*#run#*#42" gives the tag "unnamed.Foo"; an empty
                // location gives an empty tag.
                if (callerLocation.contains("#*#")) {
                    tag = callerLocation.substring(0, callerLocation.indexOf("#*#"));
                } else {
                    tag = callerLocation;
                }
                if (tag.contains("$")) {
                    tag = tag.substring(0, tag.indexOf("$"));
                }
            }
            if (logStream != null) {
                logStream.println(message + "====" + callerLocation + "\r");
                if (exc != null) {
                    exc.printStackTrace(logStream);
                    logStream.println("\r");
                }
            } else {
                // With no open stream, the line goes to logcat along with a marker exception
                // recording that the file stream is null.
                Log.e(tag, message + "====" + callerLocation, new Exception("文件输出流FileOut为空！！！"));
            }
            if (logToLogcat) {
                // This is in addition to the file or fallback output, so with no stream and this
                // flag set a line reaches logcat twice.
                Log.e(tag, message + "====" + callerLocation, exc);
            }
        } catch (Exception e) {
            // Catching everything keeps logging from throwing into the caller.
            Log.e(Logger.class.getName(), "输出日志发生未知异常！", e);
        }
    }

    /**
     * Returns class, method and line of the first frame after the Logger frames, joined by the
     * separator. Returns an empty string if Logger is not on the stack. 36 is the '$'
     * character.
     */
    public static String getCallerLocation() {
        String callerClassName = Logger.class.getName();
        // Logger is a top-level class, so its name has no '$' and stays unchanged.
        if (callerClassName.lastIndexOf(36) != -1) {
            callerClassName = callerClassName.substring(0, callerClassName.lastIndexOf(36));
        }
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        boolean loggerFramesSeen = false;
        for (StackTraceElement stackTraceElement : stackTrace) {
            String className = stackTraceElement.getClassName();
            // The walk first skips frames until it reaches Logger, then returns the first frame
            // after Logger's own frames end.
            if (!loggerFramesSeen && className.equals(callerClassName)) {
                loggerFramesSeen = true;
            } else if (loggerFramesSeen && !className.equals(callerClassName)) {
                return className + "#*#" + stackTraceElement.getMethodName() + "#*#" + stackTraceElement.getLineNumber();
            }
        }
        return "";
    }

    public static void openLogFile() {
        try {
            logFileName = dateFormat.format(new Date()) + ".txt";
            // Opening a file also sets the level threshold, so the threshold depends on whether a
            // file has been opened yet.
            minLevel = 16;
            logDir = AppConfig2.dataPath + logFolder;
            File folder = new File(logDir);
            if (!folder.exists()) {
                Log.e(Logger.class.getName(), "创建文件夹" + logDir + "结果：" + folder.mkdirs());
            }
            File logFile = new File(logDir + logFileName);
            // If the folder could not be made, createNewFile throws and the IOException branch
            // logs it; the stream is then left as it was.
            if (!logFile.exists()) {
                Log.e(Logger.class.getName(), "创建文件" + logDir + logFileName + "结果：" + logFile.createNewFile());
            }
            // Append mode keeps earlier lines when the same day's file is reopened.
            logStream = new PrintStream(new FileOutputStream(logFile, true));
        } catch (FileNotFoundException e) {
            Log.e(Logger.class.getName(), AppUtils.newBuilder("找不到文件！____").append(logDir).append(logFileName).toString(), e);
        } catch (IOException e2) {
            Log.e(Logger.class.getName(), AppUtils.newBuilder("创建文件失败！____").append(logDir).append(logFileName).toString(), e2);
        } catch (Exception e3) {
            Log.e(Logger.class.getName(), "Sysout初始化发生未知异常！", e3);
        }
    }

    /**
     * logMessage, logError and logIf skip the minLevel check; logError is the only one that passes
     * an exception for a stack trace.
     */
    public static synchronized void logMessage(String message) {
        writeLog(dateTimeMillisFormat.format(new Date()) + "____Debug级别:Exception" + "____" + Thread.currentThread() + "____" + message, null);
    }

    public static synchronized void logError(String message, Exception exc) {
        writeLog(dateTimeMillisFormat.format(new Date()) + "____Debug级别:Exception" + "____" + Thread.currentThread() + "____" + message, exc);
    }

    public static synchronized void logObject(Object obj) {
        if (minLevel <= 0) {
            writeLog(dateTimeFormat.format(new Date()) + "____Debug级别:" + 0 + "____" + Thread.currentThread() + "____" + obj, null);
        }
    }

    public static synchronized void logAtLevel(String message, int level) {
        if (level >= minLevel) {
            writeLog(dateTimeFormat.format(new Date()) + "____Debug级别:" + level + "____" + Thread.currentThread() + "____" + message, null);
        }
    }

    public static synchronized void logIf(String message, boolean condition) {
        if (condition) {
            writeLog(dateTimeMillisFormat.format(new Date()) + "____Debug级别:" + condition + "____" + Thread.currentThread() + "____" + message, null);
        }
    }

    static {
        // All three formats use the device's default locale.
        Locale locale = Locale.getDefault();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale);
    }

    @Override
    public void finalize() throws Throwable {
        // The stream is static, so finalizing any Logger instance closes the log file for every
        // caller.
        if (logStream != null) {
            logStream.close();
            logStream = null;
        }
        super.finalize();
    }
}
