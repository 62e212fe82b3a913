// Stand-in for the load-more fork of ultra-pull-to-refresh (in.srain.cube.views.ptr): only the
// members the app calls. A vertical drag on the content moves it (translationY, with resistance):
// pulled down far enough while the handler's checkCanDoRefresh allows it, onRefreshBegin is called;
// pulled up far enough at the end of the content (mode LOAD_MORE or BOTH, handler a
// PtrDefaultHandler2 whose checkCanDoLoadMore allows it), onLoadMoreBegin is called. The content
// stays offset until refreshComplete(). No header view and no animation.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    private static final float RESISTANCE = 1.7f;
    /** Content offset (dp) that starts a refresh or a load-more. */
    private static final int OFFSET_TO_REFRESH_DP = 60;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = 2;

    private final int mTouchSlop;
    private final int mOffsetToRefresh;
    private PtrHandler mPtrHandler;
    private Mode mMode = Mode.BOTH;
    private View mFooterView;
    private boolean mDisableWhenHorizontalMove;
    private boolean mPullToRefresh;

    private float mDownX;
    private float mDownY;
    private int mDrag = DRAG_NONE;
    private boolean mIgnoreGesture;
    /** DRAG_REFRESH or DRAG_LOAD_MORE while the handler is working, else DRAG_NONE. */
    private int mRunning = DRAG_NONE;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The refresh threshold is a fixed 60 dp (for example (int)(60 × 2 + 0.5) = 120 px at
        // density 2), because there is no header. The library instead derives it from the header
        // height times a ratio, 1.2 by default.
        mOffsetToRefresh = (int) (OFFSET_TO_REFRESH_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** The footer sits at the bottom and shows while a load-more runs. */
    public void setFooterView(View footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        if (footer != null) {
            footer.setVisibility(GONE);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** true: the refresh starts as soon as the pull is far enough, without waiting for the release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void refreshComplete() {
        mRunning = DRAG_NONE;
        mDrag = DRAG_NONE;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(0);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    private boolean canHandle() {
        return isEnabled() && mPtrHandler != null && mMode != Mode.NONE && mRunning == DRAG_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canHandle()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == DRAG_NONE) {
                    tryStartDrag(ev);
                }
                return mDrag != DRAG_NONE;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canHandle()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == DRAG_NONE) {
                    tryStartDrag(ev);
                }
                if (mDrag != DRAG_NONE) {
                    onDrag(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag != DRAG_NONE) {
                    onRelease(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDrag = DRAG_NONE;
        mIgnoreGesture = false;
    }

    private void tryStartDrag(MotionEvent ev) {
        if (mIgnoreGesture) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
            return;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            // 横向滑动：不下拉
            mIgnoreGesture = mDisableWhenHorizontalMove;
            return;
        }
        View content = getContentView();
        if (dy > 0 && (mMode == Mode.REFRESH || mMode == Mode.BOTH)
                && mPtrHandler.checkCanDoRefresh(this, content, null)) {
            mDrag = DRAG_REFRESH;
        } else if (dy < 0 && (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH)
                && mPtrHandler instanceof PtrDefaultHandler2
                && ((PtrDefaultHandler2) mPtrHandler).checkCanDoLoadMore(this, content, mFooterView)) {
            mDrag = DRAG_LOAD_MORE;
        }
        if (mDrag != DRAG_NONE) {
            // 从这里起算位移
            mDownY = ev.getY();
        }
    }

    private void onDrag(MotionEvent ev) {
        float offset = (ev.getY() - mDownY) / RESISTANCE;
        offset = mDrag == DRAG_REFRESH ? Math.max(0, offset) : Math.min(0, offset);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mPullToRefresh && Math.abs(offset) >= mOffsetToRefresh) {
            begin();
        }
    }

    private void onRelease(boolean up) {
        View content = getContentView();
        float offset = content != null ? content.getTranslationY() : 0;
        if (up && Math.abs(offset) >= mOffsetToRefresh) {
            begin();
        } else {
            mDrag = DRAG_NONE;
            if (content != null) {
                content.setTranslationY(0);
            }
        }
    }

    private void begin() {
        mRunning = mDrag;
        mDrag = DRAG_NONE;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mRunning == DRAG_REFRESH ? mOffsetToRefresh : -mOffsetToRefresh);
        }
        if (mRunning == DRAG_REFRESH) {
            mPtrHandler.onRefreshBegin(this);
        } else {
            if (mFooterView != null) {
                mFooterView.setVisibility(VISIBLE);
            }
            ((PtrDefaultHandler2) mPtrHandler).onLoadMoreBegin(this);
        }
    }
}
