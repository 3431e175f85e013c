/*
 * Four-digit passcode pad for the lock screen. create inflates the layout and stores the container
 * and context in static fields, which attach, hide and every preference lookup then use, so create
 * must run before any other call. Digit buttons go through onClick to appendDigit, which grows the
 * entered string and has setDot fill one dot per digit. On the fourth digit setDot checks the
 * stored passcode, either dismisses the lock through LockscreenViewService or vibrates an error,
 * and then clears the entry. refreshVisibility hides the pad when the set_Passcode preference is
 * off.
 */
package com.xh.screen.lock.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.screen.lock.R;
import com.xh.screen.lock.service.LockscreenViewService;

import unnamed.PreferenceUtils;
import unnamed.ToastUtil;
import unnamed.VibrationHelper;

public class PasscodeLayout extends RelativeLayout implements View.OnClickListener {
	/**
	 * Digits typed so far; reset to empty after every four-digit attempt and by the clear button.
	 */
	public String entered_passcode = "";
	/**
	 * Static, so every instance shares it and each create call overwrites it.
	 */
	public static ViewGroup parent;
	public static Context context;
	public ImageView dot_image_1;
	public ImageView dot_image_2;
	public ImageView dot_image_3;
	public ImageView dot_image_4;
	public RelativeLayout pass_row;

	public PasscodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static PasscodeLayout create(Context context,
			ViewGroup container) {
		PasscodeLayout layout = (PasscodeLayout) LayoutInflater.from(context).inflate(R.layout.layout_passcode, container, false);
		parent = container;
		PasscodeLayout.context = context;
		return layout;
	}

	/**
	 * Adds itself to the container saved by create, then shows or hides itself according to the
	 * set_Passcode preference.
	 */
	public final void attach() {
		parent.addView(this);
		refreshVisibility();
	}

	public void appendDigit(String digit) {
		// Rejects a digit once four are held, so the entry is never longer than four.
		if (entered_passcode.length() > 3) {
			ToastUtil.show(context, "4 Digit Only");
			return;
		}
		entered_passcode = (entered_passcode + digit);
		setDot(entered_passcode);
		// Vibrates on each key press only when the lock_vibration preference is on.
		if (PreferenceUtils.getBoolean(context, "lock_vibration"))
			VibrationHelper.vibrateKeyPress(context);
		
	}

	/**
	 * Removes itself from the static container; the digits typed so far are kept.
	 */
	public void hide() {
		parent.removeView(this);
		clearFocus();
	}

	public void show() {
		attach();
		requestFocus();
		requestLayout();
	}

	public final void refreshVisibility() {
		if (!PreferenceUtils.getBoolean(context, "set_Passcode"))
			setVisibility(View.GONE);
		else
			setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clear empties the entry and reopens all four dots.
		case R.id.txv_layout_passcode_clear:
			entered_passcode = "";
			setDot("");
			break;
		case R.id.txv_layout_passcode_emergency:
			break;
		case R.id.btn_layout_passcode_num0:
			appendDigit("0");
			break;
		case R.id.btn_layout_passcode_num1:
			appendDigit("1");
			break;
		case R.id.btn_layout_passcode_num2:
			appendDigit("2");
			break;
		case R.id.btn_layout_passcode_num3:
			appendDigit("3");
			break;
		case R.id.btn_layout_passcode_num4:
			appendDigit("4");
			break;
		case R.id.btn_layout_passcode_num5:
			appendDigit("5");
			break;
		case R.id.btn_layout_passcode_num6:
			appendDigit("6");
			break;
		case R.id.btn_layout_passcode_num7:
			appendDigit("7");
			break;
		case R.id.btn_layout_passcode_num8:
			appendDigit("8");
			break;
		case R.id.btn_layout_passcode_num9:
			appendDigit("9");
			break;
		}

