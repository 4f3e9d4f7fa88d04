/*
 * Runs as a local bound service. onCreate registers this object for step-counter events. A client
 * binds, casts the IBinder to LcBinder to get the service, and then calls registerCallback. Only
 * one callback is held, and registering again replaces it. Events that arrive before registration
 * are dropped, and onDestroy unregisters from the sensor.
 */
package cn.melvirio.nonglianbang.step;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

/**
 * 计步服务：监听计步传感器（TYPE_STEP_COUNTER，开机以来的累计步数），
 * 每次变化把累计步数交给注册的回调；MainActivity 绑定它并自己计算差值
 */
public class BindService extends Service implements SensorEventListener {

	/**
	 * LcBinder hands out this same object, so only clients in the same process can use getService.
	 */
	private final LcBinder binder = new LcBinder();
	private SensorManager sensorManager;
	private UpdateUiCallBack callBack;

	public class LcBinder extends Binder {

		public BindService getService() {
			return BindService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 设备没有计步传感器时注册失败，不会有步数回调
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void registerCallback(UpdateUiCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (callBack != null) {
			// The sensor reports a float total, and the cast truncates it, so 1520.0 becomes 1520.
			callBack.updateUi((int) event.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		// Without this call the SensorManager would keep delivering events to a destroyed service.
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}
}
