/*
 * Reads and writes rows of the local FileInfos table keyed by FileID. SQL is built as text, with
 * single quotes doubled by escapeSql. getLocalPath and getFileUrl each read one column of the
 * first matching row and return an empty string when no row matches or the query throws.
 * saveFileInfo updates an existing row or inserts a new one. Exceptions are logged and not
 * rethrown, and each method closes its cursor in finally.
 */
package unnamed;

import android.database.Cursor;

public class FileInfoDao
{

    /**
     * 根据文件ID获取文件本地路径
     * 
     * @param fileId String类型，文件ID
     * @return 文件本地路径
     */
    public static String getLocalPath(String fileId)
    {
        String localPath = "";
        Cursor c = null;
        try
        {
            // With limit 1, only the first row is read if a FileID appears more than once.
            c = DatabaseHelper.query("select FilePath from FileInfos where FileID='" + escapeSql(fileId) + "' limit 1");
            if (c.moveToNext())
            {
                // The stored path is relative and dataPath is put in front of it. For example,
                // dataPath "/data/x/" and FilePath "a.png" give "/data/x/a.png".
                localPath = AppConfig2.dataPath + c.getString(c.getColumnIndex("FilePath"));
            }
        }
        catch (Exception ex)
        {
            Logger.logError(FileInfoDao.class + "====根据文件ID获取文件本地路径发生异常！__" + fileId, ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return localPath;
    }
    
    /**
     * 根据文件ID获取文件URL
     * 
     * @param fileId String类型，文件ID
     * @return 文件URL
     */
    public static String getFileUrl(String fileId)
    {
        String url = "";
        Cursor c = null;
        try
        {
            c = DatabaseHelper.query("select FileURL from FileInfos where FileID='" + escapeSql(fileId) + "' limit 1");
            if (c.moveToNext())
            {
                url = c.getString(c.getColumnIndex("FileURL"));
            }
        }
        catch (Exception ex)
        {
            Logger.logError(FileInfoDao.class + "====根据文件ID获取文件URL发生异常！__" + fileId, ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return url;
    }
    
	/**  
	 * 方法描述：保存/修改文件信息  
	 */  
	public static void saveFileInfo(String fileId, String fileUrl, String serverXGSJ, String fileRelativePath, int downloadPriority)
	{
        Cursor c = null;
		try
		{
            String updateTime = AppConfig2.currentDateTime();
			
			//查询本地数据库是否已有该文件
			c = DatabaseHelper.query("select ServerXGSJ,FilePath from FileInfos where FileID='" + escapeSql(fileId) + "' limit 1");
            // An existing row is always updated in place, never deleted and reinserted.
            if (c.moveToNext())
            {
                String _serverXGSJ = c.getString(c.getColumnIndex("ServerXGSJ"));
                String _fileRelativePath = c.getString(c.getColumnIndex("FilePath"));
                // When the stored ServerXGSJ and FilePath both equal the new values, only URL,
                // priority and update time are rewritten and DownloadFlag is left unchanged. Any
                // difference also rewrites both values and sets DownloadFlag to 1. A null stored
                // ServerXGSJ throws here, the catch logs it, and nothing is written.
                if (_serverXGSJ.equals(serverXGSJ) && _fileRelativePath.equals(fileRelativePath))
                {// 存在文件信息-->更新
                    String sql = "update FileInfos set RelationID='" + escapeSql(fileId) + "',FileURL='" + escapeSql(fileUrl) + "',DownloadPriority=" + downloadPriority + ",UpdateTime='" + escapeSql(updateTime) + "' where FileID='" + escapeSql(fileId) + "'";
                    DatabaseHelper.writableDb.execSQL(sql);
                }
                else
                {
                    String sql = "update FileInfos set RelationID='" + escapeSql(fileId) + "',FileURL='" + escapeSql(fileUrl) + "',ServerXGSJ='" + escapeSql(serverXGSJ)
                            + "',FilePath='" + escapeSql(fileRelativePath) + "',DownloadPriority=" + downloadPriority
                            + ",DownloadFlag=1,UpdateTime='" + escapeSql(updateTime) + "' where FileID='" + escapeSql(fileId) + "'";
                    DatabaseHelper.writableDb.execSQL(sql);
                }
            }
            else
            {
                // New rows start with DownloadFlag 1. RelationID is set to the FileID itself, the
                // same as in both updates.
                String sql = "insert into FileInfos (FileID,RelationID,FileURL,ServerXGSJ,FilePath,DownloadPriority,DownloadFlag,UpdateTime) values('"
                        + escapeSql(fileId)
                        + "','"
                        + escapeSql(fileId)
                        + "','"
                        + escapeSql(fileUrl)
                        + "','"
                        + escapeSql(serverXGSJ)
                        + "','"
                        + escapeSql(fileRelativePath)
                        + "',"
                        + downloadPriority
                        + ",1,'"
                        + escapeSql(updateTime)
                        + "')";
                DatabaseHelper.writableDb.execSQL(sql);
            }
        }
        catch (Exception ex)
        {
            Logger.logError(FileInfoDao.class + "====更新文件下载发生异常！__" + fileId, ex);
		}
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
	}

    // 转义SQL字符串字面量中的单引号，null 仍按 "null" 拼接
    private static String escapeSql(String value)
    {
        // For example, a'b becomes a''b, which the database reads back as a'b inside the quoted
        // literal.
        return String.valueOf(value).replace("'", "''");
    }
}
