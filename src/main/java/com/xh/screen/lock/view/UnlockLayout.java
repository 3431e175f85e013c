/*
 * Main lock-screen panel with a clock, a shimmering unlock hint and a slide-up panel of quick
 * toggles for Wi-Fi, Bluetooth, silent mode, rotation, brightness, volume and the flashlight.
 * create stores the context and container in static fields before inflating. attach adds the view,
 * registers a per-minute time tick receiver, syncs the toggles with the current system state and
 * runs a ClockTask. release undoes this: it unregisters the receiver, stops the shimmer, removes
 * the view and turns the torch off.
 */
package com.xh.screen.lock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.xh.screen.lock.R;
import com.xh.screen.lock.activity.LockActivity;

import java.util.Date;

import unnamed.PreferenceUtils;
import unnamed.SystemSettings;

public class UnlockLayout extends RelativeLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static Context context;
	public static ViewGroup parent;
	public CheckBox wifiBox;
	public CheckBox bluetoothBox;
	public CheckBox muteBox;
	public CheckBox orientationBox;

	public TextView dayView;
	public TextView timeView;
	public TextView amView;
	public ShimmerTextView shimmerText;
	public SlidingUpPanelLayout slidingPanel;

	public AudioManager audioManager;
	public SeekBar brightnessBar;

	public TextView messageView;
	public ShimmerAnimator shimmer;
	public String timeText;
	public String amPmText;
	public String dayName;

	public Camera camera;

	public CameraManager cameraManager;
	/**
	 * Last torch state reported by setTorch; onClick flips it.
	 */
	public Boolean torchOn = false;

	/**
	 * The system sends ACTION_TIME_TICK once a minute, and only to receivers registered at
	 * runtime, as attach does. Each tick refreshes the clock through a fresh ClockTask.
	 */
	public BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				new ClockTask().execute();
				
			}
		}
	};

	public UnlockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final Boolean hasFlash() {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
	}

	public static UnlockLayout create(Context context,
			ViewGroup container) {
		// Assigned before inflating because onFinishInflate, which runs during inflate, already
		// reads this static context for fonts and preferences.
		UnlockLayout.context = context;
		parent = container;
		return (UnlockLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_unlock, container, false);
	}

	/**
	 * Must follow attach, because unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	public void release() {
		context.unregisterReceiver(this.timeTickReceiver);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (shimmer != null)
				this.shimmer.cancel();
		}
		parent.removeView(this);
		try {
			// Pre-M torch path: stops the preview and frees the opened Camera. The field is set to
			// null so that a later setTorch opens the camera again.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}

			// On M and later the torch is switched off through CameraManager on camera id "0", the
			// same id setTorch turns on; a failure is only logged.
			if (cameraManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					cameraManager.setTorchMode("0", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		clearFocus();

	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		// Each toggle writes its new state straight to the matching system setting; the rotation
		// setter also receives messageView.
		switch (checkBox.getId()) {
		case R.id.ckb_layout_slideup_bluetooth:
			SystemSettings.setBluetoothEnabled(checked);
			break;
		case R.id.ckb_layout_slideup_mute:
			SystemSettings.setSilentMode(context, checked);
			break;
		case R.id.ckb_layout_slideup_orientation:
			SystemSettings.setAutoRotate(context, checked, messageView);
			break;
		case R.id.ckb_layout_slideup_wifi:
			SystemSettings.setWifiEnabled(context, checked);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The flashlight icon toggles the torch only on devices with a camera flash; every other
		// icon shows the coming_soon hint in messageView.
		if (id == R.id.imv_layout_slideup_flash) {
			if (hasFlash()) {
				// Storing the return value keeps torchOn accurate. On failure setTorch returns the
				// old state, so a failed attempt to turn the torch on leaves torchOn false.
				torchOn = this.setTorch(!torchOn);
			}
		} else
			SystemSettings.showHint(messageView, R.string.coming_soon);

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		timeView = (TextView) findViewById(R.id.txv_layout_unlock_time);
		dayView = (TextView) findViewById(R.id.txv_layout_unlock_day);
		shimmerText = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
		amView = (TextView) findViewById(R.id.txv_layout_unlock_am);
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
		applySystemUiFlags();
		wifiBox = (CheckBox) findViewById(R.id.ckb_layout_slideup_wifi);
		bluetoothBox = (CheckBox) findViewById(R.id.ckb_layout_slideup_bluetooth);
		muteBox = (CheckBox) findViewById(R.id.ckb_layout_slideup_mute);
		orientationBox = (CheckBox) findViewById(R.id.ckb_layout_slideup_orientation);
		brightnessBar = (SeekBar) findViewById(R.id.skb_layout_slideup_brightness);
		messageView = (TextView) findViewById(R.id.textView);
		ImageView flashImageView = (ImageView) findViewById(R.id.imv_layout_slideup_flash);
		ImageView timerImageView = (ImageView) findViewById(R.id.imv_layout_slideup_timer);
		ImageView calculatorImageView = (ImageView) findViewById(R.id.imv_layout_slideup_calculator);
		ImageView cameraImageView = (ImageView) findViewById(R.id.imv_layout_slideup_camera);
		SeekBar volumeBar = (SeekBar) findViewById(R.id.skb_layout_slideup_volume);
		flashImageView.setOnClickListener(this);
		cameraImageView.setOnClickListener(this);
		calculatorImageView.setOnClickListener(this);
		timerImageView.setOnClickListener(this);
		wifiBox.setOnCheckedChangeListener(this);
		bluetoothBox.setOnCheckedChangeListener(this);
		muteBox.setOnCheckedChangeListener(this);
		orientationBox.setOnCheckedChangeListener(this);
		// Max 255 matches the 0-255 range of the system screen brightness setting.
		brightnessBar.setMax(255);
		brightnessBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progressRate, boolean fromUser) {
						// Values of 10 or less are ignored, so dragging to 5 leaves the brightness
						// where it was, and the bar never sets it below 11. A change also needs a
						// live LockActivity.
						if (progressRate > 10) {
							if (LockActivity.getInstance() != null)
								SystemSettings.setScreenBrightnessAsync(
										LockActivity.getInstance(), progressRate, messageView);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		// The bar's range and start position come from the music stream, for example max 15 and
		// current 7. Each change sets that volume with flags 0, so no system volume UI appears.
		volumeBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progressRate, boolean fromUser) {
						audioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progressRate, 0);

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		Typeface lightFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/lightfont.otf");
		Typeface otherFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");
		shimmerText.setTypeface(otherFont);
		shimmerText.setText(PreferenceUtils.getStringOrDefault(context, "unlock_tip",
				"> Slide to Unlock"));

		this.shimmer = new ShimmerAnimator();
		// The shimmer runs only on Honeycomb and later, which matches the guarded cancel in
		// release; a 2000 ms sweep replaces the 1000 ms default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.shimmer.setDuration(2000);
			this.shimmer.startWhenReady(shimmerText);
		}
		timeView.setTypeface(lightFont);
		dayView.setTypeface(otherFont);

	}

	public void attach() {
		parent.addView(this);
		context.registerReceiver(this.timeTickReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));

		// Boxes are only checked here, never unchecked. The listeners are already set, so checking
		// an unchecked box calls onCheckedChanged, which writes the same enabled state back to the
		// system.
		if (SystemSettings.getWifiEnabled(context))
			wifiBox.setChecked(true);
		if (SystemSettings.isAutoRotateEnabled(context, messageView))
			orientationBox.setChecked(true);
		if (SystemSettings.isBluetoothEnabled())
			bluetoothBox.setChecked(true);
		if (SystemSettings.isSilentMode(context))
			muteBox.setChecked(true);
		// Seeds the brightness bar with the current level. If this changes the bar's value, its
		// listener fires and reapplies levels above 10.
		brightnessBar.setProgress(SystemSettings.getScreenBrightness(context,
				messageView));
		requestFocus();
		requestLayout();

		new ClockTask().execute();

	}

	/**
	 * Switches the flashlight and returns the resulting state: the requested state on success, or
	 * its opposite if anything throws. M and later use CameraManager torch mode on camera id "0".
	 * Older versions open the Camera once, start a preview and set the flash mode to torch or off.
	 */
	public Boolean setTorch(Boolean on) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				if (cameraManager == null) {
					cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
				}
				if (cameraManager != null) {
					cameraManager.setTorchMode("0", on);
				}
				return on;
			} catch (Exception e) {
				e.printStackTrace();
				return !on;
			}
		} else {
			try {
				if (camera == null) {
					camera = Camera.open();
				}
				Camera.Parameters params = camera.getParameters();
				camera.startPreview();
				if (on)
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				else{
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
					
				camera.setParameters(params);
				return on;
			} catch (Exception ex) {
				ex.printStackTrace();
				return !on;
			}
		}

	}

	/**
	 * On KitKat and later the second call replaces the first flag set with immersive full screen
	 * that also hides the navigation bar; on Jelly Bean only the status bar is hidden.
	 */
	public void applySystemUiFlags() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			slidingPanel.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			slidingPanel
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

	}

	/**
	 * Formats the clock strings off the main thread in doInBackground and stores them in the
	 * layout's fields; onPostExecute then writes them to the views on the UI thread.
	 */
	public class ClockTask extends AsyncTask<Void, Void, Void> {

		public final void updateClock() {
			Date date;
			// With time_format on, the time is shown in 24-hour form with no AM/PM, so 14:05 shows
			// "14:05". With it off, the same time shows "2:05" plus the locale's PM marker.
			if (PreferenceUtils.getBoolean(getStaticContext(), "time_format")) {
				date = new Date();
				setTimeText(UnlockLayout.this, DateFormat.format(
						"k:mm", date).toString());
				setAmPmText(UnlockLayout.this, "");
			} else {
				date = new Date();
				setTimeText(UnlockLayout.this, DateFormat.format(
						"h:mm", date).toString());
				setAmPmText(UnlockLayout.this, DateFormat.format("a",
						date.getTime()).toString());
			}
			setDayName(UnlockLayout.this, DateFormat.format(
					"EEEE", date).toString());
		}

		@Override
		public void onPostExecute(Void result) {
			// The day line joins the weekday name with the locale's medium date, for example
			// "Monday, " followed by that date.
			dayView.setText(getDayName(UnlockLayout.this) + ", "
					+ DateFormat.getMediumDateFormat(getStaticContext()).format(new Date()));
			timeView.setText(getTimeText(UnlockLayout.this));
			amView.setText(getAmPmText(UnlockLayout.this));
		}

		@Override
		public Void doInBackground(Void... params) {
			updateClock();
			return null;
		}
	}

	public static Context getStaticContext() {
		return context;
	}

	/**
	 * Static accessors used by ClockTask; each setter stores its value on the given layout and
	 * returns it unchanged.
	 */
	public static String setTimeText(UnlockLayout layout,
			String timeText) {
		 layout.timeText = timeText;
		 return timeText;
	}

	public static String getTimeText(UnlockLayout layout) {
		return layout.timeText;
	}

	public static String setAmPmText(UnlockLayout layout,
			String amPmText) {
		layout.amPmText = amPmText;
		return amPmText;
	}

	public static String getAmPmText(UnlockLayout layout) {
		return layout.amPmText;
	}

	public static String setDayName(UnlockLayout layout,
			String dayName) {
		layout.dayName = dayName;
		return dayName;
	}

	public static String getDayName(UnlockLayout layout) {
		return layout.dayName;
	}

	public static TextView getDayView(UnlockLayout layout) {
		return layout.dayView;
	}

	public static TextView getTimeView(UnlockLayout layout) {
		return layout.timeView;
	}

	public static TextView getAmView(UnlockLayout layout) {
		return layout.amView;
	}

	public static TextView getMessageView(UnlockLayout unlockLayout) {
		return unlockLayout.messageView;
	}

	public static AudioManager getAudioManager(UnlockLayout unlockLayout) {
		return unlockLayout.audioManager;
	}
}
