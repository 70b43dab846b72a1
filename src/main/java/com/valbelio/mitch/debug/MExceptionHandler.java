/*
 * Crash reporter for an Android app. When a thread dies from an uncaught exception, it gathers the
 * stack trace, the app's version name, each static field declared by Build and optional
 * caller-supplied text. It appends these as one record to a file and then kills the process. The
 * Application is used only for the package lookup and the onTerminate call. If the file path is
 * empty or the trace, version or device info cannot be gathered, no record is written, but the
 * process is still killed.
 */
package com.valbelio.mitch.debug;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private Application application = null;
    private String file = null;
    /**
     * Optional source of extra text for each record; may be null.
     */
    private IExtractInfo extractInfo = null;

    public MExceptionHandler( Application application, String file, IExtractInfo extractInfo )
    {
        this.application = application;
        this.file = file;
        this.extractInfo = extractInfo;
    }

    @Override
    public void uncaughtException( Thread thread, Throwable exception )
    {
        try
        {
            // All pieces are gathered and checked before the file is opened, so a missing piece
            // stops the report before anything is written.
            if( ( file == null ) || ( file.isEmpty() ) )
            {
                throw new Exception( "file invalid" );
            }
            String strException = getException( exception );
            if( ( strException == null ) || ( strException.isEmpty() ) )
            {
                throw new Exception( "get exception fail" );
            }
            String strVersion = getVersionInfo();
            if( ( strVersion == null ) || ( strVersion.isEmpty() ) )
            {
                throw new Exception( "get version info fail" );
            }
            String strDeviceInfo = getDeviceInfo();
            if( ( strDeviceInfo == null ) || ( strDeviceInfo.isEmpty() ) )
            {
                throw new Exception( "get device info fail" );
            }
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            String crashTime = sdf.format( new Date() );
            // The second argument opens the file in append mode, so successive crashes add records
            // instead of overwriting one another.
            FileWriter writer = new FileWriter( file, true );
            try
            {
                // Record order is time, version, device fields, optional extract info, then the
                // stack trace, ended by a blank line that separates records.
                writer.write( "Crash_Time:" + crashTime + "\r\n" );
                writer.write( "Version_Info:" + strVersion + "\r\n" );
                writer.write( "Device_Info:" + "\r\n" + strDeviceInfo + "\r\n" );
                if( extractInfo != null )
                {
                    String strTemp = extractInfo.getExtractInfo();
                    if( ( strTemp != null ) && ( ! strTemp.isEmpty() ) )
                    {
                        writer.write( "Extract_Info:" + "\r\n" + strTemp + "\r\n" );
                    }
                }

                writer.write( "Exception_Info:" + "\r\n" + strException + "\r\n\r\n" );
            }
            finally
            {
                // Closed in finally so the file handle is released even when a write fails.
                writer.close();
            }
            // onTerminate is called directly on the Application object before the process is
            // killed.
            application.onTerminate();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path, including failed reporting, so the process always ends here and
            // the throwable is not handed to any other handler.
            android.os.Process.killProcess( android.os.Process.myPid() );
        }
    }

    /**
     * Renders the stack trace as printStackTrace would print it, captured into a string through an
     * in-memory writer.
     */
    private String getException( Throwable exception )
    {
        String strResult = null;
        try
        {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter( writer );
            exception.printStackTrace( printWriter );
            strResult = writer.toString();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return strResult;
    }

    private String getDeviceInfo()
    {
        String strResult = null;
        try
        {
            Field[] fields = Build.class.getDeclaredFields();
            for( Field field : fields )
            {
                // Build's values are its static fields; an instance field (Robolectric's
                // instrumentation adds one) has no value without an instance.
                if( ! Modifier.isStatic( field.getModifiers() ) )
                {
                    continue;
                }
                field.setAccessible( true );
                String name = field.getName();
                // A static field holding null throws here and discards all device info, which in
                // turn suppresses the report.
                String value = field.get( null ).toString();
                if( strResult == null )
                {
                    // Each static field becomes one line such as " MODEL = value " ended by CRLF,
                    // in the order getDeclaredFields returns them.
                    strResult = String.format( " %s = %s \r\n", name, value );
                }
                else
                {
                    strResult += String.format( " %s = %s \r\n", name, value );
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Returns the versionName of the app's own package; a null result, whether the name is unset
     * or the lookup failed, also suppresses the report.
     */
    private String getVersionInfo()
    {
        String versionName = null;
        try
        {
            PackageManager packageManger = application.getPackageManager();
            if( packageManger == null )
            {
                throw new Exception( "get package manager fail" );
            }
            PackageInfo packInfo = packageManger.getPackageInfo( application.getPackageName(), 0 );
            if( packInfo == null )
            {
                throw new Exception( "get package info fail" );
            }
            versionName = packInfo.versionName;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Implemented by the app to add its own text to each crash record; returning null or empty
     * omits that section.
     */
    public interface IExtractInfo
    {
        String getExtractInfo();
    }
}
