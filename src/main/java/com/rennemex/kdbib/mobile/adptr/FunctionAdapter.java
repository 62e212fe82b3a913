/*
 * Binds a list of Function entries to RecyclerView rows showing an icon and a title. A row tap is
 * forwarded to the onItemClick callback as the tapped Function, and the list passed in is the same
 * one the adapter reads and exposes.
 */
package com.rennemex.kdbib.mobile.adptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.ui.common.Function;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.VH>{

    private Context context;

    private List<Function> functionList = new ArrayList<>();

    private onItemClick onItemClick;

    public FunctionAdapter(Context context, List<Function> functionList,onItemClick itemClickListener) {
        this.context = context;
        // Replaces the empty default list with the caller's list by reference, so getData returns
        // that same instance.
        this.functionList = functionList;
        this.onItemClick=itemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        holder.title.setText(functionList.get(position).getName());
        // The icon URL string is handed to the Fresco view, which loads the image itself.
        holder.src.setImageURI(functionList.get(position).getIconUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be non-null because it is called directly. The entry is looked
                // up by the position captured at bind time.
                onItemClick.onItemClick(functionList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return functionList.size();
    }

    public List<Function> getData() {
        return functionList;
    }

    static class VH extends RecyclerView.ViewHolder {
        SimpleDraweeView src;
        TextView title;
        public VH(View itemView) {
            super(itemView);
            src = itemView.findViewById(R.id.main_list_item_ima);
            title = itemView.findViewById(R.id.main_list_item_tv);
        }
    }
    public interface onItemClick{
        void onItemClick(Function data);
    }


}
