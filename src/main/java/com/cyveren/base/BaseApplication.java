/*
 * Application class holding one device type code for the whole process; it starts at 0, the value
 * of DEVICE_TYPE_DEFAULT.
 */
package com.cyveren.base;

import android.app.Application;

public class BaseApplication extends Application {

	public int device_type;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public int getDevice_type() {
		return device_type;
	}

	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}
}
