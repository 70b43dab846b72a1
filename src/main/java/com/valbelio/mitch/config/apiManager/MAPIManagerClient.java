/*
 * Forwards API lookups to one process-wide IMAPIManager that setSource stores, so callers can hold
 * a client while the real source is swapped. Any failure is printed and yields null, including a
 * call made before setSource.
 */
package com.valbelio.mitch.config.apiManager;

public class MAPIManagerClient implements IMAPIManager
{
	/*****************************
	 * 成员变量
	 ****************************/
	// API管理
	private static IMAPIManager s_apiManager = null;


	/*****************************
	 * 成员函数
	 ****************************/
	// 设置实现
	public static synchronized void setSource(final IMAPIManager config)
	{
		// 保存实现
		s_apiManager = config;
	}


	@Override
	public String getAPI(String strAPINo, String strSessionID, String strData)
	{
		// 返回值
		String strResult = null;

		try
		{
			// 获取接口协议
			strResult = s_apiManager.getAPI(strAPINo, strSessionID, strData);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return strResult;
	}

}
