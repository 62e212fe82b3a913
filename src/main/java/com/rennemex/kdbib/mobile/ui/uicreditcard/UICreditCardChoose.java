/*
 * Lists the credit cards passed in the "cardList" intent extra in a vertical RecyclerView through
 * AdptCreditCardList. The header's left button closes the screen, and the right button records an
 * analytics event and opens UICreditScan with "from" set to "repay".
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.adapter.AdptCreditCardList;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardListInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class UICreditCardChoose extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_header_left_btn)
    TextView mHeaderLeftBtn;
    @BindView(R.id.iv_header_right_btn)
    ImageView mHeaderRightBtn;
    @BindView(R.id.tv_header_title)
    TextView mHeaderTitle;
    @BindView(R.id.rv_credit_list)
    RecyclerView mCreditList;

    private AdptCreditCardList mAdapter;
    /**
     * Replaced in initViews by the list from the intent; the empty list is only the starting
     * value.
     */
    private List<CreditCardListInfo.CardInfoBean> mDataList = new ArrayList<>();
    /**
     * Event id passed to Tools.dataCount for the add-card click.
     */
    private String event_id = "choose_credit_card";

    @Override
    public void initViews() {
        setTitle(getResources().getString(R.string.creditcard_choose_card));
        Tools.figureCount(this, "load_choose_credit_card");
        mHeaderLeftBtn.setVisibility(View.VISIBLE);
        mHeaderRightBtn.setVisibility(View.VISIBLE);
        mHeaderRightBtn.setImageResource(R.drawable.icon_tjxyk);

        // The extra is cast without a type check, so it must hold CardInfoBean items.
        mDataList = (List<CreditCardListInfo.CardInfoBean>) getIntent().getSerializableExtra("cardList");
        Logger.e("size----" + mDataList.size());
        mAdapter = new AdptCreditCardList(this, mDataList);
        mCreditList.setLayoutManager(new LinearLayoutManager(this));
        mCreditList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tv_header_left_btn, R.id.iv_header_right_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_btn:
                finish();
                break;
            case R.id.iv_header_right_btn:
                // The add-card click is recorded before the scan screen opens.
                Tools.dataCount(UICreditCardChoose.this, event_id, "add_credit_card", "添加信用卡");
                // This screen is not finished, so it stays beneath UICreditScan.
                Intent intent = new Intent(this,UICreditScan.class);
                intent.putExtra("from","repay");
                startActivity(intent);
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_credit_list;
    }

    @Override
    public void destroy() {

    }
}
