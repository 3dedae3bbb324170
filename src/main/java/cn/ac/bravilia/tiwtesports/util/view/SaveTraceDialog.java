/*
 * Full-screen dialog, sliding in from the bottom, for saving a recorded trace. It shows time,
 * distance and speed values next to their totals, and a switch that shows or hides a text field
 * and records a privacy flag. OK and Cancel hand off to listeners set by the caller. Everything is
 * built in the constructor, so the setters work right after construction; each setter looks its
 * view up again instead of keeping a reference.
 */
package cn.ac.bravilia.tiwtesports.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.MyApplication;
import cn.ac.bravilia.tiwtesports.R;

/**
 * 保存路迹的对话框
 */
public class SaveTraceDialog extends Dialog {

	private SwitchButton switchBtn;
	private EditText editText;

	/**
	 * Mirrors the switch's last reported state and stays false until the switch first fires its
	 * listener.
	 */
	private boolean dataPrivite = false;
	private View.OnClickListener onOkClickListner;
	private View.OnClickListener onCancelClickListner;
	private View.OnClickListener onSwitchChangedListner;
	private LinearLayout youxiaolayout;
    private LinearLayout youxiaoline;
	public SaveTraceDialog(Context context, int style) {
		super(context, style);
		// The context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity) context);
		// Runs from the constructor so every view exists before show() is called.
		onCreate();
	}

	public void onCreate() {
		// Has to come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_sava_trace);

		TextView mTotalTimeData=(TextView) findViewById(R.id.total_time_data);
		TextView mTotalDisData=(TextView) findViewById(R.id.total_distance_data);
		TextView mTotalSpeData=(TextView) findViewById(R.id.total_speed_data);
		mTotalTimeData.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/AkzidenzGrotesk-BoldCond.otf"));
		mTotalDisData.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/AkzidenzGrotesk-BoldCond.otf"));
		mTotalSpeData.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/AkzidenzGrotesk-BoldCond.otf"));


		TextView mTimeData=(TextView) findViewById(R.id.time_data);
		TextView mDisData=(TextView) findViewById(R.id.distance_data);
		TextView mSpeData=(TextView) findViewById(R.id.speed_data);
		mTimeData.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/AkzidenzGrotesk-BoldCond.otf"));
		mDisData.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/AkzidenzGrotesk-BoldCond.otf"));
		mSpeData.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/AkzidenzGrotesk-BoldCond.otf"));
		editText = (EditText) findViewById(R.id.edit_text);
		// 设置窗口大小
		Window mWindow = getWindow();
		// Clears the decor view's padding so the MATCH_PARENT size below really fills the screen
		// edge to edge.
		mWindow.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		mLayoutParams.gravity = Gravity.BOTTOM; // 此处可以设置dialog显示的位置
		mWindow.setAttributes(mLayoutParams);
		mWindow.setWindowAnimations(R.style.AnimBottom);
		// The back key and outside taps cannot close the dialog; only Cancel or the caller can.
		setCancelable(false);

		switchBtn = (SwitchButton) findViewById(R.id.switch_btn);
		switchBtn.setOnSwitchListener(new SwitchButton.OnSwitchListener() {

			@Override
			public boolean onSwitch(SwitchButton btn, boolean isOpen) {
				// The text field is shown only while the switch is open.
				if (isOpen) {
					editText.setVisibility(View.VISIBLE);
				} else {
					editText.setVisibility(View.GONE);
				}
				dataPrivite = isOpen;
				if (onSwitchChangedListner != null)
					onSwitchChangedListner.onClick(btn);
				return true;
			}
		});

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK does not dismiss the dialog, so the caller's listener must do it if needed.
				if (onOkClickListner != null)
					onOkClickListner.onClick(v);
			}
		});

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel always dismisses, even when no listener is set, and only then calls the
				// listener.
				dismiss();
				if (onCancelClickListner != null)
					onCancelClickListner.onClick(v);
			}
		});

		youxiaolayout=(LinearLayout)findViewById(R.id.youxiaolayout);
		youxiaoline=(LinearLayout)this.findViewById(R.id.youxiaoline);
		// In step mode the rows with these ids are hidden.
		if (MyApplication.stepMode){
			youxiaolayout.setVisibility(View.GONE);
			youxiaoline.setVisibility(View.GONE);
		}
	}

	public EditText getTrendsEidt() {
		return editText;
	}

	/**
	 * Passing false stops the OK button from delivering clicks until it is set back to true.
	 */
	public void setOkOnClickAble(boolean able) {
		findViewById(R.id.btn_ok).setClickable(able);
	}

	public void setTitle(String string) {
		((TextView) findViewById(R.id.title_dialog))
				.setText(string);
	}

	public void setTime(String time) {
		((TextView) findViewById(R.id.time_data)).setText(time);
	}

	public void setTotalTime(String totalTime) {
		((TextView) findViewById(R.id.total_time_data)).setText(totalTime);
	}

	public void setDistance(String distance) {
		((TextView) findViewById(R.id.distance_data)).setText(distance);
	}

	public void setTotalDistance(String totalDistance) {
		((TextView) findViewById(R.id.total_distance_data)).setText(totalDistance);
	}

	public void setSpeed(String speed) {
		((TextView) findViewById(R.id.speed_data)).setText(speed);
	}

	public void setTotalSpeed(String totalspeed) {
		((TextView) findViewById(R.id.total_speed_data)).setText(totalspeed);
	}

	/**
	 * Reads the switch's current position directly, while isDataPrivite only changes when the
	 * switch callback runs.
	 */
	public boolean isRight() {
		return switchBtn.isOnRight();

	}

	public void setSwitchText(String string) {
		((TextView) findViewById(R.id.switch_text)).setText(string);
	}

	public void setSubmitText(String string) {
		((Button) findViewById(R.id.btn_ok)).setText(string);
	}

	public void setCancleText(String string) {
		((Button) findViewById(R.id.btn_cancel)).setText(string);
	}

	public boolean isDataPrivite() {
		return dataPrivite;
	}

	public View.OnClickListener getOnOkClickListner() {
		return onOkClickListner;
	}

	public void setOnOkClickListner(View.OnClickListener onOkClickListner) {
		this.onOkClickListner = onOkClickListner;
	}

	public View.OnClickListener getOnCancelClickListner() {
		return onCancelClickListner;
	}

	public void setOnCancelClickListner(View.OnClickListener onCancelClickListner) {
		this.onCancelClickListner = onCancelClickListner;
	}

	public void setOnSwitchChangedListner(View.OnClickListener onSwitchChanged) {
		this.onSwitchChangedListner = onSwitchChanged;
	}
}
