/*
 * Binds the nine TextView fields of DeviceApplyDetailActivity to their layout ids and clears them
 * again in unbind; no click handlers are attached. The one-argument constructor searches from the
 * window's decor view, so it covers the whole content of the activity.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class DeviceApplyDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DeviceApplyDetailActivity target;

    @UiThread
    public DeviceApplyDetailActivity_ViewBinding(DeviceApplyDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceApplyDetailActivity_ViewBinding(DeviceApplyDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent or the view is not
        // a TextView, so the layout and these fields must stay in step.
        target.name = Utils.findRequiredViewAsType(source, R.id.bind_device_has_apply_name, "field 'name'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.bind_device_has_apply_phone, "field 'phone'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.bind_device_has_apply_address, "field 'address'", TextView.class);
        target.teimeApply = Utils.findRequiredViewAsType(source, R.id.bind_device_has_apply_time1, "field 'teimeApply'", TextView.class);
        target.state = Utils.findRequiredViewAsType(source, R.id.bind_device_has_apply_state, "field 'state'", TextView.class);
        target.company = Utils.findRequiredViewAsType(source, R.id.bind_device_has_apply_company, "field 'company'", TextView.class);
        target.expressNo = Utils.findRequiredViewAsType(source, R.id.bind_device_has_apply_num, "field 'expressNo'", TextView.class);
        target.timeFh = Utils.findRequiredViewAsType(source, R.id.bind_device_has_apply_time2, "field 'timeFh'", TextView.class);
        target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceApplyDetailActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the activity holds no references to these views after unbind;
        // super.unbind then clears the bindings of the base class.
        target.name = null;
        target.phone = null;
        target.address = null;
        target.teimeApply = null;
        target.state = null;
        target.company = null;
        target.expressNo = null;
        target.timeFh = null;
        target.tv_header_title = null;

        super.unbind();
    }
}
