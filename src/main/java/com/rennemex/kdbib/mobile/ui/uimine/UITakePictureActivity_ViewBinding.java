/*
 * Connects the three buttons of UITakePictureActivity to its onClick method. The constructor finds
 * each button by id in the source view or the window's decor view, stores it, and installs a
 * DebouncingOnClickListener that forwards the click to the activity. unbind clears the target and
 * removes every listener, and it may run only once.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;

public class UITakePictureActivity_ViewBinding implements Unbinder {
  private UITakePictureActivity target;

  private View view2131298078;

  private View view2131296595;

  private View view2131296475;

  @UiThread
  public UITakePictureActivity_ViewBinding(UITakePictureActivity target) {
    // Using the decor view as the source lets the lookup cover everything in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UITakePictureActivity_ViewBinding(final UITakePictureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent from the layout, naming
    // the onClick method.
    view = Utils.findRequiredView(source, R.id.take_picture_btn, "method 'onClick'");
    view2131298078 = view;
    // Debouncing drops extra clicks until the main thread has processed the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_picture_btn, "method 'onClick'");
    view2131296595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners releases their references to the activity after it is destroyed.
    view2131298078.setOnClickListener(null);
    view2131298078 = null;
    view2131296595.setOnClickListener(null);
    view2131296595 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
  }
}
