package com.jx.heart.aidl;

// 心率模组服务接口：HRManager 调用的两个方法
interface IHRService {
	void openHR();
	void closeHR();
}
