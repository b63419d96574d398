/*
 * A focusable popup that collects a six-character password from on-screen keys. Every keyboard
 * child and the close button route to onClick, which edits the entry through setPassword so the
 * dot display stays in step. When the sixth character arrives, the popup closes and the registered
 * OnPasswordInputFinish callback receives the entry. Any dismissal clears the entry through the
 * dismiss listener.
 */
package com.zentazo.welvarel.extend.module.keyboard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentazo.welvarel.R;

/**
 * 支付密码弹窗：数字键盘输入6位密码，输满即关闭并回调 inputFinish
 */
public class PopEnterPassword extends PopupWindow implements View.OnClickListener {

    private TextView v_title, v_amount;
    private LinearLayout l_password;
    private ViewGroup l_keyboard;
    private String password = "";
    private OnPasswordInputFinish passwordInputFinish;

    public PopEnterPassword(Activity context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_enter_password, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        v_title = view.findViewById(R.id.v_title);
        v_amount = view.findViewById(R.id.v_amount);
        l_password = view.findViewById(R.id.l_password);
        l_keyboard = view.findViewById(R.id.l_keyboard);
        // Every child of the keyboard layout is treated as a key: onClick casts it to TextView and
        // uses its text as the key value.
        for (int i = 0; i < l_keyboard.getChildCount(); i++) {
            l_keyboard.getChildAt(i).setOnClickListener(this);
        }
        view.findViewById(R.id.v_close).setOnClickListener(this);
        // 关闭后重新输入
        setOnDismissListener(() -> setPassword(""));
    }

    public void setTextTitle(String title) {
        v_title.setText(title);
    }

    public void setTextAmount(String amount) {
        v_amount.setText(amount);
    }

    /**
     * Must be called before a sixth key is pressed, because onClick invokes the stored callback
     * without a null check.
     */
    public void OnPasswordInputFinish(OnPasswordInputFinish passwordInputFinish) {
        this.passwordInputFinish = passwordInputFinish;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_close) {
            dismiss();
            return;
        }
        String key = ((TextView) v).getText().toString();
        // The delete key removes the last character and does nothing on an empty entry. Other keys
        // are ignored once six characters are held.
        if (key.equals("删除")) {
            setPassword(password.isEmpty() ? "" : password.substring(0, password.length() - 1));
        } else if (password.length() < 6) {
            setPassword(password + key);
        }
        if (password.length() == 6) {
            // The value is copied first because dismiss runs the dismiss listener, which resets
            // password to empty before the callback runs.
            String input = password;
            dismiss();
            passwordInputFinish.inputFinish(input);
        }
    }

    private void setPassword(String password) {
        this.password = password;
        // Each child of the password row shows a dot if its position is below the length. With
        // three characters entered, the first three show dots and the rest are blank.
        for (int i = 0; i < l_password.getChildCount(); i++) {
            ((TextView) l_password.getChildAt(i)).setText(i < password.length() ? "●" : "");
        }
    }
}
