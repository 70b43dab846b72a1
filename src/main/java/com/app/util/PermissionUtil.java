/*
 * Checks and requests the app's runtime permissions. getPermissionUnGranted yields the missing
 * ones from the fixed list, and requestPermissions asks for that list in one request. The overlay
 * permission is checked separately.
 */
package com.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil
{
	/**
	 * 运行时需要用户授予的权限：拍照（头像、疲劳测试），存储（图片、缓存）
	 */
	private static final String[] C_PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * The permissions above not granted yet; empty when all are.
	 */
	public static List<String> getPermissionUnGranted(Activity activity)
	{
		List<String> listResult = new ArrayList<String>();
		for (String strPermission : C_PERMISSIONS)
		{
			// Each permission is checked on its own, so after a partial grant only the missing
			// ones are listed.
			if (ContextCompat.checkSelfPermission(activity, strPermission) != PackageManager.PERMISSION_GRANTED)
			{
				listResult.add(strPermission);
			}
		}
		return listResult;
	}

	/**
	 * The answer comes to the activity's onRequestPermissionsResult with requestCode.
	 */
	public static void requestPermissions(Activity activity, List<String> listPermission, int requestCode)
	{
		ActivityCompat.requestPermissions(activity, listPermission.toArray(new String[listPermission.size()]), requestCode);
	}

	/**
	 * 悬浮窗权限：6.0之前安装时即授予
	 */
	public static boolean checkPermission4AlertWindows(Context context)
	{
		// The version test must come first: canDrawOverlays exists only from API 23, and the
		// short-circuit keeps older systems from calling it.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || Settings.canDrawOverlays(context);
	}
}
