/*
 * EventBus payload for a payment outcome; AliPayHelper posts "0" for success and "-1" otherwise.
 */
package com.torvolor.v2.pay;

//支付结果辅助类
public class PayResultEvent {
public String errCode;
    public PayResultEvent(String errCode) {
        this.errCode = errCode;
    }
    @Override
    public String toString() {
        return "PayResultEvent{" +
                "errCode=" + errCode +
                '}';
    }
}
