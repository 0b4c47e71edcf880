package com.quanovik.gjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换开/关，图样由 button 属性的选择器给出
 */
public class CheckSwitchButton extends CompoundButton {

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.checkboxStyle);
	}
}
