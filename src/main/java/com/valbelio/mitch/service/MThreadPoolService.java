/*
 * Bound Android service that owns a thread pool and hands clients a binder through which they
 * submit Runnables to run off the caller's thread. The pool lives from onCreate to onDestroy.
 * Tasks submitted after onDestroy are dropped after the error is printed.
 */
package com.valbelio.mitch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MThreadPoolService extends Service
{
    public static final String C_SERVICE_ACTION = "service.thread.pool";
    private static final int C_THREAD_CORE = 6;
    private static final int C_THREAD_MAX = 10;
    private static final long C_THREAD_KEEP_ALIVE_TIMEOUT = 10;
    private ThreadPoolExecutor threadPoolExecutor = null;

    public MThreadPoolService()
    {
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.v( getClass().getName(), "onCreate" );
        try
        {
            // The queue is unbounded, so ThreadPoolExecutor runs at most the six core threads and
            // queues further tasks rather than starting threads up to the maximum of ten.
            threadPoolExecutor = new ThreadPoolExecutor( C_THREAD_CORE, C_THREAD_MAX, C_THREAD_KEEP_ALIVE_TIMEOUT,
                                                         TimeUnit.MINUTES, new LinkedBlockingDeque< Runnable >() );
            if( threadPoolExecutor == null )
            {
                throw new Exception( "create thread pool fail" );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.v( getClass().getName(), "onDestroy" );
        try
        {
            if( threadPoolExecutor != null )
            {
                // shutdownNow interrupts running tasks and discards queued ones; the field is
                // cleared so later execute calls on a held binder are refused rather than reaching
                // a terminated pool.
                threadPoolExecutor.shutdownNow();
                threadPoolExecutor = null;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind( Intent intent )
    {
        Log.v( getClass().getName(), "onBind" );
        // Each bind gets a new binder, but all of them share this service's single pool.
        return new MBinder();
    }

    public class MBinder extends Binder
    {
        /**
         * A null runnable, a call after onDestroy, or a rejection by the executor is printed and
         * ignored, and the caller is not told the task was dropped.
         */
        public void execute( Runnable runnable )
        {
            try
            {
                if( runnable == null )
                {
                    throw new Exception( "param runnable invalid" );
                }
                if( threadPoolExecutor == null )
                {
                    throw new Exception( "thread pool invalid" );
                }
                threadPoolExecutor.execute( runnable );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
