/*
 * Shows MoneyInstruction.SettleCardTimeArr entries in a RecyclerView using dzsm_item rows, each
 * with a time and an instruction text. setMlist loads the adapter's own list, getItemCount returns
 * its size, and onBindViewHolder fills Vh's two TextViews from the element at each position.
 */
package com.rennemex.kdbib.mobile.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.okhttp.responseBean.MoneyInstruction;

import java.util.ArrayList;
import java.util.List;

public class AccountExplainAdpter5 extends RecyclerView.Adapter<AccountExplainAdpter5.Vh> {

    private List<MoneyInstruction.SettleCardTimeArr> mlist=new ArrayList<>();
    /**
     * The list is cleared and refilled with the given elements, so the adapter never holds the
     * caller's list itself; the caller must notify the RecyclerView afterwards for rows to update.
     */
    public void setMlist(List<MoneyInstruction.SettleCardTimeArr> list){
        mlist.clear();
        mlist.addAll(list);
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.dzsm_item, parent, false);
        return new Vh(inflate);
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        // Time and instruction are read from the same element, keeping each row's two texts in
        // step.
        holder.time.setText(mlist.get(position).getTime());
        holder.des.setText(mlist.get(position).getInstr());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public static class Vh extends RecyclerView.ViewHolder {
        TextView time;
        TextView des;
        public Vh(View itemView) {
            super(itemView);
            time=(TextView) itemView.findViewById(R.id.dzsm_item_time);
            des=(TextView) itemView.findViewById(R.id.dzsm_item_des);
        }
    }
}
