/*
 * Carries a single immutable string, set by the constructor and returned unchanged by the getter.
 */
package com.ixneren.dxkt.modules.mycourse.domain;

/**
 * EventBus事件：请详情页弹出购买选择窗口，popupBuy 为 "popBuy"
 */
public class EventBusPopBuy {
    private String popupBuy;

    public EventBusPopBuy(String popupBuy) {
        this.popupBuy = popupBuy;
    }

    public String getPopupBuy() {
        return popupBuy;
    }
}
