/*
 * Lets the user add a new address or edit an existing one, starting from a JSON object passed in
 * the "info" intent extra. onCreate parses that object and picks add or edit mode from its id,
 * then initView fills the form, the province, city and area fields and the default flag from it.
 * Those fields are the shared state: the city picker and the default toggle change them, and
 * submit sends them with the text fields to the add endpoint. Delete asks for confirmation first.
 * A successful save or delete sets result code 1 and closes the screen.
 */
package com.zentazo.welvarel.activity.user;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.lljjcoder.city.CityPickerView;
import com.lljjcoder.city.bean.CityBean;
import com.lljjcoder.city.bean.DistrictBean;
import com.lljjcoder.city.bean.ProvinceBean;

import java.util.HashMap;
import java.util.Map;

public class UserAddressEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back;
    private EditText v_name, v_phone, v_address;
    private TextView v_addresspick;
    private ImageView idDefault;
    private Button submit, del;
    private LinearLayout l_default;

    /**
     * infoID is the address id from the extra, and 0 means a new address, which hides delete.
     * i_default mirrors the default toggle as 0 or 1.
     */
    private int infoID, i_default;
    /**
     * The current region selection, seeded from the extra in initView and replaced when the picker
     * reports a choice.
     */
    private String i_province, i_city, i_area;
    private JSONObject infoJson;

    /**
     * Created on first use in selectAddress and reused each time after.
     */
    private CityPickerView cityPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address_edit);

        infoJson = Json.parseObject(getIntent().getStringExtra("info"));
        infoID = infoJson.getIntValue("id");

        // A positive id means an existing address, so the header gets the edit title; otherwise it
        // gets the add title.
        if (infoID > 0) {
            ((TextView) findViewById(R.id.head_back_title)).setText("修改地址");
        } else {
            ((TextView) findViewById(R.id.head_back_title)).setText("添加地址");
        }
        initView();
    }

    //初始化组建
    private void initView() {
        back = findViewById(R.id.head_back);
        back.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        del = findViewById(R.id.del);
        del.setOnClickListener(this);
        // A new address has nothing to delete, so the delete button is taken out of the layout.
        if (infoID == 0) {
            del.setVisibility(View.GONE);
        }
        v_name = findViewById(R.id.v_name);
        v_phone = findViewById(R.id.v_phone);
        v_address = findViewById(R.id.v_address);
        idDefault = findViewById(R.id.idDefault);

        v_addresspick = findViewById(R.id.v_addresspick);
        v_addresspick.setOnClickListener(this);
        l_default = findViewById(R.id.l_default);
        l_default.setOnClickListener(this);


        v_name.setText(Common.NS(infoJson.getString("name")));
        v_phone.setText(Common.NS(infoJson.getString("phone")));
        v_address.setText(Common.NS(infoJson.getString("address")));

        i_province = Common.NS(infoJson.getString("province"));
        i_city = Common.NS(infoJson.getString("city"));
        i_area = Common.NS(infoJson.getString("area"));
        // Joining with spaces and then trimming drops the trailing blanks. Province P, city C and
        // an empty area give "P C", and three empty parts give an empty label.
        v_addresspick.setText((i_province + " " + i_city + " " + i_area).trim());

        //是否默认
        if (infoJson.getIntValue("defaultX") > 0) {
            // The incoming flag is read from the "defaultX" key, while submit sends it under
            // "default". Any value above 0 counts as default.
            idDefault.setImageResource(R.drawable.addr_selected_red);
            i_default = 1;
        } else {
            idDefault.setImageResource(R.drawable.addr_selected);
            i_default = 0;
        }
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.v_addresspick:
                // Hides the soft keyboard before the picker pop-up opens.
                Common.closeInputMethod(this, v_name);
                selectAddress();
                break;
            case R.id.l_default:
                // Flips the flag between 0 and 1 and swaps the icon with it, so the two always
                // match.
                if (i_default == 0) {
                    i_default = 1;
                    idDefault.setImageResource(R.drawable.addr_selected_red);
                } else {
                    i_default = 0;
                    idDefault.setImageResource(R.drawable.addr_selected);
                }
                break;
            case R.id.submit:
                // The loading indicator stays up until the server callback, which hides it for
                // every ret value.
                Common.Loading(this);

                Map<String, Object> data = new HashMap<>();
                // The same add endpoint serves both modes, and id 0 marks a new address. The text
                // fields go in as the Editable objects that getText returns, not as String.
                data.put("id", infoID);
                data.put("name", v_name.getText());
                data.put("phone", v_phone.getText());
                data.put("province", i_province);
                data.put("city", i_city);
                data.put("area", i_area);
                data.put("address", v_address.getText());
                data.put("default", i_default);

                Ihttp.get(getPageIdentify(), "users/address/add", data, new Ihttp.simpliCall() {
                    @Override
                    public void request(int ret, String msg, String data) {
                        Common.LoadingHide();
                        // ret 1 is success: result code 1 goes back to the launching activity and
                        // the screen closes. ret -1 gets the error toast and then also opens the
                        // login flow.
                        if (ret == 1) {
                            Common.toast(getBaseContext(), msg);
                            setResult(1);
                            finish();
                        } else {
                            Common.toastError(getBaseContext(), msg);
                        }
                        if (ret == -1) {
                            Users.Login(UserAddressEditActivity.this);
                        }
                    }
                });
                break;
            case R.id.del:
                delAddress(String.valueOf(infoID));
                break;
        }
    }

    //选择地址
    private void selectAddress() {
        // The picker is built once, with the selection current at that time. Later calls skip the
        // builder.
        if (cityPicker == null) {
            cityPicker = new CityPickerView.Builder(this)
                    .textSize(20)
                    .titleTextColor("#000000")
                    .backgroundPop(0xa0000000)
                    .province(i_province)
                    .city(i_city)
                    .district(i_area)
                    .textColor(Color.parseColor("#000000"))
                    .provinceCyclic(true)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .visibleItemsCount(7)
                    .itemPadding(10)
                    .build();

            cityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // Only the fields and the label change here. Nothing is sent until submit.
                    i_province = province.getName();
                    i_city = city.getName();
                    // district is null for a city without districts: the area is then empty.
                    i_area = district != null ? district.getName() : "";
                    v_addresspick.setText((i_province + " " + i_city + " " + i_area).trim());
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // The selection is reset on every call, so a reopened picker starts at the last chosen or
        // loaded region and not at the one it was built with.
        cityPicker.setProvince(i_province);
        cityPicker.setCity(i_city);
        cityPicker.setDistrict(i_area);
        cityPicker.show();
    }

    //删除地址
    private void delAddress(final String id) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("删除确认");
        alertDialog.setMessage("您确定要删除地址信息吗？");
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button sends the delete request, with the id as a string. Its
                // callback handles ret the same way submit does.
                dialog.dismiss();
                Common.Loading(UserAddressEditActivity.this);

                Map<String, Object> data = new HashMap<>();
                data.put("id", id);

                Ihttp.get(getPageIdentify(), "users/address/del", data, new Ihttp.simpliCall() {
                    @Override
                    public void request(int ret, String msg, String data) {
                        Common.LoadingHide();
                        if (ret == 1) {
                            Common.toast(getBaseContext(), msg);
                            setResult(1);
                            finish();
                        } else {
                            Common.toastError(getBaseContext(), msg);
                        }
                        if (ret == -1) {
                            Users.Login(UserAddressEditActivity.this);
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }
}
