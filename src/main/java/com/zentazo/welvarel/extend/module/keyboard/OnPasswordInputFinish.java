/*
 * Callback that receives the entered password once input is complete.
 */
package com.zentazo.welvarel.extend.module.keyboard;

public interface OnPasswordInputFinish {

	/**
	 * 输入完成的时候，返回输入的信息
	 */
	void inputFinish(String password);

}
