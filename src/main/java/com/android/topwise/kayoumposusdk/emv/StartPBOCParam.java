/*
 * Holds the inputs for starting an IC card transaction. They can only be built through Builder,
 * whose defaults apply to any field left unset. build copies the builder's current values into an
 * object with getters only, so changing the builder later leaves already built params untouched.
 */
package com.android.topwise.kayoumposusdk.emv;

/**
 * 发起 IC 卡交易的参数，用 {@link #builder()} 构造。
 */
public class StartPBOCParam {

    /** 授权金额(分) */
    private String authorizedAmount;
    /** 其他金额(分) */
    private String otherAmount;
    /** 交易日期 YYMMDD 或 YYYYMMDD */
    private String date;
    /** 交易时间 HHMMSS */
    private String time;
    /** 交易类型，0x00 消费，0x30 查询 */
    private Byte transactionType;
    /** 是否强制联机 */
    private boolean forceOnline;
    /** 是否禁止接触式(只用非接) */
    private boolean forbidContactCard;

    /**
     * Package-private; the copy is taken at construction, which makes later builder changes
     * invisible here.
     */
    StartPBOCParam(Builder builder) {
        this.authorizedAmount = builder.authorizedAmount;
        this.otherAmount = builder.otherAmount;
        this.date = builder.date;
        this.time = builder.time;
        this.transactionType = builder.transactionType;
        this.forceOnline = builder.forceOnline;
        this.forbidContactCard = builder.forbidContactCard;
    }

    /**
     * Each call gives a fresh builder holding the defaults.
     */
    public static Builder builder() {
        return new Builder();
    }

    public String getAuthorizedAmount() {
        return authorizedAmount;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    /**
     * Boxed Byte, although the builder always fills it: the default is 0x00 and the setter takes a
     * primitive.
     */
    public Byte getTransactionType() {
        return transactionType;
    }

    public boolean isForceOnline() {
        return forceOnline;
    }

    public boolean isForbidContactCard() {
        return forbidContactCard;
    }

    /**
     * Defaults: zero amounts, empty date and time, type 0x00, online forced and contact cards
     * allowed.
     */
    public static class Builder {
        private String authorizedAmount = "0";
        private String otherAmount = "0";
        private String date = "";
        private String time = "";
        private Byte transactionType = 0x00;
        private boolean forceOnline = true;
        private boolean forbidContactCard = false;

        Builder() {
        }

        /**
         * Unlike date and time, amount setters keep null as passed.
         */
        public Builder setAuthorizedAmount(String authorizedAmount) {
            this.authorizedAmount = authorizedAmount;
            return this;
        }

        public Builder setOtherAmount(String otherAmount) {
            this.otherAmount = otherAmount;
            return this;
        }

        /**
         * Null becomes an empty string, so getDate never returns null.
         */
        public Builder setDate(String date) {
            this.date = date == null ? "" : date;
            return this;
        }

        /**
         * Null becomes an empty string, matching the date rule.
         */
        public Builder setTime(String time) {
            this.time = time == null ? "" : time;
            return this;
        }

        /**
         * The primitive byte is boxed when stored, so the field cannot become null through this
         * setter.
         */
        public Builder setTransactionType(byte transactionType) {
            this.transactionType = transactionType;
            return this;
        }

        public Builder setForceOnline(boolean forceOnline) {
            this.forceOnline = forceOnline;
            return this;
        }

        public Builder setForbidContactCard(boolean forbidContactCard) {
            this.forbidContactCard = forbidContactCard;
            return this;
        }

        /**
         * May be called again after more setters to make another independent param object.
         */
        public StartPBOCParam build() {
            return new StartPBOCParam(this);
        }
    }
}
