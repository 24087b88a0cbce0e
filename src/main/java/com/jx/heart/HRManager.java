package com.jx.heart;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.jx.heart.aidl.IHRService;

/**
 * 心率SDK<br/>
 * 使用流程如下：<br/>
 * 第一步，在需要调用心率服务的地方实例化HRManager：<br/>
 * HRManager mHRManager=HRManager.getInstance(getApplicationContext());<br/>
 * <br/>
 * 第二步：设置心率服务监听，监听在线状态和心率值<br/>
 * //设置手指是否放在摄像头上的监听<br/>
 * mHRManager.setOnHRStateListener(new HRStateListener(){<br/>
 *<br/>
				@Override<br/>
				public void onStateChange(int state) {<br/>
					if (state== HRManager.STATE_TOUCH) {<br/>
                ...<br/>
					}<br/>
				}<br/>
			});<br/>
 * <br/>
 * //设置心率改变监听<br/>
 *  mHRManager.setOnHeartRateListener(new HeartRateListener(){<br/>
				<br/>
				@Override<br/>
				public void onHeartRateChange(int bpm) {<br/>
              ...<br/>
				}<br/>
			});<br/>
 *<br/>
 *第三步：打开心率服务<br/>
 *  mHRManager.openHR();<br/>
								<br/>
 *第四步：关闭心率服务，停止父线程的时候调用此方法<br/>
 *  mHRManager.closeHR();<br/>             */
public class HRManager {
	private static final String tag="HRManager";	

	private Context context;
	
	//设置心率回调
	private HeartRateListener mHeartRateListener;
	//心率服务状态改变回调
	private HRStateListener mHRStateListener;
	//value
	private static final String KEY_VALUE="value";
	//手指未放在摄像头广播
	private static final String ACTION_NOT_TOUCH = "com.jx.heart.ACTION_NOT_TOUCH";
	
	//手指放在摄像头上的广播
	private static final String ACTION_TOUCH="com.jx.heart.ACTION_TOUCH";
	
	//心率回调广播
	private static final String ACTION_UPDATE_HR = "com.jx.heart.ACTION_UPDATE_HR";
	
	private HRManager(Context context){
		this.context=context;
		Log.v(tag, "getInstanceisBound="+isBound);
	}
	
	//手指未放在摄像头：-1
	public static final int STATE_NOT_TOUCH=-1;
	//手指放在摄像头上：1
	public static final int STATE_TOUCH=1;
	/**
	 * Only the first Context passed in is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	private static HRManager mManager;
	/**
	 * 获取心率服务实例
	 * @param context
	 * @return
	 */
	public static HRManager getInstance(Context context) {
			 if (mManager==null) {
				mManager= new HRManager(context);
			 }
		     return mManager;
	}
	
	private boolean isBound=false;
	
	
	/**
	 * The service's openHR is started here on connect, not in openHR(), because bindService only
	 * delivers the binder later through onServiceConnected.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			if (mService!=null) {
				try {
					mService.closeHR();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// isBound stays true after a disconnect, so openHR() returns early until closeHR()
			// clears the flag.
			mService = null;
			 Log.v(tag, "onServiceDisconnected");
		}

		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service. We are communicating with our
			// service through an IDL interface, so get a client-side
			// representation of that from the raw service object.
			mService = IHRService.Stub.asInterface(service);
			
			if (mService!=null) {
				try {
					mService.openHR();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			Log.v(tag, "onServiceConnected");
			
			
		}
	};
	
	private IHRService mService;
	
	private boolean isRegister=false;
	
	/**
	 * 打开心率服务
	 * @throws RemoteException
	 */
	public void openHR() throws RemoteException{
		if (isBound) {
			Log.v(tag, "isBound="+isBound+"; return");
			return;
		}
		
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.jx.heart", "com.jx.heart.service.HRService"));
		// isBound takes bindService's result, so a failed bind leaves it false and openHR() can be
		// tried again.
		isBound=context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		// mService is normally still null here, since the connection callback has not run yet.
		Log.v(tag, "openHR()======mService == null"+(mService==null));
		// The receiver is registered once, whether or not the bind succeeded. The flag keeps
		// repeated openHR() calls from adding it twice.
		if (!isRegister) {
			IntentFilter filter = new IntentFilter(ACTION_UPDATE_HR);
			filter.addAction(ACTION_TOUCH);
			filter.addAction(ACTION_NOT_TOUCH);
			context.registerReceiver(myReceiver, filter);
			isRegister=true;
		}
		
		Log.v(tag, "openHR()");
	}
	/**
	 * 关闭心率服务
	 * @throws RemoteException
	 */
	public void closeHR() throws RemoteException{
		if (isBound) {
			context.unbindService(mServiceConnection);
			isBound=false;
		}
		// The flags make repeated closeHR() calls do nothing, since unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		if (isRegister) {
			context.unregisterReceiver(myReceiver);
			isRegister=false;
		}
		
		Log.v(tag, "closeHR() |isBound="+isBound);
	}
	
	

	
	
	/**
	 * 设置心率改变监听
	 * @param mHeartRateListener
	 */
	public void setOnHeartRateListener(HeartRateListener mHeartRateListener){
		this.mHeartRateListener=mHeartRateListener;
	}
	
	/**
	 * 设置心率服务状态改变监听，（手指未放在摄像头：-1，手指放在摄像头上：1）
	 * @param mHRStateListener
	 */
	public void setOnHRStateListener(HRStateListener mHRStateListener){
		this.mHRStateListener=mHRStateListener;
	}
	
	
	/**
	 * Broadcasts that arrive before a listener is set are dropped, not queued.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (ACTION_UPDATE_HR.equals(action)) {//心率改变
				if (mHeartRateListener!=null) {
					// A broadcast without the "value" extra reports a rate of 0.
					int bpm = intent.getIntExtra(KEY_VALUE, 0);
					mHeartRateListener.onHeartRateChange(bpm);
					  Log.v(tag, "hr="+bpm);
				}
			}else if (ACTION_NOT_TOUCH.equals(action)) {
				if (mHRStateListener!=null) {
					mHRStateListener.onStateChange(STATE_NOT_TOUCH);
				}
			}else if (ACTION_TOUCH.equals(action)) {
				if (mHRStateListener!=null) {
					
					mHRStateListener.onStateChange(STATE_TOUCH);
				}
			}
		}
	};
	
}
