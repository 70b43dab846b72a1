/*
 * Stores server addresses (ip, port, path) in one SQLite table keyed by a group and type pair. The
 * constructor creates the table and an index on group and type, and records the helper only when
 * both succeed; otherwise each load and save stops at its init check. Loads map query rows into
 * MServerConfig objects through MSQLiteOpenHelper. Saves first check whether each entry exists,
 * then insert new pairs and update existing ones inside one transaction.
 */
package com.valbelio.mitch.config.server;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbelio.mitch.MResult;
import com.valbelio.mitch.db.MSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MServerConfigDB implements IMServerConfig
{
	/*****************************
	 * 常量定义
	 ****************************/
	private static final String C_TABLE_NAME = "TableServerConfig";
	private static final String C_COLUMN_NAME_RECORD_ID = "recordID";
	/**
	 * The trailing underscore keeps the column name apart from the SQL keyword GROUP, which cannot
	 * be used bare as a column name.
	 */
	private static final String C_COLUMN_NAME_GROUP = "group_";
	private static final String C_COLUMN_NAME_TYPE = "type";
	private static final String C_COLUMN_NAME_IP = "ip";
	/**
	 * Port and path are the only nullable columns; group, type and ip must always be set.
	 */
	private static final String C_COLUMN_NAME_PORT = "port";
	private static final String C_COLUMN_NAME_PATH = "path";


	/*****************************
	 * 成员变量
	 ****************************/
	private SQLiteOpenHelper mDBHelper = null;


	/*****************************
	 * 成员函数
	 ****************************/
	public MServerConfigDB(SQLiteOpenHelper dbHelper)
	{
		// 设置数据库操作对象
		setDBHelper(dbHelper);
	}


	// 设置数据库操作对象
	private void setDBHelper(SQLiteOpenHelper dbHelper)
	{
		try
		{
			// 检查参数
			if( dbHelper == null )
			{
				throw new Exception("param is invalid");
			}

			// 获取数据库对象
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();

			// 服务器配置表创建SQL文
			String strSQL = String.format(
					 " CREATE TABLE IF NOT EXISTS %s"
					+ " ( "
					+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ " %s TEXT not null, "
					+ " %s TEXT not null, "
					+ " %s TEXT not null, "
					+ " %s TEXT, "
					+ " %s TEXT "
					+ " ) "
					, C_TABLE_NAME
					, C_COLUMN_NAME_RECORD_ID
					, C_COLUMN_NAME_GROUP
					, C_COLUMN_NAME_TYPE
					, C_COLUMN_NAME_IP
					, C_COLUMN_NAME_PORT
					, C_COLUMN_NAME_PATH
					);

			// 创建服务器配置表
			sqliteDatabase.execSQL( strSQL );

			// 索引名称
			String strIndex = "Index" + C_TABLE_NAME;

			// 索引创建SQL文
			strSQL = String.format(
					" CREATE INDEX IF NOT EXISTS %s "
					+ " ON %s "
					+ "(%s, %s)"
					, strIndex
					, C_TABLE_NAME
					, C_COLUMN_NAME_GROUP
					, C_COLUMN_NAME_TYPE
					);

			// 服务器配置表索引创建
			sqliteDatabase.execSQL( strSQL );

			// 保存数据库操作对象
			mDBHelper = dbHelper;
		}
		catch (Exception e)
		{
			// A failure to open the database or to create the table or index is only printed; the
			// object is still built but cannot be used.
			e.printStackTrace();
		}
	}


	@Override
	public MServerConfig loadConfig(String strGroup, String strType)
	{
		// 返回值
		MServerConfig serverConfig = null;

		// SQLiteDatabase对象
		SQLiteDatabase sqliteDatabase = null;

		try
		{
			// 检查初始化
			if( mDBHelper == null )
			{
				throw new Exception("init error");
			}

			// 检查参数
			if( strGroup == null  ||  strGroup.isEmpty() )
			{
				throw new Exception("param is invalid");
			}
			if( strType == null  ||  strType.isEmpty() )
			{
				throw new Exception("param is invalid");
			}

			// 获取数据库对象
			sqliteDatabase = mDBHelper.getReadableDatabase();

			// 查询服务器配置的SQL文
			String strSQL =
					String.format(
							" select * "
							+ " from %s "
							+ " where %s = ? "
							+ " and %s = ? "
							, C_TABLE_NAME
							, C_COLUMN_NAME_GROUP
							, C_COLUMN_NAME_TYPE
							);
			// Bound parameters keep the group and type values out of the SQL text, so quotes
			// inside them need no escaping.
			String[] arrayParam = new String[] { strGroup, strType };

			// 查询数据库
			MResult<List<MServerConfig>> resultDB = MSQLiteOpenHelper.SelectTable2Object(sqliteDatabase, strSQL, arrayParam, MServerConfig.class );
			if ( resultDB == null  ||  !resultDB.getResult() )
			{
				throw new Exception("select db fail");
			}

			// Only the first matching row is returned; if the list of matches is empty, get(0)
			// throws, which is caught and yields null.
			serverConfig = resultDB.getData().get(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return serverConfig;
	}


	@Override
	public List<MServerConfig> loadConfig(String strGroup)
	{
		// 返回值
		List<MServerConfig> resultList = null;

		// SQLiteDatabase对象
		SQLiteDatabase sqliteDatabase = null;

		try
		{
			// 检查初始化
			if( mDBHelper == null )
			{
				throw new Exception("init error");
			}

			// 检查参数
			if( strGroup == null  ||  strGroup.isEmpty() )
			{
				throw new Exception("param is invalid");
			}

			// 获取数据库对象
			sqliteDatabase = mDBHelper.getReadableDatabase();

			// 查询服务器配置的SQL文
			String strSQL =
					String.format(
							" select * "
							+ " from %s "
							+ " where %s = ? "
							, C_TABLE_NAME
							, C_COLUMN_NAME_GROUP
							);
			String[] arrayParam = new String[] { strGroup };

			// 查询数据库
			MResult<List<MServerConfig>> resultDB = MSQLiteOpenHelper.SelectTable2Object(sqliteDatabase, strSQL, arrayParam, MServerConfig.class );
			if ( resultDB == null  ||  !resultDB.getResult() )
			{
				throw new Exception("select db fail");
			}

			// The whole result list is returned, so a group holding several types gives one entry
			// per row.
			resultList = resultDB.getData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return resultList;
	}


	@Override
	public boolean saveConfig(MServerConfig config)
	{
		// 返回值
		boolean bResult = false;

		// Wraps the single entry in a one-element list so it goes through the same existence check
		// and transaction as a batch save.
		try
		{
			// 设置集合
			List<MServerConfig> listConfig = new ArrayList<MServerConfig>();

			// 保存参数
			listConfig.add(config);

			// 调用多个配置信息的保存函数
			bResult = saveConfig(listConfig);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bResult;
	}


	@Override
	public boolean saveConfig(List<MServerConfig> listConfig)
	{
		// 返回值
		boolean bResult = false;

		// SQLiteDatabase对象和Cursor对象
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;

		try
		{
			// 检查初始化
			if( mDBHelper == null )
			{
				throw new Exception("init error");
			}

			// 检查参数
			if( listConfig == null  ||  listConfig.isEmpty() )
			{
				throw new Exception("param is invalid");
			}

			// 待更新的配置集合（已存在）
			List<MServerConfig> listUpdate = new ArrayList<MServerConfig>();
			if( listUpdate == null )
			{
				throw new Exception("create list fail");
			}

			// 待插入的配置集合（不存在）
			List<MServerConfig> listInsert = new ArrayList<MServerConfig>();
			if( listInsert == null )
			{
				throw new Exception("create list fail");
			}

			// 获取SQLiteDatabase对象
			sqLiteDatabase = mDBHelper.getWritableDatabase();

			// 遍历配置集合
			for ( MServerConfig config : listConfig )
			{
				// 查询配置是否存在的SQL文
				String strSQL =
						String.format(
								" select 1 "
								+ " from %s "
								+ " where %s = ? "
								+ " and %s = ? "
								, C_TABLE_NAME
								, C_COLUMN_NAME_GROUP
								, C_COLUMN_NAME_TYPE
								);
				// Existence is decided for each entry by the group and type pair alone; ip, port
				// and path play no part in it.
				String[] arrayParam = new String[] { config.getGroup_(), config.getType() };

				// 释放Cursor对象
				if( cursor != null )
				{
					// The previous entry's cursor is closed before the variable is reused; the
					// last one is closed in finally.
					cursor.close();
					cursor = null;
				}

				// 查询数据库
				cursor = sqLiteDatabase.rawQuery(strSQL, arrayParam);

				// 移动到查询的第一条结果
				cursor.moveToFirst();

				// 根据查询结果，确定是走更新操作还是走插入操作
				boolean bInsert = false;
				// Zero rows sends the entry to insert; one row, or several rows sharing the pair,
				// sends it to update. The check reads the table before any write, so two new
				// entries with the same group and type both go to insert.
				int iSize = cursor.getCount();
				switch (iSize)
				{
					case 0 :
						// 该配置不存在，需要走插入操作
						bInsert = true;
						break;
					case 1 :
						// 该配置已存在，需要走更新操作
						bInsert = false;
						break;
					default :
						// 该配置存在多条，走更新操作
						bInsert = false;
						break;
				}

				// 选择走插入还是更新
				if( bInsert )
				{
					// 保存到插入集合
					listInsert.add(config);
				}
				else
				{
					// 保存到更新集合
					listUpdate.add(config);
				}
			}

			// 开启事务
			sqLiteDatabase.beginTransaction();

			// 插入数据库
			if( listInsert != null  &&  ! listInsert.isEmpty() )
			{
				// 插入结果
				MResult<Long> resultDB = null;

				// 生成未设置列名集合
				String[] listIgnore = new String[] { C_COLUMN_NAME_RECORD_ID };

				// 插入数据库
				resultDB = MSQLiteOpenHelper.InsertTableByObject(sqLiteDatabase, C_TABLE_NAME, listInsert, listIgnore);
				// recordID is left out of the inserted columns so SQLite assigns it; a failed
				// insert aborts before any update runs.
				if( resultDB == null  ||  !resultDB.getResult() )
				{
					throw new Exception("insert fail");
				}
			}

			// 更新数据库
			if( listUpdate != null  &&  ! listUpdate.isEmpty() )
			{
				// 更新结果
				MResult<Long> resultDB = null;

				// 生成组+类型条件字段集合
				String[] listGroupAndType = new String[] { C_COLUMN_NAME_GROUP, C_COLUMN_NAME_TYPE };

				// 生成未设置列名集合
				String[] listIgnore = new String[] { C_COLUMN_NAME_RECORD_ID };

				// 更新数据库
				resultDB = MSQLiteOpenHelper.UpdateTableByObject(sqLiteDatabase, C_TABLE_NAME, listUpdate, listGroupAndType, listIgnore);
				// Rows are matched on group_ and type, and recordID is passed as an ignored
				// column, so the update does not write the row id.
				if( resultDB == null  ||  !resultDB.getResult() )
				{
					// Throwing here skips setTransactionSuccessful, so endTransaction in finally
					// rolls back the inserts made above.
					throw new Exception("insert fail");
				}
			}

			// 执行事务
			sqLiteDatabase.setTransactionSuccessful();

			// 更新操作结果
			bResult = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// 释放Cursor对象
			if( cursor != null )
			{
				cursor.close();
			}

			if( sqLiteDatabase != null )
			{
				// The transaction begins only after the classification loop, so a failure before
				// that point leaves nothing to end; inTransaction guards that case.
				if( sqLiteDatabase.inTransaction() )
				{
					// 关闭事务
					sqLiteDatabase.endTransaction();
				}
			}
		}

		// True only when both batches went through and the transaction was marked successful; any
		// failure leaves false.
		return bResult;
	}

}
