/*
 * Stores per-user cache text files under cacheDir and error logs under the data path's ErrorLog
 * folder, and wipes a user's health data. initCacheDir must run once the data path is set, because
 * cacheDir stays empty until then and cache paths would otherwise resolve relative to the working
 * directory. Paths are built by plain concatenation, so directory arguments must end with a
 * separator. Reads return an empty string when the file is missing or an error occurs. Writes
 * return false after logging through Logger.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class CacheFiles
{

    /**
     * Ends with the separator (set in the static block) so a file or user folder name can follow
     * directly.
     */
    public static final String errorLogDirName;
    /**
     * Set by initCacheDir to dataPath + "cache" + separator.
     */
    public static String cacheDir = "";


    /**
     * Deletes the current user's health records, then the cache and image folders, then prunes
     * both log folders. Each step runs only if the previous one succeeded; the first failure
     * returns false and earlier deletions stay done. loginUser must be set.
     */
    public static boolean clearHealthData()
    {
        String userId = AppConfig2.loginUser.UserID;
        String strWhereSql = "delete from HealthServicePush where UserName=?";
        boolean result = false;
        try {
            // The user id is bound as a parameter rather than spliced into the SQL text.
            DatabaseHelper.writableDb.execSQL(strWhereSql, new Object[]{userId});
            result = true;
        }
        catch (Exception exp) {
            Logger.logError("清除健康服务消息记录列表发生异常！", exp);
        }
        if(result)
        {
            result = false;
            strWhereSql = "delete from HealthServiceRelation where UserName=?";
            try
            {
                DatabaseHelper.writableDb.execSQL(strWhereSql, new Object[]{userId});
                result = true;
            }
            catch(Exception exp) {
                Logger.logError("清除健康服务关联消息记录列表发生异常！", exp);
            }
            if(result)
            {
                result = false;
                strWhereSql = "delete from HealthNews where UserName=?";
                try
                {
                    DatabaseHelper.writableDb.execSQL(strWhereSql, new Object[]{userId});
                    result = true;
                }
                catch(Exception exp)
                {
                    Logger.logError("清除健康服务消息发生异常！", exp);
                }
                if(result)
                {
                    // This is the same per-user folder that getCacheSize measures.
                    String userDir = AppConfig2.loginUser.UserID + File.separator;
                    result = false;
                    if(!DensityUtil.deleteDir(cacheDir + userDir))
                        result = false;
                    else
                        result = true;
                    if(result)
                    {
                        result = false;
                        if(!DensityUtil.deleteDir(AppConfig2.dataPath + AppConfig2.healthServiceDir))
                            result = false;
                        else
                            result = true;
                        if(result)
                        {
                            result = false;
                            if(!DensityUtil.deleteDir(AppConfig2.dataPath + AppConfig2.healthImageDir))
                                result = false;
                            else
                                result = true;
                            if(result)
                            {
                                result = false;
                                // Log folders are pruned with DensityUtil.deleteOldFiles and the
                                // value 10, not removed outright.
                                if(!DensityUtil.deleteOldFiles(Logger.logDir, 10))
                                    result = false;
                                else
                                    result = true;
                                if(result)
                                {
                                    result = false;
                                    // Error log root, which also holds the per-user subfolders
                                    // that writeErrorLog creates.
                                    if(!DensityUtil.deleteOldFiles(AppConfig2.dataPath + errorLogDirName, 10))
                                        result = false;
                                    else
                                        result = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // True only when all eight steps succeed: three table deletes, three folder deletes and
        // two prunes.
        return result;
    }

    /**
     * Reads cacheDir + dirName + fileName as UTF-8 and appends "\n" after every line, so a file
     * written by writeCacheFile comes back ending in a newline.
     */
    public static String readCacheFile(String dirName, String fileName)
    {
        StringBuilder context = new StringBuilder();
        try {
            File file = new File(cacheDir + dirName + fileName);
            if(file.exists()) {
                BufferedReader in = null;
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    String line = "";
                    while((line = in.readLine()) != null) {
                        context.append(line);
                        context.append("\n");
                    }
                } finally {
                    in.close();
                }
            }
        } catch(Exception exp) {
            // Any text read before the failure is discarded, so the caller gets an empty string.
            context = new StringBuilder();
            Logger.logError("读取缓存发生异常！", exp);
        }
        return context.toString();
    }

    /**
     * Counts only the current user's cache folder; loginUser must be set.
     */
    public static double getCacheSize()
    {
        // Returns whatever DensityUtil.getFolderSize reports for that folder, with no unit
        // conversion.
        double size = 0L;
        File cacheFile = null;
        cacheFile = new File(cacheDir + AppConfig2.loginUser.UserID + File.separator);
        size += DensityUtil.getFolderSize(cacheFile);
        return size;
    }

    /**
     * Reads the same path writeErrorLog uses: a per-user subfolder when loginUser is set, otherwise
     * the log root.
     */
    public static String readErrorLog()
    {
        StringBuilder context = new StringBuilder();
        try {
            String fileName = "Error" + Logger.logFileName;
            File file = null;
            if(AppConfig2.loginUser == null) {
                file = new File(AppConfig2.dataPath + errorLogDirName + fileName);
            } else {
                file = new File(AppConfig2.dataPath + errorLogDirName + AppConfig2.loginUser.UserID + File.separator + fileName);
            }
            if(file.exists()) {
                BufferedReader in = null;
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    String line = "";
                    while((line = in.readLine()) != null) {
                        context.append(line + "\n");
                    }
                } finally {
                    in.close();
                }
            }
        } catch(Exception exp) {
            context = new StringBuilder();
            Logger.logError("读取错误日志发生异常！", exp);
        }
        return context.toString();
    }

    /**
     * Must run after AppConfig2.dataPath is set and before any cache read, write, size or clear
     * call.
     */
    public static void initCacheDir()
    {
        cacheDir = AppConfig2.dataPath + "cache" + File.separator;
    }

    /**
     * Creates missing folders, then either appends to or replaces the file; println ends the text
     * with the platform line separator.
     */
    public static boolean writeCacheFile(String dirName, String fileName, String context, boolean append)
    {
        boolean result = false;
        PrintStream out = null;
        try {
            File dirFile = new File(cacheDir + dirName);
            if(!dirFile.exists()) {
                // If the folder cannot be made, a later step throws and the method returns false.
                dirFile.mkdirs();
            }
            File file = new File(cacheDir + dirName + fileName);
            if(append) {
                if(!file.exists()) {
                    // In append mode an existing file is kept and new text goes after its current
                    // end.
                    file.createNewFile();
                }
            } else {
                // The non-append stream below truncates the file; any old file is removed first.
                file.delete();
                file.createNewFile();
            }
            // Autoflush is on, and the stream is closed in finally even when the write fails.
            out = new PrintStream(new FileOutputStream(file, append), true, "UTF-8");
            out.println(context);
            out.flush();
            result = true;
        } catch(Exception exp) {
            Logger.logError("保存缓存发生异常！", exp);
            result = false;
        } finally {
            if(out != null) {
                out.close();
            }
        }
        return result;
    }

    /**
     * Appends the message and the exception's stack trace to the error file, chosen the same way
     * as in readErrorLog. A null ex throws inside the try, is logged and yields false.
     */
    public static boolean writeErrorLog(String message, Exception ex)
    {
        boolean result = false;
        PrintStream out = null;
        try {
            String fileName = "Error" + Logger.logFileName;
            File dirFile = null;
            File file = null;
            if(AppConfig2.loginUser == null) {
                dirFile = new File(AppConfig2.dataPath + errorLogDirName);
                file = new File(AppConfig2.dataPath + errorLogDirName + fileName);
            } else {
                dirFile = new File(AppConfig2.dataPath + errorLogDirName + AppConfig2.loginUser.UserID + File.separator);
                file = new File(AppConfig2.dataPath + errorLogDirName + AppConfig2.loginUser.UserID + File.separator + fileName);
            }
            if(!dirFile.exists()) {
                dirFile.mkdirs();
            }
            if(!file.exists()) {
                file.createNewFile();
            }
            out = new PrintStream(new FileOutputStream(file, true), true, "UTF-8");
            // The message line ends with "\n" rather than the platform separator and is encoded as
            // UTF-8 explicitly.
            out.write((message + "\n").getBytes("UTF-8"));
            // The trace goes through the same UTF-8 stream, right after the message.
            ex.printStackTrace(out);
            out.flush();
            result = true;
        } catch(Exception exp) {
            Logger.logError("保存错误日志发生异常！", exp);
            result = false;
        } finally {
            if(out != null) {
                out.close();
            }
        }
        return result;
    }

    /**
     * Builds errorLogDirName with the platform separator.
     */
    static
    {
        errorLogDirName = "ErrorLog" + File.separator;
    }
}
