/*
 * Wraps AlarmManager to fire one-off or repeating timers, each either handing the system a
 * caller-supplied PendingIntent or running a Runnable. getNewTimer takes an ID from a static
 * counter and registers the new instance in a shared map. The caller then picks a mode with one of
 * the setters and calls start, which arms an ELAPSED_REALTIME_WAKEUP alarm. For Runnable timers
 * the alarm targets MTimerService with the timer ID as an extra. run hands the Runnable to an
 * AsyncTask whose completion re-arms a cycle timer or cancels a one-shot one. init must supply the
 * static context first, or start returns false and stop only logs.
 */
package com.valbelio.mitch.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/*
    MTimer
                        调度服务用计时器。

    Usage:
                        1.  MTimer.init();
                        2.  MTimer.getNewTimer();
                        3.  oTimer.setTriggerTime, oTimer.setCycle, oTimer.setDelay
                        4.  oTimer.start

 */
public class MTimer
{
    // Constants -------------------------------------------------------------------------------------------------------

    public static final int C_TIMER_ID_INVALID							= -1;

    /* 计时器类型 */
    public static final int C_TIMER_TYPE_INVALID						= 0;		// 无效
    /**
     * Type codes stored in m_iType. start fails on any other value, and TaskRun.onPostExecute
     * ignores any other value.
     */
    public static final int C_TIMER_TYPE_TRIGGER_TIME					= 1;		// 触发时间点
    public static final int C_TIMER_TYPE_CYCLE							= 2;		// 周期
    public static final int C_TIMER_TYPE_DELAY							= 3;		// 触发延时

    /**
     * Intent extra key under which the timer ID travels to MTimerService when the timer runs a
     * Runnable.
     */
    public static final String C_PARAM_TIMER_ID							= "timerID";

    // Members ---------------------------------------------------------------------------------------------------------

    private static Context s_context									= null;
    /**
     * Next ID to hand out. It starts at 1 and only grows, so IDs are not reused within a process
     * and never equal C_TIMER_ID_INVALID; getValidID reads and increments it under the MTimer
     * class lock.
     */
    private static Integer s_iTimerID									= 1;
    /**
     * Registry from ID to timer, guarded by synchronizing on the map itself. getNewTimer fills an
     * entry, getTimer reads it, and release writes null for the ID.
     */
    private static final Map<Integer, MTimer> s_mapTimer				= new HashMap<Integer, MTimer>();

    private int m_iTimerID												= C_TIMER_ID_INVALID;
    /**
     * Mode chosen by the last setter called; each setter overwrites it, so calling setDelay after
     * setCycle makes the timer a delay timer.
     */
    private int m_iType                                                 = C_TIMER_TYPE_INVALID;
    /**
     * Cycle and delay are milliseconds added to SystemClock.elapsedRealtime in start; a delay of
     * 5000 at an elapsed time of 100000 arms the alarm at 105000.
     */
    private int m_iCycle                                                = 0;
    private int m_iDelay                                                = 0;
    /**
     * Absolute time on the elapsedRealtime clock, because start passes it unchanged with
     * ELAPSED_REALTIME_WAKEUP; a wall-clock value would be read on that clock.
     */
    private long m_lTriggerTime                                         = 0;
    /**
     * The PendingIntent actually given to AlarmManager by start; stop cancels it and then clears
     * it.
     */
    private PendingIntent m_pendingIntentDest                           = null;
    /**
     * Caller-supplied PendingIntent. No setter clears it or m_runnable, so in trigger and delay
     * modes a PendingIntent left from an earlier setter still takes precedence over a newly set
     * Runnable.
     */
    private PendingIntent m_pendingIntentInput                          = null;
    /**
     * Work that TaskRun runs on a background thread. Cycle mode requires it.
     */
    private Runnable m_runnable                                         = null;

    // Initialize ------------------------------------------------------------------------------------------------------

    private MTimer(int iTimerID)
    {
        m_iTimerID                                                      = iTimerID;
    }


    /*
        setTriggerTime - 设定触发时间点。

        Input:
                        lTime                                           - 触发时间
                        pendingIntent                                   - 系统调用

     */
    public void setTriggerTime(long lTime, PendingIntent pendingIntent)
    {
        m_iType                                                         = C_TIMER_TYPE_TRIGGER_TIME;
        m_lTriggerTime                                                  = lTime;
        m_pendingIntentInput                                            = pendingIntent;
    }


    /*
        setTriggerTime - 设定触发时间点。

        Input:
                        lTime                                           - 触发时间
                        runnable                                        - 执行

     */
    public void setTriggerTime(long lTime, Runnable runnable)
    {
        m_iType                                                         = C_TIMER_TYPE_TRIGGER_TIME;
        m_lTriggerTime                                                  = lTime;
        m_runnable                                                      = runnable;
    }


