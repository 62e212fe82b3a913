// Stand-in for the load-more fork of ultra-pull-to-refresh (in.srain.cube.views.ptr): only the
// members the app calls. A pull up at the end of the content starts onLoadMoreBegin.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    /** True when the content is at its end (it cannot scroll further down). */
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content == null || !content.canScrollVertically(1);
    }

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
