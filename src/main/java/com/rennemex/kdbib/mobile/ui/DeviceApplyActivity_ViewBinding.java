/*
 * Binds DeviceApplyActivity's view fields to the layout and wires the area row and the save button
 * to its onclick method, then undoes both in unbind. The one-argument constructor searches from
 * the window's decor view. unbind may run only once, because a second call finds target already
 * null and throws.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class DeviceApplyActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DeviceApplyActivity target;

    /**
     * Kept so unbind can detach the click listeners again.
     */
    private View deviceApplyAdrLayView;
    private View btSavaView;

    @UiThread
    public DeviceApplyActivity_ViewBinding(DeviceApplyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceApplyActivity_ViewBinding(final DeviceApplyActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup fails with an error naming the field if the id is missing or the view has a
        // different type, so the layout and these fields must stay in step.
        target.areaTv = Utils.findRequiredViewAsType(source, R.id.device_apply_area_tv, "field 'areaTv'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'name'", EditText.class);
        target.phoneNo = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'phoneNo'", EditText.class);
        target.adr = Utils.findRequiredViewAsType(source, R.id.et_input_adr, "field 'adr'", EditText.class);
        target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.device_apply_adr_lay, "method 'onclick'");
        deviceApplyAdrLayView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on save does not
        // submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onclick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_sava, "method 'onclick'");
        btSavaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onclick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceApplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.areaTv = null;
        target.name = null;
        target.phoneNo = null;
        target.adr = null;
        target.tv_header_title = null;

        // Removing the listeners drops the anonymous listeners that hold a reference to the
        // activity.
        deviceApplyAdrLayView.setOnClickListener(null);
        deviceApplyAdrLayView = null;
        btSavaView.setOnClickListener(null);
        btSavaView = null;

        super.unbind();
    }
}
