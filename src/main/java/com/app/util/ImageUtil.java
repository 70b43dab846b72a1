package com.app.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.valbelio.mitch.MTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil
{
	/**
	 * 头像的最大边长（像素）
	 */
	private static final int C_PHOTO_SIZE = 480;

	/**
	 * 下载图片到本地文件，成功返回true；失败时不留下不完整的文件
	 */
	public static boolean downloadImage(String url, String localPath)
	{
		boolean bResult = false;
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 skips the copy, so bResult stays false.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new Exception("http fail");
			}
			is = connection.getInputStream();
			fos = new FileOutputStream(localPath);
			bResult = MTool.copyFile(is, fos);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A failing close turns a reported success into a failure, since the file may not
				// have been fully written.
				bResult = false;
			}
			if (connection != null)
			{
				connection.disconnect();
			}
		}

		// Any failure, from opening the connection to closing the streams, deletes the local file
		// so no partial file is left. If the file was never created, delete just returns false.
		if (!bResult)
		{
			new File(localPath).delete();
		}
		return bResult;
	}

	/**
	 * 相册返回的图片Uri；file://的Uri换成媒体库的content://Uri，以便按MediaStore.Images.Media.DATA查询路径
	 */
	public static Uri getUri(Activity activity, Intent data)
	{
		Uri uri = data.getData();
		if ((uri != null) && "file".equals(uri.getScheme()))
		{
			Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + " = ?",
					new String[] { uri.getPath() }, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
				}
				cursor.close();
			}
		}
		return uri;
	}

	/**
	 * 生成头像：缩小到最大边长不超过C_PHOTO_SIZE的JPEG，存入destDir，返回其路径；失败返回null
	 */
	public static String BuildPhoto(String srcPath, String destDir)
	{
		String strResult = null;
		FileOutputStream fos = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass only fills outWidth and outHeight; it decodes no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			int iSize = Math.max(options.outWidth, options.outHeight);
			options.inSampleSize = 1;
			// Doubles the sample size until the longest side fits. A 1920 px side stops at 4,
			// since 1920/4 is 480 and not above it, giving 480 px. A 2000 px side goes on to 8,
			// giving 250 px.
			while (iSize / options.inSampleSize > C_PHOTO_SIZE)
			{
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
			if (bitmap == null)
			{
				throw new Exception("decode fail");
			}

			File file = new File(destDir, String.format("%d.jpg", System.currentTimeMillis()));
			fos = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos))
			{
				throw new Exception("compress fail");
			}
			bitmap.recycle();
			strResult = file.getAbsolutePath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return strResult;
	}
}
