package com.valbelio.mitch.service;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibThreadPoolServiceTest {

	@Test
	public void aBoundClientRunsItsTasksSixAtATime() throws Exception {
		MThreadPoolService service = Robolectric.buildService(MThreadPoolService.class).create().get();
		MThreadPoolService.MBinder binder = (MThreadPoolService.MBinder) service.onBind(new Intent(MThreadPoolService.C_SERVICE_ACTION));
		// the six tasks and this test meet (else the wait times out) only if each task has its own thread
		CyclicBarrier barrier = new CyclicBarrier(7);
		for (int i = 0; i < 6; i++) {
			binder.execute(() -> {
				try {
					barrier.await(5, TimeUnit.SECONDS);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		}
		barrier.await(5, TimeUnit.SECONDS);
		service.onDestroy();
	}
}
