/*
 * Connects RealNameSencond to its layout: the two-argument constructor fills ten view fields and
 * sends debounced clicks on real_name02_next to onclick. The one-argument constructor searches
 * from the activity's decor view. unbind throws if called twice, nulls every field, removes the
 * single listener and calls the superclass last.
 */
package com.rennemex.kdbib.mobile.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity_ViewBinding;

public class RealNameSencond_ViewBinding extends BaseActivity_ViewBinding {
    private RealNameSencond target;

    /**
     * Holds the Next view so unbind can remove its click listener.
     */
    private View view2131297729;

    @UiThread
    public RealNameSencond_ViewBinding(RealNameSencond target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RealNameSencond_ViewBinding(final RealNameSencond target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.real_name02_state_ima = Utils.findRequiredViewAsType(source, R.id.real_name02_state_ima, "field 'real_name02_state_ima'", ImageView.class);
        target.real_name02_state_tv = Utils.findRequiredViewAsType(source, R.id.real_name02_state_tv, "field 'real_name02_state_tv'", TextView.class);
        target.real_name02_rea = Utils.findRequiredViewAsType(source, R.id.real_name02_rea, "field 'real_name02_rea'", TextView.class);
        target.real_name02_tips = Utils.findRequiredViewAsType(source, R.id.real_name02_tips, "field 'real_name02_tips'", TextView.class);
        target.real_name02_sfz = Utils.findRequiredViewAsType(source, R.id.real_name02_sfz, "field 'real_name02_sfz'", ImageView.class);
        target.real_name02_name = Utils.findRequiredViewAsType(source, R.id.real_name02_name, "field 'real_name02_name'", TextView.class);
        target.real_name02_idno = Utils.findRequiredViewAsType(source, R.id.real_name02_idno, "field 'real_name02_idno'", TextView.class);
        target.real_name02_state = Utils.findRequiredViewAsType(source, R.id.real_name02_state, "field 'real_name02_state'", TextView.class);
        // real_name02_next is both a field and a click target, so it is found once as a plain View
        // and then cast to TextView for the field.
        view = Utils.findRequiredView(source, R.id.real_name02_next, "field 'real_name02_next' and method 'onclick'");
        target.real_name02_next = Utils.castView(view, R.id.real_name02_next, "field 'real_name02_next'", TextView.class);
        view2131297729 = view;
        // Debouncing drops rapid repeat taps, so one tap on Next starts UItakePhotosNew once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
    }

    @Override
    public void unbind() {
        RealNameSencond target = this.target;
        // Clearing target first makes a second unbind fail at once rather than act on views
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.real_name02_state_ima = null;
        target.real_name02_state_tv = null;
        target.real_name02_rea = null;
        target.real_name02_tips = null;
        target.real_name02_sfz = null;
        target.real_name02_name = null;
        target.real_name02_idno = null;
        target.real_name02_state = null;
        target.real_name02_next = null;
        target.tv_header_title = null;

        // Removing the listener drops the view's reference to the activity held through the
        // listener's captured target.
        view2131297729.setOnClickListener(null);
        view2131297729 = null;

        super.unbind();
    }
}
