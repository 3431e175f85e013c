package com.xh.screen.lock.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.xh.screen.lock.R;
import com.xh.screen.lock.service.LockscreenViewService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.LockActivitySetup;

public class LockActivity extends FragmentActivity {
	
	public RelativeLayout mainLayout;
	public String strPreview;
	/**
	 * Set in onCreate and cleared in onDestroy; null while no lock Activity exists.
	 */
	public static LockActivity instance;
	// Request code for the overlay permission screen
	public static int overlayRequestCode = 5469;
	
	public static LockActivity getInstance() {
		return instance;
	}
	
	// Clears the fixed screen orientation of this Activity through reflection.
	// Called from onCreate on Android 8.0 (API level 26) for translucent Activities.
	public final boolean clearScreenOrientation() {
		boolean ret = true;

		try {
			
			Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");		
			activityInfoField.setAccessible(true);	
			ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);			
			activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;			
			activityInfoField.setAccessible(false);
			
		} catch(Exception ex) {
			
			// If any exception occurred above, the screenOrientation of this Activity is not cleared.
			ret = false;
			ex.printStackTrace();
		} 

		return ret;
	}

	// Uses reflection to check whether this Activity is translucent or floating.
	// Called from onCreate on Android 8.0 (API level 26).
	public final boolean isActivityTranslucent() {
		// Stays false when any reflective lookup fails, so onCreate then leaves the orientation as
		// declared.
		boolean ret = false;
		
		try {
			
			// First get Android framework com.android.internal.R.styleable class.
			Class styleableClass = Class.forName("com.android.internal.R$styleable");
			// Then get the com.android.internal.R.styleable.Window field. 
			Field windowField = styleableClass.getField("Window");
			// Get the TypedArray of com.android.internal.R.styleable.Window field.
			TypedArray windowTypeArray = obtainStyledAttributes((int[]) windowField.get(null));	
			 		 
			 // Then get ActivityInfo.java class isTranslucentOrFloating method.
			 Method isTranslucentOrFloatingMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			 
			 isTranslucentOrFloatingMethod.setAccessible(true);
			 
			 // Then invoke the method.
			 ret = (Boolean)isTranslucentOrFloatingMethod.invoke(null, windowTypeArray);
			 windowTypeArray.recycle();
			 
			 // Set accessible to false.
			 isTranslucentOrFloatingMethod.setAccessible(false);
						
		}catch(Exception ex) {
			// Print exception message. 
			ex.printStackTrace();
		} 
		
		return ret;
	}
	
	
	public final void hideSystemUi() {
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			//for new api versions.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			getWindow().getDecorView().setSystemUiVisibility(8);
		}
	}
	
	
	public final void startLockscreenService() {
		// Android 6.0 (api level 23) and above need the overlay permission first.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			if (!Settings.canDrawOverlays(this)) {
				Uri uri = Uri.parse("package:" + getPackageName());
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
				// The service is not started here; onActivityResult checks the permission again
				// and starts it only if it was granted.
				startActivityForResult(intent, overlayRequestCode);
			}
			else {
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
					// From API level 26 the started service has to promote itself with
					// startForeground soon after this call, or the system stops it.
					startForegroundService(new Intent(this, LockscreenViewService.class));
				} else {
					startService(new Intent(this, LockscreenViewService.class));
				}				
			}
		} else {
			startService(new Intent(this, LockscreenViewService.class));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the overlay request is handled; resultCode is not used, because the granted
		// permission itself is checked again.
		if ( requestCode == overlayRequestCode ) {
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				if (Settings.canDrawOverlays(this)) {
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
						startForegroundService(new Intent(this, LockscreenViewService.class));
					} else {
						startService(new Intent(this, LockscreenViewService.class));
					}
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Back does nothing unless the Activity was started with the "preview" extra equal to
		// "true" and the service is running; then the lock is dismissed instead of the Activity
		// closing.
		if("true".equals(strPreview) && LockscreenViewService.getInstance()!=null) {	
			LockscreenViewService.getInstance().dismissLock();	
		}
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This check runs before super.onCreate, so the orientation is already cleared when the
		// base class sets the Activity up; it applies only on API level 26.
		if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.O ) {
			if(isActivityTranslucent()) {
				clearScreenOrientation();
			}
		}
		
		super.onCreate(savedInstanceState);
		instance = this;
		
		hideSystemUi();
				
		getWindow().setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		setContentView(R.layout.activity_lock);
		mainLayout = (RelativeLayout) findViewById(R.id.lockscreen_main_layout);

		// On android 6.0 (api level 23) and above the layout starts fully transparent.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			mainLayout.setAlpha(0);
		}	
		
		LockActivitySetup.apply(this);

		startLockscreenService();
		// Read after the service start; a missing extra or any value other than "true" keeps Back
		// ignored.
		strPreview = getIntent().getStringExtra("preview");
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Each pause pushes this task back to the front, so switching away returns to the
				// lock screen; a failure here is only logged.
				manager.moveTaskToFront(getTaskId(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
}
