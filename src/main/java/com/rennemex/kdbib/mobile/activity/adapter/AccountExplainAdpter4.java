/*
 * Displays strings in a RecyclerView, one account_expain_item row per entry. setMlist loads the
 * adapter's private list, getItemCount returns its size, and onBindViewHolder copies the string at
 * the bound position into the row's description TextView through Vh.
 */
package com.rennemex.kdbib.mobile.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennemex.kdbib.R;

import java.util.ArrayList;
import java.util.List;

public class AccountExplainAdpter4 extends RecyclerView.Adapter<AccountExplainAdpter4.Vh> {

    private List<String> mlist=new ArrayList<>();
    /**
     * Only the elements are copied, after a clear, so the caller may reuse its list; redrawing
     * needs a separate notify call by the caller.
     */
    public void setMlist(List<String> list){
        mlist.clear();
        mlist.addAll(list);
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_expain_item, parent, false);
        return new Vh(inflate);
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.des.setText(mlist.get(position));
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public static class Vh extends RecyclerView.ViewHolder {
        TextView des;
        public Vh(View itemView) {
            super(itemView);
            des=(TextView) itemView.findViewById(R.id.acount_expain_item_des);
        }
    }
}
