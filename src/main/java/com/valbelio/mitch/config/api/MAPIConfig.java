package com.valbelio.mitch.config.api;

/**
 * One row of TableAPIConfig: every field is a column of the same name (see MAPIConfigDB).
 */
public class MAPIConfig
{
	private int recordID = 0;
	private String group_ = null;
	private String type = null;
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

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
