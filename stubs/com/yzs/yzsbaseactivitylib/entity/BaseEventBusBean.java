// Replacement for the yzs base library: the event posted on EventBus between pages, a code and an optional payload.
package com.yzs.yzsbaseactivitylib.entity;

public class BaseEventBusBean<T> {

    private int eventCode;
    private T data;

    public BaseEventBusBean(int eventCode) {
        this.eventCode = eventCode;
    }

    public BaseEventBusBean(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
