package com.zentazo.welvarel.extend.nim.session.extension;

/**
 * 自定义消息子类型
 */
public interface CustomAttachmentType {

    /**
     * These are wire type ids: OpenedRedPacket is 6 and LotteryCard is 8, so 7 is unused.
     */
    int Guess = 1;

    // 阅后即焚
    int SnapChat = 2;

    // 贴图
    int Sticker = 3;

    // rts
    int RTS = 4;

    // 红包
    int RedPacket = 5;

    // 红包领取成功
    int OpenedRedPacket = RedPacket + 1;

    // 发送注单
    int LotteryCard = OpenedRedPacket + 2;

}
