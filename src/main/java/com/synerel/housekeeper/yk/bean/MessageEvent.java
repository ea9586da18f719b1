package com.synerel.housekeeper.yk.bean;

/**
 * EventBus 消息：4 收货地址变化，5 用户信息变化，11 订单变化
 */
public class MessageEvent {
    private int type;

    public MessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
