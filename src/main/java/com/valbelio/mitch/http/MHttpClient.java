/*
 * Sends GET requests, raw-body POST requests and multipart file uploads through HttpURLConnection,
 * over plain HTTP or HTTPS, and returns each outcome as an MResult that wraps an MHttpResult. An
 * instance copies the class-wide HTTPS flag and timeouts when it is built. Its DoGet, DoPost and
 * DoPostFiles then use its own flag to pick the HTTP or HTTPS static method. Each static method
 * follows the same order: check the URL, open the connection, copy the header map into request
 * properties, apply positive timeouts, write any body, read the status, body and response headers,
 * and disconnect in a finally block. Any exception becomes a failure result whose code is the
 * local iLine value as a string.
 */
package com.valbelio.mitch.http;

import com.valbelio.mitch.MResult;
import com.valbelio.mitch.MTool;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class MHttpClient
{
	//---public static member
	public final static String c_strParamKeyFileName = "FileName";
	/**
	 * Keys looked up in each map of listFile by the PostFiles methods. FilePath names the local
	 * file whose bytes are streamed, FileName goes into the part's filename attribute and FileType
	 * becomes the form field name. All three values are cast to String, so any other value type
	 * throws a ClassCastException and the upload fails.
	 */
	public final static String c_strParamKeyFilePath = "FilePath";
	public final static String c_strParamKeyFileType = "FileType";

	//---private static member
	private static boolean s_isHttps = false;
	/**
	 * Class-wide defaults in milliseconds, so 30000 is thirty seconds. Only the constructor reads
	 * them, so the Global setters change instances created afterwards but not ones that already
	 * exist.
	 */
	private static int s_readTimeout = 30000;
	private static int s_connectTimeout = 30000;

	//---private static constant
	private static final int c_iSizeRecvOnce = 2048;

	//---private member
	private boolean isHttps;
	/**
	 * Per-instance copies used by DoGet, DoPost and DoPostFiles. Changing them through the setters
	 * affects only this object and only calls made after the change.
	 */
	private int readTimeout;
	private int connectTimeout;


	//---public init
	public MHttpClient()
	{
		// Takes a snapshot of the static defaults at construction time; the instance does not
		// follow later changes to them.
		isHttps = s_isHttps;
		readTimeout = s_readTimeout;
		connectTimeout = s_connectTimeout;
	}


	//---public static class
	public static class MHttpResult
	{

		//---public construction
		public MHttpResult(int responseCode, byte[] responseContext, Map<String, List<String>> responseParam)
		{
			// Keeps the references exactly as passed. The content is null when no body bytes were
			// gathered. The map is whatever getHeaderFields returned for the connection.
			returnCode = responseCode;
			context = responseContext;
			param = responseParam;
		}


		//---public property
		public int getReturnCode()
		{
			return returnCode;
		}

		public void setReturnCode(int returnCode)
		{
			this.returnCode = returnCode;
		}

		public byte[] getContext()
		{
			return context;
		}

		public void setContext(byte[] context)
		{
			this.context = context;
		}

		public Map<String, List<String>> getParam()
		{
			return param;
		}

		public void setParam(Map<String, List<String>> param)
		{
			this.param = param;
		}


		//---private member
		private int returnCode = 0;
		/**
		 * Defaults that only matter if a setter clears a value. The constructor always assigns all
		 * three fields.
		 */
		private byte[] context = null;
		private Map<String, List<String>> param = null;
	}


	//---public funtion
	public MResult<MHttpResult> DoGet(String strURL, Map<String, String> mapParam)
	{
		// Routes only by this instance's flag and never inspects the URL scheme. The flag must
		// therefore match the URL: with the flag set, an http URL reaches the HTTPS method, whose
		// cast to HttpsURLConnection throws and yields a failure with code -1.
		return isHttps ?
				DoHttpsGet(strURL, mapParam, readTimeout, connectTimeout)
				:
				DoHttpGet(strURL, mapParam, readTimeout, connectTimeout);
	}

	public MResult<MHttpResult> DoPost(String strURL, Map<String, String> mapParam, byte[] oContent)
	{
		// Passes oContent through unchanged. When it is null, a POST is still made but no body is
		// written.
		return isHttps ?
				DoHttpsPost(strURL, mapParam, oContent, readTimeout, connectTimeout)
				:
				DoHttpPost(strURL, mapParam, oContent, readTimeout, connectTimeout);
	}

	public MResult<MHttpResult> DoPostFiles(String strURL, Map<String, String> mapParam, List<Map<String, Object>> listFile)
	{
		// listFile must not be null, because the static upload methods call size() on it without a
		// check; a null list ends in a failure result with code -1.
		return isHttps ?
				DoHttpsPostFiles(strURL, mapParam, listFile, readTimeout, connectTimeout)
				:
				DoHttpPostFiles(strURL, mapParam, listFile, readTimeout, connectTimeout);
	}


	//---public property
	public boolean isHttps()
	{
		return isHttps;
	}

	public void setHttps(boolean https)
	{
		// Affects only calls made after this one, since each Do method reads the flag when it
		// runs.
		isHttps = https;
	}

	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout)
	{
		// A value of zero or less, passed on to the static methods, is ignored there and leaves
		// the connection's own default timeout in place.
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout()
	{
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout)
	{
		this.readTimeout = readTimeout;
	}


	//---public static funtion
	public static void setHttpsGlobal(boolean isHttps)
	{
		// Changes only the defaults for objects constructed later; existing instances keep their
		// copied flag.
		s_isHttps = isHttps;
	}

	public static void setReadTimeoutGlobal(int readTimeout)
	{
		s_readTimeout = readTimeout;
	}

	public static void setConnectTimeoutGlobal(int connectTimeout)
	{
		s_connectTimeout = connectTimeout;
	}

	public static MResult<MHttpResult> DoHttpGet(String strURL, Map<String, String> mapParam, Integer iReadTimeout, Integer iConnectTimeout)
	{
		// iLine is set only just before each explicit throw. A failure code of -1 therefore means
		// the exception came from a library call such as new URL, openConnection, connect or a
		// stream read, and not from one of the checks here.
		int iLine = -1;
		HttpURLConnection oConnection = null;
		try
		{
			if (null == strURL || strURL.isEmpty())
			{
				iLine = 1;
				throw new Exception("param strURL invalid");
			}

			URL oURL = new URL(strURL);
			if (null == oURL)
			{
				iLine = 2;
				throw new Exception("create URL fail");
			}

			oConnection = (HttpURLConnection) oURL.openConnection();
			if (null == oConnection)
			{
				iLine = 3;
				throw new Exception("create Connection fail");
			}

			if (null != mapParam)
			{
				// Null or empty keys are skipped. Each remaining key is applied with
				// setRequestProperty, which replaces any value that key already had on the
				// connection.
				for (String strKey : mapParam.keySet())
				{
					if (null != strKey && !strKey.isEmpty())
					{
						String strValue = mapParam.get(strKey);
						oConnection.setRequestProperty(strKey, strValue);
					}
				}
			}

			// A null or non-positive timeout is skipped, so the connection keeps its default. The
			// same rule holds for the read timeout below.
			if (null != iConnectTimeout && iConnectTimeout > 0)
			{
				oConnection.setConnectTimeout(iConnectTimeout);
			}

			if (null != iReadTimeout && iReadTimeout > 0)
			{
				oConnection.setReadTimeout(iReadTimeout);
			}

			oConnection.connect();

			byte[] oContent = null;
			// getResponseCode waits for the status line. getContentLength returns -1 when the
			// response has no Content-Length header, for example a chunked body, and that case
			// takes the else branch.
			int iResponseCode = oConnection.getResponseCode();
			int iContentLength = oConnection.getContentLength();
			if (iContentLength > 0)
			{
				// For error status codes the body is read from the error stream.
				InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
				if (null != oInput)
				{
					// The array is sized from the declared length and filled in capped chunks. For
					// example, 5000 bytes gives reads of up to 2048, 2048 and 904, because the
					// last request is cut to the remaining count so it never runs past the array.
					oContent = new byte[iContentLength];
					int iOnceReadSize = c_iSizeRecvOnce;
					int iHaveReadSize = 0;
					do
					{
						int iTemp = iOnceReadSize;
						if (iContentLength - iHaveReadSize < iOnceReadSize)
						{
							iTemp = iContentLength - iHaveReadSize;
						}

						iTemp = oInput.read(oContent, iHaveReadSize, iTemp);
						// If the stream ends before the declared length, the array is trimmed to
						// what actually arrived: 3000 bytes out of a promised 5000 gives a
						// 3000-byte array.
						if (iTemp < 0)
						{
							oContent = Arrays.copyOf(oContent, iHaveReadSize);
							break;
						}

						iHaveReadSize += iTemp;
					}
					while (iContentLength - iHaveReadSize > 0);
				}
			}
			else
			{
				try
				{
					// When the length is unknown, chunks of up to 2048 bytes are read until read
					// returns 0 or -1. Each chunk is kept together with its filled count, because
					// the last array is usually only partly filled.
					List<byte[]> listData = new ArrayList<>();
					List<Integer> listDataLength = new ArrayList<>();
					if (null != listData && null != listDataLength)
					{
						InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
						if (null != oInput)
						{
							byte[] arrayTemp;
							while (true)
							{
								// A fresh array is needed for every chunk because each one is
								// stored in the list; reusing a single buffer would overwrite
								// earlier data.
								arrayTemp = new byte[c_iSizeRecvOnce];
								if (null != arrayTemp)
								{
									int sizeRecv = c_iSizeRecvOnce;
									sizeRecv = oInput.read(arrayTemp, 0, sizeRecv);
									if (sizeRecv > 0)
									{
										listData.add(arrayTemp);
										listDataLength.add(sizeRecv);
									}
									else
									{
										break;
									}
								}
								else
								{
									break;
								}
							}

							// A body with no bytes leaves oContent null rather than an empty
							// array.
							if (!listData.isEmpty())
							{
								oContent = MTool.joinData(listData, listDataLength);
							}
						}
					}
				}
				catch (Exception oException)
				{
					// Errors while reading a body of unknown length are printed and swallowed. The
					// call still reports success, and the content stays null if joinData was never
					// reached.
					oException.printStackTrace();
				}
			}

			// Read after the body, so the headers already received are returned with the result,
			// including the status line that getHeaderFields keys under null.
			Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

			MHttpResult httpResult = new MHttpResult(iResponseCode, oContent, mapParamResponse);
			if (null == httpResult)
			{
				iLine = 20;
				throw new Exception("create MHttpResult fail");
			}

			// A success result carries no code and no message, only the MHttpResult.
			return new MResult<>(true, null, null, httpResult);
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
			// A failure result carries iLine as text, the exception message and no data.
			return new MResult<>(false, Integer.toString(iLine), oException.getMessage(), null);
		}
		finally
		{
			if (null != oConnection)
			{
				// Runs on both the success and failure paths, after the result object has been
				// built, so the caller never holds an open connection.
				oConnection.disconnect();
			}
		}
	}

	/**
	 * Sends a POST whose body is oContent written as-is. A null oContent sends no body, but the
	 * request is still a POST because the method is set explicitly.
	 */
	public static MResult<MHttpResult> DoHttpPost(String strURL, Map<String, String> mapParam, byte[] oContent, Integer iReadTimeout, Integer iConnectTimeout)
	{
		int iLine = -1;
		HttpURLConnection oConnection = null;
		try
		{
			if (null == strURL || strURL.isEmpty())
			{
				iLine = 1;
				throw new Exception("param strURL invalid");
			}

			URL oURL = new URL(strURL);
			if (null == oURL)
			{
				iLine = 3;
				throw new Exception("create url fail");
			}

			oConnection = (HttpURLConnection) oURL.openConnection();
			if (null == oConnection)
			{
				iLine = 4;
				throw new Exception("create connection fail");
			}

			// Unlike the GET methods, keys are not filtered here; a null key makes
			// setRequestProperty throw, which ends in a failure with code -1.
			if (null != mapParam)
			{
				Iterator<String> iteratorItem = mapParam.keySet().iterator();
				while (iteratorItem.hasNext())
				{
					String strKey = iteratorItem.next();
					String strValue = mapParam.get(strKey);
					oConnection.setRequestProperty(strKey, strValue);
				}
			}

			if (null != iConnectTimeout && iConnectTimeout > 0)
			{
				oConnection.setConnectTimeout(iConnectTimeout);
			}

			if (null != iReadTimeout && iReadTimeout > 0)
			{
				oConnection.setReadTimeout(iReadTimeout);
			}

			//---set true to use the HttpUrConnection for both input and output
			oConnection.setDoInput(true);
			// doOutput has to be true before getOutputStream is called, otherwise that call
			// throws. The method is also fixed to POST, so the request stays a POST even when no
			// body is written.
			oConnection.setDoOutput(true);
			oConnection.setRequestMethod("POST");


			//下面是流传输数据
			if (null != oContent)
			{
				//---get output stream
				OutputStream oOutput = oConnection.getOutputStream();
				if (null == oOutput)
				{
					iLine = 20;
					throw new Exception("get output stream fail");
				}

				// The body is written in a single call and the stream is left open; the response
				// is obtained through getResponseCode just below.
				oOutput.write(oContent);
			}

			byte[] bs = null;
			int iResponseCode = oConnection.getResponseCode();
			int iContentLength = oConnection.getContentLength();
			if (iContentLength > 0)
			{
				InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
				if (null != oInput)
				{
					// The array is sized from the declared length and filled in capped chunks, the
					// same way as in DoHttpGet.
					bs = new byte[iContentLength];
					int iOnceReadSize = c_iSizeRecvOnce;
					int iHaveReadSize = 0;

					do
					{
						int iTemp = iOnceReadSize;
						if (iContentLength - iHaveReadSize < iOnceReadSize)
						{
							iTemp = iContentLength - iHaveReadSize;
						}

						iTemp = oInput.read(bs, iHaveReadSize, iTemp);

						iHaveReadSize += iTemp;
					}
					while (iContentLength - iHaveReadSize > 0);
				}
			}
			else
			{
				try
				{
					// A body of unknown length is read by the same chunk-and-join method as in
					// DoHttpGet, and read errors are swallowed the same way.
					List<byte[]> listData = new ArrayList<>();
					List<Integer> listDataLength = new ArrayList<>();
					if (null != listData && null != listDataLength)
					{
						InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
						if (null != oInput)
						{
							byte[] arrayTemp;
							while (true)
							{
								arrayTemp = new byte[c_iSizeRecvOnce];
								if (null != arrayTemp)
								{
									int sizeRecv = c_iSizeRecvOnce;
									sizeRecv = oInput.read(arrayTemp, 0, sizeRecv);
									if (sizeRecv > 0)
									{
										listData.add(arrayTemp);
										listDataLength.add(sizeRecv);
									}
									else
									{
										break;
									}
								}
								else
								{
									break;
								}
							}

							if (!listData.isEmpty())
							{
								bs = MTool.joinData(listData, listDataLength);
							}
						}
					}
				}
				catch (Exception oException)
				{
					oException.printStackTrace();
				}
			}

			Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

			// bs is still null when the response had no readable body bytes.
			MHttpResult httpResult = new MHttpResult(iResponseCode, bs, mapParamResponse);
			if (null == httpResult)
			{
				iLine = 300;
				throw new Exception("create MHttpResult fail");
			}

			return new MResult<>(true, null, null, httpResult);
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
			return new MResult<>(false, Integer.toString(iLine), oException.getMessage(), null);
		}
		finally
		{
			if (null != oConnection)
			{
				oConnection.disconnect();
			}
		}
	}

	public static MResult<MHttpResult> DoHttpPostFiles(String strURL, Map<String, String> mapParam, List<Map<String, Object>> listFile, Integer iReadTimeout, Integer iConnectTimeout)
	{
		int iLine = -1;
		HttpURLConnection oConnection = null;
		try
		{
			if (null == strURL || strURL.isEmpty())
			{
				iLine = 1;
				throw new Exception("param strURL invalid");
			}

			URL oURL = new URL(strURL);
			if (null == oURL)
			{
				iLine = 2;
				throw new Exception("create url fail");
			}

			oConnection = (HttpURLConnection) oURL.openConnection();
			if (null == oConnection)
			{
				iLine = 3;
				throw new Exception("create connection fail");
			}

			if (null != mapParam)
			{
				Iterator<String> iteratorItem = mapParam.keySet().iterator();
				while (iteratorItem.hasNext())
				{
					String strKey = iteratorItem.next();
					String strValue = mapParam.get(strKey);
					oConnection.setRequestProperty(strKey, strValue);
				}
			}

			if (null != iConnectTimeout && iConnectTimeout > 0)
			{
				oConnection.setConnectTimeout(iConnectTimeout);
			}

			if (null != iReadTimeout && iReadTimeout > 0)
			{
				oConnection.setReadTimeout(iReadTimeout);
			}

			// A new random UUID on every call serves as the multipart boundary, which makes it
			// very unlikely to appear inside the file bytes.
			String strBoundary = UUID.randomUUID().toString();
			String strPrefix = "--";
			String strLineEnd = "\r\n";
			String strContentType = "multipart/form-data";
			String strCharset = "utf-8";

			//---set true to use the HttpUrConnection for both input and output
			oConnection.setDoInput(true);
			// The request method is never set here; because doOutput is true, calling
			// getOutputStream turns the connection's default GET into a POST. Caching is turned
			// off for the upload.
			oConnection.setDoOutput(true);
			oConnection.setUseCaches(false);
			// The boundary named in this header has to match the delimiter lines written below, or
			// the server cannot split the parts. It also overrides any Content-Type given in
			// mapParam, since it is set after those properties.
			oConnection.setRequestProperty("Content-Type", strContentType + ";boundary=" + strBoundary);


			//下面是流传输数据
			OutputStream oOutput = oConnection.getOutputStream();
			if (null == oOutput)
			{
				iLine = 100;
				throw new Exception("get output stream fail");
			}

			// Wraps the connection stream so that headers, file bytes and delimiters all go out in
			// order through one writer.
			DataOutputStream oDataOutput = new DataOutputStream(oOutput);
			if(null == oDataOutput)
			{
				iLine = 101;
				throw new Exception("create DataOutputStream fail");
			}

			// A single 2048-byte buffer is reused for copying every file in turn.
			byte[] arrayBuff = new byte[c_iSizeRecvOnce];
			if(null == arrayBuff)
			{
				iLine = 102;
				throw new Exception("create arrayBuff fail");
			}

			int iFileNumber = listFile.size();
			for(int i = 0; i < iFileNumber; ++i)
			{
				Map<String, Object> mapFile = listFile.get(i);
				// Entries that are null, or that lack FileName, FilePath or FileType, are skipped
				// silently and write no part, so an empty or fully skipped list sends only the
				// closing delimiter.
				if(null != mapFile)
				{
					String strFileName = (String)mapFile.get(c_strParamKeyFileName);
					if(null != strFileName)
					{
						String strFilePath = (String)mapFile.get(c_strParamKeyFilePath);
						if(null != strFilePath)
						{
							String strFileType = (String)mapFile.get(c_strParamKeyFileType);
							if(null != strFileType)
							{
								// Each part starts with "--" plus the boundary, then its headers,
								// then a blank line. FileType becomes the form field name.
								// getBytes(strCharset) encodes this text as utf-8.
								oDataOutput.write((strPrefix + strBoundary + strLineEnd + "Content-Disposition:form-data; name=\"" + strFileType + "\"; filename=\"" + strFileName + "\"" + strLineEnd + "Content-Type: application/octet-stream; charset=" + strCharset + strLineEnd + strLineEnd).getBytes(strCharset));
								// A missing or unreadable path throws here, after the header for
								// this part and all earlier parts have already been written, and
								// the call fails with code -1.
								InputStream oInput = new FileInputStream(strFilePath);
								try
								{
									if(null == oInput)
									{
										iLine = 201;
										throw new Exception("create FileInputStream fail ");
									}

									while (true)
									{
										// Copies the file in pieces of up to 2048 bytes until read
										// returns -1 at end of file.
										int iLength = oInput.read(arrayBuff);

										if (iLength == -1)
										{
											break;
										}

										oDataOutput.write(arrayBuff, 0, iLength);
									}
								}
								finally
								{
									// Closes the file in every case, including when a write to the
									// connection fails partway through.
									oInput.close();
								}

								// A CRLF ends the part data so the next delimiter starts on its
								// own line. The default charset is used here, but this text is
								// plain ASCII.
								oDataOutput.write(strLineEnd.getBytes());
								oDataOutput.flush();
							}
						}
					}
				}
			}

			// The closing delimiter is the boundary with "--" on both sides and a final CRLF,
			// which marks the end of the multipart body.
			oDataOutput.write((strPrefix + strBoundary + strPrefix + strLineEnd).getBytes());
			oDataOutput.flush();

			byte[] oContent = null;
			// Obtaining the status sends the body that was written above and waits for the reply.
			int iResponseCode = oConnection.getResponseCode();
			int iContentLength = oConnection.getContentLength();
			// Only a positive declared length is read here. With no Content-Length or a zero
			// length there is no fallback path, so the content stays null.
			if (iContentLength > 0)
			{
				InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
				if (null != oInput)
				{
					oContent = new byte[iContentLength];
					int iOnceReadSize = c_iSizeRecvOnce;
					int iHaveReadSize = 0;
					do
					{
						int iTemp = iOnceReadSize;
						if (iContentLength - iHaveReadSize < iOnceReadSize)
						{
							iTemp = iContentLength - iHaveReadSize;
						}

						iTemp = oInput.read(oContent, iHaveReadSize, iTemp);

						iHaveReadSize += iTemp;
					}
					while (iContentLength - iHaveReadSize > 0);
				}
			}

			Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

			MHttpResult httpResult = new MHttpResult(iResponseCode, oContent, mapParamResponse);
			if (null == httpResult)
			{
				iLine = 300;
				throw new Exception("create MHttpResult fail");
			}

			return new MResult<>(true, null, null, httpResult);
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
			return new MResult<>(false, Integer.toString(iLine), oException.getMessage(), null);
		}
		finally
		{
			if (null != oConnection)
			{
				oConnection.disconnect();
			}
		}
	}


	public static MResult<MHttpResult> DoHttpsGet(String strURL, Map<String, String> mapParam, Integer iReadTimeout, Integer iConnectTimeout)
	{
		int iLine = -1;
		HttpURLConnection oConnection = null;
		try
		{
			if (null == strURL || strURL.isEmpty())
			{
				iLine = 1;
				throw new Exception("param strURL invalid");
			}

			// A TLS context built with null key and trust managers uses the platform defaults. Its
			// socket factory is installed as the default for all HttpsURLConnection objects, so it
			// applies to every HTTPS connection opened later in the process, not just this one.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			URL oURL = new URL(strURL);
			if (null == oURL)
			{
				iLine = 2;
				throw new Exception("create URL fail");
			}

			// The cast requires an https URL; any other scheme throws a ClassCastException and the
			// call fails with code -1.
			oConnection = (HttpsURLConnection) oURL.openConnection();
			if (null == oConnection)
			{
				iLine = 3;
				throw new Exception("create Connection fail");
			}

			if (null != mapParam)
			{
				for (String strKey : mapParam.keySet())
				{
					if (null != strKey && !strKey.isEmpty())
					{
						String strValue = mapParam.get(strKey);
						oConnection.setRequestProperty(strKey, strValue);
					}
				}
			}

			if (null != iConnectTimeout && iConnectTimeout > 0)
			{
				oConnection.setConnectTimeout(iConnectTimeout);
			}

			if (null != iReadTimeout && iReadTimeout > 0)
			{
				oConnection.setReadTimeout(iReadTimeout);
			}

			// From here on the steps match DoHttpGet: positive timeouts, status, then a
			// known-length or chunked read of the body.
			oConnection.connect();

			byte[] oContent = null;
			int iResponseCode = oConnection.getResponseCode();
			int iContentLength = oConnection.getContentLength();
			if (iContentLength > 0)
			{
				InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
				if (null != oInput)
				{
					// Sized from the declared length and filled in chunks capped at the remaining
					// count; unlike DoHttpGet, this loop has no branch that trims the array.
					oContent = new byte[iContentLength];
					int iOnceReadSize = c_iSizeRecvOnce;
					int iHaveReadSize = 0;
					do
					{
						int iTemp = iOnceReadSize;
						if (iContentLength - iHaveReadSize < iOnceReadSize)
						{
							iTemp = iContentLength - iHaveReadSize;
						}

						iTemp = oInput.read(oContent, iHaveReadSize, iTemp);

						iHaveReadSize += iTemp;
					}
					while (iContentLength - iHaveReadSize > 0);
				}
			}
			else
			{
				try
				{
					List<byte[]> listData = new ArrayList<>();
					List<Integer> listDataLength = new ArrayList<>();
					if (null != listData && null != listDataLength)
					{
						// Used only when the length is unknown or zero, and gathers chunks until
						// read returns 0 or -1.
						InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
						if (null != oInput)
						{
							byte[] arrayTemp;
							while (true)
							{
								arrayTemp = new byte[c_iSizeRecvOnce];
								if (null != arrayTemp)
								{
									int sizeRecv = c_iSizeRecvOnce;
									sizeRecv = oInput.read(arrayTemp, 0, sizeRecv);
									if (sizeRecv > 0)
									{
										listData.add(arrayTemp);
										listDataLength.add(sizeRecv);
									}
									else
									{
										break;
									}
								}
								else
								{
									break;
								}
							}

							if (!listData.isEmpty())
							{
								oContent = MTool.joinData(listData, listDataLength);
							}
						}
					}
				}
				catch (Exception oException)
				{
					oException.printStackTrace();
				}
			}

			// The header map is read only after the body handling, as in the other methods.
			Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

			MHttpResult httpResult = new MHttpResult(iResponseCode, oContent, mapParamResponse);
			if (null == httpResult)
			{
				iLine = 20;
				throw new Exception("create MHttpResult fail");
			}

			return new MResult<>(true, null, null, httpResult);
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
			return new MResult<>(false, Integer.toString(iLine), oException.getMessage(), null);
		}
		finally
		{
			if (null != oConnection)
			{
				oConnection.disconnect();
			}
		}
	}

	public static MResult<MHttpResult> DoHttpsPost(String strURL, Map<String, String> mapParam, byte[] oContent, Integer iReadTimeout, Integer iConnectTimeout)
	{
		int iLine = -1;
		HttpURLConnection oConnection = null;
		try
		{
			if (null == strURL || strURL.isEmpty())
			{
				iLine = 1;
				throw new Exception("param strURL invalid");
			}

			// A fresh context is built and installed as the process-wide default on every call,
			// replacing whatever default socket factory was set before.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());


			URL oURL = new URL(strURL);
			if (null == oURL)
			{
				iLine = 3;
				throw new Exception("create url fail");
			}

			// As in DoHttpsGet, a URL that is not https makes this cast throw.
			oConnection = (HttpsURLConnection) oURL.openConnection();
			if (null == oConnection)
			{
				iLine = 4;
				throw new Exception("create connection fail");
			}

			if (null != mapParam)
			{
				// Keys are not filtered; a null key throws inside setRequestProperty.
				Iterator<String> iteratorItem = mapParam.keySet().iterator();
				while (iteratorItem.hasNext())
				{
					String strKey = iteratorItem.next();
					String strValue = mapParam.get(strKey);
					oConnection.setRequestProperty(strKey, strValue);
				}
			}

			if (null != iConnectTimeout && iConnectTimeout > 0)
			{
				oConnection.setConnectTimeout(iConnectTimeout);
			}

			if (null != iReadTimeout && iReadTimeout > 0)
			{
				oConnection.setReadTimeout(iReadTimeout);
			}

			//---set true to use the HttpUrConnection for both input and output
			oConnection.setDoInput(true);
			oConnection.setDoOutput(true);
			// The method is set to POST explicitly, so a null oContent still produces a POST with
			// no body.
			oConnection.setRequestMethod("POST");

			//下面是流传输数据
			if (null != oContent)
			{
				//---get output stream
				OutputStream oOutput = oConnection.getOutputStream();
				if (null == oOutput)
				{
					iLine = 20;
					throw new Exception("get output stream fail");
				}

				// Written in a single call without closing the stream, as in DoHttpPost.
				oOutput.write(oContent);
			}

			byte[] bs = null;
			int iResponseCode = oConnection.getResponseCode();
			int iContentLength = oConnection.getContentLength();
			if (iContentLength > 0)
			{
				InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
				if (null != oInput)
				{
					// Sized from the declared Content-Length and filled in capped chunks, as in
					// the other known-length branches.
					bs = new byte[iContentLength];
					int iOnceReadSize = c_iSizeRecvOnce;
					int iHaveReadSize = 0;

					do
					{
						int iTemp = iOnceReadSize;
						if (iContentLength - iHaveReadSize < iOnceReadSize)
						{
							iTemp = iContentLength - iHaveReadSize;
						}

						iTemp = oInput.read(bs, iHaveReadSize, iTemp);

						iHaveReadSize += iTemp;
					}
					while (iContentLength - iHaveReadSize > 0);
				}
			}
			else
			{
				try
				{
					List<byte[]> listData = new ArrayList<>();
					List<Integer> listDataLength = new ArrayList<>();
					if (null != listData && null != listDataLength)
					{
						// An unknown-length body is gathered chunk by chunk and joined; failures
						// during the read are printed and swallowed.
						InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
						if (null != oInput)
						{
							byte[] arrayTemp;
							while (true)
							{
								arrayTemp = new byte[c_iSizeRecvOnce];
								if (null != arrayTemp)
								{
									int sizeRecv = c_iSizeRecvOnce;
									sizeRecv = oInput.read(arrayTemp, 0, sizeRecv);
									if (sizeRecv > 0)
									{
										listData.add(arrayTemp);
										listDataLength.add(sizeRecv);
									}
									else
									{
										break;
									}
								}
								else
								{
									break;
								}
							}

							if (!listData.isEmpty())
							{
								bs = MTool.joinData(listData, listDataLength);
							}
						}
					}
				}
				catch (Exception oException)
				{
					oException.printStackTrace();
				}
			}

			Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

			// bs stays null when nothing was read.
			MHttpResult httpResult = new MHttpResult(iResponseCode, bs, mapParamResponse);
			if (null == httpResult)
			{
				iLine = 300;
				throw new Exception("create MHttpResult fail");
			}

			return new MResult<>(true, null, null, httpResult);
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
			return new MResult<>(false, Integer.toString(iLine), oException.getMessage(), null);
		}
		finally
		{
			if (null != oConnection)
			{
				oConnection.disconnect();
			}
		}
	}

	public static MResult<MHttpResult> DoHttpsPostFiles(String strURL, Map<String, String> mapParam, List<Map<String, Object>> listFile, Integer iReadTimeout, Integer iConnectTimeout)
	{
		int iLine = -1;
		HttpURLConnection oConnection = null;
		try
		{
			if (null == strURL || strURL.isEmpty())
			{
				iLine = 1;
				throw new Exception("param strURL invalid");
			}

			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			// Like the other HTTPS methods, this replaces the process-wide default socket factory
			// before the connection is opened.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			URL oURL = new URL(strURL);
			if (null == oURL)
			{
				iLine = 2;
				throw new Exception("create url fail");
			}

			// Only https URLs pass this cast.
			oConnection = (HttpsURLConnection) oURL.openConnection();
			if (null == oConnection)
			{
				iLine = 3;
				throw new Exception("create connection fail");
			}

			if (null != mapParam)
			{
				Iterator<String> iteratorItem = mapParam.keySet().iterator();
				while (iteratorItem.hasNext())
				{
					String strKey = iteratorItem.next();
					String strValue = mapParam.get(strKey);
					oConnection.setRequestProperty(strKey, strValue);
				}
			}

			if (null != iConnectTimeout && iConnectTimeout > 0)
			{
				oConnection.setConnectTimeout(iConnectTimeout);
			}

			if (null != iReadTimeout && iReadTimeout > 0)
			{
				oConnection.setReadTimeout(iReadTimeout);
			}

			// The boundary setup and the upload steps below mirror DoHttpPostFiles; only the
			// connection type and the TLS setup above differ.
			String strBoundary = UUID.randomUUID().toString();
			String strPrefix = "--";
			String strLineEnd = "\r\n";
			String strContentType = "multipart/form-data";
			String strCharset = "utf-8";

			//---set true to use the HttpUrConnection for both input and output
			oConnection.setDoInput(true);
			oConnection.setDoOutput(true);
			oConnection.setUseCaches(false);
			// Set after the mapParam properties, so it overrides any Content-Type the caller
			// supplied.
			oConnection.setRequestProperty("Content-Type", strContentType + ";boundary=" + strBoundary);


			//下面是流传输数据
			OutputStream oOutput = oConnection.getOutputStream();
			if (null == oOutput)
			{
				iLine = 100;
				throw new Exception("get output stream fail");
			}

			DataOutputStream oDataOutput = new DataOutputStream(oOutput);
			if(null == oDataOutput)
			{
				iLine = 101;
				throw new Exception("create DataOutputStream fail");
			}

			byte[] arrayBuff = new byte[c_iSizeRecvOnce];
			if(null == arrayBuff)
			{
				iLine = 102;
				throw new Exception("create arrayBuff fail");
			}

			// A null listFile throws here, and the call fails with code -1.
			int iFileNumber = listFile.size();
			for(int i = 0; i < iFileNumber; ++i)
			{
				Map<String, Object> mapFile = listFile.get(i);
				if(null != mapFile)
				{
					String strFileName = (String)mapFile.get(c_strParamKeyFileName);
					if(null != strFileName)
					{
						String strFilePath = (String)mapFile.get(c_strParamKeyFilePath);
						if(null != strFilePath)
						{
							String strFileType = (String)mapFile.get(c_strParamKeyFileType);
							if(null != strFileType)
							{
								// The part header text is encoded as utf-8 and names the field by
								// FileType and the upload by FileName, ending with a blank line
								// before the file bytes.
								oDataOutput.write((strPrefix + strBoundary + strLineEnd + "Content-Disposition:form-data; name=\"" + strFileType + "\"; filename=\"" + strFileName + "\"" + strLineEnd + "Content-Type: application/octet-stream; charset=" + strCharset + strLineEnd + strLineEnd).getBytes(strCharset));
								// A path that cannot be opened aborts the upload here, after the
								// header of this part has already been sent.
								InputStream oInput = new FileInputStream(strFilePath);
								try
								{
									if(null == oInput)
									{
										iLine = 201;
										throw new Exception("create FileInputStream fail ");
									}

									while (true)
									{
										int iLength = oInput.read(arrayBuff);

										if (iLength == -1)
										{
											break;
										}

										oDataOutput.write(arrayBuff, 0, iLength);
									}
								}
								finally
								{
									// Closed in every case, so a failed write does not leave the
									// file open.
									oInput.close();
								}

								oDataOutput.write(strLineEnd.getBytes());
								oDataOutput.flush();
							}
						}
					}
				}
			}

			// The closing delimiter ends the multipart body even when no file entry qualified.
			oDataOutput.write((strPrefix + strBoundary + strPrefix + strLineEnd).getBytes());
			oDataOutput.flush();

			byte[] oContent = null;
			int iResponseCode = oConnection.getResponseCode();
			int iContentLength = oConnection.getContentLength();
			// As in DoHttpPostFiles, a missing or zero length leaves the content null.
			if (iContentLength > 0)
			{
				InputStream oInput = MHttp.getResponseInputStream(oConnection, iResponseCode);
				if (null != oInput)
				{
					oContent = new byte[iContentLength];
					int iOnceReadSize = c_iSizeRecvOnce;
					int iHaveReadSize = 0;
					do
					{
						int iTemp = iOnceReadSize;
						if (iContentLength - iHaveReadSize < iOnceReadSize)
						{
							iTemp = iContentLength - iHaveReadSize;
						}

						iTemp = oInput.read(oContent, iHaveReadSize, iTemp);

						iHaveReadSize += iTemp;
					}
					while (iContentLength - iHaveReadSize > 0);
				}
			}

			Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();
			// The status, any body bytes and the headers are packed into the result handed back to
			// the caller.
			MHttpResult httpResult = new MHttpResult(iResponseCode, oContent, mapParamResponse);
			if (null == httpResult)
			{
				iLine = 300;
				throw new Exception("create MHttpResult fail");
			}

			return new MResult<>(true, null, null, httpResult);
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
			return new MResult<>(false, Integer.toString(iLine), oException.getMessage(), null);
		}
		finally
		{
			if (null != oConnection)
			{
				// Disconnects on both outcomes, after the upload stream and the response have been
				// handled.
				oConnection.disconnect();
			}
		}
	}
}
