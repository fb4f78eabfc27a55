/*
 * Provides a base for SQLite schema maintenance: subclasses supply onCreate, onUpgrade and onOpen,
 * while the shared methods add, rename or drop columns, rename tables and clear tables. Each
 * column change follows the same pattern: read the table's CREATE statement from sqlite_master,
 * build a column list from it, create tableName+"Temp" with that list, copy the rows, drop the
 * original and rename the copy. getColumnNames, getTableDefinition and replaceColumnDefinition
 * parse the stored CREATE text by splitting on commas and taking the text before each piece's
 * first space as the column name. Two static database handles are shared by all instances and used
 * by the static query and replaceRow helpers.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public abstract class DatabaseHelper implements Serializable{  
	
	
    /**
     * Shared by every instance; replaceRow writes through it, and closeDatabases closes it and
     * sets it to null.
     */
    public static SQLiteDatabase writableDb;
    /**
     * Used by query; no statement in this class assigns it, so it must hold an open database
     * before query is called.
     */
    public static SQLiteDatabase readableDb;
    
    public final String directory;
    public final String fileName;
    
    public final SQLiteDatabase.CursorFactory factory;
    public final int version;
    
    public int state;
  
    public final Context context; 
    
    public DatabaseHelper(Context context, String fileUrl, int version)   
    {
        this.context = context;
        // Splits fileUrl at its last separator, so "/data/app/db/main.db" gives directory
        // "/data/app/db/" (separator kept) and fileName "main.db"; with no separator lastIndexOf
        // is -1, so directory is empty and fileName is the whole string.
        this.directory = fileUrl.substring(0, fileUrl.lastIndexOf(File.separator)+1);
        this.fileName= fileUrl.substring(fileUrl.lastIndexOf(File.separator)+1); 
        this.factory = null;
        // Versions below 1 are logged and forced to 1, so both 0 and -3 become 1.
        if(version < 1) {
        	Logger.logMessage("数据库版本号必须>=1，参数Version0=" + version + "，强制置为1。");
        	version = 1;
        }
        this.version = version;
    }  
    
    /**
     * Runs the SQL with no bind arguments on the shared readable handle; the caller owns the
     * returned Cursor and must close it.
     */
    public static final Cursor query(String sql){
    	return readableDb.rawQuery(sql, null);
    }  
       
    public static final void replaceRow(String tableName, ContentValues cv){
    	// SQLiteDatabase.replace inserts the row, or replaces the existing row when a uniqueness
    	// constraint conflicts.
    	writableDb.replace(tableName, null, cv);
    } 
    
    /**
     * 新增某张表的某个字段
     * @param db                         数据库
     * @param tableName                  表名
     * @param columnName                 列名
     * @param tdType                     字段类型
     * @param defValue                   默认值
     */
	public synchronized void addColumn(SQLiteDatabase db, String tableName, String columnName, String tdType, String defValue){
		// 例如：Create table city (cityName varchar,cityCode integer);
		boolean isExists = indexOfColumn(db, tableName, columnName) != -1;  //表存在并且列也存在
		// Returns early when the column already exists, so a repeated upgrade run does not add it
		// twice.
		if (isExists) {
			Logger.logIf("表" +tableName+"已有列" + columnName+"，不需增加！", true); 
			return;
		}
		// The Temp table starts with every current column definition in its existing order, and
		// the positional SELECT * copy below depends on that order.
		String sql = "CREATE TABLE if not exists " + tableName + "Temp" + " ("
				+ getTableDefinition(db, tableName, null) + ")";
		// Each ')' in the statement is replaced by ",column type)", so "(a integer)" becomes "(a
		// integer,newCol text)"; a null or empty defValue leaves out the default clause.
		if(defValue == null || defValue.equals("")){
			sql = sql.replace(")" , "," + columnName + " "+ tdType + ")");
		} else {
			sql = sql.replace(")" , "," + columnName + " "+ tdType + " default " + defValue + ")");
		}
		db.execSQL(sql);
		// SELECT * plus one extra value fills the new last column, using defValue as literal SQL
		// text or null when none is given; defValue "0" gives "SELECT *,0 FROM city".
		db.execSQL("INSERT INTO " + tableName + "Temp"+ " SELECT *," + (defValue == null || defValue.equals("") ? "null" : defValue) + " FROM " + tableName);
		// The drop runs only after the copy, because an execSQL failure throws and ends the method
		// before this line; the rename then gives the rebuilt table the original name.
		db.execSQL("DROP TABLE " + tableName);
		db.execSQL("ALTER TABLE " + tableName + "Temp"+" RENAME TO "+ tableName);  
		Logger.logIf("表" +tableName+"增加列"+columnName+"，类型为"+tdType+"，默认值为"+defValue+"成功！", true);     
	}
	
	/**
	 * 将某张表的某个列名更改为新列名
	 * @param db                         数据库
	 * @param tableName                  表名
	 * @param oldColumnName              旧列名
	 * @param newColumnName              新列名
	 */
	public synchronized void renameColumn(SQLiteDatabase db, String tableName, String oldColumnName,String newColumnName){
		// 例如：Create table city (cityName varchar,cityCode integer);
		boolean isExists = indexOfColumn(db, tableName, newColumnName) != -1;  //表存在并且列也存在
		// Returns without change when newColumnName already exists; if oldColumnName is absent,
		// the table is rebuilt unchanged.
		if (isExists) { 
			Logger.logIf("表" +tableName+"已有列" + newColumnName+"，不需增加！", true); 
			return;
		}    		 
		String sql = "CREATE TABLE if not exists " + tableName + "Temp" + " ("
						+ replaceColumnDefinition(db, tableName, oldColumnName, newColumnName) + ")";
		db.execSQL(sql);
		// The copy is positional: the rebuilt table keeps the same column order, and only the one
		// name differs.
		db.execSQL("INSERT INTO " + tableName + "Temp"+ " SELECT * FROM " + tableName);
		db.execSQL("DROP TABLE " + tableName);
		db.execSQL("ALTER TABLE " + tableName + "Temp"+" RENAME TO "+ tableName);     
		Logger.logIf("在表" +tableName+"中将列名" + oldColumnName + "更改为" + newColumnName+"成功！", true);
	}
	
	/**
	 * 重命名表名。
	 * @param db                         数据库
	 * @param oldTableName               旧表名
	 * @param newTableName               新表名
	 */
	public synchronized void renameTable(SQLiteDatabase db, String oldTableName, String newTableName){
		// Builds the new table from the old table's column definitions instead of using ALTER
		// TABLE RENAME, then copies the rows and drops the old table.
		db.execSQL("CREATE TABLE if not exists " + newTableName + " ("
				+ getTableDefinition(db, oldTableName, null) + ")");
		db.execSQL("INSERT INTO " + newTableName + " SELECT * FROM " + oldTableName);
		db.execSQL("DROP TABLE " + oldTableName);
		Logger.logIf("将表" + oldTableName + "更名为" + newTableName+"成功！", true);     
	}
	
	public synchronized void closeDatabases(){
		// Each handle is closed only while it is still open and is then set to null, so a second
		// call does nothing.
		if(writableDb != null && writableDb.isOpen()){
			writableDb.close();
			writableDb = null;
		}
		if(readableDb != null && readableDb.isOpen()){
			readableDb.close();
			readableDb = null;
		}
		
	}
	
	/**
	 * 删除某张表的多个字段
	 * @param db                         数据库
	 * @param tableName                  要删除字段的表名
	 * @param columnNames                要删除字段的列名数组
	 */
	public synchronized void dropColumns(SQLiteDatabase db, String tableName, String[] columnNames){
		// 创建不含要删除列的临时表
    	String tmpTableColumn = getTableDefinition(db, tableName, columnNames);
		// The Temp table holds only the remaining column definitions; names in columnNames that do
		// not exist are ignored.
		String createTmpTableSQL = "CREATE TABLE if not exists " + tableName + "Temp (" + tmpTableColumn + ")";
		db.execSQL(createTmpTableSQL);
		Logger.logIf("创建表" + tableName + "Temp成功！列字符串为：" + tmpTableColumn, true);
		// getColumnString returns the same remaining names in the same order, so the explicit
		// SELECT list lines up with the Temp columns; dropping cityCode from
		// (cityName,cityCode,area) selects "cityName,area".
		String alterTablecolumn = getColumnString(db, tableName, columnNames);
		Logger.logIf("得到表" + tableName + "Temp的列名字符串为：" + alterTablecolumn, true);
		
		db.execSQL("insert into " + tableName + "Temp select " + alterTablecolumn + " from "+ tableName);
		Logger.logIf("从表" + tableName + "中向表" + tableName + "Temp中拷贝数据成功", true);
		// 删除源表创建新的源表
		db.execSQL("DROP TABLE "+tableName);  // 删除源表
		Logger.logIf("删除表" + tableName + "成功", true);
		// tmp 表重命名
		db.execSQL("ALTER TABLE "+tableName+ "Temp"+" RENAME TO "+ tableName); // tmp 表重命名字为源表
  		Logger.logIf("将表" + tableName + "Temp重命名为"+ tableName  + "成功", true);
	}
	
	/**
	 * 除了某几张表，其余所有的表都清空
	 * @param db                         数据库
	 * @param tableNames                 不需清空的表名数组，其余表将被清空
	 */
	public synchronized void clearTablesExcept(SQLiteDatabase db, String[] tableNames){
		String exceptNames = "";
		// Builds the body of the quoted list by appending "','" after each name and cutting off
		// the last three characters, so {"a","b"} becomes a','b, which the SQL wraps as ('a','b').
		if(tableNames.length > 0){
			for(int iIndex=0;iIndex < tableNames.length;iIndex++){
				exceptNames += tableNames[iIndex] + "','";
			}
			exceptNames = exceptNames.substring(0, exceptNames.length() - 3);
		}
		 
		// Every table row in sqlite_master whose name is outside the list has all of its rows
		// deleted; the tables themselves are kept.
		Cursor cursor = db.rawQuery("select * from sqlite_master where type='table' and tbl_name not in ('"+exceptNames+"')", null);
		while(cursor.moveToNext()){
			db.execSQL("delete from "+cursor.getString(cursor.getColumnIndex("tbl_name")));
		}
		cursor.close();
	}
	
	
	// 返回列在表中的位置，不存在时为-1
	public final synchronized int indexOfColumn(SQLiteDatabase db,String tableName,String columnName){
		// Does a linear scan of the parsed names; a missing table gives an empty list and so
		// returns -1.
		ArrayList<String> columns = getColumnNames(db,tableName);		
		int result = -1;
		for(int i=0;i<columns.size(); i++)
		{
			if(columns.get(i).equals(columnName)) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	// 返回数据库中 表的所有的属性集合
	public final synchronized ArrayList<String> getColumnNames(SQLiteDatabase db,String tableName){
		ArrayList<String> alterTableColumnList = new ArrayList<String>();
		String sql = "select * from sqlite_master where type='table' and tbl_name=?"; 
		Cursor cursor = db.rawQuery(sql, new String[]{tableName});
		if(cursor.moveToNext()){
			String table_sql = cursor.getString(cursor.getColumnIndex("sql")); 
			// Keeps the text between the first '(' and the last ')' of the stored CREATE
			// statement, so "CREATE TABLE city (cityName varchar,cityCode integer)" gives
			// "cityName varchar,cityCode integer".
			table_sql = table_sql.substring(table_sql.indexOf("(")+1,table_sql.lastIndexOf(")"));
			String[] s  = table_sql.split(",");
			for(int iIndex=0;iIndex<s.length;iIndex++){
				// Each comma-separated piece adds the text before its first space, which gives
				// cityName and cityCode in the example above.
				alterTableColumnList.add(s[iIndex].substring(0,s[iIndex].indexOf(" ")));
			}
		}
		cursor.close();
		return alterTableColumnList;
	}

	/**
	 * Returns the table's column names, minus any listed in columnNames, joined by commas with the
	 * trailing comma removed; dropColumns uses it as its SELECT list.
	 */
	public final synchronized String getColumnString(SQLiteDatabase db,String tableName, String[] columnNames) {
		String columnName = "";
		ArrayList<String> alterTableColumnList = getColumnNames(db,tableName);
		if(columnNames != null){
			for(int iIndex=0; iIndex<columnNames.length;iIndex++){
				int index = alterTableColumnList.indexOf(columnNames[iIndex]);
				if(index != -1){
					alterTableColumnList.remove(index);
				}
			}
		}
		for(int iIndex=0;iIndex<alterTableColumnList.size(); iIndex++)
		{
			columnName += alterTableColumnList.get(iIndex) + ",";
		}
		
		columnName = columnName.substring(0, columnName.length() - 1);
		return columnName;
	}

	// 返回数据库中 表的所有的列
	public final synchronized String getTableDefinition(SQLiteDatabase db,String tableName, String[] columnNames){
		String sql = "select * from sqlite_master where type=? and tbl_name=?";
		Cursor cursor = db.rawQuery(sql, new String[]{"table",tableName});
		
		String tableDefTemp = "";
		// When no row matches tableName, this block is skipped and an empty string is returned.
		if(cursor.moveToNext()){
			String table_sql = cursor.getString(cursor.getColumnIndex("sql"));  
			// 获取建立表第一行字符串  
			// begin + 1 的作用是去除"("
			table_sql = table_sql.substring(table_sql.indexOf("(")+1,table_sql.lastIndexOf(")"));
			String[] s = table_sql.split(",");
			// One list keeps the full definitions and the other only the names at the same
			// indices, so removing the same index from both keeps them aligned.
			ArrayList<String> alterTableColumnList = new ArrayList<String>();
			ArrayList<String> columnDefinitionList = new ArrayList<String>();
			for(int iIndex=0; iIndex < s.length; iIndex++)
			{
				alterTableColumnList.add(s[iIndex]);
				columnDefinitionList.add(s[iIndex].substring(0,s[iIndex].indexOf(" ")));				
			}
			// Each excluded name is looked up in the name list and, if found, removed from both
			// lists; unknown names are skipped.
			if(columnNames != null) {
				for(int iIndex=0; iIndex < columnNames.length; iIndex++)
				{
					int index = columnDefinitionList.indexOf(columnNames[iIndex]); 
					if(index != -1) {
						alterTableColumnList.remove(index);
						columnDefinitionList.remove(index);
					} 
				}
			}
			
			for(int iIndex=0;iIndex<alterTableColumnList.size(); iIndex++) {
				tableDefTemp += alterTableColumnList.get(iIndex) + ",";
			}
			tableDefTemp = tableDefTemp.substring(0, tableDefTemp.length() - 1);
		}
		 
		cursor.close();
		return tableDefTemp;
	}
	
	/**
	 * Returns the table's column definitions with the first column whose trimmed name equals
	 * oldColumnName renamed to newColumnName.
	 */
	public final synchronized String replaceColumnDefinition(SQLiteDatabase db,String tableName, String oldColumnName, String newColumnName){
		String sql = "select * from sqlite_master where tbl_name=?";
		Cursor cursor = db.rawQuery(sql, new String[]{tableName});
		String tmpTableColumn = "";		
		if(cursor.moveToNext()){
			String table_sql = cursor.getString(cursor.getColumnIndex("sql"));
			table_sql = table_sql.substring(table_sql.indexOf("(") + 1,table_sql.lastIndexOf(")"));
			String[] s = table_sql.split(",");
			 
			ArrayList<String> alterTableColumnList = new ArrayList<String>();
			ArrayList<String> columnNameList = new ArrayList<String>();
			for(int iIndex=0; iIndex<s.length; iIndex++)
			{
				alterTableColumnList.add(s[iIndex]);
				columnNameList.add(s[iIndex].substring(0,s[iIndex].indexOf(" ")));
			}
			
			for(int iIndex=0; iIndex<columnNameList.size(); iIndex++) { 
				if(columnNameList.get(iIndex).trim().equals(oldColumnName)) {
					columnNameList.set(iIndex, newColumnName);
					// 用新列名替换列定义中的旧列名
					alterTableColumnList.set(iIndex, alterTableColumnList.get(iIndex).replace(oldColumnName, newColumnName));
					break;
				}
			}
			  
			for(int iIndex=0;iIndex<alterTableColumnList.size(); iIndex++) {
				tmpTableColumn += alterTableColumnList.get(iIndex) + ",";
			}
			
			tmpTableColumn = tmpTableColumn.substring(0, tmpTableColumn.length() - 1);
		}
		cursor.close();
		return tmpTableColumn;
	}
	
	/**
	 * Subclasses define the create, upgrade and open behaviour; nothing in this class calls these
	 * methods.
	 */
	public abstract void onCreate(SQLiteDatabase dbNames);  
    public abstract void onUpgrade(SQLiteDatabase dbName, int oldVersion, int newVersion);
    public abstract void onOpen(SQLiteDatabase dbName);
}
