/*
 * Acts as a static front for server configuration: setSource stores one IMServerConfig shared by
 * every instance, and each of the four methods passes its arguments straight to it. Exceptions are
 * caught and printed, including those from an unset source, so callers get null from loads and
 * false from saves instead.
 */
package com.valbelio.mitch.config.server;

import java.util.List;

public class MServerConfigClient implements IMServerConfig
{
	/*****************************
	 * 成员变量
	 ****************************/
	// 服务器配置
	private static IMServerConfig s_serverConfig = null;


	/*****************************
	 * 成员函数
	 ****************************/
	// 设置实现
	public static synchronized void setSource(final IMServerConfig config)
	{
		// Replacing the source affects all existing client instances at once, because the field is
		// static.
		s_serverConfig = config;
	}


	@Override
	public MServerConfig loadConfig(String strGroup, String strType)
	{
		// 返回值
		MServerConfig serverConfig = null;

		try
		{
			// 获取服务器配置
			serverConfig = s_serverConfig.loadConfig(strGroup, strType);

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
		List<MServerConfig> listResult = null;

		try
		{
			// 获取服务器配置
			listResult = s_serverConfig.loadConfig(strGroup);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return listResult;
	}


	@Override
	public boolean saveConfig(MServerConfig config)
	{
		// 返回值
		boolean bResult = false;

		try
		{
			// 保存服务器配置
			bResult = s_serverConfig.saveConfig(config);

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

		try
		{
			// 保存服务器配置
			bResult = s_serverConfig.saveConfig(listConfig);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bResult;
	}
}
