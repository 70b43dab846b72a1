package com.valbelio.mitch.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbelio.mitch.MResult;
import com.valbelio.mitch.MTool;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSQLiteOpenHelper extends SQLiteOpenHelper {

	public final static int			C_UPGRADE_MODE_TRUNK					= 0;																	// drop old tables and create again
	public final static int			C_UPGRADE_MODE_CHANGE					= 1;																	// apply only the schema changes
	/**
	 * Both names are compared case-insensitively in parseDB, so these bookkeeping tables are left
	 * out of the table list it returns.
	 */
	public final static String		C_SYSTEM_TABLE_ANDROID_METADATA			= "android_metadata";													// skipped when parsing the db
	public final static String		C_SYSTEM_TABLE_SQLITE_SEQUENCE			= "sqlite_sequence";													// skipped when parsing the db
	/**
	 * This is the initial capacity of each StringBuilder that assembles column, value, SET and
	 * WHERE text; longer text simply makes the builder grow.
	 */
	public final static int			C_STRING_BUILD_BUFFER_SIZE				= 1024;
	/**
	 * These pieces join the generated SQL: commas separate insert columns, placeholders and SET
	 * pairs, "and" separates WHERE pairs, and each pair has the form name = ?.
	 */
	public final static String		C_FLAG_COMMA							= ",";
	public final static String		C_FLAG_AND								= "and";
	public final static String		C_FLAG_QUESTION							= "?";
	public final static String		C_FLAG_EQUAL							= "=";
	/**
	 * When true, every insert, update and delete helper prints the SQL text it built, and
	 * SelectTable2Map prints the query it was given, before running it.
	 */
	private static boolean			s_debug									= false;

	/**
	 * Read only inside onUpgrade's switch; a value that matches neither mode leaves the schema
	 * untouched while the callback still runs.
	 */
	private int						mUpgradeMode							= C_UPGRADE_MODE_CHANGE;
	private Callback				mCallback								= null;																	// custom
	/**
	 * The raw text is kept and parsed anew by parseConfig each time onCreate or onUpgrade runs;
	 * null or empty skips the config step and leaves only the callback.
	 */
	private String					mConfig									= null;																	// json format

	/**
	 * Only stores the config and callback, so a malformed config shows up later, when the first
	 * getWritableDatabase or getReadableDatabase call makes SQLiteOpenHelper run onCreate or
	 * onUpgrade. iVersionNew is the version compared against the file's stored version to pick
	 * which hook runs.
	 */
	public MSQLiteOpenHelper(Context oContext, String strFileDB, SQLiteDatabase.CursorFactory oFactory, int iVersionNew, DatabaseErrorHandler oHandler, String strConfig, Callback oCallback) throws Exception {
		super(oContext, strFileDB, oFactory, iVersionNew, oHandler);

		mConfig = strConfig;
		mCallback = oCallback;
	}

	/**
	 * Delegates with a null DatabaseErrorHandler, which leaves the platform's default handling of
	 * a corrupt file in place.
	 */
	public MSQLiteOpenHelper(Context oContext, String strFileDB, SQLiteDatabase.CursorFactory oFactory, int iVersionNew, String strConfig, Callback oCallback) throws Exception {
		this(oContext, strFileDB, oFactory, iVersionNew, null, strConfig, oCallback);
	}

	public int getUpgradeMode() {
		return mUpgradeMode;
	}

	/**
	 * The value is not checked. Set it before the open that triggers an upgrade, because onUpgrade
	 * reads the field only at that moment.
	 */
	public void setUpgradeMode(int iMode) {
		mUpgradeMode = iMode;
	}

	@Override
	public void onCreate(SQLiteDatabase oDB) {
		System.out.println(this.getClass().getName() + "\tonCreate start");

		// Failures are printed and rethrown, so the open fails. If a config step throws, the
		// callback is skipped as well.
		try {
			if (oDB == null) {
				throw new Exception("param db invalid");
			}

			// Without a config the method goes straight to the callback, so the callback alone may
			// create the whole schema.
			if (mConfig != null && !mConfig.isEmpty()) {
				MDBInfo oDBInfo = parseConfig(mConfig);
				if (oDBInfo == null) {
					throw new Exception("db info invalid");
				}

				// An empty create list is an error here, while the trunk branch of onUpgrade
				// accepts one.
				List<String> strSQL = oDBInfo.getCreateSQL();
				if (strSQL == null || strSQL.isEmpty()) {
					throw new Exception("get create sql fail");
				}

				// Statements run in the order MDBInfo returns them, so any statement that depends
				// on an earlier one must follow it in the config; null or empty entries are
				// skipped.
				for (String sql : strSQL) {
					if (sql == null || sql.isEmpty()) {
						continue;
					}
					oDB.execSQL(sql);
				}
			}

			// Runs after the config tables exist, so it can insert seed rows or create objects the
			// config does not describe.
			if (mCallback != null) {
				mCallback.onCreate(oDB);
			}
		} catch (Exception oException) {
			oException.printStackTrace();
			// The wrap is needed because the overridden hook cannot declare checked exceptions.
			throw new RuntimeException(oException);
		}

		System.out.println(this.getClass().getName() + "\tonCreate end");

	}

	/**
	 * Upgrade runs the config-driven schema step first, then the callback. Exceptions are printed
	 * and rethrown, so the upgrade is rolled back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase oDB, int iVersionOld, int iVersionNew) {
		System.out.println(this.getClass().getName() + String.format("\tonUpgrade start oVersion=%d, nVersion=%d", iVersionOld, iVersionNew));

		try {
			if (oDB == null) {
				throw new Exception("param db invalid");
			}

			if (mConfig != null && !mConfig.isEmpty()) {
				MDBInfo oDBInfo = parseConfig(mConfig);
				if (oDBInfo == null) {
					throw new Exception("db info invalid");
				}

				// The live schema has to be read before any statement runs, since trunk mode takes
				// its delete list from it and change mode compares the config against it.
				MDBInfo oDBInfoOld = parseDB(oDB);
				if (oDBInfoOld == null) {
					throw new Exception("parse db fail");
				}

				List<String> strSQL = null;

				// Example: the file holds tables a and b and the config describes a and c. Trunk
				// mode runs the old schema's delete statements for a and b and then the config's
				// create statements for a and c, so no rows are kept. Change mode passes the old
				// schema to getModifySQL on the config schema and runs whatever statements come
				// back.
				switch (mUpgradeMode) {
					case C_UPGRADE_MODE_TRUNK:
						// delete
						strSQL = oDBInfoOld.getDeleteSQL();
						// A null delete list is allowed and skips the removal step.
						if (strSQL != null) {
							for (String sql : strSQL) {
								if (sql == null || sql.isEmpty()) {
									continue;
								}
								oDB.execSQL(sql);
							}
						}

						// create
						strSQL = oDBInfo.getCreateSQL();
						// Only null fails here; an empty list passes and leaves no config tables
						// after the deletes.
						if (strSQL == null) {
							throw new Exception("get create sql fail");
						}

						for (String sql : strSQL) {
							if (sql == null || sql.isEmpty()) {
								continue;
							}
							oDB.execSQL(sql);
						}

						break;
					case C_UPGRADE_MODE_CHANGE:
						// modify
						strSQL = oDBInfo.getModifySQL(oDBInfoOld);
						// An empty list runs nothing; only null counts as failure.
						if (strSQL == null) {
							throw new Exception("get modify sql fail");
						}
						for (String sql : strSQL) {
							if (sql == null || sql.isEmpty()) {
								continue;
							}
							oDB.execSQL(sql);
						}
						break;
					// Any other mode value leaves the schema as it is.
					default:
						break;
				}
			}

			// The callback runs even without a config, after any schema statements have run.
			if (mCallback != null) {
				mCallback.onUpgrade(oDB, iVersionOld, iVersionNew);
			}
		} catch (Exception oException) {
			oException.printStackTrace();
			throw new RuntimeException(oException);
		}

		System.out.println(this.getClass().getName() + "\tonUpgrade end");
	}

	/**
	 * parse json config to db info
	 * 
	 * @param strConfig
	 */
	public static MDBInfo parseConfig(String strConfig) {
		// Returns null on every failure: null or empty text, a null MResult, or a conversion that
		// reports failure. The trace is printed first, so callers must check for null, as onCreate
		// and onUpgrade do.
		MDBInfo oDBInfo = null;

		try {
			if (strConfig == null || strConfig.isEmpty()) {
				throw new Exception("param is invalid");
			}

			// MTool converts the JSON text into an MDBInfo and reports success through getResult
			// rather than by throwing.
			MResult<MDBInfo> oResult = MTool.JsonString2Object(strConfig, MDBInfo.class);
			if (oResult == null) {
				throw new Exception("convert json to object fail");
			}
			if (!oResult.getResult()) {
				throw new Exception("convert json to object fail");
			}
			oDBInfo = oResult.getData();

		} catch (Exception oException) {
			oException.printStackTrace();
		}

		return oDBInfo;
	}

	/**
	 * parse sqlite db to object
	 * 
	 * @param oDB
	 */
	public static MDBInfo parseDB(SQLiteDatabase oDB) {
		MDBInfo oDBInfo = null;

		try {
			if (oDB == null) {
				throw new Exception("param db invalid");
			}

			// Rows are mapped onto MTableInfo by column name, so the selected name column fills
			// the name field.
			String strSQL = String.format("select name from sqlite_master where type = \'table\' ;");
			String[] arrayParam = null;
			MResult<List<MTableInfo>> oResult = MSQLiteOpenHelper.SelectTable2Object(oDB, strSQL, arrayParam, MTableInfo.class);
			if (oResult == null) {
				throw new Exception("get table name fail");
			}
			if (!oResult.getResult()) {
				throw new Exception("get table name fail");
			}

			List<MTableInfo> oListTable = oResult.getData();
			if (oListTable == null) {
				throw new Exception("get table name fail");
			}

			// This list receives only the tables that pass the filters below; oListTable may also
			// hold the system tables.
			List<MTableInfo> oList = new ArrayList<MTableInfo>();
			if (oList == null) {
				throw new Exception("create list fail");
			}

			for (MTableInfo iter : oListTable) {
				if (iter == null) {
					continue;
				}

				String strTable = iter.getName();
				if (strTable == null || strTable.isEmpty()) {
					continue;
				}

				// Skipped tables get no column lookup and are left out of the result.
				if (strTable.equalsIgnoreCase(C_SYSTEM_TABLE_ANDROID_METADATA)) {
					continue;
				}
				if (strTable.equalsIgnoreCase(C_SYSTEM_TABLE_SQLITE_SEQUENCE)) {
					continue;
				}

				// read the column info of the table
				strSQL = String.format("PRAGMA table_info(\"%s\");", strTable.replace("\"", "\"\""));
				// The name built above is wrapped in double quotes with any embedded quote
				// doubled, so a table named a"b is queried as "a""b" and still reads as one
				// identifier. Each row of the result describes one column of the table.
				MResult<List<MColumnInfo>> oResultColumn = MSQLiteOpenHelper.SelectTable2Object(oDB, strSQL, arrayParam, MColumnInfo.class);
				if (oResultColumn == null) {
					throw new Exception("get column info fail");
				}
				if (!oResultColumn.getResult()) {
					throw new Exception("get column info fail");
				}

				// The column list is attached as returned, without a null or empty check.
				List<MColumnInfo> listColumn = oResultColumn.getData();
				iter.setColumnInfo(listColumn);

				oList.add(iter);
			}

			// tbl_name is renamed to tableName because the result mapping matches column names to
			// declared field names, so this is what fills MIndexInfo's tableName field.
			strSQL = String.format("select name, tbl_name as tableName from sqlite_master where type = \'index\' ;");
			arrayParam = null;
			MResult<List<MIndexInfo>> oResultIndex = MSQLiteOpenHelper.SelectTable2Object(oDB, strSQL, arrayParam, MIndexInfo.class);
			if (oResultIndex == null) {
				throw new Exception("get index name fail");
			}
			if (!oResultIndex.getResult()) {
				throw new Exception("get index name fail");
			}

			List<MIndexInfo> oListIndex = oResultIndex.getData();
			if (oListIndex == null) {
				throw new Exception("get table name fail");
			}

			// Index entries are updated in place, so oListIndex itself becomes the index part of
			// the result; no index name is filtered out here.
			for (MIndexInfo iter : oListIndex) {
				if (iter == null) {
					continue;
				}

				String strIndex = iter.getName();
				if (strIndex == null || strIndex.isEmpty()) {
					continue;
				}

				// read the column info of the index
				strSQL = String.format("PRAGMA index_info(\"%s\");", strIndex.replace("\"", "\"\""));
				MResult<List<MColumnInfo>> oResultColumn = MSQLiteOpenHelper.SelectTable2Object(oDB, strSQL, arrayParam, MColumnInfo.class);
				if (oResultColumn == null) {
					throw new Exception("get column info fail");
				}
				if (!oResultColumn.getResult()) {
					throw new Exception("get column info fail");
				}

				List<MColumnInfo> listColumn = oResultColumn.getData();
				iter.setColumnInfo(listColumn);
			}

			// This line is reached only when every query above succeeded; any failure jumps to the
			// catch and leaves the result null.
			oDBInfo = new MDBInfo();
			if (oDBInfo == null) {
				throw new Exception("create MDBInfo fail");
			}

			oDBInfo.setTableInfo(oList);
			oDBInfo.setIndexInfo(oListIndex);

		} catch (Exception oException) {
			oException.printStackTrace();
		}

		return oDBInfo;
	}

	public static MResult<Boolean> isTableExist(SQLiteDatabase oDBIn, String strTableName) {
		// Returns success with true or false, or failure carrying the step number of the check
		// that failed. An exception from the query itself reports step 0, because iStep is set
		// only right before the deliberate throws.
		MResult<Boolean> oResult = null;
		int iStep = 0;
		try {
			if (oDBIn == null) {
				iStep = 1;
				throw new Exception(" param oDBIn is invalid ");
			}

			if (strTableName == null || strTableName.isEmpty()) {
				iStep = 2;
				throw new Exception(" param strTableName is invalid ");
			}

			// Type and name are bound as parameters, so the table name is matched as a value
			// rather than spliced into the SQL text.
			String strSQL = String.format("select 1 from sqlite_master where type= ? and name = ?; ");
			String[] arrayParam = { "table", strTableName };

			Cursor oCursor = oDBIn.rawQuery(strSQL, arrayParam);
			if (oCursor == null) {
				iStep = 20;
				throw new Exception(" query fail ");
			}

			boolean bResult = false;
			try {
				// The row count does not depend on the cursor position. More than one row for a
				// single name is reported as failure with step 41.
				oCursor.moveToLast();

				int iCount = oCursor.getCount();
				switch (iCount) {
					case 0:
						bResult = false;
						break;
					case 1:
						bResult = true;
						break;
					default:
						iStep = 41;
						throw new Exception(" query result invalid ");
				}
			} finally {
				// Closing in finally covers both the normal path and the throwing path, before the
				// outer catch builds the failure result.
				oCursor.close();
			}

			// As this class uses MResult, the arguments are the success flag, the step code as
			// text, the message and the data, in that order.
			oResult = new MResult<Boolean>(true, null, null, bResult);

		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<Boolean>(false, Integer.toString(iStep), oException.getMessage(), null);
		}

		return oResult;
	}

	public static MResult<Long> InsertTableByMap(SQLiteDatabase oDBIn, String strTableIn, Map<String, Object> mapValuesIn, String[] arrayColumnNoInsertIn) {
		// Builds one parameterised insert from the map entries. Example: map {name="a", age=3,
		// note=null} with no-insert list {"id"}, iterating name before age, gives insert into t
		// (name , age ) values(? , ? ); with values ["a", 3]. The note entry is dropped because
		// its value is null, so that column gets its default.
		MResult<Long> oResult = null;

		int iStep = 0;

		try {
			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is null");
			}

			if (strTableIn == null || strTableIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param strTableIn is invalid");
			}

			if (mapValuesIn == null || mapValuesIn.isEmpty()) {
				iStep = 3;
				throw new Exception("param mapValues is invalid");
			}

			List<Object> oListParam = new ArrayList<Object>();
			if (oListParam == null) {
				iStep = 4;
				throw new Exception("create list fail");
			}

			Map<String, Boolean> mapColumnNoInsertIn = null;
			// The no-insert names become a lookup map; a column is skipped only when its entry is
			// present and true.
			if (arrayColumnNoInsertIn != null) {
				mapColumnNoInsertIn = MTool.array2Map(arrayColumnNoInsertIn, true);
			}

			boolean bFirst = true;
			StringBuilder oStringBuilderColumn = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
			StringBuilder oStringBuilderValue = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
			// Column names, placeholders and oListParam grow together, so they stay aligned in
			// whatever order the map yields its keys.
			for (String strColumn : mapValuesIn.keySet()) {
				if (strColumn == null || strColumn.isEmpty()) {
					continue;
				}
				if (mapColumnNoInsertIn != null) {
					Boolean bTemp = mapColumnNoInsertIn.get(strColumn);
					if (bTemp != null && bTemp) {
						continue;
					}
				}
				Object oValue = mapValuesIn.get(strColumn);
				if (oValue == null) {
					continue;
				}

				if (bFirst) {
					bFirst = false;
					// key
					oStringBuilderColumn.append(strColumn);
					// value
					oStringBuilderValue.append(C_FLAG_QUESTION);
				} else {
					// key
					oStringBuilderColumn.append(" ").append(C_FLAG_COMMA).append(" ").append(strColumn).append(" ");
					// value
					oStringBuilderValue.append(" ").append(C_FLAG_COMMA).append(" ").append(C_FLAG_QUESTION).append(" ");
				}
				oListParam.add(oValue);
			}

			// Table and column names go into the text as given, and only the values are bound. If
			// every entry was skipped, the column list is empty and SQLite rejects the statement,
			// which is reported as failure with step 0.
			String strSQL = String.format("insert into %s (%s) values(%s);", strTableIn, oStringBuilderColumn, oStringBuilderValue);
			if (s_debug) {
				System.out.println(strSQL);
			}
			Object[] arrayParam = oListParam.toArray();
			oDBIn.execSQL(strSQL, arrayParam);

			// The data is 0, not a new row id, since execSQL returns nothing.
			oResult = new MResult<Long>(true, null, null, 0L);
		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<Long>(false, Integer.toString(iStep), oException.getMessage(), null);
		}

		return oResult;
	}

	public static MResult<List<Map<String, Object>>> SelectTable2Map(SQLiteDatabase oDBIn, String strSQLIn, String[] arrayParamIn, Map<String, Class> mapColumnIn) {
		// Reads every row into a map keyed by result column name. mapColumnIn may name a Java type
		// for a column to force how it is read. Columns not named in it, or every column when it
		// is null or empty, are read by their storage type.
		MResult<List<Map<String, Object>>> oResult = null;

		int iStep = 0;
		Cursor oCursor = null;
		try {
			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is null");
			}

			if (strSQLIn == null || strSQLIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param strSQLIn is null");
			}

			if (s_debug) {
				System.out.println(strSQLIn);
			}

			List<Map<String, Object>> listValuesOut = new ArrayList<Map<String, Object>>();
			if (listValuesOut == null) {
				iStep = 3;
				throw new Exception("create result data fail");
			}

			oCursor = oDBIn.rawQuery(strSQLIn, arrayParamIn);
			if (oCursor == null) {
				iStep = 4;
				throw new Exception("oDBIn.rawQuery fail");
			}

			if (mapColumnIn != null && !mapColumnIn.isEmpty()) {
				oCursor.moveToFirst();
				int iCount = oCursor.getCount();

				// moveToFirst followed by one moveToNext per pass visits each of the getCount rows
				// once; with zero rows the loop does not run and an empty list is returned.
				for (int row = 0; row < iCount; row++) {
					Map<String, Object> mapTemp = new HashMap<String, Object>();
					if (mapTemp == null) {
						iStep = 1001;
						throw new Exception("create map fail");
					}

					String[] arrayColumn = oCursor.getColumnNames();

					for (String strColumnName : arrayColumn) {
						if (strColumnName == null || strColumnName.isEmpty()) {
							continue;
						}

						int iColumn = oCursor.getColumnIndex(strColumnName);
						if (iColumn == -1) {
							continue;
						}

						Class oObjectType = mapColumnIn.get(strColumnName);

						if (oObjectType == null) {
							// no type given, use the column type of the database
							switch (oCursor.getType(iColumn)) {
								case 1:
									// readInteger yields an Integer when the value fits in int and
									// a Long otherwise.
									mapTemp.put(strColumnName, readInteger(oCursor, iColumn));

									break;
								case 2:
									mapTemp.put(strColumnName, oCursor.getDouble(iColumn));

									break;
								case 3:
									mapTemp.put(strColumnName, oCursor.getString(iColumn));

									break;
								case 4:
									mapTemp.put(strColumnName, oCursor.getBlob(iColumn));

									break;
							}

						} else {
							// A requested type outside this chain fails the whole query with step
							// 1041. Byte[] and byte[] both read the blob as byte[].
							if (oObjectType == String.class) {
								mapTemp.put(strColumnName, oCursor.getString(iColumn));
							} else if (oObjectType == Short.class || oObjectType == short.class) {
								mapTemp.put(strColumnName, oCursor.getShort(iColumn));
							} else if (oObjectType == Integer.class || oObjectType == int.class) {
								mapTemp.put(strColumnName, oCursor.getInt(iColumn));
							} else if (oObjectType == Long.class || oObjectType == long.class) {
								mapTemp.put(strColumnName, oCursor.getLong(iColumn));
							} else if (oObjectType == Float.class || oObjectType == float.class) {
								mapTemp.put(strColumnName, oCursor.getFloat(iColumn));
							} else if (oObjectType == Double.class || oObjectType == double.class) {
								mapTemp.put(strColumnName, oCursor.getDouble(iColumn));
							} else if (oObjectType == Byte[].class || oObjectType == byte[].class) {
								mapTemp.put(strColumnName, oCursor.getBlob(iColumn));
							} else {
								iStep = 1041;
								throw new Exception("objectType is error");
							}
						}
					}

					listValuesOut.add(mapTemp);

					oCursor.moveToNext();
				}
			} else {
				oCursor.moveToFirst();
				int iCount = oCursor.getCount();

				for (int row = 0; row < iCount; row++) {
					Map<String, Object> mapTemp = new HashMap<String, Object>();
					if (mapTemp == null) {
						iStep = 41;
						throw new Exception("create map fail");
					}

					String[] arrayColumn = oCursor.getColumnNames();

					for (String strColumnName : arrayColumn) {

						if (strColumnName == null || strColumnName.isEmpty()) {
							continue;
						}

						int iColumn = oCursor.getColumnIndex(strColumnName);
						if (iColumn == -1) {
							continue;
						}

						// Every column here is read by storage type, the same way as the untyped
						// columns in the branch above.
						switch (oCursor.getType(iColumn)) {
							case 1:
								mapTemp.put(strColumnName, readInteger(oCursor, iColumn));

								break;
							case 2:
								mapTemp.put(strColumnName, oCursor.getDouble(iColumn));

								break;
							case 3:
								mapTemp.put(strColumnName, oCursor.getString(iColumn));

								break;
							case 4:
								mapTemp.put(strColumnName, oCursor.getBlob(iColumn));

								break;
						}

					}

					listValuesOut.add(mapTemp);

					oCursor.moveToNext();
				}

			}

			oResult = new MResult<List<Map<String, Object>>>(true, null, null, listValuesOut);

		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<List<Map<String, Object>>>(false, Integer.toString(iStep), oException.getMessage(), null);
		} finally {
			// The cursor is closed on both success and failure, after the result has been built.
			if (oCursor != null) {
				oCursor.close();
			}
		}

		return oResult;
	}

	public static MResult<Long> UpdateTableByMap(SQLiteDatabase oDBIn, String strTableIn, Map<String, Object> mapValuesIn, String[] arrayColumnWhereIn, String[] arrayColumnIgnoreIn) {
		// Splits the map into WHERE pairs for columns named in arrayColumnWhereIn and SET pairs
		// for all other columns, skipping null values and ignored columns. Example: map {id=7,
		// name="x"} with where {"id"} gives update t set  name = ?  where  id = ? ; with values
		// ["x", 7].
		MResult<Long> oResult = null;

		int iStep = 0;
		try {
			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is null");
			}

			if (strTableIn == null || strTableIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param strTable is invalid");
			}

			if (mapValuesIn == null || mapValuesIn.isEmpty()) {
				iStep = 3;
				throw new Exception("param mapValuesIn is invalid");
			}

			// Only null is rejected here. If no non-null value lands in the WHERE group, the
			// statement ends in an empty where clause that SQLite rejects, reported with step 0.
			if (arrayColumnWhereIn == null) {
				iStep = 4;
				throw new Exception("param arrayColumnWhereIn is null");
			}

			List<Object> listParamSet = new ArrayList<Object>();
			if (listParamSet == null) {
				iStep = 5;
				throw new Exception("create list fail");
			}

			List<Object> listParamWhere = new ArrayList<Object>();
			if (listParamWhere == null) {
				iStep = 6;
				throw new Exception("create list fail");
			}

			Map<String, Boolean> mapColumnWhere = MTool.array2Map(arrayColumnWhereIn, true);
			if (mapColumnWhere == null) {
				iStep = 7;
				throw new Exception("array2Map fail");
			}

			Map<String, Boolean> mapColumnIgnore = null;

			if (arrayColumnIgnoreIn != null && arrayColumnIgnoreIn.length > 0) {
				mapColumnIgnore = MTool.array2Map(arrayColumnIgnoreIn, true);
				if (mapColumnIgnore == null) {
					iStep = 8;
					throw new Exception("array2Map fail");
				}
			}

			boolean bFirstSet = true;
			boolean bFirstWhere = true;
			StringBuilder oStringBuilderSet = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
			StringBuilder oStringBuilderWhere = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);

			for (String strColumn : mapValuesIn.keySet()) {
				if (strColumn == null || strColumn.isEmpty()) {
					continue;
				}

				Object oValue = mapValuesIn.get(strColumn);
				if (oValue == null) {
					continue;
				}

				// The ignore list is checked before the WHERE test, so a name that is in both
				// lists is dropped from the statement entirely.
				if (mapColumnIgnore != null) {
					Boolean bTempIgnore = mapColumnIgnore.get(strColumn);
					if (bTempIgnore != null && bTempIgnore) {
						continue;
					}
				}

				// A column belongs to WHERE only when its lookup entry is present and true; every
				// other column goes to SET.
				Boolean bTempWhere = mapColumnWhere.get(strColumn);
				if (bTempWhere != null && bTempWhere) {
					if (bFirstWhere) {
						bFirstWhere = false;
						oStringBuilderWhere.append(" ").append(strColumn).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
					} else {
						oStringBuilderWhere.append(" ").append(C_FLAG_AND).append(" ").append(strColumn).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
					}

					listParamWhere.add(oValue);
				} else {
					if (bFirstSet) {
						bFirstSet = false;
						oStringBuilderSet.append(" ").append(strColumn).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
					} else {
						oStringBuilderSet.append(" ").append(C_FLAG_COMMA).append(" ").append(strColumn).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
					}
					listParamSet.add(oValue);
				}

			}

			String strSQL = String.format("update %s set %s where %s;", strTableIn, oStringBuilderSet, oStringBuilderWhere);
			if (s_debug) {
				System.out.println(strSQL);
			}
			// SET values come first and WHERE values after, which matches the order of the
			// placeholders in the text.
			listParamSet.addAll(listParamWhere);
			Object[] arrayParam = listParamSet.toArray();
			oDBIn.execSQL(strSQL, arrayParam);

			oResult = new MResult<Long>(true, null, null, 0L);

		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<Long>(false, Integer.toString(iStep), oException.getMessage(), null);
		}

		return oResult;
	}

	public static MResult<Long> DeleteTableByMap(SQLiteDatabase oDBIn, String strTableIn, Map<String, Object> mapValuesIn, String[] arrayColumnWhereIn) {
		// The WHERE clause follows arrayColumnWhereIn's order, with one name = ? per non-empty
		// name joined by "and". Each value is mapValuesIn.get for that name, so a name missing
		// from the map contributes null. Example: where {"id", "kind"} with map {id=7, kind="x"}
		// gives delete from t where  id = ?  and kind = ? ; with [7, "x"].
		MResult<Long> oResult = null;

		int iStep = 0;
		try {
			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is null");
			}

			if (strTableIn == null || strTableIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param strTable is invalid");
			}

			if (mapValuesIn == null || mapValuesIn.isEmpty()) {
				iStep = 3;
				throw new Exception("param mapValuesIn is invalid");
			}

			// A non-empty array is required, but if all its names are null or empty the where text
			// is still empty and SQLite rejects the statement, reported with step 0.
			if (arrayColumnWhereIn == null || arrayColumnWhereIn.length <= 0) {
				iStep = 4;
				throw new Exception("param arrayColumnWhereIn is null");
			}

			List<Object> listParamWhere = new ArrayList<Object>();
			if (listParamWhere == null) {
				iStep = 5;
				throw new Exception("create list fail");
			}

			boolean bFirstWhere = true;
			StringBuilder oStringBuilderWhere = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);

			for (String strColumn : arrayColumnWhereIn) {
				if (strColumn == null || strColumn.isEmpty()) {
					continue;
				}

				if (bFirstWhere) {
					bFirstWhere = false;
					oStringBuilderWhere.append(" ").append(strColumn).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
				} else {
					oStringBuilderWhere.append(" ").append(C_FLAG_AND).append(" ").append(strColumn).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
				}

				listParamWhere.add(mapValuesIn.get(strColumn));
			}

			String strSQL = String.format("delete from %s where %s;", strTableIn, oStringBuilderWhere);
			if (s_debug) {
				System.out.println(strSQL);
			}
			Object[] arrayParam = listParamWhere.toArray();
			oDBIn.execSQL(strSQL, arrayParam);

			oResult = new MResult<Long>(true, null, null, 0L);

		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<Long>(false, Integer.toString(iStep), oException.getMessage(), null);
		}

		return oResult;
	}

	public static <T> MResult<Long> InsertTableByObject(SQLiteDatabase oDBIn, String strTableIn, T oValuesIn, String[] arrayColumnNoInsertIn) {
		// Column names are the object's own declared non-static field names. getDeclaredFields
		// covers only the object's own class, so inherited fields are not included. Fields with a
		// null value, or named in the no-insert list, are left out.
		MResult<Long> oResult = null;

		int iStep = 0;
		try {
			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is invalid");
			}

			if (strTableIn == null || strTableIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param strTableIn is invalid");
			}

			if (oValuesIn == null) {
				iStep = 3;
				throw new Exception("param oValuesIn is invalid");
			}

			Map<String, Boolean> mapColumnNoInsertIn = null;
			if (arrayColumnNoInsertIn != null) {
				mapColumnNoInsertIn = MTool.array2Map(arrayColumnNoInsertIn, true);
			}

			Class oClass = oValuesIn.getClass();
			if (oClass == null) {
				iStep = 4;
				throw new Exception("get class fail");
			}

			Field[] oFields = oClass.getDeclaredFields();
			if (oFields == null) {
				iStep = 5;
				throw new Exception("get field fail");
			}
			if (oFields.length <= 0) {
				iStep = 6;
				throw new Exception("field info invalid ");
			}

			List<Object> listParam = new ArrayList<Object>();
			if (listParam == null) {
				iStep = 7;
				throw new Exception("create list fail");
			}

			boolean bFirst = true;
			StringBuilder oStringBuilderColumn = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
			StringBuilder oStringBuilderValue = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);

			// getDeclaredFields has no guaranteed order, which does no harm because each column is
			// appended together with its placeholder and its value.
			for (int i = 0; i < oFields.length; i++) {
				if (oFields[i] == null) {
					continue;
				}

				int iModifier = oFields[i].getModifiers();
				boolean bIsStatic = Modifier.isStatic(iModifier);
				if (bIsStatic) {
					continue;
				}

				String strFieldName = oFields[i].getName();
				if (strFieldName == null || strFieldName.isEmpty()) {
					continue;
				}

				// MTool reads the field by name, and the result is bound as returned.
				Object oValue = MTool.getValue(oValuesIn, strFieldName);
				if (oValue == null) {
					continue;
				}

				if (mapColumnNoInsertIn != null) {
					Boolean bTemp = mapColumnNoInsertIn.get(strFieldName);
					if (bTemp != null && bTemp) {
						continue;
					}
				}

				if (bFirst) {
					bFirst = false;
					oStringBuilderColumn.append(strFieldName);
					oStringBuilderValue.append(C_FLAG_QUESTION);
				} else {
					oStringBuilderColumn.append(" ").append(C_FLAG_COMMA).append(" ").append(strFieldName).append(" ");
					oStringBuilderValue.append(" ").append(C_FLAG_COMMA).append(" ").append(C_FLAG_QUESTION).append(" ");
				}
				listParam.add(oValue);
			}

			// If no field passes the filters, the column list is empty and SQLite rejects the
			// statement, reported as step 0.
			String strSQL = String.format("insert into %s (%s) values(%s);", strTableIn, oStringBuilderColumn, oStringBuilderValue);
			if (s_debug) {
				System.out.println(strSQL);
			}
			Object[] arrayParam = listParam.toArray();
			oDBIn.execSQL(strSQL, arrayParam);

			// The success data here is null, whereas the map insert returns 0.
			oResult = new MResult<Long>(true, null, null, null);
		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<Long>(false, Integer.toString(iStep), oException.getMessage(), null);
		}

		return oResult;
	}

	public static <T> MResult<Long> InsertTableByObject(SQLiteDatabase oDBIn, String strTableIn, List<T> listValuesIn, String[] arrayColumnNoInsertIn) {
		// Runs one insert per non-null item, each built like the single-object version, with the
		// field list taken once from the first item's class. A failure stops the loop, and rows
		// inserted for earlier items are not undone by this method.
		MResult<Long> oResult = null;

		int iStep = 0;
		try {

			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is invalid");
			}

			if (strTableIn == null || strTableIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param strTableIn is invalid");
			}

			if (listValuesIn == null || listValuesIn.isEmpty()) {
				iStep = 3;
				throw new Exception("param oValuesIn is invalid");
			}

			Map<String, Boolean> mapColumnNoInsertIn = null;
			if (arrayColumnNoInsertIn != null) {
				mapColumnNoInsertIn = MTool.array2Map(arrayColumnNoInsertIn, true);
			}

			// the fields are taken from the first item of the list
			Field[] oFields = null;
			{
				// The first item must be non-null because it supplies the class; later null items
				// are simply skipped.
				T oValuesIn = listValuesIn.get(0);
				if (oValuesIn == null) {
					iStep = 4;
					throw new Exception("list item is invalid");
				}

				Class oClass = oValuesIn.getClass();
				if (oClass == null) {
					iStep = 5;
					throw new Exception("get class fail");
				}

				oFields = oClass.getDeclaredFields();
				if (oFields == null) {
					iStep = 6;
					throw new Exception("get field fail");
				}
				if (oFields.length <= 0) {
					iStep = 7;
					throw new Exception("field info invalid ");
				}
			}

			List<Object> listParam = new ArrayList<Object>();
			if (listParam == null) {
				iStep = 8;
				throw new Exception("create list fail");
			}
			int iCount = listValuesIn.size();

			for (int j = 0; j < iCount; j++) {
				T oValuesIn = listValuesIn.get(j);
				if (oValuesIn == null) {
					continue;
				}

				// The builders are created anew and the value list is cleared for each item, so an
				// item whose null fields differ from its neighbours gets its own column list.
				boolean bFirst = true;
				StringBuilder oStringBuilderColumn = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
				StringBuilder oStringBuilderValue = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);

				listParam.clear();

				for (int i = 0; i < oFields.length; i++) {
					if (oFields[i] == null) {
						continue;
					}

					int iModifier = oFields[i].getModifiers();
					boolean bIsStatic = Modifier.isStatic(iModifier);
					if (bIsStatic) {
						continue;
					}

					String strFieldName = oFields[i].getName();
					if (strFieldName == null || strFieldName.isEmpty()) {
						continue;
					}

					Object oValue = MTool.getValue(oValuesIn, strFieldName);
					if (oValue == null) {
						continue;
					}

					if (mapColumnNoInsertIn != null) {
						Boolean bTemp = mapColumnNoInsertIn.get(strFieldName);
						if (bTemp != null && bTemp) {
							continue;
						}
					}

					if (bFirst) {
						bFirst = false;
						oStringBuilderColumn.append(strFieldName);
						oStringBuilderValue.append(C_FLAG_QUESTION);
					} else {
						oStringBuilderColumn.append(" ").append(C_FLAG_COMMA).append(" ").append(strFieldName).append(" ");
						oStringBuilderValue.append(" ").append(C_FLAG_COMMA).append(" ").append(C_FLAG_QUESTION).append(" ");
					}
					listParam.add(oValue);
				}

				String strSQL = String.format("insert into %s (%s) values(%s);", strTableIn, oStringBuilderColumn, oStringBuilderValue);
				if (s_debug) {
					System.out.println(strSQL);
				}
				Object[] arrayParam = listParam.toArray();
				oDBIn.execSQL(strSQL, arrayParam);
			}

			oResult = new MResult<Long>(true, null, null, null);
		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<Long>(false, Integer.toString(iStep), oException.getMessage(), null);
		}

		return oResult;
	}

	public static <T> MResult<List<T>> SelectTable2Object(SQLiteDatabase oDBIn, String strSQLIn, String[] arrayParamIn, Class<T> oObject) {
		// Creates one T per row through its no-argument constructor and copies each result column
		// into the declared field with the same name, converting by the field's type. Columns with
		// no such field, and fields of a type outside the chain below (boolean, for instance), are
		// left at their default.
		MResult<List<T>> oResult = null;

		int iStep = 0;
		Cursor oCursor = null;
		try {

			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is invalid");
			}

			if (strSQLIn == null || strSQLIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param oDBIn is invalid");
			}

			if (oObject == null) {
				iStep = 3;
				throw new Exception("param oDBIn is invalid");
			}

			List<T> listValuesOut = new ArrayList<T>();
			if (listValuesOut == null) {
				iStep = 4;
				throw new Exception("create list fail");
			}

			oCursor = oDBIn.rawQuery(strSQLIn, arrayParamIn);
			if (oCursor == null) {
				iStep = 5;
				throw new Exception("query fail");
			}
			// Column names are read once, before the row loop, since every row has the same
			// columns.
			String[] arrayColumnS = oCursor.getColumnNames();
			if (arrayColumnS == null || arrayColumnS.length <= 0) {
				iStep = 6;
				throw new Exception("get column name fail");
			}

			oCursor.moveToFirst();
			int iCount = oCursor.getCount();

			for (int j = 0; j < iCount; j++) {
				// newInstance needs an accessible no-argument constructor. If it throws, the call
				// fails with step 0 rather than 100.
				T oTemp = oObject.newInstance();
				if (oTemp == null) {
					iStep = 100;
					throw new Exception("create object fail");
				}

				for (int i = 0; i < arrayColumnS.length; i++) {
					if (arrayColumnS[i] == null || arrayColumnS[i].isEmpty()) {
						continue;
					}

					int iColumn = oCursor.getColumnIndex(arrayColumnS[i]);
					if (iColumn == -1) {
						continue;
					}

					Field oField = null;
					try {
						// getDeclaredField throws when the class declares no field with this exact
						// name. The trace is printed and the column is skipped, so a query may
						// return more columns than T has fields.
						oField = oObject.getDeclaredField(arrayColumnS[i]);

						if (oField == null) {
							continue;
						}

					} catch (Exception oException) {
						oException.printStackTrace();
						continue;
					}

					Class oObjectType = oField.getType();
					if (oObjectType == null) {
						continue;
					}

					if (oObjectType == String.class) {
						MTool.setValue(oTemp, arrayColumnS[i], oCursor.getString(iColumn));
					} else if (oObjectType == Short.class || oObjectType == short.class) {
						MTool.setValue(oTemp, arrayColumnS[i], oCursor.getShort(iColumn));
					} else if (oObjectType == Integer.class || oObjectType == int.class) {
						MTool.setValue(oTemp, arrayColumnS[i], oCursor.getInt(iColumn));
					} else if (oObjectType == Long.class || oObjectType == long.class) {
						MTool.setValue(oTemp, arrayColumnS[i], oCursor.getLong(iColumn));
					} else if (oObjectType == Float.class || oObjectType == float.class) {
						MTool.setValue(oTemp, arrayColumnS[i], oCursor.getFloat(iColumn));
					} else if (oObjectType == Double.class || oObjectType == double.class) {
						MTool.setValue(oTemp, arrayColumnS[i], oCursor.getDouble(iColumn));
					} else if (oObjectType == byte[].class) {
						MTool.setValue(oTemp, arrayColumnS[i], oCursor.getBlob(iColumn));
					}
				}

				listValuesOut.add(oTemp);

				oCursor.moveToNext();
			}

			oResult = new MResult<List<T>>(true, null, null, listValuesOut);

		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<List<T>>(false, Integer.toString(iStep), oException.getMessage(), null);
		} finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}

		return oResult;
	}

	public static <T> MResult<Long> UpdateTableByObject(SQLiteDatabase oDBIn, String strTableIn, T oValuesIn, String[] arrayColumnWhere, String[] arrayColumnIgnore) {
		// Splits fields into SET and WHERE parts like UpdateTableByMap. The candidates are the
		// object's declared non-static fields with non-null values. Both parts are checked before
		// any SQL is built: no SET field gives step 201 and no WHERE field gives step 202.
		MResult<Long> oResult = null;

		int iStep = 0;
		try {

			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is invalid");
			}

			if (strTableIn == null || strTableIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param strTableIn is invalid");
			}

			if (oValuesIn == null) {
				iStep = 3;
				throw new Exception("param oValuesIn is invalid");
			}

			// Starting from an empty map makes a null where array fail the emptiness check with
			// step 4.
			Map<String, Boolean> mapWhere = new HashMap<String, Boolean>();
			if (arrayColumnWhere != null) {
				mapWhere = MTool.array2Map(arrayColumnWhere, true);
			}

			if (mapWhere == null || mapWhere.isEmpty()) {
				iStep = 4;
				throw new Exception("param arrayColumnWhere is invalid");
			}

			Map<String, Boolean> mapColumnIgnore = null;

			if (arrayColumnIgnore != null && arrayColumnIgnore.length > 0) {
				mapColumnIgnore = MTool.array2Map(arrayColumnIgnore, true);
				if (mapColumnIgnore == null) {
					iStep = 20;
					throw new Exception("array2Map fail");
				}
			}

			Class oClass = oValuesIn.getClass();
			if (oClass == null) {
				iStep = 21;
				throw new Exception("get class fail");
			}

			Field[] oFields = oClass.getDeclaredFields();
			if (oFields == null) {
				iStep = 22;
				throw new Exception("get field fail");
			}
			if (oFields.length <= 0) {
				iStep = 23;
				throw new Exception("field info invalid");
			}

			List<Object> listParamSet = new ArrayList<Object>();
			if (listParamSet == null) {
				iStep = 25;
				throw new Exception("create list fail");
			}

			List<Object> listParamWhere = new ArrayList<Object>();
			if (listParamWhere == null) {
				iStep = 26;
				throw new Exception("create list fail");
			}

			boolean bFirstSet = true;
			boolean bFirstWhere = true;
			StringBuilder oStringBuilderSet = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
			StringBuilder oStringBuilderWhere = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
			for (int i = 0; i < oFields.length; i++) {
				if (oFields[i] == null) {
					continue;
				}

				int iModifier = oFields[i].getModifiers();
				boolean bIsStatic = Modifier.isStatic(iModifier);
				if (bIsStatic) {
					continue;
				}

				String strFieldName = oFields[i].getName();
				if (strFieldName == null || strFieldName.isEmpty()) {
					continue;
				}

				Object oValue = MTool.getValue(oValuesIn, strFieldName);
				if (oValue == null) {
					continue;
				}

				if (mapColumnIgnore != null) {
					Boolean bTempIgnore = mapColumnIgnore.get(strFieldName);
					if (bTempIgnore != null && bTempIgnore) {
						continue;
					}
				}

				// The ignore check above runs first, so a field listed in both arrays is neither
				// set nor matched.
				Boolean bTempWhere = mapWhere.get(strFieldName);

				if (bTempWhere != null && bTempWhere) {
					if (bFirstWhere) {
						bFirstWhere = false;
						oStringBuilderWhere.append(" ").append(strFieldName).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
					} else {
						oStringBuilderWhere.append(" ").append(C_FLAG_AND).append(" ").append(strFieldName).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
					}

					listParamWhere.add(oValue);
				} else {
					if (bFirstSet) {
						bFirstSet = false;
						oStringBuilderSet.append(" ").append(strFieldName).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
					} else {
						oStringBuilderSet.append(" ").append(C_FLAG_COMMA).append(" ").append(strFieldName).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
					}

					listParamSet.add(oValue);
				}
			}

			if (bFirstSet) {
				iStep = 201;
				throw new Exception("set part is invalid");
			}

			if (bFirstWhere) {
				iStep = 202;
				throw new Exception("where part is invalid");
			}

			String strSQL = String.format("update %s set %s where %s;", strTableIn, oStringBuilderSet, oStringBuilderWhere);
			if (s_debug) {
				System.out.println(strSQL);
			}
			// SET values come before WHERE values, which matches the placeholder order in the
			// text.
			listParamSet.addAll(listParamWhere);
			Object[] arrayParam = listParamSet.toArray();
			oDBIn.execSQL(strSQL, arrayParam);

			oResult = new MResult<Long>(true, null, null, 0L);

		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<Long>(false, Integer.toString(iStep), oException.getMessage(), null);
		}

		return oResult;

	}

	public static <T> MResult<Long> UpdateTableByObject(SQLiteDatabase oDBIn, String strTableIn, List<T> listValuesIn, String[] arrayColumnWhere, String[] arrayColumnIgnore) {
		// Runs one update per non-null item, using the first item's field list. There is no 201 or
		// 202 check here, so an item with an empty SET or WHERE part yields a statement SQLite
		// rejects, which ends the loop with step 0. Updates already run for earlier items are not
		// undone by this method.
		MResult<Long> oResult = null;

		int iStep = 0;
		try {

			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is invalid");
			}

			if (strTableIn == null || strTableIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param strTableIn is invalid");
			}

			if (listValuesIn == null || listValuesIn.isEmpty()) {
				iStep = 3;
				throw new Exception("param oValuesIn is invalid");
			}

			Map<String, Boolean> mapWhere = new HashMap<String, Boolean>();
			if (arrayColumnWhere != null) {
				mapWhere = MTool.array2Map(arrayColumnWhere, true);
			}

			if (mapWhere == null || mapWhere.isEmpty()) {
				iStep = 4;
				throw new Exception("param arrayColumnWhere is invalid");
			}

			Map<String, Boolean> mapColumnIgnore = null;

			if (arrayColumnIgnore != null && arrayColumnIgnore.length > 0) {
				mapColumnIgnore = MTool.array2Map(arrayColumnIgnore, true);
				if (mapColumnIgnore == null) {
					iStep = 20;
					throw new Exception("array2Map fail");
				}
			}

			// the fields are taken from the first item of the list
			Field[] oFields = null;
			{
				// The first item supplies the class whose declared fields are used for every item.
				T oValuesIn = listValuesIn.get(0);
				if (oValuesIn == null) {
					iStep = 21;
					throw new Exception("list item is invalid");
				}

				Class oClass = oValuesIn.getClass();
				if (oClass == null) {
					iStep = 21;
					throw new Exception("get class fail");
				}

				oFields = oClass.getDeclaredFields();
				if (oFields == null) {
					iStep = 22;
					throw new Exception("get field fail");
				}
				if (oFields.length <= 0) {
					iStep = 23;
					throw new Exception("field info invalid");
				}

			}

			List<Object> listParamSet = new ArrayList<Object>();
			if (listParamSet == null) {
				iStep = 25;
				throw new Exception("create list fail");
			}

			List<Object> listParamWhere = new ArrayList<Object>();
			if (listParamWhere == null) {
				iStep = 26;
				throw new Exception("create list fail");
			}

			int iCount = listValuesIn.size();
			for (int j = 0; j < iCount; j++) {

				T oValuesIn = listValuesIn.get(j);
				if (oValuesIn == null) {
					continue;
				}

				boolean bFirstSet = true;
				boolean bFirstWhere = true;
				StringBuilder oStringBuilderSet = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
				StringBuilder oStringBuilderWhere = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
				// Clearing both lists for each item keeps each statement's values aligned with its
				// own placeholders.
				listParamSet.clear();
				listParamWhere.clear();

				for (int i = 0; i < oFields.length; i++) {
					if (oFields[i] == null) {
						continue;
					}

					int iModifier = oFields[i].getModifiers();
					boolean bIsStatic = Modifier.isStatic(iModifier);
					if (bIsStatic) {
						continue;
					}

					String strFieldName = oFields[i].getName();
					if (strFieldName == null || strFieldName.isEmpty()) {
						continue;
					}

					Object oValue = MTool.getValue(oValuesIn, strFieldName);
					if (oValue == null) {
						continue;
					}

					if (mapColumnIgnore != null) {
						Boolean bTempIgnore = mapColumnIgnore.get(strFieldName);
						if (bTempIgnore != null && bTempIgnore) {
							continue;
						}
					}

					Boolean bTempWhere = mapWhere.get(strFieldName);

					if (bTempWhere != null && bTempWhere) {
						if (bFirstWhere) {
							bFirstWhere = false;
							oStringBuilderWhere.append(" ").append(strFieldName).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
						} else {
							oStringBuilderWhere.append(" ").append(C_FLAG_AND).append(" ").append(strFieldName).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
						}

						listParamWhere.add(oValue);
					} else {
						if (bFirstSet) {
							bFirstSet = false;
							oStringBuilderSet.append(" ").append(strFieldName).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
						} else {
							oStringBuilderSet.append(" ").append(C_FLAG_COMMA).append(" ").append(strFieldName).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
						}

						listParamSet.add(oValue);
					}
				}

				String strSQL = String.format("update %s set %s where %s;", strTableIn, oStringBuilderSet, oStringBuilderWhere);
				if (s_debug) {
					System.out.println(strSQL);
				}
				listParamSet.addAll(listParamWhere);
				Object[] arrayParam = listParamSet.toArray();
				oDBIn.execSQL(strSQL, arrayParam);
			}

			oResult = new MResult<Long>(true, null, null, 0L);

		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<Long>(false, Integer.toString(iStep), oException.getMessage(), null);
		}

		return oResult;

	}

	public static MResult<Long> DeleteTableByObject(SQLiteDatabase oDBIn, String strTableIn, Object oValuesIn, String[] arrayColumnWhereIn) {
		// The WHERE clause lists the names in arrayColumnWhereIn order, and each value is read
		// from the object's field with that name. A null field value is bound as is, not skipped.
		// getDeclaredField throws for a name the class does not declare, so such a name fails the
		// whole call with step 0 instead of being skipped.
		MResult<Long> oResult = null;

		int iStep = 0;
		try {
			if (oDBIn == null) {
				iStep = 1;
				throw new Exception("param oDBIn is null");
			}

			if (strTableIn == null || strTableIn.isEmpty()) {
				iStep = 2;
				throw new Exception("param strTable is invalid");
			}

			if (oValuesIn == null) {
				iStep = 3;
				throw new Exception("param objectIn is invalid");
			}

			if (arrayColumnWhereIn == null || arrayColumnWhereIn.length <= 0) {
				iStep = 4;
				throw new Exception("param arrayColumnWhereIn is null");
			}

			Class<?> oClass = oValuesIn.getClass();
			if (oClass == null) {
				iStep = 5;
				throw new Exception("get class fail");
			}

			List<Object> listParamWhere = new ArrayList<Object>();
			if (listParamWhere == null) {
				iStep = 6;
				throw new Exception("create list fail");
			}

			boolean bFirstWhere = true;
			StringBuilder oStringBuilderWhere = new StringBuilder(C_STRING_BUILD_BUFFER_SIZE);
			for (String strColumn : arrayColumnWhereIn) {
				if (strColumn == null || strColumn.isEmpty()) {
					continue;
				}

				Field oField = oClass.getDeclaredField(strColumn);
				if (oField == null) {
					continue;
				}

				Object oValue = MTool.getValue(oValuesIn, strColumn);

				if (bFirstWhere) {
					bFirstWhere = false;
					oStringBuilderWhere.append(" ").append(strColumn).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
				} else {
					oStringBuilderWhere.append(" ").append(C_FLAG_AND).append(" ").append(strColumn).append(" ").append(C_FLAG_EQUAL).append(" ").append(C_FLAG_QUESTION).append(" ");
				}
				listParamWhere.add(oValue);
			}

			String strSQL = String.format("delete from %s where %s;", strTableIn, oStringBuilderWhere);
			if (s_debug) {
				System.out.println(strSQL);
			}
			Object[] arrayParam = listParamWhere.toArray();
			oDBIn.execSQL(strSQL, arrayParam);

			oResult = new MResult<Long>(true, null, null, 0L);

		} catch (Exception oException) {
			oException.printStackTrace();

			oResult = new MResult<Long>(false, Integer.toString(iStep), oException.getMessage(), null);
		}

		return oResult;

	}

	private static Object readInteger(Cursor oCursor, int iColumn) {
		// Returns an Integer when the 64-bit value survives a round trip through int, and a Long
		// otherwise. Example: 42 casts to 42 and comes back as Integer 42, while 3000000000 casts
		// to -1294967296, the comparison fails, and Long 3000000000 is returned.
		long lValue = oCursor.getLong(iColumn);
		if (lValue == (int) lValue) {
			return Integer.valueOf((int) lValue);
		}
		return Long.valueOf(lValue);
	}

	/**
	 * These hooks run after the config-driven SQL in onCreate and onUpgrade, and also when no
	 * config is set. Exceptions they throw are printed and rethrown by the helper.
	 */
	public interface Callback {
		/**
		 * Receives the same open database the helper used, within the same open call.
		 */
		void onCreate(SQLiteDatabase db);

		/**
		 * Gets the old and new version numbers exactly as SQLiteOpenHelper passed them to
		 * onUpgrade.
		 */
		void onUpgrade(SQLiteDatabase db, int iVersionOld, int iVersionNew);
	}

}
