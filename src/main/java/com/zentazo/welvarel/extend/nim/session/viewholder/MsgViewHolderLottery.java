/*
 * Shows a betting-card message as a text-message item with its own layout. inflateContentView
 * finds the four text views and sizes the card box, then bindContentView reads the
 * LotteryAttachment and wraps its cleaned fields in labels.
 */
package com.zentazo.welvarel.extend.nim.session.viewholder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.nim.session.extension.LotteryAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 卡片消息
 */
public class MsgViewHolderLottery extends MsgViewHolderText {
    private LinearLayout l_box;
    private TextView v_nper;
    private TextView v_type;
    private TextView v_num;
    private TextView v_price;

    private LotteryAttachment attachment;

    public MsgViewHolderLottery(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_lottery;
    }

    @Override
    protected void inflateContentView() {
        l_box = findViewById(R.id.l_box);
        v_nper = findViewById(R.id.v_nper);
        v_type = findViewById(R.id.v_type);
        v_num = findViewById(R.id.v_num);
        v_price = findViewById(R.id.v_price);

        // Sets the card width to 58% of the screen width; on a 1080-pixel screen, (int) (1080 *
        // 0.58) gives 626.
        Common.setViewWidthHeight(l_box, (int) (ScreenUtil.screenWidth * 0.58), -1);
    }

    @Override
    protected void bindContentView() {
        // Expects the message to carry a LotteryAttachment; any other attachment type throws
        // ClassCastException here.
        attachment = (LotteryAttachment) message.getAttachment();

        // The getters strip these same markers, so stored text such as "第12期" shows the markers
        // once, not twice.
        v_nper.setText("第" + attachment.getLotteryNper() + "期");
        v_type.setText("类型:" + attachment.getLotteryType());
        v_num.setText("共" + attachment.getLotteryNum() + "注");
        v_price.setText(attachment.getLotteryPrice() + "元");
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }
}
