/*
 * Base for table helpers: gives them the shared DBHelper and builds CREATE and DROP statements
 * from a table name and a bean class, with the column list supplied by DBUtils.
 */
package com.hello.octopus.db;

public abstract class DBDao {

	/**
	 * Read once, when DBDao is first loaded, so DBHelper.createInstance() must run before any
	 * DBDao subclass is touched; otherwise this field stays null.
	 */
	public static DBHelper dbHelper = DBHelper.getInstance();

	/**
	 * 
	 * Function：创建表的语句<br>
	 * @param tableName
	 * @param clazz
	 * @return
	 */
	public static String getCreateTableSql(String tableName,Class<?> clazz){
		String createSqlHeader = "create table if not exists "+tableName+"(";
		return DBUtils.appendSqlByClassField(createSqlHeader, clazz);
	}

	/**
	 *
	 * Function：创建表的语句且用id作为关键字<br>
	 * @param tableName
	 * @param clazz
	 * @return
	 */
	public static String getCreateTableSqlAndSetIdToKey(String tableName,Class<?> clazz){
		String createSqlHeader = "create table if not exists "+tableName+"(";
		return DBUtils.appendSqlByClassFieldAndSetIdToKey(createSqlHeader, clazz);
	}

	/**
	 *
	 * Function：创建虚拟表的语句<br>
	 * @param tableName
	 * @param clazz
	 * @return
	 */
	public static String getCreateVirTableSql(String tableName,Class<?> clazz){
		// Builds an FTS3 full-text table, which SQLite can search with MATCH, using the same
		// column list as a normal table.
		String createSqlHeader = "create virtual table if not exists  "+tableName+" using fts3 (";
		return DBUtils.appendSqlByClassField(createSqlHeader, clazz);
	}

	/**
	 * 
	 * Function：删除表的语句<br>
	 * @param tableName
	 * @return
	 */
	public static String getDropTableSql(String tableName){
		// Uses "if exists", so running it against a missing table does nothing instead of failing.
		String dropSql = "drop table if  exists "+tableName;
		return dropSql;
	}
}
