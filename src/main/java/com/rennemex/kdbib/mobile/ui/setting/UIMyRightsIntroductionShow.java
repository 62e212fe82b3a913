/*
 * Static explanation page. The layout holds all the text, and initViews only sets the title.
 */
package com.rennemex.kdbib.mobile.ui.setting;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;

/**
 * 额度说明：“我的权益”页问号打开，说明交易额度怎么来、怎样提额（静态文字）。
 */
public class UIMyRightsIntroductionShow extends BaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_my_rights_introduction;
    }

    @Override
    public void initViews() {
        setTitle(R.string.my_rights_intro_title);
    }
}
