/*
 * Reads one user's health-service messages of a single type, joining each push relation to its
 * service, data and analysis items in HealthNews. Each result row becomes a SleepRecord whose
 * fields are reused for titles, image paths and URLs, as noted inline.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 健康服务消息的本地数据源：表HealthServiceRelation（推送关系）与HealthNews（资讯）
 */
public class HealthDataClient
{

    /**
     * 查询某用户某类健康服务消息，结果按推送时间从早到晚排列
     * 
     * @param userName     用户，即表中的UserName
     * @param count        最多条数
     * @param newsTypeId   资讯类型ID
     * @param newsTypeName 资讯类型名称，作为记录的label
     * @param startTime    时间界限（yyyy-MM-dd HH:mm:ss）
     * @param includeStart 是否包含推送时间正好等于startTime的消息（列表为空时）
     * @param newer        true取晚于startTime的最早count条，false取早于startTime的最近count条
     * @return 消息列表，出错时为空列表
     */
    public static ArrayList<SleepRecord> queryRecords(String userName, int count, int newsTypeId, String newsTypeName,
            String startTime, boolean includeStart, boolean newer)
    {
        ArrayList<SleepRecord> records = new ArrayList<SleepRecord>();
        // Chooses the time comparison from the two flags. For example, newer = true with
        // includeStart = false gives ">", and newer = false with includeStart = true gives "<=".
        String compare = newer ? (includeStart ? ">=" : ">") : (includeStart ? "<=" : "<");
        // Only the comparison operator and the sort order are spliced into the SQL; every value is
        // bound. Comparing CreateTime as text orders correctly because the stored format is
        // fixed-width. Each left join keeps the push even when its item row is missing.
        String sql = "select r.NewsPushID,r.DataID,r.NewsTitle,r.News_URLExtra,r.DataTitle,r.AnalyzeTitle,r.CreateTime,r.UnreadCount,"
                + "n.NewsImageID as NewsImageID,d.NewsImageID as DataImageID,d.Html as DataURL,a.NewsImageID as AnalyzeImageID,a.Html as AnalyzeURL"
                + " from HealthServiceRelation as r"
                + " left join HealthNews as n on n.UserName=r.UserName and n.NewsID=r.NewsID"
                + " left join HealthNews as d on d.UserName=r.UserName and d.NewsID=r.DataID"
                + " left join HealthNews as a on a.UserName=r.UserName and a.NewsID=r.AnalyzeID"
                + " where r.UserName=? and r.NewsTypeID=? and r.CreateTime" + compare + "?"
                + " order by r.CreateTime " + (newer ? "asc" : "desc") + " limit ?";
        Cursor c = null;
        try
        {
            c = DatabaseHelper.readableDb.rawQuery(sql,
                    new String[]{userName, String.valueOf(newsTypeId), startTime, String.valueOf(count)});
            while (c.moveToNext())
            {
                // beginTime (the type image) is left null, because this query does not read the
                // type table.
                SleepRecord record = new SleepRecord(newsTypeId, newsTypeName, null,
                        c.getString(c.getColumnIndex("NewsPushID")), c.getString(c.getColumnIndex("DataID")),
                        c.getString(c.getColumnIndex("NewsTitle")), c.getString(c.getColumnIndex("CreateTime")),
                        c.getInt(c.getColumnIndex("UnreadCount")));
                // 服务资讯：标题comment、图片endTime、网址score
                record.endTime = FileInfoDao.getLocalPath(c.getString(c.getColumnIndex("NewsImageID")));
                record.score = c.getString(c.getColumnIndex("News_URLExtra"));
                // 数据资讯：标题duration、图片deepSleep、网址remark
                record.duration = c.getString(c.getColumnIndex("DataTitle"));
                record.deepSleep = FileInfoDao.getLocalPath(c.getString(c.getColumnIndex("DataImageID")));
                record.remark = c.getString(c.getColumnIndex("DataURL"));
                // 分析资讯：标题lightSleep、图片awakeCount、网址device
                record.lightSleep = c.getString(c.getColumnIndex("AnalyzeTitle"));
                record.awakeCount = FileInfoDao.getLocalPath(c.getString(c.getColumnIndex("AnalyzeImageID")));
                record.device = c.getString(c.getColumnIndex("AnalyzeURL"));
                records.add(record);
            }
            // Older pages come back newest first because of desc plus limit, and are reversed into
            // ascending order. For example, 10:00, 09:00, 08:00 become 08:00, 09:00, 10:00.
            if (!newer)
            {
                Collections.reverse(records);
            }
        }
        catch (Exception ex)
        {
            Logger.logError(HealthDataClient.class + "====查询" + newsTypeName + "消息发生异常！__" + startTime, ex);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return records;
    }
}
