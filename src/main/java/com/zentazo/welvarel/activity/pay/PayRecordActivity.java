/*
 * Shows recharge records in three tabs, each a separate list fragment given its status index and a
 * shared click listener. The activity builds one adapter page per status, links the tab bar to the
 * pager, then renames the tabs. Tapping a record opens a dialog with that order's details.
 */
package com.zentazo.welvarel.activity.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.activity.pay.fragment.PayRecordLists;
import com.zentazo.welvarel.bean.PayRecord;
import com.zentazo.welvarel.extend.adapter.ViewPagerAdapter;
import com.zentazo.welvarel.extend.module.Common;

/**
 * 充值记录：按状态分页签，每页一个PayRecordLists
 */
public class PayRecordActivity extends BaseActivity {
    public final static String TAG = "PayRecordActivity";

    /**
     * 页签标题，下标即请求的status：0全部 1待支付 2已完成
     */
    private final static String[] STATUS = {"全部", "待支付", "已完成"};

    /**
     * Shared by all three pages. The dialog is built only from the tapped record's fields.
     */
    private PayRecordLists.RecordListsClickListener recordListsClickListener = new PayRecordLists.RecordListsClickListener() {
        @Override
        public void OnClick(int position, PayRecord.ListsBean info) {
            AlertDialog alertDialog = new AlertDialog.Builder(PayRecordActivity.this).create();
            alertDialog.setTitle("充值详情");
            // Indate is turned into text and formatted as a full date and time. The other fields
            // are shown as they arrive.
            alertDialog.setMessage("订单号: " + info.getPayid()
                    + "\n充值方式: " + info.getType()
                    + "\n充值金额: " + info.getMoney()
                    + "\n订单状态: " + info.getStatus()
                    + "\n充值时间: " + Common.formatDate(String.valueOf(info.getIndate()), "yyyy-MM-dd HH:mm:ss"));
            // The OK button only closes the dialog.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);

        ((TextView) findViewById(R.id.head_back_title)).setText("充值记录");
        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < STATUS.length; i++) {
            PayRecordLists temp = new PayRecordLists();
            // Each page is given its own loop index before it is added, so page i lists status i.
            temp.addRecordLists(recordListsClickListener, i);
            mAdapter.addFragment(temp);
        }
        viewPager.setAdapter(mAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so text set on tabs before this
        // call would be lost.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 标题须在setupWithViewPager之后设置
        for (int i = 0; i < STATUS.length; i++) {
            // The pager has exactly STATUS.length pages, so a tab exists for every index here.
            tabLayout.getTabAt(i).setText(STATUS[i]);
        }
    }
}
