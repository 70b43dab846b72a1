package com.valbelio.mitch.timer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the alarms MTimer sets: runs the timer whose ID the intent carries. MTimer's run
 * re-arms a cycle timer itself when the runnable is done.
 */
public class MTimerService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			if ((intent != null) && "service.timer".equals(intent.getAction()))
			{
				int iTimerID = intent.getIntExtra(MTimer.C_PARAM_TIMER_ID, MTimer.C_TIMER_ID_INVALID);
				MTimer timer = MTimer.getTimer(iTimerID);
				if (timer == null)
				{
					throw new Exception("timer is invalid");
				}
				timer.run();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return START_NOT_STICKY;
	}
}
