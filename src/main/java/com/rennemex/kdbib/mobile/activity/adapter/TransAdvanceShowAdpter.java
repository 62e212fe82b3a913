/*
 * Shows a list of strings in a RecyclerView as one row per string, each placed in the
 * trans_advance_item layout.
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

public class TransAdvanceShowAdpter extends RecyclerView.Adapter<TransAdvanceShowAdpter.Vh> {

   /**
    * Owned by the adapter. setMlist copies the given items into it and does not notify the
    * adapter, so the caller must do that for the RecyclerView to redraw. A null argument throws
    * from addAll.
    */
   private List<String> mlist=new ArrayList<>();
    public void setMlist(List<String> list){
        mlist.clear();
        mlist.addAll(list);
    }
    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.trans_advance_item,parent,false);
       return new Vh(view);
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.des.setText(mlist.get(position));
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Caches the description TextView so binding skips findViewById.
     */
    static  public class Vh  extends RecyclerView.ViewHolder{
        TextView des;
        public Vh(View view) {
            super(view);
            des= (TextView)view.findViewById(R.id.trans_advance_item_des);
        }
    }
}
