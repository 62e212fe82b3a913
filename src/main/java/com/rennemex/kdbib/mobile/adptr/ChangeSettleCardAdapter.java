package com.rennemex.kdbib.mobile.adptr;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.okhttp.responseBean.ChangeSettleCardRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算卡变更记录：每行显示变更后的银行、卡号尾号和变更时间。
 */
public class ChangeSettleCardAdapter extends RecyclerView.Adapter<ChangeSettleCardAdapter.ViewHolder> {

    private final Activity mActivity;
    private final List<ChangeSettleCardRecordBean> mList = new ArrayList<>();

    public ChangeSettleCardAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * 换成新的记录（复制一份），之后由调用方 notify
     */
    public void setList(List<ChangeSettleCardRecordBean> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.widget_item_change_settle_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChangeSettleCardRecordBean record = mList.get(position);
        holder.tvBankName.setText(record.getBankName());
        String cardNo = record.getBankCardNo();
        String tail = TextUtils.isEmpty(cardNo) ? "" : cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
        holder.tvCardNo.setText(mActivity.getString(R.string.widget_card_tail, tail));
        holder.tvTime.setText(record.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBankName;
        TextView tvCardNo;
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvBankName = (TextView) itemView.findViewById(R.id.widget_settle_record_bank);
            tvCardNo = (TextView) itemView.findViewById(R.id.widget_settle_record_card);
            tvTime = (TextView) itemView.findViewById(R.id.widget_settle_record_time);
        }
    }
}
