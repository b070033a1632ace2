/*
 * Runs the order notification service against the stub and checks, through the shadow of its sound
 * pool, whether the alert was played. poll signs in, creates the service, cuts its polling wait
 * short and idles. Each test then waits for the sound or asserts it is absent, and destroys the
 * service.
 */
package com.bravara.canteen;

import android.media.SoundPool;

import com.bravara.main.dating.dc.notify.OrderNotifyService;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OrderNotifyTest extends CanteenBase {

	/** Cuts the polling thread's first minute short: the next poll comes after the given sleep. */
	private static void pollSoon(OrderNotifyService s) {
		// Per the method's note, the new sleep time only applies to the next wait. So every thread
		// whose stack shows the MyOrderCheck class is interrupted to end the first wait now.
		s.setSleepTime(50);
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().contains("OrderNotifyService$MyOrderCheck")) t.interrupt();
	}

	private ServiceController<OrderNotifyService> poll(String user, int waitMs) throws Exception {
		signIn(user);
		ServiceController<OrderNotifyService> c = Robolectric.buildService(OrderNotifyService.class).create();
		pollSoon(c.get());
		idleFor(waitMs);
		return c;
	}

	@Test
	public void aNewOrderForTheManagersCanteenPlaysTheSound() throws Exception {
		// A waiting state-1 order from another user is what should trigger the alert for the
		// signed-in manager; the same order in state 2 should not.
		addOrder("B9", LISI, 1, "1", "0", "2026-12-14 08:00:00");
		final ServiceController<OrderNotifyService> c = poll("zhangsan", 0);
		waitFor(() -> played(c));
		c.destroy();
	}

	@Test
	public void noWaitingOrderNoSound() throws Exception {
		addOrder("B9", LISI, 2, "1", "0", "2026-12-14 08:00:00");
		// Idles 1.5 s so that polls at the 50 ms interval have run before the missing sound is
		// asserted.
		ServiceController<OrderNotifyService> c = poll("zhangsan", 1500);
		assertFalse(played(c));
		c.destroy();
	}

	private static boolean played(ServiceController<OrderNotifyService> c) {
		// The pool is in a private field named soundpool, read by reflection.
		SoundPool pool = ReflectionHelpers.getField(c.get(), "soundpool");
		return shadowOf(pool).wasResourcePlayed(R.raw.teach);
	}
}
