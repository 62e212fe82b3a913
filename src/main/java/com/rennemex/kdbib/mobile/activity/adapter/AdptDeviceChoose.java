/*
 * Holds scanned devices in its own list, appended one at a time by addDevize and emptied by clear,
 * each change notifying the RecyclerView. Binding resets a row to enabled with no spinner, because
 * recycled rows could still carry an animation from an earlier click. A click takes the holder's
 * current adapter position, starts an endless rotation on ivLoading and hands the position to the
 * activity, which can read the device back with getDevizeInfo.
 */
package com.rennemex.kdbib.mobile.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.machines.UIDeviceChoose;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的蓝牙刷卡器列表：每行显示名称和蓝牙地址。点击一行时显示转圈并交给
 * {@link UIDeviceChoose#onItemClick(int)} 去连接，连接结束由界面隐藏转圈。
 */
public class AdptDeviceChoose extends RecyclerView.Adapter<AdptDeviceChoose.ViewHolder> {

    /**
     * Public and mutable; code changing it directly has to notify the adapter itself.
     */
    public List<DevizeInfo> mDataList = new ArrayList<>();
    private final UIDeviceChoose mActivity;

    public AdptDeviceChoose(UIDeviceChoose activity) {
        mActivity = activity;
    }

    /**
     * 加入一台搜索到的设备，同一蓝牙地址只加一次
     */
    public void addDevize(DevizeInfo info) {
        if (info == null) {
            return;
        }
        for (DevizeInfo item : mDataList) {
            // Only stored entries with a non-empty id are compared, so entries without an id never
            // block a new one, and an info with a null id is always added.
            if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(info.getId())) {
                return;
            }
        }
        mDataList.add(info);
        // Notifies just the appended index, e.g. the third device inserts at position 2, instead
        // of rebinding the whole list.
        notifyItemInserted(mDataList.size() - 1);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public DevizeInfo getDevizeInfo(int position) {
        return mDataList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_item_device_choose, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DevizeInfo info = mDataList.get(position);
        holder.tvName.setText(info.getName());
        holder.tvAddress.setText(info.getId());
        holder.itemView.setEnabled(true);
        holder.ivLoading.clearAnimation();
        holder.ivLoading.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position shifts after
                // insertions or clear; NO_POSITION clicks are ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                holder.ivLoading.setVisibility(View.VISIBLE);
                holder.ivLoading.startAnimation(loadingAnimation());
                mActivity.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /** 转圈动画 */
    private static Animation loadingAnimation() {
        // Rotates from 0 to 360 degrees about the view centre once per second at constant speed,
        // repeating until clearAnimation is called.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /** 连接中的转圈 */
        public ImageView ivLoading;
        TextView tvName;
        TextView tvAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLoading = (ImageView) itemView.findViewById(R.id.widget_device_loading);
            tvName = (TextView) itemView.findViewById(R.id.widget_device_name);
            tvAddress = (TextView) itemView.findViewById(R.id.widget_device_address);
        }
    }
}
