/*
 * Sets the given layout as the dialog's content inside the constructor, so findViewById on the
 * dialog works right after creation, before show is called.
 */
package com.zentazo.welvarel.extend.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 版本更新弹窗：按主题和布局创建，创建时即设好内容，show 之前可查找控件
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
