/*
 * Serializable result of a payment-order request holding amount, bursary, order id, user id,
 * teacher id, subject name, body text and an order amount, each a string with a plain getter and
 * setter and no logic.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class PayOrderInfoResponse implements Serializable {

    private static final long serialVersionUID = 8513662332131333942L;

    /**
     * amount and orderAmount are separate fields that this class never links, so setting one
     * leaves the other unchanged.
     */
    private String amount;

    private String bursary;

    private String orderId;

    /**
     * Only this field uses an underscore name, and its accessors keep the same spelling as
     * getUser_id and setUser_id.
     */
    private String user_id;

    private String teacherId;

    private String subjectName;

    private String bodyStr;

    private String orderAmount;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getBodyStr() {
        return bodyStr;
    }

    public void setBodyStr(String bodyStr) {
        this.bodyStr = bodyStr;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBursary() {
        return bursary;
    }

    public void setBursary(String bursary) {
        this.bursary = bursary;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

}
