/*
 * Computes MD5 digests, either as raw bytes or as a hex string in the case the caller picks;
 * failures are logged and return null.
 */
package com.app.util;

import java.security.MessageDigest;

public class CryptoUtil
{
	public final static String md5(String str, boolean is_upper)
	{
		String ret = null;
		
		try
		{
			// getBytes() uses the platform default charset. A null str or a null digest lands in
			// the catch and returns null.
			byte[] dest_data = md5(str.getBytes());
			
			StringBuffer stringbuffer = new StringBuffer();
			int len = dest_data.length;
			// OR-ing 0x100 forces three hex digits and substring(1, 3) keeps the last two, so byte
			// 0x0A becomes "10a" and then "0a", giving 32 characters for the 16-byte digest.
			for (int i = 0; i < len; i++)
				stringbuffer.append(Integer.toHexString((dest_data[i]) & 0xFF | 0x100).substring(1, 3));
			
			if (is_upper)
				ret = stringbuffer.toString().toUpperCase();
			else
				ret = stringbuffer.toString().toLowerCase();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public final static byte[] md5(byte[] data)
	{
		byte[] ret = null;
		try
		{
			MessageDigest messCry = MessageDigest.getInstance("MD5");
			ret = messCry.digest(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
}
