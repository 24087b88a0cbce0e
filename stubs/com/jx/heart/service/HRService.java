package com.jx.heart.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jx.heart.aidl.IHRService;

/**
 * 心率模组服务的替身（stand-in）：真正的服务属于设备上的心率模组应用，这里没有摄像头。<br/>
 * openHR()/closeHR() 开关测量；测量中由 touch()/measure() 代替摄像头模组发出 HRManager 接收的广播。
 */
public class HRService extends Service {
	private boolean measuring=false;

	private final IHRService.Stub mBinder = new IHRService.Stub() {
		@Override
		public void openHR() {
			measuring=true;
		}

		@Override
		public void closeHR() {
			measuring=false;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	//手指放在摄像头上或离开
	public void touch(boolean on) {
		if (measuring) {
			sendBroadcast(new Intent(on ? "com.jx.heart.ACTION_TOUCH" : "com.jx.heart.ACTION_NOT_TOUCH"));
		}
	}

	//测得一个心率
	public void measure(int bpm) {
		if (measuring) {
			sendBroadcast(new Intent("com.jx.heart.ACTION_UPDATE_HR").putExtra("value", bpm));
		}
	}
}
