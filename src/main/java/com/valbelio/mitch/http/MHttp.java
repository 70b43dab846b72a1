/*
 * Sends HTTP and HTTPS requests through the JDK HttpURLConnection and returns the status code,
 * body bytes and header map inside an MHttpResult wrapped in an MResult. The static methods do the
 * work: a GET, a raw-body POST and two multipart/form-data POSTs for each scheme. They all follow
 * the same order: open the connection, apply caller headers and timeouts, write any body, read the
 * response, then disconnect in a finally block. Instance methods only choose the HTTP or HTTPS
 * variant from the isHttps flag and pass the instance timeouts, which each new instance copies
 * from class-wide statics set through the setXGlobal methods. Exceptions are caught inside each
 * static method and returned as a failed MResult whose code is the step number held in iLine.
 */
package com.valbelio.mitch.http;

import com.valbelio.mitch.MResult;
import com.valbelio.mitch.MTool;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * Instance wrapper around the static request methods; an instance holds only the scheme flag and
 * two timeouts, so one instance can be reused for any number of requests.
 */
public class MHttp {
    /**
     * Class-wide defaults read by the constructor; 30 * 1000 is 30,000 milliseconds, the unit
     * HttpURLConnection uses for both timeouts.
     */
    private static int s_readTimeout = 30 * 1000;
    private static int s_connectTimeout = 30 * 1000;
    private static boolean s_isHttps = false;

    /**
     * Size of every transfer buffer, 2 * 1024 = 2048 bytes: known-length responses are read at
     * most this much per call, unknown-length responses go into fresh arrays of this size, and
     * upload files are copied through one buffer of this size.
     */
    private static final int c_iSizeRecvOnce = 2 * 1024;

    /**
     * Keys looked up in each map of a file list: the FileType value becomes the form field name of
     * the part, FileName its filename attribute, and FilePath names the local file streamed as the
     * part's content; an entry missing any of the three, or holding an empty string, is skipped.
     */
    public static final String c_strParamKeyFileType = "FileType";
    public static final String c_strParamKeyFileName = "FileName";
    public static final String c_strParamKeyFilePath = "FilePath";

    /**
     * Keys and values for the mixed list taken by the List overloads of DoPost: DataType must be
     * an Integer equal to 1 for a text field or 2 for a file, text entries supply DataName and
     * DataValue, and file entries use the three file keys above.
     */
    public static final String c_strParamKeyDataType = "DataType";
    public static final int c_iParamValueDataTypeText = 1;
    public static final int c_iParamValueDataTypeFile = 2;
    public static final String c_strParamKeyDataName = "DataName";
    public static final String c_strParamKeyDataValue = "DataValue";


    /**
     * Per-instance settings read by the instance Do methods; the initializers here are overwritten
     * at once by the constructor with the current static values.
     */
    private int readTimeout = 30 * 1000;
    private int connectTimeout = 30 * 1000;
    private boolean isHttps = false;

    /**
     * Copies the class-wide defaults at construction time, so a later setHttpsGlobal or
     * setXTimeoutGlobal call only affects instances created after it, never existing ones.
     */
    public MHttp() {
        this.isHttps = s_isHttps;
        this.readTimeout = s_readTimeout;
        this.connectTimeout = s_connectTimeout;
    }


    /**
     * Picks DoHttpsGet or DoHttpGet by isHttps. The flag must agree with the URL: the HTTPS
     * variants cast the connection to HttpsURLConnection, so an http URL with isHttps set ends in
     * a ClassCastException, returned as a failed MResult with code "-1".
     */
    public MResult<MHttpResult> DoGet(String strURL, Map<String, String> mapParam)
    {
        return isHttps ? MHttp.DoHttpsGet(strURL, mapParam, this.readTimeout, this.connectTimeout)
                : MHttp.DoHttpGet(strURL, mapParam, this.readTimeout, this.connectTimeout);
    }
    /**
     * Raw-body POST; oContent is sent exactly as given and no Content-Type header is added, so a
     * caller that needs one passes it in mapParam.
     */
    public MResult<MHttpResult> DoPost(String strURL, Map<String, String> mapParam, byte[] oContent)
    {
        return isHttps ? MHttp.DoHttpsPost(strURL, mapParam, oContent, this.readTimeout, this.connectTimeout)
                : MHttp.DoHttpPost(strURL, mapParam, oContent, this.readTimeout, this.connectTimeout);
    }
    /**
     * Multipart upload of files only; listFile is read with size() before any check, so a null
     * list yields a failed MResult with code "-1".
     */
    public MResult<MHttpResult> DoPostFiles(String strURL, Map<String, String> mapParam, List<Map<String, Object>> listFile)
    {
        return isHttps ? MHttp.DoHttpsPostFiles(strURL, mapParam, listFile, this.readTimeout, this.connectTimeout)
                : MHttp.DoHttpPostFiles(strURL, mapParam, listFile, this.readTimeout, this.connectTimeout);
    }
    /**
     * Multipart POST mixing text fields and files; it shares the DoPost name with the raw-body
     * overload and is chosen by the List parameter type.
     */
    public MResult<MHttpResult> DoPost(String strURL, Map<String, String> mapParam, List<Map<String, Object>> listData)
    {
        return isHttps ? MHttp.DoHttpsPost(strURL, mapParam, listData, this.readTimeout, this.connectTimeout)
                : MHttp.DoHttpPost(strURL, mapParam, listData, this.readTimeout, this.connectTimeout);
    }

    public boolean isHttps() {
        return isHttps;
    }
    /**
     * Changes only this instance; the next Do call picks the scheme from the new value.
     */
    public void setHttps(boolean https) {
        isHttps = https;
    }
    public int getConnectTimeout() {
        return connectTimeout;
    }
    /**
     * Values of zero or below are stored but ignored by the static methods, which then leave the
     * connection's own connect timeout untouched.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
    public int getReadTimeout() {
        return readTimeout;
    }
    /**
     * Same rule as the connect timeout: only positive values, in milliseconds, reach the
     * connection.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Sets the scheme default for instances constructed afterwards; instances that already exist
     * keep their copied flag.
     */
    public static void setHttpsGlobal(boolean isHttps)
    {
        MHttp.s_isHttps = isHttps;
    }
    /**
     * Read timeout default in milliseconds for instances constructed later.
     */
    public static void setReadTimeoutGlobal(int readTimeout)
    {
        MHttp.s_readTimeout = readTimeout;
    }
    /**
     * Connect timeout default in milliseconds for instances constructed later.
     */
    public static void setConnectTimeoutGlobal(int connectTimeout)
    {
        MHttp.s_connectTimeout = connectTimeout;
    }

