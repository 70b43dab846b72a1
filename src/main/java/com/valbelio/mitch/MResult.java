/*
 * Generic holder for an operation's outcome: a success flag, an error code, an error description
 * and a typed payload. The no-argument constructor starts as failed with every other field null,
 * so callers must set result to true explicitly.
 */
package com.valbelio.mitch;

public class MResult<T>
{

	private boolean result;

	private String errorCode;

	private String errorDesc;

	private T data;

	public MResult()
	{
		super();
		result = false;
		errorCode = null;
		errorDesc = null;
		data = null;
	}

	public MResult(boolean result, String errorCode, String errorDesc, T data)
	{
		this.result = result;
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
		this.data = data;
	}

	public boolean getResult()
	{
		return result;
	}

	public void setResult(boolean value)
	{
		this.result = value;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String value)
	{
		this.errorCode = value;
	}

	public String getErrorDesc()
	{
		return errorDesc;
	}

	public void setErrorDesc(String value)
	{
		this.errorDesc = value;
	}

	public T getData()
	{
		return data;
	}

	public void setData(T value)
	{
		this.data = value;
	}

}
