/*
 * Real-name verification screen that collects a name, an ID card number and two cropped card
 * images. The cached "realauth" code picks the status bar: 0 means rejected, with the cached
 * reason; 1 means passed; 2 means under review; any other value hides the bar. Tapping either
 * image sets fac_type and opens the picture selector with request code 188. onActivityResult then
 * stores the compressed image path in fac_path or fac_back_path according to fac_type. Submit
 * needs all four values, posts them to "users/realauth", and on success marks the cached status as
 * under review.
 */
package com.zentazo.welvarel.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.users.Users;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRealauthActivity extends BaseActivity implements View.OnClickListener {

    private EditText v_realname, v_idcard;
    private ImageView v_fac, v_fac_back;
    private LinearLayout l_facbox, l_status_bar;
    private TextView v_status_desc;
    /**
     * Compressed image paths set in onActivityResult; they are null until picked, and submit
     * refuses to send while either is null.
     */
    private String fac_path,fac_back_path;
    /**
     * Empty selects the v_fac slot and "back" selects the v_fac_back slot; onClick sets it before
     * opening the picker, and the result handler reads it.
     */
    private String fac_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_realauth);
        ((TextView) findViewById(R.id.head_back_title)).setText("实名认证");

        initView();
    }

    private void initView() {
        v_realname = findViewById(R.id.v_realname);
        v_idcard = findViewById(R.id.v_idcard);
        v_fac = findViewById(R.id.v_fac);
        v_fac_back = findViewById(R.id.v_fac_back);
        l_facbox = findViewById(R.id.l_facbox);
        l_status_bar = findViewById(R.id.l_status_bar);
        v_status_desc = findViewById(R.id.v_status_desc);

        v_fac.setOnClickListener(this);
        v_fac_back.setOnClickListener(this);
        findViewById(R.id.head_back).setOnClickListener(this);
        findViewById(R.id.v_submit).setOnClickListener(this);

        // measure(0, 0) passes unspecified specs, so the width comes from content before layout.
        // The height keeps half of the 856:540 crop ratio, multiplying before dividing to limit
        // integer truncation. For example, width 856 gives 856*540/856/2 = 270, then 272 with the
        // +2. A zero width skips the resize.
        l_facbox.measure(0, 0);
        int h = l_facbox.getMeasuredWidth() * 540 / 856 / 2;
        if (h > 0) {
            Common.setViewWidthHeight(l_facbox, l_facbox.getMeasuredWidth(), h + 2);
        }

        switch (Users.getUserinfoInt("realauth")) {
            case 0:
                v_status_desc.setText("未通过:" + Users.getUserinfoStr("realauthError"));
                v_status_desc.setBackgroundColor(Color.parseColor("#FC7F2C"));
                l_status_bar.setVisibility(View.VISIBLE);
                break;
            case 1:
                v_status_desc.setText("审核已通过");
                v_status_desc.setBackgroundColor(Color.parseColor("#27C680"));
                l_status_bar.setVisibility(View.VISIBLE);
                break;
            case 2:
                v_status_desc.setText("正在审核中...");
                v_status_desc.setBackgroundColor(Color.parseColor("#58796B"));
                l_status_bar.setVisibility(View.VISIBLE);
                break;
            default:
                v_status_desc.setText("");
                l_status_bar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.v_fac:
                // fac_type has to be set before uploadBefore, because the asynchronous result is
                // routed by whatever value it holds when it returns.
                fac_type = "";
                uploadBefore();
                break;
            case R.id.v_fac_back:
                fac_type = "back";
                uploadBefore();
                break;
            case R.id.v_submit:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        if (v_realname.getText().length() == 0) {
            Common.toastWarning(UserRealauthActivity.this, "请填写真实姓名！");
        } else if (v_idcard.getText().length() == 0) {
            Common.toastWarning(UserRealauthActivity.this, "请填写身份证号码！");
        } else if (fac_path == null || fac_back_path == null) {
            Common.toastWarning(UserRealauthActivity.this, "请选择身份证图片！");
        } else {
            Common.Loading(this);
            Map<String, Object> data = new HashMap<>();
            data.put("realname", v_realname.getText().toString());
            data.put("idcard", v_idcard.getText().toString());
            // The images are sent as File objects built from the stored paths, alongside the two
            // text fields.
            data.put("img1", new File(fac_path));
            data.put("img2", new File(fac_back_path));
            Ihttp.post(getPageIdentify(), "users/realauth", data, new Ihttp.simpliCall() {
                @Override
                public void request(final int ret, String msg, String data) {
                    Common.LoadingHide();
                    if (ret == 1) {
                        // Updating the cache means the next visit shows "under review" and no
                        // stale rejection reason, without another request.
                        Users.setUserinfo("realauth", "2");
                        Users.setUserinfo("realauthError", "");
                        Common.toast(getBaseContext(), msg);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        Common.toastError(getBaseContext(), msg);
                    }
                    // A ret of -1 shows the error toast and then also starts the login flow.
                    if (ret == -1) {
                        Users.Login(UserRealauthActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 188 matches the request code passed to forResult in uploadBefore.
                case 188:
                    //图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    String path = "";
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia media = selectList.get(i);
                        // Only compressed items give a path, and a later item overwrites an
                        // earlier one. If none is compressed, path stays empty and neither slot
                        // changes.
                        if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                            path = media.getCompressPath();
                        }
                    }
                    if (!path.equals("")) {
                        if (fac_type.equals("back")) {
                            v_fac_back.setImageURI(Uri.fromFile(new File(path)));
                            fac_back_path = path;
                        } else {
                            v_fac.setImageURI(Uri.fromFile(new File(path)));
                            fac_path = path;
                        }
                    }
                    break;
            }
        }
    }

    private void uploadBefore() {
        // Opens an image-only gallery in single-selection mode, with cropping to 856:540 and
        // compression turned on, so the result handler receives a compressed path.
        PictureSelector.create(UserRealauthActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                .enableCrop(true)
                .compress(true)
                .compressMode(2)
                .withAspectRatio(856, 540)
                .forResult(188);
    }
}
