/*
 * Base screen for the app: a subclass supplies its layout id and view setup, and onCreate inflates
 * the layout, binds the shared header views, registers the activity with AppManager, then calls
 * initViews. The header's left button closes the screen, and the title setters write to the bound
 * header title. Resume and pause pair the push and analytics calls, while start and stop run
 * event-bus hooks that are empty unless a subclass overrides them.
 */
package com.rennemex.kdbib.mobile.base;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.rennemex.kdbib.AppManager;
import com.rennemex.kdbib.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends BasicCompatActivity implements View.OnClickListener {

    @BindView(R.id.tv_header_title)
    protected TextView mTvTitle;/*标题*/
    @BindView(R.id.v_header_line)
    protected View mVLine;/*header 分割线*/

    protected Unbinder unbinder;

    static {
        // Runs once when the class loads, so vector drawables from resources are enabled before
        // any subclass inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @LayoutRes
    public abstract int layoutResId();

    public abstract void initViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId());
        // Binding must follow setContentView because it looks up the header views in the inflated
        // layout, and initViews runs after it so it can use them.
        unbinder = ButterKnife.bind(this);
        AppManager.getInstance().putActivity(this);
        initViews();
    }

    @OnClick(R.id.tv_header_left_btn)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_header_left_btn) {
            finish();
        }
    }

    public void setTitle(String title) {
        if (title != null && mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Unguarded, unlike the String overload, so it is valid only between binding in onCreate
        // and unbinding in onDestroy.
        mTvTitle.setText(titleId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // The local class name serves as the analytics page name and is matched by onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        destroy();
    }

    /*销毁回调*/
    @Override
    public void destroy() {

    }

    protected void registerEventBus() {
    }

    protected void unregisterEventBus() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerEventBus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus();
    }

    @ColorInt
    public int color(@ColorRes int id) {
        return ResourcesCompat.getColor(getResources(), id, getTheme());
    }
}
