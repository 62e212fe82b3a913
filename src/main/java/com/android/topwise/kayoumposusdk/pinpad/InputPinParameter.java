/*
 * Carries card number, amount and timeout for a PIN entry; outside this package instances come
 * only from builder(), whose Builder starts from null, null and 30 and ignores values that would
 * clear them.
 */
package com.android.topwise.kayoumposusdk.pinpad;

public class InputPinParameter {

    private String cardNo;

    private String amount;

    private long timeout;

    InputPinParameter(String cardNo, String amount, long timeout) {
        this.cardNo = cardNo;
        this.amount = amount;
        this.timeout = timeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAmount() {
        return amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return "InputPinParameter{" +
                "cardNo='" + cardNo + '\'' +
                ", amount='" + amount + '\'' +
                ", timeout=" + timeout +
                '}';
    }

    public static class Builder {
        private String cardNo = null;
        private String amount = null;
        /**
         * Default that stays in place when setTimeout is never called or is only called with 0.
         */
        private long timeout = 30L;

        Builder() {
        }

        public InputPinParameter build() {
            return new InputPinParameter(cardNo, amount, timeout);
        }

        public Builder setAmount(String amount) {
            // Null is ignored rather than stored, so once set the amount cannot be cleared back to
            // null.
            if (amount != null) {
                this.amount = amount;
            }
            return this;
        }

        public Builder setCardNo(String cardNo) {
            if (cardNo != null) {
                this.cardNo = cardNo;
            }
            return this;
        }

        public Builder setTimeout(long timeout) {
            // Zero keeps the current value, e.g. setTimeout(0) on a fresh builder leaves 30;
            // negative values are stored.
            if (timeout != 0) {
                this.timeout = timeout;
            }
            return this;
        }
    }
}