    /**
     * Sends a GET and reads the whole response into memory. The MResult reports success for any
     * status the server returns, including 404 or 500, because only exceptions produce a failure;
     * callers read the status from MHttpResult. Failure codes are 1 for a null or empty URL, 2 and
     * 3 for the creation checks, 20 for the result check, and -1 for an exception raised by the
     * library itself, such as a malformed URL, a refused connection or a read timeout.
     */
    public static MResult<MHttpResult> DoHttpGet(String strURL, Map<String, String> mapParam, Integer iReadTimeout, Integer iConnectTimeout)
    {
        MResult<MHttpResult> result = null;

        HttpURLConnection oConnection = null;
        // Step code reported on failure; it is assigned only right before each explicit throw, so
        // an exception from any other call leaves it at -1.
        int iLine = -1;
        try {
            // The do-while(false) runs exactly once and only groups the steps; every early exit
            // from it is a throw.
            do {
                if ((strURL == null) || strURL.isEmpty()) {
                    iLine = 1;
                    throw new Exception("param strURL invalid");
                }

                // new URL throws MalformedURLException for a string with no known protocol, such
                // as "example.org/x", which ends as code -1.
                URL oURL = new URL(strURL);
                if (oURL == null) {
                    iLine = 2;
                    throw new Exception("create URL fail");
                }
                // openConnection does not contact the server yet; headers and timeouts must be set
                // before connect below, because the connection rejects them once it is connected.
                oConnection = (HttpURLConnection) oURL.openConnection();
                if (oConnection == null) {
                    iLine = 3;
                    throw new Exception("create Connection fail");
                }

                // Null or empty header names are skipped here; each remaining entry replaces any
                // value set earlier for that header.
                if (mapParam != null) {
                    for (String strKey : mapParam.keySet()) {
                        if ((strKey == null) || strKey.isEmpty()) continue;
                        String strValue = mapParam.get(strKey);
                        oConnection.setRequestProperty(strKey, strValue);
                    }
                }
                // A null or non-positive timeout keeps the connection's existing setting; a value
                // of 5000 means five seconds.
                if ((iConnectTimeout != null) && (iConnectTimeout > 0)) oConnection.setConnectTimeout(iConnectTimeout);
                if ((iReadTimeout != null) && (iReadTimeout > 0)) oConnection.setReadTimeout(iReadTimeout);

                // Opens the socket and sends the request; an unreachable host or an expired
                // connect timeout throws here and is reported as -1.
                oConnection.connect();

                int iReturnCode = 0;
                byte[] oContent = null;

                // getResponseCode reads the status line and returns codes such as 404 instead of
                // throwing, which lets the helper below choose the error stream for statuses of
                // 400 and above.
                iReturnCode = oConnection.getResponseCode();
                // getContentLength returns -1 when no usable Content-Length header is present, as
                // with chunked replies; both -1 and 0 take the else branch.
                int iContentLength = oConnection.getContentLength();
                if (iContentLength > 0) {
                    // Stays null when the server sent an error status without a body, and the
                    // result then carries null content.
                    InputStream oInput = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput != null) {
                        // The array is sized from the header, so the loop below never writes past
                        // iContentLength.
                        oContent = new byte[iContentLength];
                        int iOnceReadSize = c_iSizeRecvOnce;
                        int iHaveReadSize = 0;
                        // Each read asks for at most 2048 bytes and never more than remains: for a
                        // length of 5000 the requests are 2048, 2048 and 904 when every read is
                        // filled, and a shorter read just advances iHaveReadSize less so the next
                        // request resumes at that offset.
                        do {
                            int iTemp = iOnceReadSize;
                            if ((iContentLength - iHaveReadSize) < iOnceReadSize) {
                                iTemp = iContentLength - iHaveReadSize;
                            }
                            iTemp = oInput.read(oContent, iHaveReadSize, iTemp);
                            iHaveReadSize += iTemp;
                        } while ((iContentLength - iHaveReadSize) > 0);
                    }
                } else {
                    // unknown length: read chunks until end of stream, then join them
                    try {
                        List<byte[]> listData = new ArrayList<>();
                        List<Integer> listDataLength = new ArrayList<>();
                        do {
                            if ((listData == null) || (listDataLength == null)) break;
                            // For a status of 400 or more this is the error stream, which may be
                            // null when the server sent no body; the block then ends and the
                            // content stays null.
                            InputStream oInput = getResponseInputStream(oConnection, iReturnCode);
                            if (oInput == null) break;
                            do {
                                // A new array for each chunk, because every array is kept in
                                // listData; reusing one buffer would let later reads overwrite
                                // chunks already stored.
                                byte[] arrayTemp = new byte[c_iSizeRecvOnce];
                                if (arrayTemp == null) break;
                                int iTemp = c_iSizeRecvOnce;
                                iTemp = oInput.read(arrayTemp, 0, iTemp);
                                // read returns -1 at end of stream; a 3000-byte body read in full
                                // calls gives chunks of 2048 and 952 bytes, and listDataLength
                                // records 952 because the second array is only partly filled.
                                if (iTemp <= 0) break;
                                listData.add(arrayTemp);
                                listDataLength.add(iTemp);
                            } while (true);
                            if (!listData.isEmpty()) {
                                // MTool.joinData receives each array together with its filled
                                // length; when the stream ended at once the list is empty and the
                                // content stays null.
                                oContent = MTool.joinData(listData, listDataLength);
                            }
                        } while (false);
                    }
                    catch (Exception e)
                    { e.printStackTrace(); throw e; }
                }

                // Headers are copied before the finally block disconnects; the JDK map keeps the
                // status line under a null key.
                Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

                // Built for every status, error statuses included, so getReturnCode is the only
                // place a caller can tell a server error from a success.
                MHttpResult httpResult = new MHttpResult(iReturnCode, oContent, mapParamResponse);
                if (httpResult == null) {
                    iLine = 20;
                    throw new Exception("create MHttpResult fail");
                }

                // A success result carries no code and no message, only the MHttpResult.
                result = new MResult<MHttpResult>(true, null, null, httpResult);
            } while (false);
        }
        catch (Exception e)
        {
            // The exception message becomes the failure text and iLine its code as a string, for
            // example "1" for an empty URL or "-1" for a timeout.
            e.printStackTrace();
            result = new MResult<MHttpResult>(false, Integer.toString(iLine), e.getMessage(), null);
        }
        finally {
            // Runs on success and failure alike; oConnection is null only when the failure came
            // before openConnection returned, as with an empty URL.
            if (oConnection != null) oConnection.disconnect();
        }

