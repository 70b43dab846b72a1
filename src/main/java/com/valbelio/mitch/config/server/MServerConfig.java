/*
 * A plain holder for one server entry's record ID, group, type, IP, port and path, with getters,
 * setters and no checks.
 */
package com.valbelio.mitch.config.server;

/**
 * One row of TableServerConfig: every field is a column of the same name (see MServerConfigDB).
 */
public class MServerConfig
{
	private int recordID = 0;
	private String group_ = null;
	private String type = null;
	private String ip = null;
	/**
	 * The port is kept as text, so nothing here checks that it is numeric or in range.
	 */
	private String port = null;
	private String path = null;

	public int getRecordID()
	{
		return recordID;
	}

	public void setRecordID(int recordID)
	{
		this.recordID = recordID;
	}

	public String getGroup_()
	{
		return group_;
	}

	public void setGroup_(String group_)
	{
		this.group_ = group_;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public String getPort()
	{
		return port;
	}

	public void setPort(String port)
	{
		this.port = port;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
