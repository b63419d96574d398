/*
 * Detail screen for one bet record, received as a JSON string in the "lotteryOrderInfo" extra.
 * onCreate parses the string with Gson and finishes with a warning toast if parsing throws or the
 * id is 0. Only a valid record reaches initView, which fills each labeled field. For orders with
 * status "已开奖" it adds the draw result, a win or lose stamp and a colored profit; otherwise the
 * status text fills those three slots.
 */
package com.zentazo.welvarel.activity.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.bean.LotteryOrderInfo;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Json;

public class LotteryOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "LotteryOrderInfoActivity";

    private LotteryOrderInfo orderInfo;

    public static void start(Context context, String info) {
        Intent intent = new Intent();
        intent.setClass(context, LotteryOrderInfoActivity.class);
        intent.putExtra("lotteryOrderInfo", info);
        // With SINGLE_TOP, if this screen is already on top, the intent goes to that instance
        // instead of creating a new one through onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_order_info);
        try {
            Gson gson = new Gson();
            // A null extra makes fromJson return null. The NullPointerException from getId is then
            // handled by the catch below.
            orderInfo = gson.fromJson(getIntent().getStringExtra("lotteryOrderInfo"), LotteryOrderInfo.class);
            // An id of 0 is treated as an invalid record.
            if (orderInfo.getId() == 0) {
                Common.toastWarning(this, "参数错误！");
                finish();
                return;
            }
        } catch (Exception e) {
            Common.toastWarning(this, "参数错误！");
            finish();
            return;
        }
        ((TextView) findViewById(R.id.head_back_title)).setText("注单详情");
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
        }
    }

    private void initView() {
        ImageView v_stamp = findViewById(R.id.v_stamp);
        TextView v_profit = findViewById(R.id.v_profit);
        findViewById(R.id.head_back).setOnClickListener(this);
        setText(R.id.v_id, String.valueOf(orderInfo.getId()));
        setText(R.id.v_status, orderInfo.getStatus());
        setText(R.id.v_num, String.valueOf(orderInfo.getNum()));
        setText(R.id.v_expect, orderInfo.getExpect());
        // The odds object is turned back into a JSON string so Json.getString can pick the entry
        // under this order's method key.
        setText(R.id.v_odds, Json.getString(JSONObject.toJSONString(orderInfo.getOdds()), orderInfo.getMethod()));
        setText(R.id.v_typeCn, orderInfo.getTypeCn());
        setText(R.id.v_totalMoney, orderInfo.getTotalMoney());
        setText(R.id.v_methodCn, orderInfo.getMethodCn());
        // A "jiao" stake is shown at one tenth: money "20" displays as 2.0. No stake type is yuan.
        if ("jiao".equals(orderInfo.getMtype())) {
            setText(R.id.v_money, String.valueOf(Common.parseFloat(orderInfo.getMoney()) * 0.1));
        } else {
            setText(R.id.v_money, orderInfo.getMoney());
        }
        setText(R.id.v_winNum, String.valueOf(orderInfo.getWinNum()));
        setText(R.id.v_winMoney, orderInfo.getWinMoney());
        setText(R.id.v_code, orderInfo.getCode());
        // The year is left out when the order was placed in the current year.
        String yyyy = Common.formatDate(String.valueOf(orderInfo.getIndate()), "yyyy");
        String yyyyNow = Common.formatDate(String.valueOf(Common.timeStamp()), "yyyy");
        if (yyyy.equals(yyyyNow)) {
            setText(R.id.v_indate, Common.formatDate(String.valueOf(orderInfo.getIndate()), "MM-dd HH:mm:ss"));
        } else {
            setText(R.id.v_indate, Common.formatDate(String.valueOf(orderInfo.getIndate()), "yyyy-MM-dd HH:mm:ss"));
        }
        // Checking for null first lets a record with no status fall into the else branch.
        if (orderInfo.getStatus() != null && orderInfo.getStatus().equals("已开奖")) {
            setText(R.id.v_openCode, orderInfo.getOpenCode());
            setText(R.id.v_open, orderInfo.getOpenMethod());
            float winMoney = Common.parseFloat(orderInfo.getWinMoney());
            if (winMoney > 0) {
                v_stamp.setImageResource(R.drawable.winning);
            } else {
                v_stamp.setImageResource(R.drawable.unwinning);
            }
            v_stamp.setVisibility(View.VISIBLE);
            // Profit is the win amount minus the total stake. For example, a 19.5 win on a 10
            // total gives 9.5, shown in green with a "+". A profit of zero or less uses
            // colorPrimary and gets no plus sign.
            float profit = winMoney - Common.parseFloat(orderInfo.getTotalMoney());
            if (profit > 0) {
                v_profit.setTextColor(getResources().getColor(R.color.colorGreen));
                setText(R.id.v_profit, "+"+LotteryCommon.formatTwo(profit));
            } else {
                v_profit.setTextColor(getResources().getColor(R.color.colorPrimary));
                setText(R.id.v_profit, LotteryCommon.formatTwo(profit));
            }
        } else {
            setText(R.id.v_openCode, orderInfo.getStatus());
            setText(R.id.v_open, orderInfo.getStatus());
            setText(R.id.v_profit, orderInfo.getStatus());
        }
    }

    /**
     * Every field on this screen is written through this helper.
     */
    private void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(Common.NS(text, ""));
    }
}