		return;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		pass_row = (RelativeLayout) findViewById(R.id.rll_layout_passcode_pass);
		dot_image_1 = (ImageView) findViewById(R.id.img_layout_passcode_dot1);
		dot_image_2 = (ImageView) findViewById(R.id.img_layout_passcode_dot2);
		dot_image_3 = (ImageView) findViewById(R.id.img_layout_passcode_dot3);
		dot_image_4 = (ImageView) findViewById(R.id.img_layout_passcode_dot4);
		Button numpad_0_btn = (Button) findViewById(R.id.btn_layout_passcode_num0);
		Button numpad_1_btn = (Button) findViewById(R.id.btn_layout_passcode_num1);
		Button numpad_2_btn = (Button) findViewById(R.id.btn_layout_passcode_num2);
		Button numpad_3_btn = (Button) findViewById(R.id.btn_layout_passcode_num3);
		Button numpad_4_btn = (Button) findViewById(R.id.btn_layout_passcode_num4);
		Button numpad_5_btn = (Button) findViewById(R.id.btn_layout_passcode_num5);
		Button numpad_6_btn = (Button) findViewById(R.id.btn_layout_passcode_num6);
		Button numpad_7_btn = (Button) findViewById(R.id.btn_layout_passcode_num7);
		Button numpad_8_btn = (Button) findViewById(R.id.btn_layout_passcode_num8);
		Button numpad_9_btn = (Button) findViewById(R.id.btn_layout_passcode_num9);
		TextView clear_btn = (TextView) findViewById(R.id.txv_layout_passcode_clear);
		TextView emergency_btn = (TextView) findViewById(R.id.txv_layout_passcode_emergency);
		TextView txv_Pass = (TextView) findViewById(R.id.txv_layout_passcode_pass);
		
		// Only the ten digits and clear get this listener; the other text views looked up above
		// get no click handling here.
		numpad_0_btn.setOnClickListener(this);
		numpad_1_btn.setOnClickListener(this);
		numpad_2_btn.setOnClickListener(this);
		numpad_3_btn.setOnClickListener(this);
		numpad_4_btn.setOnClickListener(this);
		numpad_5_btn.setOnClickListener(this);
		numpad_6_btn.setOnClickListener(this);
		numpad_7_btn.setOnClickListener(this);
		numpad_8_btn.setOnClickListener(this);
		numpad_9_btn.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
	}

	/**
	 * Updates the dots for an entry of the given length. Length 0 resets all four to open, lengths
	 * 1 to 3 fill just the matching dot, and any other length does nothing. Because dots are
	 * filled one at a time, calls must come in the order appendDigit makes them.
	 */
	public void setDot(String value) {
		switch (value.length()) {
		case 0:
			dot_image_1.setImageResource(R.drawable.open_dot);
			dot_image_2.setImageResource(R.drawable.open_dot);
			dot_image_3.setImageResource(R.drawable.open_dot);
			dot_image_4.setImageResource(R.drawable.open_dot);
			break;
		case 1:
			dot_image_1.setImageResource(R.drawable.feelpass);
			break;
		case 2:
			dot_image_2.setImageResource(R.drawable.feelpass);
			break;
		case 3:
			dot_image_3.setImageResource(R.drawable.feelpass);
			break;
		case 4:
			dot_image_4.setImageResource(R.drawable.feelpass);
			// At four digits the entry is compared with the stored passcode, ignoring case. For
			// example, "1234" against a stored "1234" unlocks, while "1235" vibrates an error.
			if (value.equalsIgnoreCase(PreferenceUtils.getString(context, "passcode"))) {
				pass_row.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
				if (PreferenceUtils.getBoolean(context, "lock_sound")) {
					// Plays the unlock sound only when lock_sound is on. MediaPlayer.create
					// returns null on failure, and the completion listener frees the player once
					// it finishes.
					MediaPlayer player = MediaPlayer.create(context, R.raw.unlock);
					if (player != null) {
						player.setOnCompletionListener(mp -> mp.release());
						player.start();
					}
				}
				LockscreenViewService.getInstance().dismissLock();
			} else 
				VibrationHelper.vibrateError(context);
			
			// Both outcomes clear the entry and call setDot("") again, which takes the length-0
			// branch and reopens every dot.
			entered_passcode = "";
			setDot("");
			return;
		default:
			break;
		}

	}
}
