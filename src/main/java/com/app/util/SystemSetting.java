/*
 * Reads and writes the system screen brightness mode and level through Settings.System, using the
 * context given at construction. It also converts between dp and px using the display density.
 * Each setter notifies observers of the changed settings URI after writing. The settings methods
 * report failures only by printing the stack trace, in which case the getters return null.
 */
package com.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

public class SystemSetting
{

	private Context mContext = null;
	
	public SystemSetting(Context context){
		mContext = context;
	}
	
	/**
	 * 判断屏幕亮度调节是否处于自动模式
	 * 
	 * @return
	 */
	public Boolean brightness_IsAutoMode()
	{
		// Null means the mode could not be read, which is distinct from false for manual mode.
		Boolean bReturn = null;
		try
		{
			if(mContext == null){
				throw new Exception("param is invalid");
			}

			int iValue = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (iValue == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
			{
				bReturn = true;
			}
			else
			{
				bReturn = false;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bReturn;
	}

	/**
	 * 设置自动调节屏幕亮度
	 * 
	 * @param bAutoMode
	 */
	public void brightness_SetAutoMode(boolean bAutoMode)
	{
		try
		{
			if(mContext == null){
				throw new Exception("param is invalid");
			}

			ContentResolver mContentResolver = mContext.getContentResolver();
			// Writing system settings needs the write-settings permission; without it putInt
			// throws and the change is skipped with only a printed trace.
			Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
					bAutoMode ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
			// Notifying this URI lets content observers registered on the setting react to the new
			// value.
			mContentResolver.notifyChange(uri, null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 获取屏幕的当前亮度
	 * 
	 * @return
	 */
	public Integer brightness_GetBrightness()
	{
		Integer iBrightness = null;
		try
		{
			if(mContext == null){
				throw new Exception("param is invalid");
			}

			iBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return iBrightness;
	}

	/**
	 * 设置屏幕亮度 必须设置为手动调节模式 0-255
	 */
	public void brightness_SetBrightness(int brightness)
	{
		try
		{
			if(mContext == null){
				throw new Exception("param is invalid");
			}

			// The mode is not changed here, so callers switch to manual with
			// brightness_SetAutoMode(false) before setting a level.
			if (brightness < 0 || brightness > 255)
			{
				throw new Exception("param is invalid");
			}

			ContentResolver mContentResolver = mContext.getContentResolver();
			Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
			Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			mContentResolver.notifyChange(uri, null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public int dip2px( float dpValue) {  
	    // This method has no try block, so any exception, including one from a null context,
	    // reaches the caller.
	    final float scale = mContext.getResources().getDisplayMetrics().density;  
	    // Example: 10 dp at density 1.5 gives Math.round(15.0) = 15 px, and 11 dp gives 16.5,
	    // which rounds to 17.
	    return Math.round(dpValue * scale);  
	}  
	  
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	public int px2dip(Context context, float pxValue) {  
	    final float scale = mContext.getResources().getDisplayMetrics().density;  
	    // Example: 25 px at density 2.0 gives 12.5, which rounds to 13 dp.
	    return Math.round(pxValue / scale);  
	}  

}
