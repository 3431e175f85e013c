/*
 * Collects a four-digit passcode twice on a numeric keypad and stores it only when both entries
 * match. Digit buttons feed appendDigit, which grows either passFirst or passConfirm depending on
 * isValidationPhase and redraws the four dots. Done runs submitPasscode, which switches from entry
 * to confirmation once four digits exist and then compares the two strings. On a match the
 * passcode and a flag go to preferences and the caller gets RESULT_OK, while Back returns
 * RESULT_CANCELED. Clear empties only the string for the current phase.
 */
package com.xh.screen.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.screen.lock.R;

import unnamed.ActionTracker;
import unnamed.BitmapUtils;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;
import unnamed.VibrationHelper;

public class SetPasscodeActivity extends Activity implements View.OnClickListener {

    public RelativeLayout passcodeLayout;
    public ImageView imgBackground;
    public ImageView imgDot1;
    public ImageView imgDot2;
    public ImageView imgDot3;
    public ImageView imgDot4;
    public TextView txvDone;
    public TextView txvTitle;
    /**
     * Digits typed in the first phase, kept to at most four characters by appendDigit.
     */
    public String passFirst = "";
    /**
     * Digits typed in the confirmation phase; this string, not passFirst, is the one written to
     * preferences.
     */
    public String passConfirm = "";
    // false while the first passcode is entered, true while it is confirmed
    public Boolean isValidationPhase = Boolean.FALSE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_passcode);
        // Must run before loadBackground, which uses imgBackground and would hit a null field if
        // the views were not bound yet.
        bindViews();
        enableFullscreen();
        loadBackground();
    }

    /**
     * Looks up the keypad views and routes all twelve clickable views (ten digits, Done, Clear) to
     * onClick; the buttons stay local because onClick tells them apart by id alone.
     */
    public final void bindViews() {
        this.passcodeLayout = (RelativeLayout) findViewById(R.id.rll_activity_questionchangepin_pass);
        this.imgBackground = (ImageView) findViewById(R.id.img_activity_questionchangepin_background);
        this.imgDot1 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot1);
        this.imgDot2 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot2);
        this.imgDot3 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot3);
        this.imgDot4 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot4);
        Button btnNum0 = (Button) findViewById(R.id.btn_activity_questionchangepin_num0);
        Button btnNum1 = (Button) findViewById(R.id.btn_activity_questionchangepin_num1);
        Button btnNum2 = (Button) findViewById(R.id.btn_activity_questionchangepin_num2);
        Button btnNum3 = (Button) findViewById(R.id.btn_activity_questionchangepin_num3);
        Button btnNum4 = (Button) findViewById(R.id.btn_activity_questionchangepin_num4);
        Button btnNum5 = (Button) findViewById(R.id.btn_activity_questionchangepin_num5);
        Button btnNum6 = (Button) findViewById(R.id.btn_activity_questionchangepin_num6);
        Button btnNum7 = (Button) findViewById(R.id.btn_activity_questionchangepin_num7);
        Button btnNum8 = (Button) findViewById(R.id.btn_activity_questionchangepin_num8);
        Button btnNum9 = (Button) findViewById(R.id.btn_activity_questionchangepin_num9);
        this.txvDone = (TextView) findViewById(R.id.txv_activity_questionchangepin_done);
        TextView txvClear = (TextView) findViewById(R.id.txv_activity_questionchangepin_clear);
        this.txvTitle = (TextView) findViewById(R.id.txv_activity_questionchangepin_pass);

        btnNum0.setOnClickListener(this);
        btnNum1.setOnClickListener(this);
        btnNum2.setOnClickListener(this);
        btnNum3.setOnClickListener(this);
        btnNum4.setOnClickListener(this);
        btnNum5.setOnClickListener(this);
        btnNum6.setOnClickListener(this);
        btnNum7.setOnClickListener(this);
        btnNum8.setOnClickListener(this);
        btnNum9.setOnClickListener(this);
        this.txvDone.setOnClickListener(this);
        txvClear.setOnClickListener(this);

        // Sets the first-phase title; submitPasscode swaps it for the confirm prompt when the
        // phase changes.
        this.txvDone.setText(R.string.done);
        this.txvTitle.setText(R.string.create_new_passcode);
    }

    public void enableFullscreen() {
        // FLAG_FULLSCREEN hides the status bar while the keypad is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_CANCELED with its own Intent, meaning no passcode was stored.
        // It is set before super finishes the Activity, which sends the result.
        setResult(Activity.RESULT_CANCELED, getIntent());
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
    }

    @Override
    public void onClick(final View v) {
        // Dispatches by view id; each digit button passes its digit as a string so it can be
        // appended to the current passcode string.
        switch (v.getId()) {
            case R.id.txv_activity_questionchangepin_clear:
                clearPasscode();
                break;
            case R.id.txv_activity_questionchangepin_done:
                submitPasscode();
                break;
            case R.id.btn_activity_questionchangepin_num0:
                appendDigit("0");
                break;
            case R.id.btn_activity_questionchangepin_num1:
                appendDigit("1");
                break;
            case R.id.btn_activity_questionchangepin_num2:
                appendDigit("2");
                break;
            case R.id.btn_activity_questionchangepin_num3:
                appendDigit("3");
                break;
            case R.id.btn_activity_questionchangepin_num4:
                appendDigit("4");
                break;
            case R.id.btn_activity_questionchangepin_num5:
                appendDigit("5");
                break;
            case R.id.btn_activity_questionchangepin_num6:
                appendDigit("6");
                break;
            case R.id.btn_activity_questionchangepin_num7:
                appendDigit("7");
                break;
            case R.id.btn_activity_questionchangepin_num8:
                appendDigit("8");
                break;
            case R.id.btn_activity_questionchangepin_num9:
                appendDigit("9");
                break;
            default:
                break;
        }
    }

    /**
     * Resets only the current phase's string, so Clear during confirmation keeps passFirst and the
     * first code need not be typed again.
     */
    public void clearPasscode() {
        if (!isValidationPhase) {
            passFirst = "";
            updateDots("");
        } else {
            passConfirm = "";
            updateDots("");
        }
    }

    public void submitPasscode() {
        if (!isValidationPhase) {
            // Advancing needs exactly four digits; for example with "123" the layout shakes, the
            // device vibrates and the phase stays unchanged.
            if (passFirst.length() != 4) {
                passcodeLayout
                        .startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                VibrationHelper.vibrateError(this);
                return;
            }
            // From here on, digits go to passConfirm; emptying the dots starts the second entry
            // from a blank display.
            isValidationPhase = Boolean.TRUE;
            txvDone.setText(R.string.done);
            txvTitle.setText(R.string.confirm_passcode);
            updateDots("");
            return;
        }
        // For digit-only strings the case-insensitive comparison acts as plain equality; a short
        // confirmation such as "12" against "1234" just fails to match, since Done does not check
        // its length.
        if (passFirst.equalsIgnoreCase(passConfirm)) {
            savePasscodeAndFinish();
            ActionTracker.onPasscodeSet();
            return;
        } else {
            passcodeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            VibrationHelper.vibrateError(this);
            // A mismatch clears only passConfirm, so the retry is checked against the same first
            // code.
            passConfirm = "";
            updateDots("");
            return;
        }
    }

    public final void savePasscodeAndFinish() {
        // Stores the flag under set_Passcode and the code under passcode; passConfirm is written
        // because submitPasscode calls this only after it matched passFirst.
        PreferenceUtils.putBoolean(this, "set_Passcode", Boolean.TRUE);
        PreferenceUtils.putString(this, "passcode", passConfirm);
        ToastUtil.show(this, "Set passcode successfully");
        // The result is set before finish so the caller receives RESULT_OK together with its own
        // Intent.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);

    }

    /**
     * At length 4 the check length > 3 shows a toast and leaves the string as is, so neither
     * string grows past four characters.
     */
    public void appendDigit(String digit) {
        if (!isValidationPhase) {
            if (passFirst.length() > 3) {
                ToastUtil.show(this, "4 Digit Only");
                return;
            }
            // For example "12" plus "3" gives "123", and updateDots then fills the third dot.
            passFirst += digit;
            updateDots(passFirst);
            return;
        }
        if (passConfirm.length() > 3) {
            ToastUtil.show(this, "4 Digit Only");
            return;
        }
        passConfirm += digit;
        updateDots(passConfirm);
    }

    public final void loadBackground() {
        // Decodes the drawable through BitmapUtils and shows it as the background behind the
        // keypad.
        this.imgBackground.setImageBitmap(BitmapUtils.decode(this, R.drawable.a1));
    }

    /**
     * Fills only the dot matching the new length and relies on earlier calls having filled the
     * lower ones; length 0 resets all four, and lengths above 4, which appendDigit does not
     * produce, change nothing.
     */
    public final void updateDots(String value) {
        switch (value.length()) {
            case 0:
                imgDot1.setImageResource(R.drawable.open_dot);
                imgDot2.setImageResource(R.drawable.open_dot);
                imgDot3.setImageResource(R.drawable.open_dot);
                imgDot4.setImageResource(R.drawable.open_dot);
                break;
            case 1:
                imgDot1.setImageResource(R.drawable.feelpass);
                break;
            case 2:
                imgDot2.setImageResource(R.drawable.feelpass);
                break;
            case 3:
                imgDot3.setImageResource(R.drawable.feelpass);
                break;
            case 4:
                imgDot4.setImageResource(R.drawable.feelpass);
                break;
            default:
                break;
        }
    }

}
