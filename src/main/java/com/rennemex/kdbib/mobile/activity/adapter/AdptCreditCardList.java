/*
 * Inflates widget_item_credit_card rows through the activity's inflater and fills them from
 * CardInfoBean fields, formatting the card tail and both dates through string resources. tail and
 * nullToEmpty keep null or short values from breaking those format calls.
 */
package com.rennemex.kdbib.mobile.activity.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardListInfo;

import java.util.List;

/**
 * 信用卡列表：每行显示银行、卡号尾号、持卡人、账单日和还款日。
 * 直接使用调用方的列表，列表变化后由调用方 notify。
 */
public class AdptCreditCardList extends RecyclerView.Adapter<AdptCreditCardList.ViewHolder> {

    private final Activity mActivity;
    private final List<CreditCardListInfo.CardInfoBean> mDataList;

    public AdptCreditCardList(Activity activity, List<CreditCardListInfo.CardInfoBean> list) {
        mActivity = activity;
        mDataList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.widget_item_credit_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CreditCardListInfo.CardInfoBean card = mDataList.get(position);
        holder.tvBankName.setText(card.bankName);
        // widget_card_tail receives the result of tail, so 6222020012345678 is shown through the
        // resource as 5678.
        holder.tvCardNo.setText(mActivity.getString(R.string.widget_card_tail, tail(card.bankCardNo)));
        holder.tvHolder.setText(card.holderName);
        // Null dates become empty strings so the formatted text does not contain the word null.
        holder.tvDates.setText(mActivity.getString(R.string.widget_card_dates,
                nullToEmpty(card.billDate), nullToEmpty(card.paymentDueDate)));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached for it.
        return mDataList == null ? 0 : mDataList.size();
    }

    /** 卡号后四位 */
    private static String tail(String cardNo) {
        // TextUtils.isEmpty covers null as well as a zero-length number.
        if (TextUtils.isEmpty(cardNo)) {
            return "";
        }
        // Numbers of four characters or fewer are returned whole: 1234567 gives 4567, while 123
        // stays 123.
        return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Looks up the four text views once per inflated row, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBankName;
        TextView tvCardNo;
        TextView tvHolder;
        TextView tvDates;

        ViewHolder(View itemView) {
            super(itemView);
            tvBankName = (TextView) itemView.findViewById(R.id.widget_credit_bank_name);
            tvCardNo = (TextView) itemView.findViewById(R.id.widget_credit_card_no);
            tvHolder = (TextView) itemView.findViewById(R.id.widget_credit_holder);
            tvDates = (TextView) itemView.findViewById(R.id.widget_credit_dates);
        }
    }
}
