package com.rennemex.kdbib.mobile.adptr.login;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录过的账号列表：点选发 what 1，删除发 what 2（删光时）。
 */
public class AdptLoginPhone extends RecyclerView.Adapter<AdptLoginPhone.ViewHolder> {
    private ArrayList<HashMap<String, String>> mPhoneList = new ArrayList<>();

    public void setPhoneList(ArrayList<HashMap<String, String>> phoneList) {
        mPhoneList = phoneList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setPadding(24, 24, 24, 24);
        TextView phone = new TextView(parent.getContext());
        item.addView(phone, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView delete = new TextView(parent.getContext());
        delete.setText("删除");
        delete.setGravity(Gravity.END);
        item.addView(delete);
        return new ViewHolder(item, phone, delete);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HashMap<String, String> map = mPhoneList.get(position);
        holder.mTvPhone.setText(map.get("key"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(UIHelper.obtainMsg(1, map));
            }
        });
        holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.delPhone(map.get("value"));
                mPhoneList.remove(map);
                notifyDataSetChanged();
                if (mPhoneList.isEmpty()) {
                    EventBus.getDefault().post(UIHelper.obtainMsg(2, map));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhoneList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvPhone;
        final TextView mTvDelete;

        ViewHolder(View itemView, TextView phone, TextView delete) {
            super(itemView);
            mTvPhone = phone;
            mTvDelete = delete;
        }
    }
}
