/*
 * Loads area records from the TableArea table of the database obtained from MDBManagerClient:
 * either all areas at one level, or the children of a named area. Both methods open a readable
 * database and run a parameterised query. They map the rows to AreaInfo through
 * MSQLiteOpenHelper.SelectTable2Object, and turn any failure into a printed stack trace and a null
 * return.
 */
package com.app.eye_candy.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbelio.mitch.MResult;
import com.valbelio.mitch.config.db.MDBManagerClient;
import com.valbelio.mitch.db.MSQLiteOpenHelper;

import java.util.List;

public class AreaManager {

	/**
	 * Returns the areas at the given level in recordID order, or null if the query throws or its
	 * result is null or unsuccessful, so callers must check for null.
	 */
	public static List<AreaInfo> getAreas(int level) {
		List<AreaInfo> listArea = null;
		Cursor cursor = null;
		try {
			MDBManagerClient dbManager = new MDBManagerClient();
			SQLiteOpenHelper errorInfoHelper = dbManager.getHelper("1");
			SQLiteDatabase db = errorInfoHelper.getReadableDatabase();

			String strSQL = " select * from TableArea "
					+ " where "
					+ " level = ? order by recordID ";
			// The level is bound as its decimal text, so 2 becomes "2", and the value is never
			// spliced into the SQL string.
			String[] arrayParam = new String[] { Integer.toString(level) };

			MResult<List<AreaInfo>> dbResult = MSQLiteOpenHelper
					.SelectTable2Object(db, strSQL, arrayParam, AreaInfo.class);
			if (dbResult != null && dbResult.getResult() == true) {
				listArea = dbResult.getData();
			} else {
				throw new Exception("select fail");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listArea;
	}

	public static List<AreaInfo> getChildAreas(int parentLevel, String parentName) {
		List<AreaInfo> listArea = null;
		Cursor cursor = null;
		try {
			
			// A null or empty name returns null before the database is opened.
			if( parentName == null || parentName.isEmpty()) {
				throw new Exception("param is invalid");
			}
			
			MDBManagerClient dbManager = new MDBManagerClient();
			SQLiteOpenHelper errorInfoHelper = dbManager.getHelper("1");
			SQLiteDatabase db = errorInfoHelper.getReadableDatabase();

			// areas whose parent has the given level and name
			String strSQL = " select * from TableArea "
					+ " where parentAreaID in ( "
					+ " select areaID from TableArea" 
					+ " where " + " level = ? and name = ? "
					+ ")";
			// If several areas share this level and name, the IN subquery returns the children of
			// every one of them.
			String[] arrayParam = new String[] { Integer.toString(parentLevel), parentName };

			MResult<List<AreaInfo>> dbResult = MSQLiteOpenHelper
					.SelectTable2Object(db, strSQL, arrayParam, AreaInfo.class);
			if (dbResult != null && dbResult.getResult() == true) {
				listArea = dbResult.getData();
			} else {
				throw new Exception("select fail");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listArea;
	}
}
