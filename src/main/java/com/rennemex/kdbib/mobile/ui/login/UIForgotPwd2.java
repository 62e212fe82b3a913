/*
 * Preselects the first customer and lets a dropdown toggle a list of all of them, where a tap
 * chooses one and collapses the list. A five-bit mask tracks which of five inputs are non-empty,
 * enabling next only when all are filled. Next checks that the passwords match and pass
 * VerifyTools.isRealPwd, then sends them with the phone, the chosen customer's number and
 * isPerson, the ID number and the card number; '0000' shows success and closes.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdb.util.VerifyTools;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.DropdownView;
import com.rennemex.kdbib.okhttp.responseBean.CustomBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;

/**
 * 忘记密码第二步：选择商户，填身份证号、结算卡号和新密码（extras：phone，list 商户列表）。
 */
public class UIForgotPwd2 extends BaseActivity {
    /**
     * These views are dereferenced in initViews but not assigned in this class, so they must be
     * set before it runs.
     */
    RecyclerView mRvList;
    DropdownView mDvState;
    View mRlPart1;
    View mRlPart2;
    TextView mTvName;
    EditText mEtIdNo;
    EditText mEtCard;
    EditText mEtNewPwd;
    EditText mEtRePwd;
    View mTvNext;

    private ArrayList<CustomBean> mList;
    /**
     * Set by choose; stays null when the list is empty.
     */
    private CustomBean mChosen;
    /**
     * Bits from low to high: customer name, ID number, settlement card, new password, repeated
     * password.
     */
    private int mState = 0;

    private final SimpleObserver<JSONEntity> mResetCall = new SimpleObserver<JSONEntity>() {
        @Override
        public void onParse(JSONEntity entity) {
            Tools.closeDialog();
            if ("0000".equals(entity.getReturnCode())) {
                Tools.showNotify(UIForgotPwd2.this, getString(R.string.forgot_reset_success));
                finish();
            } else {
                Tools.showNotify(UIForgotPwd2.this, entity.getReturnMsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(UIForgotPwd2.this, "获取数据失败");
        }
    };

    @Override
    public int layoutResId() {
        return R.layout.activity_forgot_pwd2;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initViews() {
        setTitle(R.string.forgot_password_title);
        mList = (ArrayList<CustomBean>) getIntent().getSerializableExtra("list");
        if (mList == null) mList = new ArrayList<>();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(new CustomerAdapter());
        mRvList.setVisibility(View.GONE);
        mDvState.setOnCheckedChangedListener(new DropdownView.OnCheckedChangedListener() {
            @Override
            public void onChanged(boolean isUp) {
                // isUp true hides the list, false shows it.
                mRvList.setVisibility(isUp ? View.GONE : View.VISIBLE);
            }
        });
        // The first customer is chosen up front, so a non-empty list always has a selection.
        if (mList.size() > 0) choose(mList.get(0));
        mTvNext.setEnabled(false);
    }

    private void choose(CustomBean bean) {
        mChosen = bean;
        mTvName.setText(bean.customerName);
        mRvList.setVisibility(View.GONE);
        mDvState.reset();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_choose_custom:
                mDvState.performClick();
                break;
            case R.id.tv_next:
                // Mismatch is checked before strength, so two different entries get the not-same
                // notice whatever isRealPwd would say.
                if (!Tools.s(mEtNewPwd).equals(Tools.s(mEtRePwd))) {
                    Tools.showNotify(this, getString(R.string.forgot_pwd_not_same));
                } else if (!VerifyTools.isRealPwd(Tools.s(mEtNewPwd))) {
                    Tools.showNotify(this, getString(R.string.chg_input_num_letter));
                } else {
                    Tools.showDialog(this);
                    // The phone comes from the launching intent, not from any field on this page.
                    CustomerAppModel.getInstance().setPasswordNew(getIntent().getStringExtra("phone"), Tools.s(mEtNewPwd), Tools.s(mEtRePwd),
                            mChosen.customerNo, Tools.s(mEtIdNo), Tools.s(mEtCard), mChosen.isPerson, mResetCall);
                }
                break;
            default:
                break;
        }
    }

    // 每个输入项占一位，全部填写后“下一步”可用
    private void valid(CharSequence s, int bit) {
        // Worked example: with mState 0b01011, clearing the ID field removes 0b10, giving 0b01001;
        // typing again restores 0b01011. Next is enabled only at 0b11111, which is 31.
        mState = TextUtils.isEmpty(s) ? mState & ~bit : mState | bit;
        mTvNext.setEnabled(mState == 0b11111);
    }

    /**
     * Each handler has the text-changed callback shape but uses only the new text.
     */
    public void onCustomerName(CharSequence s, int start, int before, int count) {
        valid(s, 0b1);
    }

    public void onIDCard(CharSequence s, int start, int before, int count) {
        valid(s, 0b10);
    }

    public void onSettleCard(CharSequence s, int start, int before, int count) {
        valid(s, 0b100);
    }

    public void onNewPwd(CharSequence s, int start, int before, int count) {
        valid(s, 0b1000);
    }

    public void onRePwd(CharSequence s, int start, int before, int count) {
        valid(s, 0b10000);
    }

    private class CustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain TextViews; setPadding takes pixels, so 24 is not scaled by density.
            TextView item = new TextView(parent.getContext());
            item.setPadding(24, 24, 24, 24);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so the row's listener captures the bean bound here; rebinding the row replaces
            // the listener.
            final CustomBean bean = mList.get(position);
            ((TextView) holder.itemView).setText(bean.customerName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
