/*
 * Waits for a shake through the accelerometer, then opens the nearby-branch search with the
 * position held by the application. The listener is registered in onResume, removed in onPause,
 * and also removed on the first shake. So one shake starts one search, and returning to this page
 * arms it again.
 */
package com.quanovik.gjj.ui.more;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.ui.wdcx.YYYActivity;
import com.hxyd.kmgjj.R;

/**
 * 摇一摇：摇动手机查找附近网点
 */
public class ShakeActivity extends TitledActivity implements SensorEventListener {
	/** 任一方向加速度超过此值（m/s²）算一次摇动 */
	private static final float SHAKE_THRESHOLD = 19f;

	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView hint = new TextView(this);
		hint.setText(R.string.shake_hint);
		hint.setPadding(24, 48, 24, 24);
		((ViewGroup) findViewById(R.id.header_title).getParent().getParent()).addView(hint);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		// Unregistering before super.onPause stops sensor callbacks as soon as the page leaves the
		// foreground.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		// Each axis is tested on its own, not the length of the vector. Gravity alone gives about
		// 9.8 on one axis, so a phone lying still stays below 19, while a reading of 20 on x
		// counts as a shake.
		if (Math.abs(v[0]) > SHAKE_THRESHOLD || Math.abs(v[1]) > SHAKE_THRESHOLD || Math.abs(v[2]) > SHAKE_THRESHOLD) {
			// 一次摇动只查一次，回到本页时重新监听
			sensorManager.unregisterListener(this);
			Intent intent = new Intent(this, YYYActivity.class);
			// The coordinates are whatever the application last stored, not values from this
			// sensor.
			intent.putExtra("positionX", GjjApplication.getInstance().getPositionX());
			intent.putExtra("positionY", GjjApplication.getInstance().getPositionY());
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
