/*
 * Gives an SQLiteOpenHelper looked up by a type string.
 */
package com.valbelio.mitch.config.db;

import android.database.sqlite.SQLiteOpenHelper;

public interface IMDBManager
{
	SQLiteOpenHelper getHelper(String strType);
}
