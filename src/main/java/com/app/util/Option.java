package com.app.util;

/**
 * An answer choice: the caption shown and the value it scores.
 */
public class Option
{
	private String caption = null;
	private int value = 0;

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
