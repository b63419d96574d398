/*
 * Shows and edits the signed-in user's profile on one screen. The labels are filled from the local
 * user cache first, then `refreshUserinfo` asks "users/info" for fresh data and the avatar review
 * state. Each editable row opens the inner `UserEdit` controller. It records the field being
 * edited in `type` and sends one field per request to "users/edit". On success it writes the same
 * value back into the cache and redraws the labels. The avatar takes a separate path:
 * `uploadBefore` opens a cropping gallery, `onActivityResult` receives request code 188, and
 * `uploadUserimg` posts the file before refreshing.
 */
package com.zentazo.welvarel.activity.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserEditActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserEditActivity";
    private LinearLayout l_userimg, l_username, l_sex, l_userphone, l_age, l_sign;
    private ImageButton back;
    private ImageView t_userimg;
    private TextView t_userimg_check;
    private TextView t_id, t_username, t_sex, t_userphone, t_age, t_sign;
    /**
     * Overlay controller built at the end of `initView`; `onClick` and `onBackPressed` both
     * dereference it, so it must exist before any click can arrive.
     */
    private UserEdit edit;

    /**
     * `SINGLE_TOP` reuses the instance already on top instead of stacking a second copy. No extras
     * are added, so `getStringExtra("title")` in `onCreate` gets null when launched through here.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        ((TextView) findViewById(R.id.head_back_title)).setText(Common.NS(getIntent().getStringExtra("title"), "个人资料"));

        // Order matters: `initView` builds `UserEdit` and hides the overlay. `initData` binds
        // `t_userimg`, which the `refreshUserinfo` callback later loads into.
        initView();
        initData();
        refreshUserinfo();
    }

    private void initView() {
        back = findViewById(R.id.head_back);
        l_userimg = findViewById(R.id.l_userimg);
        t_userimg_check = findViewById(R.id.t_userimg_check);
        l_username = findViewById(R.id.l_username);
        l_sex = findViewById(R.id.l_sex);
        l_userphone = findViewById(R.id.l_userphone);
        l_age = findViewById(R.id.l_age);
        l_sign = findViewById(R.id.l_sign);

        back.setOnClickListener(this);
        l_userimg.setOnClickListener(this);
        l_username.setOnClickListener(this);
        l_sex.setOnClickListener(this);
        l_userphone.setOnClickListener(this);
        l_age.setOnClickListener(this);
        l_sign.setOnClickListener(this);

        // The constructor calls `editHidden(true)`, so the overlay starts fully hidden.
        edit = new UserEdit(this);
    }

    /**
     * Also called again after a successful field submit, so the labels redraw from the updated
     * cache without another network round trip.
     */
    private void initData() {
        t_userimg = findViewById(R.id.t_userimg);
        t_id = findViewById(R.id.t_id);
        t_username = findViewById(R.id.t_username);
        t_sex = findViewById(R.id.t_sex);
        t_userphone = findViewById(R.id.t_userphone);
        t_age = findViewById(R.id.t_age);
        t_sign = findViewById(R.id.t_sign);

        // This is the cached avatar; `refreshUserinfo` may replace it with the pending or rejected
        // upload once the server answers.
        Glide.with(this).load(Users.getUserinfoStr("userimg")).into(t_userimg);
        t_id.setText(Users.getUserinfoStr("id"));
        t_username.setText(Users.getUserinfoStr("username"));
        t_sex.setText(Users.getUserinfoStr("sex"));
        t_userphone.setText(Users.getUserinfoStr("userphone"));
        t_age.setText(Common.formatDate(Users.getUserinfoStr("age"), "yyyy-MM-dd"));
        t_sign.setText(Users.getUserinfoStr("sign"));
    }

    @Override
    public void onClick(View v) {
        // The phone row never opens an editor and only warns. The header back button goes through
        // `onBackPressed`, so it closes an open overlay before leaving.
        switch (v.getId()) {
            default:
                break;

            case R.id.l_userimg:
                edit.userimg();
                break;

            case R.id.l_username: {
                edit.username();
                break;
            }

            case R.id.l_sex:
                edit.sex();
                break;

            case R.id.l_userphone: {
                Common.toastWarning(this, "暂无法自助修改手机号，如果需要请联系客服。");
                break;
            }

            case R.id.l_age:
                edit.age();
                break;

            case R.id.l_sign: {
                edit.sign();
                break;
            }

            case R.id.head_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // `isHidden` has a side effect: if the overlay is visible, it hides it, closes the
        // keyboard and returns false. So the first back press only dismisses the overlay, and a
        // second one leaves the screen.
        if (edit.isHidden()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 188 is the request code passed to `forResult` in `uploadBefore`.
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    String path = "";
                    // The second clause implies the first, so any compressed item sets `path` and
                    // the last compressed item wins. If none is compressed, `path` stays "" and no
                    // upload starts.
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia media = selectList.get(i);
                        if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            path = media.getCompressPath();
                        }
                    }
                    if (!path.equals("")) {
                        uploadUserimg(path);
                    }
                    break;
            }
        }
    }

    /**
     * Image-only gallery with cropping forced to a 1:1 square and compression on. The chosen file
     * returns through `onActivityResult` with code 188.
     */
    private void uploadBefore() {
        PictureSelector.create(UserEditActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                .enableCrop(true)
                .compress(true)
                .compressMode(2)
                .withAspectRatio(1, 1)
                .forResult(188);
    }

    private void refreshUserinfo() {
        // Sends no parameters. On ret 1 it stores the response through `Users.setUserinfo(data)`
        // and reads "userimg_check" from what that call returns. Check 1 shows "审核中" and 2 shows
        // the rejection reason; both keep the submitted url on screen. Any other value hides the
        // label and falls back to the cached avatar. The label's visibility later decides whether
        // `userimg()` asks for confirmation.
        Ihttp.get(getPageIdentify(), "users/info", null, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (ret == 1) {
                    JSONObject userimg_check = Json.parseObject(Json.getString(Users.setUserinfo(data), "userimg_check"));
                    String curr_userimg = userimg_check.getString("url");
                    if (userimg_check.getIntValue("check") == 1) {
                        t_userimg_check.setText("审核中");
                        t_userimg_check.setVisibility(View.VISIBLE);
                    } else if (userimg_check.getIntValue("check") == 2) {
                        t_userimg_check.setText("未通过：" + userimg_check.getString("error"));
                        t_userimg_check.setVisibility(View.VISIBLE);
                    } else {
                        t_userimg_check.setText("");
                        t_userimg_check.setVisibility(View.GONE);
                        curr_userimg = Users.getUserinfoStr("userimg");
                    }
                    Glide.with(getBaseContext()).load(curr_userimg).into(t_userimg);
                }
            }
        });
    }

    /**
     * The file is sent under the "image" key. A success refreshes the profile so the new review
     * state appears.
     */
    private void uploadUserimg(String filePath) {
        Common.Loading(this);

        Map<String, Object> data = new HashMap<>();
        data.put("image", new File(filePath));
        Ihttp.post(getPageIdentify(), "users/edit/avatar", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                Common.LoadingHide();
                if (ret == 1) {
                    refreshUserinfo();
                    Common.toast(getBaseContext(), msg);
                } else {
                    Common.toastError(getBaseContext(), msg);
                }
                // ret -1 also takes the error branch above, so the user sees the error toast and
                // is then sent to login.
                if (ret == -1) {
                    Users.Login(UserEditActivity.this);
                }
            }
        });
    }

    /**
     * Inline editing overlay with three panels: username, sex and signature. `age()` uses a date
     * dialog instead of a panel. Each opener sets `type`, which `submit` and its callback both
     * switch on.
     */
    private class UserEdit implements View.OnClickListener {
        Context context;
        RelativeLayout edit_box;
        View edit_bg;
        LinearLayout username_box;
        EditText username_text;
        LinearLayout sex_box;
        RadioGroup sex_radio;
        LinearLayout sign_box;
        EditText sign_text;
        Button edit_ok, edit_cancel;

        /**
         * `type` is null until an opener runs, and a switch on a null String throws
         * `NullPointerException`, so `submit` must follow an opener. `ageTime` holds the value
         * that `age()` submits.
         */
        String type, ageTime;

        UserEdit(Context context) {
            this.context = context;

            edit_box = findViewById(R.id.edit_box);
            edit_bg = findViewById(R.id.edit_bg);
            edit_bg.setOnClickListener(this);
            username_box = findViewById(R.id.username_box);
            username_text = findViewById(R.id.username_text);
            sex_box = findViewById(R.id.sex_box);
            sex_radio = findViewById(R.id.sex_radio);
            sign_box = findViewById(R.id.sign_box);
            sign_text = findViewById(R.id.sign_text);
            edit_ok = findViewById(R.id.edit_ok);
            edit_ok.setOnClickListener(this);
            edit_cancel = findViewById(R.id.edit_cancel);
            edit_cancel.setOnClickListener(this);

            editHidden(true);
        }

        // 隐藏修改窗口
        void editHidden(boolean allHidden) {
            // Every panel is hidden even when the container is shown, so each opener reveals
            // exactly one panel after calling this with false.
            edit_box.setVisibility(allHidden ? View.GONE : View.VISIBLE); // 是否全部隐藏
            username_box.setVisibility(View.GONE);
            sex_box.setVisibility(View.GONE);
            sign_box.setVisibility(View.GONE);
        }

        // 是否隐藏中
        boolean isHidden() {
            if (edit_box.getVisibility() == View.VISIBLE) {
                editHidden(true);
                Common.closeInputMethod((Activity) context, username_text);
                return false;
            }
            return true;
        }

        // 提交修改
        void submit() {
            Common.Loading(context);
            Map<String, Object> data = new HashMap<>();
            // Sex is sent as the checked radio button's label text, the same form `sex()` compares
            // against when preselecting. An unknown `type` hides the loader, warns and sends
            // nothing.
            switch (type) {
                case "username":
                    data.put(type, username_text.getText());
                    break;

                case "sex":
                    data.put(type, ((RadioButton) findViewById(sex_radio.getCheckedRadioButtonId())).getText().toString());
                    break;

                case "age":
                    data.put(type, ageTime);
                    break;

                case "sign":
                    data.put(type, sign_text.getText());
                    break;

                default:
                    Common.LoadingHide();
                    Common.toastWarning(getBaseContext(), "参数错误！");
                    return;
            }
            // On success the callback mirrors the sent value into the local cache by `type`,
            // redraws and hides the overlay. On failure the overlay stays open so the user can
            // retry. ret -1 additionally triggers login.
            Ihttp.get(getPageIdentify(), "users/edit", data, new Ihttp.simpliCall() {
                @Override
                public void request(int ret, String msg, String data) {
                    Common.LoadingHide();
                    if (ret == 1) {
                        switch (type) {
                            default:
                                break;

                            case "username":
                                // Appending "" turns the `Editable` into a `String` for the cache.
                                Users.setUserinfo(type, username_text.getText() + "");
                                break;

                            case "sex":
                                Users.setUserinfo(type, ((RadioButton) findViewById(sex_radio.getCheckedRadioButtonId())).getText().toString());
                                break;

                            case "age":
                                Users.setUserinfo(type, ageTime);
                                break;

                            case "sign":
                                Users.setUserinfo(type, sign_text.getText() + "");
                                break;
                        }
                        Common.toast(getBaseContext(), msg);
                        initData();
                        editHidden(true);
                    } else {
                        Common.toastError(getBaseContext(), msg);
                    }
                    if (ret == -1) {
                        Users.Login(UserEditActivity.this);
                    }
                }
            });
        }

        // 用户昵称
        void username() {
            // The field is cleared rather than prefilled with the current name. The keyboard is
            // opened on it right away.
            type = "username";
            editHidden(false);
            username_box.setVisibility(View.VISIBLE);
            username_text.setText("");
            Common.showSoftInputFromWindow((Activity) context, username_text);
        }

        // 用户性别
        void sex() {
            type = "sex";
            editHidden(false);
            sex_box.setVisibility(View.VISIBLE);
            // Any stored value other than "男", including an empty one, preselects the girl button.
            if (Users.getUserinfoStr("sex").equals("男")) {
                sex_radio.check(R.id.sex_radio_boy);
            } else {
                sex_radio.check(R.id.sex_radio_girl);
            }
        }

        // 出生日期
        void age() {
            // Does not use the overlay; picking a date submits at once, and cancelling the dialog
            // sends nothing. `ageTime` starts as the stored value. `Integer.parseInt` throws
            // `NumberFormatException` if a formatted part is not numeric.
            type = "age";
            ageTime = Users.getUserinfoStr("age");

            // One-element arrays let the anonymous listener write these values, since captured
            // locals must be effectively final.
            final int[] mYear = {Integer.parseInt(Common.formatDate(Users.getUserinfoStr("age"), "yyyy"))};
            final int[] mMonth = {Integer.parseInt(Common.formatDate(Users.getUserinfoStr("age"), "MM"))};
            final int[] mDay = {Integer.parseInt(Common.formatDate(Users.getUserinfoStr("age"), "dd"))};

            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear[0] = year;
                    // `DatePicker` months are zero-based. For example, a stored month "05" parses
                    // to 5 and is passed as 4. Choosing June gives `monthOfYear` 5, so `mMonth`
                    // becomes 6 and the string built is year-6-day before `formatTimeStamp`.
                    mMonth[0] = monthOfYear + 1;
                    mDay[0] = dayOfMonth;
                    ageTime = Common.formatTimeStamp(mYear[0] + "-" + mMonth[0] + "-" + mDay[0], "yyyy-MM-dd");
                    submit();
                }
            }, mYear[0], mMonth[0] - 1, mDay[0]);
            dialog.show();
        }

        // 用户签名
        void sign() {
            type = "sign";
            editHidden(false);
            sign_box.setVisibility(View.VISIBLE);
            sign_text.setText("");
            Common.showSoftInputFromWindow((Activity) context, sign_text);
        }

        // 用户头像
        void userimg() {
            // The check label is visible only when an earlier upload is under review or was
            // rejected, so re-uploading asks for confirmation first. The dialog is not cancelable,
            // so only its two buttons close it.
            if (t_userimg_check.getVisibility() == View.VISIBLE) {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("上传头像");
                alertDialog.setMessage("确定要重新上传吗？");
                alertDialog.setCancelable(false);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "重新上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadBefore();
                    }
                });
                alertDialog.show();
            } else {
                uploadBefore();
            }
        }

        /**
         * Tapping the dimmed background and pressing cancel both close the overlay through
         * `isHidden`. OK closes the keyboard and submits; the overlay then hides only if the
         * server accepts the change.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;

                case R.id.edit_bg:
                case R.id.edit_cancel:
                    isHidden();
                    break;

                case R.id.edit_ok:
                    Common.closeInputMethod((Activity) context, username_text);
                    submit();
                    break;
            }
        }
    }
}
