/*
 * File helpers built on java.io: reading a file or stream fully into bytes or into one string,
 * copying by path or by stream, recursive deletion and size, and turning a byte count into
 * readable text. The path-based methods open and close their own streams. They print the stack
 * trace and return null or false when anything fails. The stream-based methods work on streams the
 * caller passes in, and reading and copying move data in C_BUFFER_SIZE chunks.
 */
package com.valbelio.mitch.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MFileUtil
{

    /**
     * 缓冲区 64K
     */
    public static final int C_BUFFER_SIZE           =   64*1024;



    /**
     * 读取文件到byte数组内存中
     * @param fileName 文件绝对路径
     * @return
     */
    public static byte[] readFile(String fileName)
    {
        byte[] result = null;
        FileInputStream in = null;
        try
        {
            if((fileName == null) || (fileName.isEmpty()))
                throw new Exception("param invalid");
            File file = new File(fileName);
            if(file == null)
                throw new Exception("create file fail");
            if(!file.exists())
                throw new Exception("config file no exist");
            if(!file.isFile())
                throw new Exception("config file invalid");
            // The buffer is sized from file.length(), so an empty file gives a zero-length array
            // rather than null.
            Long iFileLength = file.length();
            result = new byte[iFileLength.intValue()];

            //外存，不是内存
            in = new FileInputStream(file);
            in.read(result);

            //关闭文件
            in.close();
            in = null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // A null or empty name, a missing path, a directory or a read error all end here and
            // return null.
            result = null;
        }
        finally
        {
            // in is cleared after a normal close, so this only closes a stream that an exception
            // skipped past.
            if(in!=null)
            {
                try
                {
                    in.close();
                }
                catch (Exception ex)
                {

                }
            }
        }
        return result;
    }


    /**
     * 从Inputstream流中获得byte数组
     * @param inputStream InputStream数据流
     * @return
     */
    public static byte[] readFile(InputStream inputStream)
    {
        byte[] result = null;
        try
        {
            if(inputStream == null)
                throw new Exception("param invalid");
            // Chunks are kept together with their real lengths because read can fill less than the
            // whole buffer.
            List<byte[]> listData = new ArrayList<>();
            if(listData == null)
                throw new Exception("create list fail");
            List<Integer> listDataLength = new ArrayList<>();
            if(listDataLength == null)
                throw new Exception("create list fail");

            byte[] bufferLocal;
            int iLengthAll = 0;
            int iLengthLocal;
            while(true)
            {
                // A fresh buffer is needed on each pass because the list keeps references; reusing
                // one array would overwrite every stored chunk with the last read.
                bufferLocal = new byte[C_BUFFER_SIZE];
                iLengthLocal = inputStream.read(bufferLocal);
                if(iLengthLocal == -1)
                    break;

                iLengthAll += iLengthLocal;
                listData.add(bufferLocal);
                listDataLength.add(iLengthLocal);
            }

            // Example: reads of 65536, 65536 and 18928 bytes give a 150000-byte array, with the
            // chunks copied at offsets 0, 65536 and 131072.
            bufferLocal = new byte[iLengthAll];
            byte[] bufferTemp;
            int iSize = listData.size();
            int iDataLength;
            int iPos = 0;
            for(int i = 0; i < iSize; i++)
            {
                bufferTemp = listData.get(i);
                iDataLength = listDataLength.get(i);
                System.arraycopy(bufferTemp, 0, bufferLocal, iPos, iDataLength);
                iPos += iDataLength;
            }
            // The stream is not closed here, and an empty stream gives an empty array.
            result = bufferLocal;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }




    /**
     * 读取utf-8的文以字符串
     * @param fileName 文件绝对路径
     * @return
     */
    public static String readFileByLines(String fileName)
    {
        String strResult = "";
        BufferedReader reader = null;
        try
        {
            if((fileName == null) || (fileName.isEmpty()))
                throw new Exception("param invalid");
            File file = new File(fileName);
            if(file == null)
                throw new Exception("create file fail");
            if(!file.exists())
                throw new Exception("config file no exist");
            if(!file.isFile())
                throw new Exception("config file invalid");

            // FileReader decodes with the platform default charset.
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while((tempString = reader.readLine()) != null)
            {
                // Lines are joined with no separator, so line breaks are lost: "a" and "b" on two
                // lines become "ab". An empty file gives "" and any failure gives null.
                strResult += tempString;
            }
            reader.close();
            reader = null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            strResult = null;
        }
        finally
        {
            if(reader!=null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception ex)
                {

                }
            }
        }
        return strResult;
    }


    /**
     * 读取utf-8的数据流为为字符床
     * @param inputStream 数据流
     * @return
     */
    public static String readFileByLines(InputStream inputStream, String encode)
    {
        String strResult = "";
        BufferedReader reader = null;
        try
        {
            if(inputStream == null)
                throw new Exception("param invalid");

            String strEncoding;
            if((encode == null) || (encode.isEmpty()))
            {
                // A null or empty encode falls back to UTF-8; an unknown charset name throws
                // UnsupportedEncodingException, which is caught, so null is returned.
                strEncoding = "utf-8";
            }
            else
            {
                strEncoding = encode;
            }


            reader = new BufferedReader(new InputStreamReader(inputStream, strEncoding));
            String tempString = null;
            while((tempString = reader.readLine()) != null)
            {
                strResult += tempString;
            }
            // Closing the BufferedReader also closes the caller's InputStream through the
            // InputStreamReader.
            reader.close();
            reader = null;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            strResult = null;
        }
        finally
        {
            if(reader!=null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception ex)
                {

                }
            }
        }
        return strResult;
    }






    /**
     * 复制文件
     * @param fileSource 源文件路径
     * @param fileDest 目标文件路径
     * @return
     */
    public static boolean copyFile(String fileSource, String fileDest)
    {
        boolean result = false;
        InputStream streamInput = null;
        FileOutputStream streamOutput = null;
        try
        {
            File FileSource = new File(fileSource);
            // A missing source throws before the destination is opened, so no empty destination
            // file is created.
            if(!FileSource.exists())
                throw new Exception("");

            streamInput = new FileInputStream(fileSource);
            // FileOutputStream creates the destination or truncates an existing one; a missing
            // parent directory makes it throw, and the method returns false.
            streamOutput = new FileOutputStream(fileDest);


            byte[] buffer = new byte[C_BUFFER_SIZE];
            int iLength = 0;
            while(true)
            {
                iLength = streamInput.read(buffer);
                if(iLength == -1)
                    break;
                streamOutput.write(buffer, 0, iLength);
            }
            streamInput.close();
            streamOutput.close();
            // true is set only after both streams have closed without error.
            result = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(streamInput!=null)
            {
                try
                {
                    streamInput.close();
                }
                catch (Exception ex)
                {

                }
            }
            if(streamOutput!=null)
            {
                try
                {
                    streamOutput.close();
                }
                catch (Exception ex)
                {

                }
            }
        }
        return result;
    }

    /**
     * 复制文件
     * @param inputStream 源文件流
     * @param outputStream 目标文件流
     * @return
     */
    public static boolean copyFile(InputStream inputStream, OutputStream outputStream)
    {
        boolean result = false;
        try
        {
            if(inputStream == null)
                throw new Exception("param is invalid");
            if(outputStream == null)
                throw new Exception("param is invalid");

            byte[] buffer = new byte[C_BUFFER_SIZE];
            int iLength = 0;
            while (true)
            {
                iLength = inputStream.read(buffer);
                if (iLength == -1)
                    break;
                // Only the iLength bytes actually read are written, so the last partial chunk is
                // not padded.
                outputStream.write(buffer, 0, iLength);
            }
            // Neither stream is flushed or closed; the caller owns both.
            result = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 删除文件或目录
     *
     * @param file  文件句柄
     * @return 无返回值
     */
    public static void deleteFile(File file)
    {
        if (file != null && file.exists())
        {
            if (file.isFile())
            {
                file.delete(); // 删除文件
            }
            else if (file.isDirectory())
            {
                // Children are deleted before the directory because File.delete fails on a
                // non-empty directory. listFiles returns null on an I/O error, which the loop
                // guard treats as no children.
                File subFiles[] = file.listFiles();
                for (int i = 0; (subFiles != null) && (i < subFiles.length); i++)
                    deleteFile(subFiles[i]); // 递归调用本身
                // The results of delete are ignored, so a failed deletion goes unreported.
                file.delete(); // 删除目录
            }
        }
    }

    public static void deleteFile(String file)
    {
        if((file == null) || (file.isEmpty()))
            return;
        File fileTemp = new File(file);
        deleteFile(fileTemp);
    }

    public static void clearDir(String dir)
    {
        if((dir == null) || (dir.isEmpty()))
            return;
        // Only the directory's contents are removed; the directory itself stays, and a path that
        // is not a directory is left alone.
        File fileTemp = new File(dir);
        if(fileTemp.isDirectory())
        {
            File subFiles[] = fileTemp.listFiles();
            for (int i = 0; (subFiles != null) && (i < subFiles.length); i++)
                deleteFile(subFiles[i]); // 递归删除子项
        }
    }


    /**
     * 取得文件或目录的总大小
     *
     * @param file 文件句柄
     * @return 文件或目录的总大小（单位：字节）
     */
    public static long getFileSize(File file)
    {
        // Missing paths, and entries that are neither file nor directory, count as 0.
        if (file == null || (!file.exists()))
            return 0;
        if (file.isFile())
        {
            return file.length();
        }
        else if (file.isDirectory())
        {
            long size = 0;
            File subFiles[] = file.listFiles();
            for (int i = 0; (subFiles != null) && (i < subFiles.length); i++)
            {
                // A directory's size is the sum over its whole tree.
                size += getFileSize(subFiles[i]);
            }
            return size;
        }
        else
        {
            return 0;
        }
    }

    /**
     * 将文件大小长整型数值格式化成带单位（GB, MB, KB, B）显示的字符串
     *
     * @param size 文件大小的长整型数值，例如54169656(Byte)
     * @return 字符串，例如："51.66 MB"
     */
    public static String formatSize(long size)
    {
        String strText = "0B";
        long k = 1024;
        long power = 1;           // 当前单位对应的字节数
        // power grows by 1024 while the count in the current unit is still above 1024. Example
        // 54169656: it is above 1024, so power becomes 1024; 52900 is still above, so it becomes
        // 1048576; 51 is not, so the text is "51.66 MB".
        while (size / power > k)
        {
            power *= 1024;
        }
        switch ((int) power)
        {
            case 1024 * 1024 * 1024:    // 1024 * 1024 * 1024 = 1073741824
                strText = String.format("%.02f GB", size * 1.0 / power);
                break;
            case 1024 * 1024:         // 1024 * 1024 = 1048576
                strText = String.format("%.02f MB", size * 1.0 / power);
                break;
            case 1024:
                strText = String.format("%.02f KB", size * 1.0 / power);
                break;
            case 1:
                // The test is strictly greater, so exactly 1024 bytes stays in bytes as "1024 B",
                // and 0 gives "0 B".
                strText = String.format("%d B", size);
                break;
            default:
                break;
        }
        return strText;
    }






}
