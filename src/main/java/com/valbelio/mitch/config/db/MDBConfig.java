package com.valbelio.mitch.config.db;

import android.database.sqlite.SQLiteDatabase;

import com.valbelio.mitch.db.MSQLiteOpenHelper;

/**
 * One database for MDBManager: the asset it is copied from (source), its file (dest), its version,
 * its MDBInfo JSON (config) and the type it is looked up by. No caller sets a cursor factory or a
 * callback, so both stay null.
 */
public class MDBConfig
{
	private int version = 0;
	private String source = null;
	private String dest = null;
	private String config = null;
	private String type = null;
	private SQLiteDatabase.CursorFactory cursorFactory = null;
	private MSQLiteOpenHelper.Callback callback = null;

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getDest()
	{
		return dest;
	}

	public void setDest(String dest)
	{
		this.dest = dest;
	}

	public String getConfig()
	{
		return config;
	}

	public void setConfig(String config)
	{
		this.config = config;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public SQLiteDatabase.CursorFactory getCursorFactory()
	{
		return cursorFactory;
	}

	public MSQLiteOpenHelper.Callback getCallback()
	{
		return callback;
	}
}
