/*
 * Fills each widget_item_device_list row from a DevizeInfo whose image and background colour are
 * optional resource ids with fallbacks, and forwards clicks to the activity by current adapter
 * position.
 */
package com.rennemex.kdbib.mobile.activity.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.machines.UIDeviceList;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;

import java.util.List;

/**
 * 可绑定的机具型号列表：每行显示型号图片、型号名和底色，点击交给
 * {@link UIDeviceList#onItemClick(int)}。直接使用调用方的列表。
 */
public class AdptDeviceList extends RecyclerView.Adapter<AdptDeviceList.ViewHolder> {

    private final UIDeviceList mActivity;
    private final List<DevizeInfo> mDataList;

    public AdptDeviceList(UIDeviceList activity, List<DevizeInfo> list) {
        mActivity = activity;
        mDataList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_item_device_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DevizeInfo info = mDataList.get(position);
        holder.tvType.setText(info.getDeviceType());
        // Clearing the drawable when no image id is set stops a recycled row from keeping the
        // previous device's picture.
        if (info.getImageRes() != null) {
            holder.ivDevice.setImageResource(info.getImageRes());
        } else {
            holder.ivDevice.setImageDrawable(null);
        }
        if (info.getBgColor() != null) {
            // getBgColor holds a colour resource id resolved through the activity; without one the
            // row gets opaque grey 0xFF999999, so every bind sets a colour and recycled rows drop
            // the old one.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mActivity, info.getBgColor()));
        } else {
            holder.itemView.setBackgroundColor(0xFF999999);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at click time keeps the index right after items move; a row
                // with NO_POSITION drops the click.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mActivity.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDevice;
        TextView tvType;

        ViewHolder(View itemView) {
            super(itemView);
            ivDevice = (ImageView) itemView.findViewById(R.id.widget_device_image);
            tvType = (TextView) itemView.findViewById(R.id.widget_device_type);
        }
    }
}
