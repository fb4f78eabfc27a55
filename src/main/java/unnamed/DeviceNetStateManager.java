/*
 * Loop task that reports a sensor's network state, taken from the server, as broadcasts. Each
 * doLoopBody call makes one of two requests. While no server time is stored, it fetches the server
 * time. Once one is stored, it requests the connection state for sensorId and compares the
 * reported record time with that stored time. The callbacks share sensorId and serverTime with the
 * singleton, and onStopped clears serverTime so the next run fetches the time again.
 */
package unnamed;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.GetDeviceConnectState_DataBean;
import igs.android.healthsleep.HealthSleepApplication;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * 服务器设备是否联网状态监控器
 */
public class DeviceNetStateManager extends PeriodicTask
{
	/**
	 * Singleton created by getInstance on first call, without any locking.
	 */
	public static DeviceNetStateManager instance;
	
    /**
     * Sent as the SensorID parameter exactly as held, null included.
     */
    public String sensorId = null;
    
	/**
	 * Null or empty makes the next loop body request the server time instead of the device state.
	 * Once set, the value is kept, so later comparisons all use this same stored time.
	 */
	public String serverTime = null;
	
    /**
     * Starts at -1, so after the first state request it is 0. Time requests do not count.
     */
    public int requestCount = -1;
    
    public static DeviceNetStateManager getInstance()
    {
		if(instance == null)
			instance = new DeviceNetStateManager();
		return instance;
    }
    
	@Override
	public void doLoopBody()
	{
		// 1. 向服务器请求设备联网状态
		if(serverTime != null && !"".equals(serverTime))
		{
			requestCount++;
			
			// 向服务器请求
			HashMap params = AppUtils.singleEntryMap("Action", "GetDeviceConnectState");
	        params.put("key", AppConfig2.apiKey);
	        params.put("SensorID", sensorId);
	        
	        Type responseType = new TypeToken<GenericBean<GetDeviceConnectState_DataBean>>() { }.getType();
	        HttpRequestTask getDeviceConnectStateTask = new HttpRequestTask(params, responseType);
	        getDeviceConnectStateTask.executeOnExecutor(Executors.newCachedThreadPool(), AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "RestHandler.ashx"));
	        getDeviceConnectStateTask.callback = (new HttpRequestTask.Callback()
	        {
	        	@Override
	        	public void onStart()
	        	{
	        	}
	        	
				@Override
				public void onSuccess(Object data)
				{
					GetDeviceConnectState_DataBean deviceConnectState = (GetDeviceConnectState_DataBean)data;
					// Null data is logged and no broadcast is sent for this round.
					if(deviceConnectState == null)
					{
						Logger.logMessage("返回的data值为" + deviceConnectState + "，可能是传感器ID为" + sensorId + "的设备不存在或设备在服务器最近一次开启后未上线。");
						return;
					}
					// The broadcast carries 153 only if the device reports OnlineState 1 and its
					// RecordTime differs from the stored server time by more than one loop
					// interval in seconds; otherwise it carries 5. For example, with
					// loopIntervalMs 30000 the limit is 30 seconds, so a 45-second gap sends 153.
					if(deviceConnectState.OnlineState == 1 && DateUtil.diffSeconds(deviceConnectState.RecordTime, serverTime) > (DeviceNetStateManager.instance.loopIntervalMs / 1000))
					{
						Logger.logIf("获取服务器设备联网状态：" + jsonResult, true);
						
						Intent i = new Intent("igs.android.healthsleep.Action_DeviceState");
	    				i.putExtra("Device_NetState", 153);
	    				HealthSleepApplication.instance.sendBroadcast(i);
					}
					else
					{
						Logger.logMessage("返回的服务器设备联网状态为" + jsonResult + "，可能是传感器ID为" + sensorId + "的设备在服务器最近一次开启后未上线。");
						
						Intent i = new Intent("igs.android.healthsleep.Action_DeviceState");
	    				i.putExtra("Device_NetState", 5);
	    				HealthSleepApplication.instance.sendBroadcast(i);
					}
				}

				@Override
				public void onCancel()
				{
				}

				@Override
				public void onError(int errorCode, Exception bizException)
				{
					AppUtils.logError("向服务器请求设备连接状态超时！错误状态：", errorCode, bizException);
				}

				@Override
				public void onMessage(String msg)
				{
					AppUtils.logDebug("向服务器请求设备连接状态失败！", msg);
				}
				
	        	@Override
	        	public void onFinish()
	        	{
	        	}
	        });
		}
		else // 2. 向服务器请求当前时间(服务器时间)
		{
			// 向服务器请求
			HashMap params = AppUtils.singleEntryMap("Action", "GetServerTime");
		    params.put("key", AppConfig2.apiKey);
		        
		    Type responseType = new TypeToken<GenericBean<String>>() { }.getType();
		    HttpRequestTask asyncGetServerTimeTask = new HttpRequestTask(params, responseType);
		    asyncGetServerTimeTask.executeOnExecutor(Executors.newCachedThreadPool(), AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "RestHandler.ashx"));
		    asyncGetServerTimeTask.callback = (new HttpRequestTask.Callback()
			{
		        @Override
		        public void onStart()
		        {
		        }
		        	
		        @Override
		        public void onSuccess(Object data)
		        {
		        	String _serverTime = (String)data;
		        	// Storing the time switches the next loop body to the device-state request.
		        	serverTime = _serverTime;
		        }

				@Override
				public void onCancel()
				{
				}

				@Override
				public void onError(int errorCode, Exception bizException)
				{
					AppUtils.logError("获取服务器时间超时！错误状态：", errorCode, bizException);
					
					// 网络连接错误，使用Android手机上的时间
					serverTime = null;
		        	// After a request error the phone's current time is used instead, so polling
		        	// still moves on to state requests.
		        	serverTime = AppConfig2.currentDateTime();
				}

				@Override
				public void onMessage(String msg)
				{
					AppUtils.logDebug("获取服务器时间失败！", msg);
					
					// After a server message serverTime is cleared, so the next loop body asks for
					// the time again.
					serverTime = null;
				}
		        	
		        @Override
		        public void onFinish()
		        {
		        }
			});
		}
	}

	@Override
	public void onStopped()
	{
		// Clearing the time forces a fresh time request when the loop runs again.
		serverTime = null;
	}
}
