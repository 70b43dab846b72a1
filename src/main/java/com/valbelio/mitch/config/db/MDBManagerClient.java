/*
 * Forwards getHelper calls to one process-wide IMDBManager set through setSource, so database code
 * can reach helpers without holding the manager. A lookup before setSource fails on the null
 * reference, which is printed, and null is returned.
 */
package com.valbelio.mitch.config.db;

import android.database.sqlite.SQLiteOpenHelper;

public class MDBManagerClient implements IMDBManager
{
	/*****************************
	 * 成员变量
	 ****************************/
	private static IMDBManager s_dbManager = null;


	/*****************************
	 * 成员函数
	 ****************************/
	// 设置实现
	public static synchronized void setSource(final IMDBManager dbManager)
	{
		// 保存实现
		s_dbManager = dbManager;
	}


	@Override
	public SQLiteOpenHelper getHelper(String strType)
	{
		// 返回值
		SQLiteOpenHelper helper = null;

		try
		{
			// 获取数据库操作对象
			helper = s_dbManager.getHelper(strType);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return helper;
	}

}
