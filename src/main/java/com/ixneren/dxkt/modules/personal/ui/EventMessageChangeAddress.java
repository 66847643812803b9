/*
 * Wraps one selected-area string as an event object; it stores the string unchanged and only
 * returns it.
 */
package com.ixneren.dxkt.modules.personal.ui;

/**
 * EventBus事件：选好的地区，msg 形如 "省名市名区名#省id@市id@区id"
 */
public class EventMessageChangeAddress {

    private String msg;

    public EventMessageChangeAddress(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
