/*
 * Runs HRManager end to end against the HRService stub with Robolectric as host and prints what
 * its two listeners receive. Queued main-looper work, the connection callback and each broadcast,
 * runs only at idle(), so output appears in batches.
 */
package com.jx.heart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.jx.heart.service.HRService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 示例：Robolectric 充当宿主，stubs/ 中的 HRService 替身充当心率模组服务，按 HRManager 的四步运行。<br/>
 * mvn -q test -Dtest=HeartRateExample
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateExample {

	@Test
	public void run() throws Exception {
		//宿主的部分：绑定该组件时交出替身服务的 binder
		Application app = RuntimeEnvironment.getApplication();
		HRService service = Robolectric.setupService(HRService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.jx.heart", "com.jx.heart.service.HRService"), service.onBind(null));

		HRManager mHRManager = HRManager.getInstance(app);
		mHRManager.setOnHRStateListener(state -> System.out.println(
				state == HRManager.STATE_TOUCH ? "手指放在摄像头上" : "手指未放在摄像头"));
		mHRManager.setOnHeartRateListener(bpm -> System.out.println("心率：" + bpm));
		mHRManager.openHR();
		// Without this idle the connection never runs, the stub stays closed and the touch and
		// readings below are dropped.
		idle();

		service.touch(true);
		for (int bpm : new int[] {72, 75, 78}) {
			service.measure(bpm);
		}
		service.touch(false);
		idle();

		mHRManager.closeHR();
		System.out.println("closeHR()");
		// Sent after closeHR, so no rate should follow the closeHR() line.
		service.measure(80);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
