package com.rennemex.kdbib.mobile.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.ui.uimine.UIMineActivity;
import com.rennemex.kdbib.mobile.utils.vo.NaviPage;

/**
 * 主界面：首页（UISubMainNew）和我的（UIMineActivity）两个页签，打开时选中 AppContext.whichPage。
 */
public class UINavi extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(NaviPage.MAIN.name()).setIndicator("首页")
                .setContent(new Intent(this, UISubMainNew.class)));
        tabHost.addTab(tabHost.newTabSpec(NaviPage.MINE.name()).setIndicator("我的")
                .setContent(new Intent(this, UIMineActivity.class)));
        tabHost.setCurrentTabByTag(AppContext.whichPage.name());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTabHost().setCurrentTabByTag(AppContext.whichPage.name());
    }
}