        return result;
    }
    /**
     * Writes oContent as the request body, then reads the response exactly like DoHttpGet. Its
     * step codes differ from the GET methods: 1 for an empty URL, 3 for the URL check, 4 for the
     * connection check, 20 for a missing output stream and 300 for the result check. With a null
     * oContent no body is written and the POST goes out empty.
     */
    public static MResult<MHttpResult> DoHttpPost(String strURL, Map<String, String> mapParam, byte[] oContent, Integer iReadTimeout, Integer iConnectTimeout)
    {
        MResult<MHttpResult> result = null;

        HttpURLConnection oConnection = null;
        int iLine = -1;
        try {
            do {
                if ((strURL == null) || strURL.isEmpty()) {
                    iLine = 1;
                    throw new Exception("param strURL invalid");
                }

                URL oURL = new URL(strURL);
                if (oURL == null) {
                    iLine = 3;
                    throw new Exception("create url fail");
                }
                oConnection = (HttpURLConnection) oURL.openConnection();
                if (oConnection == null) {
                    iLine = 4;
                    throw new Exception("create connection fail");
                }

                // Caller headers are applied first and nothing later sets Content-Type, so a
                // content type for oContent has to come from mapParam; keys are passed on without
                // the null or empty check the GET methods do.
                if (mapParam != null) {
                    Iterator<String> iteratorItem = mapParam.keySet().iterator();
                    while (iteratorItem.hasNext()) {
                        String strKey = iteratorItem.next();
                        String strValue = mapParam.get(strKey);
                        oConnection.setRequestProperty(strKey, strValue);
                    }
                }
                if ((iConnectTimeout != null) && (iConnectTimeout > 0)) oConnection.setConnectTimeout(iConnectTimeout);
                if ((iReadTimeout != null) && (iReadTimeout > 0)) oConnection.setReadTimeout(iReadTimeout);

                // doOutput must be true before getOutputStream is called, and these three settings
                // must precede the connection being opened, which happens inside getOutputStream.
                oConnection.setDoInput(true);
                oConnection.setDoOutput(true);
                oConnection.setRequestMethod("POST");

                if (oContent != null) {
                    // getOutputStream opens the connection implicitly, so no explicit connect is
                    // needed on this path.
                    OutputStream oOutput = oConnection.getOutputStream();
                    if (oOutput == null) {
                        iLine = 20;
                        throw new Exception("get output stream fail");
                    }
                    // Written in one call and not closed here; getResponseCode below completes the
                    // request and reads the status.
                    oOutput.write(oContent);
                }

                int iReturnCode = 0;
                byte[] oContentRet = null;

                // When oContent is null no stream was opened, so this call is the one that
                // connects and sends the POST.
                iReturnCode = oConnection.getResponseCode();
                int iContentLength = oConnection.getContentLength();
                // The response body is read the same way as in DoHttpGet: a known length is filled
                // in steps of at most 2048 bytes, otherwise chunks are collected until end of
                // stream.
                if (iContentLength > 0) {
                    InputStream oInput = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput != null) {
                        oContentRet = new byte[iContentLength];
                        int iOnceReadSize = c_iSizeRecvOnce;
                        int iHaveReadSize = 0;
                        do {
                            int iTemp = iOnceReadSize;
                            if ((iContentLength - iHaveReadSize) < iOnceReadSize) {
                                iTemp = iContentLength - iHaveReadSize;
                            }
                            iTemp = oInput.read(oContentRet, iHaveReadSize, iTemp);
                            iHaveReadSize += iTemp;
                        } while ((iContentLength - iHaveReadSize) > 0);
                    }
                } else {
                    try {
                        // The two lists stay index-aligned: entry i of listDataLength tells how
                        // many bytes of entry i of listData hold data.
                        List<byte[]> listData = new ArrayList<>();
                        List<Integer> listDataLength = new ArrayList<>();
                        do {
                            if ((listData == null) || (listDataLength == null)) break;
                            InputStream oInput = getResponseInputStream(oConnection, iReturnCode);
                            if (oInput == null) break;
                            do {
                                byte[] arrayTemp = new byte[c_iSizeRecvOnce];
                                if (arrayTemp == null) break;
                                int iTemp = c_iSizeRecvOnce;
                                iTemp = oInput.read(arrayTemp, 0, iTemp);
                                if (iTemp <= 0) break;
                                listData.add(arrayTemp);
                                listDataLength.add(iTemp);
                            } while (true);
                            if (!listData.isEmpty()) {
                                oContentRet = MTool.joinData(listData, listDataLength);
                            }
                        } while (false);
                    }
                    catch (Exception e)
                    { e.printStackTrace(); throw e; }
                }

                // For a status of 400 or more these headers still describe the error response that
                // was read above.
                Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

                // oContentRet is named apart from oContent because oContent is the request body
                // parameter in this method.
                MHttpResult httpResult = new MHttpResult(iReturnCode, oContentRet, mapParamResponse);
                if (httpResult == null) {
                    iLine = 300;
                    throw new Exception("create MHttpResult fail");
                }

                result = new MResult<MHttpResult>(true, null, null, httpResult);
            } while (false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An IOException from the write or the response read reaches here without an iLine
            // assignment, so it reports "-1".
            result = new MResult<MHttpResult>(false, Integer.toString(iLine), e.getMessage(), null);
        }
        finally {
            // Disconnect runs after the response has been copied into MHttpResult, so the returned
            // data does not depend on the connection.
            if (oConnection != null) oConnection.disconnect();
        }

        return result;
    }
    /**
     * Uploads each described file as one multipart/form-data part over a single request, then
     * reads the response as DoHttpGet does. Codes: 1 for an empty URL, 2 and 3 for the creation
     * checks, 100 to 102 for the setup checks, 201 for the file stream check and 300 for the
     * result check. A file path that cannot be opened throws FileNotFoundException and reports -1,
     * and parts already written are not sent as a finished request.
     */
    public static MResult<MHttpResult> DoHttpPostFiles(String strURL, Map<String, String> mapParam, List<Map<String, Object>> listFile, Integer iReadTimeout, Integer iConnectTimeout)
    {
        MResult<MHttpResult> result = null;

        HttpURLConnection oConnection = null;
        int iLine = -1;
        try {
            do {
                if ((strURL == null) || strURL.isEmpty()) {
                    iLine = 1;
                    throw new Exception("param strURL invalid");
                }

                URL oURL = new URL(strURL);
                if (oURL == null) {
                    iLine = 2;
                    throw new Exception("create url fail");
                }
                oConnection = (HttpURLConnection) oURL.openConnection();
                if (oConnection == null) {
                    iLine = 3;
                    throw new Exception("create connection fail");
                }

                if (mapParam != null) {
                    Iterator<String> iteratorItem = mapParam.keySet().iterator();
                    while (iteratorItem.hasNext()) {
                        String strKey = iteratorItem.next();
                        String strValue = mapParam.get(strKey);
                        oConnection.setRequestProperty(strKey, strValue);
                    }
                }
                if ((iConnectTimeout != null) && (iConnectTimeout > 0)) oConnection.setConnectTimeout(iConnectTimeout);
                if ((iReadTimeout != null) && (iReadTimeout > 0)) oConnection.setReadTimeout(iReadTimeout);

                // A random UUID in the standard 36-character form is the boundary; the same string
                // goes into the Content-Type header and into every delimiter line below.
                String strBoundary = UUID.randomUUID().toString();
                String strPrefix = "--";
                String strLineEnd = "\r\n";
                String strContentType = "multipart/form-data";
                String strCharset = "utf-8";

                // No request method is set; the JDK HttpURLConnection turns its default GET into
                // POST once getOutputStream is called with doOutput enabled, and useCaches false
                // keeps the reply from being taken from a cache.
                oConnection.setDoInput(true);
                oConnection.setDoOutput(true);
                oConnection.setUseCaches(false);

                // Set after the caller headers, so it replaces any Content-Type given in mapParam;
                // the boundary here must match the delimiter lines exactly, without their two
                // leading dashes.
                oConnection.setRequestProperty("Content-Type", strContentType + ";boundary=" + strBoundary);

                // Obtaining the output stream connects, so every header and timeout above has to
                // be set before this line.
                OutputStream oOutput = oConnection.getOutputStream();
                if (oOutput == null) {
                    iLine = 100;
                    throw new Exception("get output stream fail");
                }
                // DataOutputStream only adds write methods over the raw stream; all part bytes go
                // through it so each flush pushes them on to the connection.
                DataOutputStream oDataOutput = new DataOutputStream(oOutput);
                if (oDataOutput == null) {
                    iLine = 101;
                    throw new Exception("create DataOutputStream fail");
                }

                // One 2048-byte buffer is reused for every file, since each chunk is written out
                // before the next read fills the buffer again.
                byte[] arrayBuff = new byte[c_iSizeRecvOnce];
                if (arrayBuff == null) {
                    iLine = 102;
                    throw new Exception("create arrayBuff fail");
                }

                // Entries are written in list order, so the server receives the parts in the same
                // order.
                int iFileNumber = listFile.size();
                for (int i = 0; i < iFileNumber; i++) {
                    Map<String, Object> mapFile = listFile.get(i);
                    // An entry is skipped, not failed, when the map is null or any of FileName,
                    // FilePath and FileType is null or empty; a value that is not a String throws
                    // ClassCastException and fails the whole call with -1.
                    if (mapFile == null) {
                        continue;
                    }

                    String strFileName = (String)(mapFile.get(c_strParamKeyFileName));
                    if ((strFileName == null) || strFileName.isEmpty()) {
                        continue;
                    }

                    String strFilePath = (String)(mapFile.get(c_strParamKeyFilePath));
                    if ((strFilePath == null) || strFilePath.isEmpty()) {
                        continue;
                    }

                    String strFileType = (String)(mapFile.get(c_strParamKeyFileType));
                    if ((strFileType == null) || strFileType.isEmpty()) {
                        continue;
                    }

                    // Part header encoded as UTF-8: with boundary B, type "photo" and name "a.jpg"
                    // it reads --B, CRLF, Content-Disposition:form-data; name="photo";
                    // filename="a.jpg", CRLF, Content-Type: application/octet-stream;
                    // charset=utf-8, then a blank line before the file bytes.
                    oDataOutput.write((strPrefix +
                                    strBoundary +
                                    strLineEnd +
                                    "Content-Disposition:form-data; name=\"" + strFileType + "\"; filename=\"" + strFileName + "\"" + strLineEnd +
                                    "Content-Type: application/octet-stream; charset=" + strCharset + strLineEnd + strLineEnd).getBytes(strCharset));
                    // A path that cannot be opened throws FileNotFoundException here, stopping the
                    // loop with code -1.
                    InputStream oInput = new FileInputStream(strFilePath);
                    if (oInput == null) {
                        iLine = 201;
                        throw new Exception("create FileInputStream fail ");
                    }
                    // The finally closes the file even when writing to the connection throws, so a
                    // failed upload leaves no file handle open.
                    try {
                        do {
                            // Copies the file in chunks of up to 2048 bytes until read returns -1;
                            // a 5000-byte file is written as 2048, 2048 and 904 bytes when every
                            // read is full.
                            int iLength = oInput.read(arrayBuff);
                            if (iLength == -1) {
                                break;
                            }
                            oDataOutput.write(arrayBuff, 0, iLength);
                        } while (true);
                    } finally {
                        oInput.close();
                    }
                    // CRLF ends the part's content so the next delimiter line starts on a line of
                    // its own.
                    oDataOutput.write(strLineEnd.getBytes());
                    oDataOutput.flush();
                }
                // The closing delimiter --B-- with CRLF ends the body; it is written even when
                // every entry was skipped, giving a body with no parts.
                oDataOutput.write((strPrefix + strBoundary + strPrefix + strLineEnd).getBytes());
                oDataOutput.flush();

                int iReturnCode = 0;
                byte[] oContentRet = null;

                // Reading the status sends the body written so far and waits for the server's
                // reply.
                iReturnCode = oConnection.getResponseCode();
                int iContentLength = oConnection.getContentLength();
                if (iContentLength > 0) {
                    InputStream oInput2 = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput2 != null) {
                        oContentRet = new byte[iContentLength];
                        int iOnceReadSize = c_iSizeRecvOnce;
                        int iHaveReadSize = 0;
                        do {
                            int iTemp = iOnceReadSize;
                            if ((iContentLength - iHaveReadSize) < iOnceReadSize) {
                                iTemp = iContentLength - iHaveReadSize;
                            }
                            iTemp = oInput2.read(oContentRet, iHaveReadSize, iTemp);
                            iHaveReadSize += iTemp;
                        } while ((iContentLength - iHaveReadSize) > 0);
                    }
                } else {
                    // This unknown-length read has no inner try, so a read error goes straight to
                    // the outer catch and reports -1.
                    InputStream oInput2 = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput2 != null) {
                        List<byte[]> listData = new ArrayList<>();
                        List<Integer> listDataLength = new ArrayList<>();
                        do {
                            byte[] arrayTemp = new byte[c_iSizeRecvOnce];
                            // Each chunk lands in its own new array and its byte count is kept
                            // alongside, as in DoHttpGet.
                            int iTemp = oInput2.read(arrayTemp, 0, c_iSizeRecvOnce);
                            if (iTemp <= 0) break;
                            listData.add(arrayTemp);
                            listDataLength.add(iTemp);
                        } while (true);
                        if (!listData.isEmpty()) {
                            oContentRet = MTool.joinData(listData, listDataLength);
                        }
                    }
                }

                // Headers are copied while the connection is still open, before the finally block
                // disconnects it.
                Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

                MHttpResult httpResult = new MHttpResult(iReturnCode, oContentRet, mapParamResponse);
                if (httpResult == null) {
                    iLine = 300;
                    throw new Exception("create MHttpResult fail");
                }

                result = new MResult<MHttpResult>(true, null, null, httpResult);
            } while (false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The code is the last explicit step assigned, for example "102" would only come from
            // the buffer check and "-1" from any library exception.
            result = new MResult<MHttpResult>(false, Integer.toString(iLine), e.getMessage(), null);
        }
        finally {
            // Closing the connection here also ends the output stream obtained above.
            if (oConnection != null) oConnection.disconnect();
        }

        return result;
    }
    /**
     * Sends a multipart body built from mixed entries: DataType 1 writes a text field from
     * DataName and DataValue, 2 streams a file in the same way as DoHttpPostFiles, and any other
     * value is skipped. The step codes are the same as in DoHttpPostFiles, and as there, a file
     * that cannot be opened fails the whole call with -1.
     */
    public static MResult<MHttpResult> DoHttpPost(String strURL, Map<String, String> mapParam, List<Map<String, Object>> listData, Integer iReadTimeout, Integer iConnectTimeout)
    {
        MResult<MHttpResult> result = null;

        HttpURLConnection oConnection = null;
        int iLine = -1;
        try {
            do {
                if ((strURL == null) || strURL.isEmpty()) {
                    iLine = 1;
                    throw new Exception("param strURL invalid");
                }

                URL oURL = new URL(strURL);
                if (oURL == null) {
                    iLine = 2;
                    throw new Exception("create url fail");
                }
                oConnection = (HttpURLConnection) oURL.openConnection();
                if (oConnection == null) {
                    iLine = 3;
                    throw new Exception("create connection fail");
                }

                if (mapParam != null) {
                    Iterator<String> iteratorItem = mapParam.keySet().iterator();
                    while (iteratorItem.hasNext()) {
                        String strKey = iteratorItem.next();
                        String strValue = mapParam.get(strKey);
                        oConnection.setRequestProperty(strKey, strValue);
                    }
                }
                if ((iConnectTimeout != null) && (iConnectTimeout > 0)) oConnection.setConnectTimeout(iConnectTimeout);
                if ((iReadTimeout != null) && (iReadTimeout > 0)) oConnection.setReadTimeout(iReadTimeout);

                String strBoundary = UUID.randomUUID().toString();
                String strPrefix = "--";
                String strLineEnd = "\r\n";
                String strContentType = "multipart/form-data";
                String strCharset = "utf-8";

                oConnection.setDoInput(true);
                oConnection.setDoOutput(true);
                oConnection.setUseCaches(false);

                oConnection.setRequestProperty("Content-Type", strContentType + ";boundary=" + strBoundary);

                OutputStream oOutput = oConnection.getOutputStream();
                if (oOutput == null) {
                    iLine = 100;
                    throw new Exception("get output stream fail");
                }
                DataOutputStream oDataOutput = new DataOutputStream(oOutput);
                if (oDataOutput == null) {
                    iLine = 101;
                    throw new Exception("create DataOutputStream fail");
                }

                byte[] arrayBuff = new byte[c_iSizeRecvOnce];
                if (arrayBuff == null) {
                    iLine = 102;
                    throw new Exception("create arrayBuff fail");
                }

                // listData is sized without a check, so a null list fails with -1; parts are
                // written in list order.
                int iDataNumber = listData.size();
                for (int i = 0; i < iDataNumber; i++) {
                    Map<String, Object> mapData = listData.get(i);
                    if (mapData == null) {
                        continue;
                    }

                    // DataType must be an Integer: null skips the entry, and a value of another
                    // type, such as the String "1", throws ClassCastException and fails the call.
                    Integer iDataType = (Integer)(mapData.get(c_strParamKeyDataType));
                    if (iDataType == null) {
                        continue;
                    }

                    // A continue inside this switch moves on to the next list entry and skips the
                    // writes, while break only leaves the switch after the part was written.
                    switch (iDataType)
                    {
                        // A text part needs a non-empty name and a non-empty value, so an
                        // empty-string value is skipped rather than sent as an empty field.
                        case c_iParamValueDataTypeText:
                        {
                            String strDataName = (String)(mapData.get(c_strParamKeyDataName));
                            if ((strDataName == null) || strDataName.isEmpty()) {
                                continue;
                            }

                            String strDataValue = (String)(mapData.get(c_strParamKeyDataValue));
                            if ((strDataValue == null) || strDataValue.isEmpty()) {
                                continue;
                            }

                            // Text part header, e.g. --B, CRLF, Content-Disposition:form-data;
                            // name="title"; charset=utf-8, CRLF, CRLF; this header uses the
                            // platform default charset while the value below is encoded as UTF-8.
                            oDataOutput.write((strPrefix +
                                            strBoundary + strLineEnd +
                                            "Content-Disposition:form-data; name=\"" + strDataName + "\"; charset=" + strCharset + strLineEnd +
                                            strLineEnd).getBytes());
                            oDataOutput.write(strDataValue.getBytes(strCharset));
                            // CRLF after the value closes the text part before the next delimiter.
                            oDataOutput.write(strLineEnd.getBytes());
                            oDataOutput.flush();
                        }
                        break;
                        // File entries use the FileName, FilePath and FileType keys and are
                        // skipped under the same conditions as in DoHttpPostFiles.
                        case c_iParamValueDataTypeFile:
                        {
                            String strFileName = (String)(mapData.get(c_strParamKeyFileName));
                            if ((strFileName == null) || strFileName.isEmpty()) {
                                continue;
                            }

                            String strFilePath = (String)(mapData.get(c_strParamKeyFilePath));
                            if ((strFilePath == null) || strFilePath.isEmpty()) {
                                continue;
                            }

                            String strFileType = (String)(mapData.get(c_strParamKeyFileType));
                            if ((strFileType == null) || strFileType.isEmpty()) {
                                continue;
                            }

                            oDataOutput.write((strPrefix +
                                            strBoundary + strLineEnd +
                                            "Content-Disposition:form-data; name=\"" + strFileType + "\"; filename=\"" + strFileName + "\"" + strLineEnd +
                                            "Content-Type: application/octet-stream; charset=" + strCharset + strLineEnd + strLineEnd).getBytes(strCharset));
                            // As in DoHttpPostFiles, an unopenable path throws here and the whole
                            // request fails with -1.
                            InputStream oInput = new FileInputStream(strFilePath);
                            if (oInput == null) {
                                iLine = 201;
                                throw new Exception("create FileInputStream fail ");
                            }
                            try {
                                do {
                                    int iLength = oInput.read(arrayBuff);
                                    if (iLength == -1) {
                                        break;
                                    }
                                    oDataOutput.write(arrayBuff, 0, iLength);
                                } while (true);
                            } finally {
                                oInput.close();
                            }
                            oDataOutput.write(strLineEnd.getBytes());
                            oDataOutput.flush();
                        }
                        break;
                        // Type values other than 1 and 2, such as 3, write nothing and move on to
                        // the next entry.
                        default:
                            continue;
                    }
                }
                // The closing delimiter is written once after all entries, whatever number of
                // parts was sent.
                oDataOutput.write((strPrefix + strBoundary + strPrefix + strLineEnd).getBytes());
                oDataOutput.flush();

                int iReturnCode = 0;
                byte[] oContent = null;

                // The status is read only after the final flush, so the whole multipart body has
                // been handed to the connection by then.
                iReturnCode = oConnection.getResponseCode();
                int iContentLength = oConnection.getContentLength();
                if (iContentLength > 0) {
                    InputStream oInput2 = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput2 != null) {
                        oContent = new byte[iContentLength];
                        int iOnceReadSize = c_iSizeRecvOnce;
                        int iHaveReadSize = 0;
                        do {
                            int iTemp = iOnceReadSize;
                            if ((iContentLength - iHaveReadSize) < iOnceReadSize) {
                                iTemp = iContentLength - iHaveReadSize;
                            }
                            iTemp = oInput2.read(oContent, iHaveReadSize, iTemp);
                            iHaveReadSize += iTemp;
                        } while ((iContentLength - iHaveReadSize) > 0);
                    }
                } else {
                    try {
                        // Named listDataTemp because listData is the request list parameter in
                        // this method.
                        List<byte[]> listDataTemp = new ArrayList<>();
                        List<Integer> listDataLength = new ArrayList<>();
                        do {
                            if ((listData == null) || (listDataLength == null)) break;
                            InputStream oInput2 = getResponseInputStream(oConnection, iReturnCode);
                            if (oInput2 == null) break;
                            do {
                                byte[] arrayTemp = new byte[c_iSizeRecvOnce];
                                if (arrayTemp == null) break;
                                int iTemp = c_iSizeRecvOnce;
                                iTemp = oInput2.read(arrayTemp, 0, iTemp);
                                if (iTemp <= 0) break;
                                listDataTemp.add(arrayTemp);
                                listDataLength.add(iTemp);
                            } while (true);
                            if (!listDataTemp.isEmpty()) {
                                oContent = MTool.joinData(listDataTemp, listDataLength);
                            }
                        } while (false);
                    }
                    catch (Exception e)
                    { e.printStackTrace(); throw e; }
                }

                Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

                // oContent here is the response body; the request in this method was built from
                // listData.
                MHttpResult httpResult = new MHttpResult(iReturnCode, oContent, mapParamResponse);
                if (httpResult == null) {
                    iLine = 300;
                    throw new Exception("create MHttpResult fail");
                }

                result = new MResult<MHttpResult>(true, null, null, httpResult);
            } while (false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The message of the caught exception becomes the failure text next to the step code.
            result = new MResult<MHttpResult>(false, Integer.toString(iLine), e.getMessage(), null);
        }
        finally {
            if (oConnection != null) oConnection.disconnect();
        }

        return result;
    }

    /**
     * Same steps and failure codes as DoHttpGet, over HttpsURLConnection. The cast in
     * openConnection fails for a non-https URL, which reports -1. Nothing here changes the SSL
     * socket factory or hostname verifier, so the JDK defaults for certificate and host checks
     * apply.
     */
    public static MResult<MHttpResult> DoHttpsGet(String strURL, Map<String, String> mapParam, Integer iReadTimeout, Integer iConnectTimeout)
    {
        MResult<MHttpResult> result = null;

        HttpsURLConnection oConnection = null;
        int iLine = -1;
        try {
            do {
                if ((strURL == null) || strURL.isEmpty()) {
                    iLine = 1;
                    throw new Exception("param strURL invalid");
                }

                URL oURL = new URL(strURL);
                if (oURL == null) {
                    iLine = 2;
                    throw new Exception("create URL fail");
                }
                // An https URL yields an HttpsURLConnection; any other scheme throws
                // ClassCastException at this cast.
                oConnection = (HttpsURLConnection) oURL.openConnection();
                if (oConnection == null) {
                    iLine = 3;
                    throw new Exception("create Connection fail");
                }

                if (mapParam != null) {
                    for (String strKey : mapParam.keySet()) {
                        // Null and empty header names are skipped, as in the HTTP GET.
                        if ((strKey == null) || strKey.isEmpty()) continue;
                        String strValue = mapParam.get(strKey);
                        oConnection.setRequestProperty(strKey, strValue);
                    }
                }
                if ((iConnectTimeout != null) && (iConnectTimeout > 0)) oConnection.setConnectTimeout(iConnectTimeout);
                if ((iReadTimeout != null) && (iReadTimeout > 0)) oConnection.setReadTimeout(iReadTimeout);

                // connect also performs the TLS handshake; a certificate rejected by the default
                // trust store throws here and reports -1.
                oConnection.connect();

                int iReturnCode = 0;
                byte[] oContent = null;

                // The status read after the handshake decides between the normal and the error
                // stream for the body.
                iReturnCode = oConnection.getResponseCode();
                int iContentLength = oConnection.getContentLength();
                if (iContentLength > 0) {
                    InputStream oInput = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput != null) {
                        oContent = new byte[iContentLength];
                        int iOnceReadSize = c_iSizeRecvOnce;
                        int iHaveReadSize = 0;
                        do {
                            int iTemp = iOnceReadSize;
                            if ((iContentLength - iHaveReadSize) < iOnceReadSize) {
                                iTemp = iContentLength - iHaveReadSize;
                            }
                            // Reads continue from offset iHaveReadSize until the whole declared
                            // length is filled.
                            iTemp = oInput.read(oContent, iHaveReadSize, iTemp);
                            iHaveReadSize += iTemp;
                        } while ((iContentLength - iHaveReadSize) > 0);
                    }
                } else {
                    try {
                        List<byte[]> listData = new ArrayList<>();
                        List<Integer> listDataLength = new ArrayList<>();
                        do {
                            if ((listData == null) || (listDataLength == null)) break;
                            InputStream oInput = getResponseInputStream(oConnection, iReturnCode);
                            if (oInput == null) break;
                            do {
                                byte[] arrayTemp = new byte[c_iSizeRecvOnce];
                                if (arrayTemp == null) break;
                                int iTemp = c_iSizeRecvOnce;
                                iTemp = oInput.read(arrayTemp, 0, iTemp);
                                if (iTemp <= 0) break;
                                listData.add(arrayTemp);
                                listDataLength.add(iTemp);
                            } while (true);
                            if (!listData.isEmpty()) {
                                // Chunks and their filled lengths are joined in arrival order by
                                // MTool.joinData.
                                oContent = MTool.joinData(listData, listDataLength);
                            }
                        } while (false);
                    }
                    catch (Exception e)
                    { e.printStackTrace(); throw e; }
                }

                // For HTTPS the header map is taken the same way, before disconnect.
                Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

                MHttpResult httpResult = new MHttpResult(iReturnCode, oContent, mapParamResponse);
                if (httpResult == null) {
                    iLine = 20;
                    throw new Exception("create MHttpResult fail");
                }

                result = new MResult<MHttpResult>(true, null, null, httpResult);
            } while (false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = new MResult<MHttpResult>(false, Integer.toString(iLine), e.getMessage(), null);
        }
        finally {
            // disconnect on an HttpsURLConnection closes the secure connection once the result is
            // built.
            if (oConnection != null) oConnection.disconnect();
        }

        return result;
    }
    /**
     * HTTPS counterpart of the raw-body DoHttpPost, with the same codes: 1 for an empty URL, 3 for
     * the URL check, 4 for the connection check, 20 for the output stream check and 300 for the
     * result check.
     */
    public static MResult<MHttpResult> DoHttpsPost(String strURL, Map<String, String> mapParam, byte[] oContent, Integer iReadTimeout, Integer iConnectTimeout)
    {
        MResult<MHttpResult> result = null;

        HttpsURLConnection oConnection = null;
        int iLine = -1;
        try {
            do {
                if ((strURL == null) || strURL.isEmpty()) {
                    iLine = 1;
                    throw new Exception("param strURL invalid");
                }

                URL oURL = new URL(strURL);
                if (oURL == null) {
                    iLine = 3;
                    throw new Exception("create url fail");
                }
                // As in DoHttpsGet, a non-https URL fails this cast and reports -1.
                oConnection = (HttpsURLConnection) oURL.openConnection();
                if (oConnection == null) {
                    iLine = 4;
                    throw new Exception("create connection fail");
                }

                if (mapParam != null) {
                    Iterator<String> iteratorItem = mapParam.keySet().iterator();
                    while (iteratorItem.hasNext()) {
                        String strKey = iteratorItem.next();
                        String strValue = mapParam.get(strKey);
                        oConnection.setRequestProperty(strKey, strValue);
                    }
                }
                if ((iConnectTimeout != null) && (iConnectTimeout > 0)) oConnection.setConnectTimeout(iConnectTimeout);
                if ((iReadTimeout != null) && (iReadTimeout > 0)) oConnection.setReadTimeout(iReadTimeout);

                // Method and output settings must precede getOutputStream, which opens the
                // connection and starts the handshake.
                oConnection.setDoInput(true);
                oConnection.setDoOutput(true);
                oConnection.setRequestMethod("POST");

                // A null body skips the stream, and getResponseCode then connects and sends an
                // empty POST.
                if (oContent != null) {
                    OutputStream oOutput = oConnection.getOutputStream();
                    if (oOutput == null) {
                        iLine = 20;
                        throw new Exception("get output stream fail");
                    }
                    // The body bytes are written in one call and sent when the status is requested
                    // below.
                    oOutput.write(oContent);
                }

                int iReturnCode = 0;
                byte[] oContentRet = null;

                iReturnCode = oConnection.getResponseCode();
                // -1 or 0 leads to the chunked read below, any positive length to the sized read.
                int iContentLength = oConnection.getContentLength();
                if (iContentLength > 0) {
                    InputStream oInput = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput != null) {
                        oContentRet = new byte[iContentLength];
                        int iOnceReadSize = c_iSizeRecvOnce;
                        int iHaveReadSize = 0;
                        do {
                            int iTemp = iOnceReadSize;
                            if ((iContentLength - iHaveReadSize) < iOnceReadSize) {
                                iTemp = iContentLength - iHaveReadSize;
                            }
                            iTemp = oInput.read(oContentRet, iHaveReadSize, iTemp);
                            iHaveReadSize += iTemp;
                        } while ((iContentLength - iHaveReadSize) > 0);
                    }
                } else {
                    try {
                        List<byte[]> listData = new ArrayList<>();
                        List<Integer> listDataLength = new ArrayList<>();
                        do {
                            if ((listData == null) || (listDataLength == null)) break;
                            InputStream oInput = getResponseInputStream(oConnection, iReturnCode);
                            if (oInput == null) break;
                            do {
                                byte[] arrayTemp = new byte[c_iSizeRecvOnce];
                                if (arrayTemp == null) break;
                                int iTemp = c_iSizeRecvOnce;
                                iTemp = oInput.read(arrayTemp, 0, iTemp);
                                if (iTemp <= 0) break;
                                listData.add(arrayTemp);
                                listDataLength.add(iTemp);
                            } while (true);
                            if (!listData.isEmpty()) {
                                // When the response had no readable bytes the list is empty and
                                // oContentRet stays null.
                                oContentRet = MTool.joinData(listData, listDataLength);
                            }
                        } while (false);
                    }
                    catch (Exception e)
                    { e.printStackTrace(); throw e; }
                }

                Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

                // Status, body and headers are bundled for the caller even for error statuses.
                MHttpResult httpResult = new MHttpResult(iReturnCode, oContentRet, mapParamResponse);
                if (httpResult == null) {
                    iLine = 300;
                    throw new Exception("create MHttpResult fail");
                }

                result = new MResult<MHttpResult>(true, null, null, httpResult);
            } while (false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Failure code and message come from iLine and the caught exception, as in the HTTP
            // POST.
            result = new MResult<MHttpResult>(false, Integer.toString(iLine), e.getMessage(), null);
        }
        finally {
            if (oConnection != null) oConnection.disconnect();
        }

        return result;
    }
    /**
     * HTTPS counterpart of DoHttpPostFiles with the same parts, the same skip rules and the same
     * codes: 1, 2, 3, 100 to 102, 201 and 300, and -1 for library exceptions such as a missing
     * file or a failed handshake.
     */
    public static MResult<MHttpResult> DoHttpsPostFiles(String strURL, Map<String, String> mapParam, List<Map<String, Object>> listFile, Integer iReadTimeout, Integer iConnectTimeout)
    {
        MResult<MHttpResult> result = null;

        HttpsURLConnection oConnection = null;
        int iLine = -1;
        try {
            do {
                if ((strURL == null) || strURL.isEmpty()) {
                    iLine = 1;
                    throw new Exception("param strURL invalid");
                }

                URL oURL = new URL(strURL);
                if (oURL == null) {
                    iLine = 2;
                    throw new Exception("create url fail");
                }
                // Only an https URL passes this cast; otherwise the call fails before any header
                // is set.
                oConnection = (HttpsURLConnection) oURL.openConnection();
                if (oConnection == null) {
                    iLine = 3;
                    throw new Exception("create connection fail");
                }

                if (mapParam != null) {
                    Iterator<String> iteratorItem = mapParam.keySet().iterator();
                    while (iteratorItem.hasNext()) {
                        String strKey = iteratorItem.next();
                        String strValue = mapParam.get(strKey);
                        oConnection.setRequestProperty(strKey, strValue);
                    }
                }
                if ((iConnectTimeout != null) && (iConnectTimeout > 0)) oConnection.setConnectTimeout(iConnectTimeout);
                if ((iReadTimeout != null) && (iReadTimeout > 0)) oConnection.setReadTimeout(iReadTimeout);

                // A fresh random boundary is made for each request, so two uploads never share
                // one.
                String strBoundary = UUID.randomUUID().toString();
                String strPrefix = "--";
                String strLineEnd = "\r\n";
                String strContentType = "multipart/form-data";
                String strCharset = "utf-8";

                oConnection.setDoInput(true);
                oConnection.setDoOutput(true);
                oConnection.setUseCaches(false);

                // Replaces any Content-Type passed in mapParam, because the body below only makes
                // sense with this boundary.
                oConnection.setRequestProperty("Content-Type", strContentType + ";boundary=" + strBoundary);

                // The handshake and connection happen here, so every setting above has to be in
                // place already.
                OutputStream oOutput = oConnection.getOutputStream();
                if (oOutput == null) {
                    iLine = 100;
                    throw new Exception("get output stream fail");
                }
                DataOutputStream oDataOutput = new DataOutputStream(oOutput);
                if (oDataOutput == null) {
                    iLine = 101;
                    throw new Exception("create DataOutputStream fail");
                }

                byte[] arrayBuff = new byte[c_iSizeRecvOnce];
                if (arrayBuff == null) {
                    iLine = 102;
                    throw new Exception("create arrayBuff fail");
                }

                // A null listFile fails here with -1, after the connection is already open; the
                // finally block still disconnects it.
                int iFileNumber = listFile.size();
                for (int i = 0; i < iFileNumber; i++) {
                    Map<String, Object> mapFile = listFile.get(i);
                    if (mapFile == null) {
                        continue;
                    }

                    String strFileName = (String)(mapFile.get(c_strParamKeyFileName));
                    if ((strFileName == null) || strFileName.isEmpty()) {
                        continue;
                    }

                    String strFilePath = (String)(mapFile.get(c_strParamKeyFilePath));
                    if ((strFilePath == null) || strFilePath.isEmpty()) {
                        continue;
                    }

                    String strFileType = (String)(mapFile.get(c_strParamKeyFileType));
                    if ((strFileType == null) || strFileType.isEmpty()) {
                        continue;
                    }

                    // Header bytes for each file part are UTF-8, so a non-ASCII file name is
                    // written as its UTF-8 bytes.
                    oDataOutput.write((strPrefix +
                                    strBoundary +
                                    strLineEnd +
                                    "Content-Disposition:form-data; name=\"" + strFileType + "\"; filename=\"" + strFileName + "\"" + strLineEnd +
                                    "Content-Type: application/octet-stream; charset=" + strCharset + strLineEnd + strLineEnd).getBytes(strCharset));
                    InputStream oInput = new FileInputStream(strFilePath);
                    if (oInput == null) {
                        iLine = 201;
                        throw new Exception("create FileInputStream fail ");
                    }
                    // The file is closed in the finally whether copying finishes or throws.
                    try {
                        do {
                            int iLength = oInput.read(arrayBuff);
                            if (iLength == -1) {
                                break;
                            }
                            oDataOutput.write(arrayBuff, 0, iLength);
                        } while (true);
                    } finally {
                        oInput.close();
                    }
                    // Each part ends with CRLF and a flush before the next entry is examined.
                    oDataOutput.write(strLineEnd.getBytes());
                    oDataOutput.flush();
                }
                // Final delimiter with the trailing two dashes marks the end of the multipart
                // body.
                oDataOutput.write((strPrefix + strBoundary + strPrefix + strLineEnd).getBytes());
                oDataOutput.flush();

                int iReturnCode = 0;
                byte[] oContent = null;

                // Requesting the status completes the upload and waits for the reply.
                iReturnCode = oConnection.getResponseCode();
                int iContentLength = oConnection.getContentLength();
                if (iContentLength > 0) {
                    InputStream oInput2 = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput2 != null) {
                        oContent = new byte[iContentLength];
                        int iOnceReadSize = c_iSizeRecvOnce;
                        int iHaveReadSize = 0;
                        do {
                            int iTemp = iOnceReadSize;
                            if ((iContentLength - iHaveReadSize) < iOnceReadSize) {
                                iTemp = iContentLength - iHaveReadSize;
                            }
                            iTemp = oInput2.read(oContent, iHaveReadSize, iTemp);
                            iHaveReadSize += iTemp;
                        } while ((iContentLength - iHaveReadSize) > 0);
                    }
                } else {
                    // The unknown-length branch reads without an inner try, so errors go directly
                    // to the outer catch.
                    InputStream oInput2 = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput2 != null) {
                        List<byte[]> listData = new ArrayList<>();
                        List<Integer> listDataLength = new ArrayList<>();
                        do {
                            byte[] arrayTemp = new byte[c_iSizeRecvOnce];
                            int iTemp = oInput2.read(arrayTemp, 0, c_iSizeRecvOnce);
                            if (iTemp <= 0) break;
                            listData.add(arrayTemp);
                            listDataLength.add(iTemp);
                        } while (true);
                        if (!listData.isEmpty()) {
                            oContent = MTool.joinData(listData, listDataLength);
                        }
                    }
                }

                // The header map is captured before disconnect runs in the finally block.
                Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

                MHttpResult httpResult = new MHttpResult(iReturnCode, oContent, mapParamResponse);
                if (httpResult == null) {
                    iLine = 300;
                    throw new Exception("create MHttpResult fail");
                }

                result = new MResult<MHttpResult>(true, null, null, httpResult);
            } while (false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = new MResult<MHttpResult>(false, Integer.toString(iLine), e.getMessage(), null);
        }
        finally {
            if (oConnection != null) oConnection.disconnect();
        }

        return result;
    }
    /**
     * HTTPS counterpart of the mixed multipart DoHttpPost: type 1 entries become text fields, type
     * 2 entries stream files, and other types are skipped. Codes are 1, 2, 3, 100 to 102, 201 and
     * 300, with -1 for any exception the libraries raise, including a failed cast or handshake.
     */
    public static MResult<MHttpResult> DoHttpsPost(String strURL, Map<String, String> mapParam, List<Map<String, Object>> listData, Integer iReadTimeout, Integer iConnectTimeout)
    {
        MResult<MHttpResult> result = null;

        HttpsURLConnection oConnection = null;
        int iLine = -1;
        try {
            do {
                if ((strURL == null) || strURL.isEmpty()) {
                    iLine = 1;
                    throw new Exception("param strURL invalid");
                }

                URL oURL = new URL(strURL);
                if (oURL == null) {
                    iLine = 2;
                    throw new Exception("create url fail");
                }
                oConnection = (HttpsURLConnection) oURL.openConnection();
                if (oConnection == null) {
                    iLine = 3;
                    throw new Exception("create connection fail");
                }

                if (mapParam != null) {
                    Iterator<String> iteratorItem = mapParam.keySet().iterator();
                    while (iteratorItem.hasNext()) {
                        String strKey = iteratorItem.next();
                        String strValue = mapParam.get(strKey);
                        oConnection.setRequestProperty(strKey, strValue);
                    }
                }
                if ((iConnectTimeout != null) && (iConnectTimeout > 0)) oConnection.setConnectTimeout(iConnectTimeout);
                if ((iReadTimeout != null) && (iReadTimeout > 0)) oConnection.setReadTimeout(iReadTimeout);

                String strBoundary = UUID.randomUUID().toString();
                String strPrefix = "--";
                String strLineEnd = "\r\n";
                String strContentType = "multipart/form-data";
                String strCharset = "utf-8";

                oConnection.setDoInput(true);
                oConnection.setDoOutput(true);
                oConnection.setUseCaches(false);

                // The multipart Content-Type is set after the caller headers and so overrides any
                // value from mapParam.
                oConnection.setRequestProperty("Content-Type", strContentType + ";boundary=" + strBoundary);

                OutputStream oOutput = oConnection.getOutputStream();
                if (oOutput == null) {
                    iLine = 100;
                    throw new Exception("get output stream fail");
                }
                DataOutputStream oDataOutput = new DataOutputStream(oOutput);
                if (oDataOutput == null) {
                    iLine = 101;
                    throw new Exception("create DataOutputStream fail");
                }

                byte[] arrayBuff = new byte[c_iSizeRecvOnce];
                if (arrayBuff == null) {
                    iLine = 102;
                    throw new Exception("create arrayBuff fail");
                }

                // The body is built entry by entry in list order; skipped entries leave no trace
                // in it.
                int iDataNumber = listData.size();
                for (int i = 0; i < iDataNumber; i++) {
                    Map<String, Object> mapData = listData.get(i);
                    if (mapData == null) {
                        continue;
                    }

                    // A DataType stored as a Long or String fails this cast and ends the whole
                    // request with -1.
                    Integer iDataType = (Integer)(mapData.get(c_strParamKeyDataType));
                    if (iDataType == null) {
                        continue;
                    }

                    switch (iDataType)
                    {
                        case c_iParamValueDataTypeText:
                        {
                            String strDataName = (String)(mapData.get(c_strParamKeyDataName));
                            if ((strDataName == null) || strDataName.isEmpty()) {
                                continue;
                            }

                            String strDataValue = (String)(mapData.get(c_strParamKeyDataValue));
                            if ((strDataValue == null) || strDataValue.isEmpty()) {
                                continue;
                            }

                            // The text part header uses the platform default charset, while the
                            // value is written as UTF-8 on the next line.
                            oDataOutput.write((strPrefix +
                                            strBoundary + strLineEnd +
                                            "Content-Disposition:form-data; name=\"" + strDataName + "\"; charset=" + strCharset + strLineEnd +
                                            strLineEnd).getBytes());
                            oDataOutput.write(strDataValue.getBytes(strCharset));
                            oDataOutput.write(strLineEnd.getBytes());
                            oDataOutput.flush();
                        }
                        break;
                        case c_iParamValueDataTypeFile:
                        {
                            String strFileName = (String)(mapData.get(c_strParamKeyFileName));
                            if ((strFileName == null) || strFileName.isEmpty()) {
                                continue;
                            }

                            String strFilePath = (String)(mapData.get(c_strParamKeyFilePath));
                            if ((strFilePath == null) || strFilePath.isEmpty()) {
                                continue;
                            }

                            String strFileType = (String)(mapData.get(c_strParamKeyFileType));
                            if ((strFileType == null) || strFileType.isEmpty()) {
                                continue;
                            }

                            // Same UTF-8 file part header as in DoHttpsPostFiles, with FileType as
                            // the field name.
                            oDataOutput.write((strPrefix +
                                            strBoundary + strLineEnd +
                                            "Content-Disposition:form-data; name=\"" + strFileType + "\"; filename=\"" + strFileName + "\"" + strLineEnd +
                                            "Content-Type: application/octet-stream; charset=" + strCharset + strLineEnd + strLineEnd).getBytes(strCharset));
                            InputStream oInput = new FileInputStream(strFilePath);
                            if (oInput == null) {
                                iLine = 201;
                                throw new Exception("create FileInputStream fail ");
                            }
                            try {
                                do {
                                    int iLength = oInput.read(arrayBuff);
                                    if (iLength == -1) {
                                        break;
                                    }
                                    oDataOutput.write(arrayBuff, 0, iLength);
                                } while (true);
                            } finally {
                                oInput.close();
                            }
                            oDataOutput.write(strLineEnd.getBytes());
                            oDataOutput.flush();
                        }
                        break;
                        // Unknown types continue to the next entry without writing anything.
                        default:
                            continue;
                    }
                }
                // Written once after the loop, even when no entry produced a part.
                oDataOutput.write((strPrefix + strBoundary + strPrefix + strLineEnd).getBytes());
                oDataOutput.flush();

                int iReturnCode = 0;
                byte[] oContent = null;

                iReturnCode = oConnection.getResponseCode();
                int iContentLength = oConnection.getContentLength();
                if (iContentLength > 0) {
                    InputStream oInput2 = getResponseInputStream(oConnection, iReturnCode);
                    if (oInput2 != null) {
                        oContent = new byte[iContentLength];
                        int iOnceReadSize = c_iSizeRecvOnce;
                        int iHaveReadSize = 0;
                        do {
                            int iTemp = iOnceReadSize;
                            if ((iContentLength - iHaveReadSize) < iOnceReadSize) {
                                iTemp = iContentLength - iHaveReadSize;
                            }
                            iTemp = oInput2.read(oContent, iHaveReadSize, iTemp);
                            iHaveReadSize += iTemp;
                        } while ((iContentLength - iHaveReadSize) > 0);
                    }
                } else {
                    try {
                        // Named listDataTemp because listData already names the request entries in
                        // this method.
                        List<byte[]> listDataTemp = new ArrayList<>();
                        List<Integer> listDataLength = new ArrayList<>();
                        do {
                            if ((listData == null) || (listDataLength == null)) break;
                            InputStream oInput2 = getResponseInputStream(oConnection, iReturnCode);
                            if (oInput2 == null) break;
                            do {
                                byte[] arrayTemp = new byte[c_iSizeRecvOnce];
                                if (arrayTemp == null) break;
                                int iTemp = c_iSizeRecvOnce;
                                iTemp = oInput2.read(arrayTemp, 0, iTemp);
                                if (iTemp <= 0) break;
                                listDataTemp.add(arrayTemp);
                                listDataLength.add(iTemp);
                            } while (true);
                            if (!listDataTemp.isEmpty()) {
                                oContent = MTool.joinData(listDataTemp, listDataLength);
                            }
                        } while (false);
                    }
                    catch (Exception e)
                    { e.printStackTrace(); throw e; }
                }

                Map<String, List<String>> mapParamResponse = oConnection.getHeaderFields();

                // The result is built for any status; an error body read from the error stream
                // ends up in oContent too.
                MHttpResult httpResult = new MHttpResult(iReturnCode, oContent, mapParamResponse);
                if (httpResult == null) {
                    iLine = 300;
                    throw new Exception("create MHttpResult fail");
                }

                result = new MResult<MHttpResult>(true, null, null, httpResult);
            } while (false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = new MResult<MHttpResult>(false, Integer.toString(iLine), e.getMessage(), null);
        }
        finally {
            // Always disconnects, also after a failed cast, since oConnection stays null in that
            // case and is then skipped.
            if (oConnection != null) oConnection.disconnect();
        }

        return result;
    }

    /**
     * Shared by every Do method; HttpsURLConnection is passed here as its HttpURLConnection
     * superclass. getInputStream throws an IOException for statuses of 400 and above, so the error
     * stream is used there to still return the server's error body; it may be null when there is
     * none. A status of 399 takes getInputStream, 400 the error stream.
     */
    static InputStream getResponseInputStream(HttpURLConnection oConnection, int iReturnCode) throws IOException
    {
        return (iReturnCode >= 400) ? oConnection.getErrorStream() : oConnection.getInputStream();
    }

    /**
     * Holds one response as received: status code, body bytes and header map, stored by reference
     * exactly as passed to the constructor.
     */
    public static class MHttpResult {
        private int returnCode = 0;
        /**
         * Response body bytes; null when no body was read, as with a null error stream or an empty
         * unknown-length reply.
         */
        private byte[] context = null;
        /**
         * Header map from getHeaderFields, with the status line under a null key.
         */
        private Map<String, List<String>> param = null;

        public MHttpResult(int responseCode, byte[] responseContext, Map<String, List<String>> responseParam) {
            this.returnCode = responseCode;
            this.context = responseContext;
            this.param = responseParam;
        }

        public int getReturnCode() {
            return returnCode;
        }
        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }
        /**
         * Returns the stored array itself, so changes made to it by one caller are seen by every
         * later caller.
         */
        public byte[] getContext() {
            return context;
        }
        public void setContext(byte[] context) {
            this.context = context;
        }
        /**
         * Returns the stored map itself; the lists inside are those returned by the connection.
         */
        public Map<String, List<String>> getParam() {
            return param;
        }
        public void setParam(Map<String, List<String>> param) {
            this.param = param;
        }
    }
}
