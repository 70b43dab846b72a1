/*
 * Forwards every config load and save to one static IMAPIConfig source that all instances share,
 * set through setSource. Until a source is set, each call throws a NullPointerException inside its
 * try block and returns null or false.
 */
package com.valbelio.mitch.config.api;

import java.util.List;

public class MAPIConfigClient implements IMAPIConfig
{

	private static IMAPIConfig s_apiConfig = null;

	/**
	 * 设置配置文件源
	 * 
	 * @param source
	 */
	public synchronized static void setSource(IMAPIConfig source)
	{
		// Replacing the source affects all existing instances at once, since they share this
		// static field.
		s_apiConfig = source;
	}

	@Override
	public MAPIConfig loadConfig(String strGroup, String strType)
	{
		MAPIConfig config = null;
		try
		{
			config = s_apiConfig.loadConfig(strGroup, strType);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return config;
	}

	@Override
	public List<MAPIConfig> loadConfig(String strGroup)
	{
		List<MAPIConfig> list = null;
		try
		{
			list = s_apiConfig.loadConfig(strGroup);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return list;
	}

	@Override
	public boolean saveConfig(MAPIConfig config)
	{
		boolean bResult = false;
		try
		{
			bResult = s_apiConfig.saveConfig(config);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bResult;
	}

	@Override
	public boolean saveConfig(List<MAPIConfig> listConfig)
	{
		boolean bResult = false;
		try
		{
			bResult = s_apiConfig.saveConfig(listConfig);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bResult;
	}

}
