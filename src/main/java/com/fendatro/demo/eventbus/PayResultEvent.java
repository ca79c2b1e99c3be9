package com.fendatro.demo.eventbus;

/**
 * A pay result posted on the EventBus by the pay page, Alipay or WFT: 10 success, 11 fail, 33 cancel.
 */
public class PayResultEvent {
    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
