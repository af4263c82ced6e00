// 替身：两端对齐的 TextView 控件，按普通 TextView 显示。
package me.biubiubiu.justifytext.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The library's JustifyTextView spreads the words so each line fills the width, but this one draws
 * text as a plain TextView does.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