    /*
        setCycle - 设定周期时间。

        Input:
                        iCycle                                          - 周期时间
                        runnable                                        - 执行内容

     */
    public void setCycle(int iCycle, Runnable runnable)
    {
        m_iType                                                         = C_TIMER_TYPE_CYCLE;
        m_iCycle                                                        = iCycle;
        m_runnable                                                      = runnable;
    }


    /*
        setDelay - 设定触发延时。

        Input:
                        iDelay                                          - 延时
                        pendingIntent                                   - 系统调用

     */
    public void setDelay(int iDelay, PendingIntent pendingIntent)
    {
        m_iType                                                         = C_TIMER_TYPE_DELAY;
        m_iDelay                                                        = iDelay;
        m_pendingIntentInput                                            = pendingIntent;
    }

    /*
        setDelay - 设定触发延时。

        Input:
                        iDelay                                          - 延时
                        runnable                                        - 执行

     */
    public void setDelay(int iDelay, Runnable runnable)
    {
        m_iType                                                         = C_TIMER_TYPE_DELAY;
        m_iDelay                                                        = iDelay;
        m_runnable                                                      = runnable;
    }

    /*
        start - 启动计时器。

     */
    public boolean start()
    {
        // Stays false unless every step below completes. Each exception is caught and logged, so
        // callers learn of failure only through the return value.
        boolean bResult                                                 = false;

        try
        {
            if (s_context == null)
            {
                throw new Exception("context is invalid");
            }

            AlarmManager alarmManager                                   = (AlarmManager)s_context.getSystemService(Context.ALARM_SERVICE);
            switch (m_iType)
            {
                default:
                {
                    throw new Exception("type is invalid");
                }

                // A supplied PendingIntent is used as is; otherwise a service intent is built so
                // the alarm reaches MTimerService carrying this timer's ID.
                case C_TIMER_TYPE_TRIGGER_TIME:
                {
                    // TODO : Specify Receiver of Timer.
                    if (m_pendingIntentInput != null)
                    {
                        m_pendingIntentDest                             = m_pendingIntentInput;
                    }
                    else if (m_runnable != null)
                    {
                        Intent it                                       = new Intent(s_context, MTimerService.class);
                        it.setAction("service.timer");
                        it.putExtra(C_PARAM_TIMER_ID, m_iTimerID);
                        // Using the timer ID as the request code keeps each timer's PendingIntent
                        // distinct, while FLAG_UPDATE_CURRENT lets a restart of the same timer
                        // reuse its PendingIntent with fresh extras.
                        m_pendingIntentDest                             = PendingIntent.getService(s_context, m_iTimerID, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    // Before KitKat, set already fires at the exact time; from KitKat on, set may
                    // be deferred and batched, so setExact is used to keep the requested time.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    {
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, m_lTriggerTime, m_pendingIntentDest);
                    }
                    else
                    {
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, m_lTriggerTime, m_pendingIntentDest);
                    }

                    break;
                }

                // Each start arms only one alarm. Repetition comes from TaskRun.onPostExecute
                // calling start again after the Runnable finishes, so the real period is the cycle
                // plus the Runnable's running time and the delivery delay.
                case C_TIMER_TYPE_CYCLE:
                {
                    // Cycle mode ignores any supplied PendingIntent and fails without a Runnable,
                    // since re-arming depends on run.
                    if (m_runnable == null)
                    {
                        throw new Exception("runnable is invalid");
                    }

                    Intent it                                           = new Intent(s_context, MTimerService.class);
                    it.setAction("service.timer");
                    it.putExtra(C_PARAM_TIMER_ID, m_iTimerID);
                    m_pendingIntentDest                                 = PendingIntent.getService(s_context, m_iTimerID, it, PendingIntent.FLAG_UPDATE_CURRENT);

                    // The next firing is measured from now, not from the previous firing; a cycle
                    // of 60000 started at elapsed time 200000 fires at 260000.
                    long lTime										= SystemClock.elapsedRealtime();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    {
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, lTime + m_iCycle, m_pendingIntentDest);
                    }
                    else
                    {
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, lTime + m_iCycle, m_pendingIntentDest);
                    }

                    break;
                }

