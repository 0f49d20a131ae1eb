/*
 * Keeps an on/off flag that drives a background drawable and a centred label read from the textOn
 * and textOff attributes. Every state change goes through setChecked, so the background always
 * matches the flag.
 */
package com.cyveren.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyveren.imatic.R;

/**
 * The on/off control of the relay layouts. A tap flips it and tells the listener; setChecked
 * tells the listener only when its first argument is true.
 */
public class SwitchButton extends View {

	public interface OnCheckedChangeListener {
		void checkedChange(View v, boolean isChecked);
	}

	private boolean checked;
	private String textOn, textOff;
	private OnCheckedChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.switchbutton);
		textOn = a.getString(R.styleable.switchbutton_textOn);
		textOff = a.getString(R.styleable.switchbutton_textOff);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
		// 14 sp: scaledDensity follows the user's font size setting.
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		setClickable(true);
		// Sets the off background without notifying, since no listener can be set yet.
		setChecked(false, false);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public boolean getCheckState() {
		return checked;
	}

	public void setChecked(boolean notify, boolean checked) {
		this.checked = checked;
		setBackgroundResource(checked ? R.drawable.switch_on_bg : R.drawable.switch_off_bg);
		if (notify && listener != null) {
			listener.checkedChange(this, checked);
		}
	}

	@Override
	public boolean performClick() {
		// The flag flips before super.performClick, so an OnClickListener already sees the new
		// state through getCheckState.
		setChecked(true, !checked);
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A missing attribute gives null and draws no text. The y value centres the glyphs around
		// mid-height because ascent is negative: height 40, ascent -13 and descent 3 give (40 + 13
		// - 3) / 2 = 25 as the baseline.
		String text = checked ? textOn : textOff;
		if (text != null) {
			paint.setColor(getResources().getColor(checked ? R.color.on_text : R.color.off_text));
			canvas.drawText(text, getWidth() / 2f,
					(getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
