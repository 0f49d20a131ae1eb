/*
 * Base screen whose onCreate opens the private "imatic_data" preference store and casts the app to
 * BaseApplication; subclasses must call super.onCreate before using either field.
 */
package com.cyveren.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	public SharedPreferences sp;
	public BaseApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sp = getSharedPreferences("imatic_data", MODE_PRIVATE);
		application = (BaseApplication) getApplication();
	}
}
