/*
 * Tests HRManager against the HRService stub under Robolectric: readings and touch states must
 * reach its listeners only while the service is bound and open. setUp resets the singleton, maps
 * the stub's binder to the service component and calls openHR, whose connection callback waits on
 * the main looper until idle() runs it. Both listeners append to one list.
 */
package com.jx.heart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.jx.heart.service.HRService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class HRManagerTest {
	private final ComponentName component = new ComponentName("com.jx.heart", "com.jx.heart.service.HRService");
	private final List<Integer> got = new ArrayList<>();
	private ShadowApplication app;
	private HRService service;
	private HRManager manager;

	@Before
	public void setUp() throws Exception {
		//HRManager 是单例：每个测试换新的宿主，也从新的实例开始
		java.lang.reflect.Field single = HRManager.class.getDeclaredField("mManager");
		single.setAccessible(true);
		single.set(null, null);
		app = shadowOf(RuntimeEnvironment.getApplication());
		service = Robolectric.setupService(HRService.class);
		// Makes bindService for this component hand back the stub's binder, so the manager talks
		// to the stub.
		app.setComponentNameAndServiceForBindService(component, service.onBind(null));
		manager = HRManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setOnHeartRateListener(got::add);
		manager.setOnHRStateListener(got::add);
		manager.openHR();
	}

	/**
	 * Runs queued main-looper work, such as the connection callback and broadcast delivery, then
	 * returns the collected values.
	 */
	private List<Integer> idle() {
		shadowOf(Looper.getMainLooper()).idle();
		return got;
	}

	@Test
	public void openBindsTheServiceOnceAndOpensItWhenConnected() throws Exception {
		// Sent before the queued connection has run, so the stub is not yet measuring and drops
		// it; the idle below then connects.
		service.measure(70);
		assertTrue(idle().isEmpty());
		manager.openHR();
		service.measure(71);
		assertEquals(List.of(71), idle());
		assertEquals(1, app.getAllStartedServices().size());
		assertEquals(component, app.getAllStartedServices().get(0).getComponent());
	}

	@Test
	public void heartRatesReachTheListener() {
		idle();
		service.measure(72);
		service.measure(80);
		assertEquals(List.of(72, 80), idle());
	}

	@Test
	public void fingerOnThenOffGivesTwoStates() {
		idle();
		service.touch(true);
		service.touch(false);
		assertEquals(List.of(HRManager.STATE_TOUCH, HRManager.STATE_NOT_TOUCH), idle());
		// If both constants were equal, the order check above could not tell the states apart.
		assertNotEquals(HRManager.STATE_TOUCH, HRManager.STATE_NOT_TOUCH);
	}

	@Test
	public void closeUnbindsAndStopsCallbacks() throws Exception {
		idle();
		// getInstance is expected to return the same manager, and a repeated closeHR to unbind
		// only once.
		HRManager second = HRManager.getInstance(RuntimeEnvironment.getApplication());
		second.closeHR();
		second.closeHR();
		service.measure(72);
		assertTrue(idle().isEmpty());
		assertEquals(1, app.getUnboundServiceConnections().size());
	}

	@Test
	public void serviceDyingClosesIt() {
		idle();
		// Calls the recorded connection's callback directly, as if the service died; no later
		// reading may reach the listener.
		app.getBoundServiceConnections().get(0).onServiceDisconnected(component);
		service.measure(72);
		assertTrue(idle().isEmpty());
	}
}
