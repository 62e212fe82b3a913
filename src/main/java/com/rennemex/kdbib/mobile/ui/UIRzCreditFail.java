/*
 * Screen whose tip views are set from intent extras and whose grid lists up to five recommended
 * banks fetched through MobileExtraserverModel. initViews builds the adapter over the shared
 * mRecommendList before it asks the model for the bank list. That order matters because the
 * observer's onParse refills that same list and then calls mAdapter.notifyDataSetChanged. The
 * apply button replaces this screen with UIRzSwipCardOne.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.adptr.AdptAuthBankList;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.BankInfoBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.List;

public class UIRzCreditFail extends BaseActivity {
    private MobileExtraserverModel mMesModel;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced, which keeps the adapter seeing the current data.
     */
    private List<BankInfoBean> mRecommendList = new ArrayList<>();
    @BindView(R.id.tv_tip)
    TextView mTvTips;
    @BindView(R.id.tv_tip1)
    TextView mTvTips1;
    @BindView(R.id.btn_apply_jsf)
    View mBtnSubmit;
    @BindView(R.id.gv_recommend_bank)
    GridView mGvRecommendBank;
    private AdptAuthBankList mAdapter;
    /**
     * On an error the exception message is shown as a notice. A parsed reply with any return code
     * other than "0000" leaves the grid unchanged.
     */
    private SimpleObserver<JSONEntity<List<BankInfoBean>>> mBankObserver = new SimpleObserver<JSONEntity<List<BankInfoBean>>>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(getApplicationContext(), e.getMessage());
        }

        @Override
        public void onParse(JSONEntity<List<BankInfoBean>> bankBeanJSONEntity) {
            if ("0000".equals(bankBeanJSONEntity.getReturnCode())) {
                List<BankInfoBean> bankInfoBeanList = bankBeanJSONEntity.getObject();
                // Example: a reply with 8 banks keeps entries 0 to 4, one with 3 keeps all 3, and
                // an empty reply empties the grid.
                mRecommendList.clear();
                // show at most the first five recommended banks
                mRecommendList.addAll(bankInfoBeanList.subList(0, Math.min(5, bankInfoBeanList.size())));
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void initViews() {
        mMesModel = MobileExtraserverModel.getInstance();
        setTitle(R.string.xinyong_card_title);
        Intent intentResult = getIntent();
        String tip = intentResult.getStringExtra("tip");
        // Only the exact value "success" hides the first tip and the apply button and shows the
        // second tip. A missing or different extra keeps the first tip and the button.
        String result = intentResult.getStringExtra("success");
        if ("success".equals(result)) {
            mTvTips.setVisibility(View.GONE);
            mBtnSubmit.setVisibility(View.GONE);
            mTvTips1.setVisibility(View.VISIBLE);
        }
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        // Without a non-empty tip extra, the content view keeps the text it has in the layout.
        if (!TextUtils.isEmpty(tip)) {
            tvContent.setText(tip);
        }
        mAdapter = new AdptAuthBankList(getApplicationContext(), mRecommendList);
        mGvRecommendBank.setAdapter(mAdapter);
        // Runs last so the adapter already exists when onParse calls notifyDataSetChanged.
        mMesModel.recommendCreditBankList(mBankObserver);
    }

    @Override
    @OnClick(R.id.btn_apply_jsf)
    public void onClick(View view) {
        super.onClick(view);
        // Finishing here takes this screen off the back stack, so going back from UIRzSwipCardOne
        // does not return to it.
        if (view.getId() == R.id.btn_apply_jsf) {
            startActivity(new Intent(this, UIRzSwipCardOne.class));
            finish();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public int layoutResId() {
        return R.layout.rz_credit_fail;
    }
}
