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
    public static int minLevel = 0;

    public static synchronized void writeLog(String str, Exception exc) {
        try {
            // Messages start with a formatted date. One lacking the current file's date stem means
            // the day changed, so a file named for today is opened. Until openLogFile has run
            // once, logFileName is null and nothing is opened here.
            if (logFileName != null && !str.contains(logFileName.substring(0, logFileName.lastIndexOf(".")))) {
                if (logStream != null) {
                    logStream.close();
                    logStream = null;
                }
                openLogFile();
            }
            String callerLocation = getCallerLocation();
            String str2 = callerLocation;
            // The Logcat tag keeps only the caller's class name. Method and line after the first
            // separator are dropped, as is any inner-class suffix after '$'.
            if (callerLocation != null) {
                if (callerLocation.contains("#*#")) {
                    str2 = callerLocation.substring(0, callerLocation.indexOf("#*#"));
                } else {
                    str2 = callerLocation;
                }
                if (str2.contains("$")) {
                    str2 = str2.substring(0, str2.indexOf("$"));
                }
            }
            if (logStream != null) {
                logStream.println(str + "====" + callerLocation + "\r");
                if (exc != null) {
                    exc.printStackTrace(logStream);
                    logStream.println("\r");
                }
            } else {
                // Without an open file the line goes to Logcat with a marker exception, so file
                // failures still leave a trace.
                Log.e(str2, str + "====" + callerLocation, new Exception("文件输出流FileOut为空！！！"));
            }
            if (logToLogcat) {
                Log.e(str2, str + "====" + callerLocation, exc);
            }
        } catch (Exception e) {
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
        if (callerClassName.lastIndexOf(36) != -1) {
            callerClassName = callerClassName.substring(0, callerClassName.lastIndexOf(36));
        }
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        boolean z = false;
        for (StackTraceElement stackTraceElement : stackTrace) {
            String className = stackTraceElement.getClassName();
            if (!z && className.equals(callerClassName)) {
                z = true;
            } else if (z && !className.equals(callerClassName)) {
                return className + "#*#" + stackTraceElement.getMethodName() + "#*#" + stackTraceElement.getLineNumber();
            }
        }
        return "";
    }

    public static void openLogFile() {
        try {
            logFileName = dateFormat.format(new Date()) + ".txt";
            // Opening a file raises the threshold, so logObject stops writing and logAtLevel needs
            // level 16 or more.
            minLevel = 16;
            logDir = AppConfig2.dataPath + logFolder;
            File file = new File(logDir);
            if (!file.exists()) {
                Log.e(Logger.class.getName(), "创建文件夹" + logDir + "结果：" + file.mkdirs());
            }
            File file2 = new File(logDir + logFileName);
            if (!file2.exists()) {
                Log.e(Logger.class.getName(), "创建文件" + logDir + logFileName + "结果：" + file2.createNewFile());
            }
            // Appends, so reopening on the same day keeps earlier lines. On any failure logStream
            // stays null and writeLog falls back to Logcat.
            logStream = new PrintStream(new FileOutputStream(file2, true));
        } catch (FileNotFoundException e) {
            Log.e(Logger.class.getName(), AppUtils.newBuilder("找不到文件！____").append(logDir).append(logFileName).toString(), e);
        } catch (IOException e2) {
            Log.e(Logger.class.getName(), AppUtils.newBuilder("创建文件失败！____").append(logDir).append(logFileName).toString(), e2);
        } catch (Exception e3) {
            Log.e(Logger.class.getName(), "Sysout初始化发生未知异常！", e3);
        }
    }

    /**
     * logMessage, logError and logIf ignore minLevel.
     */
    public static synchronized void logMessage(String str) {
        writeLog(dateTimeMillisFormat.format(new Date()) + "____Debug级别:Exception" + "____" + Thread.currentThread() + "____" + str, (Exception) null);
    }

    public static synchronized void logError(String str, Exception exc) {
        writeLog(dateTimeMillisFormat.format(new Date()) + "____Debug级别:Exception" + "____" + Thread.currentThread() + "____" + str, exc);
    }

    public static synchronized void logObject(Object obj) {
        if (minLevel <= 0) {
            writeLog(dateTimeFormat.format(new Date()) + "____Debug级别:" + 0 + "____" + Thread.currentThread() + "____" + obj, (Exception) null);
        }
    }

    public static synchronized void logAtLevel(String str, int i) {
        if (i >= minLevel) {
            writeLog(dateTimeFormat.format(new Date()) + "____Debug级别:" + i + "____" + Thread.currentThread() + "____" + str, (Exception) null);
        }
    }

    public static synchronized void logIf(String str, boolean z) {
        if (z) {
            writeLog(dateTimeMillisFormat.format(new Date()) + "____Debug级别:" + z + "____" + Thread.currentThread() + "____" + str, (Exception) null);
        }
    }

    static {
        Locale locale = Locale.getDefault();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale);
    }

    @Override
    public void finalize() throws Throwable {
        if (logStream != null) {
            logStream.close();
            logStream = null;
        }
        super.finalize();
    }
}
