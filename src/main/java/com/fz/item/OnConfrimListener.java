/*
 * Single-method callback that hands a confirmed dialog result string to the caller.
 */
package com.fz.item;

/**
 * 对话框确认回调
 */
public interface OnConfrimListener {
	void confirm(String result);
}
