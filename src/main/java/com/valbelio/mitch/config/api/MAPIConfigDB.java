/*
 * Stores API configuration records in a SQLite table keyed by group and type, through a
 * caller-supplied SQLiteOpenHelper. The constructor creates the table and its index if absent, and
 * keeps the helper only when that succeeds; otherwise every later call yields null or false.
 * Saving probes each record to decide between insert and update, then writes both sets in one
 * transaction.
 */
package com.valbelio.mitch.config.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbelio.mitch.MResult;
import com.valbelio.mitch.db.MSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MAPIConfigDB implements IMAPIConfig
{

	private final static String C_TABLE_NAME = "TableAPIConfig";

	private final static String C_COLUMN_NAME_RECORD_ID = "recordID";
	/**
	 * Unquoted, GROUP is an SQL keyword, so the column carries a trailing underscore; MAPIConfig
	 * exposes it as getGroup_.
	 */
	private final static String C_COLUMN_NAME_GROUP = "group_";
	private final static String C_COLUMN_NAME_TYPE = "type";
	private final static String C_COLUMN_NAME_PATH = "path";

	private SQLiteOpenHelper mDBHelper = null;

	public MAPIConfigDB(SQLiteOpenHelper dbHelper)
	{
		setDBHelper(dbHelper);
	}

	private void setDBHelper(SQLiteOpenHelper dbHelper)
	{

		try
		{
			if (dbHelper == null)
			{
				throw new Exception("param is invalid");
			}

			// Any failure here or in the SQL below leaves mDBHelper null, which each later method
			// checks first.
			SQLiteDatabase database = dbHelper.getWritableDatabase();

			String strSQL = String.format(" CREATE TABLE IF NOT EXISTS %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT,  %s TEXT not null,  %s TEXT not null,  %s TEXT not null  ) ",
					C_TABLE_NAME, C_COLUMN_NAME_RECORD_ID, C_COLUMN_NAME_GROUP, C_COLUMN_NAME_TYPE, C_COLUMN_NAME_PATH);

			database.execSQL(strSQL);

			// With group as its leading column, this composite index serves both the group-only
			// lookup and the group-and-type lookup.
			strSQL = String.format(" CREATE INDEX IF NOT EXISTS Index%s  ON %s (%s, %s)", C_TABLE_NAME, C_TABLE_NAME, C_COLUMN_NAME_GROUP,
					C_COLUMN_NAME_TYPE);
			database.execSQL(strSQL);

			mDBHelper = dbHelper;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	@Override
	public MAPIConfig loadConfig(String strGroup, String strType)
	{
		SQLiteDatabase database = null;
		MAPIConfig result = null;
		try
		{
			// throw
			if (mDBHelper == null)
			{
				throw new Exception("init error");
			}

			// throw
			if (strGroup == null || strGroup.isEmpty())
			{
				throw new Exception("param is invalid");
			}

			// throw
			if (strType == null || strType.isEmpty())
			{
				throw new Exception("param is invalid");
			}

			database = mDBHelper.getReadableDatabase();

			String strSQL = String.format(" select *  from %s  where %s = ?  and %s = ? ", C_TABLE_NAME, C_COLUMN_NAME_GROUP, C_COLUMN_NAME_TYPE);
			String[] arrayParam = new String[] { strGroup, strType };
			MResult<List<MAPIConfig>> resultDB = MSQLiteOpenHelper.SelectTable2Object(database, strSQL, arrayParam,
					MAPIConfig.class);

			// throw
			if (resultDB == null || !resultDB.getResult())
			{
				throw new Exception("select db fail");
			}

			// Only the first matching row is returned; if the list holds no row, get(0) throws and
			// the catch yields null.
			result = resultDB.getData().get(0);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public List<MAPIConfig> loadConfig(String strGroup)
	{
		SQLiteDatabase database = null;
		List<MAPIConfig> result = null;
		try
		{
			// throw
			if (mDBHelper == null)
			{
				throw new Exception("init error");
			}

			// throw
			if (strGroup == null || strGroup.isEmpty())
			{
				throw new Exception("param is invalid");
			}

			database = mDBHelper.getReadableDatabase();

			String strSQL = String.format(" select *  from %s  where %s = ? ", C_TABLE_NAME, C_COLUMN_NAME_GROUP);
			String[] arrayParam = new String[] { strGroup };
			MResult<List<MAPIConfig>> resultDB = MSQLiteOpenHelper.SelectTable2Object(database, strSQL, arrayParam,
					MAPIConfig.class);

			// throw
			if (resultDB == null || !resultDB.getResult())
			{
				throw new Exception("select db fail");
			}

			result = resultDB.getData();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean saveConfig(MAPIConfig config)
	{
		boolean result = false;
		try
		{
			List<MAPIConfig> listConfig = new ArrayList<MAPIConfig>();
			// Wrapping the record in a one-element list lets single saves share the
			// insert-or-update logic and the transaction of the list version.
			listConfig.add(config);

			result = saveConfig(listConfig);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean saveConfig(List<MAPIConfig> listConfig)
	{
		boolean result = false;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try
		{
			// throw
			if (mDBHelper == null)
			{
				throw new Exception("init error");
			}

			// throw
			if (listConfig == null || listConfig.isEmpty())
			{
				throw new Exception("param is invalid");
			}

			List<MAPIConfig> listInsert = new ArrayList<MAPIConfig>();
			// throw
			if (listInsert == null)
			{
				throw new Exception("create list fail");
			}

			List<MAPIConfig> listUpdate = new ArrayList<MAPIConfig>();
			// throw
			if (listUpdate == null)
			{
				throw new Exception("create list fail");
			}

			database = mDBHelper.getWritableDatabase();

			// check if a record with the same group and type exists
			for (MAPIConfig config : listConfig)
			{
				String strSQL = String.format(" select 1  from %s  where %s = ?  and %s = ? ", C_TABLE_NAME, C_COLUMN_NAME_GROUP,
						C_COLUMN_NAME_TYPE);
				String[] arrayParam = new String[] { config.getGroup_(), config.getType() };
				// The cursor variable is reused on each pass, so the previous cursor is closed
				// before the next query; the last one is closed in finally.
				if (cursor != null)
				{
					cursor.close();
				}

				cursor = database.rawQuery(strSQL, arrayParam);
				cursor.moveToFirst();

				// A count of 0 marks an insert, while 1 marks an update; any higher count also
				// leads to an update, because the switch has no default and bInsert stays false.
				int iSize = cursor.getCount();
				boolean bInsert = false;
				switch (iSize)
				{
					case 0:
						bInsert = true;
						break;
					case 1:
						bInsert = false;
						break;
				}

				if (bInsert)
				{
					listInsert.add(config);
				}
				else
				{
					listUpdate.add(config);
				}
			}

			// The transaction starts only after all the existence checks, so the inserts and
			// updates are committed together or not at all.
			database.beginTransaction();

			// insert table
			if (listInsert != null && !listInsert.isEmpty())
			{
				String[] arrayParam = new String[] { C_COLUMN_NAME_RECORD_ID };
				// A failed result throws, which skips setTransactionSuccessful, so nothing from
				// this call is committed.
				MResult<Long> resultDB = MSQLiteOpenHelper.InsertTableByObject(database, C_TABLE_NAME, listInsert, arrayParam);
				// throw
				if (resultDB == null || !resultDB.getResult())
				{
					throw new Exception("insert fail");
				}
			}

			// update table
			if (listUpdate != null && !listUpdate.isEmpty())
			{
				// Group and type are the same pair the existence check used to class these records
				// as updates.
				String[] arrayParam = new String[] { C_COLUMN_NAME_GROUP, C_COLUMN_NAME_TYPE };
				String[] arrayIgnore = new String[] { C_COLUMN_NAME_RECORD_ID };
				MResult<Long> resultDB = MSQLiteOpenHelper.UpdateTableByObject(database, C_TABLE_NAME, listUpdate, arrayParam, arrayIgnore);
				// throw
				if (resultDB == null || !resultDB.getResult())
				{
					throw new Exception("insert fail");
				}
			}

			// Without this call, endTransaction in finally rolls back every insert and update made
			// above.
			database.setTransactionSuccessful();

			result = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

			// inTransaction covers an exception thrown before beginTransaction, when there is no
			// transaction to end.
			if (database != null && database.inTransaction())
			{
				database.endTransaction();
			}
		}
		return result;
	}
}
