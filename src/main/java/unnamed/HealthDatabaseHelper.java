/*
 * Creates, upgrades and repairs the SQLite tables for health news, file records, logs, version
 * records, push relations, push types and news types. onCreate builds every table and unique index
 * in full, and onUpgrade steps an older database forward through a chain of schema changes. onOpen
 * runs data repairs while the inherited state value is below 30: it fills missing push dates,
 * recounts push news and trims stored file paths. Reads use the inherited query method and writes
 * use writableDb. Failures in onOpen and onUpgrade are logged and swallowed, so the database still
 * opens.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import igs.android.healthsleep.HealthSleepApplication;

/**
 * 数据库帮助类
 */
public class HealthDatabaseHelper extends DatabaseHelper {

	/**
	 * 数据库帮助类构造函数
	 * @param context 上下文
	 * @param name 数据库名
	 * @param version 数据库版本
	 */
	public HealthDatabaseHelper(Context context, String name, int version) {
		super(context, name, version);
	}

	/**
	 * Every statement uses if not exists, so running this on a database that already holds some
	 * tables adds only the missing ones and keeps existing rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建表
		Logger.logObject("正在创建数据库...");
		//create table if not exists HealthNews---健康资讯表
		db.execSQL("create table if not exists HealthNews (ID integer primary key,UserName text,NewsID text,NewsTypeID text,Title text,TitlePic text,Author text,ArticleFrom text,Keyword text,Html text,CreateTime text,Hits integer,NewsContent text,NewsImageID text,IsVisible integer default 1)");
		//create index for HealthNews---创建健康资讯表索引
		db.execSQL("create unique index if not exists HealthNews_index on HealthNews(UserName asc,NewsID asc)");
		//create table if not exists FileInfos---文件信息表
		db.execSQL("CREATE TABLE if not exists FileInfos (ID integer primary key,FileID text,RelationID text,FileURL text,ServerXGSJ text,FilePath text,FileXGSJ text,DownloadPriority integer default 0,DownloadFlag integer default 0,UploadPriority integer default 0,UploadFlag integer default 0,UpdateTime text,Remark text)");
		//create index for FileInfos---创建文件信息表索引
		db.execSQL("create unique index if not exists FileInfos_index on FileInfos(FileID asc)");
		//create table if not exists LogsInfos---日志信息表
		db.execSQL("CREATE TABLE if not exists LogsInfos (ID integer primary key,RQ text,LogPath text,LogURL text,LogUploadFlag integer default 0,LogUploadTime text)");
		//create table if not exists VersionInfos---版本信息表
		db.execSQL("CREATE TABLE if not exists VersionInfos (ID integer primary key,RQ text,AppName text,PackageName text,VersionName text,VersionCode integer,DBVersion integer,UpdateTime text,UploadFlag integer default 0)");
		//create table if not exists HealthServiceRelation---健康管家实体推送关系表
		db.execSQL("create table if not exists HealthServiceRelation (ID integer primary key,UserName text,NewsPushID text,NewsTypeID text,NewsID text,NewsTitle text,News_URLExtra text,DataID text,DataTitle text,AnalyzeID text,AnalyzeTitle text,CreateTime text,PushRQ text,UnreadCount integer default 0)");
		//create index for HealthServiceRelation---创建健康管家实体推送关系表索引
		db.execSQL("create unique index if not exists HealthServiceRelation_index on HealthServiceRelation(UserName asc,NewsPushID asc)");
		//create table if not exists HealthServicePush---健康管家推送类型表
		db.execSQL("create table if not exists HealthServicePush (ID integer primary key,UserName text,PushRQ text,NewsTypeID integer,NewsCount integer default -1,NeedRequestPushNews integer default 1)");
		//create index for HealthServicePush---创建健康管家推送类型表索引
		db.execSQL("create unique index if not exists HealthServicePush_index on HealthServicePush(UserName asc,PushRQ asc,NewsTypeID asc)");
		//create table if not exists HealthServiceTypes---健康管家资讯类型表
		db.execSQL("create table if not exists HealthServiceTypes (ID integer primary key,UserName text,NewsTypeID integer,NewsTypeName text,NewsTypeImageID text)");
		//create index for HealthServiceTypes---创建健康管家资讯类型表索引
		db.execSQL("create unique index if not exists HealthServiceTypes_index on HealthServiceTypes(UserName asc,NewsTypeID asc)");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Any repair failure is logged and swallowed here, so opening the database is never
		// blocked by it.
		try {
			if (state < 30) {	
				// Dates are filled before counting because the count query joins on PushRQ, and
				// rows with a null PushRQ would not match any push row.
				if (state < 29) {
					/* 补录健康推送关系中发送日期PushRQ为空的记录：
					 * 将CreateTime的年月日复制给PushRQ。
					 */
					fixPushRelationDates();
					//刷新“健康管家”所有分类的数量统计
					updatePushNewsCounts();
				}				
				//笨办法处理已保存文件的相对路径包含特定字符串的情况
				fixFilePaths();
			}
		} catch (Exception e) {
			//此处忽略
			Logger.logError("打开数据库前执行的默认操作发生异常！", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.logIf("数据库版本由" + oldVersion + "升级为" + newVersion, true);
		try {
			// Cases have no break, so every step from oldVersion up to 28 runs in order. For
			// example, oldVersion 26 adds HealthNews.IsVisible, then HealthServicePush.NewsCount,
			// then HealthServiceRelation.PushRQ. An oldVersion of 29 or more matches no case and
			// changes nothing.
			switch (oldVersion) {
			case 1:
			case 2:
				addColumn(db, "HealthNews", "UserName", "text", null);
			case 3:
				// The index is dropped and rebuilt so the unique key spans UserName, added just
				// above, together with NewsID.
				db.execSQL("drop index if exists HealthNews_index");
				db.execSQL("create unique index if not exists HealthNews_index on HealthNews(UserName asc,NewsID asc)");
			case 4:
				addColumn(db, "HealthNews", "ReadFlag", "integer", "0");
			case 5:
			case 6:
			case 7:
			case 8:
				renameColumn(db, "VersionInfos", "IDAppName", "AppName");
			case 9:
				renameTable(db, "HealthServices", "HealthNews");
				// Builds the relation table for paths from version 9. The later addColumn steps
				// then meet columns that this statement already created.
				db.execSQL("create table if not exists HealthServiceRelation (ID integer primary key,UserName text,NewsPushID text,NewsTypeID text,NewsID text,NewsTitle text,News_URLExtra text,DataID text,DataTitle text,AnalyzeID text,AnalyzeTitle text,CreateTime text,PushRQ text,UnreadCount integer default 0)");
			case 10:
				addColumn(db, "HealthServiceRelation", "NewsPushID", "text", null);
				addColumn(db, "HealthServiceRelation", "CreateTime", "text", null);
			case 11:
			case 12:
				addColumn(db, "HealthServiceRelation", "NewsTypeID", "text", null);
			case 13:
				addColumn(db, "HealthServiceRelation", "UserName", "text", null);
				addColumn(db, "HealthServiceRelation", "ReadFlag", "integer", "0");
			case 14:
				dropColumns(db, "HealthNews", new String[]{"ReadFlag"});
			case 15:
				addColumn(db, "HealthServiceRelation", "NewsTitle", "text", null);
				addColumn(db, "HealthServiceRelation", "DataTitle", "text", null);
				addColumn(db, "HealthServiceRelation", "AnalyzeTitle", "text", null);
			case 16:
				dropColumns(db, "HealthServiceRelation", new String[]{"ReadFlag"});
				addColumn(db, "HealthServiceRelation", "News_URLExtra", "text", null);
				//create table if not exists HealthServicePush
				db.execSQL("create table if not exists HealthServicePush (ID integer primary key,UserName text,PushRQ text,NewsTypeID integer,NewsCount integer default -1,NeedRequestPushNews integer default 1)");
				
				// Reached from any old version of 16 or lower. VersionInfos and LogsInfos are the
				// tables passed as exceptions.
				clearTablesExcept(db, new String[]{"VersionInfos", "LogsInfos"});
			case 17:
				addColumn(db, "HealthServicePush", "NewsTypeID", "integer", null);
				renameColumn(db, "HealthNews", "NewsType", "NewsTypeID");
				renameColumn(db, "HealthServiceRelation", "NewsType", "NewsTypeID");
			case 18:
				// The index is rebuilt so its key includes the NewsTypeID column added at step 17.
				db.execSQL("drop index if exists HealthServicePush_index");
				db.execSQL("create unique index if not exists HealthServicePush_index on HealthServicePush(UserName asc,PushRQ asc,NewsTypeID asc)");
			case 19:
				//create table if not exists HealthServiceTypes---健康管家资讯类型表
				db.execSQL("create table if not exists HealthServiceTypes (ID integer primary key,UserName text,NewsTypeID integer,NewsTypeName text,NewsTypeImageID text)");
				db.execSQL("create unique index if not exists HealthServiceTypes_index on HealthServiceTypes(UserName asc,NewsTypeID asc)");
				
				addColumn(db, "HealthNews", "NewsImageID", "text", null);
				// Fills the new column for existing rows. NewsID 'N1' gives 'N1Extra_HealthItem',
				// and a null NewsID gives null under SQLite's || rule.
				db.execSQL("update HealthNews set NewsImageID=NewsID||'Extra_HealthItem'");
			case 20:
				addColumn(db, "HealthServiceRelation", "UnreadCount", "integer", "0");
			case 21:
			case 22:
			case 23:
			case 24://清除健康推送图片缓存
				// Removes the stored health image files, so they are fetched again rather than
				// reused.
				DensityUtil.deleteFile(AppConfig2.dataPath + AppConfig2.healthImageDir);
			case 25:
				// Both push tables are emptied before the relation index is rebuilt, so existing
				// rows cannot collide on the unique UserName and NewsPushID key.
				db.execSQL("delete from HealthServiceRelation");
				db.execSQL("delete from HealthServicePush");
				db.execSQL("drop index if exists HealthServiceRelation_index");
				db.execSQL("create unique index if not exists HealthServiceRelation_index on HealthServiceRelation(UserName asc,NewsPushID asc)");
			case 26:
				addColumn(db, "HealthNews", "IsVisible", "integer", "1");
			case 27:
				addColumn(db, "HealthServicePush", "NewsCount", "integer", "-1");
			case 28:
				// Existing relation rows get a null PushRQ here. fixPushRelationDates later fills
				// in exactly these rows.
				addColumn(db, "HealthServiceRelation", "PushRQ", "text", null);
			}
			Logger.logIf("数据库版本由" + oldVersion + "升级为" + newVersion + "成功！", true);
		} catch (SQLException e) {
			//此处忽略
			Logger.logError("数据库升级发生SQL异常！", e);
		} catch (Exception e) {
			//此处忽略
			Logger.logError("数据库升级发生未知异常！", e);
		}
	}
	
	/**
	 * “笨”方法处理已保存文件的相对路径包含特定字符串的情况
	 */
	private void fixFilePaths() {
		String sql = "select ID,FilePath from FileInfos order by ID asc";
		Cursor cursor = query(sql);
		int id;
		String filePath;
		// The application label is looked up again on every row, inside the loop.
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("ID"));
			filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
			//应用程序名称
			String appName = HealthSleepApplication.instance
					.getApplicationInfo().loadLabel(
							HealthSleepApplication.instance
									.getApplicationContext().getPackageManager()).toString();
			// The path is cut after the label and one more character, the separator. For label
			// 'App', 'x/App/img/a.png' gives indexOf 2, then substring(2+3+1) = 'img/a.png'.
			if (filePath.contains(appName)) {
				int index = filePath.indexOf(appName);
				//相对路径重新设置为不要根目录后面一级目录名称
				sql = "update FileInfos set FilePath=? where ID=" + id;
				// The row id is concatenated into the SQL, while the new path is bound as a
				// parameter.
				writableDb.execSQL(sql, new Object[]{filePath.substring(index + appName.length() + 1)});
			}
		}
		cursor.close();
	}
	
	/**
	 * 刷新“健康管家”所有分类的数量统计
	 */
	private void updatePushNewsCounts() {
		// The left join keeps push rows that have no matching relation, and count(b.ID) gives them
		// 0 because it skips nulls. Each group matches HealthServicePush's unique key, so it
		// stands for one push row. Two matching relations for user u, type 3 and date d set that
		// row's NewsCount to 2.
		String sql = "select a.ID,count(b.ID) as count from HealthServicePush as a left join HealthServiceRelation as b on a.UserName=b.UserName and a.NewsTypeID=b.NewsTypeID and a.PushRQ=b.PushRQ group by a.UserName,a.NewsTypeID,a.PushRQ order by a.ID asc";
		Cursor cursor = query(sql);
		int id, newsCount;
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("ID"));
			newsCount = cursor.getInt(cursor.getColumnIndex("count"));
			sql = "update HealthServicePush set NewsCount=" + newsCount + " where ID=" + id;
			writableDb.execSQL(sql);
		}
		cursor.close();
	}
	
	/**
	 * 修复新闻推送关系中发送日期为空的记录
	 */
	private void fixPushRelationDates() {
		// Only rows with a null PushRQ are read. An empty but non-null PushRQ is left as it is.
		String sql = "select ID,PushRQ,CreateTime from HealthServiceRelation where PushRQ is null order by ID asc";
		Cursor cursor = query(sql);
		int id;
		String createTime;
		try {
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("ID"));
			createTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
			// Rows with a null or empty CreateTime keep a null PushRQ and are selected again on
			// the next open.
			if (createTime != null && !createTime.equals("")) {
				// Keeps the text before the first space, so "yyyy-MM-dd HH:mm:ss" gives
				// "yyyy-MM-dd"; text without a space is kept whole.
				int spaceIndex = createTime.indexOf(" ");
				String pushRQ = spaceIndex < 0 ? createTime : createTime.substring(0, spaceIndex);
				sql = "update HealthServiceRelation set PushRQ=? where ID=" + id;
				writableDb.execSQL(sql, new Object[]{pushRQ});
			}
		}
		} finally {
			// The cursor is closed even when an update throws.
			cursor.close();
		}
	}

}
