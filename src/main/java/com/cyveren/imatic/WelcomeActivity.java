/*
 * Shows a splash layout for one second, then routes the user once. On the first launch it clears
 * the flag in the "imatic_data" preferences and opens the introduction screen; otherwise it opens
 * the control screen for the stored device type, which defaults to the 8-channel screen. The
 * activity posts itself as the delayed task, so onCreate reads both preference values before run
 * fires.
 */
package com.cyveren.imatic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.cyveren.activity.Channel16ControlActivity;
import com.cyveren.activity.Channel8ControlActivity;
import com.cyveren.activity.IntroductionActivity;
import com.cyveren.activity.MainActivity;
import com.cyveren.constant.Constants;

public class WelcomeActivity extends Activity implements Runnable {
	private SharedPreferences sharedPreferences;
	/**
	 * Built on the UI thread with the activity, so run executes on the main thread.
	 */
	private Handler mHandler=new Handler();
	private boolean isFirstLogin;
	private int default_device_id;
	private Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imatic_activity_welcome);
		sharedPreferences=this.getSharedPreferences("imatic_data", Context.MODE_PRIVATE);
		isFirstLogin=sharedPreferences.getBoolean("isFirstLogin", true);
		default_device_id=sharedPreferences.getInt("default_device_id", Constants.DEVICE_TYPE_IMATIC_8);
		mHandler.postDelayed(this, 1000);
	}
 
	@Override
	public void run() {
		if(!isFirstLogin){
			switch(default_device_id){
				case Constants.DEVICE_TYPE_DEFAULT:mIntent=new Intent(this,MainActivity.class);
					break;
				case Constants.DEVICE_TYPE_IMATIC_8:mIntent=new Intent(this,Channel8ControlActivity.class);
					break;
				case Constants.DEVICE_TYPE_IMATIC_16:mIntent=new Intent(this,Channel16ControlActivity.class);
			}
		}else{
			// commit writes synchronously, so the flag is stored before this activity finishes.
			sharedPreferences.edit().putBoolean("isFirstLogin", false).commit();//首次打开以后就改成false
			mIntent=new Intent(this,IntroductionActivity.class);
		}
		this.startActivity(mIntent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back or a rotation during the splash drops the pending run.
		mHandler.removeCallbacks(this);
	}
	
}
