// Stand-in for the load-more fork of ultra-pull-to-refresh (in.srain.cube.views.ptr): only the
// members the app calls.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /** Whether the content may be pulled down to refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
