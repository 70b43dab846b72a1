package com.valbelio.mitch.ui.menu;

/**
 * A popup menu entry: the caption shown and the code handed back with it.
 */
public class MOption
{
	private String code = null;
	private String caption = null;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}
}
