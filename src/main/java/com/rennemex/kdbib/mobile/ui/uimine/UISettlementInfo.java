/*
 * Opens with a progress dialog and requests the settlement text for the current product type. It
 * then fills a single TextView with either the returned text or a fixed failure string.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.text.TextUtils;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.SettleAccountInfoBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

/**
 * 结算信息：按当前产品类型查询 kaishuaSettle/settleAccountInfo_new，returnCode "0000" 时显示返回的结算说明（object）。
 */
public class UISettlementInfo extends BaseActivity {

    private TextView mTvInfo;

    @Override
    public int layoutResId() {
        return R.layout.activity_settlement_info;
    }

    @Override
    public void initViews() {
        setTitle(R.string.settlement_info_title);
        mTvInfo = (TextView) findViewById(R.id.tv_settlement_info);
        // The dialog is closed in mInfoObserver.onParse.
        Tools.showDialog(this);
        CustomerAppModel.getInstance().getSettleAccountInfo(AppContext.getProductType(), mInfoObserver);
    }

    private SimpleObserver<SettleAccountInfoBean> mInfoObserver = new SimpleObserver<SettleAccountInfoBean>() {
        @Override
        public void onParse(SettleAccountInfoBean bean) {
            Tools.closeDialog();
            // An empty object is treated as a failure, so it shows the failure text instead of a
            // blank view.
            if (bean != null && "0000".equals(bean.returnCode) && !TextUtils.isEmpty(bean.object)) {
                mTvInfo.setText(bean.object);
            } else {
                mTvInfo.setText(R.string.settlement_info_fail);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The failure text replaces the view's content, and the exception message is also
            // shown as a notice.
            mTvInfo.setText(R.string.settlement_info_fail);
            Tools.showNotify(UISettlementInfo.this, e.getMessage());
        }
    };
}
