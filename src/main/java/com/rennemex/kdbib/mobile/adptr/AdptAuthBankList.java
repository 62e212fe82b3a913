package com.rennemex.kdbib.mobile.adptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.okhttp.responseBean.BankInfoBean;

import java.util.List;

/**
 * 推荐银行宫格：每格显示银行名称。直接使用调用方的列表，列表变化后由调用方 notify。
 */
public class AdptAuthBankList extends BaseAdapter {

    private final Context mContext;
    private final List<BankInfoBean> mDataList;

    public AdptAuthBankList(Context context, List<BankInfoBean> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public BankInfoBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_auth_bank, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.widget_auth_bank_name);
        name.setText(getItem(position).getBankName());
        return convertView;
    }
}
