/*
 * Shows one row per candidate and logs in as the tapped one through MobilelrModel.loginMultiple
 * after opening Tools.showDialog. A '00' result copies the response's session fields into
 * AppContext, marks the user logged in, selects the main tab and opens UINavi, closing this
 * screen. Any other result, or a null one, keeps the user here with a notice.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobilelrModel;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.vo.NaviPage;
import com.rennemex.kdbib.okhttp.responseBean.LoginBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;

/**
 * 一个手机号下有多个商户时选择其一登录（extras：list 商户列表，loginphonenumber 登录名）。
 */
public class UIChooseCustomer extends BaseActivity {
    /**
     * Row positions in the list view equal indexes here, which the click handler relies on; never
     * null after initViews.
     */
    private ArrayList<LoginBean> mList;

    /**
     * One observer serves every tap, so overlapping requests all report to the same handler.
     */
    private final SimpleObserver<LoginBean> mLoginCall = new SimpleObserver<LoginBean>() {
        @Override
        public void onParse(LoginBean bean) {
            Tools.closeDialog();
            // The dialog is closed first on every parsed result; a null bean shows the generic
            // login error, otherwise the server's resultMsg is shown.
            if (bean == null || !"00".equals(bean.resultCode)) {
                Tools.showNotify(UIChooseCustomer.this, bean == null ? getString(R.string.count_res_login_err) : bean.resultMsg);
                return;
            }
            AppContext.setPhoneList(bean.userName);
            AppContext.setUc(UIChooseCustomer.this, bean.uc);
            AppContext.setCustomerNo(UIChooseCustomer.this, bean.cn);
            // The same lk value is stored through both the login key and the Lt login key setters.
            AppContext.setLoginKey(UIChooseCustomer.this, bean.lk);
            AppContext.setLtLoginKey(UIChooseCustomer.this, bean.lk);
            AppContext.setMacKey(UIChooseCustomer.this, bean.mk);
            AppContext.setPKey(UIChooseCustomer.this, bean.pk);
            AppContext.setCustomerType(UIChooseCustomer.this, bean.ct);
            AppContext.setOperatorType(UIChooseCustomer.this, bean.ot);
            AppContext.setOperatorCode(UIChooseCustomer.this, bean.oc);
            AppContext.setMCC(UIChooseCustomer.this, bean.mcc);
            AppContext.setStoreCode(UIChooseCustomer.this, bean.shno);
            AppContext.setCustomerName(UIChooseCustomer.this, bean.customerName);
            AppContext.setIsNewPerson(UIChooseCustomer.this, bean.isPerson);
            // Login status is set only after every session value has been stored, just before
            // navigating.
            AppContext.setLoginStatus(UIChooseCustomer.this, true);
            AppContext.whichPage = NaviPage.MAIN;
            startActivity(new Intent(UIChooseCustomer.this, UINavi.class));
            finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(UIChooseCustomer.this, e.getMessage());
        }
    };

    @Override
    public int layoutResId() {
        return R.layout.activity_choose_customer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initViews() {
        setTitle(R.string.login_text);
        mList = (ArrayList<LoginBean>) getIntent().getSerializableExtra("list");
        // A missing extra leaves an empty list and so no rows to tap.
        if (mList == null) mList = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (LoginBean bean : mList) {
            // Label is customerName followed by cn in full-width brackets: name Shop and cn 100001
            // give Shop（100001）.
            names.add(bean.customerName + "（" + bean.cn + "）");
        }
        ListView listView = (ListView) findViewById(R.id.lv_customer_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tools.showDialog(UIChooseCustomer.this);
                new MobilelrModel().loginMultiple(mList.get(position), mLoginCall);
            }
        });
    }
}
