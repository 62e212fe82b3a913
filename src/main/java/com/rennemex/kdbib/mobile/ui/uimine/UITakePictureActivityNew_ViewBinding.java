/*
 * Connects the three bottom-sheet buttons of UITakePictureActivityNew to its onClick method. The
 * constructor finds each button by id, either in the given source view or in the window's decor
 * view, keeps it in a field, and gives it a DebouncingOnClickListener that forwards the click.
 * unbind undoes this by clearing the target and every listener.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennemex.kdbib.R;

public class UITakePictureActivityNew_ViewBinding implements Unbinder {
  private UITakePictureActivityNew target;

  private View view2131297422;

  private View view2131297421;

  private View view2131296388;

  @UiThread
  public UITakePictureActivityNew_ViewBinding(UITakePictureActivityNew target) {
    // Searching from the decor view covers the whole window content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UITakePictureActivityNew_ViewBinding(final UITakePictureActivityNew target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is missing, naming the onClick
    // method in the message.
    view = Utils.findRequiredView(source, R.id.main_pop_take, "method 'onClick'");
    view2131297422 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_pop_photo, "method 'onClick'");
    view2131297421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_cancel, "method 'onClick'");
    view2131296388 = view;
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
    // Clearing target first makes a second call throw instead of acting on views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their references to the activity so it can be garbage
    // collected.
    view2131297422.setOnClickListener(null);
    view2131297422 = null;
    view2131297421.setOnClickListener(null);
    view2131297421 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
  }
}
