/*
 * Keeps a table of directories, keyed by id, under Android storage roots. init stores the Context
 * and starts an empty table. addDir resolves a root constant plus a relative path, records the
 * result under an id and creates the directory, and getPath joins a registered directory with a
 * file name. init must run before the other two, and calling it again drops every registered id.
 */
package com.valbelio.mitch.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class MDirUtil
{
    // 缓存文件目录
    public static final int C_DIR_CONTEXT_CACHE = 1;
    // 内部存储目录
    public static final int C_DIR_CONTEXT_FILES = 2;


    // 外部缓存目录
    public static final int C_DIR_CONTEXT_EXTERNAL_CACHE = 3;

    // 数据目录
    public static final int C_DIR_ENVIRONMENT_DATA = 100;

    // 外置存储目录
    public static final int C_DIR_ENVIRONMENT_STORAGE = 101;



    private static Context s_Context = null;
    private static Map<Integer, String> s_MapPath = null;



    /**
     * 初始化
     *
     * @param context      上下文
     * @throws Exception
     */
    public static void init(Context context) throws Exception
    {
        // A null context throws before either field is assigned, so the earlier state is kept.
        try
        {
            // 判断参数有效性
            if(context == null)
                throw new Exception("param is invalid");

            // 记录上下文
            s_Context = context;

            // 创建Map容器
            s_MapPath = new Hashtable<>();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 添加目录
     *
     * @param pathID        路径表示
     * @param dirRoot      根目录
     * @param pathIn       路径
     * @throws Exception
     */
    public static void addDir(int pathID, int dirRoot, String pathIn) throws Exception
    {
        try
        {
            // 获取根目录File句柄
            File fileDir = null;
            // Values 1 to 3 resolve against the Context's own directories and 100 and 101 against
            // Environment; any other value throws and nothing is registered.
            switch (dirRoot)
            {
                case C_DIR_CONTEXT_CACHE:
                    fileDir = s_Context.getCacheDir();
                    break;
                case C_DIR_CONTEXT_FILES:
                    fileDir = s_Context.getFilesDir();
                    break;
                case C_DIR_CONTEXT_EXTERNAL_CACHE:
                    // getExternalCacheDir can return null when external storage is unavailable;
                    // getAbsolutePath then throws and the id stays unregistered.
                    fileDir = s_Context.getExternalCacheDir();
                    break;
                case C_DIR_ENVIRONMENT_DATA:
                    fileDir = Environment.getDataDirectory();
                    break;
                case C_DIR_ENVIRONMENT_STORAGE:
                    fileDir = Environment.getExternalStorageDirectory();
                    break;
                default:
                    throw new Exception("param is invalid");
            }


            // 拼装路径
            String strPathOut = null;
            if((pathIn == null) || (pathIn.isEmpty()))
            {
                strPathOut = fileDir.getAbsolutePath();
            }
            else
            {
                // Example: root C_DIR_CONTEXT_FILES with "img" registers the files directory's
                // absolute path, a separator and "img"; a null or empty pathIn registers the root
                // itself.
                strPathOut = String.format("%s%s%s", fileDir.getAbsolutePath(), File.separator, pathIn);
            }
            s_MapPath.put(pathID, strPathOut);


            // 创建该路径
            File fileTemp = new File(strPathOut);
            // mkdirs also creates missing parents. Its result is not checked, so the path stays
            // registered even if creation fails, and a repeated pathID has already replaced the
            // earlier entry.
            fileTemp.mkdirs();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 获取存储路径
     * @param pathID        存储ID
     * @param fileName      文件名称
     * @return
     */
    public static String getPath(int pathID, String fileName)
    {
        String result = null;
        try
        {
            String strDir = s_MapPath.get(pathID);
            // For an id never registered, strDir is null: without a file name null is returned,
            // and with one String.format writes it as the text "null".
            if((fileName == null) || (fileName.isEmpty()))
            {
                result = strDir;
            }
            else
            {
                result = String.format("%s%s%s", strDir, File.separator, fileName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
