/*
 * Chat attachment for a betting card. parseData reads six string fields from JSON and packData
 * writes the same keys back, so the two must change together. The period, type and price getters
 * strip display words from the stored text, and the count getter falls back to one.
 */
package com.zentazo.welvarel.extend.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.zentazo.welvarel.extend.module.Json;

import java.io.Serializable;

/**
 * 自定义消息-下注卡片
 */
public class LotteryAttachment extends CustomAttachment implements Serializable {
    private String lotteryAvatarImage;
    private String lotteryNickname;
    private String lotteryNper;
    private String lotteryType;
    private String lotteryPrice;
    private String lotteryNum;

    public LotteryAttachment() {
        super(CustomAttachmentType.LotteryCard);
    }

    /**
     * The string argument is ignored; this builds the same empty card as the no-argument
     * constructor.
     */
    public LotteryAttachment(String str) {
        this();
    }

    @Override
    protected void parseData(JSONObject data) {
        lotteryAvatarImage = Json.getString(data, "lotteryAvatarImage");
        lotteryNickname = Json.getString(data, "lotteryNickname");
        lotteryNper = Json.getString(data, "lotteryNper");
        lotteryType = Json.getString(data, "lotteryType");
        lotteryPrice = Json.getString(data, "lotteryPrice");
        lotteryNum = Json.getString(data, "lotteryNum");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("lotteryAvatarImage", lotteryAvatarImage);
        data.put("lotteryNickname", lotteryNickname);
        data.put("lotteryNper", lotteryNper);
        data.put("lotteryType", lotteryType);
        data.put("lotteryPrice", lotteryPrice);
        data.put("lotteryNum", lotteryNum);
        return data;
    }

    public String getLotteryAvatarImage() {
        return lotteryAvatarImage;
    }

    public void setLotteryAvatarImage(String lotteryAvatarImage) {
        this.lotteryAvatarImage = lotteryAvatarImage;
    }

    public String getLotteryNickname() {
        return lotteryNickname;
    }

    public void setLotteryNickname(String lotteryNickname) {
        this.lotteryNickname = lotteryNickname;
    }

    public String getLotteryNper() {
        if (lotteryNper != null) {
            // Strips the 第 and 期 markers and stores the result back in the field, so a later
            // packData also sends the stripped text; for example, "第123期" becomes "123".
            lotteryNper = lotteryNper.replace("第", "");
            lotteryNper = lotteryNper.replace("期", "");
        }
        return lotteryNper;
    }

    public void setLotteryNper(String lotteryNper) {
        this.lotteryNper = lotteryNper;
    }

    public String getLotteryType() {
        if (lotteryType != null) {
            // Drops the 投注类型: prefix in place, as the period getter does, so the view holder can
            // add its own shorter label.
            lotteryType = lotteryType.replace("投注类型:", "");
        }
        return lotteryType;
    }

    public void setLotteryType(String lotteryType) {
        this.lotteryType = lotteryType;
    }

    public String getLotteryPrice() {
        if (lotteryPrice != null) {
            // Removes 元 in place, so "10元" becomes "10"; the view holder appends 元 again when it
            // displays the price.
            lotteryPrice = lotteryPrice.replace("元", "");
        }
        return lotteryPrice;
    }

    public void setLotteryPrice(String lotteryPrice) {
        this.lotteryPrice = lotteryPrice;
    }

    public String getLotteryNum() {
        // A null or empty count becomes "1" and stays in the field, so packData sends "1" after
        // this getter has run.
        if (lotteryNum == null || lotteryNum.isEmpty()) {
            lotteryNum = "1";
        }
        return lotteryNum;
    }

    public void setLotteryNum(String lotteryNum) {
        this.lotteryNum = lotteryNum;
    }
}
