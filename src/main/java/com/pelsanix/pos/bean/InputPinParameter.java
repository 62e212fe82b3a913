/*
 * Mutable bean carrying amount text, timeout seconds and card number for a PIN entry request, with
 * plain getters and setters and no validation.
 */
package com.pelsanix.pos.bean;

/**
 * 机具键盘输密码的参数：金额(12 位分)、超时(秒)、卡号(算 PIN 块用)
 */
public class InputPinParameter {
    private String amount;
    private int timeout;
    private String cardNO;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }
}
