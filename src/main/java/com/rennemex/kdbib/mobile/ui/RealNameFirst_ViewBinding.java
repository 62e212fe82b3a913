/*
 * Connects RealNameFirst to its layout: the two-argument constructor fills the activity's two view
 * fields and attaches a debounced click listener to three views, keeping each view in a field so
 * unbind can detach it. The one-argument constructor uses the activity's decor view as the root to
 * search. unbind clears target first, so a second call throws IllegalStateException, then nulls
 * the fields, removes the listeners and calls the superclass last.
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

/**
 * Binds RealNameFirst's views and routes clicks on the header back button, the photo area and the
 * Next button to onclick.
 */
public class RealNameFirst_ViewBinding extends BaseActivity_ViewBinding {
    private RealNameFirst target;

    /**
     * Each of these three fields holds one clickable view only so unbind can remove its listener.
     */
    private View view2131297965;
    private View view2131297726;
    private View view2131298435;

    @UiThread
    public RealNameFirst_ViewBinding(RealNameFirst target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RealNameFirst_ViewBinding(final RealNameFirst target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, so a layout change surfaces here rather than later as a null field.
        target.sfz_sc_ima = Utils.findRequiredViewAsType(source, R.id.sfz_sc_ima, "field 'sfz_sc_ima'", ImageView.class);
        target.tv_header_title = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sfz_sc_lin, "method 'onclick'");
        view2131297965 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on the photo area
        // opens the picture screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.real_name01_next, "method 'onclick'");
        view2131297726 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_header_left_btn, "method 'onclick'");
        view2131298435 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RealNameFirst target = this.target;
        // Clearing target before any other work makes a repeated unbind fail at once instead of
        // touching already cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sfz_sc_ima = null;
        target.tv_header_title = null;

        view2131297965.setOnClickListener(null);
        view2131297965 = null;
        view2131297726.setOnClickListener(null);
        view2131297726 = null;
        view2131298435.setOnClickListener(null);
        view2131298435 = null;

        super.unbind();
    }
}