                // Same target choice as the trigger-time case, but the alarm time is the current
                // elapsed time plus the delay.
                case C_TIMER_TYPE_DELAY:
                {
                    // TODO : Specify Receiver of Timer.
                    if (m_pendingIntentInput != null)
                    {
                        m_pendingIntentDest                             = m_pendingIntentInput;
                    }
                    else if (m_runnable != null)
                    {
                        Intent it                                       = new Intent(s_context, MTimerService.class);
                        it.setAction("service.timer");
                        it.putExtra(C_PARAM_TIMER_ID, m_iTimerID);
                        m_pendingIntentDest                             = PendingIntent.getService(s_context, m_iTimerID, it, PendingIntent.FLAG_UPDATE_CURRENT);
                    }



                    long lTime										= SystemClock.elapsedRealtime();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    {
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, lTime + m_iDelay, m_pendingIntentDest);
                    }
                    else
                    {
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, lTime + m_iDelay, m_pendingIntentDest);
                    }

                    break;
                }
            }

            bResult                                                     = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bResult;
    }


    /*
        stop - 停止计时器

     */
    public void stop()
    {
        // Cancels whatever start armed. The field is cleared afterwards even when the context is
        // missing and the cancel was skipped.
        try
        {
            if (s_context == null)
            {
                throw new Exception("context invalid");
            }

            AlarmManager alarmManager                                   = (AlarmManager)s_context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(m_pendingIntentDest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        m_pendingIntentDest                                             = null;
    }

    /*
        run - 计时器动作执行

     */
    protected void run()
    {
        // Called when the alarm fires for a Runnable timer. The Runnable runs on an AsyncTask
        // worker, and AsyncTask expects execute on the main thread so that onPostExecute runs
        // there.
        try
        {
            if (m_runnable == null)
            {
                throw new Exception("runnable is invalid");
            }

            TaskRun taskRun                                             = new TaskRun();
            taskRun.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
        release - 释放计时器。

     */
    public void release()
    {
        // Stops the alarm and drops the target, the PendingIntent and the Runnable. Resetting the
        // type makes a later start fail, and writing null into the registry means getTimer no
        // longer finds this ID.
        try
        {
            stop();

            m_pendingIntentDest                                         = null;
            m_pendingIntentInput                                        = null;
            m_runnable                                                  = null;
            m_iType                                                     = C_TIMER_TYPE_INVALID;

            setTimer(m_iTimerID, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
        init - 初始化计时器。

        Input:
                        context                                         - 主线程上下文

     */
    public static void init(Context context)
    {
        // Stored statically and shared by all timers; start and stop need it to reach
        // AlarmManager.
        s_context                                                       = context;
    }

    /*
        getNewTimer - 创建新的计时器并返回。

        Output:
                        创建的计时器

     */
    public static MTimer getNewTimer()
    {
        MTimer oResult													= null;

        try
        {
            // The timer is registered before it is returned, so getTimer can find it by the ID
            // that the alarm intent carries.
            int iTimerID                                                = getValidID();
            oResult                                                     = new MTimer(iTimerID);
            if (oResult == null)
            {
                throw new Exception("create timer fail");
            }

            setTimer(iTimerID, oResult);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return oResult;
    }


    // Tools -----------------------------------------------------------------------------------------------------------

    protected static MTimer getTimer(int iTimerID)
    {
        // Returns null for IDs never handed out or already released.
        MTimer oResult													= null;
        try
        {
            if (s_mapTimer == null)
            {
                throw new Exception("1");
            }

            synchronized(s_mapTimer)
            {
                oResult                                                 = s_mapTimer.get(iTimerID);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return oResult;
    }

    protected static void releaseTimer(int iTimerID)
    {
        // setTimer returns the previous entry, so the timer is unregistered first and then
        // released; release writes null again for the same ID.
        MTimer oTimer = setTimer(iTimerID, null);
        if (oTimer != null)
        {
            oTimer.release();
        }
    }

    protected static int getValidID()
    {
        // Locking the class makes the read and the increment one step, so concurrent getNewTimer
        // calls get distinct IDs.
        synchronized(MTimer.class)
        {
            int iResult                                                 = s_iTimerID;
            s_iTimerID                                                  = s_iTimerID + 1;
            return iResult;
        }
    }

    protected static MTimer setTimer(int iTimerID, MTimer timer)
    {
        MTimer oResult                                                  = null;

        try
        {
            if (s_mapTimer == null)
            {
                throw new Exception("timer map invalid");
            }

            synchronized (s_mapTimer)
            {
                // Map.put returns the previous mapping or null, which releaseTimer uses to find
                // the timer it has just unregistered.
                oResult                                                 = s_mapTimer.put(iTimerID, timer);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return oResult;
    }

    // Task : Run Timer

    private class TaskRun extends AsyncTask<Void, Integer, Boolean>
    {
        /**
         * Runs the Runnable on a background thread. An exception it throws is caught and logged,
         * so onPostExecute still runs.
         */
        @Override protected Boolean doInBackground(Void... params)
        {
            boolean bResult                                             = false;
            try
            {
                m_runnable.run();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return bResult;
        }

        /**
         * Runs on the main thread after the Runnable. A cycle timer arms its next alarm, the
         * one-shot modes cancel theirs, and a released timer, whose type is invalid, does nothing.
         */
        @Override protected void onPostExecute(Boolean aBoolean)
        {
            try
            {
                switch (m_iType)
                {
                    case C_TIMER_TYPE_CYCLE:
                    {
                        start();
                        break;
                    }

                    case C_TIMER_TYPE_TRIGGER_TIME:
                    case C_TIMER_TYPE_DELAY:
                    {
                        stop();
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
