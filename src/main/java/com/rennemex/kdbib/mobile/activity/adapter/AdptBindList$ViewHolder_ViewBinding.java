/*
 * Connects an AdptBindList.ViewHolder to the views inside its row through ButterKnife. The
 * constructor finds each required view by ID, casts it and stores it in the holder's fields, then
 * routes clicks on rl_device_root to the holder's onClick. unbind reverses this by clearing the
 * fields and the listener, and it may run only once per binding.
 */
package com.rennemex.kdbib.mobile.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;

public class AdptBindList$ViewHolder_ViewBinding implements Unbinder {
    private AdptBindList.ViewHolder target;
    private View rlDeviceRootView;

    /**
     * Forwards a click to the holder through the target field; as a DebouncingOnClickListener it
     * drops further clicks until its debounce is re-enabled on the main thread.
     */
    class RootClickListener extends DebouncingOnClickListener {
        RootClickListener() {
        }

        @Override
        public void doClick(View p) {
            target.onClick(p);
        }
    }

    @UiThread
    public AdptBindList$ViewHolder_ViewBinding(AdptBindList.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws an exception naming the field when the ID is missing or the view has
        // another type, so the row layout must hold all eight views.
        target.tvDeviceType = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'tvDeviceType'", TextView.class);
        target.tvDeviceSn = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_device_sn, "field 'tvDeviceSn'", TextView.class);
        target.ivDevicePic = (ImageView) Utils.findRequiredViewAsType(source, R.id.iv_device_pic, "field 'ivDevicePic'", ImageView.class);
        target.llActivityHint = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_activity_hint, "field 'llActivityHint'", LinearLayout.class);
        target.ivActivityFlag = (ImageView) Utils.findRequiredViewAsType(source, R.id.activity_flag, "field 'ivActivityFlag'", ImageView.class);
        target.tvVipTip = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_vip_tip, "field 'tvVipTip'", TextView.class);
        target.tvVipTip1 = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_vip_tip1, "field 'tvVipTip1'", TextView.class);
        target.ll_activity_lay = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_activity_lay, "field 'll_activity_lay'", LinearLayout.class);
        // The root view is kept in a field so unbind can later remove its listener.
        View view = Utils.findRequiredView(source, R.id.rl_device_root, "method 'onClick'");
        this.rlDeviceRootView = view;
        view.setOnClickListener(new RootClickListener());
    }

    @Override
    @CallSuper
    public void unbind() {
        AdptBindList.ViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvDeviceType = null;
        target.tvDeviceSn = null;
        target.ivDevicePic = null;
        target.llActivityHint = null;
        target.ivActivityFlag = null;
        target.tvVipTip = null;
        target.tvVipTip1 = null;
        target.ll_activity_lay = null;
        // Removing the listener stops RootClickListener from calling onClick on a target that is
        // now null.
        this.rlDeviceRootView.setOnClickListener(null);
        this.rlDeviceRootView = null;
    }
}
