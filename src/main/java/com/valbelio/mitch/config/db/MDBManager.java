/*
 * Builds one SQLiteOpenHelper for each database config at construction and serves them by type
 * key. For each config, setup checks the type and the destination path. It copies a prepackaged
 * database from the app assets to the destination only when that file is missing. It then
 * registers an MSQLiteOpenHelper for the path under the type. getHelper later reads from that map.
 */
package com.valbelio.mitch.config.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbelio.mitch.MTool;
import com.valbelio.mitch.db.MSQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class MDBManager implements IMDBManager
{
	/*****************************
	 * 成员变量
	 ****************************/
	private HashMap<String, MSQLiteOpenHelper> mMapHelper = new HashMap<String, MSQLiteOpenHelper>();
	private Context mContext = null;


	/*****************************
	 * 成员函数
	 ****************************/
	public MDBManager(Context context, List<MDBConfig> listParam)
	{
		// 保存上下文
		mContext = context;

		// 设置参数
		setParam(listParam);
	}


	// 设置参数
	private void setParam(List<MDBConfig> listParam)
	{
		// 文件数据读取
		InputStream is = null;
		FileOutputStream fos = null;

		try
		{
			// 检查参数
			if (listParam == null  )
			{
				// A null list leaves the map empty, so every later getHelper returns null.
				throw new Exception("param is invalid");
			}

			// 遍历数据库配置作成新的实例保存
			for (MDBConfig config : listParam)
			{
				// 获取数据库类型
				String strType = config.getType();

				// 检查数据库类型
				if( strType == null  ||  strType.isEmpty() )
				{
					// Any thrown error ends the whole loop: configs already handled stay
					// registered, and the failing one and every one after it are skipped.
					throw new Exception("db type error");
				}

				// 获取源头数据库路径
				boolean bSourcePath = false;
				String strSource = config.getSource();
				if( strSource != null  &&  !strSource.isEmpty()  )
				{
					bSourcePath = true;
				}

				// 获取目标数据库路径
				String strDest = config.getDest();
				if( strDest == null  ||  strDest.isEmpty() )
				{
					throw new Exception("db path error");
				}

				// 数据库不存在时准备复制数据库
				boolean bCopyDB = false;
				File file = new File(strDest);
				// An existing destination file is never overwritten, so the asset copy runs only
				// when the file is not there yet.
				if( ! file.exists() )
				{
					bCopyDB = true;
				}

				// 检查是否需要从asset目录复制数据库文件
				if( bSourcePath  &&  bCopyDB )
				{
					// 打开源数据库文件读取流
					AssetManager assetManager = mContext.getAssets();
					is = assetManager.open(strSource);
					if (is == null)
					{
						throw new Exception("open db config fail");
					}

					// 打开数据库文件写入流
					fos = new FileOutputStream(strDest);

					// 拷贝数据库文件
					MTool.copyFile(is, fos);
					is.close();
					fos.close();
					is = null;
					// Clearing the references after closing keeps the finally block from closing
					// the same streams a second time.
					fos = null;
				}

				// 生成数据库操作实例
				MSQLiteOpenHelper helper = new MSQLiteOpenHelper(mContext, strDest, config.getCursorFactory(), config.getVersion(), config.getConfig(), config.getCallback());

				// 保存数据库操作实例
				mMapHelper.put(strType, helper);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// 关闭资源
				if (is != null)
				{
					is.close();
				}
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	@Override
	public SQLiteOpenHelper getHelper(String strType)
	{
		// 返回值
		SQLiteOpenHelper helper = null;

		try
		{
			// 检查参数
			if( strType == null  ||  strType.isEmpty() )
			{
				throw new Exception("param is invalid");
			}

			// 获取数据库操作实例
			synchronized( mMapHelper )
			{
				// The type must exactly match a key from the config list. If that list held a
				// duplicate type, only the last helper remains, because put replaces the earlier
				// entry.
				helper = mMapHelper.get(strType);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return helper;
	}

}
