/*
 * Holds the settlement card query: public code, message and modify, type, task and update flags,
 * plus a read-only card list returned by reference and null unless filled.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of loadSettleCard / isModifySetttlementCard.
 */
public class MySettleCardBackBean implements Serializable {

    public String returnCode;
    public String returnMsg;
    public String isCanModify;
    public String typeFlag;
    public String taskFlag;
    public String updateFlag;
    private ArrayList<MySettleCardBean> cardList;

    public ArrayList<MySettleCardBean> getCardList() {
        return cardList;
    }
}
