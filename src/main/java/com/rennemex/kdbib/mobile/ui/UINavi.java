/*
 * Hosts two tab screens inside one activity using ActivityGroup's local activity manager. The
 * radio group decides the tab. Each change calls showPage, which records the tab in
 * AppContext.whichPage, starts or reuses the child activity keyed by the page name, and puts that
 * child's decor view into the content frame. onResume matches the radio selection to
 * AppContext.whichPage, so a value set elsewhere decides which tab shows on return.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.ui.uimine.UIMineActivity;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.vo.NaviPage;

/**
 * 主界面：首页（UISubMainNew）和我的（UIMineActivity）两个页签，页签界面是本界面的子界面（getParent() 为本界面），
 * 打开和回到前台时选中 AppContext.whichPage。
 */
public class UINavi extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
    private FrameLayout mFlContent;
    private RadioGroup mRgTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        mFlContent = (FrameLayout) findViewById(R.id.fl_navi_content);
        mRgTabs = (RadioGroup) findViewById(R.id.rg_navi_tabs);
        mRgTabs.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RadioGroup.check only fires onCheckedChanged when the selection actually changes. So
        // when the right button is already checked, showPage is called directly to still refresh
        // the content.
        int id = AppContext.whichPage == NaviPage.MINE ? R.id.rb_navi_mine : R.id.rb_navi_main;
        if (mRgTabs.getCheckedRadioButtonId() == id) {
            showPage(AppContext.whichPage);
        } else {
            mRgTabs.check(id);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showPage(checkedId == R.id.rb_navi_mine ? NaviPage.MINE : NaviPage.MAIN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The tabs ask through getParent() (this activity), so the answer comes here and goes on to MPermissionUtils.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showPage(NaviPage page) {
        AppContext.whichPage = page;
        Class<?> cls = page == NaviPage.MINE ? UIMineActivity.class : UISubMainNew.class;
        // Using the page name as the id lets the local activity manager keep one child per tab
        // instead of a new one on every switch.
        Window window = getLocalActivityManager().startActivity(page.name(), new Intent(this, cls));
        View view = window.getDecorView();
        // Skips the remove and re-add when the frame already shows exactly this view.
        if (mFlContent.getChildCount() == 1 && mFlContent.getChildAt(0) == view) return;
        mFlContent.removeAllViews();
        mFlContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
