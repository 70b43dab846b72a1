/*
 * Routes broadcasts to callbacks through a static registry keyed by intent action. Each
 * addListener call creates a new MReceiver, registers it on the given Context for that action, and
 * stores it with its callback in the shared map, unregistering whatever receiver held the action
 * before. removeListener and removeAllListener unregister receivers and drop entries. Every
 * instance's onReceive looks up the incoming action in that same map, so dispatch follows the
 * map's current entry rather than the instance. Bad arguments and framework errors are caught and
 * printed, not thrown to callers.
 */
package com.app.eye_candy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MReceiver extends BroadcastReceiver {

	public interface Runnable4Receiver {
		void run(Context context, Intent intent);
	}

	private static class Data4Receiver {
		public Runnable4Receiver m_runnable4Receiver = null;
		public MReceiver m_receiver = null;
	}

	/**
	 * Holds at most one entry per action. Hashtable rejects null keys, so a null action in get or
	 * put throws NullPointerException, which the surrounding catch blocks absorb.
	 */
	private static final Map<String, Data4Receiver> s_mapReceiver = new Hashtable<String, Data4Receiver>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(getClass().getName(), "onReceive");
		try {
			String strAction = intent.getAction();

			Data4Receiver data4Receiver = s_mapReceiver.get(strAction);

			if (data4Receiver != null) {
				if (data4Receiver.m_runnable4Receiver != null) {
					data4Receiver.m_runnable4Receiver.run(context, intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Runnable4Receiver addListener(Context context,
			String strAction, Runnable4Receiver runnable) {
		Runnable4Receiver runnableRet = null;
		try {
			if (context == null) {
				throw new Exception("param is invalid");
			}

			if (strAction == null || strAction.isEmpty()) {
				throw new Exception("param is invalid");
			}

			if (runnable == null) {
				throw new Exception("param is invalid");
			}

			Data4Receiver data4Receiver = new Data4Receiver();
			data4Receiver.m_receiver = new MReceiver();
			data4Receiver.m_runnable4Receiver = runnable;

			// The new receiver is registered before the map entry is replaced, and the old one is
			// unregistered only afterwards, so a receiver stays registered for the action across
			// the swap.
			context.registerReceiver(data4Receiver.m_receiver, new IntentFilter(strAction));

			Data4Receiver data4ReceiverOld = s_mapReceiver.put(strAction, data4Receiver);

			if (data4ReceiverOld != null) {
				// The caller gets back the replaced callback, or null when the action was new or
				// any step threw.
				runnableRet = data4ReceiverOld.m_runnable4Receiver;

				if (data4ReceiverOld.m_receiver != null) {
					context.unregisterReceiver(data4ReceiverOld.m_receiver);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return runnableRet;
	}

	public static void addListener(Context context,
			List<String> listAction, Runnable4Receiver runnable) {
		try {
			if (context == null) {
				throw new Exception("param is invalid");
			}

			if (listAction == null || listAction.isEmpty()) {
				throw new Exception("param is invalid");
			}

			if (runnable == null) {
				throw new Exception("param is invalid");
			}

			// A repeated action replaces the entry from its earlier iteration: for ["A","A"], two
			// receivers are registered, the first is unregistered, and one remains.
			for (String strAction : listAction) {
				Data4Receiver data4Receiver = new Data4Receiver();
				data4Receiver.m_receiver = new MReceiver();
				data4Receiver.m_runnable4Receiver = runnable;

				context.registerReceiver(data4Receiver.m_receiver, new IntentFilter(strAction));

				Data4Receiver data4ReceiverOld = s_mapReceiver.put(strAction, data4Receiver);

				if (data4ReceiverOld != null && data4ReceiverOld.m_receiver != null) {
					context.unregisterReceiver(data4ReceiverOld.m_receiver);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Runnable4Receiver removeListener(Context context, String strAction) {
		Runnable4Receiver runnableRet = null;
		try {
			if (context == null) {
				throw new Exception("param is invalid");
			}

			if (strAction == null || strAction.isEmpty()) {
				throw new Exception("param is invalid");
			}

			Data4Receiver data4Receiver = s_mapReceiver.remove(strAction);

			if (data4Receiver != null) {
				if (data4Receiver.m_receiver != null) {
					context.unregisterReceiver(data4Receiver.m_receiver);

					runnableRet = data4Receiver.m_runnable4Receiver;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return runnableRet;
	}

	public static void removeAllListener(Context context) {
		try {
			if (context == null) {
				throw new Exception("param is invalid");
			}

			// If unregisterReceiver throws partway, the loop stops and clear is skipped. For
			// example, it throws for a receiver not registered on this Context. The remaining
			// entries then stay in the map.
			for (String strAction : s_mapReceiver.keySet()) {
				Data4Receiver data4Receiver = s_mapReceiver.get(strAction);

				if (data4Receiver != null) {
					if (data4Receiver.m_receiver != null) {
						context.unregisterReceiver(data4Receiver.m_receiver);
					}
				}
			}

			s_mapReceiver.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
